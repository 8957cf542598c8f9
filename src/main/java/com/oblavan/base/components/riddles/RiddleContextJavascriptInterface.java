/*
 * Exposes methods that JavaScript in a web view can call. Each call moves its work to the engine
 * activity's UI thread. From there it forwards to the RiddleContextView given at construction, or
 * starts sound or media playback.
 */
package com.oblavan.base.components.riddles;

import android.webkit.JavascriptInterface;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.components.MediaPlayerActivity;
import com.oblavan.base.components.audio.AudioPlayerManager;

public class RiddleContextJavascriptInterface {

    RiddleContextView riddleContextView = null;

    public RiddleContextJavascriptInterface(RiddleContextView riddleContextView) {
        this.riddleContextView = riddleContextView;
    }

    @JavascriptInterface
    public void Log(String log) {
    }

    @JavascriptInterface
    public void showButton(final int left, final int top) {
        // JavaScript calls arrive off the UI thread, so view changes are posted to it.
        PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                riddleContextView.showButton(left, top);
            }
        });
    }

    @JavascriptInterface
    public void next() {
        PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                riddleContextView.next();
            }
        });
    }

    @JavascriptInterface
    public void playSound(final String soundUrl) {
        PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new AudioPlayerManager is created for each call, and the sound plays on the
                // currently selected activity.
                AudioPlayerManager audioPlayerManager = new AudioPlayerManager(false);
                audioPlayerManager.playSound(soundUrl, PlayingManager.getInstance().engineActivity.getCurrentlySelectedActivity(),true, false);
            }
        });
    }

    @JavascriptInterface
    public void video(final String src) {
        PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes src on unchanged to the media player activity.
                MediaPlayerActivity.playMedia(src);
            }
        });
    }
}
