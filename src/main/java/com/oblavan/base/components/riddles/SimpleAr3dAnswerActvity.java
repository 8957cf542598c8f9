/*
 * Shows an augmented-reality answer screen for the riddle answer that launch stores in
 * PlayingManager's currentAnswer. onCreate shows a black placeholder first. It then builds the
 * real screen at once if the engine activity already holds camera permission; otherwise it asks
 * for permission and builds the screen 250 ms after a grant arrives through permissionResult.
 * goOnAfterPermission places a MilleBornesFragment or an Ar2dFragment, and onAttachFragment gives
 * that fragment a listener that feeds onGameEnd. The screen closes through the exit button, back
 * press, a denial, a game end code or an EventBus message.
 */
package com.oblavan.base.components.riddles;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.system.PermissionsManager;
import com.oblavan.base.system.PermissionsResultInterface;
import com.oblavan.def.R;
import com.oblavan.framework.millebornes.Ar2dFragment;
import com.oblavan.framework.millebornes.MilleBornesFragment;
import com.oblavan.furetutils.ExtendedActivity;
import com.oblavan.furetutils.bus.BusMessageEvent;
import com.oblavan.utils.JDPEventLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimpleAr3dAnswerActvity extends AppCompatActivity implements PermissionsResultInterface, ExtendedActivity.JDPUserActions {


    @Override
    public void userActionExit() {
        PlayingManager.getInstance().userQuitAnswer();
        finish();
    }

    @Override
    public void onBackPressed() {
        userActionExit();
    }

    protected static String MILLEBORNES_EXIT_CODE = "MilleBornesExit";

    /**
     * The answer reaches the new activity through PlayingManager.currentAnswer, not the intent, so
     * it is set before startActivity; engineActivity must already be set, since it starts the
     * intent.
     */
    public static void launch(RiddleAnswer riddleAnswer) {
        Intent intent = new Intent();
        intent.setClass(PlayingManager.getInstance().engineActivity, SimpleAr3dAnswerActvity.class);
        Bundle extras = new Bundle();
        intent.putExtras(extras);
        PlayingManager.getInstance().currentAnswer = riddleAnswer;
        JDPEventLogger.getInstance().addEvent("Start SimpleAR3d");
        PlayingManager.getInstance().engineActivity.startActivity(intent);
    }

    public PermissionsManager permissionsManager = new PermissionsManager(this);
    MilleBornesFragment sceneformFragment;
    Ar2dFragment ar2dFragment;
    ImageButton exitButton;

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Window features must be requested before any content view is set, so this precedes the
        // first setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Placeholder shown while permission is pending; goOnAfterPermission replaces it with the
        // real layout.
        View v = new View(this);
        v.setBackgroundColor(Color.BLACK);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(layoutParams);

        setContentView(v);

        // The check uses the engine activity's PermissionsManager, while a request goes through
        // this activity's own, with this activity passed as the listener for permissionResult.
        if (PlayingManager.getInstance().engineActivity.permissionsManager.hasAlreadyCameraPermission()) {
            goOnAfterPermission();
        } else {
            permissionsManager.requestCameraPermission(PermissionsManager.CAMERA_VUFORIA_PERMISSION_CODE, this);
        }
        EventBus.getDefault().register(this);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) // here we handle the permission results
    {
        // The fragment's own requests get their results through the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Defers goOnAfterPermission by 250 ms through initRunnable; a Handler built this way posts to
     * the calling thread's looper.
     */
    protected void proceed() {
        Handler handler = new Handler();
        handler.postDelayed(initRunnable, 250);
    }

    @Override
    public void permissionResult(int requestCode, boolean granted) {
        // Only a grant for CAMERA_VUFORIA_PERMISSION_CODE goes on; a denial or any other request
        // code quits.
        if (requestCode == PermissionsManager.CAMERA_VUFORIA_PERMISSION_CODE) {
            if (granted) proceed();
            else userActionExit();
        } else userActionExit();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // The identity checks match the fields assigned in goOnAfterPermission before the
        // transaction commits, so only fragments this activity created get a listener, which
        // forwards end codes and hides the exit button near the end.
        if (fragment == sceneformFragment) {
            sceneformFragment.setOnGameEndListener(new MilleBornesFragment.OnGameEndListener() {
                @Override
                public void onGameEnd(int code) {
                    SimpleAr3dAnswerActvity.this.onGameEnd(code);
                }

                @Override
                public void onGameIsAboutToEnd() {
                    SimpleAr3dAnswerActvity.this.exitButton.setVisibility(View.GONE);
                }

            });
        } else if (fragment == ar2dFragment) {
            ar2dFragment.setOnGameEndListener(new Ar2dFragment.OnGameEndListener() {
                @Override
                public void onGameEnd(int code) {
                    SimpleAr3dAnswerActvity.this.onGameEnd(code);
                }

                @Override
                public void onGameIsAboutToEnd() {
                    SimpleAr3dAnswerActvity.this.exitButton.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Code 1 reports a right answer to the controller before closing; code 0 quits as the user
     * would; any other code leaves the screen open.
     */
    protected void onGameEnd(int code) {
        if (code == 1) {
            PlayingManager.getInstance().currentAnswer.controller.rightAnswer(null, true, false, -1, true);
            finish();
        } else if (code == 0) userActionExit();
    }

    protected void goOnAfterPermission() {
        setContentView(R.layout.jdp_simplear3d);

        exitButton = findViewById(R.id.jdp_simplear3dexitbutton);
        Drawable returnCursorDrawable = getResources().getDrawable(R.drawable.jdp_panoramaexit);
        exitButton.setImageDrawable(returnCursorDrawable);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleAr3dAnswerActvity.this.userActionExit();
            }
        });

        // 3D scene when the device supports it, 2D fallback otherwise
        if (MilleBornesFragment.checkIsSupportedDevice(this) == null) {
            sceneformFragment = new MilleBornesFragment();
            Bundle extras = new Bundle();
            extras.putString("modelUriString", PlayingManager.getInstance().currentAnswer.controller.getModelUri().toString());
            sceneformFragment.setArguments(extras);
            // commitAllowingStateLoss does not throw when the activity state is already saved,
            // which the delayed runnable path can meet.
            getSupportFragmentManager().beginTransaction().replace(R.id.ux_fragment, sceneformFragment).commitAllowingStateLoss();
        } else {
            ar2dFragment = new Ar2dFragment();
            Bundle extras = new Bundle();
            extras.putString("modelUriString", PlayingManager.getInstance().currentAnswer.controller.getModelFallbackUri().toString());
            ar2dFragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().replace(R.id.ux_fragment, ar2dFragment).commitAllowingStateLoss();
        }
    }

    /**
     * EventBus delivers this on a background thread, so the check and finish are posted to the UI
     * thread; this close skips telling PlayingManager of a quit.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(final BusMessageEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.code.equals("com.oblavan.base.ANSWER_OVER_INTENT"))
                    finish();
            }
        });
    }

    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            goOnAfterPermission();
        }
    };

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Framework fragments get no listener; only support-library fragments are handled, in the
     * other overload.
     */
    @Override
    public void onAttachFragment(android.app.Fragment fragment) {}

}
