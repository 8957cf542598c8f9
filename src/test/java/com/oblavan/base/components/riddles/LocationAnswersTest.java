/*
 * Plays circuit 4001 from the app's start through a RiddlePlay and checks three kinds of location
 * answer: reaching a place, following a compass to one, and searching zones that unlock riddles.
 * at feeds a fix through Robolectric's shadow LocationManager, then lets the screens run. A
 * refusal is played by denying the permission on the application shadow before the tap, then
 * answering the screen's request with refuse.
 */
package com.oblavan.base.components.riddles;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.oblavan.base.BaseApplication;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.gamelogic.CircuitRiddleController;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import host.ServerFixture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location answers of circuit 4001, from the app's start: a place to reach, a place to find with the
 * compass, zones that unlock riddles. Positions come through Android's LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationAnswersTest.GpsDevice.class)
public class LocationAnswersTest
{
	/** The app on a device with location hardware. */
	public static class GpsDevice extends BaseApplication
	{
		@Override
		public void onCreate()
		{
			// The feature is set before super.onCreate, so it is already in place when
			// BaseApplication's own start-up code runs.
			shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
			super.onCreate();
		}
	}

	static ServerFixture server;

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

	RiddlePlay game = new RiddlePlay();

	@After
	public void closeApp()
	{
		game.close();
	}

	RiddlePlay play()
	{
		// Granted before play so the location screens find fine location allowed; the tests that
		// check a refusal deny it again afterwards.
		shadowOf(game.driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		return game.play(4001, "Finding Places");
	}

	/** The device gets a fix there, now (it is also its last known position). */
	void at(double latitude, double longitude)
	{
		// The fix carries a 5 m accuracy and both a wall-clock and an elapsed-realtime stamp of
		// now, so it reads as current on either clock.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		ShadowLocationManager lm = shadowOf((LocationManager) game.driver.app.getSystemService(Context.LOCATION_SERVICE));
		// The provider is enabled first; the last known position serves a check that reads it at
		// once, and simulateLocation reaches the listeners already registered.
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		lm.simulateLocation(l);
		// the screens ask for a fix every 2 s at most
		game.driver.idle(2100);
	}

	void refuse()
	{
		// Fine and coarse are both denied, and the screen's last permission request is answered
		// with PERMISSION_DENIED for each.
		game.refuse(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@Test
	public void placeReachedAfterAWrongPlace() throws Exception
	{
		play().open("The old well").tapAnswer("I am there");
		// no fix within the quick check's second: the check screen opens
		game.follow();
		assertTrue(game.driver.current instanceof AnswerLocationActivity);
		// This fix lies 0.0134 degrees of latitude north of the one that succeeds below, about 1.5
		// km, so it is graded wrong and costs one attempt.
		at(48.8700, 2.3522);
		assertNotNull(game.driver.findText("This is not the well."));
		assertNotNull(game.driver.findText("Attempts left: 1"));
		// The fix next to the place is set first; Retry then checks again against it.
		at(48.8566, 2.3523);
		game.driver.tapText("Retry");
		CircuitRiddle well = game.riddle(1);
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, well.controller.solved);
		assertEquals(10, game.points(well));
		assertEquals(1, well.answers.get(0).controller.attempts);
		assertNotNull(game.driver.findText("You are at the old well!"));
		assertNotNull("the bucket is in the bag", well.circuit.controller.getObjectWithId(401));
		assertTrue(game.driver.current.isFinishing());
	}

	@Test
	public void placeRefusedThenFoundAtOnce() throws Exception
	{
		play().open("The old well");
		CircuitRiddle well = game.riddle(1);
		// location refused: the player is told, the answer stays open
		shadowOf(game.driver.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		game.tapAnswer("I am there");
		refuse();
		assertNotNull(game.driver.findText("Location access was refused"));
		game.driver.tapText("OK");
		// The refusal cost nothing: the answer is still open, with no attempt counted.
		assertTrue(well.answers.get(0).controller.isOpened());
		assertEquals(0, well.answers.get(0).controller.attempts);

		// the device already knows it is there: the quick check answers without a screen
		shadowOf(game.driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The fix is set before the tap, so the last known position is already there when the
		// quick check reads it.
		at(48.8566, 2.3522);
		game.tapAnswer("I am there");
		// No screen starts within 1.5 s: the answer is graded from the last known position alone.
		assertNull(game.driver.waitForNext(1500));
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, well.controller.solved);
		assertNotNull(well.circuit.controller.getObjectWithId(401));
	}

	@Test
	public void compassLeadsToThePlace() throws Exception
	{
		play().open("The compass rose");
		// location refused: the screen closes
		shadowOf(game.driver.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The tap starts the compass screen; follow makes it current, so refuse answers that
		// screen's request.
		game.tapAnswer("Follow the needle").follow();
		refuse();
		assertTrue(game.driver.current.isFinishing());
		shadowOf(game.driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		game.tapAnswer("Follow the needle").follow();
		assertTrue(game.driver.current instanceof AnswerLocationCompassActivity);
		at(48.8500, 2.3500);
		CircuitRiddle rose = game.riddle(2);
		// The first fix is away from the goal: nothing is solved, but the screen shows the
		// distance in metres.
		assertEquals(CircuitRiddleController.SOLVED_NO, rose.controller.solved);
		assertNotNull("the distance to the goal", game.driver.findText("m"));
		at(48.8601, 2.3600);
		// A fix close enough to the goal solves the riddle with no tap, for 15 points and object
		// 402.
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, rose.controller.solved);
		assertEquals(15, game.points(rose));
		assertNotNull(rose.circuit.controller.getObjectWithId(402));
		assertTrue(game.driver.current.isFinishing());
	}

	@Test
	public void zoneFoundUnlocksItsRiddle() throws Exception
	{
		play().open("The hidden gardens");
		// location refused: the screen closes
		shadowOf(game.driver.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		game.tapAnswer("Search the gardens").follow();
		refuse();
		assertTrue(game.driver.current.isFinishing());
		shadowOf(game.driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		game.tapAnswer("Search the gardens").follow();
		assertTrue(game.driver.current instanceof AnswerLocationUnlockActivity);
		// Riddle 3 holds the zone answer; riddles 4 and 5 start locked.
		CircuitRiddle gardens = game.riddle(3), gate = game.riddle(4), orchard = game.riddle(5);
		assertTrue(gate.controller.isLocked() && orchard.controller.isLocked());
		at(48.8750, 2.3750);
		// A fix in no zone leaves the riddle unsolved.
		assertEquals(CircuitRiddleController.SOLVED_NO, gardens.controller.solved);
		at(48.8800, 2.3801);
		// The fix in the orchard's zone shows a message; tapping it and then OK solves riddle 3
		// and unlocks the orchard alone, the gate staying locked.
		game.driver.tapText("You found the orchard.");
		game.driver.tapText("OK");
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, gardens.controller.solved);
		assertFalse(orchard.controller.isLocked());
		assertTrue(gate.controller.isLocked());
		assertTrue(game.driver.current.isFinishing());
	}
}
