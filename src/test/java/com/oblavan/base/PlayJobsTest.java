package com.oblavan.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.oblavan.base.components.SearchBarView;
import com.oblavan.base.components.SplashViewActivity;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.gamelogic.CircuitRiddleController;
import com.oblavan.def.R;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.furetutils.components.popupbravo.PopupBravoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppDriver;
import host.ServerFixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a circuit from the app's start: launch and resume, the riddles list, the game menu, winning. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest
{
	/**
	 * One server serves every test of the class. Tests that edit its data files must put them
	 * back, or later tests see the change.
	 */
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

	/** From the portal: searches the sample circuit 3001, opens its page and taps its action; returns what that started. */
	static Intent openCircuit(AppDriver d, String action)
	{
		// The 20 s wait covers the catalogue's first load from the server. The search bar is typed
		// into only once a known circuit shows.
		assertNotNull(d.waitForText("The Harbour Mystery", 20000));
		d.type("Night Museum");
		d.tapDescribed("Search");
		assertNotNull(d.waitForText("The Night Museum", 10000));
		d.tapText("The Night Museum");
		d.tapText(action);
		// Null when nothing starts within 15 s. The failure message then lists every text on
		// screen.
		Intent opening = d.waitForNext(15000);
		assertNotNull("nothing started:\n" + d.texts(), opening);
		return opening;
	}

	/** Starts the app, at its portal. */
	static AppDriver start()
	{
		// a game a previous test launched may not have started: clear the launch it waits for, as the game does
		PlayingManager.getInstance().gameLaunched();
		AppDriver d = new AppDriver();
		d.start();
		return d;
	}

	/** Downloads the sample circuit 3001 from the start and enters the game (its first riddle's page). */
	public static AppDriver play()
	{
		return play(start());
	}

	/** Downloads the sample circuit 3001 from the portal d is at and enters the game (its first riddle's page). */
	public static AppDriver play(AppDriver d)
	{
		openCircuit(d, "Download");
		// Follows the opening screen, waits for the engine it starts next, then follows that.
		d.follow();
		d.waitForNext(5000);
		d.follow();
		assertTrue(d.current instanceof EngineActivity);
		return d;
	}

	/** Answers the riddle shown with text, through its page's answer button and the text popup. */
	public static void answer(AppDriver d, String button, String text)
	{
		d.tapWeb(button);
		d.type(text);
		d.tapText("OK");
	}

	@Test
	public void launchShowsTheOpeningThenTheGameAndResumes()
	{
		AppDriver d = start();
		Intent opening = openCircuit(d, "Download");
		assertEquals(SplashViewActivity.class.getName(), opening.getComponent().getClassName());
		assertTrue(opening.getBooleanExtra("gameScreen", false));
		d.follow();
		// The circuit is already the played one while its opening screen shows.
		assertEquals(3001, PlayingManager.getInstance().playedCircuit.ID);
		// the circuit's own opening image (a file), not the app's splash (a resource)
		assertEquals(-1, shadowOf(d.find(ImageView.class).getDrawable()).getCreatedFromResId());
		// The opening screen starts the engine by itself within 3 s.
		Intent engine = d.waitForNext(3000);
		assertEquals(EngineActivity.class.getName(), engine.getComponent().getClassName());
		d.follow();
		assertNotNull(d.findText("Riddles"));
		assertNotNull(d.findText("Bag"));
		assertTrue(d.pageText(), d.pageText().contains("A stone bird watches over the entrance hall"));

		answer(d, "Name the bird", "owl");
		// Kept to check below that playing again loads a new Circuit object rather than reusing
		// this one.
		Circuit played = PlayingManager.getInstance().playedCircuit;
		d.back();
		d.back();
		// Two backs leave the answered riddle's page and the game for the portal.
		assertTrue(d.current instanceof PortalActivity);
		// a downloaded circuit plays straight from the list
		d.tapText("The Night Museum");
		assertEquals(SplashViewActivity.class.getName(), d.waitForNext(10000).getComponent().getClassName());
		d.follow();
		d.waitForNext(3000);
		d.follow();
		// A different instance, so the solved state asserted below was reloaded from the saved
		// progress.
		assertTrue(played != PlayingManager.getInstance().playedCircuit);
		// the riddle played last, answered: its page offers the next riddle
		assertTrue(d.current instanceof EngineActivity);
		assertTrue(d.pageText(), d.pageText().contains("A stone bird") && d.pageText().contains("Next riddle"));
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, PlayingManager.getInstance().playedCircuit.controller.getRiddleWithId(1).controller.solved);
	}

	/** Taps an item of the game's menu (the nav bar's Options button opens it). */
	public static void menu(AppDriver d, String item)
	{
		d.tapDescribed("Options");
		d.tapText(item);
	}

	/** Follows the game's relaunch: its opening screen, then the engine. */
	static void relaunched(AppDriver d)
	{
		assertNotNull(d.waitForNext(15000));
		d.follow();
		d.waitForNext(3000);
		d.follow();
		assertTrue(d.current instanceof EngineActivity);
	}

	@Test
	public void gameMenuSharesUpdatesRestartsAndExits() throws Exception
	{
		AppDriver d = play();
		answer(d, "Name the bird", "owl");
		// A right answer shows the PopupBravoView; it is tapped before the nav bar's menu is used.
		d.tap(d.find(PopupBravoView.class));

		menu(d, "Invite a friend");
		// getNextStartedActivity takes the intent off the queue, so each started activity is read
		// only once.
		Intent chooser = shadowOf(d.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("The Night Museum"));

		// a newer version on the server: the update keeps the progress
		File xml = new File(server.dataDir, "circuits/3001.xml");
		String original = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
		try
		{
			// Version 2 makes the server offer an update. The changed title proves the new content
			// arrived while the solved state stays.
			Files.write(xml.toPath(), original.replace("version=\"1\"", "version=\"2\"").replace("The entrance hall", "The great hall").getBytes(StandardCharsets.UTF_8));
			menu(d, "Update");
			relaunched(d);
		}
		finally
		{
			// Put back even when the update fails, since the server and its files serve the other
			// tests of the class.
			Files.write(xml.toPath(), original.getBytes(StandardCharsets.UTF_8));
		}
		Circuit updated = PlayingManager.getInstance().playedCircuit;
		assertEquals(2, updated.versionNb);
		assertEquals("The great hall", updated.controller.getRiddleWithId(1).title);
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, updated.controller.getRiddleWithId(1).controller.solved);

		// restart, once confirmed, clears the progress
		menu(d, "Restart the game");
		// Restart asks first; only OK clears the progress and relaunches.
		assertNotNull(d.findText("Your progress in this game will be lost."));
		d.tapText("OK");
		relaunched(d);
		assertEquals(CircuitRiddleController.SOLVED_NO, PlayingManager.getInstance().playedCircuit.controller.getRiddleWithId(1).controller.solved);
		assertTrue(d.pageText(), d.pageText().contains("Which bird is it?"));

		menu(d, "Quit the game");
		// Quitting ends the game and leaves the portal that started it.
		assertTrue(d.resumeBelow() instanceof PortalActivity);
	}

	/** The state icon of a riddle in the riddles list (jdp_riddleopen, jdp_riddlelocked...). */
	static String state(AppDriver d, String title)
	{
		// The title's parent is the list row, which also holds the state icon.
		View row = (View) d.findText(title).getParent();
		ImageView icon = row.findViewById(R.id.jdp_sidemenuicon);
		// getCreatedFromResId gives the drawable's resource id; its entry name is what the asserts
		// compare.
		return d.app.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void riddlesListShowsEachRiddlesState()
	{
		AppDriver d = play();
		d.tapTagged("riddlesbutton");
		assertEquals("jdp_riddleopen", state(d, "The entrance hall"));
		assertEquals("jdp_riddleopen", state(d, "The guard's locker"));
		// a locked riddle is a mystery, and stays locked
		assertEquals("jdp_riddlelocked", state(d, "Mystery riddle"));
		d.tapText("Mystery riddle");
		assertNotNull(d.waitForText("This riddle is still locked.", 2000));
		d.tapText("OK");

		answer(d, "Name the bird", "owl");
		d.tapTagged("riddlesbutton");
		assertEquals("jdp_riddlesolved", state(d, "The entrance hall"));
		assertEquals("jdp_riddleopen", state(d, "The vault"));
		d.tapText("The guard's locker");
		// Lets the riddle's page load before its text is read.
		d.idle(1000);
		assertTrue(d.pageText(), d.pageText().contains("The guard's locker opens with a four-digit code."));
	}

	@Test
	public void theWinningObjectEndsTheCircuit()
	{
		AppDriver d = play();
		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		// Object 310 is the circuit's chrono; it runs from the moment the game is entered.
		BagObject chrono = circuit.controller.getObjectWithId(310);
		assertTrue(chrono.controller.isChronoStarted());
		answer(d, "Name the bird", "owl");
		d.tap(d.find(PopupBravoView.class));
		d.tapWeb("Next riddle");
		d.idle(1000);
		answer(d, "The password", "Moonlight");
		d.tapText("OK");
		d.idle(1500);
		// the circuit is completed: its chrono stops, the winning object's page opens, the player is asked to rate the app
		assertTrue(circuit.controller.playedCompleted);
		assertFalse(chrono.controller.isChronoStarted());
		assertTrue(d.pageText(), d.pageText().contains("You found the lost crown."));
		assertNotNull(d.findText("You finished the game!"));
		assertNotNull(circuit.controller.getObjectWithId(315));
	}

	@Test
	public void backOnTheOpeningCancelsTheLaunchAndPlayStartsItAgain()
	{
		AppDriver d = start();
		openCircuit(d, "Download");
		d.follow();
		assertTrue(d.current instanceof SplashViewActivity);
		d.back();
		assertTrue(d.current instanceof PortalActivity);
		// Back on the opening screen cancels the pending launch: nothing starts within 2 s.
		assertNull(d.waitForNext(2000));
		d.tapText("Play");
		Intent again = d.waitForNext(10000);
		assertNotNull("nothing started:\n" + d.texts(), again);
		assertEquals(SplashViewActivity.class.getName(), again.getComponent().getClassName());
	}

	/** The contrast ratio of two colours, as WCAG counts it. */
	static double contrast(int a, int b)
	{
		// Relative luminance runs from 0 to 1; adding 0.05 keeps the ratio finite. Black on white
		// gives 1.05 / 0.05 = 21, equal colours give 1, and 4.5 is WCAG's minimum for normal text.
		double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
		return Math.max(la, lb) / Math.min(la, lb);
	}

	@Test
	public void tabsAndBarsTextsAreReadableAndTheSelectedTabStandsOut()
	{
		AppDriver d = start();
		// the portal's search field on its bar
		SearchBarView search = d.find(SearchBarView.class);
		int field = ((TextView) search.findViewById(R.id.jdp_input_search_query)).getCurrentTextColor();
		double c = contrast(field, ((ColorDrawable) search.getBackground()).getColor());
		assertTrue("search field contrast " + c, c >= 4.5);
		// the game's nav bar title on each piece its bar is made of
		play(d);
		int title = ((TextView) d.find(NavBarView.class).findViewById(R.id.jdp_navbartitle)).getCurrentTextColor();
		// The bar is drawn from three images: its left end, a middle and its right end.
		for (String piece : new String[] { "jdp_navbarbgleft", "jdp_navbarbg", "jdp_navbarbgright" })
		{
			Bitmap image = Settings.getBitmapOrNull(piece);
			// The centre pixel stands for the piece's colour where the title sits.
			c = contrast(title, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
			assertTrue(piece + " contrast " + c, c >= 4.5);
		}

		TabWidget tabs = (TabWidget) d.find(v -> v instanceof TabWidget);
		int[] backgrounds = new int[2];
		// The game's screen has two tabs, Riddles and Bag.
		for (int i = 0; i < 2; i++)
		{
			View tab = tabs.getChildTabViewAt(i);
			backgrounds[i] = ((ColorDrawable) tab.getBackground()).getColor();
			c = contrast(((TextView) tab.findViewById(android.R.id.title)).getCurrentTextColor(), backgrounds[i]);
			assertTrue("tab contrast " + c, c >= 4.5);
		}
		// Different backgrounds are what make the current tab stand out from the other.
		assertNotEquals(backgrounds[0], backgrounds[1]);
	}
}
