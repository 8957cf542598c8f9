/*
 * Holds one game action read from a JSON object. importJson fills the public fields from its tags,
 * trying a primary key, then sometimes a legacy spelling, then a literal default. exportJson
 * rebuilds the object, writing only values that differ from those defaults. solveReferences links
 * the zone through Core, and that zone's rectangle supplies fallback coordinates for getPositionX
 * and getPositionY. The type, position, scale, tracking and operation strings drive the boolean
 * predicates and the per-type asset lists. checkValidity concatenates error text produced by
 * checking tags and values against the static authorized lists.
 */
package com.oblavan.argame.engine;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

public class ActionDef extends CommonJsonDef {
	// Types
	public static String TYPE_3D="3D";
	public static String TYPE_CHECK="CHECK";
	public static String TYPE_CIRCUIT="CIRCUIT";
	public static String TYPE_FAIL="FAIL";
	public static String TYPE_IMAGE="IMAGE";
	public static String TYPE_POINTS="POINTS";
	public static String TYPE_POPUP="POPUP";
	public static String TYPE_RIDDLE="RIDDLE";
	public static String TYPE_SOUND="SOUND";
	public static String TYPE_TIMER="TIMER";
	public static String TYPE_VIDEO="VIDEO";
	public static String TYPE_WIN="WIN";
	
	/**
	 * Allowed values for the "type" tag. checkValidity passes this list with false as the fourth
	 * argument, while every other value check there passes true.
	 */
	protected static ArrayList<String> authorizedTypeValues;
	static {
		authorizedTypeValues=new ArrayList<String>();
		authorizedTypeValues.add(TYPE_IMAGE);
		authorizedTypeValues.add(TYPE_CHECK);
		authorizedTypeValues.add(TYPE_VIDEO);
		authorizedTypeValues.add(TYPE_IMAGE);
		authorizedTypeValues.add(TYPE_SOUND);
		authorizedTypeValues.add(TYPE_RIDDLE);
		authorizedTypeValues.add(TYPE_3D);
		authorizedTypeValues.add(TYPE_POINTS);
		authorizedTypeValues.add(TYPE_WIN);
		authorizedTypeValues.add(TYPE_FAIL);
		authorizedTypeValues.add(TYPE_POPUP);
		authorizedTypeValues.add(TYPE_TIMER);
		authorizedTypeValues.add(TYPE_CIRCUIT);
	}
	
	// Operation
	public static String OPERATION_ADD="ADD";
	/**
	 * importJson defaults a missing "operation" to ADD, and isOperationAdd also treats null as
	 * ADD.
	 */
	public static String OPERATION_SET="SET";
	
	protected static ArrayList<String> authorizedOperationValues;
	static {
		authorizedOperationValues=new ArrayList<String>();
		authorizedOperationValues.add(OPERATION_ADD);
		authorizedOperationValues.add(OPERATION_SET);
	}
	
	//Position
	public static String POSITION_TOPRIGHT="TOPRIGHT";
	public static String POSITION_TOPLEFT="TOPLEFT";
	public static String POSITION_BOTTOMRIGHT="BOTTOMRIGHT";
	public static String POSITION_BOTTOMLEFT="BOTTOMLEFT";
	public static String POSITION_TAP="TAP";
	
	/**
	 * TAP is accepted here but has no branch in getPositionX or getPositionY, so a TAP action
	 * without explicit coordinates resolves to 0.5 on both axes.
	 */
	protected static ArrayList<String> authorizedPositionValues;
	static {
		authorizedPositionValues=new ArrayList<String>();
		authorizedPositionValues.add(POSITION_TOPRIGHT);
		authorizedPositionValues.add(POSITION_TOPLEFT);
		authorizedPositionValues.add(POSITION_BOTTOMRIGHT);
		authorizedPositionValues.add(POSITION_BOTTOMLEFT);
		authorizedPositionValues.add(POSITION_TAP);
	}
	
	//Scale type
	public static String SCALE_TYPE_FILL="FILL";
	public static String SCALE_TYPE_FIT="FIT";
	public static String SCALE_TYPE_CROP="CROP";
	
	/**
	 * importJson defaults scale_type to FIT, and exportJson leaves it out when it is still FIT.
	 */
	protected static ArrayList<String> authorizedScaleTypeValues;
	static {
		authorizedScaleTypeValues=new ArrayList<String>();
		authorizedScaleTypeValues.add(SCALE_TYPE_FILL);
		authorizedScaleTypeValues.add(SCALE_TYPE_FIT);
		authorizedScaleTypeValues.add(SCALE_TYPE_CROP);
	}
	
	//Tracking lost
	public static String TRACKING_LOST_STOP="STOP";
	public static String TRACKING_LOST_PAUSE="PAUSE";
	public static String TRACKING_LOST_CONTINUE="CONTINUE";
	
	/**
	 * importJson defaults tracking_lost to STOP, and exportJson leaves it out when it is still
	 * STOP.
	 */
	protected static ArrayList<String> authorizedTrackingLostValues;
	static {
		authorizedTrackingLostValues=new ArrayList<String>();
		authorizedTrackingLostValues.add(TRACKING_LOST_STOP);
		authorizedTrackingLostValues.add(TRACKING_LOST_PAUSE);
		authorizedTrackingLostValues.add(TRACKING_LOST_CONTINUE);
	}
	

	// authorized tags for JSON file
	protected static ArrayList<String> authorizedTags;
	static {
		// Tag names that checkAuthorizedTags compares the raw JSON against. Alternate spellings
		// that importJson also reads, such as "zone", "frameasset", "points_id" or "autostart",
		// are not in this list.
		authorizedTags=new ArrayList<String>();
		authorizedTags.add("type");
		authorizedTags.add("timer");
		authorizedTags.add("point_id");
		authorizedTags.add("operation");
		authorizedTags.add("zone_id");
		authorizedTags.add("asset");
		authorizedTags.add("frame_asset");
		authorizedTags.add("texture_asset");
		authorizedTags.add("position");
		authorizedTags.add("tracking_lost");
		authorizedTags.add("text");
		authorizedTags.add("scale_type");
		authorizedTags.add("points");
		authorizedTags.add("riddle_id");
		authorizedTags.add("riddle_id_back");
		authorizedTags.add("circuit_id");
		authorizedTags.add("user_interactions");
		authorizedTags.add("max_instances");
		authorizedTags.add("auto_start");
		authorizedTags.add("replay_reset");
		authorizedTags.add("show_icons");
		authorizedTags.add("loop");
		authorizedTags.add("width");
		authorizedTags.add("height");
		authorizedTags.add("end_events");
		authorizedTags.add("overlay");
		authorizedTags.add("position_x");
		authorizedTags.add("position_y");
		authorizedTags.add("instances_index");
		authorizedTags.add("icons_scale");
		authorizedTags.add("post_scale");
		authorizedTags.add("id");
	}
	
	public String getAsset() {
		return asset;
	}

	public String getFrameAsset() {
		return frame_asset;
	}
	
	public String getTextureAsset() {
		return texture_asset;
	}
	
	public String getPosition() {
		return position;
	}
	
	public String getText() {
		return text;
	}
	
	public String getOperation() {
		return operation;
	}
	
	public int getPoints() {
		return points;
	}
	
	public int getRiddleId() {
		return riddle_id;
	}
	
	public int getRiddleIdBack() {
		return riddle_id_back;
	}
	
	public int getUserInteractions() {
		return user_interactions;
	}
	
	public int getAutoStart() {
		return auto_start;
	}
	
	public int getReplayReset() {
		return replay_reset;
	}
	
	public int getShowIcons() {
		return show_icons;
	}
	
	public float getIconsScale() {
		return icons_scale;
	}
	
	public float getPostScale() {
		return post_scale;
	}
	
	public int getLoop() {
		return loop;
	}
	
	public float getWidth() {
		return width;
	}
	
	public float getHeight() {
		return height;
	}
	
	public int getOverlay() {
		return overlay;
	}
	
	public float getTimer() {
		return timer;
	}
	
	public int getCircuitId() {
		return circuit_id;
	}
	
	/**
	 * An explicit position_x wins unless it holds the -1000000f sentinel that importJson stores
	 * when the tag is absent. Otherwise the zone rectangle decides: a null position gives the
	 * horizontal midpoint (tlx 0.2, brx 0.6 gives 0.4), the right corners give brx and the left
	 * corners give tlx. With no zone, or any other position such as TAP, the result is 0.5.
	 */
	public float getPositionX(ZoneDef zoneDef) {
		if (position_x!=-1000000f)
			return position_x;
		if (zoneDef!=null) {
			if (position==null) {
				return (zoneDef.rectDef.tlx+zoneDef.rectDef.brx)*0.5f;
			}
			if (position.equals(POSITION_TOPRIGHT))
				return zoneDef.rectDef.brx;
			if (position.equals(POSITION_TOPLEFT))
				return zoneDef.rectDef.tlx;
			if (position.equals(POSITION_BOTTOMRIGHT))
				return zoneDef.rectDef.brx;
			if (position.equals(POSITION_BOTTOMLEFT))
				return zoneDef.rectDef.tlx;
		}
		return 0.5f;
	}
	
	/**
	 * Works the same way as getPositionX on the vertical axis. Both top corners map to tly, both
	 * bottom corners to bry, a null position to the midpoint of tly and bry, and everything else
	 * to 0.5.
	 */
	public float getPositionY(ZoneDef zoneDef) {
		if (position_y!=-1000000f)
			return position_y;
		if (zoneDef!=null) {
			if (position==null) {
				return (zoneDef.rectDef.tly+zoneDef.rectDef.bry)*0.5f;
			}
			if (position.equals(POSITION_TOPRIGHT))
				return zoneDef.rectDef.tly;
			if (position.equals(POSITION_TOPLEFT))
				return zoneDef.rectDef.tly;
			if (position.equals(POSITION_BOTTOMRIGHT))
				return zoneDef.rectDef.bry;
			if (position.equals(POSITION_BOTTOMLEFT))
				return zoneDef.rectDef.bry;
		}
		return 0.5f;
	}
	

	// data
	public ZoneDef zoneDef;
	
	// imported data
	public String type;
	public String asset;
	public String frame_asset;
	public String texture_asset;
	public String position;
	public String text;
	public String point_id;
	public String operation;
	public String scale_type;
	public String tracking_lost;
	public int points;
	public int riddle_id;
	public int riddle_id_back;
	public int circuit_id;
	public int user_interactions;
	public int max_instances;
	public int auto_start;
	public int replay_reset;
	public int show_icons;
	public int loop;
	public int overlay;
	/**
	 * Kept protected so callers go through getPositionX and getPositionY, which interpret the
	 * -1000000f "not set" sentinel.
	 */
	protected float position_x;
	protected float position_y;
	public int instances_index;
	public float width;
	public float height;
	public float timer;
	public float icons_scale;
	public float post_scale;
	public String zone_id;
	public JsonArray end_events;
	

	public ActionDef(JsonObject jsonObject) {
		super(jsonObject);
	}
	
	/**
	 * The superclass import runs first. On nested getString or getInt calls the inner lookup is
	 * only the default of the outer one, so the primary key wins over the legacy spelling. For
	 * example, with only "scaletype":"CROP" present, scale_type becomes CROP, and with neither key
	 * it becomes FIT. The "type" tag must be present, because type.equals is called below.
	 */
	protected void importJson() {
		super.importJson();
		type=CommonJsonDef.getString(jsonObject, "type",null);
		zone_id=CommonJsonDef.getString(jsonObject, "zone_id",null);
		// Falls back to the shorter "zone" key when "zone_id" is absent. Export always writes the
		// "zone_id" form.
		if (zone_id==null) zone_id=CommonJsonDef.getString(jsonObject, "zone",null);
		operation=CommonJsonDef.getString(jsonObject, "operation",OPERATION_ADD);
		asset=CommonJsonDef.getString(jsonObject, "asset",null);
		frame_asset=CommonJsonDef.getString(jsonObject, "frame_asset",CommonJsonDef.getString(jsonObject, "frameasset",null));
		texture_asset=CommonJsonDef.getString(jsonObject, "texture_asset",CommonJsonDef.getString(jsonObject, "texture_asset",null));
		position=CommonJsonDef.getString(jsonObject, "position",null);
		tracking_lost=CommonJsonDef.getString(jsonObject, "tracking_lost",CommonJsonDef.getString(jsonObject, "trackinglost",TRACKING_LOST_STOP));
		scale_type=CommonJsonDef.getString(jsonObject, "scale_type",CommonJsonDef.getString(jsonObject, "scaletype",SCALE_TYPE_FIT));
		text=CommonJsonDef.getString(jsonObject, "text",null);
		points=CommonJsonDef.getInt(jsonObject, "points", 0);
		riddle_id=CommonJsonDef.getInt(jsonObject, "riddle_id", -1);
		// Defaults to riddle_id, so exportJson writes riddle_id_back only when the two differ.
		riddle_id_back=CommonJsonDef.getInt(jsonObject, "riddle_id_back", riddle_id);
		// Only RIDDLE actions get a generated id, e.g. riddle_id 7 gives "riddle_7". Other types
		// default to the empty string, which exportJson likewise omits.
		if (type.equals(ActionDef.TYPE_RIDDLE)) point_id=CommonJsonDef.getString(jsonObject, "point_id",CommonJsonDef.getString(jsonObject, "points_id","riddle_"+riddle_id)); // la generation de point_id est ici mais necessaire à l'exportation JSON
		else point_id=CommonJsonDef.getString(jsonObject, "point_id",CommonJsonDef.getString(jsonObject, "points_id",""));
		circuit_id=CommonJsonDef.getInt(jsonObject, "circuit_id", -1);
		user_interactions=CommonJsonDef.getInt(jsonObject, "user_interactions", CommonJsonDef.getInt(jsonObject, "userinteractions",1));
		max_instances=CommonJsonDef.getInt(jsonObject, "max_instances", 1);
		auto_start=CommonJsonDef.getInt(jsonObject, "auto_start", CommonJsonDef.getInt(jsonObject, "autostart",0));
		replay_reset=CommonJsonDef.getInt(jsonObject, "replay_reset", CommonJsonDef.getInt(jsonObject, "replay_reset",0));
		show_icons=CommonJsonDef.getInt(jsonObject, "show_icons", CommonJsonDef.getInt(jsonObject, "showicons",1));
		icons_scale=CommonJsonDef.getFloat(jsonObject, "icons_scale", CommonJsonDef.getFloat(jsonObject, "iconsscale",1f));
		post_scale=CommonJsonDef.getFloat(jsonObject, "post_scale", CommonJsonDef.getFloat(jsonObject, "postscale",1f));
		loop=CommonJsonDef.getInt(jsonObject, "loop", 0);
		width=CommonJsonDef.getFloat(jsonObject, "width", 0f);
		height=CommonJsonDef.getFloat(jsonObject, "height", 0f);
		end_events=CommonJsonDef.getJsonArrayDefaultNull(jsonObject, "end_events");
		timer=CommonJsonDef.getFloat(jsonObject, "timer", 1f);
		// The default depends on type, 1 for CHECK and 0 otherwise, which is why exportJson writes
		// overlay unconditionally.
		overlay=CommonJsonDef.getInt(jsonObject, "overlay", type.equals(ActionDef.TYPE_CHECK)?1:0);
		// -1000000f marks "no explicit coordinate". getPositionX/Y and exportJson all compare
		// against this exact value.
		position_x=CommonJsonDef.getFloat(jsonObject, "position_x", -1000000f);
		position_y=CommonJsonDef.getFloat(jsonObject, "position_y", -1000000f);
		instances_index=CommonJsonDef.getInt(jsonObject, "instances_index", 0);
	}
	
	/**
	 * Clears the shared jsonObject and re-adds only non-default values, so an import followed by
	 * an export drops tags equal to their defaults and rewrites legacy spellings under their
	 * primary names. The superclass export runs last, after this class has filled the object.
	 */
	protected JsonObject exportJson() {
		clearJsonObject(jsonObject);

		if (type!=null) jsonObject.add("type", type);
		if (point_id!=null) {
			// The generated-id comparison uses the current riddle_id. If riddle_id changes after
			// import, a previously generated point_id no longer matches and is written out
			// explicitly.
			if (type.equals(ActionDef.TYPE_RIDDLE)) {
				if (!point_id.equals("riddle_"+riddle_id)) jsonObject.add("point_id", point_id);
			} else {
				if (!point_id.equals("")) jsonObject.add("point_id", point_id);
			}
		}
		if (zone_id!=null) jsonObject.add("zone_id", zone_id);
		if (asset!=null) jsonObject.add("asset", asset);
		if (frame_asset!=null) jsonObject.add("frame_asset", frame_asset);
		if (texture_asset!=null) jsonObject.add("texture_asset", texture_asset);
		if (position!=null) jsonObject.add("position", position);
		if (tracking_lost!=null && !tracking_lost.equals(TRACKING_LOST_STOP)) jsonObject.add("tracking_lost", tracking_lost);
		if (text!=null) jsonObject.add("text", text);
		if (scale_type!=null && !scale_type.equals(SCALE_TYPE_FIT)) jsonObject.add("scale_type", scale_type);
		if (points!=0) jsonObject.add("points", points);
		if (riddle_id!=-1) jsonObject.add("riddle_id", riddle_id);
		if (riddle_id_back!=riddle_id) jsonObject.add("riddle_id_back", riddle_id_back);
		if (circuit_id!=-1) jsonObject.add("circuit_id", circuit_id);
		if (user_interactions!=1) jsonObject.add("user_interactions", user_interactions);
		if (max_instances!=1) jsonObject.add("max_instances", max_instances);
		if (auto_start!=0) jsonObject.add("auto_start", auto_start);
		if (replay_reset!=0) jsonObject.add("replay_reset", replay_reset);
		if (show_icons!=1) jsonObject.add("show_icons", show_icons);
		if (icons_scale!=1) jsonObject.add("icons_scale", icons_scale);
		if (post_scale!=1) jsonObject.add("post_scale", post_scale);
		if (loop!=0) jsonObject.add("loop", loop);
		if (width!=0f) jsonObject.add("width", width);
		if (height!=0f) jsonObject.add("height", height);
		if (end_events!=null) jsonObject.add("end_events", end_events);
		// Written even when 0, because on re-import a missing overlay would default to 1 for CHECK
		// actions.
		jsonObject.add("overlay", overlay);
		if (timer!=1f) jsonObject.add("timer", timer);
		if (position_x!=-1000000f) jsonObject.add("position_x", position_x);
		if (position_y!=-1000000f) jsonObject.add("position_y", position_y);
		if (instances_index!=0) jsonObject.add("instances_index", instances_index);
		
		return super.exportJson();
	}
	
	/**
	 * The superclass references are resolved first. The zone lookup runs only while zoneDef is
	 * null; if getZoneDef finds nothing, zoneDef stays null and positions fall back to 0.5.
	 */
	public void solveReferences(Core core) {
		super.solveReferences(core);

		// Match zone
		if (zoneDef==null && zone_id!=null) zoneDef=core.getZoneDef(zone_id);
	}
	
	public boolean isPositionTap() {
		if (position==null) return false;
		return position.equals(POSITION_TAP);
	}
	
	/**
	 * Null position is the center case, matching the midpoint branch of getPositionX and
	 * getPositionY.
	 */
	public boolean isPositionCenter() {
		return (position==null);
	}
	
	/**
	 * Width and height default to 0, so a size counts as defined once either one is positive.
	 */
	public boolean isSizeDefined() {
		return (width>0 || height>0);
	}
	
	/**
	 * Relies on importJson having given scale_type its FIT default instead of null.
	 */
	public boolean isScaleTypeFit() {
		return scale_type.equals(SCALE_TYPE_FIT);
	}
	
	public boolean isScaleTypeFill() {
		return scale_type.equals(SCALE_TYPE_FILL);
	}
	
	public boolean isScaleTypeCrop() {
		return scale_type.equals(SCALE_TYPE_CROP);
	}
	
	/**
	 * Relies on importJson having given tracking_lost its STOP default.
	 */
	public boolean getTrasckingLostStop() {
		return tracking_lost.equals(TRACKING_LOST_STOP);
	}
	
	public boolean getTrasckingLostPause() {
		return tracking_lost.equals(TRACKING_LOST_PAUSE);
	}
	
	public boolean getTrasckingLostContinue() {
		return tracking_lost.equals(TRACKING_LOST_CONTINUE);
	}
	
	public boolean isOperationAdd() {
		if (operation==null) return true;
		return operation.equals(OPERATION_ADD);
	}
	
	/**
	 * A null operation is never SET, consistent with isOperationAdd treating null as ADD.
	 */
	public boolean isOperationSet() {
		if (operation==null) return false;
		return operation.equals(OPERATION_SET);
	}
	
	public boolean isTimer() {
		return isType(TYPE_TIMER);
	}
	
	public boolean isImage() {
		return isType(TYPE_IMAGE);
	}
	
	public boolean isCheck() {
		return isType(TYPE_CHECK);
	}
	
	public boolean isVideo() {
		return isType(TYPE_VIDEO);
	}
	
	public boolean isRiddle() {
		return isType(TYPE_RIDDLE);
	}
	
	public boolean isCircuit() {
		return isType(TYPE_CIRCUIT);
	}
	
	public boolean isSound() {
		return isType(TYPE_SOUND);
	}
	
	public boolean is3D() {
		return isType(TYPE_3D);
	}
	
	public boolean isPoints() {
		return isType(TYPE_POINTS);
	}
	
	public boolean isWin() {
		return isType(TYPE_WIN);
	}
	
	public boolean isFail() {
		return isType(TYPE_FAIL);
	}
	
	public boolean isPopup() {
		return isType(TYPE_POPUP);
	}
	
	/**
	 * Returns false for a null type instead of throwing, unlike the direct type.equals calls in
	 * importJson and exportJson.
	 */
	protected boolean isType(String s) {
		if (type==null) return false;
		return type.equals(s);
	}
	
	// get assets list
	public ArrayList<String> getTextures() {
		// At most one of the two getAssets calls can contribute, since type matches only one key.
		// frame_asset and texture_asset are added whatever the type.
		ArrayList<String> res=getAssets(TYPE_IMAGE);
		res.addAll(getAssets(TYPE_CHECK));

		if (frame_asset!=null) res.add(frame_asset);
		if (texture_asset!=null) res.add(texture_asset);

		return res;
	}
	
	/**
	 * Unlike getTextures, this leaves out frame_asset and texture_asset, keeping only the main
	 * IMAGE or CHECK asset.
	 */
	public ArrayList<String> getTexturesToDisplay() {
		ArrayList<String> res=getAssets(TYPE_IMAGE);
		res.addAll(getAssets(TYPE_CHECK));

		return res;
	}
	
	public ArrayList<String> getVideos() {
		return getAssets(TYPE_VIDEO);
	}
	
	public ArrayList<String> getAudios() {
		return getAssets(TYPE_SOUND);
	}
	
	public ArrayList<String> get3Ds() {
		return getAssets(TYPE_3D);
	}
	
	/**
	 * Returns a new list on each call, so callers such as getTextures can append to it. The list
	 * is empty when type differs from key or asset is null.
	 */
	protected ArrayList<String> getAssets(String key) {
		ArrayList<String> res=new ArrayList<String>();
		if (type!=null && type.equals(key)) {
			if (asset!=null) res.add(asset);
		}
		return res;
	}
	
	// get limit instances test
	public boolean canStartNewInstance(Core core, int nbInstances) {
		// A max_instances of 0 means no limit. Otherwise the count must stay below it: with
		// max_instances 1 and nbInstances 1 the result is false.
		boolean res;
		
		if (max_instances==0) res=true;
		else res=(nbInstances<max_instances);
		
		// Even within the instance limit, WIN and FAIL actions are refused once core.getOver() is
		// non-zero.
		if (res) {
			if (isWin()) {
				if (core.getOver()!=0) res=false;
			}
			
			if (isFail()) {
				if (core.getOver()!=0) res=false;
			}
		}
		return res;
	}
	
	/**
	 * Check if the current element can be included in the current arGame
	 */
	public String checkValidity(Core core) {
		// Gives every message a locator, e.g. action "5", using the id from the superclass.
		String arTargetDefDesc="action \""+id+"\"";
		
		// Each check returns text that is appended here, so all findings are reported together
		// instead of stopping at the first.
		String res="";
		res+=CommonJsonDef.checkAuthorizedTags(jsonObject, authorizedTags, arTargetDefDesc);
		res+=CommonJsonDef.checkAuthorizedTagValues("type", type, authorizedTypeValues, false, arTargetDefDesc);
		res+=CommonJsonDef.checkAuthorizedTagValues("position", position, authorizedPositionValues, true, arTargetDefDesc);
		res+=CommonJsonDef.checkAuthorizedTagValues("operation", operation, authorizedOperationValues, true, arTargetDefDesc);
		res+=CommonJsonDef.checkAuthorizedTagValues("scale_type", scale_type, authorizedScaleTypeValues, true, arTargetDefDesc);
		res+=CommonJsonDef.checkAuthorizedTagValues("tracking_lost", tracking_lost, authorizedTrackingLostValues, true, arTargetDefDesc);
		// end_events may be null when the tag is absent; it is handed to Core as is.
		res+=core.checkEventListValidiy(end_events,arTargetDefDesc);

		// Zone existence is checked here directly through Core, independently of whether
		// solveReferences has already set zoneDef.
		if (zone_id!=null) {
			if (core.getZoneDef(zone_id)==null) res+="[ERROR] Zone \""+zone_id+"\" not found (referenced in "+arTargetDefDesc+")\n";
		}
		return res;
	}
}
