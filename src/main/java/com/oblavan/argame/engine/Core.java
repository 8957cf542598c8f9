/*
 * Core loads a game description from one JSON object into five lists: zones, actions, events,
 * points and action instances. It indexes those lists by id, then lets each definition resolve its
 * references through this object's getters. At runtime, callers start and clear action instances,
 * deliver taps, end events and change points. Those calls keep actionInstancesByActionId in step
 * with the instance list. A per-target-index cache is rebuilt lazily, and that rebuild also
 * computes the win or fail state. Validation reports parse errors, unknown root tags, dangling ids
 * and infinite loops; loops are found by running each event and then reloading the exported
 * snapshot.
 */
package com.oblavan.argame.engine;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.oblavan.argame.interfaces.Output;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Core
{

	/**
	 * Allowed top-level keys of the root object, handed to CommonJsonDef.checkAuthorizedTags by
	 * checkValidity. They are the same five arrays that importFromJsonString reads and
	 * exportToJsonString writes.
	 */
	protected static ArrayList<String> authorizedTags = new ArrayList<String>();
	static {
		authorizedTags.add("events");
		authorizedTags.add("actions");
		authorizedTags.add("zones");
		authorizedTags.add("points");
		authorizedTags.add("action_instances");
	}

	public Output output;

	/**
	 * The lists keep definitions in JSON order. That order is the order in which events are
	 * scanned by tap, the auto hooks and validation.
	 */
	public ArrayList<ActionDef> actions;
	public ArrayList<ZoneDef> zones;
	public ArrayList<ActionInstanceDef> actionInstances;
	public ArrayList<EventDef> events;
	public ArrayList<PointDef> points;

	/**
	 * Rebuilt from the lists by synchonizeHashMapsByIds; for a duplicated id the later definition
	 * wins. pointsById also gains entries created on demand by getPointDef.
	 */
	public HashMap<String, ActionDef> actionsById;
	public HashMap<String, EventDef> eventsById;
	public HashMap<String, PointDef> pointsById;
	public HashMap<String, ZoneDef> zonesById;

	/**
	 * Groups instances by action_id. A group is removed once empty, so a lookup for an action with
	 * no instances yields null rather than an empty list.
	 */
	public HashMap<String, ArrayList<ActionInstanceDef>> actionInstancesByActionId;
	/**
	 * Null means stale; it is rebuilt on demand by getOver or getActionInstancesForTargetIndex.
	 * Any change to actionInstances must call setActionInstanceCachesDirty.
	 */
	protected HashMap<Integer, ArrayList<ActionInstanceDef>> actionInstancesByTargetIndex = null;

	/**
	 * Outcome computed in fillActionInstanceCache: 0 for none, 1 for win, -1 for fail. It is only
	 * current after a rebuild, so read it through getOver.
	 */
	public int over;

	/**
	 * Import problems as newline-terminated lines. A non-empty value makes checkValidity return it
	 * on its own.
	 */
	public String lastError = null;

	/**
	 * Kept so checkValidity can check root tags; stays null after a syntax error.
	 */
	protected JsonObject rootJsonObject = null;

	/**
	 * init must run first, because importFromJsonString clears lists that init creates. image_mode
	 * decides whether one-shot auto events fire on load.
	 */
	public Core(String json_text, boolean image_mode)
	{
		init();
		importFromJsonString(json_text, image_mode);
	}

	protected void init()
	{
		output = new Output();

		actions = new ArrayList<ActionDef>();
		zones = new ArrayList<ZoneDef>();
		actionInstances = new ArrayList<ActionInstanceDef>();
		events = new ArrayList<EventDef>();
		points = new ArrayList<PointDef>();

		actionsById = new HashMap<String, ActionDef>();
		eventsById = new HashMap<String, EventDef>();
		zonesById = new HashMap<String, ZoneDef>();
		pointsById = new HashMap<String, PointDef>();

		actionInstancesByActionId = new HashMap<String, ArrayList<ActionInstanceDef>>();

		over = 0;
	}

	/**
	 * Replaces all definition state but not output. Points and instances created at runtime
	 * survive a reload only if they were in the JSON given here.
	 */
	protected void importFromJsonString(String json_text, boolean image_mode)
	{
		actions.clear();
		zones.clear();
		actionInstances.clear();
		events.clear();
		points.clear();

		// Every instance is about to be replaced, so the grouping by target index must be rebuilt
		// later.
		setActionInstanceCachesDirty();

		rootJsonObject = null;

		// Reset to empty rather than null, so the duplicate-id check in
		// synchonizeHashMapByIdsFromList is allowed to append to it.
		lastError = "";

		try
		{
			// readFrom throws on malformed text. The catch turns that into an error line and
			// leaves the lists empty.
			rootJsonObject = JsonObject.readFrom(json_text);
		}
		catch(Exception e)
		{
			lastError += "Invalid JSON syntax, check your JSON on http://jsonlint.com/ (for example).\n";
			rootJsonObject = null;
		}

		if(rootJsonObject != null)
		{
			JsonObject object;
			JsonValue jsonValue;
			// Each array is optional and is skipped when absent. Each element must be a JSON
			// object, because asObject throws for strings or numbers and nothing here catches it.
			JsonArray array_zones = CommonJsonDef.getJsonArrayDefaultNull(rootJsonObject, "zones");
			if(array_zones != null)
			{
				for(Iterator<JsonValue> iterator = array_zones.iterator(); iterator.hasNext();)
				{
					jsonValue = iterator.next();
					object = jsonValue.asObject();
					zones.add(new ZoneDef(object));
				}
			}

			JsonArray array_actions = CommonJsonDef.getJsonArrayDefaultNull(rootJsonObject, "actions");
			if(array_actions != null)
			{
				for(Iterator<JsonValue> iterator = array_actions.iterator(); iterator.hasNext();)
				{
					jsonValue = iterator.next();
					object = jsonValue.asObject();
					actions.add(new ActionDef(object));
				}
			}

			JsonArray array_events = CommonJsonDef.getJsonArrayDefaultNull(rootJsonObject, "events");
			if(array_events != null)
			{
				for(Iterator<JsonValue> iterator = array_events.iterator(); iterator.hasNext();)
				{
					jsonValue = iterator.next();
					object = jsonValue.asObject();
					events.add(new EventDef(object));
				}
			}

			JsonArray array_points = CommonJsonDef.getJsonArrayDefaultNull(rootJsonObject, "points");
			if(array_points != null)
			{
				for(Iterator<JsonValue> iterator = array_points.iterator(); iterator.hasNext();)
				{
					jsonValue = iterator.next();
					object = jsonValue.asObject();
					points.add(new PointDef(object));
				}
			}

			JsonArray array_action_instances = CommonJsonDef.getJsonArrayDefaultNull(rootJsonObject, "action_instances");
			if(array_action_instances != null)
			{
				for(Iterator<JsonValue> iterator = array_action_instances.iterator(); iterator.hasNext();)
				{
					jsonValue = iterator.next();
					object = jsonValue.asObject();
					actionInstances.add(new ActionInstanceDef(object));
				}
			}
		}

		// Maps are built before references are resolved, so each definition's solveReferences can
		// find the others by id. Both steps run even after a parse failure, on empty lists.
		synchonizeHashMapsByIds();

		solveReferences();

		// One-shot auto events fire only in image mode. Auto-repeat events run on every import,
		// including the snapshot reload in checkInfiniteLoops.
		if(image_mode == true)
		{
			executeAutoEvents();
		}
		executeAutoRepeatEvents();
	}

	/**
	 * Serializes the current lists through each definition's exportJson. Points added by
	 * getPointDef are included. checkInfiniteLoops uses this output as its restore snapshot.
	 */
	public String exportToJsonString()
	{
		JsonObject object = new JsonObject();

		object.add("zones", exportListToJsonArray(zones));
		object.add("actions", exportListToJsonArray(actions));
		object.add("events", exportListToJsonArray(events));
		object.add("points", exportListToJsonArray(points));
		object.add("action_instances", exportListToJsonArray(actionInstances));

		return object.toString();
	}

	/**
	 * Every element must be a CommonJsonDef, or the cast throws ClassCastException.
	 */
	@SuppressWarnings("rawtypes")
	protected JsonArray exportListToJsonArray(List list)
	{
		JsonArray array = new JsonArray();

		for(Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			CommonJsonDef jdef = (CommonJsonDef) iterator.next();
			array.add(jdef.exportJson());
		}

		return array;
	}

	/**
	 * Points get no reference pass; zones are resolved first, then actions, events and instances.
	 */
	protected void solveReferences()
	{
		solveReferencesInList(zones);
		solveReferencesInList(actions);
		solveReferencesInList(events);
		solveReferencesInList(actionInstances);
	}

	@SuppressWarnings("rawtypes")
	protected void solveReferencesInList(List list)
	{
		for(Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			CommonJsonDef jdef = (CommonJsonDef) iterator.next();
			jdef.solveReferences(this);
		}
	}

	/**
	 * The four definition maps are keyed by each definition's own id. Instances are grouped by
	 * action_id instead, since one action can have many live instances.
	 */
	protected void synchonizeHashMapsByIds()
	{
		synchonizeHashMapByIdsFromList(zones, zonesById);
		synchonizeHashMapByIdsFromList(actions, actionsById);
		synchonizeHashMapByIdsFromList(events, eventsById);
		synchonizeHashMapByIdsFromList(points, pointsById);

		actionInstancesByActionId.clear();

		ActionInstanceDef jdef;
		for(Iterator<ActionInstanceDef> iterator = actionInstances.iterator(); iterator.hasNext();)
		{
			jdef = iterator.next();
			// The first instance of an action creates its group list.
			if(actionInstancesByActionId.containsKey(jdef.action_id) == false)
			{
				actionInstancesByActionId.put(jdef.action_id, new ArrayList<ActionInstanceDef>());
			}

			actionInstancesByActionId.get(jdef.action_id).add(jdef);
		}
	}

	/**
	 * Clears the map, then refills it in list order. For a duplicate id it appends an error and
	 * still calls put, so the map keeps the later definition while the list keeps both. For
	 * example, two zones with id "z1" leave the second one in zonesById.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	protected void synchonizeHashMapByIdsFromList(List list, HashMap map)
	{
		map.clear();

		Object object;
		CommonJsonDef jdef;

		for(Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			object = iterator.next();
			jdef = (CommonJsonDef) object;
			
			String id = jdef.id;
			if(map.containsKey(id) && lastError != null)
			{
				lastError += "[ERROR] duplicated id \""+id+"\" \n";
			}
			
			map.put(id, object);
		}
	}

	public ActionDef getActionDef(String id)
	{
		return actionsById.get(id);
	}

	/**
	 * Linear scan, because no map is kept by instance id; returns the first match, or null.
	 */
	public ActionInstanceDef getActionInstanceDef(String id)
	{
		for(Iterator<ActionInstanceDef> iterator = actionInstances.iterator(); iterator.hasNext();)
		{
			ActionInstanceDef adef = iterator.next();
			if(adef.id.equals(id))
				return adef;
		}

		return null;
	}

	/**
	 * An unknown id creates a point with score 0 and registers it in both the map and the list.
	 * That lets addPoints and setPoints work on undeclared ids, and the new point is exported.
	 */
	public PointDef getPointDef(String id)
	{
		if(pointsById.containsKey(id) == false)
		{
			PointDef newPointDef = new PointDef(id, 0);
			pointsById.put(id, newPointDef);
			points.add(newPointDef);
			return newPointDef;
		}
		else
		{
			return pointsById.get(id);
		}
	}

	public ZoneDef getZoneDef(String id)
	{
		return zonesById.get(id);
	}

	public EventDef getEventDef(String id)
	{
		return eventsById.get(id);
	}

	public ArrayList<ActionInstanceDef> getRiddleActionInstanceDefList()
	{
		return getActionInstanceDefListByType(ActionDef.TYPE_RIDDLE, true);
	}

	/**
	 * With only_not_done true, instances whose isDone is true are left out; with false, every
	 * instance of the type is returned.
	 */
	protected ArrayList<ActionInstanceDef> getActionInstanceDefListByType(String type, boolean only_not_done)
	{
		ArrayList<ActionInstanceDef> list = new ArrayList<ActionInstanceDef>();
		ActionInstanceDef adef;

		for(Iterator<ActionInstanceDef> iterator = actionInstances.iterator(); iterator.hasNext();)
		{
			adef = iterator.next();
			if(adef.getType().equals(type) == true && ((only_not_done == true && adef.isDone() == false) || only_not_done == false))
			{
				list.add(adef);
			}
		}

		return list;
	}

	/**
	 * Iterates backwards because removeActionInstance shrinks actionInstances. A forward index
	 * would skip the element after each removal.
	 */
	public void cancelRiddleActionInstancesForRiddleId(int riddleId)
	{
		for(int n = actionInstances.size() - 1; n >= 0; n--)
		{
			ActionInstanceDef adef = actionInstances.get(n);
			if(adef.getType().equals(ActionDef.TYPE_RIDDLE) == true && adef.getActionDef().getRiddleId() == riddleId)
			{
				removeActionInstance(adef);
			}
		}
	}

	public ArrayList<ActionInstanceDef> getActionInstanceDefListByActionId(String actionId)
	{
		return actionInstancesByActionId.get(actionId);
	}

	/**
	 * The caller owns building and resolving the instance; this only registers it and marks the
	 * target cache stale.
	 */
	public void addNewActionInstance(ActionInstanceDef adef)
	{
		actionInstances.add(adef);

		if(actionInstancesByActionId.containsKey(adef.action_id) == false)
		{
			actionInstancesByActionId.put(adef.action_id, new ArrayList<ActionInstanceDef>());
		}

		actionInstancesByActionId.get(adef.action_id).add(adef);

		setActionInstanceCachesDirty();
	}

	/**
	 * The instance is expected to be registered under its action_id, since the group list fetched
	 * below is used without a null check. active is cleared so holders of the reference can tell
	 * it was removed.
	 */
	public void removeActionInstance(ActionInstanceDef adef)
	{
		adef.active = false;

		actionInstances.remove(adef);

		ArrayList<ActionInstanceDef> list = getActionInstanceDefListByActionId(adef.action_id);
		list.remove(adef);
		
		// Drops the empty group so startAction counts zero through the null path.
		if(list.size() == 0)
		{
			actionInstancesByActionId.remove(adef.action_id);
		}

		setActionInstanceCachesDirty();
	}

	public int getOver()
	{
		if(actionInstancesByTargetIndex == null)
		{
			fillActionInstanceCache();
		}

		return over;
	}

	/**
	 * Buckets each instance by its zone's target_index, with zoneless ones under -1, and
	 * recomputes over. Later instances override earlier ones: win then fail gives -1, and fail
	 * then win gives 1.
	 */
	protected void fillActionInstanceCache()
	{
		over = 0;

		actionInstancesByTargetIndex = new HashMap<Integer, ArrayList<ActionInstanceDef>>();

		ActionInstanceDef adef;
		for(Iterator<ActionInstanceDef> iterator = actionInstances.iterator(); iterator.hasNext();)
		{
			adef = iterator.next();

			if(adef.getZoneDef() != null)
			{
				initActionInstancesForTargetIndexIfNecessary(adef.getZoneDef().target_index);
				actionInstancesByTargetIndex.get(adef.getZoneDef().target_index).add(adef);
			}
			else
			{
				// Instances without a zone are grouped under target index -1
				initActionInstancesForTargetIndexIfNecessary(-1);
				actionInstancesByTargetIndex.get(-1).add(adef);
			}

			if(adef.isWin() == true)
			{
				over = 1;
			}
			else if(adef.isFail() == true)
			{
				over = -1;
			}
		}
	}

	protected void setActionInstanceCachesDirty()
	{
		actionInstancesByTargetIndex = null;
	}

	protected void initActionInstancesForTargetIndexIfNecessary(int target_index)
	{
		if(actionInstancesByTargetIndex.containsKey(target_index) == false)
		{
			actionInstancesByTargetIndex.put(target_index, new ArrayList<ActionInstanceDef>());
		}
	}

	/**
	 * Ensures a list exists for any requested index, so callers never get null. An empty list
	 * created here is stored in the cache until the next rebuild.
	 */
	public ArrayList<ActionInstanceDef> getActionInstancesForTargetIndex(int target_index)
	{
		if(actionInstancesByTargetIndex == null)
		{
			fillActionInstanceCache();
		}

		initActionInstancesForTargetIndexIfNecessary(target_index);

		return actionInstancesByTargetIndex.get(target_index);
	}

	/**
	 * Union of all actions' textures in first-seen order. Duplicates are skipped with contains, so
	 * "a.png" listed by two actions appears once.
	 */
	public ArrayList<String> getTextures()
	{
		ArrayList<String> list = new ArrayList<String>();

		for(Iterator<ActionDef> iterator = actions.iterator(); iterator.hasNext();)
		{
			for(String texture : iterator.next().getTextures())
			{
				if(list.contains(texture) == false)
				{
					list.add(texture);
				}
			}
		}

		return list;
	}

	/**
	 * Same de-duplicated, first-seen union as getTextures, over videos.
	 */
	public ArrayList<String> getVideos()
	{
		ArrayList<String> list = new ArrayList<String>();

		for(Iterator<ActionDef> iterator = actions.iterator(); iterator.hasNext();)
		{
			for(String texture : iterator.next().getVideos())
			{
				if(list.contains(texture) == false)
				{
					list.add(texture);
				}
			}
		}

		return list;
	}

	/**
	 * Same de-duplicated, first-seen union as getTextures, over audios.
	 */
	public ArrayList<String> getAudios()
	{
		ArrayList<String> list = new ArrayList<String>();

		for(Iterator<ActionDef> iterator = actions.iterator(); iterator.hasNext();)
		{
			for(String texture : iterator.next().getAudios())
			{
				if(list.contains(texture) == false)
				{
					list.add(texture);
				}
			}
		}

		return list;
	}

	/**
	 * The point is created if missing. For example, score 5 plus 3 becomes 8, and then every event
	 * is checked against that point id.
	 */
	public void addPoints(String pdef_id, int points, EventSource eventSource)
	{
		PointDef pdef = getPointDef(pdef_id);

		pdef.score = pdef.score + points;

		checkAndExecutePointsEvents(pdef_id, eventSource);
	}

	public void setPoints(String pdef_id, int points, EventSource eventSource)
	{
		PointDef pdef = getPointDef(pdef_id);

		pdef.score = points;

		checkAndExecutePointsEvents(pdef_id, eventSource);
	}

	/**
	 * Every event is offered the change; EventDef.pointsExecute decides whether it reacts. The
	 * scan does not stop early.
	 */
	protected void checkAndExecutePointsEvents(String points_id, EventSource eventSource)
	{
		for(Iterator<EventDef> iterator = events.iterator(); iterator.hasNext();)
		{
			EventDef event = iterator.next();
			event.pointsExecute(this, points_id, eventSource);
		}
	}

	/**
	 * Normalizes the shorthand, so "a1" with key "action_id" becomes {"action_id":"a1"}. An object
	 * is re-parsed from its text, giving a separate copy of the original.
	 */
	public JsonObject getIdObjectFromObjectOrString(JsonValue jsonValue, String objectId)
	{
		JsonObject object;
		if(jsonValue.isString() == true)
		{
			object = new JsonObject();
			object.set(objectId, jsonValue.asString());
		}
		else
		{
			object = JsonObject.readFrom(jsonValue.toString());
		}

		return object;
	}

	/**
	 * Counts existing instances of the action for canStartNewInstance. On acceptance, builds the
	 * instance from the same object, resolves it, tags the tapped zone, registers it and bumps
	 * instances_index. It then tries to run it, and calls doneWaitEnd when tryExecute reports
	 * true. The action id must resolve in actionsById. Returns false only when the start is
	 * refused.
	 */
	public boolean startAction(JsonValue jsonValue, ZoneDef tappedZoneDef, EventSource eventSource)
	{
		boolean return_value = true;

		// The JsonValue can be a string or an object. If the value is a string this means it's the id of the action !
		JsonObject action_object = getIdObjectFromObjectOrString(jsonValue, "action_id");

		String action_id = action_object.get("action_id").asString();
		ActionDef actionDef = getActionDef(action_id);

		ArrayList<ActionInstanceDef> list = getActionInstanceDefListByActionId(action_id);
		int nb_already_existing_instances = 0;
		if(list != null)
		{
			nb_already_existing_instances = list.size();
		}

		if(actionDef.canStartNewInstance(this, nb_already_existing_instances) == true)
		{
			ActionInstanceDef adef = new ActionInstanceDef(action_object);
			adef.solveReferences(this);
			adef.fromTapZone(tappedZoneDef);

			addNewActionInstance(adef);

			actionDef.instances_index++;

			setActionInstanceCachesDirty();

			if(adef.tryExecute(this, eventSource) == true)
			{
				doneWaitEnd(adef);
			}
		}
		else
		{
			return_value = false;
		}

		return return_value;
	}

	/**
	 * Attempts every entry without stopping at a refusal; true if at least one started.
	 */
	public boolean startActions(JsonArray array_actions, ZoneDef tappedZoneDef, EventSource eventSource)
	{
		boolean return_value = false;
		if(array_actions != null)
		{
			for(Iterator<JsonValue> iterator = array_actions.iterator(); iterator.hasNext();)
			{
				JsonValue jsonValue = iterator.next();
				if(startAction(jsonValue, tappedZoneDef, eventSource) == true)
				{
					return_value = true;
				}
			}
		}

		return return_value;
	}

	/**
	 * The event id must exist, because the lookup result is used without a null check.
	 */
	public void clearEvent(JsonValue jsonValue)
	{
		JsonObject event_object = getIdObjectFromObjectOrString(jsonValue, "event_id");

		EventDef edef = getEventDef(event_object.get("event_id").asString());
		edef.clear(this);
	}

	public void clearEvents(JsonArray array_events)
	{
		if(array_events != null)
		{
			for(Iterator<JsonValue> iterator = array_events.iterator(); iterator.hasNext();)
			{
				JsonValue jsonValue = iterator.next();
				clearEvent(jsonValue);
			}
		}
	}

	/**
	 * Stores the given value in the event's active field, with no range check.
	 */
	protected void turnEventOnOff(JsonValue jsonValue, int activeValue)
	{
		JsonObject event_object = getIdObjectFromObjectOrString(jsonValue, "event_id");

		EventDef edef = getEventDef(event_object.get("event_id").asString());
		edef.active = activeValue;
	}

	public void turnEventsOnOff(JsonArray array_events, int activeValue)
	{
		if(array_events != null)
		{
			for(Iterator<JsonValue> iterator = array_events.iterator(); iterator.hasNext();)
			{
				JsonValue jsonValue = iterator.next();
				turnEventOnOff(jsonValue, activeValue);
			}
		}
	}

	/**
	 * Each of id, zone_id and action_id is a filter only when present.
	 * {"action_id":"a1","zone_id":"z2"} removes every a1 instance in zone z2, and the shorthand
	 * "a1" removes every a1 instance. Matches are collected first, because removing while
	 * iterating actionInstances would break the iterator.
	 */
	public void clearAction(JsonValue jsonValue)
	{
		JsonObject action_object = getIdObjectFromObjectOrString(jsonValue, "action_id");
		ArrayList<ActionInstanceDef> toRemoveList = new ArrayList<ActionInstanceDef>();

		String action_instance_id = CommonJsonDef.getString(action_object, "id", null);
		String zone_id = CommonJsonDef.getString(action_object, "zone_id", null);
		String action_id = CommonJsonDef.getString(action_object, "action_id", null);

		ActionInstanceDef adef;
		for(Iterator<ActionInstanceDef> iterator = actionInstances.iterator(); iterator.hasNext();)
		{
			adef = iterator.next();
			if((action_instance_id != null && action_instance_id.equals(adef.id) == false)
			|| (zone_id != null && zone_id.equals(adef.zone_id()) == false)
			|| (action_id != null && action_id.equals(adef.action_id) == false))
			{
				continue; // Next iteration of the loop
			}
			else
			{
				toRemoveList.add(adef);
			}
		}

		for(Iterator<ActionInstanceDef> iterator = toRemoveList.iterator(); iterator.hasNext();)
		{
			adef = iterator.next();
			removeActionInstance(adef);
		}

		return;
	}

	public void clearActions(JsonArray array_actions)
	{
		if(array_actions != null)
		{
			for(Iterator<JsonValue> iterator = array_actions.iterator(); iterator.hasNext();)
			{
				JsonValue jsonValue = iterator.next();
				clearAction(jsonValue);
			}
		}
	}

	/**
	 * Every event is offered the hook in list order.
	 */
	public void executeAutoEvents()
	{
		for(Iterator<EventDef> iterator = events.iterator(); iterator.hasNext();)
		{
			EventDef event = iterator.next();
			event.autoExecute(this);
		}
	}

	public void executeAutoRepeatEvents()
	{
		for(Iterator<EventDef> iterator = events.iterator(); iterator.hasNext();)
		{
			EventDef event = iterator.next();
			event.autoRepeatExecute(this);
		}
	}

	public void executeTrackingLostEvents()
	{
		for(Iterator<EventDef> iterator = events.iterator(); iterator.hasNext();)
		{
			EventDef event = iterator.next();
			event.trackingLostExecute(this);
		}
	}

	public void executeTrackingAcquiredEvents()
	{
		for(Iterator<EventDef> iterator = events.iterator(); iterator.hasNext();)
		{
			EventDef event = iterator.next();
			event.trackingAcquiredExecute(this);
		}
	}

	/**
	 * Returns false for an unknown id. Otherwise the event is checked and run with no zone.
	 */
	public boolean executeEvent(JsonValue jsonValue, EventSource eventSource)
	{
		JsonObject event_object = getIdObjectFromObjectOrString(jsonValue, "event_id");

		String eid = event_object.get("event_id").asString();
		if(eid == null)
		{
			return false;
		}

		EventDef edef = getEventDef(eid);
		if(edef == null)
		{
			return false;
		}

		return edef.checkThenExecute(this, null, eventSource);
	}

	/**
	 * Stops at the first event that handles the taps, so list order sets priority between events.
	 */
	public void tap(ArrayList<TargetTap> taps)
	{
		for(Iterator<EventDef> iterator = events.iterator(); iterator.hasNext();)
		{
			EventDef event = iterator.next();
			if(event.tap(this, taps) == true)
				break;
		}
	}

	public boolean setStarted(ActionInstanceDef adef)
	{
		return adef.setStarted();
	}

	public boolean doneWaitEnd(ActionInstanceDef adef)
	{
		return adef.doneWaitEnd();
	}

	public boolean endEvent(ActionInstanceDef adef)
	{
		return endEvent(adef, new EventSource());
	}

	/**
	 * The points step and the end step share one EventSource, unlike the plain endEvent overload,
	 * which makes a fresh one.
	 */
	public boolean pointsExecuteAndEndEvent(ActionInstanceDef adef, int points)
	{
		EventSource eventSource = new EventSource();

		adef.pointsExecute(this, points, eventSource);

		return endEvent(adef, eventSource);
	}

	protected boolean endEvent(ActionInstanceDef adef, EventSource eventSource)
	{
		return adef.endEvent(this, eventSource);
	}

	/**
	 * Runs every entry; true if any event reported execution.
	 */
	public boolean executeEvents(JsonArray array_events, EventSource eventSource)
	{
		boolean value = false;

		if(array_events != null)
		{
			for(Iterator<JsonValue> iterator = array_events.iterator(); iterator.hasNext();)
			{
				JsonValue jsonValue = iterator.next();
				if(executeEvent(jsonValue, eventSource) == true)
				{
					value = true;
				}
			}
		}

		return value;
	}

	/**
	 * Builds error text and adds nothing for valid entries. Each entry's end_events are also
	 * checked with the same context; the string shorthand has none.
	 */
	public String checkActionListValidiy(JsonArray array_actions, String context)
	{
		String return_text = "";

		if(array_actions != null)
		{
			for(Iterator<JsonValue> iterator = array_actions.iterator(); iterator.hasNext();)
			{
				JsonValue jsonValue = iterator.next();
				JsonObject object = getIdObjectFromObjectOrString(jsonValue, "action_id");

				String id = CommonJsonDef.getString(object, "action_id", null);
				if(id == null)
				{
					return_text += "[ERROR] can't find action_id info in " + context + ".\n";
				}
				else
				{
					ActionDef adef = getActionDef(id);
					if(adef == null)
					{
						return_text += "[ERROR] action \"" + id + "\" not found (referenced in " + context + ").\n";
					}
				}

				return_text += checkEventListValidiy(CommonJsonDef.getJsonArrayDefaultNull(object, "end_events"), context);
			}
		}

		return return_text;
	}

	public String checkEventListValidiy(JsonArray array_events, String context)
	{
		String return_text = "";

		if(array_events != null)
		{
			for(Iterator<JsonValue> iterator = array_events.iterator(); iterator.hasNext();)
			{
				JsonValue jsonValue = iterator.next();
				JsonObject object = getIdObjectFromObjectOrString(jsonValue, "event_id");

				String id = CommonJsonDef.getString(object, "event_id", null);
				if(id == null)
				{
					return_text += "[ERROR] can't find event_id info in " + context + ".\n";
				}
				else
				{
					EventDef adef = getEventDef(id);
					if(adef == null)
					{
						return_text += "[ERROR] event \"" + id + "\" not found (referenced in " + context + ").\n";
					}
				}
			}
		}

		return return_text;
	}

	public String checkZoneListValidiy(JsonArray tappable_zones_array, String context)
	{
		String return_text = "";

		if(tappable_zones_array != null)
		{
			for(Iterator<JsonValue> iterator = tappable_zones_array.iterator(); iterator.hasNext();)
			{
				JsonValue jsonValue = iterator.next();
				JsonObject object = getIdObjectFromObjectOrString(jsonValue, "zone_id");

				String id = CommonJsonDef.getString(object, "zone_id", null);
				if(id == null)
				{
					return_text += "[ERROR] can't find zone_id info in " + context + ".\n";
				}
				else
				{
					ZoneDef adef = getZoneDef(id);
					if(adef == null)
					{
						return_text += "[ERROR] zone \"" + id + "\" not found (referenced in " + context + ").\n";
					}
				}
			}
		}

		return return_text;
	}

	/**
	 * Import errors short-circuit everything else. Warnings count as output, so a file with no
	 * zones yields text even without errors, and null means nothing at all was reported.
	 */
	public String checkValidity()
	{
		if(lastError != null && lastError.length() > 0)
			return lastError;

		String return_text = "";

		return_text += CommonJsonDef.checkAuthorizedTags(rootJsonObject, authorizedTags, "root");

		if(actions.size() <= 0)
		{
			return_text += "[WARNING] no actions found.\n";
		}
		if(events.size() <= 0)
		{
			return_text += "[WARNING] no events found.\n";
		}
		if(zones.size() <= 0)
		{
			return_text += "[WARNING] no zones found.\n";
		}

		for(Iterator<EventDef> iterator = events.iterator(); iterator.hasNext();)
		{
			EventDef edef = iterator.next();
			return_text += edef.checkValidity(this);
		}

		for(Iterator<ActionDef> iterator = actions.iterator(); iterator.hasNext();)
		{
			ActionDef action = iterator.next();
			return_text += action.checkValidity(this);
		}

		for(Iterator<ZoneDef> iterator = zones.iterator(); iterator.hasNext();)
		{
			ZoneDef zone = iterator.next();
			return_text += zone.checkValidity(this);
		}

		return_text += checkInfiniteLoops();

		if(return_text.length() > 0)
		{
			return return_text;
		}

		return null;
	}

	/**
	 * Mutates live state on purpose. Each event runs with its first zone, or null, and exceptions
	 * are dropped. The EventSource is then asked whether a loop occurred, and the whole state is
	 * reloaded from the snapshot taken beforehand.
	 */
	public String checkInfiniteLoops()
	{
		String json_string = exportToJsonString();

		String return_text = "";

		// events is re-read on each pass after the reload. Export keeps list order, so index n
		// still names the next event.
		for(int n = 0; n < events.size(); n++)
		{
			EventDef event = events.get(n);
			EventSource eventSource = new EventSource();
			ZoneDef zoneDef = null;
			try
			{
				if(event.zones != null && event.zones.size() > 0)
				{
					zoneDef = event.zones.get(0);
				}

				event.execute(this, zoneDef, eventSource);
			}
			catch(Exception e)
			{
				// Just in case an exception happens during the "execute()" method, throw this exception away
			}
			if(eventSource.isInfiniteLoop() == true)
			{
				return_text += "[ERROR] Infinite loop detected for event \"" + event.id + "\"\n";
			}
			// Restore the state as it was before the test execution
			importFromJsonString(json_string, false);
		}

		return return_text;
	}
}
