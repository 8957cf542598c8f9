/*
 * Exposes sound, video, log and consume actions to JavaScript in an HTML object's web view.
 * WebView calls these bridge methods off the UI thread. Each action is therefore posted to the
 * engine activity's UI thread before it touches players or views. Log does nothing with its
 * message.
 */
package com.oblavan.base.components.objects;

import android.webkit.JavascriptInterface;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.components.MediaPlayerActivity;
import com.oblavan.base.components.audio.AudioPlayerManager;

public class HtmlObjectJavascriptInterface {
	HtmlObjectView htmlObjectView;
	public HtmlObjectJavascriptInterface(HtmlObjectView view) {
		htmlObjectView = view;
	}
	
	@JavascriptInterface
	public void playSound(final String soundUrl) {
		
		PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Each call creates its own AudioPlayerManager and plays on the activity selected
				// in the engine.
				AudioPlayerManager manager = new AudioPlayerManager(false);
				manager.playSound(soundUrl, PlayingManager.getInstance().engineActivity.getCurrentlySelectedActivity(), true, false);
			}
		});
	}
	
	@JavascriptInterface
	public void video(final String src) {
		PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
			public void run() {
				MediaPlayerActivity.playMedia(src);
			}
		});
	}
	
	@JavascriptInterface
	public void Log(final String message) {
	}
	@JavascriptInterface
	public void consume() {
		PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Closes the dialog through the HtmlObjectView this bridge was built with.
				HtmlObjectJavascriptInterface.this.htmlObjectView.consumeDialog();
			}
		});
	}
}
