/*
 * Holds one circuit's content and skin, loaded either by the XMLParsable callbacks or by
 * readObjectX from the stream that writeObjectX produces. During parsing, parseAttributes reads
 * the "circuit" element's attributes, startElement creates each riddle, object, role and player
 * (and each file entry), and endElement stores the text elements. Progress is saved apart, through
 * writeControllers and readControllers. readControllers matches riddles by position and objects by
 * internal ID, so the content must be loaded before it is called. The four file lists run in
 * parallel, and every path that adds to one of them adds to all four.
 */
package com.oblavan.base.data;

import com.oblavan.base.gamelogic.CircuitController;
import com.oblavan.furetutils.Strings;
import com.oblavan.utils.XMLParsable;

import java.io.IOException;
import java.io.NotActiveException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.xml.sax.Attributes;

/**
 * A whole circuit: the CircuitShort attributes plus its riddles, its circuit-level objects, the
 * Furet3 roles and players, the files to download and the skin images. It is built from
 * circuit.xml through the XMLParsable callbacks (the "circuit" element; CircuitXMLHandler creates
 * the root one and BagObject a linked one) or from the binary stream written by writeObjectX.
 *
 * Every answer and object of the circuit, wherever it sits (riddle tips, riddle rewards or the
 * circuit's own "objects"), is registered in allAnswers / allObjectsByID / allObjectsByInternalID
 * by the children themselves while parsing or reading.
 *
 * The player's progress is not in writeObjectX: it is in readControllers / writeControllers, which
 * hold the CircuitController (a CircuitExternalizable), then every riddle's controllers, then every
 * object's controller keyed by its internal ID.
 *
 * defaults() runs from the CircuitShort constructor, before this class's field initialisers would
 * run, so no field here has an initialiser: every one is set in defaults().
 */
public class Circuit extends CircuitShort implements XMLParsable {
	/**
	 * Only Java serialization reads this value; the stream written by writeObjectX starts with its
	 * own version int instead.
	 */
	private static final long serialVersionUID = 1L;

	// Content
	public ArrayList<CircuitRiddle> riddles;
	/** Objects declared at circuit level (in "objects"), as opposed to riddle tips and rewards. */
	public ArrayList<BagObject> objects;
	/**
	 * Filled in document order from the "f3role" elements, and written and read back in that same
	 * order.
	 */
	public ArrayList<F3Role> f3Roles;
	/**
	 * Filled in document order from the "f3player" elements, and written and read back in that
	 * same order.
	 */
	public ArrayList<F3Player> f3Players;

	// Lookups, filled by the children (RiddleAnswer.parseAttributes, BagObject.createInternalID,
	// CircuitRiddle.readObjectX) and by this class for its own objects
	public HashMap<Integer, RiddleAnswer> allAnswers;
	/**
	 * Keyed by the object's ID as parsed; put overwrites, so when two objects share an ID only the
	 * last one registered is found here.
	 */
	public HashMap<Integer, BagObject> allObjectsByID;
	/**
	 * writeControllers walks this map, so an object that is absent from it has no progress saved
	 * and none restored.
	 */
	public HashMap<Long, BagObject> allObjectsByInternalID;

	// Files to download, one entry per "file" element, at the same index in every list: the local
	// name under files/, the URL relative to the download base, the size in bytes (0 if unknown)
	// and the MD5 (null if unknown)
	public ArrayList<String> fileDownloads;
	/**
	 * Each entry here matches the entry at the same index in fileDownloads; writeObjectX uses
	 * fileDownloads' size as the count for all four lists.
	 */
	public ArrayList<String> fileDownloadsURLs;
	public ArrayList<Integer> fileDownloadsBytes;
	public ArrayList<String> fileDownloadsMD5;

	// Skin: colours, and file names under files/ ("" means the application default)
	public int topColor;
	public int backgroundColor; // 0 means the application default
	/**
	 * Filled from the "list_background_image" element, despite the name difference.
	 */
	public String backgroundImageRow;
	public String listBackgroundLeftImage;
	public String listBackgroundRightImage;
	public String backgroundImageQuestion;
	public String backgroundImageAnswer;
	public String buttonNormalImage;
	public String buttonPressedImage;
	public String buttonDisabledImage;
	public String navLeftImage;
	public String navMiddleImage;
	public String navRightImage;
	public String compassBackgroundImage;
	public String compassNeedleImage;
	public String directionNeedleImage;

	// Controller
	public transient CircuitController controller;

	/**
	 * super() runs the overridden defaults(), so every field is set by the time this constructor
	 * returns.
	 */
	public Circuit() {
		super();
	}

	@Override
	protected void defaults() {
		// The CircuitShort defaults come first, and the two lines after it then override
		// objectsViewedAfterFirstDownload and inAppPurchase for a full circuit.
		super.defaults();
		this.objectsViewedAfterFirstDownload = 0;
		this.inAppPurchase = "";

		this.riddles = new ArrayList<CircuitRiddle>();
		this.objects = new ArrayList<BagObject>();
		this.f3Roles = new ArrayList<F3Role>();
		this.f3Players = new ArrayList<F3Player>();
		// The maps start empty; the children put their entries into them as they are parsed or
		// read.
		this.allAnswers = new HashMap<Integer, RiddleAnswer>();
		this.allObjectsByID = new HashMap<Integer, BagObject>();
		this.allObjectsByInternalID = new HashMap<Long, BagObject>();
		this.fileDownloads = new ArrayList<String>();
		this.fileDownloadsURLs = new ArrayList<String>();
		this.fileDownloadsBytes = new ArrayList<Integer>();
		this.fileDownloadsMD5 = new ArrayList<String>();

		// An opaque black ARGB colour; a "top_color" element with text replaces it.
		this.topColor = 0xff000000;
		this.backgroundColor = 0;
		// Every string starts as "" rather than null, because writeObjectX passes each one to
		// writeUTF, which cannot take null.
		this.backgroundImageRow = "";
		this.listBackgroundLeftImage = "";
		this.listBackgroundRightImage = "";
		this.backgroundImageQuestion = "";
		this.backgroundImageAnswer = "";
		this.buttonNormalImage = "";
		this.buttonPressedImage = "";
		this.buttonDisabledImage = "";
		this.navLeftImage = "";
		this.navMiddleImage = "";
		this.navRightImage = "";
		this.compassBackgroundImage = "";
		this.compassNeedleImage = "";
		this.directionNeedleImage = "";

		// Last, since the controller is handed this circuit
		this.controller = new CircuitController(this);
	}

	/********************************************************************************
	 *************************** XML ************************************************
	 ********************************************************************************/

	private static int intAttribute(Attributes attributes, String name, int defaultValue) {
		// An absent or empty attribute gives defaultValue; otherwise the value is trimmed and
		// parsed, so " 12 " gives 12 and "abc" throws NumberFormatException, ending the parse.
		String value = attributes.getValue(name);
		if (value == null || value.length() == 0) return defaultValue;
		return Integer.parseInt(value.trim());
	}

	private static double doubleAttribute(Attributes attributes, String name, double defaultValue) {
		// Follows the same rule as intAttribute: "48.85" gives 48.85, and absent or empty keeps
		// defaultValue.
		String value = attributes.getValue(name);
		if (value == null || value.length() == 0) return defaultValue;
		return Double.parseDouble(value.trim());
	}

	/**
	 * "id" is required (parseInt throws without it); every other attribute is optional and keeps
	 * its default.
	 */
	public void parseAttributes(Attributes attributes) {
		this.ID = Integer.parseInt(attributes.getValue("id"));
		// Each call passes the field's current value as the default, so an attribute left out of
		// the XML keeps what defaults() set.
		this.formatVersion = intAttribute(attributes, "format_version", this.formatVersion);
		this.versionNb = intAttribute(attributes, "version", this.versionNb);
		this.test = intAttribute(attributes, "test", this.test);
		this.specialHighlight = intAttribute(attributes, "special_highlight", this.specialHighlight);
		this.firstPaidQuestionId = intAttribute(attributes, "first_paid_question_id", this.firstPaidQuestionId);
		this.needGPS = intAttribute(attributes, "need_gps", this.needGPS);
		this.reset = intAttribute(attributes, "reset", this.reset);
		this.showUnlock = intAttribute(attributes, "show_unlock", this.showUnlock);
		this.latitude = doubleAttribute(attributes, "latitude", this.latitude);
		this.longitude = doubleAttribute(attributes, "longitude", this.longitude);
		this.startTime = doubleAttribute(attributes, "start_time", this.startTime);
		this.endTime = doubleAttribute(attributes, "end_time", this.endTime);
		// Unlike the numeric attributes, an ext_id that is present but empty still replaces the
		// default.
		String extID = attributes.getValue("ext_id");
		if (extID != null) this.extID = extID;
		this.difficulty = intAttribute(attributes, "difficulty", this.difficulty);
		this.openingDuration = intAttribute(attributes, "opening_duration", this.openingDuration);

		this.f2_id = intAttribute(attributes, "f2_id", this.f2_id);
		this.f2_user_id = intAttribute(attributes, "f2_user_id", this.f2_user_id);
		this.f2_genre = intAttribute(attributes, "f2_genre", this.f2_genre);
		this.f2_difficulty = intAttribute(attributes, "f2_difficulty", this.f2_difficulty);
		this.f2_date = doubleAttribute(attributes, "f2_date", this.f2_date);
		this.rating = intAttribute(attributes, "rating", this.rating);
		this.ratings_count = intAttribute(attributes, "ratings_count", this.ratings_count);
		this.difficulty_rating = intAttribute(attributes, "difficulty_rating", this.difficulty_rating);
		this.difficulty_ratings_count = intAttribute(attributes, "difficulty_ratings_count", this.difficulty_ratings_count);

		this.f3SessionId = intAttribute(attributes, "f3_session_id", this.f3SessionId);
		this.f3ScenarioId = intAttribute(attributes, "f3_scenario_id", this.f3ScenarioId);
		this.f3ScenarioCircuitId = intAttribute(attributes, "f3_scenario_circuit_id", this.f3ScenarioCircuitId);

		this.noRiddleTab = intAttribute(attributes, "no_riddle_tab", this.noRiddleTab);
		this.gameStartOnMap = intAttribute(attributes, "game_start_on_map", this.gameStartOnMap);
		this.bagOrderPoiDistance = intAttribute(attributes, "bag_order_poi_distance", this.bagOrderPoiDistance);
		this.canManageMaps = intAttribute(attributes, "can_manage_maps", this.canManageMaps);
		this.showMapPointerInLists = intAttribute(attributes, "show_map_pointer_in_lists", this.showMapPointerInLists);
		this.showMapDistanceInLists = intAttribute(attributes, "show_map_distance_in_lists", this.showMapDistanceInLists);
		this.homeObjectId = intAttribute(attributes, "home_object_id", this.homeObjectId);
		this.hideFooter = intAttribute(attributes, "hide_footer", this.hideFooter);
		this.showRiddlesList = intAttribute(attributes, "show_riddles_list", this.showRiddlesList);
		this.showMapButtonOnlyOnAnnotatedItems = intAttribute(attributes, "show_map_button_only_on_annotated_items", this.showMapButtonOnlyOnAnnotatedItems);
		this.startingTab = intAttribute(attributes, "starting_tab", this.startingTab);
		this.showNavbarMapButton = intAttribute(attributes, "show_navbar_map_button", this.showNavbarMapButton);
		this.showMysteryInRiddleList = intAttribute(attributes, "show_mystery_in_riddle_list", this.showMysteryInRiddleList);
		this.showRiddleProgressbarInRiddles = intAttribute(attributes, "show_riddle_progressbar_in_riddles", this.showRiddleProgressbarInRiddles);
		this.cantShowPageMap = intAttribute(attributes, "cant_show_page_map", this.cantShowPageMap);
		this.circuitType = intAttribute(attributes, "circuit_type", this.circuitType);
		// Without the attribute, this keeps the 0 set in defaults().
		this.objectsViewedAfterFirstDownload = intAttribute(attributes, "objects_viewed_after_first_download", this.objectsViewedAfterFirstDownload);
		this.xmlPublished = intAttribute(attributes, "xml_published", this.xmlPublished);
		this.downloadSize = intAttribute(attributes, "download_size", this.downloadSize);
	}

	/**
	 * "question", "object" (outside a question), "f3role" and "f3player" return the child that
	 * parses its own content; "file" is read from its attributes alone. Container elements
	 * ("questions", "objects", "f3roles", "f3players", "files") need nothing.
	 */
	public XMLParsable startElement(String uri, String localName, String qName, Attributes attributes) {
		// Names are compared case-sensitively here, while endElement ignores case. Returning a
		// child hands it the callbacks that follow; returning null keeps them in this circuit.
		if (localName.equals("question")) {
			// The riddle is given this circuit so it can register its answers and objects in the
			// lookup maps.
			CircuitRiddle riddle = new CircuitRiddle(this);
			riddle.parseAttributes(attributes);
			this.riddles.add(riddle);
			return riddle;
		}
		else if (localName.equals("object")) {
			BagObject bagObject = new BagObject(this);
			bagObject.parseAttributes(attributes);
			// Runs once the attributes are parsed; per the note on the lookup maps, this is where
			// the object gets its internal ID and enters the maps.
			bagObject.createInternalID();
			this.objects.add(bagObject);
			return bagObject;
		}
		else if (localName.equals("f3role")) {
			F3Role role = new F3Role(this);
			role.parseAttributes(attributes);
			this.f3Roles.add(role);
			return role;
		}
		else if (localName.equals("f3player")) {
			F3Player player = new F3Player(this);
			player.parseAttributes(attributes);
			this.f3Players.add(player);
			return player;
		}
		else if (localName.equals("file")) {
			// name and url are required; bytes and md5 are optional
			String name = attributes.getValue("name");
			String url = attributes.getValue("url");
			// The throw happens before any add, so the four file lists stay the same length even
			// when a file element is rejected.
			if (name == null || url == null) {
				throw new IllegalArgumentException("file element without name or url");
			}
			this.fileDownloads.add(name);
			this.fileDownloadsURLs.add(url);
			// A missing or empty "bytes" attribute is stored as 0.
			this.fileDownloadsBytes.add(intAttribute(attributes, "bytes", 0));
			String md5 = attributes.getValue("md5");
			// An empty md5 is stored as null, like a missing one; writeObjectX writes null as ""
			// and readObjectX turns "" back into null, so null survives a round trip.
			this.fileDownloadsMD5.add(md5 != null && md5.length() > 0 ? md5 : null);
		}
		// A "file" element and any unknown or container element fall through to here: no child
		// takes over.
		return null;
	}

	public int endElement(String uri, String localName, String qName, String value) {
		// The value is the element's text and is stored as given. A repeated element overwrites
		// the earlier one, so the last one wins.
		if (localName.equalsIgnoreCase("title")) this.title = value;
		else if (localName.equalsIgnoreCase("icon")) this.icon = value;
		else if (localName.equalsIgnoreCase("price")) this.price = value;
		else if (localName.equalsIgnoreCase("description")) this.description = value;
		else if (localName.equalsIgnoreCase("genre")) this.genre = value;
		else if (localName.equalsIgnoreCase("author")) this.author = value;
		else if (localName.equalsIgnoreCase("author_url")) this.authorURL = value;
		else if (localName.equalsIgnoreCase("sponsor")) this.sponsor = value;
		else if (localName.equalsIgnoreCase("beneficiary")) this.beneficiary = value;
		else if (localName.equalsIgnoreCase("opening_image")) this.openingImage = value;
		else if (localName.equalsIgnoreCase("in_app_purchase")) this.inAppPurchase = value;
		else if (localName.equalsIgnoreCase("header_image")) this.headerImage = value;
		else if (localName.equalsIgnoreCase("f2_user_name")) this.f2_user_name = value;
		else if (localName.equalsIgnoreCase("portal_cell_banner")) this.portalCellBanner = value;
		else if (localName.equalsIgnoreCase("portal_cell_banner_size")) this.portalCellBannerSize = value;
		else if (localName.equalsIgnoreCase("top_color")) {
			// Blank text keeps the default; otherwise the trimmed text goes to
			// Strings.colorIntFromString.
			if (value.trim().length() > 0) this.topColor = Strings.colorIntFromString(value.trim());
		}
		else if (localName.equalsIgnoreCase("background_color")) {
			if (value.trim().length() > 0) this.backgroundColor = Strings.colorIntFromString(value.trim());
		}
		else if (localName.equalsIgnoreCase("list_background_image")) this.backgroundImageRow = value;
		else if (localName.equalsIgnoreCase("list_background_left_image")) this.listBackgroundLeftImage = value;
		else if (localName.equalsIgnoreCase("list_background_right_image")) this.listBackgroundRightImage = value;
		else if (localName.equalsIgnoreCase("question_background_image")) this.backgroundImageQuestion = value;
		else if (localName.equalsIgnoreCase("answer_background_image")) this.backgroundImageAnswer = value;
		else if (localName.equalsIgnoreCase("button_normal_image")) this.buttonNormalImage = value;
		else if (localName.equalsIgnoreCase("button_pressed_image")) this.buttonPressedImage = value;
		else if (localName.equalsIgnoreCase("button_disabled_image")) this.buttonDisabledImage = value;
		else if (localName.equalsIgnoreCase("nav_left_image")) this.navLeftImage = value;
		else if (localName.equalsIgnoreCase("nav_middle_image")) this.navMiddleImage = value;
		else if (localName.equalsIgnoreCase("nav_right_image")) this.navRightImage = value;
		else if (localName.equalsIgnoreCase("compass_background_image")) this.compassBackgroundImage = value;
		else if (localName.equalsIgnoreCase("compass_needle_image")) this.compassNeedleImage = value;
		else if (localName.equalsIgnoreCase("direction_needle_image")) this.directionNeedleImage = value;

		// This check sits outside the else-if chain, so it runs for every closing element. Only
		// the circuit's own end returns -1; every other element returns 0 and parsing stays here.
		if (localName.equalsIgnoreCase("circuit")) {
			return -1; // back to the parent
		}
		return 0;
	}

	/********************************************************************************
	 *************************** Binary stream **************************************
	 ********************************************************************************/

	/**
	 * The read order mirrors writeObjectX. The lookup maps are emptied first, then filled again by
	 * the riddles and by the circuit-level objects read here.
	 */
	public void readObjectX(ObjectInput input) throws NotActiveException, IOException, ClassNotFoundException {
		// The version is read only to keep the stream in step; nothing here depends on its value.
		input.readInt(); // version

		// Every field is read in exactly the order writeObjectX writes it. Changing the order on
		// one side only shifts every value that follows into the wrong field.
		this.ID = input.readInt();
		this.title = input.readUTF();
		this.price = input.readUTF();
		this.icon = input.readUTF();
		this.description = input.readUTF();
		this.genre = input.readUTF();
		this.difficulty = input.readInt();
		this.author = input.readUTF();
		this.authorURL = input.readUTF();
		this.sponsor = input.readUTF();
		this.beneficiary = input.readUTF();
		this.openingImage = input.readUTF();
		this.latitude = input.readDouble();
		this.longitude = input.readDouble();
		this.versionNb = input.readInt();
		this.formatVersion = input.readInt();
		this.firstPaidQuestionId = input.readInt();
		this.openingDuration = input.readInt();
		this.reset = input.readInt();
		this.showUnlock = input.readInt();
		this.needGPS = input.readInt();
		this.startTime = input.readDouble();
		this.endTime = input.readDouble();
		this.extID = input.readUTF();
		this.test = input.readInt();
		this.specialHighlight = input.readInt();
		this.f2_id = input.readInt();
		this.f2_user_id = input.readInt();
		this.f2_genre = input.readInt();
		this.f2_difficulty = input.readInt();
		this.f2_user_name = input.readUTF();
		this.f2_date = input.readDouble();
		this.difficulty_rating = input.readInt();
		this.difficulty_ratings_count = input.readInt();
		this.rating = input.readInt();
		this.ratings_count = input.readInt();
		// These two values have no XML attribute, so they are kept only through this stream.
		this.gamePlayedSent = input.readInt();
		this.gameCompletedSent = input.readInt();
		this.f3SessionId = input.readInt();
		this.f3ScenarioId = input.readInt();
		this.f3ScenarioCircuitId = input.readInt();
		this.noRiddleTab = input.readInt();
		this.gameStartOnMap = input.readInt();
		this.bagOrderPoiDistance = input.readInt();
		this.canManageMaps = input.readInt();
		this.showMapPointerInLists = input.readInt();
		this.showMapDistanceInLists = input.readInt();
		this.homeObjectId = input.readInt();
		this.hideFooter = input.readInt();
		this.showRiddlesList = input.readInt();
		this.showMapButtonOnlyOnAnnotatedItems = input.readInt();
		this.headerImage = input.readUTF();
		this.startingTab = input.readInt();
		this.showNavbarMapButton = input.readInt();
		this.showMysteryInRiddleList = input.readInt();
		this.showRiddleProgressbarInRiddles = input.readInt();
		this.cantShowPageMap = input.readInt();
		this.circuitType = input.readInt();
		this.objectsViewedAfterFirstDownload = input.readInt();
		this.xmlPublished = input.readInt();
		this.downloadSize = input.readInt();
		this.portalCellBanner = input.readUTF();
		this.portalCellBannerSize = input.readUTF();
		this.inAppPurchase = input.readUTF();

		this.topColor = input.readInt();
		this.backgroundColor = input.readInt();
		this.backgroundImageRow = input.readUTF();
		this.listBackgroundLeftImage = input.readUTF();
		this.listBackgroundRightImage = input.readUTF();
		this.backgroundImageQuestion = input.readUTF();
		this.backgroundImageAnswer = input.readUTF();
		this.buttonNormalImage = input.readUTF();
		this.buttonPressedImage = input.readUTF();
		this.buttonDisabledImage = input.readUTF();
		this.navLeftImage = input.readUTF();
		this.navMiddleImage = input.readUTF();
		this.navRightImage = input.readUTF();
		this.compassBackgroundImage = input.readUTF();
		this.compassNeedleImage = input.readUTF();
		this.directionNeedleImage = input.readUTF();

		// The maps are emptied before any child is read; otherwise entries from earlier content
		// would stay, and readControllers could match saved state to objects the circuit no longer
		// holds.
		this.allAnswers.clear();
		this.allObjectsByID.clear();
		this.allObjectsByInternalID.clear();

		// The list is replaced rather than cleared, and filled back in the written order.
		this.riddles = new ArrayList<CircuitRiddle>();
		int n = input.readInt();
		for (int i = 0; i < n; i++) {
			CircuitRiddle riddle = new CircuitRiddle(this);
			// The riddle reads its own answers, tips and rewards, and registers them in the lookup
			// maps itself.
			riddle.readObjectX(input);
			this.riddles.add(riddle);
		}

		this.objects = new ArrayList<BagObject>();
		n = input.readInt();
		for (int i = 0; i < n; i++) {
			BagObject bagObject = new BagObject(this);
			bagObject.readObjectX(input);
			this.objects.add(bagObject);
			// Circuit-level objects are registered here by the circuit, whereas on the XML path
			// createInternalID does it.
			this.allObjectsByInternalID.put(bagObject.internalID, bagObject);
			this.allObjectsByID.put(bagObject.ID, bagObject);
		}

		this.f3Roles = new ArrayList<F3Role>();
		n = input.readInt();
		for (int i = 0; i < n; i++) {
			F3Role role = new F3Role(this);
			role.readObjectX(input);
			this.f3Roles.add(role);
		}

		this.f3Players = new ArrayList<F3Player>();
		n = input.readInt();
		for (int i = 0; i < n; i++) {
			F3Player player = new F3Player(this);
			player.readObjectX(input);
			this.f3Players.add(player);
		}

		// All four lists are rebuilt together. Each record is read as name, URL, byte count and
		// md5, the same order writeObjectX uses.
		this.fileDownloads = new ArrayList<String>();
		this.fileDownloadsURLs = new ArrayList<String>();
		this.fileDownloadsBytes = new ArrayList<Integer>();
		this.fileDownloadsMD5 = new ArrayList<String>();
		n = input.readInt();
		for (int i = 0; i < n; i++) {
			this.fileDownloads.add(input.readUTF());
			this.fileDownloadsURLs.add(input.readUTF());
			this.fileDownloadsBytes.add(input.readInt());
			String md5 = input.readUTF();
			// An empty string stands for "no md5" and becomes null again.
			this.fileDownloadsMD5.add(md5.length() > 0 ? md5 : null);
		}
	}

	public void writeObjectX(ObjectOutput output) throws IOException {
		// Raise this whenever a field is appended, and guard the matching read in readObjectX.
		int version = 0;
		// This version int is always written first and is skipped by readObjectX.
		output.writeInt(version);

		// writeUTF throws on a null string and on text longer than 65535 bytes once encoded, so
		// every string field written below must be non-null and within that size.
		output.writeInt(this.ID);
		output.writeUTF(this.title);
		output.writeUTF(this.price);
		output.writeUTF(this.icon);
		output.writeUTF(this.description);
		output.writeUTF(this.genre);
		output.writeInt(this.difficulty);
		output.writeUTF(this.author);
		output.writeUTF(this.authorURL);
		output.writeUTF(this.sponsor);
		output.writeUTF(this.beneficiary);
		output.writeUTF(this.openingImage);
		output.writeDouble(this.latitude);
		output.writeDouble(this.longitude);
		output.writeInt(this.versionNb);
		output.writeInt(this.formatVersion);
		output.writeInt(this.firstPaidQuestionId);
		output.writeInt(this.openingDuration);
		output.writeInt(this.reset);
		output.writeInt(this.showUnlock);
		output.writeInt(this.needGPS);
		output.writeDouble(this.startTime);
		output.writeDouble(this.endTime);
		output.writeUTF(this.extID);
		output.writeInt(this.test);
		output.writeInt(this.specialHighlight);
		output.writeInt(this.f2_id);
		output.writeInt(this.f2_user_id);
		output.writeInt(this.f2_genre);
		output.writeInt(this.f2_difficulty);
		output.writeUTF(this.f2_user_name);
		output.writeDouble(this.f2_date);
		output.writeInt(this.difficulty_rating);
		output.writeInt(this.difficulty_ratings_count);
		output.writeInt(this.rating);
		output.writeInt(this.ratings_count);
		output.writeInt(this.gamePlayedSent);
		output.writeInt(this.gameCompletedSent);
		output.writeInt(this.f3SessionId);
		output.writeInt(this.f3ScenarioId);
		output.writeInt(this.f3ScenarioCircuitId);
		output.writeInt(this.noRiddleTab);
		output.writeInt(this.gameStartOnMap);
		output.writeInt(this.bagOrderPoiDistance);
		output.writeInt(this.canManageMaps);
		output.writeInt(this.showMapPointerInLists);
		output.writeInt(this.showMapDistanceInLists);
		output.writeInt(this.homeObjectId);
		output.writeInt(this.hideFooter);
		output.writeInt(this.showRiddlesList);
		output.writeInt(this.showMapButtonOnlyOnAnnotatedItems);
		output.writeUTF(this.headerImage);
		output.writeInt(this.startingTab);
		output.writeInt(this.showNavbarMapButton);
		output.writeInt(this.showMysteryInRiddleList);
		output.writeInt(this.showRiddleProgressbarInRiddles);
		output.writeInt(this.cantShowPageMap);
		output.writeInt(this.circuitType);
		output.writeInt(this.objectsViewedAfterFirstDownload);
		output.writeInt(this.xmlPublished);
		output.writeInt(this.downloadSize);
		output.writeUTF(this.portalCellBanner);
		output.writeUTF(this.portalCellBannerSize);
		output.writeUTF(this.inAppPurchase);

		output.writeInt(this.topColor);
		output.writeInt(this.backgroundColor);
		output.writeUTF(this.backgroundImageRow);
		output.writeUTF(this.listBackgroundLeftImage);
		output.writeUTF(this.listBackgroundRightImage);
		output.writeUTF(this.backgroundImageQuestion);
		output.writeUTF(this.backgroundImageAnswer);
		output.writeUTF(this.buttonNormalImage);
		output.writeUTF(this.buttonPressedImage);
		output.writeUTF(this.buttonDisabledImage);
		output.writeUTF(this.navLeftImage);
		output.writeUTF(this.navMiddleImage);
		output.writeUTF(this.navRightImage);
		output.writeUTF(this.compassBackgroundImage);
		output.writeUTF(this.compassNeedleImage);
		output.writeUTF(this.directionNeedleImage);

		// Each list is preceded by its size, which tells readObjectX how many items to read. The
		// section order (riddles, objects, roles, players, files) must match the read side.
		output.writeInt(this.riddles.size());
		for (CircuitRiddle riddle : this.riddles) {
			riddle.writeObjectX(output);
		}

		output.writeInt(this.objects.size());
		for (BagObject bagObject : this.objects) {
			bagObject.writeObjectX(output);
		}

		output.writeInt(this.f3Roles.size());
		for (F3Role role : this.f3Roles) {
			role.writeObjectX(output);
		}

		output.writeInt(this.f3Players.size());
		for (F3Player player : this.f3Players) {
			player.writeObjectX(output);
		}

		// The count comes from fileDownloads alone; the other three lists are read at the same
		// index i.
		int n = this.fileDownloads.size();
		output.writeInt(n);
		for (int i = 0; i < n; i++) {
			output.writeUTF(this.fileDownloads.get(i));
			output.writeUTF(this.fileDownloadsURLs.get(i));
			output.writeInt(this.fileDownloadsBytes.get(i));
			String md5 = this.fileDownloadsMD5.get(i);
			// A null md5 is written as "", which readObjectX turns back into null.
			output.writeUTF(md5 == null ? "" : md5);
		}
	}

	/**
	 * Reads what writeControllers wrote for the same circuit. An object whose internal ID is no
	 * longer in the circuit has its state read into a throwaway object, so the stream stays in
	 * step.
	 */
	public void readControllers(ObjectInput input) throws IOException, ClassNotFoundException {
		// The version is read to keep the stream in step; no branch depends on it.
		input.readInt(); // version

		// The circuit controller's state comes first, as writeControllers wrote it, and the
		// controller is handed this circuit. Call this only after the content is loaded.
		this.controller.readExternal(input, this);

		int n = input.readInt();
		for (int i = 0; i < n; i++) {
			// Progress saved by an earlier version with more riddles: what follows can't be
			// matched, so it is left at its defaults.
			if (i >= this.riddles.size()) return;
			this.riddles.get(i).readControllers(input);
		}

		n = input.readInt();
		for (int i = 0; i < n; i++) {
			long internalID = input.readLong();
			// The saved internal ID picks the object, whatever position it had when saved.
			BagObject bagObject = this.allObjectsByInternalID.get(internalID);
			// The throwaway object is not added to any list or map; it only absorbs the saved
			// bytes.
			if (bagObject == null) bagObject = new BagObject(this);
			bagObject.readControllers(input);
		}
	}

	public void writeControllers(ObjectOutput output) throws IOException {
		int version = 0;
		output.writeInt(version);

		// The controller is written first, matching the first read in readControllers.
		this.controller.writeExternal(output, this);

		// Riddle progress is matched by position, so reordering the riddles in circuit.xml moves
		// saved progress onto other riddles.
		output.writeInt(this.riddles.size());
		for (CircuitRiddle riddle : this.riddles) {
			riddle.writeControllers(output);
		}

		// Ordered by internal ID, so the same circuit always writes its objects in the same order
		TreeMap<Long, BagObject> sorted = new TreeMap<Long, BagObject>(this.allObjectsByInternalID);
		output.writeInt(sorted.size());
		for (BagObject bagObject : sorted.values()) {
			// The internal ID goes before each object's state so readControllers can look the
			// object up.
			output.writeLong(bagObject.internalID);
			bagObject.writeControllers(output);
		}
	}

	@Override
	public String toString() {
		// A null riddles list is counted as 0.
		return "{"+super.toString()+", Circuit, riddles="+(riddles == null ? 0 : riddles.size())+"}";
	}
}
