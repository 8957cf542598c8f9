package com.oblavan.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.oblavan.base.components.SplashViewActivity;
import com.oblavan.base.libinterface.FuretutilsLibInterface;
import com.oblavan.base.network.PreloadManager;
import com.oblavan.base.push.PushManager;
import com.oblavan.furetutils.WebkitCookieManagerProxy;
import com.oblavan.furetutils.libinterface.LibManager;
import com.oblavan.utils.JDPEventLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.acra.ACRA;

public class AppManager {

    protected int gameID = -1;
    protected boolean SINGLE_GAME_MODE_ONLY_IF_NOT_YET_DOWNLOADED = false;//if true will only switch to single game mode when the unique game circuit is not yet downloaded. If true, the portal will be displayed by default.

    public int application = APPLICATION_UNKNOWN;
	public int plugin = PLUGIN_NO;
	public String search_application = "";
	public String urlScheme = "";

	//Application Types
    public static boolean ERROR_REPORTING = true;
    public static int APPLICATION_QUAVADEX = 8;
    public static int APPLICATION_FURET2 = 12;
    public static String SHOW_STARTING_CIRCUIT_LANG_IDS = null;//string of lang1|gameid|lang2|gameid etc that can be used to determine what game should be the main catalog start page base on currently active language

	//Plugin Types
	public static int PLUGIN_NO = 0;//indicate not a plugin
	public static int PLUGIN_ABUDABI = 2;
	public static String PACKAGE_BASE = "UNKNOWN";

	public static int OPTIONS_ITEM_HEIGHT = 62;

	protected boolean firstLaunch = true;

    protected static HashMap<String, String> CUSTOM_WEBVIEW_FONTS = null;
    protected static String DEFAULT_FONT_FAMILY_WEBVIEW = null;

    protected boolean cameraAvailable, locationAvailable, compassAvailable;

    public static ArrayList<HashMap<String, String>> ADDITIONAL_OPTIONS;

    protected HashMap<String, Integer> langCircuits = null;

	protected static int DEFAULT_AUDIO_MODE = 3;

	public void onCreate(Application app) {
        Settings.getInstance().applicationContext = app;
        Log.d("VERSION", "xV " + ParamsManager.getInstance().XML_MAX_FORMAT_VERSION());

        LibManager.getInstance().init(new FuretutilsLibInterface());

        CookieSyncManager.createInstance(app);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);	

        // Routes java.net cookie handling through the WebView cookie store so both HTTP paths see
        // the same session.
        java.net.CookieManager mgr = new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(mgr);

        // Must run after CookieHandler.setDefault so the login manager's network calls go through
        // the proxy that shares cookies with the WebView.
        LocalLoginManager.getInstance().init(app);//init after cookiehandler creation

        //Hardware availability
        PackageManager manager = app.getBaseContext().getPackageManager();

        try {
            ApplicationInfo applicationInfo = manager.getApplicationInfo(app.getBaseContext().getPackageName(), PackageManager.GET_META_DATA);
            // Throws NullPointerException if the manifest declares no meta-data at all, since
            // metaData is then null; only NameNotFoundException is caught.
            urlScheme = applicationInfo.metaData.getString("url_scheme_info");
        } catch (final PackageManager.NameNotFoundException e) {
            urlScheme = "";
            e.printStackTrace();
        }

        cameraAvailable = manager.hasSystemFeature("android.hardware.camera");

        // Devices with only a front camera report no "android.hardware.camera" feature, so the
        // front camera is checked as a fallback.
        if (!cameraAvailable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            cameraAvailable = manager.hasSystemFeature("android.hardware.camera.front");
        }

        locationAvailable = manager.hasSystemFeature("android.hardware.location");

        compassAvailable = manager.hasSystemFeature("android.hardware.sensor.compass");

        // setOptions runs before application is read below, so it can set application, plugin and
        // other statics first.
        setOptions();

        PACKAGE_BASE = "";
        // application indexes baseSearchAppNames directly, so it must be a valid index; an
        // out-of-range value throws.
        search_application=baseSearchAppNames[application];
        // Plugins disable error reporting and always fall back to their host's package name.
        if (plugin != PLUGIN_NO) {
            ERROR_REPORTING = false;
            PACKAGE_BASE = "";
        }

        //indicate here package specificities
        if (PACKAGE_BASE.length() == 0)
        {
            PACKAGE_BASE = app.getBaseContext().getPackageName();
        }
        Log.d("INFO", "AppManager.PACKAGE_BASE="+PACKAGE_BASE);
		
        //ACRA configuration
        if (ERROR_REPORTING)
            ACRA.init(app);

        //Check if first launch
        final SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);

        // The flag is cleared on disk straight away, so only this process's firstLaunch field
        // stays true for the rest of the first run.
        firstLaunch = settings.getBoolean("firstLaunch", true);

        if (firstLaunch)
        {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firstLaunch", false);
            editor.commit();
        }

        //Setup push-notifications
        PushManager.getInstance().init(app);

        //preload custom portal search screen circuit images
        if (ParamsManager.getInstance().PRELOAD_PORTAL_SEARCH_CIRCUIT_IMAGES())
            PreloadManager.getInstance().preloadPortalImages();
	}

    /**
     * Fields are set before onCreate, because onCreate and getSingleGameID read application,
     * plugin and gameID.
     */
    public void launchPlugin(Application app, int application, int plugin, int gameID) {
        this.application = application;
        this.plugin = plugin;
        this.gameID = gameID;
        this.onCreate(app);

        Intent i = new Intent();

        // NEW_TASK is required when starting an activity from an Application context.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Opens the splash/game screen directly only when the single game is already owned and
        // downloaded; the circuit is loaded into PlayingManager before the activity starts.
        // Otherwise the portal is shown.
        if (this.getSingleGameID()>0 && Settings.getInstance().isCircuitOwnedAndDownloaded(this.getSingleGameID())) {
            PlayingManager.getInstance().playedCircuit = Settings.getInstance().loadCircuit(this.getSingleGameID());
            PlayingManager.getInstance().playedCircuitShort = Settings.getInstance().loadCircuitShort(this.getSingleGameID());
            i.putExtra("gameScreen", true);
            i.setClass(app, SplashViewActivity.class);
        }
        else
            i.setClass(app, PortalActivity.class);

        JDPEventLogger.getInstance().addEvent("Start PortalActivity from AppManager");
        app.startActivity(i);
    }

    public void proceedAfterAppSplashScreen(Intent intent) {
        Intent i = new Intent();
        i.putExtras(intent);
        // Started from the application context, so NEW_TASK is required; extras from the splash
        // intent are forwarded unchanged.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(Settings.getInstance().applicationContext, PortalActivity.class);
        JDPEventLogger.getInstance().addEvent("Start PortalActivity from AppManager");
        Settings.getInstance().applicationContext.startActivity(i);
    }

    public void checkGooglePlayServicesOnDevice(Activity a) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // A user-resolvable failure gets the Play Services dialog to install or update; any other
        // failure only gets an informational alert.
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(a);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(a, resultCode, 0).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(a);
                builder.setTitle("");
                builder.setMessage("Sorry your device is not supported (couldn't check if Google Play Services is installed).");
                builder.setPositiveButton(Settings.getString("jdp_OK"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.show();
            }
        }
    }

    //Use a crossfade rotation animation on supported devices
    public static void setRotationAnimation(Activity a) {
        // rotationAnimation exists only from API 18, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Window win = a.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
            win.setAttributes(winParams);
        }
    }

    /**
     * Stops location updates before saving settings.
     */
    public void onTerminate()
    {
        JDPLocationManager.getInstance().stopListening();
        Settings.getInstance().save();
    }

    public int getSingleGameID() {
       return getSingleGameID(true);
    }

    public int getSingleGameID(boolean onlyIfExistsAndNotOwned)
    {
        // When this flag is set, an already owned and downloaded starting circuit forces -1, so
        // callers show the portal instead of the single-game screen. Passing false skips this
        // check.
        if (SINGLE_GAME_MODE_ONLY_IF_NOT_YET_DOWNLOADED && onlyIfExistsAndNotOwned && Settings.getInstance().isCircuitOwnedAndDownloaded(getStartingCircuitId())) //if circuit downloaded then always use  Portal start screen instead of single game view
            return -1;

        //Cf.dynamic start circuit
        int dynamicStartingCircuitId = Settings.getInstance().getDynamicStartingCircuitId();
        // A dynamic starting circuit of 0 or more takes priority over the language table and
        // gameID; a negative value means none is set.
        if (dynamicStartingCircuitId>=0)
            return dynamicStartingCircuitId;

        return getStartingCircuitId();
    }

    public boolean isMainStartingCircuit(int gameid)
    {
        return (gameid == getStartingCircuitId());
    }

    protected int getStartingCircuitId()
    {
        // The lang|gameid table is parsed once and cached in langCircuits, so later changes to
        // SHOW_STARTING_CIRCUIT_LANG_IDS are not picked up. Pairs are read two entries at a time;
        // a trailing unpaired entry is ignored (e.g. "en|12|fr|15|de" gives en→12, fr→15). A
        // non-numeric id throws NumberFormatException.
        if (SHOW_STARTING_CIRCUIT_LANG_IDS!=null) {
            if (langCircuits == null) {
                langCircuits = new HashMap<String, Integer>();
                String[] langidSplit = SHOW_STARTING_CIRCUIT_LANG_IDS.split("\\|");
                int max = langidSplit.length / 2;
                for (int i = 0; i < max; i++)
                    langCircuits.put(langidSplit[i*2], Integer.parseInt( langidSplit[i*2+1]));
            }
            // Matching uses only the language part of the default locale, so "fr_CA" and "fr_FR"
            // both look up "fr". With no match, the fixed gameID is used.
            String lang = Locale.getDefault().getLanguage();
            if (langCircuits.containsKey(lang)) {
                return langCircuits.get(lang);
            }
        }
        return gameID;
    }

    public void exitPlugin() {
        Settings.getInstance().portalActivity.finish();
    }

    public void terminatePlugin() {
        // Only plugins terminate here; a standalone app leaves this to its own lifecycle.
        if (this.isPlugin()) {
            onTerminate();
        }
    }

    public boolean isPlugin() {
        return (plugin != PLUGIN_NO);
    }

    public void warnCamera(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage(Settings.getString("jdp_WarningCameraHardware"));
        builder.setPositiveButton(Settings.getString("jdp_OK"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();

    }

    public void warnLocation(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage(Settings.getString("jdp_WarningLocationHardware"));
        builder.setPositiveButton(Settings.getString("jdp_OK"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    public boolean isCameraAvailable() {
        return cameraAvailable;
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }

    public boolean isCompassAvailable() {
        return compassAvailable;
    }

    public int defaultAudioMode() {
        return DEFAULT_AUDIO_MODE;
    }

    public HashMap<String, String> getCustomWebViewFonts() {
        return AppManager.CUSTOM_WEBVIEW_FONTS;
    }

    public String getDefaultFontFamilyWebView() {
        return AppManager.DEFAULT_FONT_FAMILY_WEBVIEW;
    }

    public boolean isFuret2() {
        return application == APPLICATION_FURET2;
    }

    public boolean isPluginAbuDabi() {
        return plugin == PLUGIN_ABUDABI;
    }

    public boolean isAppQuavadex() {
        return (application == APPLICATION_QUAVADEX);
    }


    public void exitGame()
    {
        // No-op when no game engine activity is running.
        if (PlayingManager.getInstance().engineActivity!=null)
            PlayingManager.getInstance().engineActivity.finish();
    }

    /**
     * The message is shown on the current top activity; the game is closed only after the user
     * dismisses it, and only if exitGame is true.
     */
    public void blockPlay(final boolean exitGame) {
        PopupManager.getInstance().info(Settings.getInstance().topActivity(), null, Settings.getString("jdp_CircuitBlockedByBackend"), null, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (exitGame)
                    AppManager.getInstance().exitGame();
            }
        });
    }

    public ArrayList<SideMenuTabActivity.DrawerMenuItem> getMenuItems(final Activity a)
    {
        ArrayList<SideMenuTabActivity.DrawerMenuItem> itemList = new ArrayList<SideMenuTabActivity.DrawerMenuItem>();

        if (ADDITIONAL_OPTIONS!=null)
            for(final HashMap<String, String> option: ADDITIONAL_OPTIONS)
                itemList.add(new SideMenuTabActivity.DrawerMenuItem(option.get("icon_resource"), Settings.getString(option.get("title_resource")), OPTIONS_ITEM_HEIGHT, new SideMenuTabActivity.DrawerAction()
                {
                    @Override
                    public void perform()
                    {
                        if (option.get("action_type").equals("extwebpage"))
                        {
                            JDPEventLogger.getInstance().addEvent("Show action URL");
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(option.get("action_url")));
                            a.startActivity(webIntent);
                        }
                    }
                }));

        return itemList;
    }

    /**
     * Clear all circuits except for game id starting single game mode
     */
    public void clearCircuitsExceptStartingCircuit()
    {
        // Uses getSingleGameID(true), so with SINGLE_GAME_MODE_ONLY_IF_NOT_YET_DOWNLOADED set and
        // the circuit downloaded the id is -1.
        int exceptId = getSingleGameID();
        Settings.getInstance().deleteAllCircuitsExcept(exceptId);

        final Activity activityReference =  Settings.getInstance().topActivity();
        // exitGame finishes an activity, so it is posted to the UI thread because this method may
        // run on a worker thread.
        activityReference.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppManager.this.exitGame();
            }
        });
    }

    /*
    * get language code (2 letters) to use to obtain lang specific resources
     */
    public String getLanguageCode() {
        // Throws StringIndexOutOfBoundsException if the locale language is shorter than two
        // letters, such as an empty language; three-letter codes are cut to two.
        String langbase = Locale.getDefault().getLanguage().substring(0, 2);
        return langbase;
    }
}
