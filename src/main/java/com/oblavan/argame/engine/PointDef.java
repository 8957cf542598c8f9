/*
 * Holds a named score read from JSON with a default of 0; export always writes score, even zero.
 * The id-and-score constructor builds one in code with an empty JSON object.
 */
package com.oblavan.argame.engine;

import com.eclipsesource.json.JsonObject;

public class PointDef extends CommonJsonDef {

	public int score;
	
	public PointDef(String id, int score) {
		jsonObject = new JsonObject();
		this.id = id;
		this.score = score;
	}
	
	public PointDef(JsonObject jsonObject) {
		super(jsonObject);
	}
	
	public int getScore() {
		return score;
	}
	
	protected void importJson() {
		super.importJson();
		score = getInt(jsonObject, "score", 0);
	}
	
	protected JsonObject exportJson() {
		
		clearJsonObject(jsonObject);
		
		jsonObject.add("score",score);
		
		return super.exportJson();
	}
}
