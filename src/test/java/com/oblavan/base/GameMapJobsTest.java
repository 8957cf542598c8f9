/*
 * Robolectric tests of the game map of circuit 5001, reached from the portal through a tag search,
 * a download and the Bag tab. Each test reaches the game through download, which first resets
 * PlayingManager's launch state. showMap then fetches the GoogleMap of the engine's map fragment,
 * so that markers, info windows and the camera can be checked. Location permission is granted or
 * withheld on the shadow application, and fixes are simulated on the shadow LocationManager. One
 * ServerFixture is shared by all tests of the class.
 */
package com.oblavan.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.oblavan.base.components.objects.BagObjectRowView;
import com.oblavan.base.components.riddles.RiddleView;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.system.PermissionsManager;
import com.oblavan.furetutils.components.ImageAndLegendView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import host.AppDriver;
import host.ServerFixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game map (map object type 7) of the sample circuit 5001, on the Google Maps stand-in, reached from the
 * portal: search, download, then the bag.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMapJobsTest
{
	static ServerFixture server;
	/**
	 * JUnit 4 makes a new instance for each test, so each test gets its own driver.
	 */
	AppDriver driver = new AppDriver();
	EngineActivity engine;
	/**
	 * Set in the getMapAsync callback inside showMap, and null until that callback has run.
	 */
	GoogleMap map;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new ServerFixture();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	@Test
	public void mapShowsTheCircuitPointsAndThePlayerAndAPointOpensItsRiddle()
	{
		// Permission is granted before the game opens, so the map can use location as soon as it
		// is shown.
		grantLocation();
		openGame();
		driver.tapText("Town map");
		GameMapFragment fragment = showMap();
		// Points other than a highlighted one are placed later, as the second test shows, so the
		// test waits before reading the markers.
		driver.idle(2000);

		// Titles are collected into a set, so marker order does not matter. Each marker must sit
		// exactly at its data's LatLng.
		Set<String> titles = new HashSet<String>();
		for (Marker marker : fragment.markerData.keySet())
		{
			titles.add(fragment.getData(marker).title);
			assertAt(fragment.getData(marker).getLatLng(), marker.getPosition());
		}
		assertEquals(new HashSet<String>(Arrays.asList("Fountain", "Bridge", "Chapel")), titles);

		// With permission granted, a simulated fix moves the player's locationMarker to that fix.
		shadowOf(locationManager()).simulateLocation(at(45.7641, 4.8351));
		driver.idle(100);
		assertAt(new LatLng(45.7641, 4.8351), fragment.locationMarker.getPosition());

		// tapMarker returns the info window view, whose title and description fields are filled
		// from the point's data.
		View info = map.tapMarker(marker(fragment, "Fountain"));
		assertEquals("Fountain", text(info, "jdp_mapannotationtitle"));
		assertEquals("The fountain", text(info, "jdp_mapannotationdesc"));
		// Tapping the info window opens the point's riddle once the engine has idled.
		map.tapInfoWindow(marker(fragment, "Fountain"));
		driver.idle(1500);
		assertEquals("The fountain", shownRiddle().title);
	}

	@Test
	public void aPointShownFromTheBagComesFirstAndTheCameraFramesIt()
	{
		grantLocation();
		openGame();
		// Tapping a bag row's map pointer opens the map with that point highlighted.
		driver.tap(pointer(driver, "The bridge"));
		GameMapFragment fragment = showMap();

		// only the highlighted point is placed at once; the others come with the intro
		assertEquals(1, fragment.markerData.size());
		// The single marker placed at once is the highlighted Bridge.
		assertEquals("Bridge", fragment.markerData.values().iterator().next().title);
		// The highlighted bounds are centred on the bridge at 45.7610, 4.8400, and the camera
		// target must match that centre.
		LatLng framed = PlayingManager.getInstance().playedCircuit.controller.getHighlightedAnnoationsOrAllBounds(1.0d / 40.0d, false).getCenter();
		assertAt(new LatLng(45.7610, 4.8400), framed);
		assertAt(framed, map.getCameraPosition().target);
		// After 2000 ms all three points are on the map.
		driver.idle(2000);
		assertEquals(3, fragment.markerData.size());

		// Back leaves the map and its highlight
		engine.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After Back, mapIsShown_id is 0 instead of the 500 that showMap expects, and no point
		// stays highlighted.
		driver.idle(500);
		assertEquals(0, engine.mapIsShown_id);
		assertFalse(PlayingManager.getInstance().playedCircuit.controller.hasHighlitedAnnoations());

		// the next pointer frames its own point
		driver.tap(pointer(driver, "The fountain"));
		// The camera now targets the fountain at 45.7670, 4.8320, so the bridge's framing does not
		// carry over.
		showMap();
		assertAt(new LatLng(45.7670, 4.8320), map.getCameraPosition().target);
	}

	/** The map pointer of the bag row showing title. */
	static View pointer(AppDriver driver, String title)
	{
		// Climbs from the title's view to its BagObjectRowView. The loop assumes such an ancestor
		// exists, and the pointer is the first visible ImageAndLegendView in that row.
		View row = driver.findText(title);
		while (!(row instanceof BagObjectRowView))
			row = (View) row.getParent();
		return find(row, ImageAndLegendView.class);
	}

	@Test
	public void withoutLocationTheMapWaitsForThePermissionAndThePlayerMarkerOpensNothing()
	{
		// No grantLocation here, so the map starts without location permission.
		openGame();
		driver.tapText("Town map");
		GameMapFragment fragment = showMap();
		// Without permission the fix is ignored and no player marker exists.
		shadowOf(locationManager()).simulateLocation(at(45.7641, 4.8351));
		driver.idle(100);
		assertNull(fragment.locationMarker);

		// the player allows it in the request the map made: the last fix shows and my position goes there
		assertEquals(PermissionsManager.GAME_MAP_LOCATION_PERMISSION_CODE, ((ShadowActivity) Shadow.extract(engine)).getLastRequestedPermission().requestCode);
		// The last known fix is set before the grant, so that granting shows it.
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(45.7700, 4.8300));
		grantLocation();
		// The test delivers the permission result itself, with the request code the map asked
		// with.
		engine.onRequestPermissionsResult(PermissionsManager.GAME_MAP_LOCATION_PERMISSION_CODE,
				new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
		driver.idle(100);
		assertAt(new LatLng(45.7700, 4.8300), fragment.locationMarker.getPosition());
		// The my-position button moves the camera to the player's fix.
		driver.tap(find(engine.getWindow().getDecorView(), View.class, "jdp_mypositionbutton"));
		assertAt(new LatLng(45.7700, 4.8300), map.getCameraPosition().target);

		// the player's own marker has no info and opens nothing
		assertNull(map.tapMarker(fragment.locationMarker));
		map.tapInfoWindow(fragment.locationMarker);
		driver.idle(500);
		// The map is still shown (500) and no RiddleView has opened.
		assertEquals(500, engine.mapIsShown_id);
		assertNull(find(engine.getWindow().getDecorView(), RiddleView.class));
	}

	/** The sample circuit's game, then its Bag tab. */
	void openGame()
	{
		engine = download(driver, "#walk", "The Old Town Walk");
		driver.tapText("Bag");
	}

	/** From the start: the portal's search for tag, the page of the circuit titled so, Download; the game it starts. */
	static EngineActivity download(AppDriver driver, String tag, String title)
	{
		// as in a new process: no game launching from an earlier test
		PlayingManager.getInstance().gameLaunched();
		// driver.start begins from the app's launch screen.
		driver.start();
		driver.waitForText("The Harbour Mystery", 20000);	// the catalogue has come, so it will not overwrite the search
		// The first visible EditText of the portal is its search field, and IME_ACTION_SEARCH
		// submits the tag.
		EditText query = find(driver.current.getWindow().getDecorView(), EditText.class);
		query.setText(tag);
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		driver.tapText(title);
		driver.tapText("Download");
		// Download starts a new activity within 60 s, and follow moves the driver onto it. The
		// engine is then read from PlayingManager.
		assertTrue(driver.waitForNext(60000) != null);
		driver.follow();
		return PlayingManager.getInstance().engineActivity;
	}

	GameMapFragment showMap()
	{
		// Precondition: the engine reports 500 while the game map is shown.
		assertEquals(500, engine.mapIsShown_id);
		MapFragment mapFragment = (MapFragment) engine.gameMapFragment.getChildFragmentManager().findFragmentById(Settings.getResourceId("jdp_mapfragmentv2"));
		// The callback stores the map; the idle lets it run before the fragment is returned.
		mapFragment.getMapAsync(m -> map = m);
		driver.idle(100);
		return engine.gameMapFragment;
	}

	void grantLocation()
	{
		shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	LocationManager locationManager()
	{
		return (LocationManager) driver.app.getSystemService(Context.LOCATION_SERVICE);
	}

	static Location at(double latitude, double longitude)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	static Marker marker(GameMapFragment fragment, String title)
	{
		// Linear search by title that returns the first match and fails the test with the missing
		// title.
		for (Marker marker : fragment.markerData.keySet())
			if (fragment.getData(marker).title.equals(title))
				return marker;
		throw new AssertionError("no marker " + title);
	}

	static void assertAt(LatLng expected, LatLng actual)
	{
		// Coordinates must agree within 1e-9 degrees.
		assertEquals(expected.latitude, actual.latitude, 1e-9);
		assertEquals(expected.longitude, actual.longitude, 1e-9);
	}

	/** The riddle on screen. */
	CircuitRiddle shownRiddle()
	{
		RiddleView view = find(engine.getWindow().getDecorView(), RiddleView.class);
		// On failure, the message lists every text on screen.
		assertTrue("no riddle on screen:\n" + driver.texts(), view != null);
		return view.getRiddle();
	}

	static String text(View root, String id)
	{
		// The id name is resolved through Settings.getResourceId before the lookup.
		return ((TextView) root.findViewById(Settings.getResourceId(id))).getText().toString();
	}

	static <T extends View> T find(View root, Class<T> type)
	{
		return find(root, type, null);
	}

	/** The first visible view of that type (and id name), depth first. */
	static <T extends View> T find(View root, Class<T> type, String id)
	{
		// A non-VISIBLE view prunes its whole subtree, so nothing inside a GONE or INVISIBLE view
		// is found.
		if (root.getVisibility() != View.VISIBLE)
			return null;
		// A null id matches a view of the type whatever its id.
		if (type.isInstance(root) && (id == null || root.getId() == Settings.getResourceId(id)))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				// Depth first, children in index order; the first match found is returned.
				T found = find(((ViewGroup) root).getChildAt(i), type, id);
				if (found != null)
					return found;
			}
		return null;
	}
}
