package com.oblavan.base.gamelogic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.JDPLocationManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.SideMenuTabActivity;
import com.oblavan.base.components.objects.GenericBagObjectAcitivity;
import com.oblavan.base.components.portal.GameRateActivity;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.F3Player;
import com.oblavan.base.data.F3Role;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.oblavan.utils.CircuitExternalizable;
import com.oblavan.utils.JDPEventLogger;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The player's game in one circuit: the bag (objects owned, shown at its root in bagObjects), the
 * gold, the riddles played, the player's parameters, the map and its annotations, and the circuit
 * as a whole (completed, race times, update and server block). Each riddle, answer and object keeps
 * its own state in its controller; Circuit.writeControllers saves this one first, then those.
 *
 * At the first start the player owns the circuit-level objects, except the remote ones (sent by
 * other players) and those waiting for an object of another circuit (EXTERNAL_CIRCUIT_OBJECT).
 * The others come as riddle rewards and tips. A win object given completes the circuit.
 */
public class CircuitController implements CircuitExternalizable
{
	/** What the player searches the bag for: words and tags. */
	public static class BagSearchParameters
	{
		public String keyword = "";
		public ArrayList<String> tags = new ArrayList<String>();

		public BagSearchParameters()
		{
		}

		public void reset()
		{
			keyword = "";
			tags.clear();
		}

		public void copyFrom(BagSearchParameters other)
		{
			keyword = other.keyword;
			// The list is copied, so the two parameter sets never share their tags.
			tags = new ArrayList<String>(other.tags);
		}

		public boolean hasFilters()
		{
			// A keyword of spaces only is no filter.
			return (keyword != null && keyword.trim().length() > 0) || tags.size() > 0;
		}

		public void replaceTags(ArrayList<String> tags)
		{
			this.tags = new ArrayList<String>(tags);
		}
	}

	/** A riddle page's HTML once its [badge=ID] tags are taken out, and the owned objects they named. */
	public static class BadgesResult
	{
		public boolean changed = false;
		public String html;
		public ArrayList<Integer> objectIds = new ArrayList<Integer>();
	}

	/** A value the player gave (a text, or the file name of a photo). */
	public static class UserParameter
	{
		public String name;
		public String value;

		public UserParameter(String name, String value)
		{
			this.name = name;
			this.value = value;
		}
	}

	Circuit circuit;

	// Bag and map, rebuilt from the objects' state by reorderObjects()
	public ArrayList<BagObject> bagObjects = new ArrayList<BagObject>();
	public BagObject map = null;
	public ArrayList<String> offlineMaps = new ArrayList<String>();
	public ArrayList<String> offlineMapsIcons = new ArrayList<String>();
	public ArrayList<String> offlineMapsTitles = new ArrayList<String>();
	public ArrayList<Integer> wantedOfflineMapIndexes = new ArrayList<Integer>();

	// Saved state
	public CircuitRiddle lastPlayedRiddle = null;
	public int lastPlayedRiddleFromId = 0;
	public ArrayList<CircuitRiddle> playedHistory = new ArrayList<CircuitRiddle>();
	public boolean playedCompleted = false;
	public int f3PlayerId = -1;
	int gold = 0;
	HashMap<String, String> userParameters = new HashMap<String, String>();
	int internalIdCounter = 0;
	boolean hasLastGeoloc = false;
	double lastLatitude = 0;
	double lastLongitude = 0;
	boolean tutorialShown = false;
	boolean initialized = false;

	// Not saved
	public CircuitRiddle lastRiddleAutoLaunch = null;
	public boolean playBlockedByServer = false;
	public int updateAvailable = 0;
	public boolean containsChronos = false;
	public BagSearchParameters bagSearchParameters = new BagSearchParameters();
	boolean reorderNeeded = true;
	HashSet<Integer> lockableRiddleIds = null;
	ArrayList<MapAnnotation> annotations = null;
	int filterParentId = 0;
	ArrayList<BagObject> filterObjects = null;
	ArrayList<String> queuedMessages = new ArrayList<String>();
	BagObject pendingWinObject = null;

	public CircuitController(Circuit circuit)
	{
		this.circuit = circuit;
	}

	/********************************************************************************
	 *************************** Persistence ****************************************
	 ********************************************************************************/

	@Override
	public void readExternal(ObjectInput in, Circuit circuit) throws IOException, ClassNotFoundException
	{
		// The fields are read in exactly the order writeExternal writes them; adding, removing or
		// moving one on either side breaks every saved progress.
		int version = in.readInt();
		initialized = in.readBoolean();
		gold = in.readInt();
		playedCompleted = in.readBoolean();
		f3PlayerId = in.readInt();
		internalIdCounter = in.readInt();
		tutorialShown = in.readBoolean();
		hasLastGeoloc = in.readBoolean();
		lastLatitude = in.readDouble();
		lastLongitude = in.readDouble();
		// An ID of 0, or one no longer in the circuit, leaves lastPlayedRiddle null.
		lastPlayedRiddle = getRiddleWithId(in.readInt());
		lastPlayedRiddleFromId = in.readInt();
		playedHistory = new ArrayList<CircuitRiddle>();
		int n = in.readInt();
		for (int i = 0; i < n; i++)
		{
			CircuitRiddle riddle = getRiddleWithId(in.readInt());
			// Riddles whose IDs are not found are dropped, so the history only holds riddles of
			// this circuit.
			if (riddle != null)
				playedHistory.add(riddle);
		}
		userParameters = new HashMap<String, String>();
		n = in.readInt();
		for (int i = 0; i < n; i++)
		{
			String name = in.readUTF();
			userParameters.put(name, in.readUTF());
		}
		// Bag, map and annotations derive from the objects' state, so they are rebuilt on next use
		// rather than kept from before the read.
		reorderNeeded = true;
		annotations = null;
	}

	@Override
	public void writeExternal(ObjectOutput out, Circuit circuit) throws IOException
	{
		// The version written first must stay the first int, since readExternal reads it before
		// anything else.
		out.writeInt(0);
		out.writeBoolean(initialized);
		out.writeInt(gold);
		out.writeBoolean(playedCompleted);
		out.writeInt(f3PlayerId);
		out.writeInt(internalIdCounter);
		out.writeBoolean(tutorialShown);
		out.writeBoolean(hasLastGeoloc);
		out.writeDouble(lastLatitude);
		out.writeDouble(lastLongitude);
		// 0 stands for no last riddle; readExternal turns it back into null.
		out.writeInt(lastPlayedRiddle != null ? lastPlayedRiddle.ID : 0);
		out.writeInt(lastPlayedRiddleFromId);
		out.writeInt(playedHistory.size());
		for (CircuitRiddle riddle : playedHistory)
			out.writeInt(riddle.ID);
		out.writeInt(userParameters.size());
		for (Map.Entry<String, String> entry : userParameters.entrySet())
		{
			out.writeUTF(entry.getKey());
			out.writeUTF(entry.getValue());
		}
	}

	public void save()
	{
		Settings.getInstance().saveCircuitProgress(circuit);
	}

	public int createInternalID()
	{
		// The first ID is 1; the counter is saved, so IDs are not reused after a restart.
		return ++internalIdCounter;
	}

	/** The player starts (or goes back to) the circuit. */
	public void gameWillStart()
	{
		// The initial objects must be owned before the bag is built.
		ensureInitialState();
		lastRiddleAutoLaunch = null;
		reorderObjects();
		JDPDelayedUnlockManager.getInstance().checkToBeProcessed(circuit);
		save();
	}

	protected void ensureInitialState()
	{
		// Runs once per progress; the flag is saved with it.
		if (initialized)
			return;
		for (BagObject o : circuit.objects)
			if (isInitiallyOwned(o))
				o.controller.obtain(null);
		initialized = true;
		reorderNeeded = true;
	}

	protected boolean isInitiallyOwned(BagObject o)
	{
		return o.remoteType == 0 && o.controller.getDataOptionsManager().getExternalCircuitReference().size() < 2;
	}

	/**
	 * Gives the progress of from (the same circuit before an update) to this circuit: riddles,
	 * answers and objects are matched by ID. The circuit-level objects new in the update are
	 * given as at a first start.
	 */
	public void copyState(Circuit from)
	{
		if (from == null)
			return;
		CircuitController old = from.controller;
		initialized = old.initialized;
		gold = old.gold;
		playedCompleted = old.playedCompleted;
		// A player ID already set on the new circuit wins over the old one; only 0 or -1 take the
		// old value.
		if (f3PlayerId <= 0)
			f3PlayerId = old.f3PlayerId;
		internalIdCounter = old.internalIdCounter;
		tutorialShown = old.tutorialShown;
		hasLastGeoloc = old.hasLastGeoloc;
		lastLatitude = old.lastLatitude;
		lastLongitude = old.lastLongitude;
		userParameters = new HashMap<String, String>(old.userParameters);
		lastPlayedRiddle = old.lastPlayedRiddle != null ? getRiddleWithId(old.lastPlayedRiddle.ID) : null;
		lastPlayedRiddleFromId = old.lastPlayedRiddleFromId;
		playedHistory = new ArrayList<CircuitRiddle>();
		for (CircuitRiddle r : old.playedHistory)
		{
			CircuitRiddle nr = getRiddleWithId(r.ID);
			if (nr != null)
				playedHistory.add(nr);
		}
		try
		{
			for (CircuitRiddle r : from.riddles)
			{
				CircuitRiddle nr = getRiddleWithId(r.ID);
				if (nr == null)
					continue;
				// Each controller's state goes through its own write and read, so this copy holds
				// whatever writeExternal saves.
				ObjectInput in = copyStream(r.controller, null, null);
				nr.controller.readExternal(in);
				for (RiddleAnswer a : r.answers)
				{
					RiddleAnswer na = circuit.allAnswers.get(a.ID);
					if (na != null)
						na.controller.readExternal(copyStream(null, a.controller, null));
				}
			}
			HashSet<Integer> oldIds = new HashSet<Integer>();
			for (BagObject o : from.allObjectsByInternalID.values())
			{
				oldIds.add(o.ID);
				// An object is matched by internal ID first; when that fails or carries another
				// ID, by its ID.
				BagObject no = circuit.allObjectsByInternalID.get(o.internalID);
				if (no == null || no.ID != o.ID)
					no = circuit.allObjectsByID.get(o.ID);
				if (no != null)
					no.controller.readExternal(copyStream(null, null, o.controller));
			}
			// Circuit-level objects new in the update are given only when the old progress had
			// already started; otherwise ensureInitialState gives them later.
			if (initialized)
				for (BagObject o : circuit.objects)
					if (!oldIds.contains(o.ID) && isInitiallyOwned(o))
						o.controller.obtain(null);
		}
		catch (Exception e)
		{
			JDPEventLogger.getInstance().addEvent("Progress of circuit " + circuit.ID + " not copied: " + e);
		}
		reorderNeeded = true;
		annotations = null;
		lockableRiddleIds = null;
	}

	/** The state of one of the three kinds of controller, written then read back. */
	protected static ObjectInput copyStream(CircuitRiddleController r, RiddleAnswerController a, BagObjectController o) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// r is used when given, else a, else o.
		if (r != null)
			r.writeExternal(out);
		else if (a != null)
			a.writeExternal(out);
		else
			o.writeExternal(out);
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	/**
	 * Why the progress in this circuit cannot be kept with newCircuit (a riddle played or an object
	 * owned is no longer in it, or a played riddle's answers changed), or null when it can.
	 */
	public String compare(Circuit newCircuit)
	{
		for (CircuitRiddle r : circuit.riddles)
		{
			// Riddles never played and not concluded do not hold progress and may change freely.
			if (r.controller.firstPlayedTime == 0 && !r.controller.isConcluded())
				continue;
			CircuitRiddle nr = newCircuit.controller.getRiddleWithId(r.ID);
			if (nr == null)
				return "riddle " + r.ID + " removed";
			if (nr.answers.size() != r.answers.size())
				return "answers of riddle " + r.ID + " changed";
			// Answers are matched by position: the same IDs in another order count as changed.
			for (int i = 0; i < r.answers.size(); i++)
				if (r.answers.get(i).ID != nr.answers.get(i).ID)
					return "answers of riddle " + r.ID + " changed";
		}
		for (BagObject o : circuit.allObjectsByInternalID.values())
			if (o.controller.owned && o.ID > 0 && !newCircuit.allObjectsByID.containsKey(o.ID))
				return "object " + o.ID + " removed";
		return null;
	}

	/********************************************************************************
	 *************************** Circuit ********************************************
	 ********************************************************************************/

	public boolean isFuret3()
	{
		return circuit.f3SessionId > 0;
	}

	/** The role of the player this device plays as, or null. */
	public F3Role f3Role()
	{
		for (F3Player player : circuit.f3Players)
		{
			if (player.ID == f3PlayerId)
			{
				for (F3Role role : circuit.f3Roles)
					if (role.ID == player.roleID)
						return role;
			}
		}
		return null;
	}

	public boolean isRaceStarted()
	{
		// A start time of 0 or less means the race has always started; times are in seconds.
		return circuit.startTime <= 0 || System.currentTimeMillis() >= (long) (circuit.startTime * 1000);
	}

	public boolean isRaceOver()
	{
		// An end time of 0 or less means the race never ends.
		return circuit.endTime > 0 && System.currentTimeMillis() > (long) (circuit.endTime * 1000);
	}

	public String getRaceOverText()
	{
		String date = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(new Date((long) (circuit.endTime * 1000)));
		return String.format(Settings.getString("jdp_RaceOver"), date);
	}

	/** Tells the Furet2 server once that the circuit was played. */
	public void f2GamePlayedSend()
	{
		if (circuit.gamePlayedSent != 0 || circuit.f2_id <= 0)
			return;
		RequestParams params = new RequestParams();
		params.put("game_id", Integer.toString(circuit.f2_id));
		params.put("UDID", SimpleUDIDManager.getInstance().getOpenUDID());
		WebSerivceManager.post("index.php?r=f2Api/gameplayed", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response)
			{
				if (response != null && response.startsWith("OK"))
				{
					// The flag is set only on a reply starting with "OK"; on failure it stays 0
					// and the next call sends again.
					circuit.gamePlayedSent = 1;
					Settings.getInstance().saveCircuit(circuit);
				}
			}

			@Override
			public void onFailure(Throwable e, String response)
			{
			}
		});
	}

	/** Once the circuit is completed, asks the player once to rate the application. */
	public void inviteRating()
	{
		final Activity activity = Settings.getInstance().topActivity();
		if (!AppManager.INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY || !playedCompleted || activity == null)
			return;
		if (Settings.getInstance().sharedPreferencesReadString("invited", "rating") != null)
			return;
		// Written before the dialog shows, so the player is asked only once even when the dialog
		// is dismissed.
		Settings.getInstance().sharedPreferencesWriteString("1", "invited", "rating");
		PopupManager.getInstance().confirm(activity, Settings.getString("jdp_InviteRating"), null, null, Settings.getString("jdp_RateNow"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
			}
		});
	}

	/** A win object was given: the circuit is completed, its chronos stop and the win object opens. */
	void complete(BagObject winObject)
	{
		// A second win object neither completes again nor replaces the pending one.
		if (playedCompleted)
			return;
		playedCompleted = true;
		for (BagObject o : circuit.allObjectsByInternalID.values())
			o.controller.stopChrono();
		pendingWinObject = winObject;
		ProgressReportManager.getInstance().circuitCompleted(circuit);
		JDPEventLogger.getInstance().addEvent("Circuit " + circuit.ID + " completed");
	}

	/********************************************************************************
	 *************************** Tutorial and menu **********************************
	 ********************************************************************************/

	public BagObject getFirstTutorialObject()
	{
		BagObject first = null;
		for (BagObject o : circuit.objects)
			if (o.type == BagObject.OBJECT_TYPE_TUTORIAL && isObjectAvailable(o) && (first == null || o.order < first.order))
				first = o;
		return first;
	}

	public boolean shouldLaunchTutorial()
	{
		if (tutorialShown || getFirstTutorialObject() == null)
			return false;
		// With the app-wide setting, a tutorial shown in any circuit stops the automatic launch in
		// all of them.
		return !AppManager.SHOW_AUTO_TUTO_ONLY_ONCE_FOR_APP_LIFE_TIME
				|| Settings.getInstance().sharedPreferencesReadString("gameTutoShown", "tutos") == null;
	}

	public void launchTutorial(Activity activity)
	{
		BagObject tutorial = getFirstTutorialObject();
		if (tutorial == null)
			return;
		// The tutorial is marked as shown and saved before it opens.
		tutorialShown = true;
		Settings.getInstance().sharedPreferencesWriteString("1", "gameTutoShown", "tutos");
		save();
		GenericBagObjectAcitivity.launchBagObject(tutorial.ID);
	}

	/** The circuit's own menu entries: its owned menu option objects. */
	public ArrayList<SideMenuTabActivity.DrawerMenuItem> getAdditionalMenuItems(Activity activity)
	{
		ArrayList<SideMenuTabActivity.DrawerMenuItem> items = new ArrayList<SideMenuTabActivity.DrawerMenuItem>();
		for (final BagObject o : sortedObjects())
		{
			if (o.type != BagObject.OBJECT_TYPE_MENU_OPTION || !o.controller.owned || !isObjectAvailable(o))
				continue;
			items.add(new SideMenuTabActivity.DrawerMenuItem(o.icon.length() > 0 ? o.icon : "jdp_defaultbagicon", o.shortTitle, AppManager.OPTIONS_ITEM_HEIGHT, new SideMenuTabActivity.DrawerAction() {
				@Override
				public void perform()
				{
					GenericBagObjectAcitivity.launchBagObject(o.ID);
				}
			}));
		}
		return items;
	}

	/********************************************************************************
	 *************************** Riddles ********************************************
	 ********************************************************************************/

	public CircuitRiddle getRiddleWithId(int id)
	{
		for (CircuitRiddle riddle : circuit.riddles)
			if (riddle.ID == id)
				return riddle;
		return null;
	}

	/**
	 * The first riddle after from (or from the first one) that is open and unlocked; with wrap, the
	 * riddles before from are tried next.
	 */
	public CircuitRiddle getNextUnsolvedUnlockedRiddle(CircuitRiddle from, boolean wrap)
	{
		// A from that is not in the list gives indexOf -1, so the search starts at the first
		// riddle.
		int start = from == null ? 0 : circuit.riddles.indexOf(from) + 1;
		int n = circuit.riddles.size();
		// With 5 riddles and from at index 3: wrap gives start 4 and count 5, so indexes 4, 0, 1,
		// 2, 3 (from itself skipped); without wrap count is 1, only index 4.
		int count = (from != null && wrap) ? n : n - start;
		for (int i = 0; i < count; i++)
		{
			CircuitRiddle r = circuit.riddles.get((start + i) % n);
			if (r != from && !r.controller.isConcluded() && r.controller.canGoToRiddle())
				return r;
		}
		return null;
	}

	/** Riddles named by an unlock object or a location unlock zone: locked until unlocked. */
	boolean isLockable(CircuitRiddle riddle)
	{
		// Built once from every object and answer, owned or not, so it does not change as objects
		// are given; copyState clears it.
		if (lockableRiddleIds == null)
		{
			HashSet<Integer> ids = new HashSet<Integer>();
			for (BagObject o : circuit.allObjectsByInternalID.values())
				if (o.type == BagObject.OBJECT_TYPE_UNLOCK)
					ids.add(o.referenceID);
			for (RiddleAnswer a : circuit.allAnswers.values())
				if (a.type == RiddleAnswer.ANSWER_TYPE_GPS_UNLOCK)
					for (LocationUnlockZone zone : a.controller.getGoalZones())
						ids.add(zone.riddleId);
			lockableRiddleIds = ids;
		}
		return lockableRiddleIds.contains(riddle.ID);
	}

	/**
	 * A riddle whose delayed unlock is over and was not told yet: its "now open" message is shown
	 * and the riddle is returned, else null.
	 */
	public CircuitRiddle showDelayedUnlockMessageIfNeeded()
	{
		for (CircuitRiddle r : circuit.riddles)
		{
			// Only the first riddle found is handled per call; each further one needs another
			// call.
			if (r.controller.delayedMessagePending && r.controller.unlocked && r.controller.unlockTime <= System.currentTimeMillis())
			{
				String message = r.controller.getUnlockedDelayedMessageToDisplay(false);
				EngineActivity ea = PlayingManager.getInstance().engineActivity;
				if (message != null && ea != null)
					ea.showMessage(message, null);
				return r;
			}
		}
		return null;
	}

	void queueMessage(String message)
	{
		queuedMessages.add(message);
	}

	/** Shows what the last conclusion left to show (the win object, messages); true when anything was shown. */
	boolean showQueuedMessages()
	{
		EngineActivity ea = PlayingManager.getInstance().engineActivity;
		if (ea == null)
			return false;
		boolean shown = false;
		// The win object is taken out before it is shown, so a later call does not show it again.
		if (pendingWinObject != null)
		{
			final BagObject win = pendingWinObject;
			pendingWinObject = null;
			// after the page pushed just before has settled, since a moving flipper pushes nothing
			ea.postDelayed(new Runnable() {
				@Override
				public void run()
				{
					EngineActivity engine = PlayingManager.getInstance().engineActivity;
					if (engine != null)
						engine.getCurrentlyShownFlipperFragment().showObject(win, true);
				}
			}, 800);
			shown = true;
		}
		if (!queuedMessages.isEmpty())
		{
			// One message at a time: the next is shown 100 ms after the player closes this one.
			final String message = queuedMessages.remove(0);
			ea.showMessage(message, new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					PlayingManager.getInstance().engineActivity.postDelayed(new Runnable() {
						@Override
						public void run()
						{
							showQueuedMessages();
						}
					}, 100);
				}
			});
			shown = true;
		}
		else if (playedCompleted && shown)
		{
			// a game of the games platform asks its players to rate it
			if (AppManager.getInstance().isFuret2())
				GameRateActivity.rateGame(circuit.ID);
			else
				inviteRating();
		}
		return shown;
	}

	/********************************************************************************
	 *************************** Objects ********************************************
	 ********************************************************************************/

	/** An object the player owns, or null. */
	public BagObject getObjectWithId(int id)
	{
		BagObject o = circuit.allObjectsByID.get(id);
		return (o != null && o.controller.owned) ? o : null;
	}

	/** Any object of the circuit, owned or not. */
	public BagObject getXmlObjectWithId(int id)
	{
		return circuit.allObjectsByID.get(id);
	}

	public int getGold()
	{
		return gold;
	}

	/** Objects with an effect only, never shown in the bag. */
	protected static boolean isEffectOnly(BagObject o)
	{
		switch (o.type)
		{
			case BagObject.OBJECT_TYPE_GOLD:
			case BagObject.OBJECT_TYPE_UNLOCK:
			case BagObject.OBJECT_TYPE_ADD_POINTS:
			case BagObject.OBJECT_TYPE_MAP_ANNOTATION:
			case BagObject.OBJECT_TYPE_MAP_ANNOTATION_OBJECT:
			case BagObject.OBJECT_TYPE_TUTORIAL:
			case BagObject.OBJECT_TYPE_MENU_OPTION:
			case BagObject.OBJECT_TYPE_GOLD_LIMIT_BRAVO:
			case BagObject.OBJECT_TYPE_POOL:
			case BagObject.OBJECT_TYPE_DATA:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Whether the object may show now: the objects it needs are owned (must_own_object_ids), the
	 * gold is in its range (gold_min..gold_max, 0 meaning no bound), the player has its role and
	 * its options' profile and role filters pass.
	 */
	public boolean isObjectAvailable(BagObject o)
	{
		if (o.mustOwnObjectIds != null && o.mustOwnObjectIds.length() > 0)
		{
			// Any of |, comma, semicolon or space separates the IDs: "12|15" needs both 12 and 15
			// owned. Parts that are not numbers are ignored.
			for (String id : o.mustOwnObjectIds.split("[|,; ]"))
			{
				try
				{
					if (id.trim().length() > 0 && getObjectWithId(Integer.parseInt(id.trim())) == null)
						return false;
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		// A bound of 0 means none, so a minimum or maximum of exactly 0 gold cannot be set.
		if (o.goldMin != 0 && gold < o.goldMin)
			return false;
		if (o.goldMax != 0 && gold > o.goldMax)
			return false;
		if (o.mustBeF3RoleId > 0)
		{
			F3Role role = f3Role();
			if (role == null || role.ID != o.mustBeF3RoleId)
				return false;
		}
		return o.controller.getDataOptionsManager().isAvailableForCurrentPlayer(circuit);
	}

	boolean isShownInBag(BagObject o)
	{
		return o.controller.owned && !isEffectOnly(o) && isObjectAvailable(o);
	}

	/** Gives every object, returns those that show in the bag. */
	ArrayList<BagObject> giveObjects(ArrayList<BagObject> objects, CircuitRiddle riddle)
	{
		ArrayList<BagObject> shown = new ArrayList<BagObject>();
		for (BagObject o : objects)
			if (giveObject(o, riddle))
				shown.add(o);
		return shown;
	}

	/**
	 * The player gets o: gold adds its value, points its value to the riddle's, an unlock object
	 * unlocks its riddle, a win object completes the circuit, and any other goes in the bag.
	 * Returns true when it shows in the bag.
	 */
	boolean giveObject(BagObject o, CircuitRiddle riddle)
	{
		// An owned object is not given again, except an unlock object, which unlocks its riddle
		// each time.
		if (o.controller.owned && o.type != BagObject.OBJECT_TYPE_UNLOCK)
			return false;
		o.controller.obtain(riddle);
		switch (o.type)
		{
			case BagObject.OBJECT_TYPE_GOLD:
				gold += o.value;
				ActivityReceiver.fireEvent(ActivityReceiver.GOLD_CHANGED_INTENT);
				break;
			case BagObject.OBJECT_TYPE_ADD_POINTS:
				// Points need a riddle; with none they are lost.
				if (riddle != null)
					riddle.controller.points += o.value;
				break;
			case BagObject.OBJECT_TYPE_UNLOCK:
				CircuitRiddle target = getRiddleWithId(o.referenceID);
				if (target != null)
					target.controller.unlockWith(o);
				break;
			case BagObject.OBJECT_TYPE_WIN:
				complete(o);
				break;
			case BagObject.OBJECT_TYPE_CHRONO:
				containsChronos = true;
				break;
		}
		JDPEventLogger.getInstance().addEvent("Object " + o.ID + " given");
		// Saves and notifies for each object, so giving n objects saves n times.
		objectsChanged();
		return isShownInBag(o);
	}

	/** The objects owned changed: the bag and the map are rebuilt, the progress is saved. */
	void objectsChanged()
	{
		reorderNeeded = true;
		annotations = null;
		save();
		ActivityReceiver.fireEvent(ActivityReceiver.OBJECTS_CHANGED_INTENT);
		ActivityReceiver.fireEvent(ActivityReceiver.ANNOTATIONS_CHANGED_INTENT);
	}

	/**
	 * Objects named by EXTERNAL_CIRCUIT_OBJECT ("circuitId|objectId") are given once the player
	 * owns that object in that circuit.
	 */
	public void checkHiddenExternalCircuitObjectReference()
	{
		boolean changed = false;
		for (BagObject o : circuit.objects)
		{
			if (o.controller.owned)
				continue;
			java.util.Vector<Integer> reference = o.controller.getDataOptionsManager().getExternalCircuitReference();
			if (reference.size() < 2)
				continue;
			int circuitId = reference.get(0);
			if (!Settings.getInstance().isCircuitOwnedAndDownloaded(circuitId))
				continue;
			// A reference to this same circuit uses it as is instead of loading another copy.
			Circuit other = circuitId == circuit.ID ? circuit : Settings.getInstance().loadCircuit(circuitId);
			if (other != null && other.controller.getObjectWithId(reference.get(1)) != null)
			{
				giveObject(o, null);
				changed = true;
			}
		}
		if (changed)
			save();
	}

	protected ArrayList<BagObject> sortedObjects()
	{
		// The TreeMap orders the objects by internal ID.
		return new ArrayList<BagObject>(new TreeMap<Long, BagObject>(circuit.allObjectsByInternalID).values());
	}

	/**
	 * Objects put in bagObjects from outside (objects other players sent) become owned; a copy of
	 * an object of the circuit stands for that object.
	 */
	protected void adoptObjectsPutInBag()
	{
		for (BagObject o : new ArrayList<BagObject>(bagObjects))
		{
			if (o.controller.owned)
				continue;
			// The circuit's own object with ID n is keyed by n * 1000000 in
			// allObjectsByInternalID: ID 42 looks for key 42000000.
			BagObject original = circuit.allObjectsByInternalID.get(o.ID * 1000000L);
			if (original != null && original != o)
			{
				// The copy leaves the internal map and the ID goes back to the circuit's object,
				// so only that one remains and is given.
				circuit.allObjectsByInternalID.remove(o.internalID);
				circuit.allObjectsByID.put(original.ID, original);
				giveObject(original, null);
			}
			else
				giveObject(o, null);
		}
	}

	/** Rebuilds the bag's root (owned objects whose folder is not shown), the map and the offline maps. */
	public void reorderObjects()
	{
		// Adoption changes allObjectsByInternalID and owned, so it runs before the objects are
		// listed.
		adoptObjectsPutInBag();
		ArrayList<BagObject> all = sortedObjects();
		bagObjects.clear();
		map = null;
		for (BagObject o : all)
		{
			if (!isShownInBag(o))
				continue;
			// containsChronos is only ever set here and in giveObject, never set back to false.
			if (o.type == BagObject.OBJECT_TYPE_CHRONO)
				containsChronos = true;
			// The first map in internal ID order is the map; later ones stay ordinary bag objects.
			if (map == null && (o.type == BagObject.OBJECT_TYPE_MAP || o.type == BagObject.OBJECT_TYPE_OFFLINE_MAPS))
				map = o;
			BagObject parent = o.parentID != 0 ? circuit.allObjectsByID.get(o.parentID) : null;
			// An object whose folder is missing, is itself, or does not show in the bag goes to
			// the root, so it is never hidden.
			if (parent == null || parent == o || !isShownInBag(parent))
				bagObjects.add(o);
		}
		reorderObjectsInArray(bagObjects);

		offlineMaps.clear();
		offlineMapsIcons.clear();
		offlineMapsTitles.clear();
		if (map != null && map.type == BagObject.OBJECT_TYPE_OFFLINE_MAPS)
		{
			for (BagObject page : map.controller.children())
			{
				offlineMaps.add(page.asset);
				offlineMapsIcons.add(page.icon.length() > 0 ? page.icon : "jdp_map");
				offlineMapsTitles.add(page.shortTitle);
			}
		}
		reorderNeeded = false;
	}

	public void reorderObjectsIfNeeded()
	{
		boolean putInBag = false;
		for (BagObject o : bagObjects)
			if (!o.controller.owned)
				putInBag = true;
		// Ordering by distance is redone on every call, since the player's position may have
		// moved.
		if (reorderNeeded || putInBag || circuit.bagOrderPoiDistance > 0)
			reorderObjects();
	}

	/** Nearest first when the circuit orders its bag by distance and a position is known, else by order. */
	public void reorderObjectsInArray(ArrayList<BagObject> objects)
	{
		final boolean byDistance = circuit.bagOrderPoiDistance > 0 && playerLocation() != null;
		Collections.sort(objects, new Comparator<BagObject>() {
			@Override
			public int compare(BagObject a, BagObject b)
			{
				if (byDistance)
				{
					// Objects with no known place get Double.MAX_VALUE and so come last; ties fall
					// back to order, then ID.
					int c = Double.compare(distanceToPlayer(a), distanceToPlayer(b));
					if (c != 0)
						return c;
				}
				if (a.order != b.order)
					return a.order < b.order ? -1 : 1;
				return a.ID < b.ID ? -1 : (a.ID == b.ID ? 0 : 1);
			}
		});
	}

	public void setBagObjectsViewed()
	{
		for (BagObject o : circuit.allObjectsByInternalID.values())
			if (o.controller.owned)
				o.controller.setViewed();
	}

	public boolean isBagSearchActive()
	{
		return bagSearchParameters.hasFilters();
	}

	public ArrayList<BagObject> getDynamicLists()
	{
		ArrayList<BagObject> lists = new ArrayList<BagObject>();
		for (BagObject o : sortedObjects())
			if (isShownInBag(o) && o.controller.isDynamicList())
				lists.add(o);
		return lists;
	}

	/** The IDs of the owned dynamic puzzle pieces. */
	public String getDynPuzzlePieceObjectIds(String separator)
	{
		StringBuilder ids = new StringBuilder();
		for (BagObject o : sortedObjects())
		{
			if (o.type == BagObject.OBJECT_TYPE_DYNAMIC_PUZZLE_PIECE && o.controller.owned)
			{
				if (ids.length() > 0)
					ids.append(separator);
				ids.append(o.ID);
			}
		}
		return ids.toString();
	}

	/** The tags of the circuits the objects link to. */
	public ArrayList<String> getEmbeddedCircuitsTagsInObjects(ArrayList<BagObject> objects)
	{
		ArrayList<String> tags = new ArrayList<String>();
		for (BagObject o : objects)
			if (o.linkedCircuit != null)
				for (String tag : o.linkedCircuit.getTags())
					if (!tags.contains(tag))
						tags.add(tag);
		return tags;
	}

	public UserParameter getUserParameter(String name)
	{
		String value = userParameters.get(name);
		// A new object each call: changing its value does not change the saved parameter.
		return value != null ? new UserParameter(name, value) : null;
	}

	void setUserParameter(String name, String value)
	{
		userParameters.put(name, value);
		save();
	}

	/********************************************************************************
	 *************************** Positions ******************************************
	 ********************************************************************************/

	/** Keeps the player's current position, for the distances in the bag. */
	public void updateLastPlayedGeoloc()
	{
		Location location = JDPLocationManager.getInstance().getCurrentBestLocation();
		if (location == null)
			return;
		hasLastGeoloc = true;
		lastLatitude = location.getLatitude();
		lastLongitude = location.getLongitude();
		reorderNeeded = true;
		save();
	}

	Location playerLocation()
	{
		Location location = JDPLocationManager.getInstance().getCurrentBestLocation();
		// With no current fix the last saved position is used, so distances still work offline.
		if (location == null && hasLastGeoloc)
		{
			location = new Location("saved");
			location.setLatitude(lastLatitude);
			location.setLongitude(lastLongitude);
		}
		return location;
	}

	/** Metres from the player to the object, or Double.MAX_VALUE when either place is unknown. */
	double distanceToPlayer(BagObject o)
	{
		Location player = playerLocation();
		Location place = o.controller.getLocation();
		if (player == null || place == null)
			return Double.MAX_VALUE;
		return player.distanceTo(place);
	}

	/** "120 m" or "1.5 km" from location (the player when null) to the object, "" when unknown. */
	public String getDistanceText(BagObject object, Location location)
	{
		Location from = location != null ? location : playerLocation();
		Location place = object.controller.getLocation();
		if (from == null || place == null)
			return "";
		float distance = from.distanceTo(place);
		// 999.6 m rounds to "1000 m"; 1500 m gives "1.5 km". String.format uses the default
		// locale, so the decimal separator may be a comma.
		if (distance < 1000)
			return String.format("%d m", Math.round(distance));
		return String.format("%.1f km", distance / 1000.0f);
	}

	/********************************************************************************
	 *************************** Map annotations ************************************
	 ********************************************************************************/

	/** One annotation per placed object shown in the bag (or map annotation object owned). */
	ArrayList<MapAnnotation> allAnnotations()
	{
		if (annotations == null)
		{
			annotations = new ArrayList<MapAnnotation>();
			for (BagObject o : sortedObjects())
			{
				if (o.type == BagObject.OBJECT_TYPE_MAP_ANNOTATION_OBJECT)
					continue;
				// Map annotation objects are placed on the map even though they never show in the
				// bag.
				boolean annotationObject = o.type == BagObject.OBJECT_TYPE_MAP_ANNOTATION && o.controller.owned && isObjectAvailable(o);
				if (!annotationObject && !isShownInBag(o))
					continue;
				Location location = o.controller.getLocation();
				if (location == null)
					continue;
				CircuitRiddle riddle = o.type == BagObject.OBJECT_TYPE_LINK_RIDDLE ? getRiddleWithId(o.referenceID) : null;
				annotations.add(new MapAnnotation(o, riddle, location));
			}
		}
		return annotations;
	}

	MapAnnotation getAnnotationForRiddle(CircuitRiddle riddle)
	{
		for (MapAnnotation a : allAnnotations())
			if (a.riddle == riddle)
				return a;
		return null;
	}

	public ArrayList<MapAnnotation> getFilteredMapAnnotations()
	{
		ArrayList<MapAnnotation> result = new ArrayList<MapAnnotation>();
		ArrayList<BagObject> searchResults = null;
		// filterParentId -1 shows the bag search's results; a null search result shows nothing.
		if (filterObjects == null && filterParentId == -1)
		{
			searchResults = BagObjectController.searchInObjects(circuit, bagObjects, true);
			if (searchResults == null)
				return result;
		}
		for (MapAnnotation a : allAnnotations())
		{
			// A list of objects wins over a folder, and a folder over the search; 0 with no list
			// shows all.
			if (filterObjects != null)
			{
				if (!filterObjects.contains(a.object))
					continue;
			}
			else if (filterParentId > 0)
			{
				if (a.object.parentID != filterParentId)
					continue;
			}
			else if (searchResults != null && !searchResults.contains(a.object))
				continue;
			result.add(a);
		}
		return result;
	}

	public int getFilteredMapAnnotationsCount()
	{
		return getFilteredMapAnnotations().size();
	}

	/** Shows only the objects of the folder parentId on the map; -1 shows the bag search's results. */
	public void filterMapAnnotationsBasedOnParentId(int parentId)
	{
		filterParentId = parentId;
		filterObjects = null;
	}

	public void filterMapAnnotationsBasedOnShowingOnlyTheseObjects(ArrayList<BagObject> objects)
	{
		// filterParentId is kept, but the list takes precedence while it is set.
		filterObjects = new ArrayList<BagObject>(objects);
	}

	public void resetMapAnnotationFilters()
	{
		filterParentId = 0;
		filterObjects = null;
	}

	/** Marks the annotations of object, or of riddle, to be shown first on the map, which frames them. */
	public void highlightAnnotations(BagObject object, CircuitRiddle riddle)
	{
		for (MapAnnotation a : allAnnotations())
			a.toBeHighlighted = (a.object == object) || (riddle != null && a.riddle == riddle);
		ActivityReceiver.fireEvent(ActivityReceiver.ANNOTATIONS_CHANGED_INTENT);
		if (PlayingManager.getInstance().engineActivity != null)
			PlayingManager.getInstance().engineActivity.requestMapRecenter();
	}

	public void highlightAnnotationsReset()
	{
		for (MapAnnotation a : allAnnotations())
			a.toBeHighlighted = false;
		if (PlayingManager.getInstance().engineActivity != null)
			PlayingManager.getInstance().engineActivity.requestMapRecenterForAnnotationsReset();
	}

	public boolean hasHighlitedAnnoations()
	{
		for (MapAnnotation a : getFilteredMapAnnotations())
			if (a.toBeHighlighted)
				return true;
		return false;
	}

	public ArrayList<MapAnnotation> getHighlightedAnnotationsOrAll()
	{
		ArrayList<MapAnnotation> filtered = getFilteredMapAnnotations();
		ArrayList<MapAnnotation> highlighted = new ArrayList<MapAnnotation>();
		for (MapAnnotation a : filtered)
			if (a.toBeHighlighted)
				highlighted.add(a);
		return highlighted.isEmpty() ? filtered : highlighted;
	}

	/**
	 * The box of the highlighted annotations (else of all shown), with the player's position when
	 * withPlayer, widened on each side by margin times its size. With nothing to hold, the
	 * circuit's own place.
	 */
	public LatLngBounds getHighlightedAnnoationsOrAllBounds(double margin, boolean withPlayer)
	{
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		boolean any = false;
		for (MapAnnotation a : getHighlightedAnnotationsOrAll())
		{
			builder.include(a.getLatLng());
			any = true;
		}
		Location player = playerLocation();
		if (withPlayer && player != null)
		{
			builder.include(new LatLng(player.getLatitude(), player.getLongitude()));
			any = true;
		}
		// With no annotation and no player position the box is the circuit's own place.
		if (!any)
			builder.include(new LatLng(circuit.latitude, circuit.longitude));
		LatLngBounds bounds = builder.build();
		// A box 0.02 degrees tall with margin 0.1 grows by 0.002 on each side; a single point
		// stays a point.
		double dLat = (bounds.northeast.latitude - bounds.southwest.latitude) * margin;
		double dLng = (bounds.northeast.longitude - bounds.southwest.longitude) * margin;
		return new LatLngBounds(new LatLng(bounds.southwest.latitude - dLat, bounds.southwest.longitude - dLng),
				new LatLng(bounds.northeast.latitude + dLat, bounds.northeast.longitude + dLng));
	}

	/********************************************************************************
	 *************************** Page HTML ******************************************
	 ********************************************************************************/

	/** [GOLD] becomes the player's gold. */
	public String replaceGoldTags(String html)
	{
		if (html == null)
			return "";
		return html.replaceAll("(?i)\\[gold\\]", Integer.toString(gold));
	}

	/** [sound=file] becomes a button playing the circuit's sound file. */
	public String replaceSoundTags(String html)
	{
		return replaceFileTag(html, "sound", "<button class=\"jdp_sound\" onclick=\"JeuDePiste.playSound('%s');\">&#9835;</button>");
	}

	/** [video=file] becomes a link opening the circuit's video in the player. */
	public String replaceVideoTags(String html)
	{
		String base = "content://" + AppManager.PACKAGE_BASE + Settings.getInstance().getFilesDirectory(circuit).getPath() + "/";
		return replaceFileTag(html, "video", "<a class=\"jdp_video\" href=\"javascript:JeuDePiste.video('" + base + "%s');\">&#9654;</a>");
	}

	/** [audio=file] becomes an audio element. */
	public String replaceAudioTags(String html)
	{
		return replaceFileTag(html, "audio", "<audio controls src=\"%s\"></audio>");
	}

	protected static String replaceFileTag(String html, String tag, String format)
	{
		if (html == null)
			return "";
		// Names holding ], ' or " do not match and stay in the page as typed.
		Matcher m = Pattern.compile("(?i)\\[" + tag + "=([^\\]'\"]+)\\]").matcher(html);
		StringBuffer sb = new StringBuffer();
		// quoteReplacement keeps $ and \ in the text from being read as group references.
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(String.format(format, m.group(1).trim())));
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * [CIRCUIT_ID], [PLAYER_ID], [POINTS] (all riddles), [RIDDLE_ID], [RIDDLE_TITLE],
	 * [RIDDLE_POINTS] and [PARAM:name] (a value the player gave) become their values.
	 */
	public String replaceTags(String html, CircuitRiddle riddle)
	{
		if (html == null)
			return "";
		int total = 0;
		for (CircuitRiddle r : circuit.riddles)
			total += r.controller.points;
		String s = html.replace("[CIRCUIT_ID]", Integer.toString(circuit.ID))
				.replace("[PLAYER_ID]", Integer.toString(f3PlayerId))
				.replace("[POINTS]", Integer.toString(total));
		if (riddle != null)
			s = s.replace("[RIDDLE_ID]", Integer.toString(riddle.ID))
					.replace("[RIDDLE_TITLE]", riddle.title == null ? "" : riddle.title)
					.replace("[RIDDLE_POINTS]", Integer.toString(riddle.controller.points));
		// A parameter the player never gave becomes "". These tags are case-sensitive, unlike
		// [gold].
		Matcher m = Pattern.compile("\\[PARAM:([^\\]]+)\\]").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			String value = userParameters.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Local images get a changing "?dummy=" suffix, so the web view loads them again. */
	public String fakeNewImagesForAvoidingCache(String html)
	{
		if (html == null)
			return "";
		// Only src values without ':' or '?' match, so URLs with a scheme or an existing query are
		// left as they are.
		Matcher m = Pattern.compile("(?i)(<img[^>]*\\ssrc\\s*=\\s*[\"'])([^\"':?]+)([\"'])").matcher(html);
		StringBuffer sb = new StringBuffer();
		// One suffix for the whole page: every image in one call gets the same value.
		String dummy = "?dummy=" + System.currentTimeMillis();
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + m.group(2) + dummy + m.group(3)));
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * [if_object=ID]...[/if_object] keeps its content only when the player owns the object,
	 * [if_not_object=ID]...[/if_not_object] only when not; the tags themselves go.
	 */
	public String stripConditionTags(String html)
	{
		if (html == null)
			return "";
		// (?s) lets a block span lines; the shortest match is taken, so a block cannot hold
		// another of the same kind, and either closing tag ends either block.
		Matcher m = Pattern.compile("(?is)\\[if_(not_)?object=(\\d+)\\](.*?)\\[/if_(?:not_)?object\\]").matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			boolean owned = getObjectWithId(Integer.parseInt(m.group(2))) != null;
			// group(1) is null for if_object: kept when owned; for if_not_object, kept when not
			// owned.
			boolean keep = (m.group(1) == null) == owned;
			m.appendReplacement(sb, Matcher.quoteReplacement(keep ? m.group(3) : ""));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Takes the [badge=ID] tags out; the owned objects they name are the page's badges. */
	public BadgesResult manageBadges(String html)
	{
		BadgesResult result = new BadgesResult();
		if (html == null)
			html = "";
		Matcher m = Pattern.compile("(?i)\\[badge=(\\d+)\\]").matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			// changed is true as soon as any tag is found, even when none names an owned object.
			result.changed = true;
			int id = Integer.parseInt(m.group(1));
			// Tags naming objects not owned are removed all the same; each owned ID is listed
			// once.
			if (getObjectWithId(id) != null && !result.objectIds.contains(id))
				result.objectIds.add(id);
			m.appendReplacement(sb, "");
		}
		m.appendTail(sb);
		result.html = sb.toString();
		return result;
	}

	/** The circuit's style sheets (its downloaded .css files). */
	public ArrayList<File> getCssFilesUrls()
	{
		ArrayList<File> files = new ArrayList<File>();
		for (String name : circuit.fileDownloads)
		{
			if (name.toLowerCase().endsWith(".css"))
			{
				File file = Settings.getInstance().getFilesDirectory(circuit, name);
				// Files listed but not on disk are left out.
				if (file.exists())
					files.add(file);
			}
		}
		return files;
	}
}
