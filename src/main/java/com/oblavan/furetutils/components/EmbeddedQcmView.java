/*
 * Shows a multiple-choice question inside a WebView. The constructor builds an HTML page from the
 * style, the font, the title and one link per entry of the buttons list, then loads it against
 * basePath. Tapping a link runs JeuDePiste.answerQCM(index) in JavaScript, which reaches the inner
 * JavascriptInterface, moves to the UI thread of the host Activity and ends in answerQCM, which
 * passes the index to returnAction. All inputs are stored in fields before the page is built, and
 * the page is built only once.
 */
package com.oblavan.furetutils.components;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.oblavan.furetutils.R;

import java.util.ArrayList;

public class EmbeddedQcmView extends RelativeLayout {
    String			qcmTitle = "";
    String			qcmStyle = "";
    String			basePath = "/";
    String			customFont = "";
    ArrayList<String> buttons = null;
    WebView	webView = null;
    DialogInterface.OnClickListener returnAction = null; // callback on button pressed
    
	public EmbeddedQcmView(Context context,  String _qcmTitle, String _qcmStyle, String _customFont, int fontSizePercent, String _basePath, ArrayList<String> _buttons, DialogInterface.OnClickListener _returnAction ) {
		super(context,null);
		returnAction = _returnAction;
		qcmTitle = _qcmTitle;
		qcmStyle = _qcmStyle;
		customFont = _customFont;
		basePath = _basePath;
		buttons = _buttons;
        setGravity(Gravity.CENTER);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.jdp_embeddedqcm, this, true);
        webView = (WebView) this.findViewById(R.id.jdp_webview);
            
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(false);
		ws.setAllowFileAccess(false);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// The name JeuDePiste must match the object the generated links call, and the bridge is
		// given this view so that answers come back to it.
		webView.addJavascriptInterface(new JavascriptInterface( this ), "JeuDePiste");
        
		webView.setWebChromeClient(new WebChromeClient()
		{
		  public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
		    Log.d("JDP console", consoleMessage.message() + " -- From line "
		             + consoleMessage.lineNumber() + " of "
		             + consoleMessage.sourceId());
		    return true;
		  }
		});
		
	    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    webView.setFocusableInTouchMode(false);
	    // Colour 0 is fully transparent, so together with the transparent body background the
	    // layout behind the page shows through.
	    webView.setBackgroundColor( 0 );
	    
	    String html = "";
	    html += "<header>";
	    html += "<style type=\"text/css\">";
	    html += qcmStyle;
	    html += "</style>";
	    html += "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" />";
	    html += "</header>";
	    html += "<body style=\"font-size:"+fontSizePercent+"%;background-color:transparent;\">";
	    // A null or empty font leaves font-family unset, so the font comes from the style sheet.
	    if( customFont != null && customFont.length()>0 ) {
	    	html += "<div style=\"font-family:"+customFont+";\">";
	    }
	    else {
		    html += "<div>";
	    }
	    
	    int i = 0;
		String titles = "";
	    // Each link carries its position in the list: buttons ["Yes", "No"] give answerQCM(0) and
	    // answerQCM(1). The list must not be null, or this loop throws.
	    for( String title : buttons ) {
			titles +=  "<a href=\"javascript:JeuDePiste.answerQCM("+i+");\">"+title+"</a>";
			i++;
	    }
	    html += "<div id=\"jdp_qcm\" class=\"qcmwidget\">";
	    html += "<p class=\"qcmtitle\">"+qcmTitle+"</p>" + titles + "";
	    html += "</div>";
	    html += "</div>";
	    html += "</body>";
	    
	    webView.loadDataWithBaseURL(basePath, html, "text/html", "utf-8", "");
	}
	
	protected void customLayout() {
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}
	
	public class JavascriptInterface
	{
		EmbeddedQcmView view;
		public JavascriptInterface( EmbeddedQcmView _view )
		{	view = _view;
		}
		
		@android.webkit.JavascriptInterface
		public void answerQCM(final int choiceIndex) {
			// JavaScript bridge calls do not arrive on the UI thread, so the answer is posted
			// through the Activity. With a context that is not an Activity, the tap is dropped.
			if( view.getContext() != null ) {
				if( view.getContext() instanceof Activity ) {
					((Activity)view.getContext()).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							view.answerQCM(choiceIndex);
						}
					});
				}
			}
		}
		
		@android.webkit.JavascriptInterface
		public void Log(String text) {
			android.util.Log.d("JAVASCRIPT",text);
		}
	}
	
	protected void answerQCM(final int choiceIndex) {
		// The dialog argument is always null, so the listener can rely only on the index.
		// returnAction must have been set, or this call throws.
		returnAction.onClick(null, choiceIndex);
	}
	
}
