/*
 * Passes the answer page's result string to the current answer's controller and closes the
 * activity when the controller accepts it.
 */
package com.oblavan.base.components.riddles;

import android.webkit.JavascriptInterface;

import com.oblavan.base.PlayingManager;

public class WebAnswerJavascriptInterface {

	WebAnswerActivity webAnswerActivity;
	
	public WebAnswerJavascriptInterface(WebAnswerActivity jsoa) {
		super();
		webAnswerActivity = jsoa;
	}
	
	
	@JavascriptInterface
	public void webResult(final String result)
	{ 
		// JavaScript interface calls arrive on a WebView thread, not the UI thread, so the
		// controller call and finish are posted there.
		webAnswerActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	    	    if (PlayingManager.getInstance().currentAnswer.controller.webResult(result))
	    	    {
	    			webAnswerActivity.finish();
	    	    }
	        }
	    });

	}

	@JavascriptInterface
	public void Log(String msg)
	{}

}
