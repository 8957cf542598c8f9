/*
 * Shows a compass screen that guides the player toward the first goal location of the current
 * riddle answer. The static launch checks that location is available, stores the answer on
 * PlayingManager and starts the activity, and onCreate reads that answer back. After the first
 * layout pass, onCreate computes the scale, pivot and offset fields. Orientation sensor events
 * rotate the compass needle and redraw the direction needle, using the heading and the last
 * location fix. Location fixes update the distance label, and the first fix that matches the goal
 * stops listening, reports a right answer and finishes.
 */
package com.oblavan.base.components.riddles;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavan.base.AppManager;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.JDPLocationManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.utils.JDPEventLogger;

public class AnswerLocationCompassActivity extends JDPActivity implements JDPLocationManager.JDPLocationRequestListener  {
	
	TextView distanceLabel;
	TextView descLabel;
	ImageView compassBg;
	ImageView compassNeedle;
	ImageView compassNeedle2;
	/**
	 * Stays null until the first fix arrives, and updateDirection draws nothing while it is null.
	 */
	Location currentLocation = null;
	/**
	 * Device azimuth in degrees, taken from values[0] of the orientation sensor.
	 */
	float heading = 0;
	/**
	 * scale fits the background, scale0 the compass needle and scale1 the direction needle to the
	 * root width; until the layout listener runs, these and the pivot and offset fields keep their
	 * defaults.
	 */
	float scale = 1.0f;
	float scale0 = 1.0f;
	float scale1 = 1.0f;
	float pivotX = 0;
	float pivotY = 0;
	float offsetY = 0;

	/**
	 * Set once in onCreate from the first entry of getGoalLocations(); get(0) throws if that list
	 * is empty.
	 */
	Location goal;
	/**
	 * Does nothing but warn when location is unavailable; currentAnswer must be stored before
	 * startActivity because onCreate reads it.
	 */
	public static void launch(RiddleAnswer currentAnswer) 
	{
		if (!AppManager.getInstance().isLocationAvailable()) {
			AppManager.getInstance().warnLocation(PlayingManager.getInstance().engineActivity);
			return;
		}

		
		Intent intent = new Intent();
		intent.setClass(PlayingManager.getInstance().engineActivity, AnswerLocationCompassActivity.class);
		PlayingManager.getInstance().currentAnswer = currentAnswer;
		
		JDPEventLogger.getInstance().addEvent("Start AnswerLocationCompass");
		PlayingManager.getInstance().engineActivity.startActivity(intent);
	}
	
	Sensor sensor;
	/**
	 * Static, so each new instance overwrites the instance stored here.
	 */
	static SensorManager sensorService;

	private SensorEventListener mySensorEventListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		// Rebuilds the needle matrix on every event: scale, shift down by offsetY, then rotate by
		// -heading around the dial centre so the needle turns against the device; updateDirection
		// then redraws the second needle with the same heading.
		public void onSensorChanged(SensorEvent event) {
			heading = event.values[0];

			Matrix matrix = new Matrix();
			matrix.postScale(scale0, scale0, 0, 0);
			matrix.postTranslate(0,offsetY);
			matrix.postRotate(-heading, pivotX, pivotY);
			compassNeedle.setImageMatrix(matrix);
			
			updateDirection();
		}

	};


	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Settings.getLayoutId("jdp_answercompass"));
		distanceLabel = (TextView)this.findViewById(Settings.getResourceId("jdp_distance"));
		descLabel = (TextView)this.findViewById(Settings.getResourceId("jdp_desc"));
		compassBg = (ImageView)this.findViewById(Settings.getResourceId("jdp_compass_bg"));
		compassNeedle = (ImageView)this.findViewById(Settings.getResourceId("jdp_compass_needle"));
		compassNeedle2 = (ImageView)this.findViewById(Settings.getResourceId("jdp_compass_needle2"));
		
		// An empty image name keeps the drawable set in the layout.
		if (!PlayingManager.getInstance().playedCircuit.compassBackgroundImage.equals("")) {
			compassBg.setImageDrawable(Drawable.createFromPath(
					 PlayingManager.getInstance().getFilesDirectory(PlayingManager.getInstance().playedCircuit.compassBackgroundImage).getPath()));						
		}
		if (!PlayingManager.getInstance().playedCircuit.compassNeedleImage.equals("")) {
			compassNeedle.setImageDrawable(Drawable.createFromPath(
					 PlayingManager.getInstance().getFilesDirectory(PlayingManager.getInstance().playedCircuit.compassNeedleImage).getPath()));						
		}
		if (!PlayingManager.getInstance().playedCircuit.directionNeedleImage.equals("")) {
			compassNeedle2.setImageDrawable(Drawable.createFromPath(
					 PlayingManager.getInstance().getFilesDirectory(PlayingManager.getInstance().playedCircuit.directionNeedleImage).getPath()));						
		}
		
		final View backView = this.findViewById(Settings.getResourceId("jdp_root"));
		backView.setBackgroundColor(0xffdddddd);
		
		// Get Compass Scale (to fit width)
		compassBg.getViewTreeObserver().addOnGlobalLayoutListener(
		        new ViewTreeObserver.OnGlobalLayoutListener() {
		            public void onGlobalLayout() {
		                // Example: root width 1080 and background intrinsic width 540 give scale
		                // 2.
		                scale = (float)backView.getWidth()/compassBg.getDrawable().getIntrinsicWidth();
		                Log.d("DEBUG", "scale="+scale+" backView.getWidth()="+backView.getWidth()+" compassBg.getWidth()="+compassBg.getWidth()+" compassBg.getDrawable().getIntrinsicWidth()="+compassBg.getDrawable().getIntrinsicWidth());

		                scale0 = (float)backView.getWidth()/compassNeedle.getDrawable().getIntrinsicWidth();
		                scale1 = (float)backView.getWidth()/compassNeedle2.getDrawable().getIntrinsicWidth();
		                pivotX = backView.getWidth()*0.5f;
		                // With intrinsic height 800, scale 2 and width 1080, the scaled background
		                // is 1600 tall, offsetY is 520 and pivotY is 1060, the centre of a
		                // width-sized square at the bottom of the background where the needles are
		                // drawn.
		                pivotY = compassBg.getDrawable().getIntrinsicHeight()*scale-backView.getWidth()*0.5f;
		                offsetY = compassBg.getDrawable().getIntrinsicHeight()*scale-backView.getWidth();
		      		  	Matrix matrix = new Matrix();
		      		  	matrix.postScale(scale, scale, 0, 0);
		      		  	compassBg.setImageMatrix(matrix);

		      		  	matrix = new Matrix();
		      		  	matrix.postScale(scale0, scale0, 0, 0);
		      		  	matrix.postTranslate(0,offsetY);
		      		  	compassNeedle.setImageMatrix(matrix);

		      		  	matrix = new Matrix();
		      		  	matrix.postScale(scale1, scale1, 0, 0);
		      		  	matrix.postTranslate(0,offsetY);
		      		  	compassNeedle2.setImageMatrix(matrix);
		      		  	
		                		// Removing the listener makes these values computed once; later
		                		// layout passes keep them.
		                		compassBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		            }
		        });
		
		goal = (Location)PlayingManager.getInstance().currentAnswer.controller.getGoalLocations().get(0);
		sensorService = (SensorManager)getSystemService(SENSOR_SERVICE);
		// May be null, in which case heading stays 0 and the direction needle only moves on new
		// fixes.
		sensor = sensorService.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor != null) {
			sensorService.registerListener(mySensorEventListener, sensor,	SensorManager.SENSOR_DELAY_NORMAL);
		}
		
		// Fixes and refusals come back through locationReceived and locationDenied.
		JDPLocationManager.getInstance().startListening(permissionsManager, this, -1, -1, 2);		
	}

	@Override
	public void locationReceived(Location location) {
		makeUseOfNewLocation(location);
	}		
	
	/**
	 * Used by the back key and by location denial, so both report a quit before closing.
	 */
	public void userActionExit() {
		PlayingManager.getInstance().userQuitAnswer();
		finish();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into a quit; every other key returns false without calling
        // super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	userActionExit();
                return true;
            default:
                return false;
        }
    }
	
	@Override
	public void locationDenied() {
		userActionExit();
	}
	
	private void stopListening() {
		JDPLocationManager.getInstance().stopListening(this);
	}
	
	@Override
	public void onDestroy()
	{
		stopListening();
		// The listener was registered only when a sensor existed.
		if (sensor != null) {
			sensorService.unregisterListener(mySensorEventListener);
		}
		super.onDestroy();
	}

	/**
	 * Computes the initial great-circle bearing from the current fix to the goal: y = sin Δlon·cos
	 * latGoal, x = cos latCur·sin latGoal − sin latCur·cos latGoal·cos Δlon, and atan2 gives
	 * radians clockwise from north. Example: both on the equator with the goal east gives x = 0, y
	 * > 0, so the bearing is 90°. With a heading of 90 the result is 0, and the needle points
	 * straight up.
	 */
	protected void updateDirection() {
		if (currentLocation == null) return;
		
		    float lat1 = (float)goal.getLatitude();
		    float lat2 = (float)currentLocation.getLatitude();
		    float dLon = (float)goal.getLongitude() - (float)currentLocation.getLongitude(); 
		    double y = (float)(Math.sin((float)(dLon  * Math.PI / 180)) * Math.cos(lat1 * Math.PI / 180));
		    double x = (float) ((Math.cos(lat2 * Math.PI / 180) * Math.sin(lat1 * Math.PI / 180))  -  (Math.sin(lat2 * Math.PI / 180) * Math.cos(lat1 * Math.PI / 180) * Math.cos((float)(dLon  * Math.PI / 180))));
		    
		    float direction = (float)Math.atan2(y, x);
		    
		    direction = (float)(direction+(-heading*Math.PI)/180.0);
		    
		    
			Matrix matrix = new Matrix();
			matrix.postScale(scale1, scale1, 0, 0);
			matrix.postTranslate(0,offsetY);
			matrix.postRotate((float)(direction*180/Math.PI), pivotX, pivotY);
			compassNeedle2.setImageMatrix(matrix);
			
			// Example: accuracy 10 m and 15 m to go is under 20, so the needle fades to alpha 40
			// out of 255.
			if (currentLocation.distanceTo(goal)<currentLocation.getAccuracy()*2) {
				compassNeedle2.setAlpha(40);
			} else {
				compassNeedle2.setAlpha(255);
			}
			
	}
	
	/**
	 * Set once the goal is matched, so fixes that arrive later are ignored.
	 */
	boolean over = false;
	
	private void makeUseOfNewLocation(Location location)
	{
		if (over) return;
		if (location == null) return;

		currentLocation = location;
		
		float distance = goal.distanceTo(location);
		// For example, 12.34 m is shown as "12.3m".
		distanceLabel.setText(String.format("%1.1fm", distance));
		
		   // Only a match result of 1 counts as reaching the goal; any other result just redraws
		   // the direction.
		   if (RiddleAnswerController.match(goal, location) == 1) {

				// Listening stops and over is set before the answer is reported, so no later fix
				// can report it a second time.
				stopListening();
				over = true;
				PlayingManager.getInstance().currentAnswer.controller.rightAnswer(true, false, -1);
				finish();

			} else {
				updateDirection();
			}

		
	}
	
	
	
	
}
