/*
 * Shows a web page as a riddle answer and reads the result back from it. launch stores the answer
 * in PlayingManager.currentAnswer. onCreate takes the answer's first description, replaces its
 * circuit tags and loads the result with JavaScript on, exposing a WebAnswerJavascriptInterface.
 * After each page load, the client script passes the page's answerResult field to webResult.
 */
package com.oblavan.base.components.riddles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.utils.JDPEventLogger;

public class WebAnswerActivity extends Activity {

	private WebView webView;

	public static void launch(RiddleAnswer riddleAnswer)
	{
		Intent intent = new Intent();
		intent.setClass(PlayingManager.getInstance().engineActivity, WebAnswerActivity.class);
		PlayingManager.getInstance().currentAnswer = riddleAnswer;
		JDPEventLogger.getInstance().addEvent("Start WebAnswer "+riddleAnswer.ID);
		PlayingManager.getInstance().engineActivity.startActivity(intent);
	}


	/** Called when the activity is first created. */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Settings.getLayoutId("jdp_webanswer"));
		webView = (WebView) this.findViewById(Settings.getResourceId("jdp_webanswerview"));
		webView.getSettings().setJavaScriptEnabled(true);

		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setLightTouchEnabled(false);

		// The name JeuDePiste must match the object that the script injected in onPageFinished
		// calls.
		webView.addJavascriptInterface(new WebAnswerJavascriptInterface(this), "JeuDePiste");
		webView.setWebViewClient(new TabWebViewClient());
		String description =  PlayingManager.getInstance().currentAnswer.controller.getDescriptionFromIndex(0);
		description = PlayingManager.getInstance().currentAnswer.circuitRiddle.circuit.controller.replaceTags(description, PlayingManager.getInstance().currentAnswer.circuitRiddle);
		// The tag-replaced description is loaded as a URL, not as HTML content.
		webView.loadUrl(description);


	}

	private class TabWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// hand the page's "answerResult" field value back to the app
			view.loadUrl("javascript:JeuDePiste.webResult(document.getElementById(\"answerResult\").value);");

		}

		/**
		 * Returning false lets this WebView load every followed link itself, so each new page also
		 * gets the onPageFinished script.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}
}
