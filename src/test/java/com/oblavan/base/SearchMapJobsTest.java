/*
 * Robolectric tests of the portal's map of circuits, with AppManager's options set for the
 * jeudepiste application through driver.start. The options are read when the test object is made
 * and restored after each test. openMap reaches the map by tapping the tagged nav bar button,
 * takes the Mapv2SearchActivity from the portal's local activity manager and gets the GoogleMap
 * from its fragment; markerOf then looks up circuits in that activity's markerData. One test stops
 * the shared server and starts a new one before it ends, so the class teardown stops a running
 * server.
 */
package com.oblavan.base;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.oblavan.base.data.CircuitShort;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppDriver;
import host.ServerFixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The portal's map of circuits (Mapv2SearchActivity), as an app built with AppManager.SHOW_SEARCH_MAP has it (the
 * treasure-hunt build, APPLICATION_JEUDEPISTE): the search screen's nav bar opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMapJobsTest
{
	static ServerFixture server;
	AppDriver driver = new AppDriver();
	Mapv2SearchActivity searchMap;
	/**
	 * Set by the getMapAsync callback in openMap; the idle after that call lets the callback run.
	 */
	GoogleMap map;
	/** The options the application id sets (setOptions) are set back after the test, as the next build has its own. */
	final java.util.Map<java.lang.reflect.Field, Object> options = AppDriver.options(AppManager.class);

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

	@After
	public void defaultOptions()
	{
		AppDriver.restore(options);
	}

	@Test
	public void aMarkerAtEachPlaceListsItsCircuits()
	{
		openMap();
		assertNotNull(markerOf("The Harbour Mystery"));
		// Circuits at the same place share one marker, so both titles give the same reference.
		Marker town = markerOf("The Old Town Walk");
		assertTrue(town == markerOf("The Old Town Plans"));
		assertEquals(45.7640, town.getPosition().latitude, 1e-9);
		assertEquals(4.8357, town.getPosition().longitude, 1e-9);
		// the camera frames every place
		LatLngBounds.Builder places = new LatLngBounds.Builder();
		for (Marker marker : searchMap.markerData.keySet())
			places.include(marker.getPosition());
		// The camera's target must be the centre of the bounds of all marker positions, to within
		// 1e-9 degrees.
		assertEquals(places.build().getCenter().latitude, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(places.build().getCenter().longitude, map.getCameraPosition().target.longitude, 1e-9);

		// tapMarker returns the info window; a marker holding several circuits shows "Several
		// games here" as its title.
		View info = map.tapMarker(town);
		assertEquals("Several games here", GameMapJobsTest.text(info, "jdp_mapannotationtitle"));
		map.tapInfoWindow(town);
		driver.idle(1000);
		// Tapping the window lists only that place's circuits.
		assertTrue(driver.findText("The Old Town Walk") != null && driver.findText("The Old Town Plans") != null);
		assertNull(driver.findText("The Harbour Mystery"));
	}

	@Test
	public void aCircuitAloneOpensItsPageAndACircuitWithoutAPlaceHasNoMarker() throws Exception
	{
		// A copy of circuit 1002 with id 5099, title "Nowhere" and coordinates 0, 0, deleted in
		// finally so no later test finds it.
		File nowhere = new File(server.dataDir, "circuits/5099.xml");
		Files.write(nowhere.toPath(), new String(Files.readAllBytes(new File(server.dataDir, "circuits/1002.xml").toPath()), "UTF-8")
				.replace("id=\"1002\"", "id=\"5099\"").replace("latitude=\"48.8584\" longitude=\"2.2945\"", "latitude=\"0\" longitude=\"0\"")
				.replace("The Clock Tower", "Nowhere").getBytes("UTF-8"));
		try
		{
			openMap();
			// A place at 0, 0 gets no marker.
			assertNull(markerOf("Nowhere"));
		}
		finally
		{
			nowhere.delete();
		}
		Marker harbour = markerOf("The Harbour Mystery");
		// A marker holding one circuit shows that circuit's own title and description, and its
		// window opens the circuit's page.
		assertEquals(1, searchMap.getMarkerData(harbour).size());
		View info = map.tapMarker(harbour);
		assertEquals("The Harbour Mystery", GameMapJobsTest.text(info, "jdp_mapannotationtitle"));
		assertTrue(GameMapJobsTest.text(info, "jdp_mapannotationdesc").startsWith("An old captain hid his chest"));
		map.tapInfoWindow(harbour);
		assertNotNull(driver.waitForText("Download", 2000));
		assertNotNull(driver.findText("The Harbour Mystery"));
	}

	@Test
	public void withoutTheServerTheMapSaysSoAndShowsNoMarker() throws Exception
	{
		driver.start(AppManager.APPLICATION_JEUDEPISTE);
		driver.waitForText("The Harbour Mystery", 5000);
		// The server is stopped once the catalogue is shown, so only the map's own request fails.
		server.stop();
		try
		{
			int toasts = ShadowToast.shownToastCount();
			driver.tap(tagged(driver.current.getWindow().getDecorView(), "circuitsmapbutton"));
			driver.idle(3000);
			searchMap = (Mapv2SearchActivity) ((PortalActivity) driver.current).getLocalActivityManager().getActivity(PortalActivity.SEARCHMAPTAB);
			assertEquals(0, searchMap.markerData.size());
			// Exactly one more toast tells the player, and no marker is made.
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
		}
		finally
		{
			// Reassigns the static field, so stopServer later stops this new server.
			server = new ServerFixture();
		}
	}

	/** From the start, the search screen's nav bar button to the map of circuits. */
	void openMap()
	{
		driver.start(AppManager.APPLICATION_JEUDEPISTE);
		driver.waitForText("The Harbour Mystery", 5000);
		driver.tap(tagged(driver.current.getWindow().getDecorView(), "circuitsmapbutton"));
		driver.idle(2000);
		searchMap = (Mapv2SearchActivity) ((PortalActivity) driver.current).getLocalActivityManager().getActivity(PortalActivity.SEARCHMAPTAB);
		((MapFragment) searchMap.getFragmentManager().findFragmentById(Settings.getResourceId("jdp_mapfragmentv2"))).getMapAsync(m -> map = m);
		driver.idle(100);
	}

	/** The marker whose place holds that circuit; null when none does. */
	Marker markerOf(String title)
	{
		// Returns the first marker, in keySet order, whose circuit list holds that title.
		for (Marker marker : searchMap.markerData.keySet())
			for (CircuitShort circuit : searchMap.getMarkerData(marker))
				if (circuit.title.equals(title))
					return marker;
		return null;
	}

	/**
	 * Depth-first search from root, checking each view before its children in order; returns the
	 * first view whose tag equals the given one, or null. The given tag cannot be null, as equals
	 * is called on it.
	 */
	static View tagged(View root, Object tag)
	{
		if (tag.equals(root.getTag()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				View found = tagged(((ViewGroup) root).getChildAt(i), tag);
				if (found != null)
					return found;
			}
		return null;
	}
}
