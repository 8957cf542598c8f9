/*
 * Exercises downloading and updating circuits through CircuitActions against a ServerFixture whose
 * data directory the tests edit on disk. Before each test a new fixture starts and the portal
 * opens, and after each test the fixture is stopped. The static download and play helpers are
 * public, so other test classes can call them. download polls isDownloading until it turns false;
 * play also waits for the launched activity and reads PlayingManager's played circuit. refused
 * runs a download that ends in a dialog and dismisses it, and assertLibraryAsItWas checks that the
 * installed 1002 and its progress were left in place.
 */
package com.oblavan.base.network;

import android.content.Intent;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.PortalActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.gamelogic.CircuitActions;
import com.oblavan.base.gamelogic.CircuitRiddleController;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppDriver;
import host.ServerFixture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Downloads and updates of circuits from the game-server stand-in, through CircuitActions as the portal starts them. */
@RunWith(RobolectricTestRunner.class)
public class CircuitDownloadTest
{
	ServerFixture server;
	AppDriver driver;

	/** A fresh copy of the server's data each test. */
	@Before
	public void start() throws Exception
	{
		server = new ServerFixture();
		driver = openPortal();
	}

	@After
	public void stop()
	{
		server.stop();
	}

	/** Opens the portal, with no game running or launching, as at the app's start. */
	public static AppDriver openPortal()
	{
		PlayingManager.getInstance().gameLaunched();
		PlayingManager.getInstance().engineActivity = null;
		AppDriver driver = new AppDriver();
		driver.open(new Intent(driver.app, PortalActivity.class));
		return driver;
	}

	/** Downloads (or updates) circuit id as the portal's download button does; returns the circuit. */
	public static Circuit download(AppDriver driver, int id)
	{
		CircuitActions actions = new CircuitActions(Settings.getInstance().loadCircuitShort(id), -1, -1);
		actions.actionDownload();
		// Waits up to 30000 ms of app time and as much real time; if the download never finishes
		// the wait simply returns, and the instanceof check below decides the result.
		driver.waitFor(() -> !actions.isDownloading(), 30000);
		// Anything other than a full Circuit, including null, gives null, so callers'
		// assertNotNull fails on a download that did not complete.
		return (actions.circuit instanceof Circuit) ? (Circuit) actions.circuit : null;
	}

	/** Downloads id; the app then launches it: returns the circuit played, as the game screens get it. */
	public static Circuit play(AppDriver driver, int id)
	{
		assertNotNull(download(driver, id));
		assertNotNull(driver.waitForNext(20000));
		return PlayingManager.getInstance().playedCircuit;
	}

	/** A download of id that the app refuses telling message; the player closes the message with button. */
	void refused(int id, String message, String button)
	{
		CircuitActions actions = new CircuitActions(Settings.getInstance().loadCircuitShort(id), -1, -1);
		actions.actionDownload();
		// texts() is the failure message, listing what was on screen when the expected message
		// never appeared.
		assertNotNull(driver.texts(), driver.waitForText(message, 30000));
		driver.tapText(button);
		// Once the dialog is closed the action must have stopped downloading, not be left waiting.
		assertFalse(actions.isDownloading());
	}

	@Test
	public void downloadedCircuitLoadsWithRiddlesAnswersAndObjects()
	{
		assertNotNull(download(driver, 1001));
		Circuit circuit = Settings.getInstance().loadCircuit(1001);
		assertEquals("The Harbour Mystery", circuit.title);
		assertEquals(3, circuit.riddles.size());
		assertEquals("The boats", circuit.riddles.get(1).title);
		assertEquals("[Red, Blue, Yellow]", circuit.riddles.get(1).answers.get(0).choices.toString());
		assertEquals("[lighthouse, light house]", circuit.allAnswers.get(11).correctAnswers.toString());
		assertEquals("A brass key", circuit.allObjectsByID.get(103).title);
		assertEquals("The captain's letter", circuit.objects.get(0).title);
		// Downloaded files are stored under the circuit's files directory at circuits/<id>/.
		assertTrue(new File(Settings.getInstance().getFilesDirectory(circuit), "circuits/1001/chest.png").isFile());
	}

	File serverFile(String path)
	{
		return new File(server.dataDir, path);
	}

	/** Edits the server's copy of a circuit's XML. */
	void editServerXml(int id, String regex, String replacement) throws Exception
	{
		File xml = serverFile("circuits/" + id + ".xml");
		// replaceFirst changes only the first match; bytes are decoded and encoded as UTF-8 so
		// other text in the XML survives the edit.
		Files.write(xml.toPath(), new String(Files.readAllBytes(xml.toPath()), "UTF-8").replaceFirst(regex, replacement).getBytes("UTF-8"));
	}

	@Test
	public void updateFetchesOnlyChangedFilesAndKeepsProgress() throws Exception
	{
		Circuit circuit = play(driver, 1001);
		circuit.allAnswers.get(11).controller.checkTextAnswer(null, "lighthouse");
		// version 2 changes the chest's picture; the other files are no longer served, so fetching one fails the update
		byte[] chest = Files.readAllBytes(serverFile("upload/circuits/1002/medal.png").toPath());
		// Every file served for 1001 is removed, so the update can only succeed if it fetches
		// chest.png alone.
		for (File f : serverFile("upload/circuits/1001").listFiles())
			f.delete();
		Files.write(serverFile("upload/circuits/1001/chest.png").toPath(), chest);
		// BigInteger(1, …) reads the digest as positive, and %032x pads with leading zeros to the
		// 32 hex digits the XML holds; a digest starting with byte 0x0a gives "0a…", not "a…".
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(chest)));
		editServerXml(1001, "version=\"1\"", "version=\"2\"");
		// $1 keeps the captured `chest.png" bytes=` text, and the size and md5 after it become the
		// new file's.
		editServerXml(1001, "(chest.png\" bytes=)\"\\d+\" md5=\"\\w+\"", "$1\"" + chest.length + "\" md5=\"" + md5 + "\"");

		assertNotNull(download(driver, 1001));
		Circuit updated = Settings.getInstance().loadCircuit(1001);
		assertEquals(2, updated.versionNb);
		assertArrayEquals(chest, Files.readAllBytes(new File(Settings.getInstance().getFilesDirectory(updated), "circuits/1001/chest.png").toPath()));
		// key.png no longer exists on the server, so finding it shows that the unchanged file was
		// kept locally rather than fetched.
		assertTrue(new File(Settings.getInstance().getFilesDirectory(updated), "circuits/1001/key.png").isFile());
		// Progress made before the update survives: riddle 1 solved by the answer given above,
		// object 101 held, riddle 3 unlocked.
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, updated.controller.getRiddleWithId(1).controller.solved);
		assertNotNull(updated.controller.getObjectWithId(101));
		assertFalse(updated.controller.getRiddleWithId(3).controller.isLocked());
	}

	@Test
	public void updateCheckMarksAnUpdateOrABlockedGame() throws Exception
	{
		Circuit circuit = download(driver, 1002);
		final ArrayList<Circuit> results = new ArrayList<Circuit>();
		// Each check adds its result to the list, so waiting on the list's size ties each wait to
		// one call.
		WebSerivceManager.CircuitUpdateCheckResult callback = new WebSerivceManager.CircuitUpdateCheckResult() {
			public void circuitUpdateCheckResult(Circuit c)
			{
				results.add(c);
			}
		};
		WebSerivceManager.getInstance().circuitCheckUpdate(circuit, callback);
		driver.waitFor(() -> results.size() == 1, 5000);
		// With the server unchanged, the check reports no update (0) and no block.
		assertEquals(0, circuit.controller.updateAvailable);
		assertFalse(circuit.controller.playBlockedByServer);

		// The XML's version is raised to 3 and a .blocked file is created beside it; the check
		// then reports both.
		editServerXml(1002, "version=\"1\"", "version=\"3\"");
		assertTrue(serverFile("circuits/1002.blocked").createNewFile());
		WebSerivceManager.getInstance().circuitCheckUpdate(circuit, callback);
		driver.waitFor(() -> results.size() == 2, 5000);
		assertEquals(3, circuit.controller.updateAvailable);
		assertTrue(circuit.controller.playBlockedByServer);
	}

	/** The library, and the installed 1002 with its progress, after a refused download or update. */
	void assertLibraryAsItWas()
	{
		// The library still holds exactly one entry, the installed 1002.
		assertEquals(1, Settings.getInstance().getLibraryShortCircuitsReverse().size());
		Circuit circuit = Settings.getInstance().loadCircuit(1002);
		assertEquals(1, circuit.versionNb);
		// One attempt, from the answerChoice made at the start of each refusal test.
		assertEquals(1, circuit.allAnswers.get(11).controller.attempts);
		assertTrue(new File(Settings.getInstance().getFilesDirectory(circuit), "circuits/1002/medal.png").isFile());
	}

	@Test
	public void refusedDownloadsLeaveTheLibraryAsItWas() throws Exception
	{
		play(driver, 1002).allAnswers.get(11).controller.answerChoice(null, 0);
		// The button label comes from the app's strings, so the test follows the app's wording.
		String cancel = Settings.getString("jdp_Cancel");

		refused(1999, "This game does not exist.", cancel);
		assertFalse(Settings.getInstance().isCircuitOwned(1999));
		assertLibraryAsItWas();

		// Deleting the XML of an installed circuit gives the same refusal and must not touch the
		// installed copy.
		assertTrue(serverFile("circuits/1002.xml").delete());
		refused(1002, "This game does not exist.", cancel);
		assertLibraryAsItWas();

		// With the server stopped, the download ends in jdp_CircuitUnavailable; finally starts a
		// new fixture so the @After stop has one to stop.
		server.stop();
		try
		{
			refused(1001, Settings.getString("jdp_CircuitUnavailable"), cancel);
			assertFalse(Settings.getInstance().isCircuitOwned(1001));
			assertLibraryAsItWas();
		}
		finally
		{
			server = new ServerFixture();
		}
	}

	@Test
	public void tooNewOrMalformedCircuitIsRefused() throws Exception
	{
		play(driver, 1002).allAnswers.get(11).controller.answerChoice(null, 0);

		editServerXml(1002, "version=\"1\"", "version=\"2\"");
		// Raising format_version together with the version gets the update-the-app message, closed
		// with OK.
		editServerXml(1002, "format_version=\"5\"", "format_version=\"6\"");
		refused(1002, Settings.getString("jdp_UpdateApp2"), Settings.getString("jdp_OK"));
		assertLibraryAsItWas();

		// Cuts everything from </questions> onward, leaving XML that cannot be parsed.
		editServerXml(1002, "</questions>[\\s\\S]*", "");
		refused(1002, Settings.getString("jdp_CircuitUnavailable"), Settings.getString("jdp_Cancel"));
		assertLibraryAsItWas();
	}
}
