/*
 * Checks whether the player stands at the place a riddle answer asks for, and reports right or
 * wrong to the answer's controller. launch first tries a quick check from the engine activity
 * while touches there are blocked. A correct fix answers at once, a null location opens this
 * screen, and a denial shows a popup and quits the answer. This screen starts its own check in
 * checkPosition and shows a spinner. Each location callback updates pendingLocationCheckResult and
 * may end the check through positionCheckEnd, which acts only once per check. Bus events from the
 * answer flow then close the screen, run the check again or quit. Both paths read the answer from
 * PlayingManager.currentAnswer, which launch sets before starting the screen.
 */
package com.oblavan.base.components.riddles;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblavan.base.AppManager;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.JDPLocationManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.def.R;
import com.oblavan.furetutils.bus.BusMessageEvent;
import com.oblavan.utils.JDPEventLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerLocationActivity extends JDPActivity implements JDPLocationManager.JDPLocationRequestListener
{
static String TAG ="GPS";


// The GPS info: -100 = nothing received yet, 0 = not yet, -1 = too far, 1 = correct
protected int pendingLocationCheckResult = -100;
TextView result;
ImageView bgImageView;
ImageButton exitButton;
ProgressBar progress;
ImageView badResultImageView;
ImageView goodResultImageView;


/**
 * Set by positionCheckEnd so that later callbacks in the same check are ignored; checkPosition
 * clears it for a retry.
 */
boolean over = false;


public AnswerLocationActivity()
{
	super();			
	
}


/**
 * The answer's controller must be a RiddleAnswerController, as both callbacks cast it.
 */
public static void launch(final RiddleAnswer answer)
{
	
	// With location turned off, the user is only warned; nothing is blocked and no listening
	// starts.
	if(!AppManager.getInstance().isLocationAvailable())
	{
		// Warn user that location services are disabled in settings
		AppManager.getInstance().warnLocation(PlayingManager.getInstance().engineActivity);
		return;
	}
	
	// Block touches while waiting for the first location
	PlayingManager.getInstance().engineActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	
    // The listener is an anonymous object, so stopListening(this) inside it removes that listener
    // and not this activity.
    JDPLocationManager.getInstance().startListening(PlayingManager.getInstance().engineActivity.permissionsManager, new JDPLocationManager.JDPLocationRequestListener() {
		
		@Override
		public void locationReceived(Location loc) {
			
			// A fix that is not correct does nothing here: listening goes on and touches stay
			// blocked until a correct fix, a null location or a denial arrives.
			if(loc != null)
			{
				if(((RiddleAnswerController)answer.controller).isCorrectLocation(loc) == 1)
				{
					PlayingManager.getInstance().engineActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					
					// Listening stops before the answer is accepted, so no later fix can accept it
					// twice.
					JDPLocationManager.getInstance().stopListening(this);

					((RiddleAnswerController)answer.controller).rightAnswer(true, false, -1);
					return;
				}
			}
			else
			{
				PlayingManager.getInstance().engineActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

				JDPLocationManager.getInstance().stopListening(this);
				
				Intent intent;
				intent = new Intent();
				intent.setClass(PlayingManager.getInstance().engineActivity, AnswerLocationActivity.class);

				// onCreate reads currentAnswer, so it must be set before the activity starts.
				PlayingManager.getInstance().currentAnswer = answer;
				
				JDPEventLogger.getInstance().addEvent("Start AnswerLocation");
				
				PlayingManager.getInstance().engineActivity.startActivity(intent);
			}
			
			
		}
		
		@Override 
		public void locationDenied() {
			PlayingManager.getInstance().engineActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

			JDPLocationManager.getInstance().stopListening(this);
			
			PopupManager.getInstance().info(PlayingManager.getInstance().engineActivity, "", Settings.getString(R.string.jdp_GPSDenied), null, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					PlayingManager.getInstance().userQuitAnswer();
				}
			});
		}
	},
	1.0f, 1.0f, 0.1f
	);

}



public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	// The title feature is requested before setContentView, which Android requires.
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	setContentView(R.layout.jdp_answerlocation);
	
	progress = (ProgressBar)findViewById(R.id.jdp_progressbar);
	progress.setVisibility(View.INVISIBLE);
	
	
	result = (TextView)findViewById(R.id.jdp_bottomtext);
	
	View bv = findViewById(R.id.jdp_backview);
	bv.setBackgroundColor(0xFFFFFF);
	
	bgImageView = (ImageView) findViewById(R.id.jdp_backimgview);
	
	badResultImageView = (ImageView) findViewById(R.id.jdp_badresult);
	goodResultImageView = (ImageView) findViewById(R.id.jdp_goodresult);
	badResultImageView.setVisibility(View.INVISIBLE);
	goodResultImageView.setVisibility(View.INVISIBLE);
	
	
	String imagePath = PlayingManager.getInstance().currentAnswer.controller.getBackgroundImagePath();
	// A background image is loaded only when the controller gives a non-empty path.
	if(imagePath != null && imagePath.length() > 0)
	{
		Drawable disableImage = Drawable.createFromPath(imagePath);
		BitmapDrawable drawable = (BitmapDrawable)disableImage;
		bgImageView.setImageDrawable(drawable);

	}
	
	
	// Our exit button
	
	exitButton = (ImageButton) findViewById(R.id.jdp_locexitbutton);
	Drawable enableImage = getResources().getDrawable(R.drawable.jdp_panoramaexit);
	exitButton.setImageDrawable(enableImage);
	
	exitButton.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			userActionExit();
			
		}
	});
	
	
	// Register to events:
	EventBus.getDefault().register(this);
	
	// The first check starts as soon as the views exist, because positionCheckEnd and
	// checkPosition touch the progress bar and result images.
	checkPosition();

	

	
	
}


/**
 * Resets the per-check state, so the same method serves both the first check and a retry.
 */
public void checkPosition()
{

	over = false;
	this.pendingLocationCheckResult = -100;
	
	badResultImageView.setVisibility(View.INVISIBLE);
	goodResultImageView.setVisibility(View.INVISIBLE);
	
	progress.setVisibility(View.VISIBLE);
	// This activity is passed as the listener, and the same object is later given to
	// stopListening.
	JDPLocationManager.getInstance().startListening(this.permissionsManager, this, 20.0f, 20.0f, 1.0f);

}

/**
 * Quitting the answer comes before finish, for both the exit button and the back key.
 */
public void userActionExit()
{
	PlayingManager.getInstance().userQuitAnswer();
	this.finish();
	
}


/**
 * Back behaves like the exit button; other keys are reported as not handled.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		userActionExit();	
		return true;
	}

	return false;
}



//// interface JDPLocationManager.JDPLocationRequestListener:
public void locationReceived(Location location)
{

		// A null location settles the check from what was seen before. If a fix earlier set 0 and
		// then null arrives, the check ends as correct. If no fix came at all, it ends as wrong.
		// With -1 or 1 the check has already ended, and nothing is done.
		if(location == null)
		{
			if(this.pendingLocationCheckResult == 0)
			{
				positionCheckEnd (1);
				
			}
			else if(this.pendingLocationCheckResult == -100)
			{
				positionCheckEnd (-1);
				
			}
			return;
		}
		
		// Only 0 and -1 are handled as special results; any other value counts as the correct
		// place.
		int result = ((RiddleAnswerController)PlayingManager.getInstance().currentAnswer.controller).isCorrectLocation(location);
		
		if(result == 0)
		{
			this.pendingLocationCheckResult = 0;
		}
		else if(result == -1)
		{
        	// For example, a fix taken 15 s ago gives an age of 15000 ms, so it is ignored; the
        	// pending state stays unchanged and listening goes on.
        	long age = System.currentTimeMillis() - location.getTime();
        	
        	if (age < 10*1000) { // only recent fixes end the check
        		this.pendingLocationCheckResult = -1;
        		positionCheckEnd (-1);
        		
        	}
		}
		else
		{
			// correct location
			this.pendingLocationCheckResult = 1;
			positionCheckEnd (1);
			

		}
		
        
        
}
	
/**
 * Unlike launch, this method does not stop listening here; onDestroy does that once the exit
 * finishes the screen.
 */
public void locationDenied() {
	PopupManager.getInstance().info(this, "", Settings.getString(R.string.jdp_GPSDenied), null, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			AnswerLocationActivity.this.userActionExit();
		}
	});

}


private void stopListening()
{
	JDPLocationManager.getInstance().stopListening(this);
}



/**
 * Listening is stopped and the bus unregistered here too, since the screen may close before any
 * check ends.
 */
public void onDestroy()
{
	stopListening();
	EventBus.getDefault().unregister(this);
	super.onDestroy();
	
}



/**
 * Ends the current check once: because of the over flag, only the first decisive result of a check
 * is acted on.
 */
private void positionCheckEnd (int type)
{
	if(over) return;
	
	// Listening stops first so that no further fix arrives while the result is being handled.
	stopListening();
	
	progress.setVisibility(View.INVISIBLE);

	over = true;
	
	// A right answer is reported and the screen finishes at once.
	if(type == 1)
	{
		PlayingManager.getInstance().currentAnswer.controller.rightAnswer(true, false, -1);
		
		
		this.goodResultImageView.setVisibility(View.VISIBLE);
		this.finish();
	}
	else if(type == -1)
	{
		// Wrong
		PlayingManager.getInstance().currentAnswer.controller.wrongAnswer(this, RiddleAnswerController.WrongUserInterfaceType.POPUP_RETRY_NOTIFY_ANSWER, -1, null);
		
		this.badResultImageView.setVisibility(View.VISIBLE);
	}
	else
	{
		String message = ((RiddleAnswerController)PlayingManager.getInstance().currentAnswer.controller).getDescriptionFromIndex(2);
		
		if(message == null)
		{
			message = Settings.getString("jdp_GpsError");
		}
		
		PlayingManager.getInstance().currentAnswer.controller.wrongAnswer(this, RiddleAnswerController.WrongUserInterfaceType.POPUP_RETRY_NOTIFY_ANSWER, -1, message);
		this.badResultImageView.setVisibility(View.VISIBLE);
	}


	progress.setVisibility(View.INVISIBLE);

	
}


/**
 * ASYNC delivery runs off the main thread, so the handling is posted to the UI thread before it
 * touches views or finishes the screen.
 */
@Subscribe(threadMode = ThreadMode.ASYNC)
public void onMessageEvent(final BusMessageEvent event) {
	
	runOnUiThread(new Runnable() {
         public void run() {
		if(event.code.equals("com.oblavan.base.ANSWER_OVER_INTENT"))
		{
			finish();
		}
		else if(event.code.equals("com.oblavan.base.ANSWER_RETRY_CONFIRM_INTENT"))
		{
			// A retry confirmation runs checkPosition again, which clears over so the new check
			// can end.
			checkPosition();

		}
		else if(event.code.equals("com.oblavan.base.ANSWER_RETRY_CANCEL_INTENT"))
		{
			userActionExit();
		}
         }
	});
			
	
	
}



}
