/*
 * Runs the native dynamic-puzzle screen for one riddle answer. The piece object ids come from the
 * circuit controller and are passed to the native side as one "|"-joined string. The native state
 * comes back as JSON, is stored on the controller's state, and its pieces_match, pieces_count and
 * pieces_total decide the result. checkWin reports a right answer by itself once the state has won
 * equal to 1. When the screen is launched with validate set, a check button calls validate, which
 * can also report a wrong answer and refreshes the remaining-lives view. _localFinishPending
 * records that checkWin has scheduled the close.
 */
package com.oblavan.base.components.riddles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.oblavan.base.AppManager;
import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.animation.AnimationHelper;
import com.oblavan.furetutils.components.ImageAndMiddleLegendView;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.GUIUtils;
import com.oblavan.utils.JDPEventLogger;

import org.json.JSONObject;

public class DynPuzzleAnswerActivity extends Cocos2dAnswerActivity {
    static {
        System.loadLibrary("game");
    }

    Button button0, button1;

    /**
     * Comes from the launch extras. When true, the check button and the lives view are added to
     * the nav bar.
     */
    Boolean validate = false;

    public static void launch(RiddleAnswer riddleAnswer, Boolean validate) {
        if (!checkCanLaunch()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(PlayingManager.getInstance().engineActivity,DynPuzzleAnswerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("validate", validate);
        intent.putExtras(bundle);
        PlayingManager.getInstance().currentAnswer = riddleAnswer;
        JDPEventLogger.getInstance().addEvent("Start DynPuzzleAnswer "+riddleAnswer.ID);
        PlayingManager.getInstance().engineActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so any parent setup that runs there already sees the flag.
        Bundle extras = getIntent().getExtras();
        // With no extras, validate stays false.
        if (extras != null) {
            validate = extras.getBoolean("validate");
        }
        super.onCreate(savedInstanceState);
    }

    View validateButton = null;

    @Override
    public void initNavBar(NavBarView navbarView) {
        super.initNavBar(navbarView);

        if (validate) {
            validateButton = navbarView.addImageButton(Settings.getDrawable("jdp_navbarcheck"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Ignores clicks once a close is already scheduled, either by checkWin
                            // here or through the parent's _finishPending.
                            if (!_localFinishPending && ! _finishPending) {
                                // Validates only while the native side reports no result yet.
                                if (Cocos2dAnswerActivity.nativeGetWin() == 0) { //on n'a pas encore gagné
                                    validate();
                                }
                            }
                        }
                    });
                }
            }, false, true, "check");
            // The lives view needs a positive maxAttempts and the setting that allows showing
            // lives.
            if ((PlayingManager.getInstance().currentAnswer.maxAttempts > 0) && ParamsManager.getInstance().SHOW_REMAINING_LIVES_WHEN_POSSIBLE()) {
                remainingLivesView = GUIUtils.getRemaingLivesView(this);
                navbarView.addViewOnTheRight(remainingLivesView, -666, -666, 0, 0, false);
                updateRemainingLives();
            }
        }
    }


    ImageAndMiddleLegendView remainingLivesView = null;

    protected void updateRemainingLives() {
        if (remainingLivesView != null) {
            // The count comes from the controller, which validate updates through right and wrong
            // answers.
            String str = ""+PlayingManager.getInstance().currentAnswer.controller.getRemainingAttempts();
            remainingLivesView.setLegendText(str);
        }
    }


    @Override
    protected String getStateFromGame(boolean empty) {
        // The flag is inverted: asking for a non-empty state requests the complete state from the
        // native side.
        return nativeGetStateBool(!empty);
    }


    @Override
    public void cocos2dxInit(int w, int h) {
        super.cocos2dxInit(w,h);

        // Joins the ids with "|", e.g. "a|b|c".
        String puzzleObjectsList = PlayingManager.getInstance().currentAnswer.circuitRiddle.circuit.controller.getDynPuzzlePieceObjectIds("|");
        nativeInit(w, h, getJsonStr(), getStateStr(), getImageBasePathStr(), puzzleObjectsList);

        mGLView.postDelayed(checkCloseRunnable, 1000);
    }


    boolean _localFinishPending = false;

    @Override
    protected boolean checkWin() {

        if (PlayingManager.getInstance().currentAnswer.controller.isOpened()) {
            String newState = getStateFromGame(false);
            // Written to the controller before parsing, so the latest state is kept even when
            // parsing fails.
            PlayingManager.getInstance().currentAnswer.controller.state = newState;
            if (PlayingManager.getInstance().currentAnswer.controller.state != null) {
                try {
                    JSONObject jsonObject = new JSONObject(PlayingManager.getInstance().currentAnswer.controller.state);
                    // If won is missing or is not 1, nothing is reported.
                    if (jsonObject.has("won")) {
                        int x = jsonObject.getInt("won");
                        if (x == 1) {
                            int match = jsonObject.getInt("pieces_match");
                            int count = jsonObject.getInt("pieces_count");
                            int total = jsonObject.getInt("pieces_total");

                            // E.g. match 8, count 8, total 8 gives a right answer with -1. Match
                            // 5, count 5, total 8 gives a right answer with 2. Match 4, count 5
                            // reports nothing here.
                            if (match>=count) {
                                // Set before the delayed post, so the check button ignores clicks
                                // during the delay.
                                _localFinishPending = true;
                                if (count >= total) {
                                    // The delay is given in seconds and converted to ms, e.g. 1.5
                                    // becomes 1500.
                                    mGLView.postDelayed(new Runnable() { public void run() {
                                        PlayingManager.getInstance().currentAnswer.controller.rightAnswer(null, true, false, -1, true);
                                        finish();
                                    }}, (long)(AppManager.IMD_WIN_POPUP_DELAY*1000));
                                } else {
                                    mGLView.postDelayed(new Runnable() { public void run() {
                                        PlayingManager.getInstance().currentAnswer.controller.rightAnswer(null, true, false, 2, true);
                                        finish();
                                    }}, (long)(AppManager.IMD_WIN_POPUP_DELAY*1000));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // Returns true in every case. Any JSON error, such as a missing key, is swallowed and
        // reports nothing.
        return true;
    }

    /**
     * Applies the same match, count and total rule as checkWin, without the won or isOpened
     * checks. Fewer matches than pieces placed gives a wrong-answer popup. It does not close the
     * screen itself.
     */
    public void validate() {
        String newState = getStateFromGame(false);
        PlayingManager.getInstance().currentAnswer.controller.state = newState;
        try {
            JSONObject jsonObject = new JSONObject(PlayingManager.getInstance().currentAnswer.controller.state);
            int count = jsonObject.getInt("pieces_count");
            int match = jsonObject.getInt("pieces_match");
            int total = jsonObject.getInt("pieces_total");

            if (match>=count) {
                if (count >= total) {
                    PlayingManager.getInstance().currentAnswer.controller.rightAnswer(this, true, false, -1, true);
                } else {
                    PlayingManager.getInstance().currentAnswer.controller.rightAnswer(this, true, false, 2, true);
                }
            }
            else {
                PlayingManager.getInstance().currentAnswer.controller.wrongAnswer(this, RiddleAnswerController.WrongUserInterfaceType.POPUP_INFO, -1, null);
            }
            // Refreshes the lives after either outcome. It is skipped when parsing throws.
            updateRemainingLives();
        } catch (Exception e) {
        }
    }


    @Override
    protected void warnIdle() {
        // Converts 8 dip to pixels for the highlight radius around the check button.
        int radius = MeasureUtils.dipToPixel(8);
        AnimationHelper.highlightView(validateButton, radius, 3);
    }

    private static native void nativeInit(int w, int h, String jsonStr, String stateStr, String basePath, String puzzleObjectIds);
    private static native String nativeGetStateBool(boolean complete);

}
