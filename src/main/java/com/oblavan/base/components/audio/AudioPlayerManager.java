/*
 * Plays an audio file either in a bottom-anchored dialog built around AudioPlayerCustomView, with
 * speaker and earpiece buttons that switch the view's stream type, or directly through
 * CircuitSounds with no dialog. The view reports completion and media-server failures back through
 * soundCompleted and FORCE_AUDIO_MODE_NORMAL. onDestroy runs when the dialog is dismissed or
 * cancelled or the direct sound ends; it stops playback, breaks the view's back reference and
 * notifies the optional AudioPlayerManagerListener.
 */
package com.oblavan.base.components.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.oblavan.base.AppManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.furetutils.CircuitSounds;

public class AudioPlayerManager {
	
	/**
	 * When true, soundCompleted dismisses the dialog, which in turn runs onDestroy.
	 */
	protected boolean dismissPopupWhenSoundDone;

	protected AlertDialog audioDialog;
	AudioPlayerCustomView audioView;
	View dialogCustomView = null;

	public AudioPlayerManager(boolean dismissPopupWhenSoundDone) {
		this.dismissPopupWhenSoundDone = dismissPopupWhenSoundDone;
	}

	public void playSound(String filename, final Activity activity, boolean addDim, boolean switchAudioRoute) {
		// In this path nothing is shown, and onDestroy runs when the sound ends.
		if (switchAudioRoute) {
			MediaPlayer mp = CircuitSounds.playSound(PlayingManager.getInstance().getCircuitBaseDirectory(),filename, false);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					onDestroy();
				}
			});
			return;
		}
		
		LayoutInflater inflater = activity.getLayoutInflater();
		dialogCustomView =  inflater.inflate(Settings.getLayoutId("jdp_audioplayer"),null);

		// A flag left set by an earlier media-server failure hides the route buttons in every
		// later dialog.
		if (AppManager.getInstance().forceAudioModeNormal) {
			View audioButtons = (View) dialogCustomView.findViewById(Settings.getResourceId("jdp_audiobuttons"));
			audioButtons.setVisibility(View.INVISIBLE);
		}

		audioView = (AudioPlayerCustomView) dialogCustomView.findViewById(Settings.getResourceId("jdp_audioview"));
		// Called before the path is set: a freshly inflated view has no source, so load() returns
		// at once and this only records the mode that setAudioPath then loads with.
		audioView.changeAudioMode(AppManager.getInstance().defaultAudioMode());
		audioView.setAudioPath(Uri.fromFile(PlayingManager.getInstance().getFilesDirectory(filename)).toString());
		audioView.requestFocus();
		// Play is delayed by one second; if preparation is still running, play() defers the start
		// to the prepared callback.
		audioView.postDelayed(new Runnable() {
			public void run() {
				audioView.play();
			}
		} , 1000);
		audioView.audioPlayerManagerToWarn = this;

		audioRouteSpeaker = (ImageButton) dialogCustomView.findViewById(Settings.getResourceId("jdp_audiospeakerbutton"));
		audioRouteSpeaker.setImageResource(Settings.getDrawableId("jdp_speaker"));
		// Each route button acts only when its route is not already selected, since
		// changeAudioMode reloads the player.
		audioRouteSpeaker.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                if (!audioView.isAudioModeStreamMusic()) {
                    audioView.changeAudioMode(AudioManager.STREAM_MUSIC);
                    UpdateButtonState();
                }
            }
        });

        audioRouteEar = (ImageButton) dialogCustomView.findViewById(Settings.getResourceId("jdp_audioearbutton"));
        audioRouteEar.setImageResource(Settings.getDrawableId("jdp_ear"));
        audioRouteEar.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                if (audioView.isAudioModeStreamMusic()) {
                    audioView.changeAudioMode(AudioManager.MODE_NORMAL);
                    UpdateButtonState();
                }
            }
        });
        
        // Highlights the initial selection before the dialog is shown.
        UpdateButtonState();

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setView(dialogCustomView);
		audioDialog = dialogBuilder.create();

		Window dialogWindow = audioDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		// Without dim the activity behind keeps full brightness.
		if (!addDim)
			dialogWindow.setDimAmount(0);
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		audioDialog.setTitle(null);
		audioDialog.setCancelable(true);

		// Dismiss and cancel both lead to onDestroy, so playback stops however the dialog closes.
		audioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDestroy();
			}
		});
		audioDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onDestroy();
			}
		});
		audioDialog.show();
	}

	protected void UpdateButtonState() {
		// The selected route gets the highlighted border and the other one the plain background.
		if (audioView.isAudioModeStreamMusic()) {
			buttonState(audioRouteSpeaker,1);
			buttonState(audioRouteEar, 0);
			audioRouteSpeaker.invalidate();
			audioRouteEar.invalidate();
		}
		else {
			buttonState(audioRouteSpeaker,0);
			buttonState(audioRouteEar, 1);
			audioRouteSpeaker.invalidate();
			audioRouteEar.invalidate();
		}
	}

	/**
	 * State 0 draws a grey-to-white gradient with no visible border; any other value adds a
	 * 5-pixel blue stroke.
	 */
	protected void buttonState(ImageButton imageButton, int state) {
		if (state == 0) {
			GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xFFDDDDDD, 0xFFFFFFFF });
			grad.setStroke(0, 0xFFFFFFFF);
			imageButton.setBackgroundDrawable(grad);
		} else {
			GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xFFDDDDDD, 0xFFFFFFFF });
			grad.setStroke(5, 0xFF3377FF);
			imageButton.setBackgroundDrawable(grad);
		}
	}

	protected void onDestroy() {
		// Clearing the dialog first makes a later soundCompleted do nothing.
		audioDialog = null;
		if (audioView != null) {
			audioView.stopPlayback();
			//remove anchor
			audioView.audioPlayerManagerToWarn = null;
		}
		if (audioPlayerManagerListener != null) {
			audioPlayerManagerListener.soundOver();
		}
	}

	ImageButton audioRouteEar;
	ImageButton audioRouteSpeaker;
	
	/**
	 * Sets the global flag so later dialogs start without route buttons, and hides them in the
	 * current dialog.
	 */
	public void FORCE_AUDIO_MODE_NORMAL(){		
		AppManager.getInstance().forceAudioModeNormal = true;
		View audioButtons = (View) dialogCustomView.findViewById(Settings.getResourceId("jdp_audiobuttons"));
		audioButtons.setVisibility(View.INVISIBLE);
	};
	

	public void soundCompleted() {
		// Dismissal triggers onDestroy through the dismiss listener.
		if (dismissPopupWhenSoundDone == false) return;
		if (audioDialog!=null) 
			audioDialog.dismiss();
	}

	/**
	 * Optional; receives soundOver from onDestroy.
	 */
	public AudioPlayerManagerListener audioPlayerManagerListener = null;
}
