/*
 * Wraps a MediaPlayer in a RelativeLayout that inflates a play/pause button and a 0–100 seek bar,
 * and keeps the controls and the player in step. setAudioURI and changeAudioMode call load, which
 * replaces the player and prepares it asynchronously. Until the prepared callback sets
 * mIsPrepared, play and seekTo only record mStartWhenPrepared and mSeekWhenPrepared, and the query
 * methods return neutral defaults. A Handler task polls the position every 100 ms to move the seek
 * bar, and releasing the thumb seeks the player and resumes it. Completion and errors are
 * forwarded to optional listeners and to the AudioPlayerManager held in audioPlayerManagerToWarn.
 */
package com.oblavan.base.components.audio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.Settings;

import java.io.IOException;

/*
 * A class implementing a MediaPlayer and its GUI in a RelativeLayout
 */
public class AudioPlayerCustomView extends RelativeLayout {

	/**
	 * Starts invisible and becomes visible on the first play(); its icon shows pause while playing
	 * and play otherwise.
	 */
	protected ImageButton pausePlayButton;
	protected SeekBar songProgressBar;

	/**
	 * Null before the first load and after stopPlayback; the polling task stops rescheduling
	 * itself once it sees null.
	 */
	private MediaPlayer mMediaPlayer = null;
	private Uri mUri;
	/**
	 * Last percentage reported by the buffering listener; reset to 0 on each load.
	 */
	private int mCurrentBufferPercentage;

	/**
	 * True only between the prepared callback and the next load or error; the player queries below
	 * are guarded by it.
	 */
	private boolean mIsPrepared;
	/**
	 * Set when playback is requested before preparation finishes, so the prepared callback starts
	 * the player; pause() clears it.
	 */
	private boolean mStartWhenPrepared;
	/**
	 * Position in ms that the prepared callback seeks to, but only when a start is pending.
	 */
	private int mSeekWhenPrepared;

	/**
	 * Back reference set by AudioPlayerManager and cleared in its onDestroy; told about completion
	 * and about the media server dying.
	 */
	public AudioPlayerManager audioPlayerManagerToWarn = null;

	/**
	 * Outside listeners are called from the internal listeners below instead of being registered
	 * on the player, so they outlive each player that load() recreates.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	
	public AudioPlayerCustomView(Context context) {
		super(context);
		createView();
	}

	/**
	 * Delegates to the three-argument constructor, which also inflates the view.
	 */
	public AudioPlayerCustomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AudioPlayerCustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}
	
	/**
	 * isPlaying() is false while unprepared, so a tap during preparation schedules a start instead
	 * of pausing.
	 */
	protected void togglePausePlay() {
		if (!isPlaying())
			play();
		else
			pause();
	}

	protected void createView() {

        // Inflating with attachToRoot true returns this layout, so the lookups below search its
        // newly added children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(Settings.getLayoutId("jdp_audioplayercustom"),
                this, true);

		// songProgressBar
		songProgressBar = (SeekBar) customView.findViewById(Settings.getResourceId("jdp_songProgressBar"));
		songProgressBar.setProgress(0);
		// Progress is a 0–100 percentage, matching getProgressPercentage and progressToTimer.
		songProgressBar.setMax(100);
		songProgressBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		// pausePlayButton
		pausePlayButton = (ImageButton) customView.findViewById(Settings.getResourceId("jdp_audiopauseplay"));
		pausePlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                togglePausePlay();
            }
        });
		// Hidden until play() is called for the first time.
		pausePlayButton.setVisibility(View.INVISIBLE);
	}

	public void setAudioPath(String audioFile) {
		setAudioURI(Uri.parse(audioFile));
	}

	/**
	 * Clears any pending start or seek left from a previous source, so the new track waits for an
	 * explicit play().
	 */
	public void setAudioURI(Uri uri) {
		mUri = uri;
		mStartWhenPrepared = false;
		mSeekWhenPrepared = 0;
		load();
		requestLayout();
		invalidate();
	}

	/**
	 * pause() first resets the icon and cancels a pending start; nulling the player also ends the
	 * polling task on its next run.
	 */
	public void stopPlayback() {
		pause();
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}


	/**
	 * Replaces any current player with a fresh one for mUri and prepares it asynchronously; a null
	 * mUri does nothing. On IOException or IllegalArgumentException the new player stays assigned
	 * but unprepared, so the guarded getters keep returning their defaults.
	 */
	private void load() {
		if (mUri == null) {
			return;
		}

		// Tell the music playback service to pause
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		getContext().sendBroadcast(i);

		// we shouldn't clear the target state, because somebody might have
		// called start() previously
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			// Cleared before prepareAsync so nothing queries the player until the prepared
			// callback runs.
			mIsPrepared = false;
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mCurrentBufferPercentage = 0;
			mMediaPlayer.setDataSource(getContext(), mUri);
			// Uses the current audioMode, which is how changeAudioMode takes effect through this
			// reload.
			mMediaPlayer.setAudioStreamType(audioMode);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
			// Starts the 100 ms polling loop; it idles until preparation completes.
			updateProgressBar();
		} catch (IOException ex) {
			Log.w("MyAudioView", "Unable to open content: " + mUri, ex);
			return;
		} catch (IllegalArgumentException ex) {
			Log.w("MyAudioView", "Unable to open content: " + mUri, ex);
			return;
		}
	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// Removing first keeps a single copy of the task queued however often this is called.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask,100);
	}

	/**
	 * Created on the thread that constructs the view, so the polling task runs on that thread.
	 */
	private Handler mHandler = new Handler();
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			if(mMediaPlayer==null)
				return;
			// Skips the UI update while unprepared but still reschedules below, so polling resumes
			// by itself after a reload.
			if(mIsPrepared) {
				long totalDuration = mMediaPlayer.getDuration();
				long currentDuration = mMediaPlayer.getCurrentPosition();
				int progress = getProgressPercentage(currentDuration, totalDuration);
				if(songProgressBar!=null)
					songProgressBar.setProgress(progress);
			}
			// Running this task again every 100 ms
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Function to get Progress percentage
	 * @param currentDuration
	 * @param totalDuration
	 * */
	public int getProgressPercentage(long currentDuration, long totalDuration){
		// Truncates both times to whole seconds before dividing: 62500 ms of 125400 ms gives 62 /
		// 125 * 100 = 49.6, returned as 49.
		Double percentage = (double) 0;

		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		percentage = (((double) currentSeconds) / totalSeconds) *100;

		return percentage.intValue();
	}

	/**
	 * 
	 * Function to change progress to timer
	 * @param progress - 
	 * @param duration
	 * returns current duration in milliseconds
	 * */
	public int progressToTimer(int progress, int duration) {
		// Works in whole seconds: progress 50 with 125400 ms gives 0.5 * 125 = 62.5, truncated to
		// 62 and returned as 62000 ms.
		double percentage = (double) progress / 100;
		int currentDuration = (int) (percentage * (duration/1000));
		return currentDuration*1000;
	}

	/**
	 * When the audio player track is done, dismiss the dialog
	 * */
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Resets the button to its play icon before notifying anyone.
			pause();
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mMediaPlayer);
			}
			// The manager dismisses its dialog here only if it was built with
			// dismissPopupWhenSoundDone.
			if (audioPlayerManagerToWarn != null) {
				audioPlayerManagerToWarn.soundCompleted();
			}
		}
	};

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	/**
	 * Marks the player ready and notifies the outside listener, then performs a start requested
	 * during preparation, reapplying the stream type and seeking to mSeekWhenPrepared.
	 */
	MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mIsPrepared = true;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mMediaPlayer);
			}

			if (mStartWhenPrepared) {
				mMediaPlayer.setAudioStreamType(audioMode);
				mMediaPlayer.seekTo(mSeekWhenPrepared);
				mMediaPlayer.start();
			}
		}
	};

	/**
	 * Handling seekbar change listener event
	 * OnStartTrackingTouch() - remove the handler we started in updateProgressBar()
	 * onStopTrackingTouch() - change the music to the seek progress value ad update the handler
	 * onProgressChanged() - do nothing (we're not decoding the seek progress)
	 * */
	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// remove the progress update while user is changing the seek progress
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// update the music seek button on progress bar to the seek progress
			mHandler.removeCallbacks(mUpdateTimeTask);
			// Converts the thumb's percentage back to milliseconds, resumes playback even if it
			// was paused, then restarts the polling that onStartTrackingTouch stopped.
			int totalDuration = mMediaPlayer.getDuration();
			int currentPosition = progressToTimer(seekBar.getProgress(), totalDuration);
			mMediaPlayer.seekTo(currentPosition);
			// we continue playing the music
			if(!mMediaPlayer.isPlaying()) mMediaPlayer.start(); 
			// update the handler
			updateProgressBar();
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		// Every branch returns true, which tells MediaPlayer the error was handled so it does not
		// also call the completion listener.
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			Log.d("MyAudioView","Error: " + framework_err + "," + impl_err);
			mIsPrepared = false;

			// When the media server dies, the phone's audio mode is forced back to normal, the
			// event is broadcast, the manager hides its route buttons, and load() rebuilds the
			// player while keeping the pending start and seek targets.
			if (framework_err == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
				AudioManager am = (AudioManager) getContext().getSystemService(android.content.Context.AUDIO_SERVICE);
				if (am.getMode() != AudioManager.MODE_NORMAL) {
					am.setMode(AudioManager.MODE_NORMAL);
				}
				ActivityReceiver.fireEvent("com.oblavan.base.FORCE_AUDIO_MODE_NORMAL");
				if (audioPlayerManagerToWarn != null) {
					audioPlayerManagerToWarn.FORCE_AUDIO_MODE_NORMAL();
				}
				load();
				return true;
			}
			
			// An outside error listener that returns true suppresses the dialog below.
			if (mOnErrorListener != null) {
				if (mOnErrorListener.onError(mMediaPlayer, framework_err, impl_err)) {
					return true;
				}
			}

			// The dialog appears only while the view is attached to a window; confirming it
			// reports completion to the outside listener.
			if (getWindowToken() != null) {
				new AlertDialog.Builder(getContext())
				.setTitle("Error")
				.setMessage("This track could not be played")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (mOnCompletionListener != null) {
							mOnCompletionListener.onCompletion(mMediaPlayer);
						}                            
					}
				})
				.setCancelable(false)
				.show();
			}
			return true;
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Read only by getBufferPercentage.
			mCurrentBufferPercentage = percent;
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Returning false leaves touches on the layout background unconsumed; the button and seek bar
	 * still receive their own touches through normal dispatch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Stream type applied to the player on each load, deferred start and play; defaults to music.
	 */
	protected int audioMode = AudioManager.STREAM_MUSIC;

	public void changeAudioMode(int audioMode) {

		// An unchanged mode returns without reloading, so playback continues undisturbed.
		if (audioMode == this.audioMode)
			return; // no changes required

		// shall we start on completion
		this.audioMode = audioMode;

		// Saves the playback state so the reload resumes where it was: playing at 30000 ms
		// reloads, seeks to 30000 and starts once prepared, while a paused player reloads at 0 and
		// stays paused.
		if (isPlaying()) {
			mStartWhenPrepared = true;
			mSeekWhenPrepared = getCurrentPosition();
		} else {
			mStartWhenPrepared = false;
			mSeekWhenPrepared = 0;
		}
		load(); // will reset the player
	}

	public boolean isAudioModeStreamMusic() {
		return (audioMode == AudioManager.STREAM_MUSIC);
	}
	 

	public void play() {
		// A finished track restarts from 0 when played again.
		if (reachedEnd())
			seekTo(0);

		pausePlayButton.setVisibility(View.VISIBLE);
		pausePlayButton.setImageDrawable(Settings.getDrawable("jdp_audio_pause"));
		
		// Before preparation finishes this only records the request; the prepared callback then
		// starts the player.
		if (mMediaPlayer != null && mIsPrepared) {
			mMediaPlayer.setAudioStreamType(audioMode);
			mMediaPlayer.start();
			mStartWhenPrepared = false;
		} else {
			mStartWhenPrepared = true;
		}
	}


	public void pause() {
		pausePlayButton.setImageDrawable(Settings.getDrawable("jdp_audio_play"));
		if (mMediaPlayer != null && mIsPrepared) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		}
		// Cancels a deferred start even when the player was not yet prepared.
		mStartWhenPrepared = false;
	}

	public int getDuration() {
		if (mMediaPlayer != null && mIsPrepared) {
			return mMediaPlayer.getDuration();
		}
		// -1 means there is no prepared player.
		return -1;
	}

	public boolean reachedEnd() {
		if (mMediaPlayer != null && mIsPrepared) {
			// Uses >=, so a position at or past the duration counts as finished.
			return (getCurrentPosition() >= mMediaPlayer.getDuration()) ;
		}
		return false;
	}

	public int getCurrentPosition() {
		if (mMediaPlayer != null && mIsPrepared) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public void seekTo(int msec) {
		if (mMediaPlayer != null && mIsPrepared) {
			mMediaPlayer.seekTo(msec);
		} else {
			// Kept for the prepared callback, which applies it only if a start is pending.
			mSeekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		if (mMediaPlayer != null && mIsPrepared) {
			return mMediaPlayer.isPlaying();
		}
		return false;
	}

	public int getBufferPercentage() {
		// 0 right after load until the first buffering update arrives.
		if (mMediaPlayer != null) {
			return mCurrentBufferPercentage;
		}
		return 0;
	}

	/**
	 * Fixed capabilities, independent of player state.
	 */
	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	public int getAudioSessionId() {
		return 0; 
	}

}
