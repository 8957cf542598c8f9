/*
 * Central configuration and start-up for the app, kept in one eagerly created singleton together
 * with many public static flags that other classes read. The caller first sets application, and
 * optionally plugin and gameID, and then calls onCreate. onCreate sets up cookies and login,
 * probes the hardware, runs setOptions to overwrite the static flags for the selected application
 * id, derives PACKAGE_BASE and search_application, starts crash reporting, records the first
 * launch and starts push. launchPlugin wraps onCreate and then opens either a single-game splash
 * or the portal. getSingleGameID and getStartingCircuitId pick the start circuit from a dynamic
 * id, a per-language map and gameID, and nothing here ever resets the flags once they are
 * assigned.
 */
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
import android.media.AudioManager;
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

/**
 * The constructor is private and INSTANCE is built when the class loads, so exactly one object
 * exists. Its instance fields, such as application, plugin and gameID, therefore behave as
 * process-wide state next to the static flags, and every caller that reaches getInstance sees and
 * changes the same values.
 */
public class AppManager {

	private static final AppManager INSTANCE = new AppManager();
	
	private AppManager()
	{
	}
	
	/**
	 * Returns the object created at class load; there is no lazy path, so it never returns null
	 * and never creates a second instance.
	 */
	public static AppManager getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Read only by getMenuItems, where each map becomes one side-menu entry built from the keys
	 * icon_resource, title_resource, action_type and action_url. Null, the default, gives no extra
	 * entries. setOptions never assigns it, so whatever value it holds must come from outside this
	 * class.
	 */
	public static ArrayList<HashMap<String, String>> ADDITIONAL_OPTIONS;

	// App state
	// true to report game progression
	public static boolean REPORT_GAME_PROGRESS = true;
	
	// furet3
	// manage parameters to change functionality for Furet3
	public static boolean FURET3_APP = false;
	/**
	 * Flags in this block only take effect alongside FURET3_APP.
	 *
	 * The FURET3_ flags take effect together with FURET3_APP. Blocks that set FURET3_APP true
	 * typically turn off the catalog, join and my-games tabs and turn on the combined join and
	 * sessions tab.
	 */
	public static boolean FURET3_SHOW_CATALOG = true;//tab of all games|default : true
	/**
	 * Every application block that touches the FURET3_ tab flags sets this one false.
	 */
	public static boolean FURET3_SHOW_JOIN = true;//tab to join with token|default : true

	/**
	 * Every block that assigns it sets true, except the one block that also clears FURET3_APP,
	 * which sets it false. The block for the FURET3 id itself only turns FURET3_APP on and leaves
	 * this at false.
	 */
	public static boolean FURET3_SHOW_JOIN_AND_MYSESSIONS = false;//tab to join with token + my sessions|default : false

	/**
	 * Every block that assigns it sets false.
	 */
	public static boolean FURET3_SHOW_MYGAMES = true;//tab of my games|default : true.
	/**
	 * Every block that assigns it keeps the default true.
	 */
	public static boolean FURET3_SHOW_JOIN_BUTTON = true;//button to join a game shown on specific game page.|default : true
	/**
	 * Every block that assigns it sets false; applications with no block keep true.
	 */
	public static boolean FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = true;

	// Misc App
	public static boolean SHOW_LEGEND_IN_CIRCUIT_LIST = true;
	/**
	 * onCreate forces this false whenever plugin is not PLUGIN_NO, and it does so after setOptions
	 * has run, then calls ACRA.init only while it is still true. So a plugin launch never starts
	 * ACRA crash reporting, and no application block can switch it back on for a plugin.
	 */
	public static boolean ERROR_REPORTING = true;
	/**
	 * Default false; a handful of portal-style blocks turn it on, and most blocks that mention it
	 * keep false.
	 */
	public static boolean SHOW_SEARCH_MAP = false;
	
	/**
	 * Default true. Most application blocks set false; the few that keep the About entry assign
	 * true explicitly. An id with no block, such as 0, keeps true.
	 */
	public static boolean SHOW_ABOUT = true;
	
	/**
	 * Default true. When one block assigns it twice, the later assignment wins; the test
	 * application block sets true and then false, so it ends without the library.
	 */
	public static boolean SHOW_MY_LIBRARY = true;
	/**
	 * Every block that turns on FURET3_APP together with the combined join-and-sessions tab also
	 * sets this false, so those applications have no search.
	 */
	public static boolean SHOW_SEARCH = true;
	/**
	 * Null by default, meaning no language ids are set for the starting circuits.
	 *
	 * Null by default. Blocks that set it use pipe-separated pairs of a language code and a
	 * number. For example "en|2812|de|2812|es|2813|" gives three pairs. Some values end with a
	 * trailing pipe and some do not, so the reader must accept both forms.
	 */
    public static String SHOW_STARTING_CIRCUIT_LANG_IDS = null;//string of lang1|gameid|lang2|gameid etc that can be used to determine what game should be the main catalog start page base on currently active language
	/**
	 * Paired with a gameID in most blocks that set it true. Several blocks give a gameID but leave
	 * this false, either by not assigning it or by assigning false explicitly.
	 */
	public static boolean DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
	/**
	 * No application block assigns it, so it stays false for every id.
	 */
	public static boolean SINGLE_GAME_MODE_START_DOWNLOAD_DIRECTLY = false;
	/**
	 * Every block that assigns it uses true, including FURET3_APP blocks that give no gameID at
	 * all.
	 */
	public static boolean SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = false;
	/**
	 * Only three blocks set this false. Each of those also hides the update, restart and delete
	 * portal menu items, sets a gameID and gives a language-to-circuit string.
	 */
	public static boolean SINGLE_GAME_MODE_SHOW_MENU_BUTTON_ON_CIRCUIT = true;
	/**
	 * Null by default; font lookups need to handle the absent map.
	 *
	 * Stays null unless an application block builds a map. Keys are font family names and values
	 * are font file names, for example "Montserrat" maps to "montserrat-regular.ttf". Code reading
	 * this has to handle the null case for every application that sets no fonts.
	 */
	protected static HashMap<String, String> CUSTOM_WEBVIEW_FONTS = null;
	/**
	 * Null means no default font family is configured for web views.
	 *
	 * Names a family that should be a key of CUSTOM_WEBVIEW_FONTS. Every block that sets it also
	 * puts that same family into the map just before.
	 */
	protected static String DEFAULT_FONT_FAMILY_WEBVIEW = null;
			
	/**
	 * Integer code for the default audio mode; only the value 3 is fixed here.
	 *
	 * Defaults to the platform AudioManager communication mode. One application block assigns the
	 * same constant again, so its effective value does not change.
	 */
	protected static int DEFAULT_AUDIO_MODE = 3;
	
	/**
	 * No application block assigns it, so it stays true for every id.
	 */
	public static boolean SHOW_GAME_TABBAR = true;
	
	/**
	 * True for every block that assigns it except one single-circuit block, which sets false.
	 */
	public static boolean INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
	/**
	 * Not assigned in setOptions, so it stays false for every id.
	 */
	public static boolean BACK_GAME_PASS_THROUGH_FIRST_TAB = false;
	
	//Portal menu
	public static boolean SHOW_PORTAL_MENU_UPDATE = true;
	/**
	 * The three SHOW_PORTAL_MENU_ flags move together: every block that sets one sets all three to
	 * the same value, and only three blocks set them all false.
	 */
	public static boolean SHOW_PORTAL_MENU_RESTART = true;
	public static boolean SHOW_PORTAL_MENU_DELETE = true;

	//bag
	public static boolean SHOW_SEARCH_BAR_IN_BAG = false;
	
	/**
	 * Only the test application block sets this true; every other application keeps the default
	 * behaviour described on this line.
	 */
	public static boolean BAG_SEARCH_RETURNS_OBJECTS_CONTAINING_ALL_KEYWORDS = false;//The alternative is to return the object containing at least one keyword.
	/**
	 * Not assigned in setOptions, so it stays false.
	 */
	public static boolean BAG_SEARCH_FROM_FOLDER_SEARCH_THE_FOLDER_OBJECTS_ONLY = false;

	/**
	 * Neither this flag nor PROCESS_STARTING_CIRCUITS_LIST is assigned in setOptions; both stay
	 * true for every application.
	 */
	public static boolean CHECK_CIRCUIT_UPDATE_WHEN_LAUNCHED = true;
	public static boolean PROCESS_STARTING_CIRCUITS_LIST = true;

	//Splashscreen
	public static float APP_SPLASHSCREEN_DURATION_SECONDS = 2;
	
	/**
	 * Not assigned in setOptions, so it stays false.
	 */
	public static boolean MODE_DIVERSITY_SCAN = false;

	//circuit/application download
	public static boolean PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
	
	/**
	 * These six sizes are never changed by setOptions, so every application shares them. Only
	 * OPTIONS_ITEM_HEIGHT is read in this class, as the height passed for each extra side-menu
	 * entry in getMenuItems.
	 */
	public static int NAV_BAR_HEIGHT = 50;
	public static int NAV_BAR_BUTTONS_HEIGHT = 35;
	public static int LIST_CELL_HEIGHT = 82;
	public static int LIST_CIRCUIT_CELL_HEIGHT = 144;
	public static int OPTIONS_ITEM_HEIGHT = 62;
	public static int SHOW_RIDDLES_ITEM_HEIGHT = 40;
	
	//Other
	public static boolean CAN_QUIT_APP_WITH_BACK = false;
	
	/**
	 * Blocks only ever assign false here, which matches the default.
	 */
	public static boolean SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
	/**
	 * Default false; a few single-circuit blocks and the test block set it true.
	 */
	public static boolean SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = false;

	/**
	 * The three game-page sizes are not changed by setOptions, so all applications share them.
	 */
	public static int GAME_PAGE_MAP_BUTTON_WIDTH = 100;
	public static int GAME_PAGE_MAP_BUTTON_HEIGHT = 100;
	public static int GAME_PAGE_MARGIN = 25;
	/**
	 * Protected and not assigned in setOptions, so it stays false.
	 */
	protected static boolean LAUNCH_APPLICATION_TUTO_EVERY_LAUNCH = false;
	/**
	 * Only one block changes it, to 8, together with a width ratio of 0.9 and a position of 95.
	 */
	public static int WAIT_PROGRESSBAR_HEIGHT = 15;
	/**
	 * A percentage from 0 to 100 measured from the top of the screen; 50 places the bar at
	 * mid-height.
	 *
	 * The name reads as a percentage of screen height from the top, and the default is 50. Blocks
	 * assign values such as 30, 75 or 95.
	 */
	public static int WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 50;
	/**
	 * Fraction of the screen width: 0.6 on a 1000-pixel-wide screen gives a 600-pixel bar.
	 *
	 * 0.6f is the default. Several blocks assign 0.6f again without changing it; one block sets
	 * 0.9f.
	 */
	public static float WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
	/**
	 * Every block that assigns it sets true, which matches the default.
	 */
	public static boolean GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
	
	/**
	 * Blocks assign true only, which matches the default.
	 */
	public static boolean SHOW_AUTO_TUTO_ONLY_ONCE_FOR_APP_LIFE_TIME = true;
	
	/**
	 * Not assigned in setOptions, so it stays false.
	 */
	public static boolean WHEN_LAUNCH_MAP_FROM_BAG_SHOW_ONLY_MARKERS_FROM_CURRENT_LIST_SHOWN_IN_BAG = false;
	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000. The product fits in int before
	 * widening to long.
	 *
	 * 1000*60*5 = 300000. Several application blocks set 5000 instead, which is 60 times smaller.
	 */
	public static long ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*60*1000;
	
	/**
	 * Name of the layout used for circuit list cells; changing it needs a layout with that name to
	 * exist.
	 *
	 * This names a layout resource by string, so a rename of the layout is not caught at compile
	 * time. Several blocks switch it to "jdp_gamesf3row".
	 */
	public static String CIRCUIT_CELL_LAYOUT = "jdp_gamesrow";
	
	/**
	 * These three message images default to null, meaning no image is set for each delayed-unlock
	 * message.
	 *
	 * These three image names stay null unless a block assigns them. Blocks that assign one assign
	 * all three together.
	 */
	public static String DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = null;
	public static String DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = null;
	public static String DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = null;
	
	/**
	 * FURET3_APP blocks set it true, and so does the test block. The one block that clears
	 * FURET3_APP sets it false explicitly. This flag is not read in this class; blockPlay below is
	 * a separate method that shows the blocked message when called.
	 */
	public static boolean BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = false;//welcomeapp : true
	/**
	 * Blocks only ever assign true here, which matches the default.
	 */
	public static boolean HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
	/**
	 * Neither this flag nor OFFLINE_MAPS_NO_FINGER_SWIPE is assigned in setOptions, so both stay
	 * true.
	 */
	public static boolean OFFLINEMAP_DONT_REMEMBER_ZOOMS = true;
	/**
	 * Default false. Many single-circuit and FURET3_APP blocks set it true, and a few set false
	 * explicitly.
	 */
	public static boolean SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
	public static boolean OFFLINE_MAPS_NO_FINGER_SWIPE = true;
	
	/**
	 * -1 is the initial value, distinct from any non-negative delay.
	 *
	 * -1 is the default and stays in place for every application that does not assign it. The
	 * blocks that assign it all use 10080.
	 */
	public static int LOCAL_PUSH_DELAY = -1;
	
	/**
	 * Also a float, so delays of fractions of a unit are allowed.
	 *
	 * The default is 1. One block sets 2 and another reassigns 1.
	 */
	public static float IMD_WIN_POPUP_DELAY = 1;
	
	/**
	 * Not assigned in setOptions, so it stays true.
	 */
	public static boolean KEEP_PROGRESS_CHECK_WHEN_UPDATE_CIRCUIT = true;
	
	//applications
	//Application Types
	// custom application list
	public static int APPLICATION_UNKNOWN = 0;
	/**
	 * Application ids run from 0 to 117 without gaps, and each value doubles as an index into
	 * baseSearchAppNames. A new id has to take the next number and get its name appended at the
	 * same position in that array.
	 */
	public static int APPLICATION_JEUDEPISTE = 1;
	public static int APPLICATION_VERSAILLES = 2;
	public static int APPLICATION_SETE = 3;
	public static int APPLICATION_POITIERS = 4;	
	public static int APPLICATION_DINANT = 5;
	public static int APPLICATION_GRASSE = 6;
	public static int APPLICATION_BALADAZUR = 7;
	public static int APPLICATION_QUAVADEX = 8;
	public static int APPLICATION_CG87 = 9;
	public static int APPLICATION_AVESNOIS = 10;
	public static int APPLICATION_ALSACE = 11;
	public static int APPLICATION_FURET2 = 12;
	public static int APPLICATION_FURET3 = 13;
	public static int APPLICATION_7PIERRES_FR = 14;
	public static int APPLICATION_7PIERRES_NL = 15;
	public static int APPLICATION_AVENTURES_LEGENDAIRES = 16;
	public static int APPLICATION_YVOIR = 17;
	public static int APPLICATION_FALAEN = 18;
	public static int APPLICATION_HASTIERE = 19;
	public static int APPLICATION_ANHEE = 20;
	public static int APPLICATION_FANTOME_DINANT = 21;
	public static int APPLICATION_TOURAINE_SUD = 22;
	public static int APPLICATION_CHAPEAU_A_PLUMES = 23;
	public static int APPLICATION_CANAL_MIDI = 24;
	public static int APPLICATION_CHARANCE = 25;
	public static int APPLICATION_FLORE = 26;
	public static int APPLICATION_AVANT_SCENE = 27;
	public static int APPLICATION_ELF = 28;
	public static int APPLICATION_MEAUX = 29;
	public static int APPLICATION_CG62 = 30;
	public static int APPLICATION_GENETHON = 31;
	public static int APPLICATION_WELCOMEAPP = 32;
	public static int APPLICATION_PETV = 33;
	public static int APPLICATION_VDS = 34;
	public static int APPLICATION_APEC = 35;
	public static int APPLICATION_FURETVENT = 36;
	public static int APPLICATION_EUROPARIS = 37;
	public static int APPLICATION_MARQUEYSSAC = 38;
	public static int APPLICATION_CASA = 39;
	public static int APPLICATION_MICROPOLIS = 40;
	public static int APPLICATION_MICROPOLISEN = 41;
	public static int APPLICATION_APPTEST = 42;
	public static int APPLICATION_EIFFAGE = 43;
	public static int APPLICATION_SOCGE = 44;
	public static int APPLICATION_ACCORDIA = 45;
	public static int APPLICATION_ALLIANZ = 46;
	public static int APPLICATION_MERVILLE = 47;
	public static int APPLICATION_PLAISIR = 48;
	public static int APPLICATION_PILAT = 49;
	public static int APPLICATION_BOXCHATEAU = 50;
	public static int APPLICATION_GRANDEMOTTE = 51;
	public static int APPLICATION_ATLANTIC = 52;
	public static int APPLICATION_ONFARBOGUIDE = 53;
	public static int APPLICATION_LAPOSTE = 54;
	public static int APPLICATION_SNCF = 55;
	public static int APPLICATION_EDF = 56;
	public static int APPLICATION_ONFVERSAILLES = 57;
	public static int APPLICATION_BOXGOURMANDE = 58;
	public static int APPLICATION_AIRLIQUIDE = 59;
	public static int APPLICATION_BOUYGUESRA = 60;
	public static int APPLICATION_PLOUFPLOUF = 61;
	public static int APPLICATION_BANQUEPALATINE = 62;
	public static int APPLICATION_BYESSCAN = 63;
	public static int APPLICATION_ALBI = 64;
	public static int APPLICATION_DAHERRA = 65;
	public static int APPLICATION_DAHERWELCOME = 66;
	public static int APPLICATION_ACCENTURE = 67;
	public static int APPLICATION_MODIS = 68;
	public static int APPLICATION_LAPOSTEWELCOME = 69;
	public static int APPLICATION_OCWS = 70;
	public static int APPLICATION_GROUPAMA = 71;
	public static int APPLICATION_BANQUEPOSTALE = 72;
	public static int APPLICATION_EXPLEO = 73;	
	public static int APPLICATION_MILLEBORNES = 74;	
	public static int APPLICATION_INTERREG = 75;	
	public static int APPLICATION_CREDITDUNORD = 76;	
	public static int APPLICATION_VALLEEDESLEGENDES = 77;	
	public static int APPLICATION_MONTBELIARD = 78;	
	public static int APPLICATION_RENTOKIL = 79;
	public static int APPLICATION_PAPILLON = 80;
	public static int APPLICATION_CNAM = 81;
	public static int APPLICATION_CNP = 82;
	public static int APPLICATION_NOIRMOUTIER = 83;
	public static int APPLICATION_PSA = 84;
	public static int APPLICATION_ORNE = 85;
	public static int APPLICATION_WELCOMBACK = 86;
	public static int APPLICATION_BOUYGUESCPI = 87;
	public static int APPLICATION_BOUYGUESREP = 88;
	public static int APPLICATION_OLONNE = 89;
	public static int APPLICATION_BERGERATMONNOYEUR = 90;
	public static int APPLICATION_CEHDFLAW = 91;
	public static int APPLICATION_NORMANDIEVEXIN = 92;
	public static int APPLICATION_SIEMENS = 93;
	public static int APPLICATION_CEHDFWA = 94;
	public static int APPLICATION_ARRIBAS = 95;
	public static int APPLICATION_PIF = 96;
	public static int APPLICATION_INTERMARCHE = 97;
	public static int APPLICATION_FFCK = 98;
	public static int APPLICATION_TIPEE = 99;
	public static int APPLICATION_TUTO = 100;
	public static int APPLICATION_VENDEE = 101;
	public static int APPLICATION_JURA = 102;
	public static int APPLICATION_BOLLORELOGISTICS = 103;
	public static int APPLICATION_DOMITYS = 104;
	public static int APPLICATION_CEAPC = 105;
	public static int APPLICATION_WELCOMAPPDEMO = 106;
	public static int APPLICATION_SG = 107;
	public static int APPLICATION_EDF2 = 108;
	public static int APPLICATION_AQUARIUMPARIS = 109;
	public static int APPLICATION_ABYSSECORP = 110;
	public static int APPLICATION_BPN = 111;
	public static int APPLICATION_CLINIQUESAINTPAUL = 112;
	public static int APPLICATION_BPCEDP = 113;
	public static int APPLICATION_DEVELOPIANCE = 114;
	public static int APPLICATION_COLISEE = 115;
	public static int APPLICATION_AMUE = 116;
	public static int APPLICATION_BPGO = 117;

	/**
	 * onCreate reads this at index application to fill search_application, so position must equal
	 * the id: entry 0 serves APPLICATION_UNKNOWN, entry 1 serves APPLICATION_JEUDEPISTE, and so
	 * on, as each trailing comment records. An id with no entry makes onCreate throw
	 * ArrayIndexOutOfBoundsException before crash reporting is set up.
	 */
	public static String[] baseSearchAppNames =
	{
		"UNKNOWN",			//APPLICATION_UNKNOWN
		"furet",			 //APPLICATION_JEUDEPISTE
		"versailles",		 //APPLICATION_VERSAILLES
		"sete",      		 //APPLICATION_SETE
		"poitiers",    		 //APPLICATION_POITIERS
		"dinant",			 //APPLICATION_DINANT
		"grasse",			 //APPLICATION_GRASSE
		"Baladazur", 	  	 //APPLICATION_BALADAZUR
		"quavadex",			 //APPLICATION_QUAVADEX
		"cg87",				 //APPLICATION_CG87
		"pnravesnois",		 //APPLICATION_AVESNOIS
		"alsace",	   		 //APPLICATION_ALSACE
		"furet2",			 //APPLICATION_FURET2
		"furet3",			 //APPLICATION_FURET3
		"sermentfr",		 //APPLICATION_7PIERRES_FR
		"sermentnl",		 //APPLICATION_7PIERRES_NL
		"aventureslegendaires",//APPLICATION_AVENTURES_LEGENDAIRES
		"dinantyvoir",		 //APPLICATION_YVOIR
		"dinantfalaen",		 //APPLICATION_FALAEN
		"dinanthastiere",	 //APPLICATION_HASTIERE
		"dinantanhee",		 //APPLICATION_ANHEE
		"dinantfantome",	 //APPLICATION_FANTOME_DINANT
		"tourainesud",		 //APPLICATION_TOURAINE_SUD
		"chapeauaplumes",	 //APPLICATION_CHAPEAU_A_PLUMES
		"canalmidi",		 //APPLICATION_CANAL_MIDI
		"charance",			 //APPLICATION_CHARANCE
		"flore",				//APPLICATION_FLORE
		"avantscene",			//APPLICATION_AVANT_SCENE
		"elf",					// APPLICATION_ELF
		"meaux",				// APPLICATION_MEAUX
		"cg62",					// APPLICATION_CG62
		"genethon",				// APPLICATION_GENETHON
		"welcomeapp",			// APPLICATION_WELCOMEAPP
		"petv",					// APPLICATION_PETV
		"vds",					// APPLICATION_VDS
		"apec",					// APPLICATION_APEC
		"furetvent",			//APPLICATION_FURETVENT
		"europaris",			//APPLICATION_EUROPARIS
		"marqueyssac",			//APPLICATION_MARQUEYSSAC
		"casa",					//APPLICATION_CASA
		"micropolis",			//APPLICATION_MICROPOLIS
		"micropolisen",			//APPLICATION_MICROPOLISEN
		"apptest",				//APPLICATION_APPTEST
		"eiffage",				//APPLICATION_EIFFAGE
		"socge",				//APPLICATION_SOCGE
		"accordia",				//APPLICATION_ACCORDIA
		"allianz",				//APPLICATION_ALLIANZ
		"merville",				//APPLICATION_MERVILLE
		"plaisir",				//APPLICATION_PLAISIR
		"pilat",				//APPLICATION_PILAT
		"boxchateau",			//APPLICATION_BOXCHATEAU
		"grandemotte",			//APPLICATION_GRANDEMOTTE
		"atlantic",				//APPLICATION_ATLANTIC
		"onfarboguide",			//APPLICATION_ONFARBOGUIDE
		"laposte",				//APPLICATION_LAPOSTE
		"sncf",					//APPLICATION_SNCF
		"edf",					//APPLICATION_EDF
		"onfversailles",		//APPLICATION_ONFVERSAILLES
		"boxgourmande",			//APPLICATION_BOXGOURMANDE
		"airliquide",			//APPLICATION_AIRLIQUIDE
		"bouyguesra",			//APPLICATION_BOUYGUESRA
		"ploufplouf",			//APPLICATION_PLOUFPLOUF
		"banquepalatine",		//APPLICATION_BANQUEPALATINE
		"byes",					//APPLICATION_BYESSCAN
		"albi",					//APPLICATION_ALBI
		"daherra",				//APPLICATION_DAHERRA
		"daherwelcome",			//APPLICATION_DAHERWELCOME
		"accenture",			//APPLICATION_ACCENTURE
		"modis",				//APPLICATION_MODIS
		"lapostewelcome",		//APPLICATION_LAPOSTEWELCOME
		"ocws",					//APPLICATION_OCWS
		"groupama",				//APPLICATION_GROUPAMA
		"banquepostale",		//APPLICATION_BANQUEPOSTALE
		"expleo",			  	//APPLICATION_EXPLEO
		"millebornes",			//APPLICATION_MILLEBORNES
		"interreg",				//APPLICATION_INTERREG
		"creditdunord",			//APPLICATION_CREDITDUNORD
		"valleedeslegendes",	//APPLICATION_VALLEEDESLEGENDES
		"montbeliard",			//APPLICATION_MONTBELIARD
		"rentokil",				//APPLICATION_RENTOKIL
		"papillon",				//APPLICATION_PAPILLON
		"cnam",					//APPLICATION_CNAM
		"cnp",					//APPLICATION_CNP
		"noirmoutier",			//APPLICATION_NOIRMOUTIER
		"psa",					//APPLICATION_PSA
		"orne",					//APPLICATION_ORNE
		"welcomback",			//APPLICATION_WELCOMBACK
		"bouyguescpi",			//APPLICATION_BOUYGUESCPI
		"bouyguesrep",			//APPLICATION_BOUYGUESREP
		"olonne",				//APPLICATION_OLONNE
		"bergeratmonnoyeur",	//APPLICATION_BERGERATMONNOYEUR
		"cehdflaw",				//APPLICATION_CEHDFLAW
		"normandievexin",		//APPLICATION_NORMANDIEVEXIN
		"siemens",				//APPLICATION_SIEMENS
		"cehdfwa",              	//APPLICATION_CEHDFWA
		"arribas",              	//APPLICATION_ARRIBAS
		"pif",              	//APPLICATION_PIF
		"intermarche",			//APPLICATION_INTERMARCHE
		"ffck",             	//APPLICATION_FFCK
		"tipee",             	//APPLICATION_TIPEE
		"tuto",             	//APPLICATION_TUTO
		"vendee",             	//APPLICATION_VENDEE
		"jura",             	//APPLICATION_JURA
		"bollorelogistics",	//APPLICATION_BOLLORELOGISTICS
		"domitys",			//APPLICATION_DOMITYS
		"ceapc",			//APPLICATION_CEAPC
		"welcomappdemo",			//APPLICATION_WELCOMAPPDEMO
		"sg",					//APPLICATION_SG
		"edf2",                             //APPLICATION_EDF2
		"aquariumparis",					//APPLICATION_AQUARIUMPARIS
		"abyssecorp",				//APPLICATION_ABYSSECORP
		"bpn",				//APPLICATION_BPN
		"cliniquesaintpaul",				//APPLICATION_CLINIQUESAINTPAUL
		"bpcedp",						//APPLICATION_BPCEDP
		"developiance",					//APPLICATION_DEVELOPIANCE
		"colisee",					//APPLICATION_COLISEE
		"amue",					//APPLICATION_AMUE
		"bpgo",					//APPLICATION_BPGO
	};
	
	//Plugin Types
	public static int PLUGIN_NO = 0;//indicate not a plugin
	/**
	 * Plugin ids share the plugin field with PLUGIN_NO. Any value other than PLUGIN_NO makes
	 * isPlugin true and turns error reporting off in onCreate.
	 */
	public static int PLUGIN_TEST = 1;
	/**
	 * setOptions checks this id to hide the circuit-list legend whatever the application is, and
	 * isPluginAbuDabi compares against it.
	 */
	public static int PLUGIN_ABUDABI = 2;
	
	/**
	 * Reads UNKNOWN until onCreate runs. After onCreate it always holds the context's package
	 * name, because both assignments there set an empty string and the length check then fills it
	 * from getPackageName.
	 */
	public static String PACKAGE_BASE = "UNKNOWN";
	
	/**
	 * Stays -1 until launchPlugin or a block in setOptions assigns it, and getStartingCircuitId
	 * returns it whenever no language entry matches. setOptions runs inside onCreate, after
	 * launchPlugin has stored its argument, so a block that sets gameID replaces the id
	 * launchPlugin was given.
	 */
	protected int gameID = -1;
	
    /**
     * When true, getSingleGameID(true) returns -1 as soon as the starting circuit is owned and
     * downloaded, so launchPlugin opens the portal instead of the single game.
     */
    protected boolean SINGLE_GAME_MODE_ONLY_IF_NOT_YET_DOWNLOADED = false;//if true will only switch to single game mode when the unique game circuit is not yet downloaded. If true, the portal will be displayed by default.
	
	public boolean forceAudioModeNormal = false;
	
	/**
	 * The three hardware flags are filled by onCreate from PackageManager features. Before
	 * onCreate they hold Java's default false, so the matching getters report false.
	 */
	protected boolean cameraAvailable;
	protected boolean compassAvailable;
	protected boolean locationAvailable;
	/**
	 * Selects which block in setOptions runs and indexes baseSearchAppNames, so it must be set
	 * before onCreate; launchPlugin sets it first for that reason.
	 */
	public int application = APPLICATION_UNKNOWN;
	/**
	 * PLUGIN_NO unless launchPlugin sets it. setOptions, onCreate and isPlugin all read it.
	 */
	public int plugin = PLUGIN_NO;
	/**
	 * Empty until onCreate copies the name for the current application id from baseSearchAppNames.
	 */
	public String search_application = "";
	/**
	 * Set by onCreate from the url_scheme_info manifest meta-data, or set empty when the package
	 * lookup fails.
	 */
	public String urlScheme = "";
	/**
	 * Starts true and is replaced in onCreate by the stored preference, so it is true only in a
	 * process that found no saved flag.
	 */
	protected boolean firstLaunch = true;
	/**
	 * Cache built by getStartingCircuitId from SHOW_STARTING_CIRCUIT_LANG_IDS on first use. Once
	 * built it is never rebuilt, so later changes to that string are not seen.
	 */
	protected HashMap<String, Integer> langCircuits = null;

	/**
	 * Start-up sequence, run by the application object or through launchPlugin. The order matters:
	 * application and plugin must already be set, because setOptions and the name lookup read
	 * them; the default cookie handler is installed before LocalLoginManager; setOptions runs
	 * before the plugin override of ERROR_REPORTING, which in turn runs before ACRA.init. Calling
	 * it again runs every step again, and flags assigned on an earlier run are kept.
	 */
	public void onCreate(Application app) {
        // Stores the application as the shared context first, so later steps and methods such as
        // proceedAfterAppSplashScreen have a context to work with.
        Settings.getInstance().applicationContext = app;
        // Logs the highest XML format version that ParamsManager reports, under the VERSION tag.
        Log.d("VERSION", "xV " + ParamsManager.getInstance().XML_MAX_FORMAT_VERSION());

        // Registers a FuretutilsLibInterface with the shared LibManager before any cookie, login
        // or hardware step below.
        LibManager.getInstance().init(new FuretutilsLibInterface());

        // Creates the sync manager for this application and switches the webkit cookie store to
        // accept cookies.
        CookieSyncManager.createInstance(app);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);	

        // Installs a java.net CookieManager subclass as the process-wide default handler, built
        // with a null store argument and the ACCEPT_ALL policy. Requests through HttpURLConnection
        // made after this line go through it.
        java.net.CookieManager mgr = new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(mgr);

        LocalLoginManager.getInstance().init(app);//init after cookiehandler creation

        //Hardware availability
        PackageManager manager = app.getBaseContext().getPackageManager();

        // Reads the custom URL scheme from the application's manifest meta-data with
        // GET_META_DATA. A NameNotFoundException leaves urlScheme empty and only prints the stack
        // trace.
        try {
            ApplicationInfo applicationInfo = manager.getApplicationInfo(app.getBaseContext().getPackageName(), PackageManager.GET_META_DATA);
            urlScheme = applicationInfo.metaData.getString("url_scheme_info");
        } catch (final PackageManager.NameNotFoundException e) {
            urlScheme = "";
            e.printStackTrace();
        }

        // The camera counts as present if the rear camera feature exists or, on API 9 and later,
        // the front one. A device with only a front camera therefore still reports true.
        cameraAvailable = manager.hasSystemFeature("android.hardware.camera");

        if (!cameraAvailable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            cameraAvailable = manager.hasSystemFeature("android.hardware.camera.front");
        }

        // Location and compass are single feature checks with no fallback, unlike the camera check
        // above.
        locationAvailable = manager.hasSystemFeature("android.hardware.location");

        compassAvailable = manager.hasSystemFeature("android.hardware.sensor.compass");

        // Overwrites static flags, and sometimes gameID, for the current application id. It has to
        // run after application and plugin are set and before anything below reads those flags.
        setOptions();

        // Cleared here so the length check below always takes the package name; a plugin launch
        // also clears it and only adds the error-reporting switch.
        PACKAGE_BASE = "";
        // For example application 1 gives furet and application 0 gives UNKNOWN.
        search_application=baseSearchAppNames[application];
        // Runs after setOptions, so a plugin always ends with error reporting off whatever its
        // application block set.
        if (plugin != PLUGIN_NO) {
            ERROR_REPORTING = false;
            PACKAGE_BASE = "";
        }

        //indicate here package specificities
        if (PACKAGE_BASE.length() == 0)
        {
            // After the two clears above the length is always 0 here, so PACKAGE_BASE becomes the
            // context's package name.
            PACKAGE_BASE = app.getBaseContext().getPackageName();
        }
        Log.d("INFO", "AppManager.PACKAGE_BASE="+PACKAGE_BASE);
		
        //ACRA configuration
        if (ERROR_REPORTING)
            ACRA.init(app);

        //Check if first launch
        final SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);

        // Defaults to true when the key is absent, so a fresh install reads true.
        firstLaunch = settings.getBoolean("firstLaunch", true);

        if (firstLaunch)
        {
            // Writes false with commit, which saves synchronously, so the next process reads false
            // even if this one ends right after start-up.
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
     * Entry point for running as a plugin: stores the three ids, runs the whole onCreate, then
     * opens a start screen. Because setOptions runs inside onCreate, any application block that
     * assigns gameID replaces the gameID passed here.
     */
    public void launchPlugin(Application app, int application, int plugin, int gameID) {
        this.application = application;
        this.plugin = plugin;
        this.gameID = gameID;
        this.onCreate(app);

        Intent i = new Intent();

        // NEW_TASK is needed because the start comes from an Application context rather than an
        // Activity; CLEAR_TOP with SINGLE_TOP reuses a running instance of the target activity
        // instead of stacking a new one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The single game opens only when the start id is positive and that circuit is already
        // owned and downloaded. For example gameID -1 with no language match gives -1 and falls to
        // the portal; gameID 2391 that is owned and downloaded opens the splash.
        if (this.getSingleGameID()>0 && Settings.getInstance().isCircuitOwnedAndDownloaded(this.getSingleGameID())) {
            // Loads both the full and the short form of the circuit into PlayingManager before the
            // splash activity starts.
            PlayingManager.getInstance().playedCircuit = Settings.getInstance().loadCircuit(this.getSingleGameID());
            PlayingManager.getInstance().playedCircuitShort = Settings.getInstance().loadCircuitShort(this.getSingleGameID());
            // Flags the intent with gameScreen true for SplashViewActivity to read.
            i.putExtra("gameScreen", true);
            i.setClass(app, SplashViewActivity.class);
        }
        else
            i.setClass(app, PortalActivity.class);

        // The same event text is logged whichever activity was chosen above.
        JDPEventLogger.getInstance().addEvent("Start PortalActivity from AppManager");
        app.startActivity(i);
    }

    /**
     * Continues after the application splash by opening PortalActivity with every extra of the
     * incoming intent copied over. NEW_TASK is required because the start uses the stored
     * application context, not an Activity.
     */
    public void proceedAfterAppSplashScreen(Intent intent) {
        Intent i = new Intent();
        i.putExtras(intent);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(Settings.getInstance().applicationContext, PortalActivity.class);
        JDPEventLogger.getInstance().addEvent("Start PortalActivity from AppManager");
        Settings.getInstance().applicationContext.startActivity(i);
    }

    /**
     * Checks Google Play services for the given activity. Success shows nothing; an error the user
     * can resolve shows the library's own dialog with request code 0; any other error shows a
     * plain dialog whose OK button only closes it.
     */
    public void checkGooglePlayServicesOnDevice(Activity a) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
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
        // rotationAnimation exists only from API 18, so older devices are left unchanged. The
        // attributes are read, changed and written back because the change only takes effect
        // through setAttributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Window win = a.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
            win.setAttributes(winParams);
        }
    }

    /**
     * Stops location listening and then saves Settings. terminatePlugin calls it only for plugin
     * launches.
     */
    public void onTerminate()
    {
        JDPLocationManager.getInstance().stopListening();
        Settings.getInstance().save();
    }

    /**
     * Shortcut for getSingleGameID(true), the form used by launchPlugin and
     * clearCircuitsExceptStartingCircuit.
     */
    public int getSingleGameID() {
       return getSingleGameID(true);
    }

    /**
     * Resolves the circuit for single-game mode in three steps. With
     * SINGLE_GAME_MODE_ONLY_IF_NOT_YET_DOWNLOADED and the argument both true, an owned and
     * downloaded starting circuit gives -1. Otherwise a dynamic start id of 0 or more from
     * Settings wins. Otherwise getStartingCircuitId decides. Example: dynamic id -1, gameID 2391
     * and no language string give 2391.
     */
    public int getSingleGameID(boolean onlyIfExistsAndNotOwned)
    {
        if (SINGLE_GAME_MODE_ONLY_IF_NOT_YET_DOWNLOADED && onlyIfExistsAndNotOwned && Settings.getInstance().isCircuitOwnedAndDownloaded(getStartingCircuitId())) //if circuit downloaded then always use  Portal start screen instead of single game view
            return -1;

        //Cf.dynamic start circuit
        int dynamicStartingCircuitId = Settings.getInstance().getDynamicStartingCircuitId();
        // 0 counts as a valid dynamic id; only negative values fall through to the static start
        // id.
        if (dynamicStartingCircuitId>=0)
            return dynamicStartingCircuitId;

        return getStartingCircuitId();
    }

    /**
     * Compares with the static, language-resolved start id, not the dynamic one, so a circuit
     * chosen only through the dynamic id is not reported as the main circuit.
     */
    public boolean isMainStartingCircuit(int gameid)
    {
        return (gameid == getStartingCircuitId());
    }

    /**
     * Returns the circuit mapped to the device language when SHOW_STARTING_CIRCUIT_LANG_IDS has an
     * entry for it, and gameID otherwise. With the string fr|2020 and gameID 2172, a French device
     * gets 2020 and an English one gets 2172.
     */
    protected int getStartingCircuitId()
    {
        if (SHOW_STARTING_CIRCUIT_LANG_IDS!=null) {
            if (langCircuits == null) {
                // Built only once. split drops trailing empty strings, so a final pipe adds no
                // token: en|3014| and en|3014 both split into two tokens and give one pair.
                langCircuits = new HashMap<String, Integer>();
                String[] langidSplit = SHOW_STARTING_CIRCUIT_LANG_IDS.split("\\|");
                // Integer division ignores an unpaired last token. With six tokens max is 3 and
                // the pairs are tokens 0 and 1, 2 and 3, 4 and 5. A non-numeric id throws
                // NumberFormatException here, and a repeated language keeps the last id put.
                int max = langidSplit.length / 2;
                for (int i = 0; i < max; i++)
                    langCircuits.put(langidSplit[i*2], Integer.parseInt( langidSplit[i*2+1]));
            }
            // Matched against the default locale's language code exactly as returned, for example
            // de; no region or other part of the locale is used.
            String lang = Locale.getDefault().getLanguage();
            if (langCircuits.containsKey(lang)) {
                return langCircuits.get(lang);
            }
        }
        return gameID;
    }

    /**
     * Leaves the plugin by finishing the portal activity that Settings holds.
     */
    public void exitPlugin() {
        Settings.getInstance().portalActivity.finish();
    }

    /**
     * Runs onTerminate only when plugin is not PLUGIN_NO, so a normal launch keeps location
     * listening and skips the save.
     */
    public void terminatePlugin() {
        if (this.isPlugin()) {
            onTerminate();
        }
    }

    public boolean isPlugin() {
        return (plugin != PLUGIN_NO);
    }

    /**
     * Shows a dialog with an empty title, the camera warning string and an OK button that only
     * closes it. It does not check cameraAvailable itself, so callers decide when to warn.
     */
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

    /**
     * Same dialog as warnCamera, with the location warning string instead.
     */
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

    /**
     * These three getters return the values probed in onCreate, and false before onCreate has run.
     */
    public boolean isCameraAvailable() {
        return cameraAvailable;
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }

    public boolean isCompassAvailable() {
        return compassAvailable;
    }

    /**
     * Returns the static value, which can differ only if an application block reassigned it.
     */
    public int defaultAudioMode() {
        return DEFAULT_AUDIO_MODE;
    }

    /**
     * May return null, because only a few application blocks build a font map. The static map
     * itself is handed out, so a caller that changes it changes what every later caller sees.
     */
    public HashMap<String, String> getCustomWebViewFonts() {
        return AppManager.CUSTOM_WEBVIEW_FONTS;
    }

    /**
     * Null unless an application block set a default family.
     */
    public String getDefaultFontFamilyWebView() {
        return AppManager.DEFAULT_FONT_FAMILY_WEBVIEW;
    }

    /**
     * This and the next two checks compare stored ids; they only give meaningful answers once
     * application and plugin have been set.
     */
    public boolean isFuret2() {
        return application == APPLICATION_FURET2;
    }

    public boolean isPluginAbuDabi() {
        return plugin == PLUGIN_ABUDABI;
    }

    public boolean isAppQuavadex() {
        return (application == APPLICATION_QUAVADEX);
    }


    /**
     * Finishes the engine activity if PlayingManager holds one; a null reference means nothing
     * happens.
     */
    public void exitGame()
    {
        if (PlayingManager.getInstance().engineActivity!=null)
            PlayingManager.getInstance().engineActivity.finish();
    }

    /**
     * Shows the circuit-blocked message on the top activity. When exitGame is true, the click
     * handler closes the engine activity through exitGame; when false, the button only dismisses
     * the message.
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

    /**
     * Builds side-menu entries from ADDITIONAL_OPTIONS in list order, each with
     * OPTIONS_ITEM_HEIGHT. The title is resolved once here through Settings.getString, while the
     * icon key is passed on as is. Only the action type extwebpage does anything on tap, opening
     * action_url in an ACTION_VIEW intent from the given activity; entries of any other type do
     * nothing. A null list gives an empty result.
     */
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
                            // The address is parsed without checks; the system picks whatever app
                            // handles the view intent for it.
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
        // Keeps the circuit that getSingleGameID(true) picks, so the dynamic id and the language
        // map both affect which circuit survives.
        int exceptId = getSingleGameID();
        Settings.getInstance().deleteAllCircuitsExcept(exceptId);

        // runOnUiThread runs exitGame at once when already on the UI thread and posts it
        // otherwise, so this method can be called from any thread.
        final Activity activityReference =  Settings.getInstance().topActivity();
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
        // Takes the first two characters of the default locale's language, for example fr from fr.
        String langbase = Locale.getDefault().getLanguage().substring(0, 2);
        return langbase;
    }

/**
 * Applies per-application settings by overwriting static flags and, in many blocks, gameID. Each
 * application block compares application with a distinct id, so at most one of them runs, besides
 * the plugin and FURET3 checks at the top. Nothing is reset first: flags a block does not name
 * keep their declared defaults or any value set earlier.
 */
private void setOptions(){
		
		// Independent of the application id, so a plugin launch combines this with whichever
		// application block matches.
		if (plugin == PLUGIN_ABUDABI){

			SHOW_LEGEND_IN_CIRCUIT_LIST = false;

		}
		
		// Only turns FURET3_APP on; unlike the later FURET3_APP blocks, it leaves every tab flag
		// at its default.
		if (application == APPLICATION_FURET3){
			FURET3_APP = true;
		}

		// Single-circuit setup starting on 2172 with one language override; several lines restate
		// defaults and change nothing.
		if (application == APPLICATION_MARQUEYSSAC){
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 2172;
			// One pair after the split: a French device starts on 2020 and every other language on
			// the 2172 set just above.
			SHOW_STARTING_CIRCUIT_LANG_IDS = "fr|2020";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
		}

		// Portal-style setup with no fixed start circuit. gameID stays -1, so getSingleGameID
		// gives -1 unless Settings has a dynamic id, and launchPlugin opens the portal.
		if (application == APPLICATION_JEUDEPISTE){
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			// Moves the wait bar to 83 percent from the top, lower on screen than the default 50.
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 83;
		}
		
		// Portal-style setup like the block above, but with the search map off and the wait bar
		// left at its default position.
		if (application == APPLICATION_FLORE){
			
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
		 	GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
		 	PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		 	
		}
			
			
		// Same values as the portal-style block two above, except the wait bar keeps its default
		// position; isAppQuavadex tests for this id.
		if (application == APPLICATION_QUAVADEX){
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}
		
		// Single circuit 2391, downloaded directly, with About kept and its own wait bar of
		// position 95, height 8 and width ratio 0.9.
		if (application == APPLICATION_VERSAILLES){
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = true;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			SHOW_AUTO_TUTO_ONLY_ONCE_FOR_APP_LIFE_TIME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 2;
			
			gameID = 2391;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 95;
			WAIT_PROGRESSBAR_HEIGHT = 8;
			// On a 1080-pixel-wide screen this gives a 972-pixel bar, against 648 pixels with the
			// 0.6 default.
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.9f;
		}
		
		
		// Portal-style setup with both the search map and the bag search bar on.
		if (application == APPLICATION_AVESNOIS){
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = true;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}
		
		// Same values as the block above, plus a wait bar at 82 percent from the top.
		if (application == APPLICATION_TOURAINE_SUD){
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = true;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 82;
		}
		
		
		// Portal-style setup that keeps About and leaves the search map off.
		if (application == APPLICATION_SETE){
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = true;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
		}
		
		
		// Single circuit 2488, downloaded directly, with About kept and no language override.
		if (application == APPLICATION_MERVILLE){
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = true;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			gameID = 2488;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
		}
		
		// Portal-style setup with the search map on and back-to-quit off.
		if (application == APPLICATION_ALSACE){
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			
			SHOW_SEARCH_MAP = true;			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
		}
		
		// Portal-style setup with both the search map and the bag search bar off.
		if (application == APPLICATION_AVANT_SCENE){
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;			
			SHOW_SEARCH_BAR_IN_BAG = false;			
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
		}
		
		// Portal-style setup with the search map on and the bag search bar off.
		if (application == APPLICATION_AVENTURES_LEGENDAIRES){
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
		}
		
		// Single circuit 6668, downloaded directly, with the direction button on selected markers,
		// the bag search bar on, the legend off and the wait bar at 78 percent.
		if (application == APPLICATION_CANAL_MIDI){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
	
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = true;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			
			gameID = 6668;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 78;
			
		}
		
		// Single circuit 2341, downloaded directly, with a 2-second splash where most blocks use
		// 3.
		if (application == APPLICATION_PETV){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 2341;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 2;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			
		}
		
		// Single circuit 2444, downloaded directly, with language overrides for three languages.
		if (application == APPLICATION_EUROPARIS){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			

			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 2444;
			// English and German devices both start on 2812 and Spanish ones on 2813; a French
			// device matches no pair and uses 2444.
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|2812|de|2812|es|2813|";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
		}
		
		// Single circuit 3733 with two web-view fonts. It does not assign
		// DOWNLOAD_STARTING_CIRCUIT_DIRECLTY, so that stays at its default false.
		if (application == APPLICATION_MEAUX){
			
			//font webview
			CUSTOM_WEBVIEW_FONTS = new HashMap<String, String>();
			// A fresh map replaces any earlier one, and the default family set below is one of its
			// keys.
			CUSTOM_WEBVIEW_FONTS.put("Dakota", "gnyrwn971.ttf");
			CUSTOM_WEBVIEW_FONTS.put("Times New Roman", "Nimbus-Roman-No9-L-OT.ttf");
			DEFAULT_FONT_FAMILY_WEBVIEW = "Times New Roman";
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 3733;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
		}
		
		
		// Single circuit 2531, downloaded directly, with About kept and the audio mode reassigned.
		if (application == APPLICATION_PILAT){
			
			DEFAULT_AUDIO_MODE = AudioManager.MODE_IN_COMMUNICATION;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
						
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = true;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;			
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			gameID = 2531;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
		}
		
		
		// Portal-style setup with the search map on and the rating invite kept.
		if (application == APPLICATION_BOXCHATEAU){
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
		}
		
		// Single circuit 2637, downloaded directly, with library kept but About, search map and
		// legend off.
		if (application == APPLICATION_GRANDEMOTTE){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 2637;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			
						
		}
		
		// Single circuit 2779, downloaded directly, with the same list settings as the block
		// above.
		if (application == APPLICATION_ONFVERSAILLES){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 2779;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
		}
		
		// Portal-style setup with the search map on and the bag search bar off.
		if (application == APPLICATION_BOXGOURMANDE){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}
		
		// Locked single-circuit setup: portal update, restart and delete hidden, library, About,
		// search and legend off, the circuit menu button hidden, a wait bar at 70 percent and a
		// 5000 ms AR timeout.
		if (application == APPLICATION_BOUYGUESRA){
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = false;
			SHOW_PORTAL_MENU_RESTART = false;
			SHOW_PORTAL_MENU_DELETE = false;
			
			gameID = 2905;
			
			// The trailing pipe is dropped by split, leaving one pair: English devices start on
			// 3014 and all others on 2905.
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|3014|";
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;

			
			SHOW_ABOUT = false;
			
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			SINGLE_GAME_MODE_SHOW_MENU_BUTTON_ON_CIRCUIT = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
		}
		
		// FURET3_APP layout: catalog, join and my-games tabs off, the combined join-and-sessions
		// tab on, and no gameID, so the start id is -1 unless Settings holds a dynamic id. It also
		// picks the alternate circuit cell layout, the three delayed-unlock images and a local
		// push delay.
		if (application == APPLICATION_WELCOMEAPP){
			
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;

			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			LOCAL_PUSH_DELAY = 10080;
			
		}
		
		
		
		
		// Portal-style setup with a 4-second splash and the wait bar at 83 percent.
		if (application == APPLICATION_PLOUFPLOUF){
						
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;			
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 4;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 83;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
						
		}
		
		// FURET3_APP layout like the earlier one of this kind, with no gameID and the width ratio
		// restated at its 0.6 default.
		if (application == APPLICATION_BANQUEPALATINE){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;

			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			LOCAL_PUSH_DELAY = 10080;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 60200;
			
		}
		
		// Single circuit 3170 without direct download, with the direction button on selected
		// markers.
		if (application == APPLICATION_ALBI){
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 3170;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
						
		}
		
		
		// Single circuit 1517 without direct download; it keeps library and search and changes the
		// win popup delay.
		if (application == APPLICATION_GENETHON){
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 1517;
						
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			IMD_WIN_POPUP_DELAY = 2;
			
		}
		
		
		// Same locked single-circuit setup as the earlier one with hidden portal items, here
		// starting on 3184 with an English override of 3277.
		if (application == APPLICATION_DAHERRA){
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = false;
			SHOW_PORTAL_MENU_RESTART = false;
			SHOW_PORTAL_MENU_DELETE = false;
			
			gameID = 3184;
			
			// English devices start on 3277 and every other language on 3184.
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|3277|";
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;

			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			SINGLE_GAME_MODE_SHOW_MENU_BUTTON_ON_CIRCUIT = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
		}
		
		
		// FURET3_APP layout combined with a fixed start circuit 6007 downloaded directly, so
		// unlike the FURET3_APP blocks without a gameID it can reach the single-game branch of
		// launchPlugin.
		if (application == APPLICATION_DAHERWELCOME){
			
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			gameID = 6007;
			
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			
			LOCAL_PUSH_DELAY = 10080;
			
		}
		
		// Portal-style setup with both search views off and the legend kept.
		if (application == APPLICATION_VDS){
			
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
		}
		
		// FURET3_APP layout with no gameID, back-to-quit on, the wait bar at 75 percent and a
		// single web-view font.
		if (application == APPLICATION_LAPOSTEWELCOME){
			
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = true;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			
			LOCAL_PUSH_DELAY = 10080;
			
			CUSTOM_WEBVIEW_FONTS = new HashMap<String, String>();
			CUSTOM_WEBVIEW_FONTS.put("Montserrat", "montserrat-regular.ttf");			
			DEFAULT_FONT_FAMILY_WEBVIEW = "Montserrat";
			
		}
		
		// FURET3_APP layout with no gameID and the wait bar high on screen at 37 percent.
		if (application == APPLICATION_OCWS){
			
			FURET3_APP = true;

			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 37;
			
			LOCAL_PUSH_DELAY = 10080;
		 	
		}
		
		// FURET3_APP layout with no gameID, the wait bar at 75 percent and the direction button on
		// selected markers.
		if (application == APPLICATION_GROUPAMA){
			
			FURET3_APP = true;

			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			
			LOCAL_PUSH_DELAY = 10080;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		 	
		}
		
		// FURET3_APP layout with no gameID and the wait bar at 75 percent.
		if (application == APPLICATION_EXPLEO){
			
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			
			LOCAL_PUSH_DELAY = 10080;
		 	
		}
		
		// Single circuit 3378, downloaded directly, with the direction button set off explicitly.
		if (application == APPLICATION_INTERREG){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 3378;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
			
			
		}
		
		// FURET3_APP layout with no gameID, back-to-quit on and the wait bar at 75 percent.
		if (application == APPLICATION_CREDITDUNORD){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;

			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = true;
			
			IMD_WIN_POPUP_DELAY = 1;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			
			LOCAL_PUSH_DELAY = 10080;
						
		}
		
		// Single circuit 3455 without direct download, with the direction button on selected
		// markers.
		if (application == APPLICATION_VALLEEDESLEGENDES){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 3455;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
					
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
		}
		
		// Single circuit 3673 without direct download and the wait bar at 75 percent.
		if (application == APPLICATION_MONTBELIARD){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 3673;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
					
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			
		}
		
		// FURET3_APP layout with no gameID, back-to-quit on, the wait bar at 75 percent and the
		// direction button.
		if (application == APPLICATION_RENTOKIL){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = true;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			
			LOCAL_PUSH_DELAY = 10080;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
						
		}
		
		// Single circuit 3731 without direct download and the wait bar at 40; the only block that
		// turns the rating invite off.
		if (application == APPLICATION_PAPILLON){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 3731;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 40;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = false;
						
		}
		
		// FURET3_APP layout with no gameID, back-to-quit on and the wait bar at 55 percent.
		if (application == APPLICATION_CNAM){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;

			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = true;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 55;
			
			LOCAL_PUSH_DELAY = 10080;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;

		}
		
		// FURET3_APP layout with a fixed start circuit 11926 downloaded directly and the wait bar
		// at 70 percent.
		if (application == APPLICATION_CNP){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			gameID = 11926;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			
			LOCAL_PUSH_DELAY = 10080;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
		}
		
		// Portal-style setup with a 4-second splash and the wait bar at 55 percent.
		if (application == APPLICATION_NOIRMOUTIER){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;			
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 4;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 55;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}
		
		// Locked single-circuit setup starting on 4385, with a French override of 4383 and the
		// wait bar at 65 percent.
		if (application == APPLICATION_PSA){
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = false;
			SHOW_PORTAL_MENU_RESTART = false;
			SHOW_PORTAL_MENU_DELETE = false;
			
			gameID = 4385;
			
			// French devices start on 4383 and every other language on 4385.
			SHOW_STARTING_CIRCUIT_LANG_IDS = "fr|4383|";
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			SINGLE_GAME_MODE_SHOW_MENU_BUTTON_ON_CIRCUIT = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 65;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
		}
		
		// Single circuit 11204, downloaded directly, with an English override of 11210 and the
		// wait bar at 75.
		if (application == APPLICATION_ORNE){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 11204;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|11210";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			
		}
		
		
		// Sets FURET3_APP and all four tab flags false, so this application runs without the
		// FURET3 tabs, starting on circuit 5011 downloaded directly; its bag search bar is on and
		// play is not blocked for disabled circuits.
		if (application == APPLICATION_WELCOMBACK){
			
			FURET3_APP = false;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = false;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			gameID = 5011;
			
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = false;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = true;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			
		}
		
		
		
		// FURET3_APP layout with no gameID, back-to-quit on and the wait bar at 64 percent.
		if (application == APPLICATION_BOUYGUESCPI){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;

			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = true;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 64;
			
			LOCAL_PUSH_DELAY = 10080;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
						
		}
		
		// Same values as the block above, flag for flag.
		if (application == APPLICATION_BOUYGUESREP){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;

			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = true;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 64;
			
			LOCAL_PUSH_DELAY = 10080;
						
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;

		}
		
		// Single circuit 6665, downloaded directly, with an English override of 6667 and the wait
		// bar at 64.
		if (application == APPLICATION_OLONNE){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 6665;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|6667";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 64;
			
		}
		
		
		// FURET3_APP layout with a fixed start circuit 6563 downloaded directly and the wait bar
		// at 61 percent.
		if (application == APPLICATION_BERGERATMONNOYEUR){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;

			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			gameID = 6563;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			LOCAL_PUSH_DELAY = 10080;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 61;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
		}
		
		
		// Single circuit 6721, downloaded directly, with the wait bar at 80 percent.
		if (application == APPLICATION_CEHDFLAW){
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 6721;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
						
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 80;
						
		}
		
		// FURET3_APP layout with a fixed start circuit 6871 downloaded directly and the wait bar
		// at 70 percent.
		if (application == APPLICATION_SIEMENS){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			gameID = 6871;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			LOCAL_PUSH_DELAY = 10080;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;

		}
		
		
		// FURET3_APP layout with a fixed start circuit 6872; all other values match the block
		// above.
		if (application == APPLICATION_CEHDFWA){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			gameID = 6872;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			LOCAL_PUSH_DELAY = 10080;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;

		}
				
		// Single circuit 6874 with an English override of 7130 and no direct download.
		if (application == APPLICATION_ARRIBAS){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 6874;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|7130";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
						
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 40;
						
		}
		
		// Single circuit 6875 without direct download and the wait bar at 60 percent.
		if (application == APPLICATION_PIF){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 6875;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
						
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 60;
						
		}
		
		// Single circuit 6873 without direct download and the wait bar at 40 percent.
		if (application == APPLICATION_NORMANDIEVEXIN){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 6873;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
						
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 40;
						
		}
		
		// FURET3_APP layout with no gameID and the wait bar at 62 percent.
		if (application == APPLICATION_INTERMARCHE){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;

			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			LOCAL_PUSH_DELAY = 10080;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 62;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;

		}
		
		
		// Single circuit 8936 with a French override of 8026, no direct download and the wait bar
		// at 45.
		if (application == APPLICATION_FFCK){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 8936;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "fr|8026";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
						
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 45;
						
		}
		
		
		// Single circuit 8637 with an English override of 9548, no direct download and the wait
		// bar at 63.
		if (application == APPLICATION_TIPEE){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 8637;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|9548";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
						
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 63;
			
		}
		
		// Single circuit 630 with an English override of 7130, the same override circuit as an
		// earlier block, and the wait bar at 40.
		if (application == APPLICATION_TUTO){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 630;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|7130";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
						
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 40;
			
		}
		
		// Single circuit 9905, downloaded directly, with an English override of 13488; it leaves
		// the offline-map annotation flag at its default.
		if (application == APPLICATION_VENDEE){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 9905;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|13488";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
						
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			
		}
		
		// Single circuit 10279, downloaded directly, with the options button shown on the map.
		if (application == APPLICATION_JURA){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 10279;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
						
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = true;
			
		}
		
		// FURET3_APP layout with a fixed start circuit 10610 downloaded directly and the wait bar
		// at 60 percent.
		if (application == APPLICATION_BOLLORELOGISTICS){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			gameID = 10610;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			LOCAL_PUSH_DELAY = 10080;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 60;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
		}
		
		// Portal-style setup with the search map on and the wait bar at 60 percent.
		if (application == APPLICATION_DOMITYS){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 60;
			
		}
		
		
		// FURET3_APP layout with a fixed start circuit 11441 downloaded directly and the wait bar
		// at 70 percent.
		if (application == APPLICATION_CEAPC){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;

			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			gameID = 11441;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			LOCAL_PUSH_DELAY = 10080;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
						
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
		}
		
		
		// FURET3_APP layout with a fixed start circuit 11368 downloaded directly and the wait bar
		// at 70 percent.
		if (application == APPLICATION_WELCOMAPPDEMO){
			
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			gameID = 11368;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
						
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			LOCAL_PUSH_DELAY = 10080;
			
		}
		
		// FURET3_APP layout with no gameID, the wait bar at 75 percent and a single web-view font.
		if (application == APPLICATION_SG){
			
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
				
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			LOCAL_PUSH_DELAY = 10080;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
			//font de la webview
			CUSTOM_WEBVIEW_FONTS = new HashMap<String, String>();
			CUSTOM_WEBVIEW_FONTS.put("Montserrat", "montserrat-regular.ttf");			
			DEFAULT_FONT_FAMILY_WEBVIEW = "Montserrat";
			
		}
		
		// Single circuit 11396, downloaded directly, with the options button on the map and the
		// wait bar at 60.
		if (application == APPLICATION_EDF2){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
		
			gameID = 11396;
									
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
		
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
		
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
		
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 60;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = true;
			
		}	
		
		// Single circuit 11398, downloaded directly, with the wait bar near the top at 30 percent.
		if (application == APPLICATION_AQUARIUMPARIS){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
		
			gameID = 11398;
									
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
		
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
		
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
		
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 30;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = true;
			
		}
		
		// FURET3_APP layout with no gameID and the wait bar at 75 percent.
		if (application == APPLICATION_ABYSSECORP){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;

			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			LOCAL_PUSH_DELAY = 10080;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
						
		}
		
		// FURET3_APP layout with no gameID and the wait bar at 65 percent; the later blocks of
		// this kind that follow repeat these values.
		if (application == APPLICATION_BPN){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			LOCAL_PUSH_DELAY = 10080;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 65;
			
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
						
		}
		
		// Single circuit 13615, downloaded directly, with the wait bar at 80 percent.
		if (application == APPLICATION_CLINIQUESAINTPAUL){
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			gameID = 13615;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
						
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 80;
						
		}
		
		// Same FURET3_APP values as the block two above, wait bar at 65.
		if (application == APPLICATION_BPCEDP){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			LOCAL_PUSH_DELAY = 10080;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 65;
			
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
						
		}
		
		// Single circuit 14903, downloaded directly, with the options button on the map and the
		// wait bar restated at its 50 default.
		if (application == APPLICATION_DEVELOPIANCE){
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
		
			gameID = 14903;
									
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
		
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
		
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
		
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 50;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = true;
			
		}
		
		// Same FURET3_APP values as the blocks above with no gameID, wait bar at 65.
		if (application == APPLICATION_COLISEE){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			LOCAL_PUSH_DELAY = 10080;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 65;
			
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
						
		}
		
		// Same FURET3_APP values again, with no gameID and the wait bar at 65.
		if (application == APPLICATION_AMUE){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			LOCAL_PUSH_DELAY = 10080;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 65;
			
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
						
		}
		
		// Same FURET3_APP values again, with no gameID and the wait bar at 65.
		if (application == APPLICATION_BPGO){
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			
			SHOW_SEARCH_BAR_IN_BAG = false;
			
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			
			LOCAL_PUSH_DELAY = 10080;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 65;
			
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
						
		}
		
		
		// Test setup that turns on most list and search features, a single web-view font and a
		// 1-second splash; several flags are assigned twice, and the later value is the one that
		// stays.
		if (application == APPLICATION_APPTEST){
			
			//font de la webview
			CUSTOM_WEBVIEW_FONTS = new HashMap<String, String>();
			CUSTOM_WEBVIEW_FONTS.put("MV Latin", "mvlatin.ttf");			
			DEFAULT_FONT_FAMILY_WEBVIEW = "MV Latin";
			
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
			LOCAL_PUSH_DELAY = 10080;
			
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			//Report game	
			REPORT_GAME_PROGRESS = true;
			//list
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = true;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = true;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 1;
			
			// Replaces the true set a few lines above, so this application ends without the
			// library.
			SHOW_MY_LIBRARY = false;
			
			SHOW_SEARCH_BAR_IN_BAG = true;
			
			// The only block that makes bag search require every keyword.
			BAG_SEARCH_RETURNS_OBJECTS_CONTAINING_ALL_KEYWORDS = true;
			
			SHOW_AUTO_TUTO_ONLY_ONCE_FOR_APP_LIFE_TIME = true;
			
			
			//default images
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = true;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
						
			
		}
	
	}

}
