/*
 * Shows a login form, sends the entered email and password through connectAndGetGames, and turns
 * each returned game into an owned circuit. For each game with a positive id that is not already
 * owned, it builds a minimal circuit XML document, parses it with CircuitXMLHandler and registers
 * it through Settings. A progress dialog covers the request and is kept in waitDialog so that
 * onDestroy can dismiss it. The number of added circuits is then shown in an alert whose OK button
 * closes the screen, and a library-changed broadcast is sent when anything was added.
 */
package com.quavadex.baladenigm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavan.base.Settings;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.network.CircuitXMLHandler;
import com.oblavan.utils.JDPEventLogger;
import com.quavadex.baladenigm.logic.BaladenigmWebServices;
import com.quavadex.baladenigm.logic.BaladenigmWebServicesHandler;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ConnexionActivity extends Activity {

	protected EditText inputEmail;
	protected EditText inputPassword;
	protected TextView error;
	private ProgressDialog waitDialog;
	
	@Override
	protected void onDestroy() {
		// A dialog still showing when its activity is destroyed would leak its window; this
		// happens if the screen finishes while a request is pending.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		super.onDestroy();
	}
	
    public static void launchFrom(Activity currentActivity)
    {
        Intent intent = new Intent();
        intent.setClass(currentActivity, ConnexionActivity.class);
        JDPEventLogger.getInstance().addEvent("Start ConnexionActivity");
        currentActivity.startActivity(intent);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Settings.getLayoutId("jdp_connexion"));
		
		//Texte
        TextView toptextview = (TextView) findViewById(Settings.getResourceId("jdp_toptext"));
        toptextview.setText(Settings.getString("jdp_ConnexionLong"));

        TextView labelemail = (TextView) findViewById(Settings.getResourceId("jdp_labelemail"));
        labelemail.setText(Settings.getString("jdp_Login"));
        
        TextView labelpassword = (TextView) findViewById(Settings.getResourceId("jdp_labelpassword"));
        labelpassword.setText(Settings.getString("jdp_Password"));
        
        //Webview
        WebView	cview = (WebView) findViewById(Settings.getResourceId("jdp_cwebview")); 
        
        // An alpha of 0 makes the web view's own background fully transparent.
        cview.setBackgroundColor(0x00000000);
        // setLayerType exists only from API 11, so older devices skip the call.
        if(Build.VERSION.SDK_INT >= 11)
        {
        	cview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    	
        
        
        //Editor
        inputEmail = (EditText) findViewById(Settings.getResourceId("jdp_editemail"));
        inputPassword = (EditText) findViewById(Settings.getResourceId("jdp_editpassword"));
  
        //Error
        error = (TextView) findViewById(Settings.getResourceId("jdp_error"));
        error.setText("");
        
        //Signup boutton
        Button signupbutton = (Button) findViewById(Settings.getResourceId("jdp_btnsignup"));
        // Only login is offered here; GONE also removes the signup button from the layout.
        signupbutton.setVisibility(View.GONE);
		
        Button cancelbutton = (Button) findViewById(Settings.getResourceId("jdp_btnclose"));
        cancelbutton.setText(Settings.getString("jdp_Close"));
        cancelbutton.setOnClickListener(new Button.OnClickListener() {            public void onClick(View v) {
            	ConnexionActivity.this.finish();            }        });


        //--------- BALADENIGM ------------------
        Button connectbutton = (Button) findViewById(Settings.getResourceId("jdp_btnconnect"));
        connectbutton.setText(Settings.getString("jdp_ConnexionShort"));
        connectbutton.setOnClickListener(new Button.OnClickListener() {            public void onClick(View v) {
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard opened for either field; both fields share the activity
                // window, so the email field's token is enough.
                imm.hideSoftInputFromWindow(inputEmail.getWindowToken(), 0);
                final ProgressDialog progDialog = ProgressDialog.show(ConnexionActivity.this, "", Settings.getString("jdp_Wait"), true);
                // Each click shows a new dialog; waitDialog keeps only the latest one for
                // onDestroy, while the handler below dismisses the one it captured.
                waitDialog = progDialog;
                BaladenigmWebServicesHandler handlerWS = new BaladenigmWebServicesHandler() {
        			
        			@Override
        			public void resultGames(JSONArray games, String error) {
        				// The reply may come after this screen has finished, which dismissed the dialog.
        				if (progDialog.isShowing()) {
        					progDialog.dismiss();
        				}
        				// An error is shown inline and the screen stays open, so the user can
        				// correct the fields and press connect again.
        				if (error != null) {
        					ConnexionActivity.this.error.setText(error);
        					Log.d("BALADENIGM", "error="+error);
						}
        				else
        				{
        					ConnexionActivity.this.error.setText("");
        					Log.d("BALADENIGM", "resultGames games.length()="+games.length()+" error="+error);
        					int fCircuitsAdded = 0;
        				    for (int i = 0; i < games.length(); i++) 
        				    {
        				    	int gameid = -1;
        				    	String gametitle = null;
        				    	try {
        				    		JSONObject jo = games.getJSONObject(i);
        				    		// A JSONException leaves gameid at -1 or the title null; -1
        				    		// makes the check below skip the entry, and a null or empty
        				    		// title is replaced by the default title.
        				    		String stringgeid = jo.getString("id");
        				    		gameid = Integer.parseInt(stringgeid);
        				    		gametitle = jo.getString("title");
								} catch (JSONException e) {
									e.printStackTrace();
								}
        				    	if ((gametitle == null) || (gametitle.length() == 0)) {
									gametitle = Settings.getString("jdp_DefaultCircuitTitle");
								}
        				    	// Example: ids "7" (not owned) and "0" add one circuit, because 0
        				    	// fails the positive check.
        				    	if ((gameid > 0) && !Settings.getInstance().isCircuitOwned(gameid)) {
        				    		try {
        				    			// Only the game id (in id and ext_id) and the title change
        				    			// from game to game; every other attribute and element has
        				    			// the same fixed value for all games.
        				    			String baseXML = "<?xml version='1.0' encoding='UTF-8'?>";
        				    			baseXML += "<circuit format_version='5' version='0' id='"+gameid+"' test='0' special_highlight='-1' first_paid_question_id='0' need_gps='1' reset='1' show_unlock='1' latitude='48.802330' longitude='2.129823' start_time='0' end_time='0' ext_id='fakeextid"+gameid+"' language='fr' difficulty='5' opening_duration='0'>";
        				    			// Inside CDATA, characters such as < or & in the title
        				    			// need no escaping.
        				    			baseXML += "<title><![CDATA["+gametitle+"]]></title>";
        				    			baseXML += "<icon><![CDATA[baladenigm/circuit-icon-default-android.png]]></icon>";
        				    			baseXML += "<price><![CDATA[]]></price>";
        				    			baseXML += "<description><![CDATA["+Settings.getString("jdp_DefaultCircuitDescription")+"]]></description>";
        				    			baseXML += "<genre><![CDATA[Tutoriel]]></genre>";
        				    			baseXML += "<author><![CDATA[sample-studio]]></author>";
        				    			baseXML += "<author_url><![CDATA[]]></author_url>";
        				    			baseXML += "<sponsor><![CDATA[]]></sponsor>";
        				    			baseXML += "<beneficiary><![CDATA[sample-studio]]></beneficiary>";
        				    			baseXML += "<list_background_image><![CDATA[]]></list_background_image>";
        				    			baseXML += "<question_background_image><![CDATA[]]></question_background_image>";
        				    			baseXML += "<answer_background_image><![CDATA[]]></answer_background_image>";
        				    			baseXML += "<opening_image><![CDATA[quavadex/Com_ca_marche/image/default.png]]></opening_image>";
        				    			baseXML += "<in_app_purchase><![CDATA[]]></in_app_purchase>";
        				    		
        				    			baseXML += "</circuit>";
                                
        				    			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
        				    			XMLReader reader = parser.getXMLReader();
        				    			CircuitXMLHandler circuitHandler = new CircuitXMLHandler();
        				    			reader.setContentHandler(circuitHandler);
                                	
        				    			InputSource source = new InputSource(new StringReader(baseXML));
        				    			// Parsing fills circuitHandler.circuit, which CircuitShort
        				    			// then wraps; a parse failure is only printed, so that
        				    			// game is not counted.
        				    			reader.parse(source);
                                	
        				    			CircuitShort circuit = new CircuitShort(circuitHandler.circuit);
                                	
        				    			Settings.getInstance().circuitOwned(circuit);
        				    			fCircuitsAdded++;
        				    		} 
        				    		catch (ParserConfigurationException ex) {
        				    			ex.printStackTrace();
        				    		} 
        				    		catch (SAXException ex) {
        				    			ex.printStackTrace();
        				    		} 
        				    		catch (IOException ex) {
        				    			ex.printStackTrace();
        				    		}
								}
            			}
        				String resultstring = null;
    					int count = fCircuitsAdded;
    					// Message choice: 0 gives the "none" text, 1 the singular text, and 3, for
    					// example, formats the plural string with 3.
    					if (count == 0)
    					{
    						resultstring = Settings.getString("jdp_SynchroDoneNone");
    					}
    					else if (count == 1)
    					{
    						resultstring = Settings.getString("jdp_SynchroDoneOne");
    					}
    					else
    					{
    						resultstring = String.format(Settings.getString("jdp_SynchroDonePlural"), count);
    					}
    					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ConnexionActivity.this);
        				alertDialogBuilder.setTitle("");
        				alertDialogBuilder.setMessage(resultstring);
        				// OK both closes the alert and finishes the activity, which ends the sync
        				// flow.
        				alertDialogBuilder.setPositiveButton(Settings.getString("jdp_OK"),new DialogInterface.OnClickListener() {

    						public void onClick(DialogInterface dialog,int id) {
    							dialog.cancel();                                                
    							// quit activity
    							ConnexionActivity.this.finish();
    						}
    					});
        				alertDialogBuilder.show();
        				// Other components are told that the library changed only when at least
        				// one circuit was added; the broadcast is sent at once, not after OK.
        				if (fCircuitsAdded > 0) {
        					Intent intent = new Intent("com.oblavan.base.LIBRARY_CHANGED");
        					ConnexionActivity.this.sendBroadcast(intent);
						}
        				}
        			}
        			
        			@Override
        			public void resultCode(int circuitId, String error) {
        				// This screen requests only games, so a code result is just logged.
        				Log.d("BALADENIGM", "resultCode error="+error);
        			}
        		};
        		//get game list
                BaladenigmWebServices.getInstance().connectAndGetGames(inputEmail.getText().toString(), inputPassword.getText().toString(), handlerWS);
            }        });
        
        
	}
	
}
