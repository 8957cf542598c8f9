package com.oblavan.townplayers;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.AppManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.BagObjectController;
import com.oblavan.base.gamelogic.JDPDelayedUnlockManager;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.base.network.WebServiceHandler;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.oblavan.townplayers.api.Furet3WebServices;
import com.oblavan.utils.Debug;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Team play sessions (Furet3): joining a session with its code, and the objects the players of a
 * session send each other, which Furet3WebServices exchanges with the server.
 */
public class Furet3Manager
{
	/**
	 * One instance per process, made when the class loads.
	 */
	private static final Furet3Manager INSTANCE = new Furet3Manager();

	/**
	 * Circuit whose last objects exchange the server answered; -1 when it did not.
	 */
	protected int answeredCircuitId = -1;

	public interface JoinResult
	{
		/**
		 * error is null on success; circuit is then the session's circuit and playerId the
		 * player this device plays as.
		 */
		public void joinResult(CircuitShort circuit, int playerId, String error);
	}

	private Furet3Manager()
	{
	}

	public static Furet3Manager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Asks the server which session and player the code stands for, then that session's circuit.
	 */
	public void join(String token, final JoinResult result)
	{
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("app_id", AppManager.getInstance().search_application);
		// The installation's id, the same on every call until the app's data is cleared.
		params.put("deviceid", SimpleUDIDManager.getInstance().getOpenUDID());
		Furet3WebServices.post("index.php?r=f3Api/join", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response)
			{
				final int playerId;
				String query;
				try {
					JSONObject json = new JSONObject(response);
					// A res other than 1 is a refusal: its message, or the generic connection
					// error, goes to the caller.
					if (json.getInt("res") != 1) {
						result.joinResult(null, -1, json.optString("message", Settings.getString("jdp_ConnexionError")));
						return;
					}
					// A missing field throws and is reported below as a connection error.
					playerId = json.getInt("player_id");
					// A test session's circuit is searched as "test@ID42", any other as "@ID42".
					query = (json.optInt("test", 0) == 1 ? "test@ID" : "@ID") + json.getInt("circuit_id");
				}
				catch (Exception e) {
					result.joinResult(null, -1, Settings.getString("jdp_ConnexionError"));
					return;
				}
				WebSerivceManager.getInstance().searchCircuits(query, new WebServiceHandler() {
					@Override
					public void result(Object returned, String errorString)
					{
						// A failed search is passed on as it is; an empty result means the circuit
						// is unavailable.
						if (errorString != null)
							result.joinResult(null, -1, errorString);
						else if (((ArrayList<CircuitShort>)returned).size() == 0)
							result.joinResult(null, -1, Settings.getString("jdp_CircuitUnavailable"));
						else
							result.joinResult(((ArrayList<CircuitShort>)returned).get(0), playerId, null);
					}
				});
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				result.joinResult(null, -1, Settings.getString("jdp_ConnexionError"));
			}
		});
	}

	/**
	 * The objects other players sent: those not in the bag yet are put in it, in order, and all
	 * are acknowledged so that the server stops sending them.
	 */
	public void requestForObjectsResult(Circuit circuit, ArrayList<BagObject> objects, String error)
	{
		// A refusal leaves answeredCircuitId unset, so the completion sends no delayed unlocks.
		if (error != null && error.length() > 0) {
			Debug.log("FURET3", "objects exchange refused for circuit " + circuit.ID + ": " + error);
			return;
		}
		// Set even with no objects: an empty answer still means the circuit is in sync.
		answeredCircuitId = circuit.ID;
		if (objects.size() == 0)
			return;

		ArrayList<BagObject> bag = circuit.controller.bagObjects;
		for (BagObject object : objects) {
			boolean owned = false;
			// Objects already in the bag are matched by ID and skipped, so a resent one is not
			// added twice; it is still acknowledged below.
			for (BagObject o : bag)
				if (o.ID == object.ID) owned = true;
			if (!owned)
				bag.add(BagObjectController.getOrderedInsertIndexOjObject(object, bag), object);
		}
		// Saved before acknowledging: once acknowledged, the server stops sending the objects, so
		// they must already be stored.
		Settings.getInstance().saveCircuitProgress(circuit);
		Furet3WebServices.requestForObjects(circuit, objects, 1);
		// Tells listening screens that the bag changed.
		ActivityReceiver.fireEvent(ActivityReceiver.OBJECTS_CHANGED_INTENT);
	}

	/**
	 * End of an exchange, answered or not: once the server has answered, this circuit's objects
	 * are in sync and its delayed unlocks may be sent.
	 */
	public void requestForObjectsCompleted(Circuit circuit)
	{
		if (answeredCircuitId == circuit.ID)
			JDPDelayedUnlockManager.getInstance().allRemoteObjectsSent(circuit.ID);
		// Reset after every exchange, so an answer counts only for the exchange it came in.
		answeredCircuitId = -1;
	}
}
