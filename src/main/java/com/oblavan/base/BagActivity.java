/*
 * Hosts a BagFragment as its content and registers itself in PlayingManager while alive. Key
 * presses and the options menu go to the engine activity held by PlayingManager. When a circuit
 * download finishes, it broadcasts a library change, launches that circuit's game and finishes the
 * engine activity that was current before.
 */
package com.oblavan.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.network.CircuitDownloader;

public class BagActivity extends JDPActivity implements CircuitDownloader.ResultCircuit {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new BagFragment();
        addFragment(android.R.id.content, fragment, "");
        PlayingManager.getInstance().bagActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checks identity so that a bag activity registered later is not cleared by this one's
        // destruction.
        if(PlayingManager.getInstance().bagActivity == this) PlayingManager.getInstance().bagActivity = null;
    }


    @Override
    public void resultCircuit(Circuit circuit) {
        if (circuit != null) {
            Intent intent = new Intent();
            intent.setAction(ActivityReceiver.LIBRARY_CHANGED_INTENT);
            sendBroadcast(intent);

            // Read before launchGame, so the engine activity finished is the one that existed
            // before the launch.
            EngineActivity engineActivity = PlayingManager.getInstance().engineActivity;

            PlayingManager pm = PlayingManager.getInstance();
            pm.launchGame(circuit.ID, -1, null, false, false);
            if (engineActivity != null) {
                engineActivity.finish();
            }
        }
    }

    public void showObjectFromRoot(BagObject object, boolean animated) {
        getEngineFlipperFragment().root(false);
        getEngineFlipperFragment().showObject(object, animated);
    }



    /**
     * With no engine activity the key is reported as unhandled and falls through to the system.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (PlayingManager.getInstance().engineActivity == null) {
            return false;
        }
        return PlayingManager.getInstance().engineActivity.onKeyDown(keyCode, msg);
    }

    @Override
    public void openOptionsMenu() {
        if (PlayingManager.getInstance().engineActivity != null) {
            PlayingManager.getInstance().engineActivity.openOptionsMenu();
        }
    }

}
