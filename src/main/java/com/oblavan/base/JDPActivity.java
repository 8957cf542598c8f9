package com.oblavan.base;

import android.content.Intent;
import android.view.View;

import com.oblavan.base.components.JDPNavBarView;
import com.oblavan.base.components.ShowEngineFlipperViewAcitivity;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.system.PermissionsManager;
import com.oblavan.furetutils.ExtendedActivity;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.Debug;

/**
 * Base of the app's activities: permission requests, the engine flipper fragment some of them
 * host, the nav bar and the app's broadcast events.
 */
public class JDPActivity extends ExtendedActivity implements ApplicationNotifiable {

	public PermissionsManager permissionsManager = new PermissionsManager(this);

	/**
	 * Created by registerReceiver; subclasses register it for the actions they want and
	 * unregister it when they are destroyed.
	 */
	protected ActivityReceiver receiver;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// The system's answer goes to permissionsManager, which asked on this activity's behalf;
		// without this forward, those who asked through it hear nothing.
		permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Null when this activity hosts no fragment.
	 */
	public EngineFlipperFragment getEngineFlipperFragment() {
		// The cast fails with a ClassCastException when the hosted fragment is a JDPFragment of
		// any other kind.
		return (EngineFlipperFragment) fragment;
	}

	/**
	 * A JDPNavBarView also goes to initNavBar(JDPNavBarView), for subclasses that only set up the
	 * app's own bar.
	 */
	@Override
	public void initNavBar(NavBarView navBar) {
		super.initNavBar(navBar);
		if (navBar instanceof JDPNavBarView)
			initNavBar((JDPNavBarView) navBar);
	}

	public void initNavBar(JDPNavBarView navBar) {
		// A redefinir
	}

	/**
	 * Shows a help button while the bag holds an "answer help" object for the current answer
	 * (its reference id is the answer's id); the button opens that object.
	 */
	public void updateNavbarAnswerHelpButton(NavBarView navBar) {
		final BagObject helpObject = getAnswerHelpObject();
		if (helpObject == null) {
			// A help button added earlier stays in the bar but is hidden, so it can come back when
			// another answer has help.
			navBar.showButtonWithTag("answerhelp", false);
			return;
		}
		// The listener keeps the object found now; a help object for a later answer needs this
		// method to run again.
		navBar.addImageButton(Settings.getDrawable("jdp_navbaranswerhelp"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The object's controller may open a screen itself and then gives no view.
				View view = helpObject.controller.launchActivityOrGetViewToPush(JDPActivity.this);
				if (view != null)
					ShowEngineFlipperViewAcitivity.showView(view, JDPActivity.this);
			}
		}, false, false, "answerhelp");
	}

	protected BagObject getAnswerHelpObject() {
		// With no answer or no circuit being played, there is no help to find.
		RiddleAnswer answer = PlayingManager.getInstance().currentAnswer;
		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		if (answer == null || circuit == null) return null;

		for (BagObject object : circuit.controller.bagObjects) {
			// The first matching object in bag order is the one used.
			if (object.type == BagObject.OBJECT_TYPE_ANSWER_HELP && object.referenceID == answer.ID)
				return object;
		}
		return null;
	}

	/**
	 * Only creates the receiver: it is not registered for anything here, so subclasses call this
	 * first and then register it for their own actions.
	 */
	protected void registerReceiver() {
		receiver = new ActivityReceiver(this);
	}

	/**
	 * Actions a subclass registered for but does not handle end here.
	 */
	@Override
	public void event(String action, Intent intent) {
		// This is the default handling; a subclass overrides it for the actions it registers.
		Debug.log("EVENTS", getClass().getSimpleName() + " ignores " + action);
	}
}
