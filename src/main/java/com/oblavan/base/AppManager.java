package com.oblavan.base;
import java.util.ArrayList;
import java.util.HashMap;

public class AppManager {

	/**
	 * Eager singleton built when the class loads; the private constructor keeps this the only
	 * instance, so per-instance fields such as application and gameID are shared app-wide through
	 * getInstance().
	 */
	private static final AppManager INSTANCE = new AppManager();
	
	/**
	 * Private so that INSTANCE stays the only AppManager.
	 */
	private AppManager()
	{
	}
	
	public static AppManager getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Never initialised here, so it stays null until assigned elsewhere; iterating it before then
	 * throws NullPointerException.
	 */
	public static ArrayList<HashMap<String, String>> ADDITIONAL_OPTIONS;
	// true to report game progression
	public static boolean REPORT_GAME_PROGRESS = true;
	
	// manage parameters to change functionality for Furet3
	public static boolean FURET3_APP = false;
	/**
	 * Flags in this block only take effect alongside FURET3_APP.
	 */
	public static boolean FURET3_SHOW_CATALOG = true;
	public static boolean FURET3_SHOW_JOIN = true;

	/**
	 * Off by default, unlike FURET3_SHOW_JOIN, so the combined join and sessions entry is opt-in.
	 */
	public static boolean FURET3_SHOW_JOIN_AND_MYSESSIONS = false;

	public static boolean FURET3_SHOW_MYGAMES = true;
	public static boolean FURET3_SHOW_JOIN_BUTTON = true;
	public static boolean FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = true;
	public static boolean SHOW_LEGEND_IN_CIRCUIT_LIST = true;
	public static boolean ERROR_REPORTING = true;
	public static boolean SHOW_SEARCH_MAP = false;
	
	public static boolean SHOW_ABOUT = true;
	
	public static boolean SHOW_MY_LIBRARY = true;
	public static boolean SHOW_SEARCH = true;
	/**
	 * Null by default, meaning no language ids are set for the starting circuits.
	 */
	public static String SHOW_STARTING_CIRCUIT_LANG_IDS = null;
	public static boolean DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
	public static boolean SINGLE_GAME_MODE_START_DOWNLOAD_DIRECTLY = false;
	public static boolean SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = false;
	public static boolean SINGLE_GAME_MODE_SHOW_MENU_BUTTON_ON_CIRCUIT = true;
	/**
	 * Null by default; font lookups need to handle the absent map.
	 */
	protected static HashMap<String, String> CUSTOM_WEBVIEW_FONTS = null;
	/**
	 * Null means no default font family is configured for web views.
	 */
	protected static String DEFAULT_FONT_FAMILY_WEBVIEW = null;
			
	/**
	 * Integer code for the default audio mode; only the value 3 is fixed here.
	 */
	protected static int DEFAULT_AUDIO_MODE = 3;
	
	public static boolean SHOW_GAME_TABBAR = true;
	
	public static boolean INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
	public static boolean BACK_GAME_PASS_THROUGH_FIRST_TAB = false;
	
	public static boolean SHOW_PORTAL_MENU_UPDATE = true;
	public static boolean SHOW_PORTAL_MENU_RESTART = true;
	public static boolean SHOW_PORTAL_MENU_DELETE = true;

	public static boolean SHOW_SEARCH_BAR_IN_BAG = false;
	
	public static boolean BAG_SEARCH_RETURNS_OBJECTS_CONTAINING_ALL_KEYWORDS = false;
	public static boolean BAG_SEARCH_FROM_FOLDER_SEARCH_THE_FOLDER_OBJECTS_ONLY = false;

	public static boolean CHECK_CIRCUIT_UPDATE_WHEN_LAUNCHED = true;
	public static boolean PROCESS_STARTING_CIRCUITS_LIST = true;

	/**
	 * In seconds, not milliseconds: 2 means a two-second splash screen.
	 */
	public static float APP_SPLASHSCREEN_DURATION_SECONDS = 2;
	
	public static boolean MODE_DIVERSITY_SCAN = false;

	public static boolean PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
	
	/**
	 * Size values for navigation bar, list cells and option rows are plain ints;
	 * NAV_BAR_BUTTONS_HEIGHT (35) stays below NAV_BAR_HEIGHT (50) so buttons fit inside the bar.
	 */
	public static int NAV_BAR_HEIGHT = 50;
	public static int NAV_BAR_BUTTONS_HEIGHT = 35;
	public static int LIST_CELL_HEIGHT = 82;
	public static int LIST_CIRCUIT_CELL_HEIGHT = 144;
	public static int OPTIONS_ITEM_HEIGHT = 62;
	public static int SHOW_RIDDLES_ITEM_HEIGHT = 40;
	
	public static boolean CAN_QUIT_APP_WITH_BACK = false;
	
	public static boolean SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
	public static boolean SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = false;

	/**
	 * The map button is square at 100 by 100, with GAME_PAGE_MARGIN of 25 around the game page.
	 */
	public static int GAME_PAGE_MAP_BUTTON_WIDTH = 100;
	public static int GAME_PAGE_MAP_BUTTON_HEIGHT = 100;
	public static int GAME_PAGE_MARGIN = 25;
	protected static boolean LAUNCH_APPLICATION_TUTO_EVERY_LAUNCH = false;
	public static int WAIT_PROGRESSBAR_HEIGHT = 15;
	/**
	 * A percentage from 0 to 100 measured from the top of the screen; 50 places the bar at
	 * mid-height.
	 */
	public static int WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 50;
	/**
	 * Fraction of the screen width: 0.6 on a 1000-pixel-wide screen gives a 600-pixel bar.
	 */
	public static float WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
	public static boolean GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
	
	public static boolean SHOW_AUTO_TUTO_ONLY_ONCE_FOR_APP_LIFE_TIME = true;
	
	public static boolean WHEN_LAUNCH_MAP_FROM_BAG_SHOW_ONLY_MARKERS_FROM_CURRENT_LIST_SHOWN_IN_BAG = false;
	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000. The product fits in int before
	 * widening to long.
	 */
	public static long ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*60*1000;
	
	/**
	 * Name of the layout used for circuit list cells; changing it needs a layout with that name to
	 * exist.
	 */
	public static String CIRCUIT_CELL_LAYOUT = "jdp_gamesrow";
	
	/**
	 * These three message images default to null, meaning no image is set for each delayed-unlock
	 * message.
	 */
	public static String DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = null;
	public static String DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = null;
	public static String DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = null;
	
	public static boolean BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = false;
	public static boolean HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
	public static boolean OFFLINEMAP_DONT_REMEMBER_ZOOMS = true;
	public static boolean SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
	public static boolean OFFLINE_MAPS_NO_FINGER_SWIPE = true;
	
	/**
	 * -1 is the initial value, distinct from any non-negative delay.
	 */
	public static int LOCAL_PUSH_DELAY = -1;
	
	/**
	 * Also a float, so delays of fractions of a unit are allowed.
	 */
	public static float IMD_WIN_POPUP_DELAY = 1;
	
	public static boolean KEEP_PROGRESS_CHECK_WHEN_UPDATE_CIRCUIT = true;
	
	// custom application list
	public static int APPLICATION_UNKNOWN = 0;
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
	 * Indexed by the APPLICATION_* ids, so entry N must stay at position N: "furet" sits at 1 for
	 * APPLICATION_JEUDEPISTE and "bpgo" at 117 for APPLICATION_BPGO. Adding an application id
	 * means appending its name here in the same slot; an id past the last entry would throw
	 * ArrayIndexOutOfBoundsException when used as an index.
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
	
	/**
	 * Plugin ids; plugin defaults to PLUGIN_NO (0).
	 */
	public static int PLUGIN_NO = 0;
	public static int PLUGIN_TEST = 1;
	public static int PLUGIN_ABUDABI = 2;
	
	/**
	 * Holds the same "UNKNOWN" placeholder used for application id 0 until a real package base is
	 * set.
	 */
	public static String PACKAGE_BASE = "UNKNOWN";
	
	/**
	 * -1 is the value before any game id is set; ids read from here are only meaningful once it is
	 * no longer -1.
	 */
	protected int gameID = -1;
	
	/**
	 * Per-instance rather than static, unlike the other single-game-mode flags, so it is read
	 * through getInstance().
	 */
	protected boolean SINGLE_GAME_MODE_ONLY_IF_NOT_YET_DOWNLOADED = false;
	
	/**
	 * False unless set; true forces the normal audio mode.
	 */
	public boolean forceAudioModeNormal = false;
	
	/**
	 * Per-instance device capability flags; they default to false until assigned.
	 */
	protected boolean cameraAvailable;
	protected boolean compassAvailable;
	protected boolean locationAvailable;
	/**
	 * Defaults to 0, whose baseSearchAppNames entry is "UNKNOWN", until a concrete application id
	 * is assigned.
	 */
	public int application = APPLICATION_UNKNOWN;
	public int plugin = PLUGIN_NO;
	/**
	 * Starts empty rather than null, so string calls on it before it is assigned do not throw.
	 */
	public String search_application = "";
	public String urlScheme = "";
	/**
	 * True until the first launch has been handled.
	 */
	protected boolean firstLaunch = true;
	/**
	 * Null until filled, so readers must handle the null case before looking up a language.
	 */
	protected HashMap<String, Integer> langCircuits = null;

}
