/*
 * Hosts a scratch game driven by native code from the "game" library. launch stores the
 * RiddleAnswer in PlayingManager.currentAnswer and starts this activity. cocos2dxInit passes the
 * surface size and the answer's JSON, state and image path to nativeInit. It then schedules the
 * remaining-lives nav bar update after 100 ms and checkCloseRunnable after 1000 ms. checkWin reads
 * the native result and reports a right or wrong answer to the current answer's controller, then
 * finishes.
 */
package com.oblavan.base.components.riddles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.furetutils.components.ImageAndMiddleLegendView;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.GUIUtils;
import com.oblavan.utils.JDPEventLogger;

public class ScratchGameAnswerActivity extends Cocos2dAnswerActivity {
    
    static {
        // The library loads when the class initialises, before any native method here can be
        // called.
        System.loadLibrary("game");
    }
    
    public static void launch(RiddleAnswer answer) {
    	// If checkCanLaunch refuses, nothing is stored or started.
    	if (!checkCanLaunch())
    		return;
    	
    	Activity a=PlayingManager.getInstance().engineActivity;
    	
    	final Intent i = new Intent();
        i.setClass(a, ScratchGameAnswerActivity.class);
        
        // currentAnswer is set before startActivity, so the new activity can read it.
        PlayingManager.getInstance().currentAnswer = answer;
        JDPEventLogger.getInstance().addEvent("Start ScratchGameAnswer " + answer.ID);
        a.startActivity(i);
    }
    
    Button button0, button1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    protected void popupOver (){
        super.popupOver();
        updateRemainingLives();
    }
    
    NavBarView _navBarView = null;
    
    ImageAndMiddleLegendView remainingLivesView = null;
    
    @Override
    public void initNavBar(NavBarView navBarView) {
        super.initNavBar(navBarView);
        _navBarView = navBarView;
    }
    
    /**
     * The lives view is added only if the nav bar was handed over in initNavBar, the
     * remaining-lives parameter is on, and the native attempt count is zero or more. A negative
     * count adds nothing.
     */
    protected void updateNavBar(){
        if (_navBarView != null) {
            if (ParamsManager.getInstance().SHOW_REMAINING_LIVES_WHEN_POSSIBLE()) {
                int nbTries = nativeGetRemainingAttempts();
                if (nbTries >= 0) {
                    remainingLivesView = GUIUtils.getRemaingLivesView(this);
                    _navBarView.addViewOnTheRight(remainingLivesView, -666,
                            -666, 0, 0, false);
                    updateRemainingLives();
                }
            }
        }
    }
    
    /**
     * The legend shows the native attempt count as text, for example "3". It does nothing until
     * updateNavBar has created the view.
     */
    protected void updateRemainingLives() {
        if (remainingLivesView != null) {
            int nbTries = nativeGetRemainingAttempts();
            remainingLivesView.setLegendText(new StringBuilder().append(nbTries).toString());
        }
    }
    

    public void cocos2dxInit(int width, int height) {
    	super.cocos2dxInit(width, height);
        nativeInit(width, height, getJsonStr(), getStateStr(), getImageBasePathStr());
        
        // The nav bar update runs 100 ms after native initialisation rather than immediately.
        mGLView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        updateNavBar();
                    }
                }, 100);
        
        mGLView.postDelayed(
                checkCloseRunnable, 1000);
    }
    
    
    private static native void nativeInit(int width, int height, String jsonStr, String stateStr, String imageBasePath);

    /**
     * This acts only while the answer's controller is open. A positive native result reports a
     * right answer after 250 ms and then finishes. A negative result reports a wrong answer with a
     * popup and finishes at once. Zero does nothing, and the method returns true in every case.
     */
    @Override
    protected boolean checkWin(){
    	if (PlayingManager.getInstance().currentAnswer.controller.isOpened()) {
    		if (nativeGetWin() > 0){
        		mGLView.postDelayed(
    					new Runnable() {
    						@Override
    						public void run() {
    						    PlayingManager.getInstance().currentAnswer.controller.rightAnswer(null, true, false, -1, true);
    							finish();
    						}
    					}, 250);
        	} else if (nativeGetWin() < 0) {
        		PlayingManager.getInstance().currentAnswer.controller.wrongAnswer(PlayingManager.getInstance().engineActivity, 
        				RiddleAnswerController.WrongUserInterfaceType.POPUP_INFO, -1, null);
    
        		finish();
        	}
    	}
    	return true;
    }

}
