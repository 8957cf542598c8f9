/*
 * Runs the native dot-linking game for one riddle answer, polls the native win result in checkWin
 * and can show the remaining attempts in the nav bar. launch stores the answer in PlayingManager's
 * shared currentAnswer. initNavBar keeps the nav bar. cocos2dxInit starts the native game, then
 * schedules updateNavBar after 100 ms and the parent's checkCloseRunnable after 1 s. The lives
 * view is added only when the native side reports a non-negative attempts count. It is refreshed
 * after each popup closes.
 */
package com.oblavan.base.components.riddles;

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

public class DotLinkingGameAnswerActivity extends Cocos2dAnswerActivity {

    static {
        System.loadLibrary("game");
    }

    Button button0, button1;

    public static void launch(RiddleAnswer riddleAnswer) {
        if (!checkCanLaunch()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(PlayingManager.getInstance().engineActivity,DotLinkingGameAnswerActivity.class);
        PlayingManager.getInstance().currentAnswer = riddleAnswer;
        JDPEventLogger.getInstance().addEvent("Start DotLinkingGameAnswer "+riddleAnswer.ID);
        PlayingManager.getInstance().engineActivity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void popupOver() {
        super.popupOver();
        // Refreshes the count after a popup so it reflects the attempt that was just judged.
        updateRemainingLives();
    }


    public void cocos2dxInit(final int w, final int h) {
        super.cocos2dxInit(w,h);
        nativeInit(w, h, getJsonStr(), getStateStr(), getImageBasePathStr());
        // Posted on the GL view, so the nav bar is updated 100 ms later on the UI thread, after
        // nativeInit has returned.
        mGLView.postDelayed(new Runnable() { public void run() { updateNavBar(); }}, 100);
        mGLView.postDelayed(checkCloseRunnable, 1000);
    }

    @Override
    protected boolean checkWin() {
        // Acts only while the controller reports the answer as open.
        if (PlayingManager.getInstance().currentAnswer.controller.isOpened()) {
            // A positive native result is a win: after 250 ms the answer is reported right and the
            // screen closes. A negative result is a loss: the wrong-answer popup is shown and the
            // screen closes at once. Zero does nothing.
            if (nativeGetWin() > 0) {
                mGLView.postDelayed(new Runnable() { public void run() {
                    PlayingManager.getInstance().currentAnswer.controller.rightAnswer(null, true, false, -1, true);
                    finish();
                }}, 250);
            }
            else if (nativeGetWin() < 0) {
                PlayingManager.getInstance().currentAnswer.controller.wrongAnswer(PlayingManager.getInstance().engineActivity, RiddleAnswerController.WrongUserInterfaceType.POPUP_INFO, -1, null);
                finish();
            }
        }
        // Returns true whatever the outcome.
        return true;
    }


    /**
     * Null until initNavBar runs, and until then updateNavBar does nothing.
     */
    NavBarView _navBarView = null;
    ImageAndMiddleLegendView remainingLivesView = null;

    @Override
    public void initNavBar(NavBarView navbarView) {
        super.initNavBar(navbarView);
        _navBarView = navbarView;
    }

    protected void updateNavBar() {
        if ((_navBarView != null) && ParamsManager.getInstance().SHOW_REMAINING_LIVES_WHEN_POSSIBLE()) {
            int remainingLives = nativeGetRemainingAttempts();
            // A negative count, e.g. -1, adds no view, so remainingLivesView stays null and
            // updateRemainingLives does nothing.
            if (remainingLives>=0) {
                remainingLivesView = GUIUtils.getRemaingLivesView(this);
                _navBarView.addViewOnTheRight(remainingLivesView, -666, -666,0, 0, false);
                updateRemainingLives();
            }
        }
    }

    protected void updateRemainingLives() {
        if (remainingLivesView != null) {
            // E.g. 3 remaining attempts shows the text "3".
            String str = ""+nativeGetRemainingAttempts();
            remainingLivesView.setLegendText(str);
        }
    }

    private static native void nativeInit(int w, int h, String jsonStr, String stateStr, String basePath);
}
