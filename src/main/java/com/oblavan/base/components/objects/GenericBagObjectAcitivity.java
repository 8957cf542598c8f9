/*
 * Hosts a bag object's view in an activity of its own. launchBagObject puts only the object ID in
 * the intent and starts this activity from the engine activity. onCreate finds the object by that
 * ID in the circuit being played and shows the view its controller returns. When no view comes
 * back, it finishes.
 */
package com.oblavan.base.components.objects;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.data.BagObject;
import com.oblavan.utils.JDPEventLogger;

public class GenericBagObjectAcitivity extends Activity {
public static void launchBagObject(int objectID) {
	
	Intent intent = new Intent();
	intent.setClass(PlayingManager.getInstance().engineActivity, GenericBagObjectAcitivity.class);
	Bundle bundle = new Bundle();
	bundle.putInt("objectID", objectID);
	// Only the ID crosses the intent, so playedCircuit must still be set when onCreate resolves
	// it.
	intent.putExtras(bundle);
	
	JDPEventLogger.getInstance().addEvent("Start GenericBagObjectActivity");
	PlayingManager.getInstance().engineActivity.startActivity(intent);
}

public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Must come before setContentView, which Android requires for window features.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	if(getIntent().getExtras() != null) {
		int objectID = getIntent().getExtras().getInt("objectID");
		
		BagObject object = PlayingManager.getInstance().playedCircuit.controller.getXmlObjectWithId(objectID);
		if(object != null) {
        	// The engine activity, not this one, is passed to the controller; a null result
        	// finishes this activity at once.
        	View v = object.controller.launchActivityOrGetViewToPush(PlayingManager.getInstance().engineActivity);
	        if(v != null) {
		        setContentView(v);
	        }
	        else {
	        	this.finish();
	        }
		}
	}
}


}
