/*
 * A login screen that sends the typed email and password to WebSerivceManager.login and closes
 * itself when the login succeeds. onCreate fills every label from Settings strings and hides the
 * web view. It then wires three buttons: close finishes the screen, sign-up hands off to
 * Furet2Manager, and connect starts the login behind a modal progress dialog. The login callback
 * either shows the returned message in the error view, or records the credentials with
 * LocalLoginManager and finishes. waitDialog is shared between the connect handler and onDestroy
 * so that a dialog still up when the screen ends gets dismissed.
 */
package com.oblavan.base.components.portal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavan.base.AppManager;
import com.oblavan.base.LocalLoginManager;
import com.oblavan.base.Settings;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.base.network.WebServiceHandler;
import com.oblavan.factory.Furet2Manager;
import com.oblavan.utils.JDPEventLogger;

public class GenericConnexionActivity extends Activity
{
public GenericConnexionActivity()
{
super();
}

/**
 * The login callback reads these fields again when the result arrives, so a success records the
 * text present then, not the text present at the click.
 */
protected EditText inputEmail, inputPassword;
protected TextView error;
/**
 * Holds the most recent dialog from the connect button; each press replaces it, so only the latest
 * one is dismissed in onDestroy.
 */
private ProgressDialog waitDialog;

@Override
protected void onDestroy()
{
	// Dismissing here keeps a dialog from outliving its window when the screen closes while a
	// login is still pending.
	if(waitDialog != null && waitDialog.isShowing())
	{
		waitDialog.dismiss();
	}
	super.onDestroy();
}

/**
 * Starts the screen with an explicit intent carrying no extras, after logging the start event.
 */
public static void launchFrom(final Activity activity)
{
Intent intent;
intent = new Intent();
intent.setClass(activity, GenericConnexionActivity.class);

JDPEventLogger.getInstance().addEvent("Start GenericConnexion");

activity.startActivity(intent);

}


@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(Settings.getLayoutId("jdp_connexion"));

	((TextView)findViewById(Settings.getResourceId("jdp_toptext"))).setText(Settings.getString("jdp_ConnexionLong"));
	
	((TextView)findViewById(Settings.getResourceId("jdp_labelemail"))).setText(Settings.getString("jdp_Login"));
	((TextView)findViewById(Settings.getResourceId("jdp_labelpassword"))).setText(Settings.getString("jdp_Password"));
	
	WebView cWebView = (WebView) findViewById(Settings.getResourceId("jdp_cwebview"));
	cWebView.setVisibility(View.GONE);
	
	
	inputEmail 		= (EditText)findViewById(Settings.getResourceId("jdp_editemail"));
	inputPassword	= (EditText)findViewById(Settings.getResourceId("jdp_editpassword"));
	error 			= (TextView)findViewById(Settings.getResourceId("jdp_error"));
	// The error view starts empty; only a failed login writes to it.
	error.setText("");
	
	Button btn = (Button)findViewById(Settings.getResourceId("jdp_btnclose"));
	btn.setText(Settings.getString("jdp_Close"));
	
	btn.setOnClickListener(new View.OnClickListener()
	{
	     public void onClick(View v)
	     {
	    	 GenericConnexionActivity.this.finish();
	     }
	});
	
	btn = (Button)findViewById(Settings.getResourceId("jdp_btnsignup"));
	btn.setText(Settings.getString("jdp_RegisterShort"));
	
	btn.setOnClickListener(new View.OnClickListener()
	{
	     public void onClick(View v)
	     {
	    	 // Outside Furet2 mode the sign-up button does nothing.
	    	 if(AppManager.getInstance().isFuret2())
	    	 {
	    		 Furet2Manager.getInstance().goSignUp();
	    	 }
	    	 
	    	 
	     }
	});
	  
	btn = (Button)findViewById(Settings.getResourceId("jdp_btnconnect"));
	btn.setText(Settings.getString("jdp_ConnexionShort"));
	btn.setOnClickListener(new View.OnClickListener()
	{
	     public void onClick(View v)
	     {
	         
	         InputMethodManager inputManager = (InputMethodManager)
	         getSystemService(Context.INPUT_METHOD_SERVICE);
	         // The keyboard is hidden before the modal dialog appears, so it does not stay over
	         // the screen while waiting.
	         inputManager.hideSoftInputFromWindow(inputEmail.getWindowToken(), 0);
	    	 
	    	 final ProgressDialog progDialog = ProgressDialog.show(GenericConnexionActivity.this, "", Settings.getString("jdp_Wait"), true);
	    	 waitDialog = progDialog;
	    	 // The callback may arrive after this screen has finished; it dismisses the dialog
	    	 // only if still showing, and writes to the views.
	    	 WebSerivceManager.getInstance().login(inputEmail.getText().toString(), inputPassword.getText().toString(), new WebServiceHandler() {

				public void result(Object obj, String message) 
				{
					if(progDialog.isShowing())
					{
						progDialog.dismiss();
					}
					
					// Any non-null message counts as a failure and is shown as given; only a null
					// message counts as success.
					if(message != null)
					{
						error.setText(message);
					}
					else
					{
						LocalLoginManager.getInstance().loggedIn(inputEmail.getText().toString(),inputPassword.getText().toString());
						GenericConnexionActivity.this.finish();
					}
				}
        
    	});
	     }
	});

	 
}




}
