/*
 * Reads named app settings as trimmed strings and turns them into booleans, numbers and color
 * ints, each public accessor passing a fixed key and a default to one of the protected getters.
 * The boolean, number and color getters parse a key on its first read and store the result,
 * default included, in a per-instance map, so later reads return that value without consulting
 * Settings again. String getters are not cached and reread the setting on every call. A key's
 * cached object is cast to the type of whichever getter reads it, so each key should be read
 * through one kind of getter.
 */
package com.oblavan.base;

import com.oblavan.furetutils.Strings;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;

public class ParamsManager {

    // Singleton
    private static final ParamsManager ourInstance = new ParamsManager();

    /**
     * Returns the one eagerly created instance, so the parse cache it holds lasts as long as the
     * class stays loaded.
     */
    public static ParamsManager getInstance() {
        return ourInstance;
    }

    private ParamsManager() {
    }

    static Object NULL = 0;

    /**
     * Expected values of the LINK_RIDDLE_BADGE_TYPE setting; the is_ methods compare them
     * case-sensitively with the trimmed setting.
     */
    static String LINK_RIDDLE_BADGE_TYPE_NONE = "NONE";
    static String LINK_RIDDLE_BADGE_TYPE_RIDDLE_STATUS = "RIDDLE_STATUS";
    static String LINK_RIDDLE_BADGE_TYPE_READ_STATUS  = "READ_STATUS";

    // Parsed values, cached per key
    protected HashMap<String, Object> _cachedParams = new HashMap<>();

    /**
     * Null means the key has not been parsed yet, and the calling getter then parses and stores a
     * value.
     */
    protected Object getCachedValueForKey(String key) {
        return _cachedParams.get(key);
    }

    protected void setCachedValueForKey(String key, Object val) {
        _cachedParams.put(key, val);
    }

    /**
     * A missing setting becomes the empty string, which every parser below treats as no value: no
     * boolean word matches it, NumberFormat cannot parse it, and it is shorter than six characters
     * for colors. Surrounding whitespace is dropped, so " yes " reads as "yes".
     */
    protected String getTrimValueForKey(String key) {
        String value = Settings.getStringOrNull(key);
        if (value == null) return "";
        return value.trim();
    }

    /**
     * Case-insensitive word match after trimming: for example "YES" or "Ok" gives true, "KO" gives
     * false, and anything else, such as "maybe" or an empty value, gives defaultValue. Whatever is
     * chosen, default included, is cached, so a later change to the setting is not picked up.
     */
    protected boolean getBoolParamForKey(String key, boolean defaultValue) {
        Boolean param = (Boolean) getCachedValueForKey(key);
        if (param == null) {
            String paramString = getTrimValueForKey(key);
            param = defaultValue;
            if (paramString.equalsIgnoreCase("1") || paramString.equalsIgnoreCase("true") || paramString.equalsIgnoreCase("yes") || paramString.equalsIgnoreCase("ok")) {
                param = true;
            }
            else if (paramString.equalsIgnoreCase("0") || paramString.equalsIgnoreCase("false") || paramString.equalsIgnoreCase("no") || paramString.equalsIgnoreCase("nok") || paramString.equalsIgnoreCase("ko")) {
                param = false;
            }
            param = new Boolean(param);
            setCachedValueForKey(key, param);
        }
        return param;
    }

    /**
     * Not cached: each call rereads and trims the setting, and a missing one gives "".
     */
    protected String getStringParamForKey(String key) {
        return getTrimValueForKey(key);
    }

    /**
     * Parses with the default-locale NumberFormat, so the decimal separator follows the device
     * locale, and parsing stops at the first character it cannot use: "12px" gives 12. The result
     * is a Long for whole numbers or a Double otherwise. An unparsable or empty value leaves
     * defaultValue, which is then cached like a parsed one.
     */
    protected Number getNumberParamForKey(String key, Number defaultValue) {
        Number param = (Number) getCachedValueForKey(key);
        if (param == null) {
            String paramString = getTrimValueForKey(key);
            param = defaultValue;
            try {
                param = NumberFormat.getInstance().parse(paramString);
            }
            catch (ParseException e) {}
            setCachedValueForKey(key, param);
        }
        return param;
    }

    /**
     * Values shorter than six characters, including a missing setting, get defaultValue; longer
     * ones are converted by Strings.colorIntFromString, and either result is cached for the key.
     */
    protected int getColorParamKey(String key, int defaultValue) {
        Integer param = (Integer)getCachedValueForKey(key);
        if (param == null) {
            String paramString = getTrimValueForKey(key);
            if (paramString.length() < 6) {
                param = defaultValue;
            }
            else {
                int colorInt = Strings.colorIntFromString(paramString);
                param = colorInt;
            }
            setCachedValueForKey(key, param);
        }
        return param;
    }

    // Notifications
    public boolean DONT_REMOVE_NOTIF_BADGE_AT_LAUNCH_IF_PLAYER_WAITS_FOR_RIDDLE_UNLOCK() {
        // Defaults to true when the setting is absent or not one of the recognised words; most
        // other flags below default to false.
        return getBoolParamForKey("DONT_REMOVE_NOTIF_BADGE_AT_LAUNCH_IF_PLAYER_WAITS_FOR_RIDDLE_UNLOCK", true);
    }

    // Circuits
    public boolean SHOW_REMAINING_LIVES_WHEN_POSSIBLE() {
        return getBoolParamForKey("SHOW_REMAINING_LIVES_WHEN_POSSIBLE", false);
    }
    public int REMAINING_LIVES_TEXT_COLOR() {
        // Defaults to 0xFF000000, opaque black in Android's ARGB int layout, when the setting has
        // fewer than six characters.
        return getColorParamKey("REMAINING_LIVES_TEXT_COLOR", 0xFF000000);
    }
    public boolean LAUNCH_CIRCUIT_AUTOMATICALLY_AFTER_PUSH_NOTIFICATION() {
        return getBoolParamForKey("LAUNCH_CIRCUIT_AUTOMATICALLY_AFTER_PUSH_NOTIFICATION", true);
    }
    public boolean LAUNCH_LAST_PLAYED_CIRCUIT() {
        return getBoolParamForKey("LAUNCH_LAST_PLAYED_CIRCUIT", false);
    }
    public boolean DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED() {
        return getBoolParamForKey("DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED", false);
    }
    public boolean ALWAYS_SHOW_BACK_TO_PORTAL_BUTTON() {
        return getBoolParamForKey("ALWAYS_SHOW_BACK_TO_PORTAL_BUTTON", false);
    }
    public boolean DONT_SHOW_EXIT_TO_PORTAL_BUTTON_IN_NAVBAR() {
        return getBoolParamForKey("DONT_SHOW_EXIT_TO_PORTAL_BUTTON_IN_NAVBAR", false);
    }
    public boolean DONT_GO_BACK_TO_PORTAL() {
        return getBoolParamForKey("DONT_GO_BACK_TO_PORTAL", false);
    }
    public boolean NO_RESTART_MENU_OPTION_IN_GAME() {
        return getBoolParamForKey("NO_RESTART_MENU_OPTION_IN_GAME", false);
    }
    public boolean NO_UPDATE_MENU_OPTION_IN_GAME() {
        return getBoolParamForKey("NO_UPDATE_MENU_OPTION_IN_GAME", false);
    }
    public boolean NO_SHARING_MENU_OPTION_IN_GAME() {
        return getBoolParamForKey("NO_SHARING_MENU_OPTION_IN_GAME", false);
    }
    public boolean NO_QUIT_MENU_OPTION_IN_GAME() {
        return getBoolParamForKey("NO_QUIT_MENU_OPTION_IN_GAME", false);
    }
    public boolean SHOW_EXIT_TO_PORTAL_BUTTON_WHEN_BACK_BUTTON_SHOWN_IN_NAVBAR() {
        return getBoolParamForKey("SHOW_EXIT_TO_PORTAL_BUTTON_WHEN_BACK_BUTTON_SHOWN_IN_NAVBAR", false);
    }
    public boolean AR_GAME_POPUP_WARNING() {
        return getBoolParamForKey("AR_GAME_POPUP_WARNING", false);
    }
    public boolean AR_GAME_POPUP_WARNING_EVERYTIME() {
        return getBoolParamForKey("AR_GAME_POPUP_WARNING_EVERYTIME", false);
    }
    public boolean DONT_REMEMBER_LAST_RIDDLE_IF_NOT_PLAYED_IN_RIDDLE_TAB() {
        return getBoolParamForKey("DONT_REMEMBER_LAST_RIDDLE_IF_NOT_PLAYED_IN_RIDDLE_TAB", false);
    }
    public String APP_TUTORIAL() {
        return getStringParamForKey("APP_TUTORIAL");
    }
    public String APP_TUTORIAL_LANGS() {
        return getStringParamForKey("APP_TUTORIAL_LANGS");
    }
    public boolean SHOW_INDEX_RIDDLES_MENU() {
        return getBoolParamForKey("SHOW_INDEX_RIDDLES_MENU", true);
    }
    public boolean SHOW_VERTICAL_LINE_RIDDLES_MENU() {
        return getBoolParamForKey("SHOW_VERTICAL_LINE_RIDDLES_MENU", true);
    }
    public boolean NO_BACK_ON_INTERRUPTED_CIRCUIT_DESCRIPTION() {
        return getBoolParamForKey("NO_BACK_ON_INTERRUPTED_CIRCUIT_DESCRIPTION", false);
    }
    public boolean LAUNCH_LAST_PLAYED_CIRCUIT_EVEN_IF_STARTING_CIRCUIT() {
        return getBoolParamForKey("LAUNCH_LAST_PLAYED_CIRCUIT_EVEN_IF_STARTING_CIRCUIT", false);
    }
    public boolean DONT_SHOW_UPDATE_WARNING() {
        return getBoolParamForKey("DONT_SHOW_UPDATE_WARNING", false);
    }
    public boolean SKIP_CIRCUIT_DESCRIPTION_IF_DOWNLOADED() {
        return getBoolParamForKey("SKIP_CIRCUIT_DESCRIPTION_IF_DOWNLOADED", true);
    }
    public boolean SHOW_PORTAL_CELL_BANNER_IMAGES_IF_AVAILABLE() {
        return getBoolParamForKey("SHOW_PORTAL_CELL_BANNER_IMAGES_IF_AVAILABLE", false);
    }
    public boolean PRELOAD_PORTAL_SEARCH_CIRCUIT_IMAGES() {
        return getBoolParamForKey("PRELOAD_PORTAL_SEARCH_CIRCUIT_IMAGES", false);
    }

    public boolean OFFLINE_MAPS_CLUSTERING() {
        return getBoolParamForKey("OFFLINE_MAPS_CLUSTERING", false);
    }
    public boolean OFFLINE_MAPS_REGROUP_ANNOTATIONS_SAME_COORDINATE() {
        return getBoolParamForKey("OFFLINE_MAPS_REGROUP_ANNOTATIONS_SAME_COORDINATE", true);
    }

    public int XML_MAX_FORMAT_VERSION() {
        // A missing or unparsable value gives the default 0; intValue drops any fraction, so "3.9"
        // reads as 3 in a locale that uses a point.
        return getNumberParamForKey("XML_MAX_FORMAT_VERSION", 0).intValue();
    }

    public boolean IN_APP_PURCHASES() {
        return getBoolParamForKey("IN_APP_PURCHASES", true);
    }

    /**
     * Reread on each call, so the is_ checks below reflect the current setting rather than a
     * cached one.
     */
    public String LINK_RIDDLE_BADGE_TYPE() {
        return getStringParamForKey("LINK_RIDDLE_BADGE_TYPE");
    }
    /**
     * Exact, case-sensitive match: "none" does not count as NONE, and an absent setting gives "",
     * for which all three checks return false.
     */
    public boolean is_LINK_RIDDLE_BADGE_TYPE_NONE() {
        return LINK_RIDDLE_BADGE_TYPE().equals(LINK_RIDDLE_BADGE_TYPE_NONE);
    }
    public boolean is_LINK_RIDDLE_BADGE_TYPE_RIDDLE_STATUS() {
        return LINK_RIDDLE_BADGE_TYPE().equals(LINK_RIDDLE_BADGE_TYPE_RIDDLE_STATUS);
    }
    public boolean is_LINK_RIDDLE_BADGE_TYPE_READ_STATUS() {
        return LINK_RIDDLE_BADGE_TYPE().equals(LINK_RIDDLE_BADGE_TYPE_READ_STATUS);
    }

    public String BALADENIGM_URL() {
        return getStringParamForKey("BALADENIGM_URL");
    }
}
