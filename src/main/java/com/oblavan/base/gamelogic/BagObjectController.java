package com.oblavan.base.gamelogic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.view.View;

import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.ReassembledImageFactory;
import com.oblavan.base.components.imagezoom.ImageZoomActivity;
import com.oblavan.base.components.objects.BagObjectsView;
import com.oblavan.base.components.objects.ChronoObjectView;
import com.oblavan.base.components.objects.HtmlObjectView;
import com.oblavan.base.components.objects.ImagePuzzleActivity;
import com.oblavan.base.components.objects.OverlayCameraObjectActivity;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.furetutils.HtmlUtils;
import com.oblavan.furetutils.Strings;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * Play state of a bag object: whether the player owns it and has opened it, when it was obtained
 * (a chrono counts from then), the riddle that gave it, and the pieces of an image puzzle. Opens
 * the object as its type says. Options (BagObject.options) used: LATITUDE / LONGITUDE (place on the
 * map), OFFLINE_LATITUDE / OFFLINE_LONGITUDE (its place on illustrated offline maps),
 * OFFLINE_MAP (index of the offline map it opens), DIRECT_OPEN, MARKER, DYNAMIC (a list the player
 * fills), FORCE_UNLOCK, EXPORT_TEXT, EXPORT_SHARE_TITLE, CAMERA.
 */
public class BagObjectController extends BaseController
{
	/**
	 * Package-private: other gamelogic classes reach the object through it.
	 */
	BagObject object;

	boolean owned = false;
	boolean viewed = false;
	/**
	 * Milliseconds from System.currentTimeMillis. 0 means not obtained yet; for chronoStopTime, 0
	 * means still running.
	 */
	long obtainedTime = 0;
	long chronoStopTime = 0;
	public int rewardedAtQuestionId = 0;
	/**
	 * For an unlock object this is its reference ID in brackets, for example "[12]".
	 */
	public String rewardedAtUnlockedQuestions = "";
	public ArrayList<PuzzlePieceLocation> puzzlePieces = new ArrayList<PuzzlePieceLocation>();

	/** The objects of a list, kept by DynamicListManager. */
	public ArrayList<BagObject> objectsListCache = null;

	public BagObjectController(BagObject object)
	{
		this.object = object;
	}

	@Override
	protected DataOptionsManager getDataOptionsManager()
	{
		// Created once, on first use. Null options count as "", and later changes to
		// object.options are not seen.
		if (optionsManager == null)
			optionsManager = new DataOptionsManager(object.options == null ? "" : object.options);
		return optionsManager;
	}

	protected Circuit circuit()
	{
		return object.circuit;
	}

	/********************************************************************************
	 *************************** Persistence ****************************************
	 ********************************************************************************/

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// The version is read but not checked; the fields below must stay in the order
		// writeExternal writes them.
		int version = in.readInt();
		owned = in.readBoolean();
		viewed = in.readBoolean();
		obtainedTime = in.readLong();
		chronoStopTime = in.readLong();
		rewardedAtQuestionId = in.readInt();
		rewardedAtUnlockedQuestions = in.readUTF();
		puzzlePieces = new ArrayList<PuzzlePieceLocation>();
		int n = in.readInt();
		for (int i = 0; i < n; i++)
		{
			PuzzlePieceLocation piece = new PuzzlePieceLocation();
			piece.url = in.readUTF();
			piece.x = in.readInt();
			piece.y = in.readInt();
			piece.rotation = in.readInt();
			puzzlePieces.add(piece);
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeInt(0);
		out.writeBoolean(owned);
		out.writeBoolean(viewed);
		out.writeLong(obtainedTime);
		out.writeLong(chronoStopTime);
		out.writeInt(rewardedAtQuestionId);
		out.writeUTF(rewardedAtUnlockedQuestions);
		out.writeInt(puzzlePieces.size());
		for (PuzzlePieceLocation piece : puzzlePieces)
		{
			// writeUTF throws on null, so every piece needs a non-null url.
			out.writeUTF(piece.url);
			out.writeInt(piece.x);
			out.writeInt(piece.y);
			out.writeInt(piece.rotation);
		}
	}

	/** The player gets the object; riddle is the one that gave it, or null. */
	void obtain(CircuitRiddle riddle)
	{
		// A second obtain keeps the first time and the first rewarding riddle.
		if (owned)
			return;
		owned = true;
		obtainedTime = System.currentTimeMillis();
		if (riddle != null)
			rewardedAtQuestionId = riddle.ID;
		if (object.type == BagObject.OBJECT_TYPE_UNLOCK)
			rewardedAtUnlockedQuestions = "[" + object.referenceID + "]";
	}

	/** The player uses the object up: it leaves the bag. */
	public void consume()
	{
		// Consuming an object that is not owned does nothing and sends no objectsChanged.
		// obtainedTime is kept, but a later obtain sets it again.
		if (!owned)
			return;
		owned = false;
		circuit().controller.objectsChanged();
	}

	/********************************************************************************
	 *************************** State **********************************************
	 ********************************************************************************/

	public boolean isOwned()
	{
		return owned;
	}

	public boolean isViewed()
	{
		return viewed;
	}

	/**
	 * Unlike the first open, this does not save.
	 */
	void setViewed()
	{
		viewed = true;
	}

	public boolean isInList(BagObject list)
	{
		// Matched by ID, not by identity, so a copy with the same ID counts as in the list.
		for (BagObject o : DynamicListManager.getInstance().getListObjects(list))
			if (o.ID == object.ID)
				return true;
		return false;
	}

	public boolean isDynamicList()
	{
		// DYNAMIC must be exactly "1"; any other value, or no value, means a fixed list.
		return object.type == BagObject.OBJECT_TYPE_LIST && "1".equals(getFirstOptionsVariable("DYNAMIC"));
	}

	public boolean isForceUnlock()
	{
		return "1".equals(getFirstOptionsVariable("FORCE_UNLOCK"));
	}

	/** Where the object is on the map: its own place, or the place of a map annotation object (type 21) made for it. */
	public Location getLocation()
	{
		// The object's own place wins over any annotation.
		Location own = locationFromOptions("LATITUDE", "LONGITUDE");
		if (own != null)
			return own;
		// HashMap order is not document order, so when several annotations have a place, which one
		// is returned is not fixed.
		for (BagObject o : circuit().allObjectsByInternalID.values())
		{
			if (o != object && o.type == BagObject.OBJECT_TYPE_MAP_ANNOTATION_OBJECT && o.referenceID == object.ID)
			{
				Location location = o.controller.locationFromOptions("LATITUDE", "LONGITUDE");
				if (location != null)
					return location;
			}
		}
		return null;
	}

	Location locationFromOptions(String latName, String lngName)
	{
		// With no options, no location can come from them.
		if (object.options == null || object.options.length() == 0)
			return null;
		String lat = getFirstOptionsVariable(latName);
		String lng = getFirstOptionsVariable(lngName);
		if (lat == null || lng == null)
			return null;
		// Both values must parse; either one failing gives null. Ranges are not checked.
		try
		{
			Location location = new Location("circuit");
			location.setLatitude(Double.parseDouble(lat.trim()));
			location.setLongitude(Double.parseDouble(lng.trim()));
			return location;
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	public boolean isMapAnnotated()
	{
		return getLocation() != null;
	}

	public boolean canShowMapPointer()
	{
		return circuit().showMapPointerInLists > 0 && circuit().controller.map != null;
	}

	public boolean canShowMapDistance()
	{
		return circuit().showMapDistanceInLists > 0;
	}

	/** The objects shown inside this one: a folder's children or a list's objects. */
	public ArrayList<BagObject> children()
	{
		if (object.type == BagObject.OBJECT_TYPE_LIST)
			return DynamicListManager.getInstance().getListObjects(object);
		ArrayList<BagObject> children = new ArrayList<BagObject>();
		// Only owned children shown in the bag are kept. The HashMap gives no useful order, which
		// reorderObjectsInArray then sets.
		for (BagObject o : circuit().allObjectsByInternalID.values())
			if (o != object && o.parentID == object.ID && o.controller.owned && circuit().controller.isShownInBag(o))
				children.add(o);
		circuit().controller.reorderObjectsInArray(children);
		return children;
	}

	public boolean isShowChildrenCount()
	{
		return object.type == BagObject.OBJECT_TYPE_DIRECTORY || object.type == BagObject.OBJECT_TYPE_LIST;
	}

	public int childCount()
	{
		// Builds the whole child list on every call.
		return children().size();
	}

	/** The images of the pieces of an image puzzle: its children's assets. */
	public ArrayList<String> childAssets()
	{
		ArrayList<String> assets = new ArrayList<String>();
		for (BagObject o : children())
			if (o.asset != null && o.asset.length() > 0)
				assets.add(o.asset);
		return assets;
	}

	/** The offline map pages placed on the earth (with their three corners), where annotations can be shown. */
	public ArrayList<Integer> offlineMapPages()
	{
		ArrayList<Integer> pages = new ArrayList<Integer>();
		ArrayList<String> maps = circuit().controller.offlineMaps;
		for (int i = 0; i < maps.size(); i++)
			if (maps.get(i).split("@").length >= 7)
				pages.add(i);
		return pages;
	}

	/********************************************************************************
	 *************************** Images *********************************************
	 ********************************************************************************/

	/** A circuit file, else an application drawable of that name, else null. */
	Drawable drawableNamed(String name)
	{
		if (name == null || name.length() == 0)
			return null;
		File file = Settings.getInstance().getFilesDirectory(circuit(), name);
		// A circuit file that exists but cannot be loaded falls back to an application drawable of
		// the same name.
		if (file.exists())
		{
			Drawable d = Settings.getInstance().getCircuitDrawable(circuit(), name);
			if (d != null)
				return d;
		}
		return Settings.getDrawableOrNull(name);
	}

	public Drawable getIconDrawable()
	{
		Drawable d = drawableNamed(object.icon);
		return d != null ? d : Settings.getDrawable("jdp_defaultbagicon");
	}

	public Drawable getObjectBackground()
	{
		Drawable d = drawableNamed(object.asset);
		return d != null ? d : Settings.getInstance().getBackgroundScreen0(circuit());
	}

	/** This list's button for the object o: its icon, faded when o is not in the list and dimOut. */
	public Drawable getDynamicListButtonDrawable(BagObject o, boolean dimOut)
	{
		// mutate() keeps the alpha change from reaching other drawables that share this icon's
		// state. 80 out of 255 is about 31 % opacity.
		Drawable d = getIconDrawable().mutate();
		d.setAlpha(dimOut && !o.controller.isInList(object) ? 80 : 255);
		return d;
	}

	public String getExportText()
	{
		String text = getFirstOptionsVariable("EXPORT_TEXT");
		if (text != null)
			return text.equals("0") ? "" : text;
		return String.format(Settings.getString("jdp_ExportList"), object.shortTitle);
	}

	public String getExportShareTitle()
	{
		String title = getFirstOptionsVariable("EXPORT_SHARE_TITLE");
		return title != null ? title : object.shortTitle;
	}

	/********************************************************************************
	 *************************** Chrono *********************************************
	 ********************************************************************************/

	/** A chrono runs from when the player got it until the circuit is completed. */
	public boolean isChronoStarted()
	{
		return object.type == BagObject.OBJECT_TYPE_CHRONO && obtainedTime > 0 && chronoStopTime == 0;
	}

	void stopChrono()
	{
		// Only the first stop counts; later calls keep that stop time.
		if (isChronoStarted())
			chronoStopTime = System.currentTimeMillis();
	}

	public long getChronoTime()
	{
		if (obtainedTime == 0)
			return 0;
		long end = chronoStopTime > 0 ? chronoStopTime : System.currentTimeMillis();
		// Clamped so a clock set back before obtainedTime shows 0 rather than a negative time.
		return Math.max(0, end - obtainedTime);
	}

	/** Hours, minutes, seconds and hundredths of time (ms). */
	public ArrayList<Integer> getChronoComponents(long time)
	{
		// For example, 3 723 456 ms gives 1, 2, 3 and 45. Hours do not wrap at 24.
		ArrayList<Integer> components = new ArrayList<Integer>();
		components.add((int) (time / 3600000L));
		components.add((int) (time / 60000L % 60));
		components.add((int) (time / 1000L % 60));
		components.add((int) (time / 10L % 100));
		return components;
	}

	/********************************************************************************
	 *************************** Opening ********************************************
	 ********************************************************************************/

	/**
	 * Opens the object: returns the view to push in the bag, or starts what shows it and returns
	 * null.
	 */
	public View launchActivityOrGetViewToPush(Activity activity)
	{
		// Only the first open marks the object viewed and saves; later opens do not save.
		if (!viewed)
		{
			viewed = true;
			circuit().controller.save();
		}
		JDPEventLogger.getInstance().addEvent("Open object " + object.ID);
		EngineActivity ea = PlayingManager.getInstance().engineActivity;
		switch (object.type)
		{
			case BagObject.OBJECT_TYPE_DIRECTORY:
			case BagObject.OBJECT_TYPE_LIST:
				return new BagObjectsView(activity, children());
			case BagObject.OBJECT_TYPE_CHRONO:
				return new ChronoObjectView(activity, object);
			case BagObject.OBJECT_TYPE_JIGSAW_PUZZLE:
				ImagePuzzleActivity.launch(this);
				return null;
			case BagObject.OBJECT_TYPE_MAP:
			case BagObject.OBJECT_TYPE_OFFLINE_MAPS:
				// With no engine activity, nothing is shown.
				if (ea != null)
					ea.showMap(true, false);
				return null;
			case BagObject.OBJECT_TYPE_REASSEMBLED_IMAGE:
				ImageZoomActivity.showImage(ReassembledImageFactory.getReassembledImageUrl(object));
				return null;
			case BagObject.OBJECT_TYPE_BLENDING_IMAGE:
				// The camera is on unless CAMERA is exactly "0".
				OverlayCameraObjectActivity.launch(activity, object.asset, object.title, object.shortTitle, !"0".equals(getFirstOptionsVariable("CAMERA")), true, false, false);
				return null;
			case BagObject.OBJECT_TYPE_LINK_RIDDLE:
				openRiddle(activity);
				return null;
			case BagObject.OBJECT_TYPE_LINK_CIRCUIT:
				openCircuit();
				return null;
			case BagObject.OBJECT_TYPE_SEND_EMAIL:
				activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + object.asset)));
				return null;
			case BagObject.OBJECT_TYPE_SEND_SMS:
				activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + object.asset)));
				return null;
			case BagObject.OBJECT_TYPE_SEND_CALL:
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + object.asset)));
				return null;
			case BagObject.OBJECT_TYPE_IMAGE:
				// An image with no HTML opens zoomed; one with HTML is shown as a page.
				if (object.html == null || object.html.trim().length() == 0)
				{
					ImageZoomActivity.showImage(object.asset);
					return null;
				}
				return new HtmlObjectView(activity, object);
			default:
				return new HtmlObjectView(activity, object);
		}
	}

	/**
	 * A link to a riddle opens it; when the riddle asks for it (AUTO_LAUNCH_FIRST_ANSWER) its first
	 * answer starts straight away, and what it gives is told when the bag or map shows again.
	 */
	protected void openRiddle(Activity activity)
	{
		EngineActivity ea = PlayingManager.getInstance().engineActivity;
		CircuitRiddle riddle = circuit().controller.getRiddleWithId(object.referenceID);
		if (riddle == null || ea == null)
			return;
		// Unlocked before the checks below, so they see the riddle as open.
		if (isForceUnlock() && riddle.controller.isLocked())
			riddle.controller.unlock("link object " + object.ID);
		if (riddle.controller.canGoToRiddle() && !riddle.controller.isConcluded() && riddle.answers.size() > 0
				&& riddle.controller.getDataOptionsManager().isAutoLaunchFirstAnswer())
		{
			riddle.controller.played(ea.getCurrentlyShownFlipperFragment().getFragmentId());
			// Set before the launch so the result can be told later; cleared when the launch
			// fails, and the riddle is then shown instead.
			circuit().controller.lastRiddleAutoLaunch = riddle;
			if (riddle.answers.get(0).controller.launch(activity))
				return;
			circuit().controller.lastRiddleAutoLaunch = null;
		}
		ea.showRiddleAnimatedCurrentFlipper(riddle);
	}

	/**
	 * A link to another circuit launches it, downloading it first (from the game server: no XML
	 * address is given) when needed.
	 */
	protected void openCircuit()
	{
		// a paid circuit not owned goes through its purchase, as its row's button does
		if (object.linkedCircuit != null && !object.linkedCircuit.isFree() && !Settings.getInstance().isCircuitOwned(object.linkedCircuit.ID))
		{
			new CircuitActions(object.linkedCircuit, -1, -1).defaultAction();
			return;
		}
		// Without a loaded linked circuit, the reference ID is used as the circuit ID.
		int circuitId = object.linkedCircuit != null ? object.linkedCircuit.ID : object.referenceID;
		PlayingManager.getInstance().launchGameFromGame(circuitId, null, false, new CircuitDownloader.ResultCircuit() {
			@Override
			public void resultCircuit(Circuit circuit)
			{
				// The second call passes no callback, so it does not chain another one.
				if (circuit != null)
					PlayingManager.getInstance().launchGameFromGame(circuit.ID, null, false, null);
			}
		});
	}

	/********************************************************************************
	 *************************** Search and order ***********************************
	 ********************************************************************************/

	/** The normalised words of keyword. */
	public static ArrayList<String> getKeys(String keyword)
	{
		ArrayList<String> keys = new ArrayList<String>();
		if (keyword == null)
			return keys;
		// An empty or blank keyword gives no keys, and then every object passes the keyword test.
		for (String word : Misc.stringforSearch(keyword).trim().split("\\s+"))
			if (word.length() > 0)
				keys.add(word);
		return keys;
	}

	protected static String searchText(BagObject o)
	{
		// Tags are replaced by a space, not removed, so words on each side of a tag do not merge.
		String text = o.title + " " + o.shortTitle + " " + HtmlUtils.replaceHtmlEntities(o.html.replaceAll("<[^>]*>", " "));
		return Misc.stringforSearch(text);
	}

	protected static ArrayList<String> tagsOf(BagObject o)
	{
		// A link to a circuit is matched on that circuit's tags, not on its own HTML.
		if (o.linkedCircuit != null)
			return o.linkedCircuit.getTags();
		return Strings.extractTags(o.html);
	}

	/**
	 * The objects (and, with children, the contents of the folders among them) that match the
	 * circuit's bag search: its keywords (all of them or any, as AppManager says) and its tags.
	 * Returns null when nothing matches.
	 */
	public static ArrayList<BagObject> searchInObjects(Circuit circuit, ArrayList<BagObject> objects, boolean children)
	{
		CircuitController.BagSearchParameters parameters = circuit.controller.bagSearchParameters;
		ArrayList<String> keys = getKeys(parameters.keyword);
		ArrayList<BagObject> found = new ArrayList<BagObject>();
		ArrayList<BagObject> toSearch = new ArrayList<BagObject>(objects);
		// toSearch grows inside the loop and size() is read on each pass, so children of nested
		// folders are searched as well. The contains check keeps an object from being added twice,
		// which also ends any loop of folders.
		for (int i = 0; i < toSearch.size(); i++)
		{
			BagObject o = toSearch.get(i);
			if (children && o.type == BagObject.OBJECT_TYPE_DIRECTORY)
			{
				for (BagObject child : o.controller.children())
					if (!toSearch.contains(child))
						toSearch.add(child);
			}
			String text = searchText(o);
			boolean match = true;
			if (keys.size() > 0)
			{
				int count = 0;
				for (String key : keys)
					if (text.contains(key))
						count++;
				// With the keys "old" and "tower" and a text holding only "tower", count is 1: a
				// match in "any" mode, none in "all" mode.
				match = AppManager.BAG_SEARCH_RETURNS_OBJECTS_CONTAINING_ALL_KEYWORDS ? count == keys.size() : count > 0;
			}
			if (match && parameters.tags.size() > 0)
			{
				boolean tagMatch = false;
				// One shared tag is enough.
				for (String tag : tagsOf(o))
					if (parameters.tags.contains(tag))
						tagMatch = true;
				match = tagMatch;
			}
			if (match && !found.contains(o))
				found.add(o);
		}
		// Returns null rather than an empty list.
		return found.isEmpty() ? null : found;
	}

	/** Where object goes in list kept in distance order (nearest first). */
	public static int getOrderedInsertIndexOjObject(BagObject object, ArrayList<BagObject> list)
	{
		// The list must already be in distance order. An object goes before the first one strictly
		// farther away, so it lands after any at an equal distance.
		double distance = object.circuit.controller.distanceToPlayer(object);
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).circuit.controller.distanceToPlayer(list.get(i)) > distance)
				return i;
		return list.size();
	}
}
