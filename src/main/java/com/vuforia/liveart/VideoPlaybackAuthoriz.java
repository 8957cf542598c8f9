/*
 * Shows a black full-screen gate that asks for camera permission before video playback starts. It
 * reads the "validate" and "withoutAR" flags from its launch intent. On a grant for the camera
 * request code, it waits 250 ms, starts VideoPlayback from the engine activity with the same
 * flags, and finishes. A denial, any other request code, or a back press reports a user quit to
 * PlayingManager and finishes instead. This activity is passed to PermissionsManager as the
 * receiver of permissionResult.
 */
package com.vuforia.liveart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.system.PermissionsManager;
import com.oblavan.base.system.PermissionsResultInterface;
import com.oblavan.furetutils.ExtendedActivity;
import com.oblavan.utils.JDPEventLogger;

public class VideoPlaybackAuthoriz extends Activity implements PermissionsResultInterface, ExtendedActivity.JDPUserActions
{
	/**
	 * Both defaults are overwritten in onCreate, where a missing key reads as false.
	 */
	protected boolean validate = true;
    protected boolean withoutAR = false;

    public PermissionsManager permissionsManager = new PermissionsManager(this);

    private Runnable initRunnable = new Runnable()
    {
        @Override public void run()
        {
            goOnAfterPermission();
        }
    };

	@Override public void userActionExit() {
		PlayingManager.getInstance().userQuitAnswer();
		finish();
	}
	
	@Override public void onBackPressed()
	{
		userActionExit();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // These flags are carried unchanged into VideoPlayback by goOnAfterPermission.
        Bundle e = this.getIntent().getExtras();
        this.validate = e.getBoolean("validate");
        this.withoutAR = e.getBoolean("withoutAR");

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View view = new View(this);
        view.setBackgroundColor(Color.BLACK);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        setContentView(view);

        // Its outcome is handled in permissionResult.
        permissionsManager.requestCameraPermission(PermissionsManager.CAMERA_VUFORIA_PERMISSION_CODE, this);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void proceed(){
        // The handler uses the calling thread's looper, so the launch runs there after the
        // permission callback has returned.
        Handler mainHandler = new Handler();
        mainHandler.postDelayed(initRunnable, 250);
    }


	@Override
	public void permissionResult(int requestCode, boolean permissionGranted) {

        // Only a granted camera request proceeds; every other outcome exits.
        if (requestCode == PermissionsManager.CAMERA_VUFORIA_PERMISSION_CODE) {
            if (permissionGranted) {
                proceed();
            } else {
                userActionExit();
            }
        }
        else{
            userActionExit();
        }

	}

    protected void goOnAfterPermission() {
        // Launch the video playback activity:
        Intent i = new Intent();
        // The intent uses the engine activity as its context, so the launch does not depend on
        // this gate, which finishes right after.
        i.setClass(PlayingManager.getInstance().engineActivity, VideoPlayback.class);

        Bundle b = new Bundle();
        b.putBoolean("validate", validate);
        b.putBoolean("withoutAR", withoutAR);
        i.putExtras(b);

        JDPEventLogger.getInstance().addEvent("Start VideoPlayback");
        PlayingManager.getInstance().engineActivity.startActivity(i);
        // Finishing removes the gate, so backing out of VideoPlayback does not return to it.
        finish();
    }

}
