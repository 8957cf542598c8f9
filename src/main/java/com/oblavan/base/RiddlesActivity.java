/*
 * Hosts a RiddlesFragment as its whole content and registers itself in PlayingManager so other
 * screens can reach it. Key presses and the options menu are passed on to the engine activity when
 * one exists. When a circuit download result arrives, it broadcasts a library change, launches
 * play on that circuit, and finishes the engine activity that was running before.
 */
package com.oblavan.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.oblavan.base.data.Circuit;
import com.oblavan.base.network.CircuitDownloader;

public class RiddlesActivity extends JDPActivity implements CircuitDownloader.ResultCircuit {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		fragment = new RiddlesFragment();

		addFragment(android.R.id.content,fragment,"");

		// Registration is cleared in onDestroy only if no newer instance has replaced it.
		PlayingManager.getInstance().riddlesActivity = this;
	}

	protected void onDestroy() {
		super.onDestroy();
		if (this==PlayingManager.getInstance().riddlesActivity) {
			PlayingManager.getInstance().riddlesActivity = null;
		}
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (PlayingManager.getInstance().engineActivity == null) {
			// With no engine activity, returning false leaves the key to default handling.
			return false;
		} else {
			return PlayingManager.getInstance().engineActivity.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void openOptionsMenu() {
		if (PlayingManager.getInstance().engineActivity != null) {
			PlayingManager.getInstance().engineActivity.openOptionsMenu();
		}
	}

	@Override
	public void resultCircuit(Circuit circuit) {
		// A null circuit result is ignored: no broadcast and no launch.
		if (circuit!= null) {
			{//prise en compte des données de la libraire
				Intent intent = new Intent();
				intent.setAction("com.oblavan.base.LIBRARY_CHANGED");
				sendBroadcast(intent);
			}
			{
				// The reference is taken before launchGame, so the engine activity finished below
				// is the previous one, not the newly launched one.
				EngineActivity engineActivity = PlayingManager.getInstance().engineActivity;
				PlayingManager.getInstance().launchGame(circuit.ID,-1,null,false,false);
				// l'engineactivity précédente doit etre détruite
				if (engineActivity != null) {
					engineActivity.finish();
				}
			}
		}
	}
}
