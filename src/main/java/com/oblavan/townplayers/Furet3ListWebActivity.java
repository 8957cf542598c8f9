package com.oblavan.townplayers;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.oblavan.base.AppManager;
import com.oblavan.base.PortalActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.utils.Misc;

import java.util.Locale;

/**
 * The catalogue of team play games (Furet3), a web page of the game server shown in the portal's
 * tab. Its links to a game use the app's url scheme and so open the game in the portal's join tab.
 */
public class Furet3ListWebActivity extends Activity {

    protected String startUrl;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Back reloads the catalogue's first page and is consumed, as in Furet3MyGamesWebActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed: back never leaves the tab nor steps back in web history; it reloads the first
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webView.loadUrl(startUrl);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(Settings.getLayoutId("jdp_web"));

        // lang is the language code of the device locale, e.g. lang=fr.
        startUrl = WebSerivceManager.serverUrl("https://console.gameconsole.example/index.php?r=f3Api/catalog")
                + "&app_id=" + AppManager.getInstance().search_application
                + "&lang=" + Locale.getDefault().getLanguage();

        webView = (WebView) this.findViewById(Settings.getResourceId("jdp_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport with zoom lets a page wider than the screen be fitted and zoomed.
        webView.getSettings().setUseWideViewPort(true);

        progressBar = (ProgressBar) this.findViewById(Settings.getResourceId("jdp_webviewwait"));
        // Shown until the first page ends; onPageFinished hides it and nothing shows it again.
        progressBar.setVisibility(View.VISIBLE);

        webView.setWebViewClient(new TabWebViewClient());
        webView.loadUrl(startUrl);
    }

    /**
     * Pages of the catalogue stay in the view; a link in the app's url scheme goes to the system,
     * which hands it to the portal.
     */
    private class TabWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = AppManager.getInstance().urlScheme;
            // An empty scheme means the app has none, and every link stays in the view.
            if (scheme.length() > 0 && url.startsWith(scheme + ":")) {
                // the portal shows the game's page in its join tab, a tab of pages
                if (Settings.getInstance().portalActivity != null)
                    Settings.getInstance().portalActivity.getTabHost().setCurrentTabByTag(PortalActivity.SEARCHTAB);
                // What Misc returns decides whether the view still loads the url itself.
                return Misc.shouldOverrideUrlLoading(Furet3ListWebActivity.this, view, url);
            }
            // false: every other url loads in this view.
            return false;
        }
    }
}
