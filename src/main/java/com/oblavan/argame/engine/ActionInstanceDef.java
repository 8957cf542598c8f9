/*
 * Wraps one placed occurrence of an action, read from JSON, whose zone, position, end events and
 * timer fall back to the shared ActionDef when not set on the instance. After construction,
 * solveReferences must run to resolve the ActionDef and the zone before most getters are used,
 * since they read from the ActionDef. The state string moves IDLE → STARTED → WAIT_END → ENDED
 * through setStarted, doneWaitEnd and endEvent, and each of these reports whether it actually
 * changed anything. exportJson writes back only the values set on the instance, plus the state.
 */
package com.oblavan.argame.engine;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

public class ActionInstanceDef extends CommonJsonDef {
    public String action_id;
    /**
     * Resolved from action_id in solveReferences; the fallback getters and every type check
     * dereference it.
     */
    protected ActionDef actionDef;
    protected String zone_id;
    protected ZoneDef zoneDef;
    protected JsonArray end_events;
    /**
     * -1E6f marks a position as not set; the getters then ask the ActionDef, and exportJson leaves
     * the key out.
     */
    protected float position_x;
    protected float position_y;
    public float timer;
    /**
     * Holds one of the four constants below; the checks compare with equals, so a null state
     * throws.
     */
    public String state;
    public static String WAIT_END = "WAIT_END";
    public static String IDLE = "IDLE";
    public static String STARTED = "STARTED";
    public static String ENDED = "ENDED";
    public boolean active = true;

    public String getActionId() {
        return action_id;
    }

    public ActionInstanceDef(final JsonObject object) {
        super(object);
    }

    public boolean isActive() {
        return active;
    }

    public JsonArray getEndEvents() {
        // A null instance value means "inherit": the ActionDef's end events are used instead.
        return end_events != null ? end_events : actionDef.end_events;
    }

    public String zone_id() {
        return zone_id != null ? zone_id : actionDef.zone_id;
    }

    public float getPositionX() {
        // With no position_x in the JSON, importJson stores -1E6f, so the ActionDef computes the X
        // from the zone that getZoneDef resolves.
        return (position_x != -1E6f) ? position_x : actionDef.getPositionX(getZoneDef());
    }

    public void setPositionX(float x) {
        position_x = x;
    }

    public float getPositionY() {
        return (position_y != -1E6f) ? position_y : actionDef.getPositionY(getZoneDef());
    }

    public void setPositionY(float y) {
        position_y = y;
    }

    public float getTimer() {
        // Any negative value falls back, including the -1E6f default, so an instance timer of 0 is
        // kept.
        return timer >= 0 ? timer : actionDef.getTimer();
    }

    public ActionDef getActionDef() {
        return actionDef;
    }

    public ZoneDef getZoneDef() {
        return (zoneDef != null) ? zoneDef : actionDef.zoneDef;
    }

    public void setZoneDef(final ZoneDef zoneDef) {
        this.zoneDef = zoneDef;
        // zone_id is updated together with the zone so that exportJson writes the new zone; a null
        // argument throws here.
        zone_id = zoneDef.id;
    }

    // events
    public boolean doneWaitEnd() {
        // Returns true only on the first move into WAIT_END from IDLE or STARTED, so the caller
        // fires the end once.
        boolean fireEndEvent = false;
        if (state.equals(ENDED)) { return fireEndEvent; }
        if (state.equals(WAIT_END)) { return fireEndEvent; }
        state = WAIT_END;
        fireEndEvent = true;
        return fireEndEvent;
    }

    public boolean setStarted() {
        boolean fired = false;
        // A repeat call while STARTED returns false; calls from WAIT_END or ENDED move the state
        // back to STARTED.
        if (state.equals(STARTED)) { return fired; }

        state = STARTED;
        fired = true;
        return fired;
    }

    public boolean isStarted() {
        // Any state other than IDLE counts as started, including WAIT_END and ENDED.
        if (state.equals(IDLE)) { return false; }
        return true;
    }

    public boolean isWaitingEnd() {
        if (state.equals(WAIT_END)) { return true; }
        return false;
    }

    public boolean isDone() {
        return isWaitingEnd() || isEnded();
    }

    public boolean endEvent(final Core core, final EventSource source) {
        boolean fired = false;
        if (state.equals(ENDED)) { return fired; }
        // ENDED is set before the events run, so an endEvent reached again while they execute
        // returns false without running them a second time.
        state = ENDED;
        fired = core.executeEvents(getEndEvents(), source);
        return fired;
    }

    public boolean isEnded() {
        if (state.equals(ENDED)) { return true; }
        return false;
    }

    public void replay() {
        // When the definition's replay reset is 1, an ended instance goes back to STARTED; in any
        // other state nothing changes.
        if (actionDef.getReplayReset() == 1) {
            if (isEnded()) {
                setStarted();
            }
        }
    }

    @Override
    protected void importJson() {
        super.importJson();
        // action_id is required: if the key is absent, get returns null and this line throws.
        action_id = jsonObject.get("action_id").asString();
        zone_id = getString(jsonObject, "zone_id", null);
        end_events = getJsonArrayDefaultNull(jsonObject, "end_events");
        position_x = getFloat(jsonObject, "position_x", -1E6f);
        position_y = getFloat(jsonObject, "position_y", -1E6f);
        timer = getFloat(jsonObject, "timer", -1E6f);
        state = getString(jsonObject, "state", IDLE);
    }

    @Override
    protected JsonObject exportJson() {
        // The shared object is emptied and then rebuilt, so overrides that are later removed do
        // not linger in it.
        clearJsonObject(jsonObject);
        jsonObject.add("action_id", action_id);
        if (zone_id != null) {
            jsonObject.add("zone_id", zone_id);
        }
        if (end_events != null) {
            jsonObject.add("end_events", end_events);
        }
        if (position_x != -1E6f) {
            jsonObject.add("position_x", position_x);
        }
        if (position_y != -1E6f) {
            jsonObject.add("position_y", position_y);
        }
        if (timer != -1E6f) {
            jsonObject.add("timer", timer);
        }
        // state is always written, unlike the optional overrides above.
        jsonObject.add("state", state);
        return super.exportJson();
    }

    public void fromTapZone(final ZoneDef zone) {
        if (zone != null) {
            // Only position-tap actions react; they take the tapped zone if none resolves, then
            // copy the last successful tap point, if any, as the position override.
            if (actionDef.isPositionTap()) {
                if (getZoneDef() == null) {
                    setZoneDef(zone);
                }
                if (zone.lastTargetTapSuccess != null) {
                    setPositionX(zone.lastTargetTapSuccess.x);
                    setPositionY(zone.lastTargetTapSuccess.y);
                }
            }
        }
    }

    public boolean isOperationAdd() {
        return actionDef.isOperationAdd();
    }

    public boolean isOperationSet() {
        return actionDef.isOperationSet();
    }

    public ArrayList<String> getTexturesToDisplay() {
        return actionDef.getTexturesToDisplay();
    }

    public String getType() {
        return actionDef.type;
    }

    public boolean isTimer() {
        return actionDef.isTimer();
    }

    public boolean isImage() {
        return actionDef.isImage();
    }

    public boolean isCheck() {
        return actionDef.isCheck();
    }

    public boolean isVideo() {
        return actionDef.isVideo();
    }

    public boolean isRiddle() {
        return actionDef.isRiddle();
    }

    public boolean isCircuit() {
        return actionDef.isCircuit();
    }

    public boolean isSound() {
        return actionDef.isSound();
    }

    public boolean is3D() {
        return actionDef.is3D();
    }

    public boolean isPoints() {
        return actionDef.isPoints();
    }

    public boolean isWin() {
        return actionDef.isWin();
    }

    public boolean isFail() {
        return actionDef.isFail();
    }

    public boolean isPopup() { return actionDef.isPopup(); }

    public boolean isOverlay() {
        return actionDef.overlay == 1;
    }

    public boolean getTrasckingLostStop() { return actionDef.getTrasckingLostStop(); }

    public boolean getTrasckingLostPause() {
        return actionDef.getTrasckingLostPause();
    }

    public boolean getTrasckingLostContinue() {
        return actionDef.getTrasckingLostContinue();
    }

    @Override
    public void solveReferences(final Core core) {
        super.solveReferences(core);
        if (actionDef == null) {
            // Each reference is looked up only while it is still null, so repeated calls keep the
            // values already set.
            actionDef = core.getActionDef(action_id);
        }
        if (zoneDef == null) {
            if (zone_id != null) {
                zoneDef = core.getZoneDef(zone_id);
            }
        }
        if (id == null) {
            // For example, an ActionDef with id "door" and instances_index 2 gives the id
            // "door_2".
            id = (actionDef.id + "_" + actionDef.instances_index);
        }
    }

    // execute
    public void pointsExecute(final Core core, final int amount, final EventSource source) {
        // Both checks run separately, so a definition that reports both add and set does both in
        // that order.
        if (isOperationAdd()) { core.addPoints(getActionDef().point_id, amount, source); }
        if (isOperationSet()) { core.setPoints(getActionDef().point_id, amount, source); }
    }

    public boolean tryExecute(final Core core, final EventSource source) {
        if (isPoints()) {
            pointsExecute(core, getActionDef().points, source);
            return true;
        } else if (isWin()) {
            return true;
        } else if (isFail()) {
            return true;
        } else if (isImage()) {
            return true;
        } else if (is3D()) {
            return true;
        } else if (isCheck()) {
            return true;
        } else if (isTimer()) {
            return true;
        }
        return false;
    }
}
