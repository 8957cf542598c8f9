/*
 * Plays one video full screen in a VideoView with the standard media controls. playMedia rewrites
 * URLs under the app's own content prefix into file URLs and starts the activity with the URL in
 * the "mediaUrl" extra. onCreate parses that URL, attaches a controller and starts playback. The
 * position is saved under "videopos" and restored by seeking, and the back key simply finishes the
 * activity.
 */
package com.oblavan.base.components;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.oblavan.base.AppManager;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.utils.Debug;
import com.oblavan.utils.JDPEventLogger;

public class MediaPlayerActivity extends JDPActivity {
	
	protected int _startingVideoPos = 0;

	VideoView videoView;
	
	public static void playMedia(String mediaUrl) {
		Debug.log("VIDEO","mediaUrl="+mediaUrl);
		String fetURLPrefix = "content://"+AppManager.PACKAGE_BASE;
		if(mediaUrl.startsWith(fetURLPrefix))
			mediaUrl = "file://"+mediaUrl.substring(fetURLPrefix.length());
		Intent mediaPlayer = new Intent();
		mediaPlayer.setClass(PlayingManager.getInstance().engineActivity, MediaPlayerActivity.class);
		Bundle extras = new Bundle();
		extras.putString("mediaUrl", mediaUrl);
		mediaPlayer.putExtras(extras);
		JDPEventLogger.getInstance().addEvent("Start MediaPlayer");
		PlayingManager.getInstance().engineActivity.startActivity(mediaPlayer);
	}

	@Override
	public void initNavBar(JDPNavBarView navBar) {
		super.initNavBar(navBar);
		Settings.initEngineNavBar(navBar);
		navBar.hideMenuButton();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false without calling super, so the activity does no further handling
		// of them.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}else
			return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(Settings.getLayoutId("jdp_mediaplayer"));
		
		String mediaUrl = null;
		if(getIntent().getExtras()!=null){
			Bundle extras = getIntent().getExtras();
			mediaUrl = extras.getString("mediaUrl");
		}
		videoView = (VideoView)findViewById(Settings.getResourceId("jdp_videoview"));
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		Uri fileUri = Uri.parse(mediaUrl);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(fileUri);

		videoView.requestFocus();
		// On a fresh start this seeks to 0. After recreation, onRestoreInstanceState runs later
		// and seeks to the saved position.
		videoView.seekTo(_startingVideoPos);
		videoView.start();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore startingVideoPos
		if(savedInstanceState.containsKey("videopos")){
			_startingVideoPos = savedInstanceState.getInt("videopos");
			// The view already exists here because onCreate runs before restore, so the seek
			// applies to the new player.
			if(videoView!=null)
				videoView.seekTo(_startingVideoPos);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The position is saved in milliseconds, and 0 is used if the view was never created.
		outState.putInt("videopos", videoView!=null?videoView.getCurrentPosition():0);
		super.onSaveInstanceState(outState);
	}
	
}
