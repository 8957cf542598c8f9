/*
 * Runs the native colouring screen for one riddle answer and adds two nav bar buttons. One button
 * marks the answer right and closes the screen. The other asks for write-storage permission and,
 * once granted, copies the drawing into the picture library. launch stores the answer in
 * PlayingManager's shared currentAnswer before starting the activity, and both buttons read it
 * from there later.
 */
package com.oblavan.base.components.riddles;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.system.PermissionsManager;
import com.oblavan.base.system.PermissionsResultInterface;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;

public class ColouringAnswerActivity extends Cocos2dAnswerActivity implements PermissionsResultInterface {

    static {
        // Runs once when the class is initialised, so the library is loaded before nativeInit can
        // be called.
        System.loadLibrary("game");
    }

    public static void launch(RiddleAnswer riddleAnswer) {
        // When the parent's check fails, nothing is stored, logged or started.
        if (!checkCanLaunch()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(PlayingManager.getInstance().engineActivity,ColouringAnswerActivity.class);
        // Stored before startActivity because the new activity reads the answer from here rather
        // than from the intent.
        PlayingManager.getInstance().currentAnswer = riddleAnswer;
        JDPEventLogger.getInstance().addEvent("Start ColouringAnswer "+riddleAnswer.ID);
        PlayingManager.getInstance().engineActivity.startActivity(intent);
    }

    @Override
    public void initNavBar(NavBarView navbarView) {
        super.initNavBar(navbarView);

        navbarView.addImageButton(Settings.getDrawable("jdp_navbardrawingok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() { public void run() {
                    // Reports the answer as right through its controller, then closes this screen.
                    PlayingManager.getInstance().currentAnswer.controller.rightAnswer(true, false, -1);
                    finish();
                }});
            }
        }, false, false, "drawingcheck");

        navbarView.addImageButton(Settings.getDrawable("jdp_navbardrawingsave"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() { public void run() {
                    saveAction();
                }});
            }
        }, false, false, "drawingsave");

    }

    protected void saveAction() {
        // Nothing is saved here; saving waits for permissionResult, which receives the outcome
        // through this activity.
        permissionsManager.requestWriteExternalStoratePermission(PermissionsManager.COLOURING_PERMISSION_CODE, this);
    }

    @Override
    public void permissionResult(int requestCode, boolean granted) {
        // Other request codes and denied results are ignored, so nothing is saved for them.
        if (requestCode == PermissionsManager.COLOURING_PERMISSION_CODE) {
            if (granted) {
                savveActionOK();
            }
        }
    }

    protected void savveActionOK() {
        // A null bitmap means nothing was produced, and the library step is skipped.
        Bitmap bmp = saveImage("tmpimage.png");
        if (bmp != null) {
            Misc.savePictureToLibrary(this, bmp, "", true);
            // Frees the pixels once the library copy is made, so bmp must not be used after this.
            bmp.recycle();
        }
    }


    @Override
    public void cocos2dxInit(int w, int h) {
        super.cocos2dxInit(w,h);
        // The parent's init runs first so the JSON, state and base path strings are ready to pass
        // to the native side.
        nativeInit(w, h, getJsonStr(), getStateStr(), getImageBasePathStr());
    }

    private static native void nativeInit(int w, int h, String jsonStr, String stateStr, String basePath);

}
