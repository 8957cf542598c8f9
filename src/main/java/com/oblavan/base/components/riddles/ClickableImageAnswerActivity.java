/*
 * Shows the tap-on-image answer screen for the answer held in PlayingManager and closes it when
 * the riddle or this answer ends. launch stores the answer in PlayingManager before starting the
 * activity, and onCreate reads it back from there; it then registers one receiver for two
 * broadcast actions and fills the frame layout with a ClickableImageView. event reacts to those
 * broadcasts, and on a replay of an already solved riddle checkRetryOver scores the zones to
 * decide whether to grant the answer. onDestroy unregisters the receiver and saves circuit
 * progress.
 */
package com.oblavan.base.components.riddles;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.ApplicationNotifiable;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.imagezoom.TouchImageViewDelegate;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.furetutils.ExtendedActivity;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.JDPEventLogger;

import java.util.ArrayList;

public class ClickableImageAnswerActivity extends JDPActivity implements ApplicationNotifiable, TouchImageViewDelegate, ExtendedActivity.JDPUserActions
{
	ClickableImageView					clickableImageView = null;
	FrameLayout 						layout;
	protected	ActivityReceiver 		receiver;

	@Override
	public void userActionExit()
	{
		// Both the back key and the nav bar exit come through here, so the quit is always reported
		// before the screen closes.
		PlayingManager.getInstance().userQuitAnswer();
		finish();
	}

	public static void launch( RiddleAnswer currentAnswer )
    {
        Intent myIntent = new Intent();
        myIntent.setClass(PlayingManager.getInstance().engineActivity, ClickableImageAnswerActivity.class);
        // The intent carries no extras, so this field must be set before startActivity for
        // onCreate to find the answer.
        PlayingManager.getInstance().currentAnswer = currentAnswer;
        JDPEventLogger.getInstance().addEvent("Start ClickableImageAnswer "+currentAnswer.ID);
        PlayingManager.getInstance().engineActivity.startActivity(myIntent);
    }

	@Override
	public void initNavBar( NavBarView navBar )
	{
		super.initNavBar(navBar);
		Settings.initEngineNavBar(navBar);
		
		navBar.hideMenuButton();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Other keys return false without calling super, so this activity handles none of them.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			userActionExit();
			return true;
		}
		return false;
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Settings.getLayoutId("jdp_clickableimage"));
        
        registerReceiver();
        
        layout = (FrameLayout)findViewById(Settings.getResourceId("jdp_clickableimageframelayout"));

		// Runs before the view is built, so a replay of an already solved riddle starts from the
		// reset controller state.
		if (PlayingManager.getInstance().currentAnswer.circuitRiddle.controller.wasAlreadySolvedWhenStarted)
			PlayingManager.getInstance().currentAnswer.circuitRiddle.controller.resetForReplay();

		clickableImageView = new ClickableImageView( this, PlayingManager.getInstance().currentAnswer.controller.getDescriptionFromIndex(0), null );
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		clickableImageView.setLayoutParams(params);
		// Lets zoom updates from the view reach touchImageViewUpdated, which redraws the layout.
		clickableImageView.delegate = this;
        layout.addView(clickableImageView);
    }

    @Override
    public void onDestroy()
    {
		// One receiver serves both actions, so a single unregister is enough.
		if (receiver != null)
		{
			unregisterReceiver(receiver);
		}

		PlayingManager.getInstance().savePlayedCircuitProgress();

        super.onDestroy();
    }

	protected void	registerReceiver()
	{
		receiver = new ActivityReceiver(this);
		if( Build.VERSION.SDK_INT >= 26)
		{
			registerReceiver( receiver, new IntentFilter("com.oblavan.base.RIDDLE_OVER_INTENT"), Context.RECEIVER_NOT_EXPORTED 	);
			registerReceiver( receiver, new IntentFilter("com.oblavan.base.ANSWER_OVER_INTENT"), 	Context.RECEIVER_NOT_EXPORTED 	);
		}
		else
		{
			registerReceiver( receiver, new IntentFilter("com.oblavan.base.RIDDLE_OVER_INTENT")	);
			registerReceiver( receiver, new IntentFilter("com.oblavan.base.ANSWER_OVER_INTENT")	);
		}
	}
	@Override
	public void event(String name, Intent intent)
	{
		if( name.equals("com.oblavan.base.RIDDLE_OVER_INTENT") )		// controller says riddle is over => exit this activity
			finish();
		else if(name.equals("com.oblavan.base.ANSWER_OVER_INTENT") )	// controller says an answer is over => check if it is ours
		{
			if( intent.getExtras() == null )	// no extras, nothing to check
				return;
			// A missing "paramInt0" reads as 0, which only finishes here if the current answer's
			// ID is 0.
			int answerId = intent.getExtras().getInt("paramInt0");
			// Example: current answer 7 and a broadcast for 9; if 9 is one of the zones, the retry
			// check runs and the screen stays open.
			if (PlayingManager.getInstance().currentAnswer.ID != answerId)
			{
				// Other zone ?
				ArrayList<RiddleAnswer> answers = PlayingManager.getInstance().currentAnswer.circuitRiddle.controller.getZones(PlayingManager.getInstance().currentAnswer);
				for (RiddleAnswer answer : answers)
				{
					if (answer.ID == answerId)	// OK, other zone solved
					{
						checkRetryOver();
						break;
					}
				}
				// Another answer ending never closes this screen.
				return;
			}
			finish();
		}
	}

	private void checkRetryOver()
	{
		// Scoring runs only when the riddle was already solved when started; a first play relies
		// on the broadcasts alone.
		if (PlayingManager.getInstance().currentAnswer.circuitRiddle.controller.wasAlreadySolvedWhenStarted)
		{
			// Get score
			int score = 0;
			ArrayList<RiddleAnswer> answers = PlayingManager.getInstance().currentAnswer.circuitRiddle.controller.getZones(PlayingManager.getInstance().currentAnswer);
			for (RiddleAnswer answer : answers)
			{
				String msg = answer.controller.getDescriptionFromIndex(0);
				// A zone counts only if its first description is "OK" and it is over; for example,
				// OK zones worth 10 and 5 that are both over give a score of 15.
				if (msg != null && msg.equals("OK") && answer.controller.over != 0)
					score += answer.pointsReward;
			}
			// Check rewards
			ArrayList<BagObject> rewards = PlayingManager.getInstance().currentAnswer.circuitRiddle.controller.rewardsForPoints(score, 0L);
			for (BagObject obj : rewards)
			{
				// rightAnswer is called once for each type 1 reward returned, so two such rewards
				// give two calls.
				if (obj.type == 1)
				{
					// Go for it
					PlayingManager.getInstance().currentAnswer.controller.rightAnswer(this, true, false, -1, true);
				}
			}
		}
	}

	//#pragma mark TouchImageView Delegate
	@Override public void touchImageViewUpdated(boolean zoomed) { layout.invalidate(); }
	/**
	 * Taps and drags on the image are ignored here.
	 */
	@Override public void click(MotionEvent ev) { }
	@Override public void unusedTouchMoveOffset(float deltaX, float deltaY) {}
	@Override public void touchMoveOver() { }
}
