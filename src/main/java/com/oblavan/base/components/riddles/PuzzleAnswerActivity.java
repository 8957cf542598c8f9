/*
 * Runs the native picture puzzle for one riddle answer. The image is the first correct answer's
 * object id resolved to a file path, and the description is the controller's description at index
 * 0. Both are passed to nativeInit along with the state and image base path. The parent's
 * checkCloseRunnable is scheduled 1 s later.
 */
package com.oblavan.base.components.riddles;

import android.content.Intent;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.utils.JDPEventLogger;

public class PuzzleAnswerActivity extends Cocos2dAnswerActivity {

    static {
        System.loadLibrary("game");
    }

    public static void launch(RiddleAnswer riddleAnswer) {
        if (!checkCanLaunch()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(PlayingManager.getInstance().engineActivity,PuzzleAnswerActivity.class);
        PlayingManager.getInstance().currentAnswer = riddleAnswer;
        // Logs the answer's toString, not its ID.
        JDPEventLogger.getInstance().addEvent("Start PuzzleAnswer "+riddleAnswer.toString());
        PlayingManager.getInstance().engineActivity.startActivity(intent);
    }


    public void cocos2dxInit(int w, int h) {
        super.cocos2dxInit(w,h);

        // Needs at least one correct answer; an empty list throws IndexOutOfBoundsException here.
        String imageObjectId = PlayingManager.getInstance().currentAnswer.correctAnswers.get(0);
        String imagePath = PlayingManager.getInstance().getFilesDirectory(imageObjectId).getPath();
        String description = PlayingManager.getInstance().currentAnswer.controller.getDescriptionFromIndex(0);
        nativeInit(w, h, imagePath, description, getStateStr(), getImageBasePathStr());

        mGLView.postDelayed(checkCloseRunnable, 1000);
    }


    private static native void nativeInit(int w, int h, String imagePath, String description, String stateStr, String basePath);


}
