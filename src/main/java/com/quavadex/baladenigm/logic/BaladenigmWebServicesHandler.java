/*
 * Callbacks that the web services call once per reply, one per request kind.
 */
package com.quavadex.baladenigm.logic;

import org.json.JSONArray;

public abstract class BaladenigmWebServicesHandler {
	
	public abstract void resultCode(int circuitId, String error);
	
	public abstract void resultGames(JSONArray games, String error);

}
