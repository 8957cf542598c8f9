package com.oblavan.furetutils.components.popupbravo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.oblavan.furetutils.CircuitFileManager;
import com.oblavan.furetutils.CircuitSounds;

import java.io.File;

/**
 * The Class PopupBravoManager handles PopupBravo-related actions.<br/>
 * This class is a singleton that should be called like this :<br/><br/><code>
 * PopupBravoManager.getInstance().methodName();</code>
 */
public class PopupBravoManager {
	private static final PopupBravoManager INSTANCE = new PopupBravoManager();

	private PopupBravoManager() {}
	
	public static PopupBravoManager getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Check if the message is for {@link PopupBravoView} advanced message.
	 * The popup text for a bravo advanced message starts as follow :
	 * 
	 * <ul>
	 *   <li>vibrate_on</li>
	 *   <li>vibrate_off</li>
	 * </ul>
	 * 
	 * @param popupMsg the popup message
	 * @return true if the popup message is a bravo advanced message
	 */
	public boolean isAdvancedBravoWrongPopupMsg(String popupMsg)
	{
		if(popupMsg == null)
			return false;
		else
			return popupMsg.startsWith("vibrate_on") || popupMsg.startsWith("vibrate_off");//TODO: create constant for comparisons
	}
	
	/**
	 * Display a popup for the given message.<br/>
	 * If the message is an advanced bravo message (see {@link #isAdvancedBravoWrongPopupMsg(String)}), it is split with "|" :
	 * <ul>
	 *   <li>"vibrate_on" makes the device vibrate</li>
	 *   <li>part 2, if not empty, is a sound played in parallel</li>
	 *   <li>if there are at least two parts, a full screen {@link PopupBravoView} is shown in a dialog
	 *   built from the files of the parts; the listener is called when it is clicked or its video ends</li>
	 *   <li>otherwise the listener is called after 500 ms and null is returned</li>
	 * </ul>
	 * Any other message is shown in a simple alert dialog with one button.
	 * 
	 * @param activity current activity
	 * @param circuitContentDir the circuit folder
	 * @param popupMsg the popup message
	 * @param buttonText the button text of the simple alert dialog
	 * @param listener current {@link DialogInterface.OnClickListener}
	 * @return the dialog, or null if no dialog was shown
	 */
	@SuppressWarnings("deprecation")
	public Dialog advancedBravoWrongPopupMsg(final Activity activity, File circuitContentDir, final String popupMsg, String buttonText, final DialogInterface.OnClickListener listener)
	{
		CircuitFileManager circuitFileManager = new CircuitFileManager(circuitContentDir);

		if(isAdvancedBravoWrongPopupMsg(popupMsg) )
		{
			if(popupMsg.startsWith("vibrate_on"))
			{
				Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(500);
			}
			
			// Split on a literal pipe, so parts[0] still holds the vibrate_on/vibrate_off prefix;
			// a message without any pipe gives one part and takes the delayed-callback branch.
			String[] parts = popupMsg.split("\\|");
			
			MediaPlayer mp = null;
			// Part 2 is the sound; an empty part 2, as in "vibrate_on|x||", plays nothing and mp
			// stays null.
			if(parts.length >= 3)
			{
				String bravoComponent = parts[2];
				if(bravoComponent.length() > 0)
				{
					mp = CircuitSounds.playParallelSound(circuitFileManager, bravoComponent, false);
				}
			}

			if(parts.length >= 2)
			{
				// popup bravo
				final Dialog popupBravo = new Dialog(activity);
				// The whole parts array is passed, so the view indexes files by the same positions
				// as the message parts (1 foreground image, 3 background image, 4 video).
				final PopupBravoView popupBravoView = new PopupBravoView(activity, circuitFileManager.convertStringComponentsToFiles(parts), new PopupBravoView.VideoEndListener()
				{
					@Override
					public void videoEnded()
					{
						CircuitSounds.stopSound(finalMP, true);
						listener.onClick(popupBravo, 0);
					}
					
					// The anonymous class cannot reach the non-final local mp, so init copies it
					// into a field before the listener is used.
					private MediaPlayer finalMP;
					
					public PopupBravoView.VideoEndListener init(MediaPlayer mp)
					{
						finalMP = mp;
						return this;
					}
				}.init(mp));
				popupBravo.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Not cancelable, so the only ways out are a click or the video end; both stop the
				// sound and call the listener.
				popupBravo.setCancelable(false);

				popupBravoView.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// The video is stopped before the listener runs so it cannot later fire
						// videoEnded and call the listener a second time.
						popupBravoView.stop();
						CircuitSounds.stopSound(finalMP, true);
						listener.onClick(popupBravo, 0);
					}

					private MediaPlayer finalMP;

					public View.OnClickListener init(MediaPlayer mp)
					{
						finalMP = mp;
						return this;
					}
				}.init(mp));

				// full screen layout
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

				params.setMargins(0,0,0,0);
				popupBravo.addContentView(popupBravoView, params);

				popupBravo.setTitle(null);
				// Window size, gravity and background are set after show(), once the dialog window
				// exists, so the fullscreen layout is applied to it.
				popupBravo.show();
				Window window = popupBravo.getWindow();
				window.setGravity(Gravity.CENTER);
				window.setLayout(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				window.setBackgroundDrawableResource(android.R.color.transparent);
				
				// keep the screen on while the popup is shown
				window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				return popupBravo;
			}
			else
			{
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// The Handler is built inside runOnUiThread so it binds to the main looper
						// and the listener runs on the UI thread about 500 ms later with a null
						// dialog.
						new Handler().postDelayed(new Runnable() 
						{
							public void run()
							{
								listener.onClick(null, 0);
							}
						}, 500);
					}
				});
				
				return null;
			}
		}
		else
		{
			// simple popup : text message and an close button
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// An empty title still gives the dialog a title area, unlike the bravo popup that
			// removes it.
			builder.setTitle("");
			builder.setMessage(popupMsg);
			builder.setPositiveButton(buttonText, listener);
			builder.setCancelable(false);

			return builder.show();
		}
	}	
}
