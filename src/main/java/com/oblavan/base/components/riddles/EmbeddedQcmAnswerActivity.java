/*
 * Shows a multiple-choice question for the current riddle answer in an EmbeddedQcmView, which
 * fills a full-screen layout. A tapped choice's index goes to the controller's
 * answerStandaloneEmbeddedQCM, followed by isOver. The activity is registered on the EventBus from
 * onCreate to onDestroy. A bus message with the answer-over code closes it, and one with the
 * retry-cancel code exits as if the user quit. The exit button and the back key both go through
 * userActionExit. Unlike the native screens, launch has no checkCanLaunch gate.
 */
package com.oblavan.base.components.riddles;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.oblavan.base.AppManager;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.def.R;
import com.oblavan.furetutils.bus.BusMessageEvent;
import com.oblavan.furetutils.components.EmbeddedQcmView;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmbeddedQcmAnswerActivity extends JDPActivity {

    static String TAG = "QCM";
    FrameLayout container;
    ImageButton exitButton;


    public static void launch(RiddleAnswer riddleAnswer) {
        Intent intent = new Intent();
        intent.setClass(PlayingManager.getInstance().engineActivity,EmbeddedQcmAnswerActivity.class);
        PlayingManager.getInstance().currentAnswer = riddleAnswer;
        JDPEventLogger.getInstance().addEvent("Start EmbeddedQcmAnswer");
        PlayingManager.getInstance().engineActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdp_answerembeddedqcm);
        container = (FrameLayout) findViewById( R.id.jdp_container );
        exitButton = (ImageButton) findViewById( R.id.jdp_exitbutton );
        exitButton.setImageDrawable(getResources().getDrawable(R.drawable.jdp_panoramaexit));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userActionExit();
            }
        });

        // Paired with the unregister in onDestroy, so the bus holds this activity only while it
        // exists.
        EventBus.getDefault().register(this);

        ArrayList<String> choices = PlayingManager.getInstance().currentAnswer.choices;

        String extraStyle = PlayingManager.getInstance().getHtmlEmbeddedQcmStyle()+"\n"+Settings.getInstance().getCustomWebviewEmbeddedFontsStyle();
        File localStorage = Settings.getInstance().getFilesDirectory(PlayingManager.getInstance().currentAnswer.circuitRiddle.circuit);
        String baseUrl = "content://"+AppManager.PACKAGE_BASE+localStorage.getPath()+"/";
        EmbeddedQcmView webView = new EmbeddedQcmView(this, PlayingManager.getInstance().currentAnswer.title, extraStyle, AppManager.getInstance().getDefaultFontFamilyWebView(), Misc.getDensityBitmapDisplayRatioPercent(getResources()), baseUrl, choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which is the index of the tapped choice, passed together with this activity.
                PlayingManager.getInstance().currentAnswer.controller.answerStandaloneEmbeddedQCM(which,EmbeddedQcmAnswerActivity.this);
                PlayingManager.getInstance().currentAnswer.controller.isOver();

            }
        });

        webView.setBackgroundColor(Settings.getInstance().getBackgroundColor(PlayingManager.getInstance().currentAnswer.circuitRiddle.circuit));
        // Width and height of -1 mean MATCH_PARENT, so the web view fills the container.
        container.addView(webView, -1,-1);

    }

    public void userActionExit() {
        PlayingManager.getInstance().userQuitAnswer();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed and treated as an exit. Other keys return false without going through
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            userActionExit();
            return true;
        }
        return false;
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ASYNC delivery runs off the main thread, so the handling is moved to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(final BusMessageEvent event) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (event.code.equals("com.oblavan.base.ANSWER_OVER_INTENT")){
                    // When the answer is over, the screen only closes; it does not report a user
                    // quit.
                    finish();
                } else if (event.code.equals("com.oblavan.base.ANSWER_RETRY_CONFIRM_INTENT")) {
                } else if ( event.code.equals("com.oblavan.base.ANSWER_RETRY_CANCEL_INTENT")) {
                    // Cancelling a retry counts as the user quitting the answer.
                    userActionExit();
                }
            }}
        );
    }

}
