package com.oblavan.base;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;

import com.oblavan.base.components.imagezoom.LocationImageView;
import com.oblavan.base.components.imagezoom.OfflineMapGallery;
import com.oblavan.base.components.imagezoom.OfflineMapView;
import com.oblavan.base.components.riddles.RiddleView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppDriver;
import host.ServerFixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline maps (map object type 14) of the sample circuit 5002, which starts on them: a town plan whose point
 * opens the south quarter's plan, which holds three riddle links, two of them at one place.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapJobsTest
{
	/**
	 * One server serves every test of the class.
	 */
	static ServerFixture server;
	AppDriver driver = new AppDriver();
	EngineActivity engine;
	OfflineMapGallery gallery;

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
		// Option overrides made by a test are cleared after it, so they do not leak into the next.
		ParamsManager.getInstance()._cachedParams.clear();
	}

	@Test
	public void plansShowTheirPointsAndThePlayerWhereTheyAreAndAPointOpensItsRiddle()
	{
		shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		openGame();
		// The game opens on plan 0, the town plan.
		assertEquals(0, gallery.getCurrentIndex());
		// the town plan only shows the way to the other plan
		ArrayList<LocationImageView> points = points();
		assertEquals(1, points.size());
		assertPlaced(points.get(0), "To the south quarter", 0.5, 0.25);
		// Touching a point lists its links; tapping a title follows that link to plan 1.
		driver.touch(points.get(0));
		driver.tapText("To the south quarter");
		assertEquals(1, gallery.getCurrentIndex());

		points = points();
		assertEquals(2, points.size());
		LocationImageView well = points.get(0);
		assertPlaced(well, "Well", 0.2, 0.8);
		// Mill and gate share one place and are regrouped into one point; "(+1)" counts the other
		// link.
		assertPlaced(points.get(1), "Mill (+1)", 0.7, 0.3);
		int[] wellXY = centre(well);
		int[] millXY = centre(points.get(1));
		// Positions count from the bottom, so the well at 0.8 is drawn higher on the screen than
		// the mill at 0.3.
		assertTrue(wellXY[0] < millXY[0] && wellXY[1] < millXY[1]);

		// the player at the well: centred on the well's pin point (its bottom centre)
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(45.7580);
		location.setLongitude(4.8320);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) driver.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		driver.idle(300);
		LocationImageView player = player();
		assertEquals(View.VISIBLE, player.getVisibility());
		// A one-pixel tolerance allows for rounding of the view sizes.
		assertEquals(wellXY[0], centre(player)[0], 1);
		// The marker's pin point is its bottom centre, so the player's centre sits half the well's
		// height below the well's centre.
		assertEquals(wellXY[1] + well.getHeight() / 2, centre(player)[1], 1);

		driver.touch(well);
		assertTrue(driver.waitForText("The well", 1000) != null);
		driver.tapText("Well");
		assertEquals("The well", shownRiddle());
	}

	@Test
	public void theMapsListAndTheWayBackChangeThePlanAndAPlaceListsItsPoints()
	{
		openGame();
		driver.tap(SearchMapJobsTest.tagged(engine.getWindow().getDecorView(), "mapslist"));
		driver.tapText("South quarter");
		assertEquals(1, gallery.getCurrentIndex());

		// the way back to the town plan shows on the plans the town plan leads to
		View back = backToMainMap();
		assertEquals(View.VISIBLE, back.getVisibility());
		driver.tap(back);
		assertEquals(0, gallery.getCurrentIndex());
		// INVISIBLE keeps the button's space in the layout; on the town plan itself there is no
		// way back to show.
		assertEquals(View.INVISIBLE, back.getVisibility());

		driver.tap(SearchMapJobsTest.tagged(engine.getWindow().getDecorView(), "mapslist"));
		driver.tapText("South quarter");
		driver.idle(1000);
		// The second point is the regrouped one, whose list offers both Mill and Gate.
		driver.touch(points().get(1));
		assertTrue(driver.waitForText("Mill", 1000) != null);
		driver.tapText("Gate");
		assertEquals("The gate", shownRiddle());
	}

	@Test
	public void withoutRegroupingEachPointShowsAndClusteringHidesTheCoveredOne()
	{
		// With regrouping off, mill and gate are two points at the same place.
		ParamsManager.getInstance()._cachedParams.put("OFFLINE_MAPS_REGROUP_ANNOTATIONS_SAME_COORDINATE", false);
		openGame();
		gallery.showMap(1);
		driver.idle(500);
		ArrayList<LocationImageView> points = points();
		assertEquals(3, points.size());
		assertPlaced(points.get(1), "Mill", 0.7, 0.3);
		assertPlaced(points.get(2), "Gate", 0.7, 0.3);

		ParamsManager.getInstance()._cachedParams.put("OFFLINE_MAPS_CLUSTERING", true);
		// Showing another plan and coming back rebuilds the points under the new option.
		gallery.showMap(0);
		gallery.showMap(1);
		driver.idle(500);
		points = points();
		assertEquals(2, points.size());
		assertEquals("Well", points.get(0).annotation.title);
		assertEquals("Gate", points.get(1).annotation.title);
	}

	@Test
	public void eachPointerOfTheBagFramesItsPoint()
	{
		openGame();
		// the way to the south quarter lies right of the well, left of the mill
		String[] titles = {"The well", "The mill"};
		// The expected sign of the first point's horizontal offset from the plan's centre after
		// framing.
		int[] sides = {1, -1};
		for (int i = 0; i < 2; i++)
		{
			driver.tapText("Bag");
			driver.idle(500);
			driver.tap(GameMapJobsTest.pointer(driver, titles[i]));
			driver.idle(1500);
			assertEquals(titles[i], sides[i], Integer.signum(centre(points().get(0))[0] - centre(shownPlan())[0]));
			// Back leaves the map before the next pointer is tried.
			engine.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			driver.idle(500);
		}
	}

	/** The sample circuit's game, which opens on its plans. */
	void openGame()
	{
		engine = GameMapJobsTest.download(driver, "#plans", "The Old Town Plans");
		driver.idle(500);
		// The game opens on its plans, so the map fragment is an OfflineMapFragment.
		gallery = ((OfflineMapFragment) engine.getMapFragment()).gallery;
	}

	OfflineMapView shownPlan()
	{
		return GameMapJobsTest.find(gallery, OfflineMapView.class);
	}

	/** The points shown on the current plan, in the order of their objects. */
	ArrayList<LocationImageView> points()
	{
		ArrayList<LocationImageView> points = new ArrayList<LocationImageView>();
		OfflineMapView plan = shownPlan();
		// Only visible children with an annotation count; the player's marker has none.
		for (int i = 0; i < plan.getChildCount(); i++)
			if (plan.getChildAt(i) instanceof LocationImageView && ((LocationImageView) plan.getChildAt(i)).annotation != null
					&& plan.getChildAt(i).getVisibility() == View.VISIBLE)
				points.add((LocationImageView) plan.getChildAt(i));
		return points;
	}

	LocationImageView player()
	{
		OfflineMapView plan = shownPlan();
		for (int i = 0; i < plan.getChildCount(); i++)
			if (plan.getChildAt(i) instanceof LocationImageView && ((LocationImageView) plan.getChildAt(i)).annotation == null)
				return (LocationImageView) plan.getChildAt(i);
		throw new AssertionError("no player marker");
	}

	View backToMainMap()
	{
		for (int i = 0; i < gallery.getChildCount(); i++)
			if (gallery.getChildAt(i) instanceof android.widget.ImageButton)
				return gallery.getChildAt(i);
		throw new AssertionError("no way back to the main map");
	}

	/** Its title, and where it is on the plan: fractions of the width from the left and of the height from the bottom. */
	static void assertPlaced(LocationImageView point, String title, double x, double y)
	{
		assertEquals(title, point.annotation.title);
		assertEquals(x, point.position.x, 1e-4);
		assertEquals(y, point.position.y, 1e-4);
	}

	static int[] centre(View view)
	{
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// The centre is in window coordinates, so views on the same plan can be compared.
		return new int[] {xy[0] + view.getWidth() / 2, xy[1] + view.getHeight() / 2};
	}

	String shownRiddle()
	{
		// with the bag never opened, the point's object opens in its own screen, which opens the riddle and closes
		driver.waitForNext(1000);
		driver.follow();
		// The object's screen closes itself after opening the riddle, so the driver is pointed
		// back at the engine.
		driver.current = engine;
		driver.idle(1000);
		RiddleView view = GameMapJobsTest.find(engine.getWindow().getDecorView(), RiddleView.class);
		assertTrue("no riddle on screen:\n" + driver.texts(), view != null);
		return view.getRiddle().title;
	}
}
