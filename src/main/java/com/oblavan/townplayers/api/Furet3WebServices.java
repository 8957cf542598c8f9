/*
 * Sends a player's bag objects to the server and hands the parsed reply to Furet3Manager. All
 * requests share one AsyncHttpClient, and relative paths are prefixed with the server root.
 * requestForObjects builds a JSON array of the objects by hand and posts it with the ack flag and
 * player id. It parses the XML reply with Furet3XMLHandler and passes the resulting objects and
 * error to requestForObjectsResult. When ack is not 1, requestForObjectsCompleted is then called
 * after either success or failure.
 */
package com.oblavan.townplayers.api;

import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.townplayers.Furet3Manager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Furet3WebServices {

	/**
	 * A single client instance is shared by every static request method.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * The request methods are all static, so this instance holds no state of its own.
	 */
	private static final Furet3WebServices INSTANCE = new Furet3WebServices();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		url = getAbsoluteUrl(url);
		client.get(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		url = getAbsoluteUrl(url);
		client.post(url, params, responseHandler);
	}

	/**
	 * The result is serverUrl applied to the root, followed by relativeUrl unchanged. For example,
	 * "index.php?r=f3Api/sndrcvobjects" is appended directly after the root's trailing slash.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		return com.oblavan.base.network.WebSerivceManager.serverUrl("https://console.gameconsole.example/") + relativeUrl;
	}

	public static Furet3WebServices getInstance() {
		return INSTANCE;
	}

	/**
	 * With ack 0, each object also carries its riddle data. With ack 1, neither the success path
	 * nor the failure path reports completion.
	 */
	public static void requestForObjects(final Circuit requestCircuit, ArrayList<BagObject> objects, final int ack) {

		RequestParams params = new RequestParams();
		params.put("ack", ack+"");
		params.put("player_id",""+requestCircuit.controller.f3PlayerId);
		// Values are concatenated without quoting or escaping, so rewardedAtUnlockedQuestions must
		// already be valid JSON text. For example, IDs 5 and 7 with ack 1 give
		// [{"object_id":5},{"object_id":7}].
		String json = "[";
		boolean firstOne = true;
		for (BagObject object : objects) {
			if (!firstOne)
				json += ",";
			json += "{\"object_id\":"+object.ID;
			// Riddle fields are added only when ack is 0, and then only if positive or non-empty.
			// For example, rewardedAtQuestionId 12 appends ,"riddle_id":12.
			if (ack == 0) {
				if (object.controller.rewardedAtQuestionId > 0)
					json += ",\"riddle_id\":"+object.controller.rewardedAtQuestionId;
				if (object.controller.rewardedAtUnlockedQuestions.length() > 0)
					json += ",\"unlocked_riddle_ids\":"+object.controller.rewardedAtUnlockedQuestions;
			}
			json += "}";
			firstOne = false;
		}
		json += "]";
		params.put("objects",json);

		Furet3WebServices.post("index.php?r=f3Api/sndrcvobjects", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					SAXParserFactory parserFactory = SAXParserFactory.newInstance();
					// Furet3XMLHandler reads localName, which only a namespace-aware parser fills
					parserFactory.setNamespaceAware(true);
					SAXParser parser = parserFactory.newSAXParser();

					XMLReader xr = parser.getXMLReader();
					// Turning these features off stops the parser from fetching external entity
					// content named in the reply. If the parser rejects a feature, parsing still
					// goes ahead.
					try {
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						// parser does not support these features
					}
					Furet3XMLHandler parts = new Furet3XMLHandler(requestCircuit);
					xr.setContentHandler(parts);

					InputSource is = new InputSource(new StringReader(response));
					xr.parse(is);

					// This line runs only if parsing threw nothing. After any exception the result
					// callback is skipped, but the completion call below still runs when ack is
					// not 1.
					Furet3Manager.getInstance().requestForObjectsResult(requestCircuit, parts.objects, parts.error);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (ack == 1)
					return;

				Furet3Manager.getInstance().requestForObjectsCompleted(requestCircuit);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (ack == 1)
					return;

				Furet3Manager.getInstance().requestForObjectsCompleted(requestCircuit);
			}
		});
	}	
}
