/*
 * Sends requests to the Baladenigm server through one shared asynchronous HTTP client and turns
 * each JSON reply into one callback on a BaladenigmWebServicesHandler. The instance methods build
 * a relative path from their arguments and the device's OpenUDID. The static get and post add the
 * configured server address to that path. The anonymous loopj handlers then read the reply fields:
 * checkCode reports through resultCode and connectAndGetGames through resultGames, and any request
 * failure reports a localized connection error.
 */
package com.quavadex.baladenigm.logic;

import com.oblavan.base.ParamsManager;
import com.oblavan.base.Settings;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaladenigmWebServices 
{
	private static final BaladenigmWebServices INSTANCE = new BaladenigmWebServices();
	/**
	 * Shared by every call to get and post, so all requests use the same client and its settings.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	  
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		String absoluteUrl = getAbsoluteUrl(url);
	    client.get(absoluteUrl, params, responseHandler);
	}
	  
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		String absoluteUrl = getAbsoluteUrl(url);
		client.post(absoluteUrl, params, responseHandler);
	}
	  
	private static String getAbsoluteUrl(String relativeUrl) {
		// The relative path is appended as is to the server base derived from the configured
		// Baladenigm URL parameter.
		return com.oblavan.base.network.WebSerivceManager.serverUrl(ParamsManager.getInstance().BALADENIGM_URL()) + relativeUrl;
	}

	/**
	 * Get the singleton instance.
	 * 
	 */
	public static BaladenigmWebServices getInstance() {
		return INSTANCE;
	}

	public void checkCode(String code, final BaladenigmWebServicesHandler handler){
		String openudid = SimpleUDIDManager.getInstance().getOpenUDID();
		// The code and the OpenUDID go into the path as given, without URL encoding.
		String url = "iphoneverif/"+code+"/"+openudid;
		BaladenigmWebServices.get(url, null, new JsonHttpResponseHandler() {
		    @Override
		    public void onSuccess(JSONObject response)
		    {
		    	String error = null;
		    	int baladeId = -1;
                // When the reply has no "error" key, getString throws, error stays null, and the
                // reply counts as a success; any present "error" value is passed on as the error.
                try {
                	error = response.getString("error");
                } catch (JSONException e) {
                }
                if (error == null)
                {
                    // Example: {"balade_id":"12"} gives resultCode(12, null); a missing or
                    // non-numeric id stores the exception message and falls through to the error
                    // call with -1.
                    try {
                    	String strId = response.getString("balade_id");
                    	baladeId = Integer.parseInt(strId);
                    	handler.resultCode(baladeId, null);
                    }
                    catch (Exception e)
                    {
                    	error = e.getMessage();
                    }
                }
                if (error != null) {
                	//Erreur sur l'envoi du code
        			handler.resultCode(-1, error);
                	}
		    }
		    // Every failure (no network, an error status, a reply that isn't JSON) ends here.
		    @Override
		    public void onFailure(Throwable e) {
		    	handler.resultCode(-1, Settings.getString("jdp_ConnexionError"));
		    }
		});
	}
	
	public void connectAndGetGames(String email, String password, final BaladenigmWebServicesHandler handler)
	{
		try {
			String openUDid = SimpleUDIDManager.getInstance().getOpenUDID();
			// Form encoding keeps a slash or space in a value from splitting or breaking the path
			// segments; a space becomes '+'.
			openUDid = URLEncoder.encode(openUDid, "UTF-8");
			email = URLEncoder.encode(email, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
			String url = "iphoneconnec/"+email+"/"+password+"/"+openUDid;
			BaladenigmWebServices.get(url, null, new JsonHttpResponseHandler() {
			    @Override
			    public void onSuccess(JSONObject response)
			    {
			    	Boolean isSuccess = false;
			    	try {
			    		// Success needs "connexion" to parse as a non-zero integer; "1" succeeds,
			    		// while "0", "yes" or a missing key leave isSuccess false.
			    		int connexion = Integer.parseInt(response.getString("connexion"));
			    		isSuccess = (connexion != 0);
			    	} catch (Exception e) {
			    	}
			    	if (isSuccess) {
			    		JSONArray games = new JSONArray();
                        try {
                        	// A successful login without "balades_new" still reports an empty
                        	// array, so the handler gets a non-null list whenever error is null.
                        	games = response.getJSONArray("balades_new");
                        } catch (JSONException e) {
                        }
                        handler.resultGames(games, null);
					}
			    	if (!isSuccess) 
			    	{
			    		handler.resultGames(null, Settings.getString("jdp_ConnexionError"));
					}	
			    }
			    // Every failure (no network, an error status, a reply that isn't JSON) ends here.
			    @Override
		        public void onFailure(Throwable e) {
			    	handler.resultGames(null, Settings.getString("jdp_ConnexionError"));
		        }
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
}
