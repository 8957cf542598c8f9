/*
 * Base class for definitions backed by a minimal-json JsonObject: the constructor keeps the object
 * and calls importJson, subclasses override importJson and exportJson to move fields in and out of
 * that same object, and solveReferences links definitions after loading. The static helpers read
 * optional members with defaults and build text reports of unknown tags or values.
 */
package com.oblavan.argame.engine;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

public class CommonJsonDef {
    public String id;
    /**
     * Kept after import; exportJson writes into this same object and returns it.
     */
    protected JsonObject jsonObject;

    public String getId() {
        return id;
    }

    public CommonJsonDef() {}

    public CommonJsonDef(final JsonObject jsonObject) {
        set(jsonObject);
    }

    protected void set(final JsonObject jsonObject) {
        this.jsonObject = jsonObject;
        // This call reaches the subclass override before the subclass's field initializers run, so
        // a field set in importJson must not also have an initializer, or the initializer will
        // overwrite it.
        importJson();
    }

    protected void importJson() {
        id = getString(jsonObject, "id", null);
    }

    protected JsonObject exportJson() {
        if (id != null) {
            jsonObject.set("id", id);
        }
        return jsonObject;
    }

    /**
     * Removes every member in place (minimal-json has no clear()), so the object stays the shared one.
     */
    protected static void clearJsonObject(final JsonObject jsonObject) {
        // The names are copied first so that removing members does not change the list being
        // iterated.
        for (final String name : new ArrayList<String>(jsonObject.names())) {
            jsonObject.remove(name);
        }
    }

    public static int getInt(final JsonObject jsonObject, final String name, final int defaultValue) {
        final JsonValue value = jsonObject.get(name);
        if (value != null) {
            // Numbers may also be given as strings, so "3" and 3 both read as 3; a string that is
            // not a number throws NumberFormatException.
            if (value.isString()) {
                return Integer.parseInt(value.asString());
            }
            return value.asInt();
        }
        return defaultValue;
    }

    public static float getFloat(final JsonObject jsonObject, final String name, final float defaultValue) {
        final JsonValue value = jsonObject.get(name);
        if (value != null) {
            if (value.isString()) {
                return Float.parseFloat(value.asString());
            }
            return value.asFloat();
        }
        return defaultValue;
    }

    public static String getString(final JsonObject jsonObject, final String name, final String defaultValue) {
        final JsonValue value = jsonObject.get(name);
        if (value != null) {
            // A member that is present but is not a string makes asString throw instead of giving
            // the default.
            return value.asString();
        }
        return defaultValue;
    }

    public static JsonArray getJsonArrayDefaultNull(final JsonObject jsonObject, final String name) {
        final JsonValue value = jsonObject.get(name);
        if (value != null) {
            return value.asArray();
        }
        return null;
    }

    public static JsonObject getJsonObjectDefaultNull(final JsonObject jsonObject, final String name) {
        final JsonValue value = jsonObject.get(name);
        if (value != null) {
            return value.asObject();
        }
        return null;
    }

    public static String checkAuthorizedTags(final JsonObject jsonObject, final ArrayList<String> authorizedTags, final String from) {
        String checkTagsResult = "";
        for (final String member : jsonObject.names()) {
            // Adds one warning line for each unknown member and returns an empty string when every
            // member is authorized.
            if (!authorizedTags.contains(member)) {
                String authorizedTagsStr = "";
                for (final String authorizedTag : authorizedTags) {
                    if (authorizedTagsStr.length() > 0) { authorizedTagsStr += ", "; }
                    authorizedTagsStr += authorizedTag;
                }
                checkTagsResult += ("[WARNING] unknown tag \"" + member + "\" in " + from + " (authorized tags : " + authorizedTagsStr + ").\n");
            }
        }
        return checkTagsResult;
    }

    public static String checkAuthorizedTagValues(final String tag, final String value, final ArrayList<String> authorizedValues, final boolean acceptNull, final String from) {
        String checkTagValuesResult = "";
        // A null value passes only when acceptNull is true; for example, null with acceptNull
        // false gives an error that names the value "null".
        if (!authorizedValues.contains(value) && (value != null || !acceptNull)) {
            String authorizedValuesStr = "";
            for (final String authorizedValue : authorizedValues) {
                if (authorizedValuesStr.length() > 0) { authorizedValuesStr += ", "; }
                authorizedValuesStr += authorizedValue;
            }
            checkTagValuesResult += ("[ERROR] unknown value \"" + value + "\" for tag \"" + tag + "\" in " + from + " (authorized tag values : " + authorizedValuesStr + ").\n");
        }
        return checkTagValuesResult;
    }

    /**
     * Empty hook; subclasses override it and call super first.
     */
    public void solveReferences(final Core core) {
    }
}
