/*
 * Shows an about page in a web view. On creation it loads a layout, enables JavaScript, routes
 * link clicks through Misc.shouldOverrideUrlLoading and loads HTML built from a string resource
 * with the app version filled in. The back key walks the web history before closing the activity.
 * The options menu is handled by the portal activity held in Settings.
 */
package com.oblavan.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;

public class AboutActivity extends JDPActivity {
    private WebView webView;

    /**
     * Hands each URL the page tries to open to Misc.shouldOverrideUrlLoading; a true result stops
     * the web view from loading it itself.
     */
    private class TabWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return Misc.shouldOverrideUrlLoading(AboutActivity.this, view, url);
        }
    }

    @Override
    public void initNavBar(NavBarView navbarView) {
        super.initNavBar(navbarView);
        Settings.initPortalNavBar(navbarView);
        navbarView.hideMenuButton();
    }

    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back key rewinds web history; with nothing to go back to it closes the activity, for the
        // key as for the nav bar's back button, which calls this.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            JDPEventLogger.getInstance().addEvent("Go back from about activity to portal activity");
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public void openOptionsMenu() {
        // Opens the portal activity's options menu instead of one for this activity.
        Settings.getInstance().portalActivity.openOptionsMenu();
    }

    private void displayFirstPage() {
        String styleString = Settings.getString("jdp_AboutText");
        // The jdp_AboutText resource is used as a format string, with the app version as its
        // single argument.
        String html = String.format(styleString, Settings.getInstance().getVersion());

        String baseUrl = "content://"+ AppManager.PACKAGE_BASE+"/";
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Settings.getLayoutId("jdp_web"));

        webView = (WebView) this.findViewById(Settings.getResourceId("jdp_webview"));
        WebSettings webviewSettings = webView.getSettings();
        webviewSettings.setJavaScriptEnabled(true);
        // Installed before the page is loaded, so every link on it goes through TabWebViewClient.
        webView.setWebViewClient(new TabWebViewClient());

        displayFirstPage();
    }

}
