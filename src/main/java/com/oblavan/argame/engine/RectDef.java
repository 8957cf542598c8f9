/*
 * Describes an axis-aligned rectangle with its top-left corner at tlx, tly and its bottom-right
 * corner at brx, bry, each defaulting to 0 when read from JSON. It is used for inclusive hit
 * tests, and addMargins can grow it outward on all four sides.
 */
package com.oblavan.argame.engine;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

public class RectDef extends CommonJsonDef {
	
	protected static ArrayList<String> authorizedTags = new ArrayList<String>();
	static {
		authorizedTags.add("tly");
		authorizedTags.add("brx");
		authorizedTags.add("tlx");
		authorizedTags.add("bry");
	}
	
	public float tlx;
	public float tly;
	public float brx;
	public float bry;
	
	public RectDef(JsonObject jsonObject) {
		super(jsonObject);
	}
	
	/**
	 * Copies only the four coordinates, so a later addMargins on the copy leaves the source
	 * rectangle unchanged.
	 */
	public RectDef(RectDef rectDef) {
		tlx = rectDef.tlx;
		tly = rectDef.tly;
		brx = rectDef.brx;
		bry = rectDef.bry;
	}

	public float getTly() {
		return tly;
	}

	public float getTlx() {
		return tlx;
	}

	public float getBrx() {
		return brx;
	}

	public float getBry() {
		return bry;
	}
	
	protected void importJson() {
		super.importJson();
		tly = getFloat(jsonObject, "tly", 0);
		brx = getFloat(jsonObject, "brx", 0);
		tlx = getFloat(jsonObject, "tlx", 0);
		bry = getFloat(jsonObject, "bry", 0);	
	}
	
	protected JsonObject exportJson() {
		
		clearJsonObject(jsonObject);
		
		if (tly != 0) jsonObject.add("tly",tly);
		if (brx != 0) jsonObject.add("brx",brx);
		if (tlx != 0) jsonObject.add("tlx",tlx);
		if (bry != 0) jsonObject.add("bry",bry);
		
		return super.exportJson();
	}
	
	/**
	 * Bounds are inclusive: with corners (0,0) and (10,5), the point (10,5) hits and (10.1,0)
	 * misses.
	 */
	public boolean tapInRect(float x, float y) {
		return (x <= brx) && (x >= tlx) && (y <= bry) && (y >= tly);
	}
	
	public String checkValidity(Core core, String locationErrorMessage) {
		String str = "";
		str += CommonJsonDef.checkAuthorizedTags(jsonObject, authorizedTags, locationErrorMessage);	
		return str;
	}
	
	/**
	 * Margins widen the rectangle: tlx 2 with a margin tlx of 1 becomes 1, and brx 8 with a margin
	 * brx of 1 becomes 9.
	 */
	public void addMargins(RectDef tapMarginRectDef) {
		brx += tapMarginRectDef.brx;
		bry += tapMarginRectDef.bry;
		tlx -= tapMarginRectDef.tlx;
		tly -= tapMarginRectDef.tly;	
	}
}
