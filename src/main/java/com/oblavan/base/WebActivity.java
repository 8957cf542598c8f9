/*
 * Shows a JavaScript-enabled WebView in a screen whose back key and options menu are handled by
 * the engine activity held by PlayingManager. The first page loads inside the view. Once any page
 * has finished loading, later link loads go to Misc.shouldOverrideUrlLoading, whose result decides
 * whether the view still loads them.
 */
package com.oblavan.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblavan.utils.Misc;

public class WebActivity extends Activity {

	private WebView webView;
	
	/**
	 * Set on the first onPageFinished and never cleared afterwards.
	 */
	protected boolean firstPageDone = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not finish this activity. It asks the engine activity to select riddles, and
		// returning true marks the key as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PlayingManager.getInstance().engineActivity.selectRiddles(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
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

	private class TabWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The first page loads inside the view as is
			if (!firstPageDone)
				return false;
			return Misc.shouldOverrideUrlLoading(PlayingManager.getInstance().engineActivity, view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			firstPageDone = true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Settings.getLayoutId("jdp_web"));

		webView = (WebView)findViewById(Settings.getResourceId("jdp_webview"));
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new TabWebViewClient());
		webView.loadUrl("http://www.google.com");

	}
	
	
	@Override
	public void openOptionsMenu() {
		Configuration config = getResources().getConfiguration();
		 // A screen size class above large, which is xlarge, is reported as large only while the
		 // parent call runs. The whole original screenLayout value, other bits included, is
		 // restored afterwards.
		 if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
			 int originalScreenLayout = config.screenLayout;
			 config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
			 super.openOptionsMenu();
			 config.screenLayout = originalScreenLayout;
		 } else {
			 super.openOptionsMenu();
		 }
	}

}
