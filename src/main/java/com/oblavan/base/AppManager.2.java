package com.oblavan.base;
import java.util.HashMap;

import android.media.AudioManager;

/**
 * Holds the build-wide options as static fields. The initializers below are the defaults.
 * setOptions overwrites some of them for the configured plugin and application. Every field is
 * static, so the values are shared by every instance and persist after setOptions returns.
 */
public class AppManager {

	// App state
	public static boolean REPORT_GAME_PROGRESS = true;

	// furet3
	public static boolean FURET3_APP = false;
	/**
	 * The FURET3_ flags take effect together with FURET3_APP. Blocks that set FURET3_APP true
	 * typically turn off the catalog, join and my-games tabs and turn on the combined join and
	 * sessions tab.
	 */
	public static boolean FURET3_SHOW_CATALOG = true;//tab of all games|default : true
	public static boolean FURET3_SHOW_JOIN = true;//tab to join with token|default : true
	public static boolean FURET3_SHOW_JOIN_AND_MYSESSIONS = false;//tab to join with token + my sessions|default : false
	public static boolean FURET3_SHOW_MYGAMES = true;//tab of my games|default : true.
	public static boolean FURET3_SHOW_JOIN_BUTTON = true;//button to join a game shown on specific game page.|default : true
	public static boolean FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = true;
	
	// Misc App
	public static boolean SHOW_AUTO_TUTO_ONLY_ONCE_FOR_APP_LIFE_TIME = true;
	public static boolean SHOW_LEGEND_IN_CIRCUIT_LIST = true;
	public static boolean SHOW_SEARCH_MAP = false;
	public static boolean SHOW_ABOUT = true;
	public static boolean SHOW_MY_LIBRARY = true;
	public static boolean SHOW_SEARCH = true;
	/**
	 * Null by default. Blocks that set it use pipe-separated pairs of a language code and a
	 * number. For example "en|2812|de|2812|es|2813|" gives three pairs. Some values end with a
	 * trailing pipe and some do not, so the reader must accept both forms.
	 */
	public static String SHOW_STARTING_CIRCUIT_LANG_IDS = null;
	/**
	 * Most blocks set this together with gameID. Some set it to false explicitly, which matches
	 * the default.
	 */
	public static boolean DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
	
	/**
	 * Blocks that set gameID almost always set this to true next to it.
	 */
	public static boolean SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = false;
	/**
	 * This is true by default. Only the blocks that also hide the portal menu set it to false.
	 */
	public static boolean SINGLE_GAME_MODE_SHOW_MENU_BUTTON_ON_CIRCUIT = true;
	
	/**
	 * Stays null unless an application block builds a map. Keys are font family names and values
	 * are font file names, for example "Montserrat" maps to "montserrat-regular.ttf". Code reading
	 * this has to handle the null case for every application that sets no fonts.
	 */
	protected static HashMap<String, String> CUSTOM_WEBVIEW_FONTS = null;
	/**
	 * Names a family that should be a key of CUSTOM_WEBVIEW_FONTS. Every block that sets it also
	 * puts that same family into the map just before.
	 */
	protected static String DEFAULT_FONT_FAMILY_WEBVIEW = null;
	
	/**
	 * Defaults to the platform AudioManager communication mode. One application block assigns the
	 * same constant again, so its effective value does not change.
	 */
	protected static int DEFAULT_AUDIO_MODE = AudioManager.MODE_IN_COMMUNICATION;

	public static boolean INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;

	//Portal menu
	public static boolean SHOW_PORTAL_MENU_UPDATE = true;
	public static boolean SHOW_PORTAL_MENU_RESTART = true;
	public static boolean SHOW_PORTAL_MENU_DELETE = true;
	
	//bag
	public static boolean SHOW_SEARCH_BAR_IN_BAG = false;
	/**
	 * When false, a bag search matches objects containing at least one keyword, as the trailing
	 * comment says. Only one application block turns this on.
	 */
	public static boolean BAG_SEARCH_RETURNS_OBJECTS_CONTAINING_ALL_KEYWORDS = false;//The alternative is to return the object containing at least one keyword.
	
	//Splashscreen
	public static float APP_SPLASHSCREEN_DURATION_SECONDS = 2;
	
	//circuit/application download
	public static boolean PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
	
	//Other
	public static boolean CAN_QUIT_APP_WITH_BACK = false;
	
	public static boolean SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
	public static boolean SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = false;
	
	/**
	 * This is the default height. Only one block changes it, to 8.
	 */
	public static int WAIT_PROGRESSBAR_HEIGHT = 15;
	/**
	 * 0.6f is the default. Several blocks assign 0.6f again without changing it; one block sets
	 * 0.9f.
	 */
	public static float WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
	/**
	 * The name reads as a percentage of screen height from the top, and the default is 50. Blocks
	 * assign values such as 30, 75 or 95.
	 */
	public static int WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 50;
	
	
	public static boolean GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
	
	/**
	 * 1000*60*5 = 300000. Several application blocks set 5000 instead, which is 60 times smaller.
	 */
	public static long ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 1000*60*5;
	
	/**
	 * This names a layout resource by string, so a rename of the layout is not caught at compile
	 * time. Several blocks switch it to "jdp_gamesf3row".
	 */
	public static String CIRCUIT_CELL_LAYOUT = "jdp_gamesrow";
	/**
	 * These three image names stay null unless a block assigns them. Blocks that assign one assign
	 * all three together.
	 */
	public static String DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = null;
	public static String DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = null;
	public static String DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = null;
	
	/**
	 * The default is false. Only blocks that set it to true change it; one block assigns false
	 * explicitly, which matches the default.
	 */
	public static boolean BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = false;//welcomeapp : true
	
	public static boolean HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
	
	public static boolean SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
	
	/**
	 * -1 is the default and stays in place for every application that does not assign it. The
	 * blocks that assign it all use 10080.
	 */
	public static int LOCAL_PUSH_DELAY = -1;
	
	/**
	 * The default is 1. One block sets 2 and another reassigns 1.
	 */
	public static float IMD_WIN_POPUP_DELAY = 1;
	
	//applications
	public static int APPLICATION_JEUDEPISTE = 1;
	public static int APPLICATION_VERSAILLES = 2;
	public static int APPLICATION_SETE = 3;
	public static int APPLICATION_QUAVADEX = 8;
	public static int APPLICATION_AVESNOIS = 10;
	public static int APPLICATION_ALSACE = 11;
	public static int APPLICATION_FURET3 = 13;
	public static int APPLICATION_AVENTURES_LEGENDAIRES = 16;
	public static int APPLICATION_TOURAINE_SUD = 22;
	public static int APPLICATION_CANAL_MIDI = 24;
	public static int APPLICATION_FLORE = 26;
	public static int APPLICATION_MEAUX = 29;
	

/**
 * Runs a chain of independent if blocks, not else-if, so each matching block applies in source
 * order and a later block can overwrite an earlier one. A block changes only the fields it names;
 * every other field keeps its initializer value or whatever an earlier block set. Since nothing is
 * reset first, calling this a second time with a different application keeps leftovers from the
 * first call.
 */
private void setOptions(){
		
		// This runs before every application block, so an application block that also sets
		// SHOW_LEGEND_IN_CIRCUIT_LIST overrides this plugin setting.
		if (plugin == PLUGIN_ABUDABI){

			SHOW_LEGEND_IN_CIRCUIT_LIST = false;

		}
		
		// This is the only block for this application id, so only FURET3_APP changes here. Every
		// other FURET3_ flag keeps its default: catalog, join, my games and join button on,
		// combined join and sessions off.
		if (application == APPLICATION_FURET3){
			FURET3_APP = true;
		}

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
			// Each single-game block assigns a different gameID. Blocks that leave it out keep
			// whatever value it already held.
			gameID = 2172;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "fr|2020";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
		}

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
			
			// This block moves only the progress bar's vertical position. Its height and width
			// keep their defaults.
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 83;
		}
		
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
			// This block and its neighbours are the only ones that change the progress bar's
			// height and width together.
			WAIT_PROGRESSBAR_HEIGHT = 8;
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.9f;
		}
		
		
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
		
		if (application == APPLICATION_CANAL_MIDI){
			
			// This assignment repeats the default of false, so quitting with back stays off.
			CAN_QUIT_APP_WITH_BACK = false;
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			// This option is already true by default, so the assignment does not change behaviour.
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
			
			// This turns on the directions button, which is off by default.
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 78;
			
		}
		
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
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|2812|de|2812|es|2813|";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
		}
		
		if (application == APPLICATION_MEAUX){
			
			//font webview
			CUSTOM_WEBVIEW_FONTS = new HashMap<String, String>();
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
		
		
		if (application == APPLICATION_PILAT){
			
			// This reassigns the default value, so the audio mode does not change for this
			// application.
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
		
		if (application == APPLICATION_BOUYGUESRA){
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = false;
			SHOW_PORTAL_MENU_RESTART = false;
			SHOW_PORTAL_MENU_DELETE = false;
			
			gameID = 2905;
			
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
			
			// This uses the shorter 5000 value instead of the 300000 default.
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5000;
			
		}
		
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
			
			// Blocks that switch to this cell layout also set the three unlock image names just
			// below.
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			// This uses the same 10080 value as the other blocks that set a local push delay.
			LOCAL_PUSH_DELAY = 10080;
			
		}
		
		
		
		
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
			
			// This is the only block that raises the popup delay above the default of 1.
			IMD_WIN_POPUP_DELAY = 2;
			
		}
		
		
		if (application == APPLICATION_DAHERRA){
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = false;
			SHOW_PORTAL_MENU_RESTART = false;
			SHOW_PORTAL_MENU_DELETE = false;
			
			gameID = 3184;
			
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
		
		if (application == APPLICATION_LAPOSTEWELCOME){
			
			FURET3_APP = true;
			
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			
			FURET3_SHOW_JOIN_BUTTON = true;
			
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			
			// This block sets the back-button quit option to true, which most other blocks leave
			// false.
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
			
			// This map is built fresh here, replacing any map an earlier block created.
			CUSTOM_WEBVIEW_FONTS = new HashMap<String, String>();
			CUSTOM_WEBVIEW_FONTS.put("Montserrat", "montserrat-regular.ttf");			
			DEFAULT_FONT_FAMILY_WEBVIEW = "Montserrat";
			
		}
		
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
			
			// This is the only block that turns the Google Play rating invitation off.
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = false;
						
		}
		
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
		
		if (application == APPLICATION_PSA){
			
			//Show portal menu
			SHOW_PORTAL_MENU_UPDATE = false;
			SHOW_PORTAL_MENU_RESTART = false;
			SHOW_PORTAL_MENU_DELETE = false;
			
			gameID = 4385;
			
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
		
		
		if (application == APPLICATION_WELCOMBACK){
			
			// Unlike the other FURET3 blocks, this one sets FURET3_APP to false explicitly. Its
			// FURET3_SHOW_ flags are set anyway, but the effect of those flags depends on code
			// outside this class.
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
			
			// This matches the default, so it only documents the intended value for this
			// application.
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
			// In this block the lang-id value has no trailing pipe.
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|6667";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 64;
			
		}
		
		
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
			// The value is false here, unlike most single-game blocks, so the starting circuit is
			// not downloaded directly.
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
						
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
			
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 40;
						
		}
		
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
			
			// This turns on the options button on the map. Only a few blocks do so.
			SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = true;
			
		}
		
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
		
		
		// This block turns on most optional features at once. Within the block, later assignments
		// override earlier ones.
		if (application == APPLICATION_APPTEST){
			
			//font de la webview
			CUSTOM_WEBVIEW_FONTS = new HashMap<String, String>();
			CUSTOM_WEBVIEW_FONTS.put("MV Latin", "mvlatin.ttf");			
			DEFAULT_FONT_FAMILY_WEBVIEW = "MV Latin";
			
			
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			
			LOCAL_PUSH_DELAY = 10080;
			
			// This block also enables the offline-map annotation option, which is already true by
			// default.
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
			// This block is the only one that turns on every list and search option together.
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = true;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 1;
			
			// This overrides the true set a few lines above, so SHOW_MY_LIBRARY ends up false for
			// this application.
			SHOW_MY_LIBRARY = false;
			
			SHOW_SEARCH_BAR_IN_BAG = true;
			
			// This switches bag search to require all keywords. It is the only block that changes
			// this option from its default.
			BAG_SEARCH_RETURNS_OBJECTS_CONTAINING_ALL_KEYWORDS = true;
			
			SHOW_AUTO_TUTO_ONLY_ONCE_FOR_APP_LIFE_TIME = true;
			
			
			//default images
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			
			SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = true;
			
			// This block blocks play while a circuit is disabled, matching the furet3-style blocks
			// without setting FURET3_APP.
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
						
			
		}
	
	}

}
