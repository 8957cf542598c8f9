/*
 * Shows a full-screen lock view while the player walks to any one of the answer's opened unlock
 * zones. onCreate registers a receiver that finishes on the riddle-over broadcast and optionally
 * shows the answer's first choice as an image. It then starts location updates, or with no zones
 * proceeds after one second. Each fix is tested against the zones in list order, and the first
 * match stops listening, starts looping audio, and proceeds either at once or after an OK dialog
 * showing the zone text. proceedFoundZone records the found zone in indexFound, adds an unlock
 * reward object and reports a right answer. A seek bar slid past 90 opens a menu to skip, close or
 * cancel.
 */
package com.oblavan.base.components.riddles;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.AppManager;
import com.oblavan.base.ApplicationNotifiable;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.JDPLocationManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.LocationUnlockZone;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.utils.JDPEventLogger;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.acra.ErrorReporter;

public class AnswerLocationUnlockActivity extends JDPActivity implements ApplicationNotifiable, JDPLocationManager.JDPLocationRequestListener {
	
	TextView descLabel;
	TextView sbText;
	ArrayList<LocationUnlockZone> goals;
	SeekBar sb;
	
	protected ActivityReceiver receiver;

	/**
	 * Delivered by the ActivityReceiver registered in registerReceiver; any other event name is
	 * ignored.
	 */
	@Override
	public void event(String name,Intent intent) {
		if (name.equals("com.oblavan.base.RIDDLE_OVER_INTENT")) {
			finish();
		}
	}	
	
	/**
	 * minProgress is the seek bar's resting value, sbUnlockActive is true from the start of a drag
	 * until it unlocks, and sbRect holds the bar's bounds captured at touch-down.
	 */
	protected int minProgress = 0;
	protected boolean sbUnlockActive = false;
	protected Rect sbRect;

	public static void launch(RiddleAnswer currentAnswer) 
	{
		
		if (!AppManager.getInstance().isLocationAvailable()) {
			AppManager.getInstance().warnLocation(PlayingManager.getInstance().engineActivity);
			return;
		}
		
		Intent intent = new Intent();
		intent.setClass(PlayingManager.getInstance().engineActivity, AnswerLocationUnlockActivity.class);
		PlayingManager.getInstance().currentAnswer = currentAnswer;
		
		JDPEventLogger.getInstance().addEvent("Start AnswerLocationUnlock");
		PlayingManager.getInstance().engineActivity.startActivity(intent);
	}
	
	
	/**
	 * Returns early while a menu is open or after a zone is found, so at most one menu shows. Item
	 * 0 skips through the riddle controller, item 1 finishes, and Cancel only closes the menu.
	 * quitDialog is cleared in every case so the next slide can reopen it.
	 */
	protected void unlocked() {
		if (quitDialog != null) return;
		if (indexFound>=0) return;
		final CharSequence[] items = { Settings.getString("jdp_Skip"), Settings.getString("jdp_Close"), Settings.getString("jdp_Cancel")};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    @Override
		    public void onCancel(DialogInterface dialog) {
		    	quitDialog = null;
		    }
		});
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int item) {
		    	dialog.cancel();
		    	quitDialog = null;
		    	if (item==0) {
		    		PlayingManager.getInstance().currentAnswer.circuitRiddle.controller.skipDialog(AnswerLocationUnlockActivity.this);
		    			    		
		    	} else
		    	if (item==1) {
		    		finish();
		    	}
		    }
		});
		quitDialog = builder.show();		
	}
	
	MediaPlayer mp = null;
	
	protected AlertDialog quitDialog = null;
	
	protected ImageView bgView = null;
	
	
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		registerReceiver();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Settings.getLayoutId("jdp_locationunlock"));
		final View backView = this.findViewById(Settings.getResourceId("jdp_root"));
		backView.setKeepScreenOn(true);
		// Root taps go to onBackPressed, which does nothing here.
		backView.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				onBackPressed(); 
			}
		});

		descLabel = (TextView)this.findViewById(Settings.getResourceId("jdp_bigmessage"));
		descLabel.setText(Settings.getString("jdp_NoSleep"));
		boolean fullscreen = false;
		bgView = (ImageView)findViewById(Settings.getResourceId("jdp_locunlockimg"));
		
		// A non-empty first choice is loaded as the full-screen image, and the no-sleep message is
		// then hidden.
		if (PlayingManager.getInstance().currentAnswer.choices.size()>0) {
			if (!PlayingManager.getInstance().currentAnswer.choices.get(0).equals("")) {
				bgView.setImageDrawable(Drawable.createFromPath(
						 PlayingManager.getInstance().getFilesDirectory(PlayingManager.getInstance().currentAnswer.choices.get(0)).getPath()));
				fullscreen = true;
			}
		}
		
		if (fullscreen) {
			descLabel.setVisibility(View.INVISIBLE);
		}
		
		goals = PlayingManager.getInstance().currentAnswer.controller.getOpenedGoalLocations();
		// A value of -1 means no zone has been found.
		indexFound = -1;
		if (goals.size()>0) {
			over = false;
			JDPLocationManager.getInstance().startListening(permissionsManager, this, -1, -1, 2);		
		} else {
			// No possible locations: go on to the next step after a short delay
			over = true;
		    View rootView = findViewById(android.R.id.content).getRootView();
		    rootView.postDelayed(new Runnable() {
                public void run() {
			    	proceedFoundZone();
                }
            }, 1000);


			
		}
		
		View touchGrabber = (View)this.findViewById(Settings.getResourceId("jdp_touchgrabber"));
		// Consumes every touch it receives.
		touchGrabber.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		

		sb = (SeekBar)this.findViewById(Settings.getResourceId("jdp_seek"));
		sb.setVisibility(View.INVISIBLE);
		
		sb.getViewTreeObserver().addOnGlobalLayoutListener(
		        new ViewTreeObserver.OnGlobalLayoutListener() {
		            public void onGlobalLayout() {		                
		                // The result is truncated to an int: width 1080 gives 2 and width 720
		                // gives 4. The listener is never removed, so each layout pass resets the
		                // bar to this value.
		                minProgress = (int)(3000.0f/backView.getWidth());
		                sb.setProgress(minProgress);
		                sb.setVisibility(View.VISIBLE);
		            }
		        });

		sbText = (TextView)this.findViewById(Settings.getResourceId("jdp_slidetext"));
		sbText.setText(Settings.getString("jdp_Close"));
		
		Log.d("UNLOCK", "Settings.getResourceId(\"jdp_seek\")="+Settings.getResourceId("jdp_seek"));
		Log.d("UNLOCK", "sb="+sb);
		// Bounds are taken in parent coordinates, so the view-relative touch point is offset by
		// left and top before testing. A move outside them resets the bar. Returning false lets
		// the SeekBar still handle the touch.
		sb.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if( event.getAction() == MotionEvent.ACTION_DOWN ) {
					sbRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
				}				
				if( event.getAction() == MotionEvent.ACTION_MOVE ) {
				    if( !(sbRect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) ) {
				        Log.d("UNLOCK","Touch OUT OUT OUT");
				        cancelUnlock();
				    }
				}	            
				return false;
			}
		});
		
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Releasing the bar snaps it back to rest.
				arg0.setProgress(minProgress);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				sbUnlockActive = true;
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// cancelUnlock resets the progress, which fires this callback again with the
				// resting value (for example 2), so it does not loop. sbUnlockActive limits the
				// menu to once per user drag.
				if (arg1>90) {
					cancelUnlock();
					if (sbUnlockActive) {
						unlocked();
						sbUnlockActive = false;
					}
				}
			}
		});		
	}

	@Override
	public void onBackPressed() {
		// should not go out
	}

	
	
	@Override
	public void locationReceived(Location location) {
		if (location == null) return;
		
		makeUseOfNewLocation(location);
	}		
	

	
	@Override
	public void locationDenied() {
		// Refusing location closes the screen without reporting anything.
		finish();		
	}
	
	
	
	
	/**
	 * Resets the bar and disables it for 250 ms so the drag in progress cannot carry on.
	 */
	protected void cancelUnlock() {
		sb.setProgress(minProgress);
		
		sb.setClickable(false);
		sb.setFocusable(false);
		sb.setEnabled(false);
		
		sb.postDelayed(new Runnable() {
			@Override
			public void run() {
				sb.setClickable(true);
				sb.setFocusable(true);
				sb.setEnabled(true);
			}
		}, 250);				
	}
	
	protected void stopSound() {
		// The player is stopped and released only while it is playing; otherwise mp is kept.
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
		    	mp = null;				
			}			
		}		
	}
	
	int indexFound;
	
	/**
	 * Closes any open menu and stops the audio first. When a zone was found, it builds a BagObject
	 * named after the zone's riddleId, gives it the negated new internal ID from the circuit
	 * controller and sets referenceID to riddleId. It removes existing unlock rewards before
	 * adding it, so this object is the only one. The first rightAnswer argument is true only with
	 * an advanced bravo popup.
	 */
	protected void proceedFoundZone() {
		if (quitDialog!=null) {
			quitDialog.dismiss();
			quitDialog = null;
		}
		stopSound();

		
		if (indexFound>=0) {
			LocationUnlockZone zone = goals.get(indexFound);		
							
	    	String name = "engine unlock id "+zone.riddleId;
	    	
	    	BagObject o = new BagObject(PlayingManager.getInstance().currentAnswer.circuitRiddle.circuit,8,0,name,name,"");
	    	o.ID = -PlayingManager.getInstance().currentAnswer.circuitRiddle.circuit.controller.createInternalID();
	    	o.createInternalID();
	    	o.referenceID = zone.riddleId;
	    	
	    	PlayingManager.getInstance().currentAnswer.circuitRiddle.controller.removeAllUnlockRewards();
		    PlayingManager.getInstance().currentAnswer.circuitRiddle.rewards.add(o);		    	
		}		
		    
		
		    if (PlayingManager.getInstance().currentAnswer.controller.hasAnAdvancedBravoPopup()) {
		    	PlayingManager.getInstance().currentAnswer.controller.rightAnswer(true, false, -1);			    		
		    } else {			    		
		    	PlayingManager.getInstance().currentAnswer.controller.rightAnswer(false, false, -1);
		    }
		    finish();
									
	}

	
	private void stopListening() {
		JDPLocationManager.getInstance().stopListening(this);
	}
	
	protected void registerReceiver() {
		receiver = new ActivityReceiver(this);
		
		// From API 26 on, the flags overload is used, and RECEIVER_NOT_EXPORTED stops other apps
		// from delivering this broadcast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(
							receiver, 
							new IntentFilter("com.oblavan.base.RIDDLE_OVER_INTENT"), 
							Context.RECEIVER_NOT_EXPORTED
						); 

		}
		else {
			registerReceiver(
							receiver, 
							new IntentFilter("com.oblavan.base.RIDDLE_OVER_INTENT")
						); 
		}
	}

	@Override
	public void onDestroy()
	{
		if(receiver != null)
			unregisterReceiver(receiver);
		stopListening();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// onStop and onPause both end the looping audio when the screen leaves the foreground.
		super.onStop();
		stopSound();	
	}	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		stopSound();
	}	
	
	/**
	 * True after a match or when there were no zones to wait for.
	 */
	boolean over;
	

	private void makeUseOfNewLocation(Location location) 
	{
		if (location == null) return;
		if (over) return;

		// Zones are checked in list order; the first match wins and the loop breaks.
		for (LocationUnlockZone zone : goals) {
			if (RiddleAnswerController.match(zone.location,location) == 1) {
				
				indexFound = goals.indexOf(zone);
				stopListening();				
				over = true;
				
		    	// Media play
		    	if (zone.audio.length()>0) {
			    	try {
			    		// Any failure while opening or starting the audio is reported silently,
			    		// and the flow goes on without sound.
			    		mp = new MediaPlayer();
				        FileInputStream inStream = new FileInputStream(PlayingManager.getInstance().getFilesDirectory(zone.audio));
				        FileDescriptor fd = inStream.getFD(); // Prepare stream
				        mp.setDataSource(fd); // Set file
				        mp.prepare();
				        mp.setLooping(true);    
				        mp.start(); // and play.
				        inStream.close();
			        } catch (Exception e) {
			            e.printStackTrace();
			            ErrorReporter.getInstance().handleSilentException(e);
			        }							
		    	}				        
		    	
		        // Closes a pending skip/close menu so it cannot act on a found zone.
		        if (quitDialog!=null) {
		        	quitDialog.dismiss();
		        	quitDialog = null;
		        }		        
	        
		        // With an advanced popup it proceeds at once; otherwise a non-cancelable dialog
		        // shows the zone text, and its OK button proceeds while the audio keeps looping
		        // until then.
		        if (PlayingManager.getInstance().currentAnswer.controller.hasAnAdvancedBravoPopup()) {
		        	proceedFoundZone();
		        } else {
					AlertDialog.Builder alert = new AlertDialog.Builder(this);		 
					alert.setTitle("");
					alert.setMessage(zone.text);
					alert.setCancelable(false);
					alert.setPositiveButton(Settings.getString("jdp_OK"), new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) {
						proceedFoundZone();
						dialog.cancel();
					}});
					alert.show();						        	
		        }		        
		        
		        break;
			}
		}
	}
	
	
}
