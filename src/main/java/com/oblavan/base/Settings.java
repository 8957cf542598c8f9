package com.oblavan.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.base.components.ReassembledImageFactory;
import com.oblavan.base.data.ApplicationData;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.data.FilesMD5Manager;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.DrawableManager;
import com.oblavan.utils.Files;
import com.oblavan.utils.JDPEventLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Application-wide state: the context and the activities, resources looked up by name, the
 * library of circuits and their saved copies, the circuit skin, and shared-preferences helpers.
 *
 * Storage, under the application's files directory:
 *   library.dat               the owned circuits: ApplicationData (their IDs, in the order they
 *                             were acquired), then one Java-serialized CircuitShort per ID
 *   circuit<ID>/circuit.xml   the installed XML (written by CircuitDownloader)
 *   circuit<ID>/files/...     the circuit's files (written by CircuitDownloader)
 *   circuit<ID>/circuit.dat   the circuit, Circuit.writeObjectX
 *   circuit<ID>/progress.dat  the player's progress, Circuit.writeControllers
 * A circuit is downloaded when its circuit.dat exists. Test mode and the dynamic starting circuit
 * are kept in the "jdpsettings" preferences.
 */
public class Settings {

	/**
	 * Created eagerly with the class, so getInstance() never returns null. Every field below is
	 * shared by all activities of the process.
	 */
	private static final Settings INSTANCE = new Settings();

	public static Settings getInstance() {
		return INSTANCE;
	}

	private Settings() {
	}

	// Circuit of the standalone engine build, downloaded when the engine starts with no circuit
	public static int STANDALONE_ENGINE_CIRCUITID = 0;

	private static final String LIBRARY_FILE = "library.dat";
	private static final String CIRCUIT_FILE = "circuit.dat";
	private static final String PROGRESS_FILE = "progress.dat";
	private static final String SETTINGS_FOLDER = "jdpsettings";

	public Context applicationContext;
	public PortalActivity portalActivity;
	public boolean testMode = false;
	public DrawableManager drawableManager = new DrawableManager();

	// Library
	private boolean libraryLoaded = false;
	private ApplicationData library = new ApplicationData();
	private HashMap<Integer, CircuitShort> libraryShorts = new HashMap<Integer, CircuitShort>();

	// This run only
	private HashSet<Integer> updateShownCircuitIds = new HashSet<Integer>();
	private boolean playerNeedCompleteRiddle = false;

	// Activities
	private Application lifecycleApplication = null;
	private Activity currentActivity = null;
	private HashSet<Activity> resumedActivities = new HashSet<Activity>();

	/********************************************************************************
	 *************************** Activities *****************************************
	 ********************************************************************************/

	/**
	 * Called by the portal and the engine at creation: from then on every activity of the
	 * application is followed, so that topActivity() knows which one is in front.
	 */
	public void postInit(Activity activity) {
		// Set only once. The application context outlives the activity that supplied it, so
		// resources and storage keep working after that activity is destroyed.
		if (applicationContext == null) {
			applicationContext = activity.getApplicationContext();
		}
		currentActivity = activity;
		MeasureUtils.init(activity);
		// The callbacks are registered once per Application object. A second postInit with the
		// same application would otherwise add a second set of callbacks.
		if (lifecycleApplication != activity.getApplication()) {
			lifecycleApplication = activity.getApplication();
			activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity a, Bundle savedInstanceState) {
					currentActivity = a;
				}
				@Override
				public void onActivityStarted(Activity a) {
				}
				@Override
				public void onActivityResumed(Activity a) {
					currentActivity = a;
					resumedActivities.add(a);
				}
				@Override
				public void onActivityPaused(Activity a) {
					resumedActivities.remove(a);
				}
				@Override
				public void onActivityStopped(Activity a) {
				}
				@Override
				public void onActivitySaveInstanceState(Activity a, Bundle outState) {
				}
				@Override
				public void onActivityDestroyed(Activity a) {
					resumedActivities.remove(a);
					// The references are dropped on destroy, so topActivity() and
					// getSideMenuActivity() never return a destroyed activity through these
					// fields.
					if (currentActivity == a) currentActivity = null;
					if (portalActivity == a) portalActivity = null;
				}
			});
		}
	}

	/** An activity inside a tab cannot hold windows (dialogs, views): its host activity can. */
	private static Activity windowHolder(Activity activity) {
		while (activity != null && activity.getParent() != null) activity = activity.getParent();
		// The activity with no parent, for example the tab host of an activity shown in a tab.
		// Returns null for null.
		return activity;
	}

	private static boolean isAlive(Activity activity) {
		return activity != null && !activity.isFinishing();
	}

	/**
	 * The activity in front, to show dialogs on: the last one created or resumed, else the engine,
	 * else the portal.
	 */
	public Activity topActivity() {
		// A finishing activity is skipped, since a dialog shown on it would go with it. The result
		// can be null when the portal is also gone.
		if (isAlive(currentActivity)) return windowHolder(currentActivity);
		EngineActivity engineActivity = PlayingManager.getInstance().engineActivity;
		if (isAlive(engineActivity)) return engineActivity;
		return portalActivity;
	}

	/** The given activity when it is in front and running, else topActivity(). */
	public Activity runningActivityOrTopActivity(Activity activity) {
		// The caller's own activity is preferred only while it is resumed or is the last one
		// created or resumed. Otherwise a window could be shown on an activity behind the front
		// one.
		if (isAlive(activity) && (resumedActivities.contains(activity) || activity == currentActivity)) {
			return windowHolder(activity);
		}
		return topActivity();
	}

	/** The activity whose side menu is shown: the one in front if it has a side menu, else the engine, else the portal. */
	public SideMenuTabActivity getSideMenuActivity() {
		Activity top = topActivity();
		// Returns null when the front activity has no side menu, the engine is not alive and
		// portalActivity is null.
		if (top instanceof SideMenuTabActivity) return (SideMenuTabActivity) top;
		EngineActivity engineActivity = PlayingManager.getInstance().engineActivity;
		if (isAlive(engineActivity)) return engineActivity;
		return portalActivity;
	}

	public void toggleTestMode() {
		testMode = !testMode;
		// save() also rewrites library.dat, not only the test-mode preference.
		save();
	}

	public String getVersion() {
		try {
			PackageInfo info = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
			return info.versionName;
		}
		catch (Exception e) {
			// Covers any failure, including a null applicationContext before postInit.
			return "";
		}
	}

	/** Called when the engine leaves the screen: the progress of the played circuit and the settings are saved. */
	public void doThingsBeforeExitingGame() {
		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		if (circuit != null) {
			saveCircuitProgress(circuit);
		}
		save();
	}

	/********************************************************************************
	 *************************** Resources by name **********************************
	 ********************************************************************************/

	/** The application package; AppManager.PACKAGE_BASE once AppManager.onCreate has set it. */
	private static String resourcePackage() {
		String packageBase = AppManager.PACKAGE_BASE;
		// "UNKNOWN", like null or empty, counts as not set yet.
		if (packageBase == null || packageBase.length() == 0 || packageBase.equals("UNKNOWN")) {
			return INSTANCE.applicationContext.getPackageName();
		}
		return packageBase;
	}

	private static Resources resources() {
		return INSTANCE.applicationContext.getResources();
	}

	private static int getIdentifier(String name, String type) {
		// A null or empty name gives 0 without a lookup. Resources.getIdentifier also gives 0 for
		// a missing name, so 0 always means not found.
		if (name == null || name.length() == 0) return 0;
		return resources().getIdentifier(name, type, resourcePackage());
	}

	/** Throws Resources.NotFoundException for a missing name. */
	public static String getString(String name) {
		return resources().getString(getIdentifier(name, "string"));
	}

	public static String getString(int resId) {
		return resources().getString(resId);
	}

	public static String getStringOrNull(String name) {
		int id = getIdentifier(name, "string");
		return id == 0 ? null : resources().getString(id);
	}

	/** 0 for a missing name, as for the other ids. */
	public static int getStringId(String name) {
		return getIdentifier(name, "string");
	}

	public static int getResourceId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getDrawableId(String name) {
		return getIdentifier(name, "drawable");
	}

	/** Throws Resources.NotFoundException for a missing name. */
	public static Drawable getDrawable(String name) {
		return resources().getDrawable(getIdentifier(name, "drawable"));
	}

	public static Drawable getDrawableOrNull(String name) {
		int id = getIdentifier(name, "drawable");
		return id == 0 ? null : resources().getDrawable(id);
	}

	public static Bitmap getBitmapOrNull(String name) {
		int id = getIdentifier(name, "drawable");
		return id == 0 ? null : BitmapFactory.decodeResource(resources(), id);
	}

	public static int getColor(String name) {
		// A missing name gives id 0, and Resources.getColor then throws
		// Resources.NotFoundException.
		return resources().getColor(getIdentifier(name, "color"));
	}

	/** The circuit's background colour when it gives one, else the application's (jdp_backgroundcolor). */
	public static int getBackgroundColor(Circuit circuitOrNull) {
		if (circuitOrNull != null && circuitOrNull.backgroundColor != 0) {
			return circuitOrNull.backgroundColor;
		}
		return getColor("jdp_backgroundcolor");
	}

	/** Nav bar of the game screens: the played circuit's skin (or the default one). */
	public static void initEngineNavBar(NavBarView navBar) {
		Bitmap background = PlayingManager.getInstance().getCircuitNavBarBackgroundImage();
		if (background != null) {
			navBar.setCustomBackgroundDrawable(new BitmapDrawable(resources(), background));
		}
	}

	/** Nav bar of the portal screens: the application's default skin. */
	public static void initPortalNavBar(NavBarView navBar) {
		Bitmap background = ReassembledImageFactory.getInstance().getNavBarBackgroundImage(null);
		if (background != null) {
			navBar.setCustomBackgroundDrawable(new BitmapDrawable(resources(), background));
		}
	}

	/********************************************************************************
	 *************************** Library and saved circuits *************************
	 ********************************************************************************/

	private File filesDir(Context context) {
		return (context != null ? context : applicationContext).getFilesDir();
	}

	private File circuitDirectory(int circuitId, Context context) {
		return new File(filesDir(context), "circuit" + circuitId);
	}

	/** Reads the library and the preferences again from storage. */
	public synchronized void load() {
		// Set before reading, so a failed read is not retried on every loadIfNeeded(). A later
		// call to load() always starts from an empty library.
		libraryLoaded = true;
		library = new ApplicationData();
		libraryShorts = new HashMap<Integer, CircuitShort>();
		File file = new File(filesDir(null), LIBRARY_FILE);
		if (file.exists()) {
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
				// The file holds one CircuitShort per ID, in ID order. The loop therefore reads
				// exactly circuitIDs.size() objects.
				library.myReadExternal(in);
				for (int i = 0, n = library.circuitIDs.size(); i < n; i++) {
					CircuitShort circuitShort = (CircuitShort) in.readObject();
					libraryShorts.put(circuitShort.ID, circuitShort);
				}
			}
			catch (Exception e) {
				JDPEventLogger.getInstance().addEvent("Library could not be read: " + e);
				// The IDs read so far are kept only with their summaries
				library.circuitIDs.retainAll(libraryShorts.keySet());
			}
			finally {
				// The retainAll above keeps each ID in circuitIDs backed by an entry in
				// libraryShorts. Example: IDs [4, 7, 9] with only the summaries of 4 and 7 read
				// leaves [4, 7], in the same order.
				if (in != null) try { in.close(); } catch (IOException e) {}
			}
		}
		// Read even when library.dat is missing. The default 0 means test mode is off.
		testMode = sharedPreferencesReadInt("testMode", SETTINGS_FOLDER, 0) != 0;
	}

	private void loadIfNeeded() {
		if (!libraryLoaded) load();
	}

	/** Writes the library and the preferences. */
	public synchronized void save() {
		// Without this, saving before any load would replace library.dat with an empty library.
		loadIfNeeded();
		File file = new File(filesDir(null), LIBRARY_FILE);
		File tmp = new File(filesDir(null), LIBRARY_FILE + ".tmp");
		ObjectOutputStream out = null;
		try {
			// Written to a temporary file first, so a failed write leaves the previous library.dat
			// readable.
			out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
			library.myWriteExternal(out);
			for (Integer circuitId : library.circuitIDs) {
				// Relies on every ID in circuitIDs having a summary in libraryShorts. load() reads
				// back exactly one object per ID.
				out.writeObject(libraryShorts.get(circuitId));
			}
			out.close();
			out = null;
			// If renaming over an existing file fails, the old file is deleted and the rename is
			// tried again.
			if (!tmp.renameTo(file)) {
				file.delete();
				tmp.renameTo(file);
			}
		}
		catch (IOException e) {
			JDPEventLogger.getInstance().addEvent("Library could not be written: " + e);
		}
		finally {
			if (out != null) try { out.close(); } catch (IOException e) {}
		}
		// Written even when library.dat could not be written.
		sharedPreferencesWriteInt(testMode ? 1 : 0, "testMode", SETTINGS_FOLDER);
	}

	public synchronized boolean isCircuitOwned(int circuitId) {
		loadIfNeeded();
		return library.circuitIDs.contains(circuitId);
	}

	public boolean isCircuitOwnedAndDownloaded(int circuitId) {
		// "Downloaded" means that circuit<ID>/circuit.dat exists.
		return isCircuitOwned(circuitId) && canRestoreCircuit(circuitId);
	}

	/** True when a saved copy of the circuit exists. */
	public boolean canRestoreCircuit(int circuitId) {
		return new File(circuitDirectory(circuitId, null), CIRCUIT_FILE).exists();
	}

	/** Adds the circuit to the library, or refreshes its summary there. */
	public synchronized void circuitOwned(CircuitShort circuit) {
		loadIfNeeded();
		// A full Circuit is reduced to its summary, so library.dat never holds whole circuits.
		CircuitShort circuitShort = (circuit instanceof Circuit) ? new CircuitShort((Circuit) circuit) : circuit;
		// No duplicate IDs. A circuit owned again keeps its first position in the acquisition
		// order but gets the new summary.
		if (!library.circuitIDs.contains(circuitShort.ID)) {
			library.circuitIDs.add(circuitShort.ID);
		}
		libraryShorts.put(circuitShort.ID, circuitShort);
		save();
	}

	/** A freshly downloaded (or updated) circuit: owned, and saved with its progress. */
	public void circuitDownloaded(Circuit circuit) {
		// The circuit is saved first. If that save fails, it is still added to the library but
		// canRestoreCircuit() stays false.
		saveCircuit(circuit);
		circuitOwned(circuit);
	}

	/** The circuit's summary from the library, or an empty one with only its ID when it is not owned. */
	public synchronized CircuitShort loadCircuitShort(int circuitId) {
		loadIfNeeded();
		CircuitShort circuitShort = libraryShorts.get(circuitId);
		if (circuitShort == null) {
			// This placeholder is not added to the library.
			circuitShort = new CircuitShort();
			circuitShort.ID = circuitId;
		}
		return circuitShort;
	}

	public CircuitShort GetCircuitShort(int circuitId) {
		return loadCircuitShort(circuitId);
	}

	/** The owned circuits, the last acquired first. */
	public synchronized ArrayList<CircuitShort> getLibraryShortCircuitsReverse() {
		loadIfNeeded();
		ArrayList<CircuitShort> circuits = new ArrayList<CircuitShort>();
		// Example: IDs [3, 5, 8] in acquisition order give the summaries of 8, 5 and 3.
		for (int i = library.circuitIDs.size() - 1; i >= 0; i--) {
			circuits.add(libraryShorts.get(library.circuitIDs.get(i)));
		}
		return circuits;
	}

	public Circuit loadCircuit(int circuitId) {
		return loadCircuit(circuitId, null);
	}

	/**
	 * The saved circuit with the player's progress, or null when there is no saved copy or it
	 * cannot be read. The activity, when given, is the context whose storage is read.
	 */
	public Circuit loadCircuit(int circuitId, Activity activity) {
		// Not synchronized and does not touch the library. It only reads the circuit's files.
		File directory = circuitDirectory(circuitId, activity);
		File circuitFile = new File(directory, CIRCUIT_FILE);
		if (!circuitFile.exists()) return null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(circuitFile)));
			Circuit circuit = new Circuit();
			circuit.readObjectX(in);
			in.close();
			in = null;
			File progressFile = new File(directory, PROGRESS_FILE);
			// A missing progress file is not an error. The circuit is returned without restored
			// progress.
			if (progressFile.exists()) {
				in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(progressFile)));
				circuit.readControllers(in);
			}
			return circuit;
		}
		catch (Exception e) {
			JDPEventLogger.getInstance().addEvent("Circuit " + circuitId + " could not be restored: " + e);
			return null;
		}
		finally {
			if (in != null) try { in.close(); } catch (IOException e) {}
		}
	}

	/** Saves the circuit and its current progress, replacing any saved copy. */
	public void saveCircuit(Circuit circuit) {
		File directory = circuitDirectory(circuit.ID, null);
		// Creates circuit<ID> on the first save. saveCircuitProgress writes nothing until this
		// directory exists.
		directory.mkdirs();
		File circuitFile = new File(directory, CIRCUIT_FILE);
		File tmp = new File(directory, CIRCUIT_FILE + ".tmp");
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
			circuit.writeObjectX(out);
			out.close();
			out = null;
			circuitFile.delete();
			if (!tmp.renameTo(circuitFile)) throw new IOException("cannot rename " + tmp);
		}
		catch (IOException e) {
			JDPEventLogger.getInstance().addEvent("Circuit " + circuit.ID + " could not be saved: " + e);
			// On failure the progress is not written either.
			return;
		}
		finally {
			if (out != null) try { out.close(); } catch (IOException e) {}
		}
		// Progress is written only after circuit.dat has been written and renamed successfully.
		saveCircuitProgress(circuit);
	}

	/** Saves the player's progress in the circuit (its controllers). */
	public void saveCircuitProgress(Circuit circuit) {
		File directory = circuitDirectory(circuit.ID, null);
		// Progress is never written for a circuit with no saved directory.
		if (!directory.exists()) return;
		File progressFile = new File(directory, PROGRESS_FILE);
		File tmp = new File(directory, PROGRESS_FILE + ".tmp");
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
			circuit.writeControllers(out);
			out.close();
			out = null;
			progressFile.delete();
			if (!tmp.renameTo(progressFile)) throw new IOException("cannot rename " + tmp);
		}
		catch (IOException e) {
			JDPEventLogger.getInstance().addEvent("Progress of circuit " + circuit.ID + " could not be saved: " + e);
		}
		finally {
			if (out != null) try { out.close(); } catch (IOException e) {}
		}
	}

	/** Deletes the saved copy, the files and the download in progress of a circuit, and their MD5s. */
	private void deleteCircuitStorage(int circuitId) {
		Files.deleteDirectory(circuitDirectory(circuitId, null), true);
		// "tmp_circuit<ID>" holds a download in progress. It is deleted as well, so a later
		// download does not resume from it.
		Files.deleteDirectory(new File(filesDir(null), "tmp_circuit" + circuitId), true);
		FilesMD5Manager.getInstance().clearCircuitId(circuitId);
	}

	/** Removes the circuit from the library and from storage, files included. */
	public synchronized void deleteCircuit(int circuitId) {
		loadIfNeeded();
		// Integer.valueOf makes remove() drop the element with that value. remove(int) would
		// remove by index instead.
		library.circuitIDs.remove(Integer.valueOf(circuitId));
		libraryShorts.remove(circuitId);
		deleteCircuitStorage(circuitId);
		save();
	}

	/** Removes every circuit but one from the library and from storage, files included. */
	public synchronized void deleteAllCircuitsExcept(int circuitId) {
		loadIfNeeded();
		HashSet<Integer> ids = new HashSet<Integer>(library.circuitIDs);
		// Circuits saved or being downloaded without being in the library go too
		File[] entries = filesDir(null).listFiles();
		if (entries != null) {
			for (File entry : entries) {
				String name = entry.getName();
				// The prefix lengths are 11 for "tmp_circuit" and 7 for "circuit". Example:
				// "tmp_circuit42" and "circuit42" both give 42. "circuit.dat" gives ".dat", which
				// fails to parse and is skipped.
				String idText = name.startsWith("tmp_circuit") ? name.substring(11) : name.startsWith("circuit") ? name.substring(7) : null;
				if (idText == null || !entry.isDirectory()) continue;
				try {
					ids.add(Integer.parseInt(idText));
				}
				catch (NumberFormatException e) {
					// not a circuit directory
				}
			}
		}
		for (Integer id : ids) {
			// id is an Integer and circuitId an int, so the comparison unboxes and compares
			// values, not references.
			if (id != circuitId) {
				// remove(Integer) removes by value, not by index.
				library.circuitIDs.remove(id);
				libraryShorts.remove(id);
				deleteCircuitStorage(id);
			}
		}
		save();
	}

	public boolean isCircuitUpdateAlreadyShown(int circuitId) {
		// Kept in memory only, so each update is shown again after the process restarts.
		return updateShownCircuitIds.contains(circuitId);
	}

	public void circuitUpdateShown(int circuitId) {
		updateShownCircuitIds.add(circuitId);
	}

	/** -1 when none is set. */
	public int getDynamicStartingCircuitId() {
		// Kept in the "jdpsettings" preferences, so it survives restarts.
		return sharedPreferencesReadInt("dynamicStartingCircuitId", SETTINGS_FOLDER, -1);
	}

	public void setDynamicStartingCircuitId(int circuitId) {
		sharedPreferencesWriteInt(circuitId, "dynamicStartingCircuitId", SETTINGS_FOLDER);
	}

	public boolean getPlayerNeedCompleteRiddle() {
		return playerNeedCompleteRiddle;
	}

	public void setPlayerNeedCompleteRiddle() {
		playerNeedCompleteRiddle = true;
	}

	/********************************************************************************
	 *************************** Circuit files and skin *****************************
	 ********************************************************************************/

	public File getCircuitBaseDirectory(Circuit circuit) {
		return circuitDirectory(circuit.ID, null);
	}

	public File getFilesDirectory(Circuit circuit) {
		return new File(getCircuitBaseDirectory(circuit), "files");
	}

	public File getFilesDirectory(Circuit circuit, String name) {
		return new File(getFilesDirectory(circuit), name);
	}

	/** A picture of the circuit's files, or null when it is not there. */
	public Drawable getCircuitDrawable(CircuitShort circuit, String path) {
		if (path == null || path.length() == 0) return null;
		File file = new File(new File(circuitDirectory(circuit.ID, null), "files"), path);
		if (!file.exists()) return null;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) return null;
		return new BitmapDrawable(resources(), bitmap);
	}

	/** A text file of the circuit, or null when it is not there. */
	public String getCircuitTextFile(Circuit circuit, String path) {
		try {
			return Files.getStringFromFile(getFilesDirectory(circuit, path));
		}
		catch (Exception e) {
			return null;
		}
	}

	public String getAssetTextFile(String path) {
		return Files.getStringFromAsset(applicationContext, path);
	}

	/** The circuit's picture when it names one and has it, else the application's drawable. */
	private Drawable circuitOrDefaultDrawable(Circuit circuit, String path, String defaultName) {
		Drawable drawable = getCircuitDrawable(circuit, path);
		return drawable != null ? drawable : getDrawable(defaultName);
	}

	/**
	 * The address a web view loads the same picture from: the circuit's file through the
	 * application's content provider, else the application's drawable.
	 */
	private String circuitOrDefaultProviderUrl(Circuit circuit, String path, String defaultName) {
		if (path != null && path.length() > 0) {
			File file = getFilesDirectory(circuit, path);
			if (file.exists()) return "content://" + AppManager.PACKAGE_BASE + file.getPath();
		}
		// The default is always addressed as a .png drawable of the application.
		return "file:///android_res/drawable/" + defaultName + ".png";
	}

	public Drawable getButtonNormalImage(Circuit circuit) {
		return circuitOrDefaultDrawable(circuit, circuit.buttonNormalImage, "jdp_riddlebutton");
	}

	public Drawable getButtonPressedImage(Circuit circuit) {
		return circuitOrDefaultDrawable(circuit, circuit.buttonPressedImage, "jdp_riddlebuttonpressed");
	}

	public Drawable getButtonDisabledImage(Circuit circuit) {
		return circuitOrDefaultDrawable(circuit, circuit.buttonDisabledImage, "jdp_riddlebuttondisabled");
	}

	public String getButtonNormalImageProviderUrl(Circuit circuit) {
		return circuitOrDefaultProviderUrl(circuit, circuit.buttonNormalImage, "jdp_riddlebutton");
	}

	public String getButtonPressedImageProviderUrl(Circuit circuit) {
		return circuitOrDefaultProviderUrl(circuit, circuit.buttonPressedImage, "jdp_riddlebuttonpressed");
	}

	public String getButtonDisabledImageProviderUrl(Circuit circuit) {
		return circuitOrDefaultProviderUrl(circuit, circuit.buttonDisabledImage, "jdp_riddlebuttondisabled");
	}

	/** Background of the riddle screens; null (none) when the circuit gives none. */
	public Drawable getBackgroundScreen0(Circuit circuit) {
		return getCircuitDrawable(circuit, circuit.backgroundImageQuestion);
	}

	/** Background of the answer screens; null (none) when the circuit gives none. */
	public Drawable getBackgroundScreen1(Circuit circuit) {
		return getCircuitDrawable(circuit, circuit.backgroundImageAnswer);
	}

	/** Null when the circuit gives no riddle background. */
	public String getBackgroundScreen0ProviderUrl(Circuit circuit) {
		// Requires backgroundImageQuestion to be non-null. An empty string means no background.
		if (circuit.backgroundImageQuestion.length() == 0) return null;
		File file = getFilesDirectory(circuit, circuit.backgroundImageQuestion);
		return file.exists() ? "content://" + AppManager.PACKAGE_BASE + file.getPath() : null;
	}

	/** Background of a row of the riddle list. */
	public Drawable getBackgroundRow(Circuit circuit) {
		return circuitOrDefaultDrawable(circuit, circuit.backgroundImageRow, "jdp_defaultbackgroundrow");
	}

	/**
	 * The head of the riddle pages: viewport (zoomable or not), the application's fonts, the styles
	 * and scripts of the HTML buttons (class activebutton, pressedbutton while touched,
	 * disabledbutton; a released button runs the script in its lang attribute), then the
	 * circuit's style sheets.
	 */
	public String getHtmlHead(Circuit circuit, boolean zoomable, ArrayList<File> cssFiles) {
		StringBuilder head = new StringBuilder();
		head.append("<head><meta charset=\"utf-8\"/>");
		head.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0");
		if (!zoomable) head.append(", maximum-scale=1.0, user-scalable=no");
		head.append("\"/>");
		head.append("<style type=\"text/css\">");
		// The @font-face rules come first, so the body font-family below can name one of these
		// fonts.
		head.append(getCustomWebviewEmbeddedFontsStyle());
		String fontFamily = AppManager.getInstance().getDefaultFontFamilyWebView();
		if (fontFamily != null && fontFamily.length() > 0) {
			head.append("body{font-family:'").append(fontFamily).append("';}");
		}
		head.append(".activebutton,.pressedbutton,.disabledbutton{display:inline-block;padding:0.6em 1.6em;")
			.append("background-size:100% 100%;background-repeat:no-repeat;}");
		head.append(".activebutton{background-image:url('").append(getButtonNormalImageProviderUrl(circuit)).append("');}");
		head.append(".pressedbutton{background-image:url('").append(getButtonPressedImageProviderUrl(circuit)).append("');}");
		head.append(".disabledbutton{background-image:url('").append(getButtonDisabledImageProviderUrl(circuit)).append("');}");
		head.append("</style>");
		// The circuit's style sheets come after the built-in style. At equal specificity their
		// rules win over the button styles.
		if (cssFiles != null) {
			for (File css : cssFiles) {
				head.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"content://")
					.append(AppManager.PACKAGE_BASE).append(css.getPath()).append("\"/>");
			}
		}
		// released() runs the lang script only for a button still pressed. A touch ended by
		// cancel() restores the active look and runs nothing, and a disabled button never becomes
		// pressed.
		head.append("<script type=\"text/javascript\">")
			.append("function pressed(e){if(e.className=='activebutton'){e.className='pressedbutton';}}")
			.append("function cancel(e){if(e.className=='pressedbutton'){e.className='activebutton';}}")
			.append("function released(e){if(e.className=='pressedbutton'){e.className='activebutton';eval(e.lang);}}")
			.append("</script>");
		head.append("</head>");
		return head.toString();
	}

	/** The application's style of the embedded multiple-choice widget. */
	public String getHtmlEmbeddedQcmStyle() {
		return getString("jdp_EmbeddedQcmStyle");
	}

	/** @font-face rules for the application's web view fonts, read from the assets. */
	public String getCustomWebviewEmbeddedFontsStyle() {
		HashMap<String, String> fonts = AppManager.getInstance().getCustomWebViewFonts();
		if (fonts == null) return "";
		StringBuilder style = new StringBuilder();
		for (Map.Entry<String, String> font : fonts.entrySet()) {
			style.append("@font-face{font-family:'").append(font.getKey())
				.append("';src:url('file:///android_asset/").append(font.getValue()).append("');}");
		}
		return style.toString();
	}

	/********************************************************************************
	 *************************** Shared preferences *********************************
	 ********************************************************************************/

	private SharedPreferences preferences(String folder) {
		// Each folder is a separate preferences file, private to the application.
		return applicationContext.getSharedPreferences(folder, Context.MODE_PRIVATE);
	}

	/** Null when the key is absent. */
	public String sharedPreferencesReadString(String key, String folder) {
		return preferences(folder).getString(key, null);
	}

	public void sharedPreferencesWriteString(String value, String key, String folder) {
		// commit() writes synchronously. Its success result is ignored here and in the writers
		// below.
		preferences(folder).edit().putString(key, value).commit();
	}

	public int sharedPreferencesReadInt(String key, String folder, int defaultValue) {
		return preferences(folder).getInt(key, defaultValue);
	}

	public void sharedPreferencesWriteInt(int value, String key, String folder) {
		preferences(folder).edit().putInt(key, value).commit();
	}

	public void sharedPreferencesRemoveKey(String key, String folder) {
		preferences(folder).edit().remove(key).commit();
	}

	public void sharedPreferencesClearFolder(String folder) {
		preferences(folder).edit().clear().commit();
	}
}
