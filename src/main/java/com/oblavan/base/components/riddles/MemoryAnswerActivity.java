/*
 * Runs the native memory game for one riddle answer, after the parent's launch check. The answer
 * is stored in PlayingManager's shared currentAnswer. cocos2dxInit passes the size and the JSON,
 * state and image base path strings to the native side, then schedules the parent's
 * checkCloseRunnable 1 s later.
 */
package com.oblavan.base.components.riddles;

import android.content.Intent;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.utils.JDPEventLogger;

public class MemoryAnswerActivity extends Cocos2dAnswerActivity {

    static {
        // Loaded once when the class is initialised, before nativeInit is used.
        System.loadLibrary("game");
    }

    public static void launch(RiddleAnswer riddleAnswer) {
        if (!checkCanLaunch()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(PlayingManager.getInstance().engineActivity,MemoryAnswerActivity.class);
        PlayingManager.getInstance().currentAnswer = riddleAnswer;
        JDPEventLogger.getInstance().addEvent("Start MemoryAnswer "+riddleAnswer.ID);
        PlayingManager.getInstance().engineActivity.startActivity(intent);
    }


    public void cocos2dxInit(int w, int h) {
        super.cocos2dxInit(w,h);
        nativeInit(w, h, getJsonStr(), getStateStr(), getImageBasePathStr());
        mGLView.postDelayed(checkCloseRunnable, 1000);
    }


    private static native void nativeInit(int w, int h, String jsonStr, String stateStr, String basePath);

}
