/*
 * Defines a tappable zone on one target, read from JSON. It holds a rect and an optional
 * tap_margin, and the hit area is a copy of the rect widened by that margin. tapInZone tests a
 * list of taps against the hit area for a matching target index and records the tap that matched.
 * Export writes the original rect and margin back, not the widened area.
 */
package com.oblavan.argame.engine;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

public class ZoneDef extends CommonJsonDef {
	
	protected static ArrayList<String> authorizedTags = new ArrayList<String>();
	static {
		authorizedTags.add("target_index");
		authorizedTags.add("rect");
		authorizedTags.add("tap_margin");
		authorizedTags.add("id");
	}

	public int     target_index;
	public RectDef rectDef;
	public RectDef tapRectDef;
	/**
	 * The margin is kept apart so exportJson can write it back as given instead of deriving it
	 * from tapRectDef.
	 */
	public RectDef tapMarignRectDef;
	
	/**
	 * The tap that matched in the last tapInZone call, or null if none matched.
	 */
	public TargetTap lastTargetTapSuccess;

	public int getTargetIndex() {
		return target_index;
	}

	public ZoneDef(JsonObject jsonObject) {
		super(jsonObject);
		lastTargetTapSuccess = null;
	}
	
	public RectDef getRect() {
		return rectDef;
	}
	
	public RectDef getTapRect() {
		return tapRectDef;
	}
	
	protected void importJson() {
		super.importJson();
		
		target_index = getInt(jsonObject, "target_index", 0);
		JsonValue rect = jsonObject.get("rect");
		JsonObject jsonObjectRectDef = rect.asObject();
		rectDef = new RectDef(jsonObjectRectDef);
		// A separate copy lets addMargins widen the hit area while rectDef keeps the exact rect
		// that export writes back.
		tapRectDef = new RectDef(rectDef);//Deep copy
		
		JsonValue tapMargin = jsonObject.get("tap_margin");
		if (tapMargin == null) {
			tapMarignRectDef = null;
		}
		else {
			JsonObject jsonObjectRectDef_margin = tapMargin.asObject();
			tapMarignRectDef = new RectDef(jsonObjectRectDef_margin);
			tapRectDef.addMargins(tapMarignRectDef);
		}
	}
	
	protected JsonObject exportJson() {
		clearJsonObject(jsonObject);
		
		if (target_index != 0) jsonObject.add("target_index",target_index);
		jsonObject.add("rect",rectDef.exportJson());
		if (tapMarignRectDef != null) {
			jsonObject.add("tap_margin",tapMarignRectDef.exportJson());
		}
		
		return super.exportJson();
	}
	
	/**
	 * Returns on the first tap, in list order, whose target index matches and whose point lies
	 * inside tapRectDef; taps on other targets are ignored.
	 */
	public boolean tapInZone(ArrayList<TargetTap> targetTaps) {
		lastTargetTapSuccess = null;
		for (TargetTap targetTap : targetTaps) {
			if (target_index == targetTap.target_index && tapRectDef.tapInRect(targetTap.x,targetTap.y) ) {
				lastTargetTapSuccess = targetTap;
				return true;
			}
		}
		return false;
	}
	
	public String checkValidity(Core core) {
		String str = "";
		String locationErrorMessage = "zone \"" + id + "\"";
		
		str += CommonJsonDef.checkAuthorizedTags(jsonObject, authorizedTags, locationErrorMessage);
			
		// A missing rect yields an error message instead of a rect check.
		if (rectDef != null) {
			str += rectDef.checkValidity(core, locationErrorMessage + "\'s \"rect\"");
		}
		else {
			str += "[ERROR] No \"rect\" defined in " + locationErrorMessage + ".\n";
		}
		
		return str;
	}
}
