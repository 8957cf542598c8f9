package com.oblavan.base.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ViewFlipper;

import com.oblavan.base.FlipperActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.JDPEventLogger;

/** This activity handles the modal display of a view with a navBar, from the portal or the game */
public class ShowViewActivity extends FlipperActivity {

	/**
	 * A view that can close the activity showing it is given that activity before it is shown.
	 */
	public interface EnclosingActivitySettable {
		void setEnclosingActivity(Activity ea);
	}

	/**
	 * Passes the view from showView to onCreate. It is cleared once the view is pushed.
	 */
	public static View theView = null;

	/**
	 * The view must not already have a parent, since it is pushed into the new activity's flipper.
	 */
	public static void showView(View view, Activity caller) {
		// Only one view can be pending. A second showView before the new activity's onCreate
		// replaces the first view.
		theView = view;
		Intent intent = new Intent();
		intent.setClass(caller, ShowViewActivity.class);
		JDPEventLogger.getInstance().addEvent("Start ShowView");
		caller.startActivity(intent);
	}

	@Override
	public void initNavBar(NavBarView navBar) {
		super.initNavBar(navBar);
		// With no engine activity the view was opened from the portal, so it takes the portal
		// skin. Otherwise it takes the played circuit's skin.
		if (PlayingManager.getInstance().engineActivity == null)
			Settings.initPortalNavBar(navBar);
		else
			Settings.initEngineNavBar(navBar);
	}

	@Override
	protected void updateNavBarButtons(NavBarView navBar) {
		navBar.showBackButton();
		navBar.hideMenuButton();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Settings.getLayoutId("jdp_flipper"));
		flipper = (ViewFlipper) findViewById(Settings.getResourceId("jdp_viewflipper"));

		// Recreated after the view was handed over: there is nothing left to show.
		if (theView == null) {
			finish();
			return;
		}
		// Given the activity before the push, so the view can already close it while being shown.
		if (theView instanceof EnclosingActivitySettable)
			((EnclosingActivitySettable) theView).setEnclosingActivity(this);
		push(theView, false);
		// Cleared so the static field no longer holds the view and, through it, its context. A
		// recreated activity then finishes instead of pushing the view twice.
		theView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the whole modal activity instead of popping inside the flipper.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
