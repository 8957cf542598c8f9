/*
 * Exposes methods that page script calls to reach a RiddleView and the app. Each bridge method
 * except youtubeVideo and Log reposts its work to the UI thread through PlayingManager's
 * engineActivity, because WebView bridge calls arrive on a background thread. Answers, QCM
 * choices, button display and next() are passed to riddleView; sounds and videos go to the audio
 * and media players.
 */
package com.oblavan.base.components.riddles;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.components.MediaPlayerActivity;
import com.oblavan.base.components.audio.AudioPlayerManager;
import com.oblavan.utils.Debug;

public class RiddleJavascriptInterface {

    RiddleView riddleView;
    
    public RiddleJavascriptInterface(RiddleView riddleView) {
        this.riddleView=riddleView;
    }
    
    @JavascriptInterface
    public void showButton(final int i, final int which) {
        // Passes both values straight through, and showButton itself runs later on the UI thread.
        PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                riddleView.showButton(i,which);
            }
        });
        
    }

    @JavascriptInterface
    public void answer(final int i) {
        PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                riddleView.answer(i);
            }
        });
        
    }
    @JavascriptInterface
    public void answerQCM(final int n, final int selected) {
        PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                riddleView.answerQCM(n, selected);
            }
        });
    }
    
    /**
     * A new AudioPlayerManager is created for each call rather than reused.
     */
    @JavascriptInterface
    public void playSound(final String soundUrl) {
        PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudioPlayerManager playerManager = new AudioPlayerManager(false);
                playerManager.playSound(soundUrl, PlayingManager.getInstance().engineActivity, true, false);
            }

        });
    }


    @JavascriptInterface
    public void video(final String src) {
        PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediaPlayerActivity.playMedia(src);
            }
        });
    }
    
    /**
     * src is appended as the v parameter of a YouTube watch URL and opened with an ACTION_VIEW
     * intent. Unlike the other calls, this one starts the activity directly from the bridge
     * thread.
     */
    @JavascriptInterface
    public void youtubeVideo(final String src) {
        String url = "https://www.youtube.com/watch?v=" + src;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        PlayingManager.getInstance().engineActivity.startActivity(i);
    }
    
    @JavascriptInterface
    public void next() {
        PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                riddleView.next();
            }
        });
    }
    
    /**
     * Forwards page messages to the debug log under the tag JDP_UI.
     */
    @JavascriptInterface
    public void Log(String str) {
        Debug.log("JDP_UI", str);
    }
}
