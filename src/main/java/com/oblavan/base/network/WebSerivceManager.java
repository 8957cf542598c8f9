package com.oblavan.base.network;

import com.oblavan.base.AppManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.oblavan.utils.Debug;
import com.oblavan.utils.XMLParsable;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The game's web services: update check, circuit lists, Furet2 login and ratings. Every request is
 * a POST to the webservice base; JSON answers carry "res" = 1 on success, else a "message".
 */
public class WebSerivceManager
{
	private static final WebSerivceManager INSTANCE = new WebSerivceManager();
	/**
	 * A single client is shared by every request.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public interface CircuitUpdateCheckResult {
		public void circuitUpdateCheckResult(Circuit circuit);
	}

	public static WebSerivceManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Every hard-coded server address goes through here. When the system property oblavan.server
	 * is set (e.g. "http://127.0.0.1:8765/"), it replaces the scheme and host of url, so
	 * "https://console.circuits.example/upload/" becomes "http://127.0.0.1:8765/upload/".
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("oblavan.server");
		if (server == null || server.length() == 0)
			return url;
		int hostStart = url.indexOf("://") + 3;
		int pathStart = url.indexOf('/', hostStart);
		String path = (pathStart < 0) ? "" : url.substring(pathStart + 1);
		// A server given with or without a trailing slash gives the same result.
		return (server.endsWith("/") ? server : server + "/") + path;
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		// The base ends with "/", so relative urls are written without a leading one.
		return serverUrl("https://console.gameapi.example/") + relativeUrl;
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * Asks the server for the circuit's current version and whether play is blocked. An answer
	 * sets controller.updateAvailable (the newer version, else 0) and playBlockedByServer. Without
	 * an answer both stay as they were. The callback is called in every case.
	 */
	public void circuitCheckUpdate(final Circuit circuit, final CircuitUpdateCheckResult callback) {
		RequestParams params = new RequestParams();
		params.put("id", Integer.toString(circuit.ID));
		params.put("version", Integer.toString(circuit.versionNb));
		params.put("app_id", AppManager.getInstance().search_application);
		params.put("deviceid", SimpleUDIDManager.getInstance().getOpenUDID());
		post("index.php?r=circuit/checkupdate", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String responseText) {
				try {
					JSONObject json = new JSONObject(responseText);
					// A res other than 1 leaves both fields as they were, as a failure does.
					if (json.getInt("res") == 1) {
						int version = json.getInt("version");
						// Only a strictly newer version counts; an equal or older one gives 0.
						circuit.controller.updateAvailable = (version > circuit.versionNb) ? version : 0;
						// If "blocked" is missing, updateAvailable has already been set and only
						// this field keeps its old value.
						circuit.controller.playBlockedByServer = (json.getInt("blocked") != 0);
					}
				}
				catch (Exception e) {
					Debug.error("JDP_WEBSERVICE", "checkupdate " + e + " " + responseText);
				}
				// This call sits outside the try, so the callback runs even when the answer cannot
				// be parsed.
				callback.circuitUpdateCheckResult(circuit);
			}

			@Override
			public void onFailure(Throwable e, String response) {
				callback.circuitUpdateCheckResult(circuit);
			}
		});
	}

	/**
	 * The catalogue's circuits: all of them for an empty query, the one circuit n for "@ID<n>" or
	 * "test@ID<n>", else those whose description contains the query. Returns an
	 * ArrayList<CircuitShort>.
	 */
	public void searchCircuits(String query, WebServiceHandler handler) {
		circuitList(query, 0, handler);
	}

	/** The circuits that the Furet2 user userId made, as an ArrayList<CircuitShort>. */
	public void getUserCreatedGames(int userId, WebServiceHandler handler) {
		circuitList("", userId, handler);
	}

	private void circuitList(String query, int userId, final WebServiceHandler handler) {
		RequestParams params = new RequestParams();
		params.put("app_id", AppManager.getInstance().search_application);
		params.put("q", query);
		// A userId of 0 or less omits user_id; searchCircuits relies on this by passing 0.
		if (userId > 0)
			params.put("user_id", Integer.toString(userId));
		// The device's language code, such as "fr", is sent.
		params.put("lang", Locale.getDefault().getLanguage());
		post("index.php?r=circuit/list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String responseText) {
				ArrayList<CircuitShort> circuits;
				// Only the parse is inside the try. An exception thrown by the handler is
				// therefore not reported as a connection error, and the handler is never called
				// twice.
				try {
					circuits = parseCircuits(responseText);
				}
				catch (Exception e) {
					Debug.error("JDP_WEBSERVICE", "circuit list " + e);
					handler.result(null, Settings.getString("jdp_ConnexionError"));
					return;
				}
				handler.result(circuits, null);
			}

			@Override
			public void onFailure(Throwable e, String response) {
				handler.result(null, Settings.getString("jdp_ConnexionError"));
			}
		});
	}

	/**
	 * Furet2 login. The server ties the login to this device's id, which loginRenew sends again
	 * later. Returns nothing.
	 */
	public void login(String email, String password, WebServiceHandler handler) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		params.put("password", password);
		params.put("deviceid", SimpleUDIDManager.getInstance().getOpenUDID());
		post("index.php?r=user/login", params, jsonHandler(handler, false));
	}

	public void loginRenew(WebServiceHandler handler) {
		RequestParams params = new RequestParams();
		params.put("deviceid", SimpleUDIDManager.getInstance().getOpenUDID());
		post("index.php?r=user/loginrenew", params, jsonHandler(handler, false));
	}

	/**
	 * Sends a rating of the circuit. Returns the circuit's new figures as a HashMap with the keys
	 * "rating" and "ratingsCount".
	 */
	public void rateQuality(float rating, int circuitId, WebServiceHandler handler) {
		rate("index.php?r=circuit/rate", rating, circuitId, handler);
	}

	/** Sends a rating (0..100) of the circuit's difficulty; returns its new figures as rateQuality does. */
	public void rateDifficulty(float rating, int circuitId, WebServiceHandler handler) {
		rate("index.php?r=circuit/ratedifficulty", rating, circuitId, handler);
	}

	private void rate(String url, float rating, int circuitId, WebServiceHandler handler) {
		RequestParams params = new RequestParams();
		params.put("circuit_id", Integer.toString(circuitId));
		// For example, 75f is sent as "75.0".
		params.put("rating", Float.toString(rating));
		params.put("deviceid", SimpleUDIDManager.getInstance().getOpenUDID());
		post(url, params, jsonHandler(handler, true));
	}

	private AsyncHttpResponseHandler jsonHandler(final WebServiceHandler handler, final boolean ratings) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String responseText) {
				// dict stays null on every error and for login answers; only rating requests fill
				// it.
				HashMap<String,Integer> dict = null;
				String error = null;
				try {
					JSONObject json = new JSONObject(responseText);
					if (json.getInt("res") != 1) {
						// The server's message is shown when present, else the generic connection
						// error.
						error = json.optString("message", Settings.getString("jdp_ConnexionError"));
					}
					else if (ratings) {
						dict = new HashMap<String,Integer>();
						dict.put("rating", json.getInt("rating"));
						dict.put("ratingsCount", json.getInt("ratingsCount"));
					}
				}
				catch (Exception e) {
					error = Settings.getString("jdp_ConnexionError");
				}
				// On success error is null. dict is null unless ratings was requested.
				handler.result(dict, error);
			}

			@Override
			public void onFailure(Throwable e, String response) {
				handler.result(null, Settings.getString("jdp_ConnexionError"));
			}
		};
	}

	/**
	 * A list is a root element holding one <circuit> description per circuit, in the format of
	 * circuit.xml; each is parsed into a Circuit and kept as a CircuitShort.
	 */
	private static ArrayList<CircuitShort> parseCircuits(String xml) throws Exception {
		CircuitListHandler listHandler = new CircuitListHandler();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// localName is only filled in by a namespace-aware parser.
		spf.setNamespaceAware(true);
		XMLReader xr = spf.newSAXParser().getXMLReader();
		xr.setContentHandler(listHandler);
		xr.parse(new InputSource(new StringReader(xml)));
		return listHandler.circuits;
	}

	private static class CircuitListHandler extends DefaultHandler {
		/**
		 * Circuits are kept in document order.
		 */
		ArrayList<CircuitShort> circuits = new ArrayList<CircuitShort>();
		private ArrayList<XMLParsable> parsed = new ArrayList<XMLParsable>();
		private StringBuilder currentValue = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			currentValue.setLength(0);
			if (parsed.isEmpty()) {
				// localName is used with no qName fallback; this relies on the namespace-aware
				// parser set up in parseCircuits. The list's root element is never pushed.
				if (localName.equals("circuit")) {
					Circuit circuit = new Circuit();
					circuit.parseAttributes(attributes);
					parsed.add(circuit);
				}
			}
			else {
				// Nested circuits, such as linked ones, are pushed as children. Only the outermost
				// circuit yields a list entry.
				XMLParsable child = parsed.get(parsed.size() - 1).startElement(uri, localName, qName, attributes);
				if (child != null)
					parsed.add(child);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (!parsed.isEmpty()) {
				XMLParsable last = parsed.get(parsed.size() - 1);
				if (last.endElement(uri, localName, qName, currentValue.toString()) < 0) {
					parsed.remove(parsed.size() - 1);
					// The stack empties only when a top-level circuit closes. Its bottom entry is
					// always the Circuit pushed above, which is why the cast holds.
					if (parsed.isEmpty())
						circuits.add(new CircuitShort((Circuit)last));
				}
			}
			currentValue.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			currentValue.append(ch, start, length);
		}
	}
}
