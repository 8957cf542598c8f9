/*
 * Hosts a ClickableSimpleImageView that fills the screen for the answer stored as PlayingManager's
 * currentAnswer. The activity closes when a broadcast reports that the riddle, or this particular
 * answer, is over. The remaining-lives count is shown in the nav bar; a count that arrives before
 * the nav bar exists is held and applied from initNavBar. Leaving by the back key or the exit
 * action tells PlayingManager the user quit, and onDestroy saves the circuit progress.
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
import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.imagezoom.TouchImageViewDelegate;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.furetutils.ExtendedActivity;
import com.oblavan.furetutils.components.ImageAndMiddleLegendView;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.GUIUtils;
import com.oblavan.utils.JDPEventLogger;

public class ClickableSimpleImageAnswerActivity extends JDPActivity   implements ApplicationNotifiable,
        TouchImageViewDelegate,
        ExtendedActivity.JDPUserActions,
ClickableSimpleImageView.ClickableSimpleImageViewDelegate {

    /**
     * Registered in onCreate for both broadcasts and unregistered in onDestroy when set.
     */
    protected ActivityReceiver receiver;

    FrameLayout layout;
    ClickableSimpleImageView clickableImageView;


    ImageAndMiddleLegendView remainingLivesView = null;
    NavBarView navBar = null;
    /**
     * Lives count waiting for the nav bar; -1 means nothing is pending.
     */
    int _toBeProcessedRemainingLives  = -1;

    @Override
    public void userActionExit()
    {
        PlayingManager.getInstance().userQuitAnswer();
        finish();
    }


    /**
     * Ignored when the setting disables it or when lives is negative. Example: remainingLives(3)
     * before the nav bar exists stores 3. initNavBar then calls it again, which creates the lives
     * view once, adds it to the right of the bar, shows "3" and clears the pending value.
     */
    @Override
    public void remainingLives(int lives)
    {
        if (!ParamsManager.getInstance().SHOW_REMAINING_LIVES_WHEN_POSSIBLE())
        {
            return;
        }
        if (lives < 0) {
            return;
        }
        if (navBar == null) {
            _toBeProcessedRemainingLives = lives;
        }
        else
        {
            _toBeProcessedRemainingLives = -1;
            if (remainingLivesView == null) {
                remainingLivesView = GUIUtils.getRemaingLivesView(this);

                navBar.addViewOnTheRight(remainingLivesView, -666, -666, 0, 0, false);
            }
            remainingLivesView.setLegendText("" + lives);
        }
    }

    public static void  launch(RiddleAnswer a)
    {
        Intent intent = new Intent();
        intent.setClass(PlayingManager.getInstance().engineActivity, ClickableSimpleImageAnswerActivity.class);
        // currentAnswer is assigned before the activity starts, because event() compares an
        // ANSWER_OVER broadcast's ID against it.
        PlayingManager.getInstance().currentAnswer = a;
        JDPEventLogger.getInstance().addEvent("Start ClickableSimpleImageAnswer " + a.ID);
        PlayingManager.getInstance().engineActivity.startActivity(intent);
    }


    @Override
    public void initNavBar(NavBarView navbar) {
        super.initNavBar(navbar);
        navBar = navbar;
        Settings.initEngineNavBar(navbar);
        navbar.hideMenuButton();
        this.updateNavbarAnswerHelpButton(navbar);
        if (_toBeProcessedRemainingLives >= 0)
        {
            remainingLives(_toBeProcessedRemainingLives);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            userActionExit();
            return true;
        }
        // Other keys are reported as unhandled, without calling the superclass's onKeyDown.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(Settings.getLayoutId("jdp_clickableimage"));
		registerReceiver();
        layout =  (FrameLayout )findViewById(Settings.getResourceId( "jdp_clickableimageframelayout"));

        clickableImageView = new ClickableSimpleImageView(this,null,this);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT  , FrameLayout.LayoutParams.FILL_PARENT  , Gravity.CENTER);
        clickableImageView.setLayoutParams(flp);
        layout.addView(clickableImageView);
    }

    @Override
    public void onDestroy() {

		// The receiver is unregistered before super.onDestroy. Progress is saved on every
		// destruction, including after finish() is triggered by a broadcast.
		if (receiver!= null) this.unregisterReceiver(receiver);
        PlayingManager.getInstance().savePlayedCircuitProgress();
        super.onDestroy();
    }


    protected  void registerReceiver() {
        receiver = new ActivityReceiver(this);
        // From Android O on, the receiver is registered with RECEIVER_NOT_EXPORTED, marking it as
        // not exported to other apps; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.RIDDLE_OVER_INTENT"), Context.RECEIVER_NOT_EXPORTED);

            this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.ANSWER_OVER_INTENT"), Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.RIDDLE_OVER_INTENT"));
            this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.ANSWER_OVER_INTENT"));
        }

    }

    @Override
    public void event(String action, Intent intent) {
        if (action.equals("com.oblavan.base.RIDDLE_OVER_INTENT"))
        {

            finish();
        }
        else if (action.equals("com.oblavan.base.ANSWER_OVER_INTENT"))
        {
            // ANSWER_OVER carries the finished answer's ID as paramInt0. Only a match with
            // currentAnswer closes this screen, and an intent without extras is ignored.
            if (intent.getExtras() != null) {
                int answerID = intent.getExtras().getInt("paramInt0");
                if (PlayingManager.getInstance().currentAnswer.ID == answerID) {
                    finish();
                }
            }
        }

    }

    /**
     * Redraws the host frame when the image view reports a change.
     */
    @Override
    public void touchImageViewUpdated(boolean forCrop)
    {
        layout.invalidate();
    }

    /**
     * The remaining delegate callbacks need no handling here.
     */
    @Override
    public void click( MotionEvent e)
    {

    }

    @Override
    public void touchMoveOver( )
    {

    }
    @Override
    public void unusedTouchMoveOffset(float dx, float dy)
    {

    }
}
