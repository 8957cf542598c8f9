/*
 * Plays circuit 4004 from the app's start through a fresh RiddlePlay for each test, closed in
 * closeApp, against one ServerFixture started before the class and stopped after it.
 * objectCaughtWithoutAr grants the camera, catches the object on the 2D screen and checks the
 * riddle is solved right for 10 points. cameraAskedRefusedThenGiven refuses the camera for both
 * camera answers, then grants it and checks the video screen's extras and that leaving it leaves
 * riddle 2 unsolved.
 */
package com.oblavan.base.components.riddles;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.gamelogic.CircuitRiddleController;
import com.oblavan.def.R;
import com.vuforia.liveart.VideoPlayback;
import com.vuforia.liveart.VideoPlaybackAuthoriz;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.ServerFixture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera answers of circuit 4004, from the app's start: an object to catch around the player (the 2D
 * version, as there is no AR here) and the AR video check (its Vuforia screen is a stand-in that ends at once).
 */
@RunWith(RobolectricTestRunner.class)
public class ArAnswersTest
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

	@Test
	public void objectCaughtWithoutAr() throws Exception
	{
		// The camera is granted before the answer is tapped, so no permission prompt stands in the
		// way of the screen.
		shadowOf(game.driver.app).grantPermissions(Manifest.permission.CAMERA);
		game.play(4004, "Through the Camera").open("The floating lantern").tapAnswer("Look around").follow();
		assertTrue(game.driver.current instanceof SimpleAr3dAnswerActvity);
		// The screen is laid out again after 500 ms of idling so that views changed while idling
		// are measured before the object is looked up.
		game.layout();
		game.driver.idle(500);
		game.layout();
		// The object's id comes from the framework module's R class, not from the app's own R.
		ImageView lantern = game.driver.current.findViewById(com.oblavan.framework.millebornes.R.id.ar2d_object);
		assertEquals("the object is in front of the player", View.VISIBLE, lantern.getVisibility());
		assertNotNull("the answer's picture, as there is no AR", lantern.getDrawable());
		game.driver.tap(lantern);
		assertEquals("no leaving while it ends", View.GONE, game.driver.current.findViewById(R.id.jdp_simplear3dexitbutton).getVisibility());
		// The 2 s idle lets the end of the catch run before the riddle and its points are read.
		game.driver.idle(2000);
		CircuitRiddle lanternRiddle = game.riddle(1);
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, lanternRiddle.controller.solved);
		assertEquals(10, game.points(lanternRiddle));
		assertTrue(game.driver.current.isFinishing());
	}

	@Test
	public void cameraAskedRefusedThenGiven() throws Exception
	{
		game.play(4004, "Through the Camera").open("The floating lantern");
		// Denied only after the riddle is open, so that the tap on the answer is what asks for the
		// camera.
		shadowOf(game.driver.app).denyPermissions(Manifest.permission.CAMERA);
		game.tapAnswer("Look around").follow();
		game.refuse(Manifest.permission.CAMERA);
		assertTrue("no camera, no game: the screen closes", game.driver.current.isFinishing());
		// After the refusal the answer stays opened, which is what lets it be tapped again later.
		assertTrue(game.riddle(1).answers.get(0).controller.isOpened());

		game.open("The living painting").tapAnswer("Open the camera").follow();
		assertTrue(game.driver.current instanceof VideoPlaybackAuthoriz);
		game.refuse(Manifest.permission.CAMERA);
		assertTrue(game.driver.current.isFinishing());
		// No next screen within 500 ms: a refused camera starts nothing.
		assertNull(game.driver.waitForNext(500));

		shadowOf(game.driver.app).grantPermissions(Manifest.permission.CAMERA);
		// The same answer is tapped again without reopening the riddle, as its screen is still the
		// current one.
		game.tapAnswer("Open the camera").follow();
		Intent video = game.driver.waitForNext(1000);
		assertEquals(VideoPlayback.class.getName(), video.getComponent().getClassName());
		assertTrue("an AR check validates its answer", video.getBooleanExtra("validate", false));
		// The default of true makes this check fail if the extra is absent, so it proves the extra
		// was sent as false.
		assertFalse(video.getBooleanExtra("withoutAR", true));
		assertTrue(game.driver.current.isFinishing());
		// the stand-in has no AR engine: it ends at once, as a player leaving it
		game.follow();
		assertTrue(game.driver.current.isFinishing());
		assertEquals(CircuitRiddleController.SOLVED_NO, game.riddle(2).controller.solved);
	}
}
