/*
 * Shows a remote "my games" page inside a WebView with JavaScript and zoom turned on, and passes
 * every options-menu callback to the engine activity held by PlayingManager. onCreate inflates the
 * layout, sets up the WebView, starts loading START_URL and shows a progress bar. The inner client
 * hides that bar when a page finishes loading. The back key never closes this screen; it reloads
 * the start page instead.
 */
package com.oblavan.townplayers;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.network.WebSerivceManager;

public class Furet3MyGamesWebActivity  extends Activity {

    /**
     * Built once, when the class loads, by passing the fixed address through
     * WebSerivceManager.serverUrl.
     */
    protected static String START_URL = WebSerivceManager.serverUrl("https://console.gameconsole.example/index.php?r=f3Api/mygames");
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Set by the client when a page finishes and not reset anywhere in this class.
     */
    protected boolean firstPageDone = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open; browsing history is left
        // behind by reloading the start page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webView.loadUrl(START_URL);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // All three menu callbacks delegate to the engine activity, so PlayingManager's
        // engineActivity must be non-null whenever the menu is built or used.
        return PlayingManager.getInstance().engineActivity.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return PlayingManager.getInstance().engineActivity.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return PlayingManager.getInstance().engineActivity.onOptionsItemSelected(item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(Settings.getLayoutId("jdp_web"));

        webView = (WebView) this.findViewById(Settings.getResourceId("jdp_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new TabWebViewClient());
        webView.loadUrl(START_URL);

        progressBar = (ProgressBar) this.findViewById(Settings.getResourceId("jdp_webviewwait"));
        // The bar stays visible until onPageFinished runs in TabWebViewClient.
        progressBar.setVisibility(View.VISIBLE);
    }

    private class TabWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            firstPageDone = true;
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every link in place instead of handing the
            // URL to another app.
            return false;
        }
    }
}
