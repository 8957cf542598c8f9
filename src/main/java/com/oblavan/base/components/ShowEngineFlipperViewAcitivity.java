/*
 * A modal activity that shows one caller-supplied view inside an engine flipper fragment with a
 * nav bar. showView stores the view in a static field and starts the activity, and onCreate pushes
 * it into a new fragment and then clears the field, so each view is handed over once. The nested
 * fragment hides the map, options and riddles nav bar buttons and inflates the flipper layout.
 */
package com.oblavan.base.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ViewFlipper;

import com.oblavan.base.EngineFlipperFragment;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.Settings;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.JDPEventLogger;

/** This activity handles the modal display of a view with a navBar */
public class ShowEngineFlipperViewAcitivity extends JDPActivity {
	
	/**
	 * Holds one pending view between showView and onCreate; a second showView before then replaces
	 * the first.
	 */
	public static View theView = null;

	public static void showView(View view, Activity caller) {
		theView = view;
		Intent intent = new Intent();
		intent.setClass(caller, ShowEngineFlipperViewAcitivity.class);
		JDPEventLogger.getInstance().addEvent("Start ShowEngineFlipperView");
		caller.startActivity(intent);
	}

	public static class ShowEngineFlipperViewFragment extends EngineFlipperFragment {

		@Override
		public void initNavBar(NavBarView navBarView) {
			super.initNavBar(navBarView);
		}

		@Override
		protected void updateNavBarButtons(NavBarView navBarView) {
			super.updateNavBarButtons(navBarView);
		}

		@Override
		protected boolean CanShowNavBarShowMapButton() {
			return false;
		}

		@Override
		public boolean canPop() {
			return super.canPop();
		}

		@Override
		public boolean root(boolean animated) {
			return super.root(animated);
		}
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}

		@Override
		public boolean canShowNavBarOptions() {
				return false;
		}

		@Override
		public boolean canShowNavBarRiddlesList() {
			return false;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(Settings.getLayoutId("jdp_showengineflipperview"), container, false);
			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The flipper is looked up in the layout inflated by onCreateView and is assigned
			// before checkStartngView runs.
			this.flipper = (ViewFlipper) this.getView().findViewById(Settings.getResourceId("jdp_flipper"));
			this.checkStartngView();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When recreated after theView has been cleared, there is no view to show.
		if ( theView == null ) {
			this.finish();
			return;
		}
		// Views that implement this interface are given the hosting activity before being pushed.
		if ( theView instanceof ShowViewActivity.EnclosingActivitySettable ) {
			((ShowViewActivity.EnclosingActivitySettable) theView).setEnclosingActivity(this);
		}

		this.fragment = new ShowEngineFlipperViewFragment();
		this.addFragment(android.R.id.content, this.fragment, "");

		// theView is not null here, since a recreated activity has already finished above.
		this.getEngineFlipperFragment().push(theView, false);
		// Cleared so the static field no longer holds the view once the fragment has it.
		theView = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back closes the whole activity at once, while other keys go to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	this.finish();
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
