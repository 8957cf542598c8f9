package com.oblavan.base.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.oblavan.base.JDPActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.JDPEventLogger;

/**
 * Shows a web page over the current screen, with the app's nav bar. Links stay in the page, which
 * shares the app's cookies (and so its login).
 */
public class WebViewActivity extends JDPActivity {

	protected WebView webView;
	protected ProgressBar progressBar;

	/**
	 * Opened from the activity on top, as callers have no context at hand.
	 */
	public static void showUrl(String url) {
		Activity activity = Settings.getInstance().topActivity();
		Intent intent = new Intent();
		intent.setClass(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		JDPEventLogger.getInstance().addEvent("Start WebView " + url);
		activity.startActivity(intent);
	}

	@Override
	public void initNavBar(NavBarView navBar) {
		super.initNavBar(navBar);
		// With no engine activity the page was opened from the portal and gets the portal's nav
		// bar; otherwise it gets the game's.
		if (PlayingManager.getInstance().engineActivity == null)
			Settings.initPortalNavBar(navBar);
		else
			Settings.initEngineNavBar(navBar);
		navBar.hideMenuButton();
	}

	/**
	 * Back goes back in the page history first; with none left it closes the activity, for the key
	 * as for the nav bar's back button, which calls this.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here only while there is page history. The next check closes the
		// activity instead of falling through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Settings.getLayoutId("jdp_web"));

		progressBar = (ProgressBar) findViewById(Settings.getResourceId("jdp_webviewwait"));
		webView = (WebView) findViewById(Settings.getResourceId("jdp_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false loads every link inside this WebView, not in a browser.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});

		// Shown before loading starts; onPageFinished hides it.
		progressBar.setVisibility(View.VISIBLE);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
