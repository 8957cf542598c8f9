/*
 * Defines one game event read from a JSON object: a trigger type, the conditions for firing
 * (active flag, occurrence limit, point range, zones) and lists of actions and events to act on
 * when it fires. Each entry point (tap, the AUTO, AUTO_REPEAT and tracking variants,
 * pointsExecute) first checks the trigger type and then goes through checkThenExecute. That method
 * tests isActive and calls execute, which bumps the occurrence count and hands each list to Core
 * in a fixed order. solveReferences turns zone references into ZoneDef objects after import.
 * exportJson writes back only values that differ from the import defaults.
 */
package com.oblavan.argame.engine;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

public class EventDef extends CommonJsonDef {
	
	public static String TRIGGER_TAP                = "TAP";
	public static String TRIGGER_TAPCATCH           = "TAPCATCH";
	public static String TRIGGER_TAPCATCH_ALT0      = "TAP_CATCH";
	public static String TRIGGER_AUTO               = "AUTO";
	public static String TRIGGER_AUTO_REPEAT        = "AUTO_REPEAT";
	public static String TRIGGER_POINTS             = "POINTS";
	public static String TRIGGER_TRACKING_LOST      = "TRACKING_LOST";
	public static String TRIGGER_TRACKING_ACQUIRED  = "TRACKING_ACQUIRED";
	
	/**
	 * Trigger values that checkValidity accepts; TAP_CATCH is an alternate spelling that tap()
	 * treats exactly like TAPCATCH.
	 */
	protected static ArrayList<String> authorizedTriggerValues = new ArrayList<String>();
	static {
		authorizedTriggerValues.add(TRIGGER_TAP);
		authorizedTriggerValues.add(TRIGGER_TAPCATCH);
		authorizedTriggerValues.add(TRIGGER_TAPCATCH_ALT0);
		authorizedTriggerValues.add(TRIGGER_AUTO);
		authorizedTriggerValues.add(TRIGGER_AUTO_REPEAT);
		authorizedTriggerValues.add(TRIGGER_POINTS);
		authorizedTriggerValues.add(TRIGGER_TRACKING_LOST);
		authorizedTriggerValues.add(TRIGGER_TRACKING_ACQUIRED);
	}
	
	/**
	 * Top-level keys allowed in an event's JSON; checkValidity reports any other key.
	 */
	protected static ArrayList<String> authorizedTags = new ArrayList<String>();
	static {
		authorizedTags.add("trigger");
		authorizedTags.add("point_id");
		authorizedTags.add("greater_or_equal");
		authorizedTags.add("lower_or_equal");
		authorizedTags.add("max_occurences");
		authorizedTags.add("start_actions");
		authorizedTags.add("clear_actions");
		authorizedTags.add("clear_events");
		authorizedTags.add("trigger_events");
		authorizedTags.add("turn_on_events");
		authorizedTags.add("turn_off_events");
		authorizedTags.add("zones");
		authorizedTags.add("occurences");
		authorizedTags.add("active");
		authorizedTags.add("id");
	}
	
	
	public String      trigger;
	public String      point_id;
	public int         greater_or_equal;
	public int         lower_or_equal;
	/**
	 * A value of 0 or below makes the event unlimited in isActive; otherwise it caps how many
	 * times occurences may grow.
	 */
	public int         max_occurences;
	public JsonArray   start_actions;
	public JsonArray   clear_actions;
	public JsonArray   clear_events;
	public JsonArray   trigger_events;
	public JsonArray   turn_on_events;
	public JsonArray   turn_off_events;
	/**
	 * Number of executions since load or the last clear(); compared against max_occurences.
	 */
	public int         occurences;
	/**
	 * 0 disables the event in isActive regardless of occurrence counts; any other value leaves it
	 * enabled.
	 */
	public int         active;
	
	public ArrayList<ZoneDef> zones;
	
	/**
	 * Zone found by the most recent tapInZones call, reset to null before each search and after
	 * being consumed.
	 */
	public ZoneDef     lastZoneDefTapSuccess;
	
	public EventDef(JsonObject jsonObject) {
		super(jsonObject);
		lastZoneDefTapSuccess = null;
	}
	
	protected void importJson() {
		super.importJson();
		trigger          = getString(jsonObject, "trigger", null);
		point_id         = getString(jsonObject, "point_id", "");
		// The defaults of minus and plus one billion act as open bounds, so the points range check
		// passes for any score in between; exportJson omits them while they are unchanged.
		greater_or_equal = getInt(jsonObject, "greater_or_equal", -1000*1000*1000);
		lower_or_equal   = getInt(jsonObject, "lower_or_equal",    1000*1000*1000);
		// Default of 1 means the event fires once, then stays inactive until clear() resets
		// occurences.
		max_occurences   = getInt(jsonObject, "max_occurences", 1);
		start_actions    = getJsonArrayDefaultNull(jsonObject, "start_actions");
		clear_actions    = getJsonArrayDefaultNull(jsonObject, "clear_actions");
		clear_events     = getJsonArrayDefaultNull(jsonObject, "clear_events");
		trigger_events   = getJsonArrayDefaultNull(jsonObject, "trigger_events");
		turn_on_events   = getJsonArrayDefaultNull(jsonObject, "turn_on_events");
		turn_off_events   = getJsonArrayDefaultNull(jsonObject, "turn_off_events");
		
		zones = null;//Initialize to null, as these reference objects will be initialized in solveReferences() method.
		occurences     = getInt(jsonObject, "occurences", 0);
		active         = getInt(jsonObject, "active", 1);
	}
	
	/**
	 * Rewrites the JSON from the fields, omitting defaults; zones are written as a list of id
	 * strings rather than full zone objects.
	 */
	protected JsonObject exportJson() {
		clearJsonObject(jsonObject);
		
		if (trigger!=null)      jsonObject.add("trigger",trigger);
		if (point_id!=null && !point_id.equals(""))    jsonObject.add("point_id",point_id);
		if (greater_or_equal != -1000*1000*1000) jsonObject.add("greater_or_equal",greater_or_equal);
		if (lower_or_equal != 1000*1000*1000) jsonObject.add("lower_or_equal",lower_or_equal);
		if (max_occurences != 1) jsonObject.add("max_occurences",max_occurences);
		
		if (start_actions!=null) jsonObject.add("start_actions",start_actions);
		if (clear_actions!=null) jsonObject.add("clear_actions",clear_actions);
		if (clear_events!=null) jsonObject.add("clear_events",clear_events);
		if (trigger_events!=null) jsonObject.add("trigger_events",trigger_events);
		if (turn_on_events!=null) jsonObject.add("turn_on_events",turn_on_events);
		if (turn_off_events!=null) jsonObject.add("turn_off_events",turn_off_events);
		
		if (zones != null) {
			JsonArray jsonZones = new JsonArray();
			for (ZoneDef zoneDef : zones) {
				jsonZones.add(zoneDef.id);
			}
			jsonObject.add("zones",jsonZones);
		}
		if (occurences != 0) jsonObject.add("occurences",occurences);
		if (active != 1)     jsonObject.add("active",active);
		
		return super.exportJson();
	}
	
	public void solveReferences(Core core) {
		super.solveReferences(core);
		
		// Resolves only once: if zones is already set the list is kept; each JSON entry is turned
		// by Core into an object with a "zone_id" key, which is then looked up.
		if (zones == null) {
			JsonArray jsonArrayZones = getJsonArrayDefaultNull(jsonObject, "zones");
			if (jsonArrayZones != null) {
				zones = new ArrayList<ZoneDef>();
				for (JsonValue jsonValueZone : jsonArrayZones) {
					JsonObject jsonObjectZone = core.getIdObjectFromObjectOrString(jsonValueZone, "zone_id");
					ZoneDef zoneDef = core.getZoneDef(jsonObjectZone.get("zone_id").asString());
					zones.add(zoneDef);
				}
			}
		}
	}
	
	/**
	 * Resets the count and then re-fires immediately if the trigger is AUTO or AUTO_REPEAT; each
	 * call only runs when the trigger matches, so at most one of them executes.
	 */
	public void clear(Core core) {
		occurences = 0;
		
		autoExecute(core);
		autoRepeatExecute(core);
	}
	
	/**
	 * Returns on the first zone, in list order, that any tap hits, and records that zone.
	 */
	public boolean tapInZones(ArrayList<TargetTap> targetTaps) {
		lastZoneDefTapSuccess = null;
		for (ZoneDef zoneDef : zones) {
			if (zoneDef.tapInZone(targetTaps)) {
				lastZoneDefTapSuccess = zoneDef;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Example: max_occurences 1, occurences 0 gives true; after one execution occurences is 1 and
	 * the result is false; with max_occurences 0 it stays true unless active is 0.
	 */
	public boolean isActive() {
		if (active == 0) {
			return false;
		}
		
		if (max_occurences <= 0) {
			return true;
		}
		
		return (occurences < max_occurences);
	}

	//Returns true only when a TAPCATCH event was triggered by the tap.
	public boolean tap(Core core, ArrayList<TargetTap> taps) {
		if (!isActive()) {
			return false;
		}
		
		boolean is_tap = false;
		boolean is_tapcatch = false;
		if (trigger != null) {
			is_tap = trigger.equals(TRIGGER_TAP);
			is_tapcatch = trigger.equals(TRIGGER_TAPCATCH) || 
			              trigger.equals(TRIGGER_TAPCATCH_ALT0);
		}
		
		// The matched zone is taken and the field cleared before execution, so no stale zone is
		// left behind; a new EventSource gives this chain its own loop counter.
		if ((is_tap || is_tapcatch) && tapInZones(taps)) {
			ZoneDef zoneDefSuccess = lastZoneDefTapSuccess;
			lastZoneDefTapSuccess = null;
			checkThenExecute(core,zoneDefSuccess,new EventSource());
			// A successful TAP still returns false; only a TAPCATCH match reports true.
			return is_tapcatch;
		}
		return false;
	}

	/**
	 * The counter is raised before the check, so with a limit of 100 the executions counted 1 to
	 * 99 run and the 100th in the same chain returns early; a null eventSource skips the guard.
	 */
	protected void execute(Core core, ZoneDef triggerZone, EventSource eventSource) {
		if (eventSource != null) {
			eventSource.executedEventscount++;
			//anti loop
			if (eventSource.isInfiniteLoop()) {
				return;
			}
		}

		// Counted before any list is processed, so if trigger_events leads back to this event,
		// isActive already sees the new count.
		occurences++;
		
		// Order matters: actions are cleared before new ones start, the turn-off list is applied
		// before the turn-on list so an event in both gets the turn-on call last, and chained
		// events run last sharing the same eventSource counter.
		core.clearActions(clear_actions);
		core.startActions(start_actions, triggerZone, eventSource);
		core.turnEventsOnOff(turn_off_events,0);
		core.turnEventsOnOff(turn_on_events,1);
		core.clearEvents(clear_events);
		core.executeEvents(trigger_events, eventSource);
	}
	
	public boolean checkThenExecute(Core core, ZoneDef triggerZone, EventSource eventSource) {
		if (isActive()) {
			execute(core, triggerZone, eventSource);
			return true;
		}
		else {
			// An inactive event still clears the remembered tap zone.
			lastZoneDefTapSuccess = null;
			return false;
		}
	}
	
	public boolean autoExecute(Core core) {
		return executeIfMatchTriggerType(core,TRIGGER_AUTO);
	}
	
	public boolean autoRepeatExecute(Core core) {
		return executeIfMatchTriggerType(core,TRIGGER_AUTO_REPEAT);
	}
	
	public boolean trackingLostExecute(Core core) {
		return executeIfMatchTriggerType(core,TRIGGER_TRACKING_LOST);
	}
	
	public boolean trackingAcquiredExecute(Core core) {
		return executeIfMatchTriggerType(core,TRIGGER_TRACKING_ACQUIRED);
	}
	
	/**
	 * Used by the AUTO, AUTO_REPEAT and tracking entry points: no trigger zone and a fresh
	 * EventSource per call.
	 */
	public boolean executeIfMatchTriggerType(Core core, String triggerType) {
		if (trigger == null) {
			return false;
		}
		
		if (trigger.equals(triggerType)) {
			return checkThenExecute(core, null, new EventSource());
		}
		return false;
	}
	
	
	/**
	 * The range is inclusive on both ends, e.g. greater_or_equal 10 and lower_or_equal 20 fire for
	 * a score of 15 but not 21; the caller's eventSource is passed on so chained executions share
	 * its counter.
	 */
	public boolean pointsExecute(Core core, String pointId, EventSource eventSource) {
		if (trigger == null) {
			return false;
		}
		
		if (trigger.equals(TRIGGER_POINTS) && pointId.equals(point_id)) {
			PointDef pointDef = core.getPointDef(point_id);
			if (pointDef.score >= greater_or_equal && pointDef.score <= lower_or_equal) {
				return checkThenExecute(core, null, eventSource);
			}	
		}
		return false;
	}
	
	/**
	 * Concatenates the messages from every check into one string; zones are checked from the raw
	 * JSON, so this does not rely on solveReferences having run.
	 */
	public String checkValidity(Core core) {
		String str = "";
		String locationErrorMessage = "event \"" + id + "\"";
		
		str += CommonJsonDef.checkAuthorizedTags(jsonObject, authorizedTags, locationErrorMessage);
		str += CommonJsonDef.checkAuthorizedTagValues("trigger", trigger, authorizedTriggerValues, true, locationErrorMessage);
		str += core.checkActionListValidiy(start_actions, locationErrorMessage);
		str += core.checkActionListValidiy(clear_actions, locationErrorMessage);
		str += core.checkEventListValidiy(clear_events, locationErrorMessage);
		str += core.checkEventListValidiy(trigger_events, locationErrorMessage);
		str += core.checkEventListValidiy(turn_on_events, locationErrorMessage);
		str += core.checkEventListValidiy(turn_off_events, locationErrorMessage);
		
		JsonArray jsonArrayZones = getJsonArrayDefaultNull(jsonObject, "zones");
		str += core.checkZoneListValidiy(jsonArrayZones, locationErrorMessage);
			
		return str;
	}
}
