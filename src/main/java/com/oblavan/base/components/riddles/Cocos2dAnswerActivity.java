/*
 * Runs an answer as a native cocos2d-x game and links it to the riddle's answer controller by
 * polling the native side from runnables posted on the GL view. checkPopup shows text the game
 * asks for and acknowledges it through nativePopupOver, checkIdle watches the idle duration, and
 * checkClose waits for the game's end and reports a win or a loss. updateGameState copies the
 * saved state and failed attempts back into the current answer. finish runs it once, then stops
 * the pollers, ends the native game and finishes 100 ms later. An ANSWER_OVER_INTENT broadcast for
 * this answer's ID, or the back key, also ends the activity.
 */
package com.oblavan.base.components.riddles;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.furetutils.ExtendedActivity;
import com.oblavan.furetutils.FuretMisc;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.Debug;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Cocos2dAnswerActivity extends Cocos2dxActivity implements ExtendedActivity.JDPUserActions
{
	protected Cocos2dxGLSurfaceView mGLView;
	static { System.loadLibrary("game"); }
	
	/**
	 * Each poller is kept in a field so that onDestroy and finish can remove it from the GL view's
	 * queue.
	 */
	protected Runnable checkCloseRunnable = new Runnable() {
		public void run() {
			checkClose();
		}
	};
	protected Runnable checkPopupRunnable = new Runnable() {
		public void run() {
			checkPopup();
		}
	};

	protected Runnable checkIdleRunnable = new Runnable() {
		public void run() {
			checkIdle();
		}
	};

	public void userActionExit()
	{
		PlayingManager.getInstance().userQuitAnswer();
		finish();
	}

	/**
	 * When the CPU check fails, this shows a warning on the engine activity and quits the answer;
	 * callers should launch only on true.
	 */
	public static boolean checkCanLaunch()
	{
		if (!canLaunch())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(PlayingManager.getInstance().engineActivity);
			builder.setTitle("");
			builder.setMessage(Settings.getString("jdp_WarningRAHardware"));
		
			builder.setPositiveButton(Settings.getString("jdp_OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();

			PlayingManager.getInstance().userQuitAnswer();
			
			return false;
		}
		return true;
	}
	
	protected static boolean canLaunch()
	{
		// ARM detection
		return FuretMisc.isCpuArm();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		registerReceiver();
		super.setPackageName(getApplication().getPackageName());
		setContentView(Settings.getLayoutId("jdp_fullcocos2dx"));
		mGLView = (Cocos2dxGLSurfaceView) findViewById(Settings.getResourceId("cocos2dx_gl_surfaceview"));
		mGLView.setCocos2dxStarter(this);
		mGLView.setTextField((Cocos2dxEditText) findViewById(Settings.getResourceId("cocos2dx_textfield")));
		
		// Popup and idle polling start one second after creation and then reschedule themselves
		// every 500 ms.
		mGLView.postDelayed(checkPopupRunnable, 1000);
		mGLView.postDelayed(checkIdleRunnable, 1000);
	}
	
	@Override
	protected void registerReceiver()
	{
		super.registerReceiver();
		// From API level O up, the receiver is registered with RECEIVER_NOT_EXPORTED.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
			this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.ANSWER_OVER_INTENT"), Context.RECEIVER_NOT_EXPORTED);
		else
			this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.ANSWER_OVER_INTENT"));
	}

	@Override
	public void initNavBar(NavBarView navBar)
	{
		super.initNavBar(navBar);
		Settings.initEngineNavBar(navBar);
		navBar.hideMenuButton();
		updateNavbarAnswerHelpButton(navBar);
	}

	@Override
	public void cocos2dxInit(final int w, final int h)
	{
		super.cocos2dxInit(w, h);
		Debug.log("JDP_COCOS2DX", "cocos2dxInit w="+w+" h="+h);
	}

	/**
	 * Removes the last 9 characters, the length of "dummy.txt", leaving the directory prefix that
	 * getFilesDirectory built.
	 */
	protected String getImageBasePathStr()
	{
		String tmp = PlayingManager.getInstance().getFilesDirectory("dummy.txt").getPath();
		return tmp.substring(0, tmp.length() - 9);
	}

	/**
	 * Never null: a missing saved state is passed on as an empty string.
	 */
	protected String getStateStr()
	{
		String res = PlayingManager.getInstance().currentAnswer.controller.state;
		if (res == null) res = "";
		return res;
	}

	protected String getJsonStr()
	{
		return PlayingManager.getInstance().currentAnswer.correctAnswers.get(0);
	}
	
	protected static native String nativeGetPopupTxt();
	protected static native void nativePopupOver(int choice);
	protected static native int nativeGetRemainingAttempts();
	protected static native int nativeGetMaxFails();
	protected static native int nativeGetWin();
	protected static native int nativeGetFailedAttempts();

	private static native int nativeOverRemaining();
	private static native void nativeEnd();
	private static native String nativeGetState();
	private static native int nativeSaveImage(String name);
	private static native int nativeGetIdleDuration();

    @Override
    protected void onPause()
    {
        super.onPause();
        mGLView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mGLView.onResume();
    }
    
    @Override
    protected void onDestroy()
    {
    	// The receiver and pollers are removed before super.onDestroy, so no poll or broadcast
    	// reaches a destroyed activity.
    	unregisterReceiver(receiver);
    	mGLView.removeCallbacks(checkCloseRunnable);
    	mGLView.removeCallbacks(checkPopupRunnable);
	    mGLView.removeCallbacks(checkIdleRunnable);
    	super.onDestroy();
    }

	/**
	 * Acts only while the answer is open: a positive native result records a right answer, a
	 * negative one a wrong answer with a retry popup, and zero records nothing. False is returned
	 * on every path, so checkClose always finishes afterwards.
	 */
	protected boolean checkWin()
	{
		if (PlayingManager.getInstance().currentAnswer.controller.isOpened())
		{
			if (nativeGetWin() > 0)
			{
				PlayingManager.getInstance().currentAnswer.controller.rightAnswer(true, false, -1);				
			}
			else if (nativeGetWin() < 0)
				PlayingManager.getInstance().currentAnswer.controller.wrongAnswer(null, RiddleAnswerController.WrongUserInterfaceType.POPUP_RETRY, -1, null);				

			return false;		// no popup to show, answer over
		}
		else
			return false;
	}
	
	protected void warnIdle()
	{
	}
	
	boolean _finishPending = false;
	/**
	 * fromAutosave is not used here; the state always comes from the native game.
	 */
	protected String getStateFromGame(boolean fromAutosave)
	{
		return nativeGetState();
	}
	
	@Override
	public void finish()
	{
		// finish can be reached from checkClose, the broadcast and the back key; the flag turns
		// every call after the first into a no-op.
		if (_finishPending)
			return;
		mGLView.ending = true;
		
		_finishPending = true;
		
		updateGameState();

		mGLView.removeCallbacks(checkCloseRunnable);
		mGLView.removeCallbacks(checkPopupRunnable);
	    mGLView.removeCallbacks(checkIdleRunnable);
		// The native game is ended first, and the activity itself finishes 100 ms later on the GL
		// view's queue.
		nativeEnd();
		mGLView.postDelayed(new Runnable() {
			public void run() {
				Cocos2dAnswerActivity.super.finish();
			}
		}, 100);
	}
	
	protected int lastIdleDuration = 0; 
	/**
	 * Warns once each time the idle duration crosses 3,000,000. Example: last 2,900,000 and now
	 * 3,100,000 calls warnIdle and records 3,100,000, so 3,600,000 on the next poll does not warn
	 * again. A value below the last one counts as a restart and resets it to 0.
	 */
	protected void checkIdle()
	{
		int curIdleDuration = nativeGetIdleDuration();
		if (curIdleDuration < 0) return; // negative idle duration: stop polling

		// detect restart
		if (curIdleDuration < lastIdleDuration)
			lastIdleDuration = 0;
		
		if (lastIdleDuration < 3 * 1000 * 1000 && curIdleDuration > 3 * 1000 * 1000)
		{
			lastIdleDuration = curIdleDuration;
			warnIdle();
		}
		mGLView.postDelayed(checkIdleRunnable, 500);
	}

	/**
	 * An empty text means nothing to show. "NULL" stops polling for good, since it returns before
	 * rescheduling, and "EMPTY" is acknowledged at once. Any other text is shown in a dialog that
	 * closes only through OK, and polling keeps running while it is open.
	 */
	protected void checkPopup()
	{
		String popup = nativeGetPopupTxt();
		if (popup.length() > 0)
		{
			// pop détecté
			if (popup.equals("NULL"))
			{
				// arrêt de la surveillance des pop-ups
				return;
			}
			else if (popup.equals("EMPTY"))
			{
				// pas de pop-up à afficher, on répond directement au jeu
				popupOver();
			}
			else
			{
				// afficher la pop-up ; plus tard, quand le joueur appuie sur OK, ca appelle le nativePopupOver(0) à ce moment là!
				AlertDialog ad = PopupManager.getInstance().info(this, "", popup,
						null, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								popupOver();
							}
						});
				ad.setCancelable(false);
			}
		}

		mGLView.postDelayed(checkPopupRunnable, 500);
	}
	
	// quand le jeu attends une réponse à une pop-up, il fait nativeGeTPopupTxt et attends jusqu'à ce que la réponse soit donnée
	protected void popupOver()
	{
		nativePopupOver(0);
	}
	
	protected void updateGameState()
	{
		PlayingManager.getInstance().currentAnswer.controller.state =  getStateFromGame(true);
		PlayingManager.getInstance().currentAnswer.controller.insideAttempts = nativeGetFailedAttempts();
	}
	
	/**
	 * Reschedules itself after remaining / 1000 ms (for example 250000 gives 250 ms) until the
	 * native side reports 0 or less, then saves the game state and ends the answer.
	 */
	protected void checkClose()
	{
		int remaining = nativeOverRemaining();
		if (remaining <= 0)
		{
			updateGameState();
			
			// do not display popup if the answer was OK or KO
			if (!checkWin())
				finish();
		}
		else
			mGLView.postDelayed(checkCloseRunnable, (long)((float)remaining / (float)1000));
	}
	
	@Override
	public void event(String event, Intent intent)
	{
		// Only a broadcast carrying this answer's ID in paramInt0 finishes the activity; other
		// events go to the superclass.
		if (event.equals("com.oblavan.base.ANSWER_OVER_INTENT"))
		{
			if (intent.getExtras() != null) 
				if (intent.getExtras().getInt("paramInt0") == PlayingManager.getInstance().currentAnswer.ID)
				{
					finish();
				}
		}
		else
			super.event(event, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back quits the answer through userActionExit and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			userActionExit();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks the game to write an image under localName in the files directory, decodes it at the
	 * device density, deletes the file and returns the bitmap. Returns null if the native call
	 * fails or no file was written.
	 */
	public Bitmap saveImage(String localName)
	{
		if (nativeSaveImage(localName) > 0)
		{
			String path = PlayingManager.getInstance().getFilesDirectory(localName).getPath();
			File infile = new File(path);
			if (infile.exists())
			{
				BitmapFactory.Options bfopt = new BitmapFactory.Options();
				bfopt.inDensity = MeasureUtils.densityDpi();
				Bitmap res = BitmapFactory.decodeFile(path, bfopt);
				infile.delete();
				return res;
			}
		}
		return null;
	}
}
