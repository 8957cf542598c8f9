/*
 * Plays circuit 4002 from the app's start with a fresh RiddlePlay for each test, closed after it,
 * and one ServerFixture shared by the class. tapPicture turns a place given as fractions of the
 * image into view coordinates through the picture's image matrix and sends it a down and an up
 * event. The tests then read the messages shown, the riddle's solved state, its points and
 * attempts, and whether the medal object (4021 or 4022) was given.
 */
package com.oblavan.base.components.riddles;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.oblavan.base.components.imagezoom.TouchImageView;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.gamelogic.CircuitRiddleController;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.ServerFixture;

import static org.junit.Assert.*;

/** The clickable pictures of circuit 4002, from the app's start: zones as answers, zones in JSON. */
@RunWith(RobolectricTestRunner.class)
public class ImageAnswersTest
{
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

	/** A tap on the picture on screen at (x, y), fractions of the image from its top left corner. */
	void tapPicture(double x, double y)
	{
		// Laying out first makes the image matrix match the view's size, since the mapped point
		// depends on it.
		game.layout();
		TouchImageView picture = RiddlePlay.find(game.driver.current.getWindow().getDecorView(), TouchImageView.class);
		BitmapDrawable image = (BitmapDrawable) picture.getDrawable();
		// For an image 400 by 300 pixels, (0.75, 0.7) gives (300, 210) in image pixels, before any
		// scaling onto the screen.
		float[] p = { (float) (image.getIntrinsicWidth() * x), (float) (image.getIntrinsicHeight() * y) };
		// mapPoints rewrites p in place, from image pixels to the view's coordinates, applying the
		// current zoom and offset.
		picture.getImageMatrix().mapPoints(p);
		long t = SystemClock.uptimeMillis();
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		// The up event comes 50 ms after the down at the same point, so the gesture reads as a
		// tap, not a drag.
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
		// the tap counts once no second tap came (a double tap zooms out)
		game.driver.idle(2000);
	}

	@Test
	public void pictureZones() throws Exception
	{
		game.play(4002, "Pictures and Pages").open("The harbour picture").tapAnswer("Look at the picture").follow();
		assertTrue(game.driver.current instanceof ClickableImageAnswerActivity);
		CircuitRiddle harbour = game.riddle(1);
		tapPicture(0.75, 0.7);
		game.driver.tapText("That is only the sea.");
		game.driver.tapText("OK");
		// A tap near the bottom edge brings up no message to dismiss and changes nothing: still 0
		// points and unsolved.
		tapPicture(0.5, 0.95);
		assertEquals(0, game.points(harbour));
		assertEquals(CircuitRiddleController.SOLVED_NO, harbour.controller.solved);
		// The upper left zone is the right one: it solves the riddle for 20 points.
		tapPicture(0.25, 0.3);
		assertNotNull(game.driver.findText("Right answer! 20 points."));
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, harbour.controller.solved);
		assertEquals(20, game.points(harbour));
		assertNotNull("the points reached give the medal", harbour.circuit.controller.getObjectWithId(4021));
		assertTrue(game.driver.current.isFinishing());
	}

	@Test
	public void jsonZonesWon() throws Exception
	{
		game.play(4002, "Pictures and Pages").open("The harbour zones").tapAnswer("Tap the picture").follow();
		assertTrue(game.driver.current instanceof ClickableSimpleImageAnswerActivity);
		CircuitRiddle zones = game.riddle(2);
		tapPicture(0.75, 0.7);
		game.driver.tapText("That is only water.");
		game.driver.tapText("OK");
		// the same place again: the same mistake, not a second one
		tapPicture(0.75, 0.7);
		// One counted mistake after two taps on the same wrong place.
		assertEquals(1, zones.answers.get(0).controller.insideAttempts);
		tapPicture(0.25, 0.3);
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, zones.controller.solved);
		// Points are summed: the zone's own value added to the answer's.
		assertEquals("the zone's 5 and the answer's 10", 15, game.points(zones));
		assertNotNull(zones.circuit.controller.getObjectWithId(4022));
		assertTrue(game.driver.current.isFinishing());
	}

	@Test
	public void jsonZonesLost() throws Exception
	{
		game.play(4002, "Pictures and Pages").open("The harbour zones").tapAnswer("Tap the picture").follow();
		CircuitRiddle zones = game.riddle(2);
		// Two wrong taps in different places, each message closed with OK, use up the mistakes
		// allowed.
		tapPicture(0.7, 0.6);
		game.driver.tapText("OK");
		tapPicture(0.85, 0.85);
		game.driver.tapText("OK");
		// the second mistake is the last one allowed: the answer's only attempt is used
		assertEquals(CircuitRiddleController.SOLVED_LOST, zones.controller.solved);
		assertEquals(1, zones.answers.get(0).controller.attempts);
		// A lost riddle gives no medal.
		assertNull(zones.circuit.controller.getObjectWithId(4022));
		assertNotNull(game.driver.findText("No attempt left."));
	}
}
