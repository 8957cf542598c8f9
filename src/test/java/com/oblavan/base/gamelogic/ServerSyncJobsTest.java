package com.oblavan.base.gamelogic;

import android.content.Intent;

import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.SideMenuTabActivity.DrawerMenuItem;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.def.R;
import com.oblavan.furetutils.components.MessageView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppDriver;
import host.ServerFixture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the game keeps in step with the server: objects exchanged between the players of a
 * session, riddles the server times, and the player's dynamic lists with their export.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncJobsTest
{
	static ServerFixture server;
	AppDriver d;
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

	@Before
	public void start()
	{
		JDPDelayedUnlockManager.instance = null;	// as in a new process: its queue is read from this app's storage
		PlayingManager.getInstance().gameLaunched();	// and no game launch under way
		d = new AppDriver();
	}

	@After
	public void reset()
	{
		// Restores AppManager's options so the next test starts from them.
		AppDriver.restore(options);
	}

	/** Joins the session with the code (team play app), downloads it and opens it. */
	Circuit joinAndPlay(String code)
	{
		// The team play app, where a session code is typed to join.
		d.start(AppManager.APPLICATION_FURET3);
		d.type(code);
		d.tap(d.findView(R.id.jdp_f3joinbutton));
		return downloadAndPlay();
	}

	Circuit downloadAndPlay()
	{
		d.tapText("Download");
		assertNotNull(d.waitForNext(60000));
		d.follow();
		return PlayingManager.getInstance().playedCircuit;
	}

	static void answerFirstRiddle(Circuit circuit)
	{
		circuit.controller.getRiddleWithId(1).answers.get(0).controller.answerNext(PlayingManager.getInstance().engineActivity);
	}

	/** Lets time pass until the condition holds (at most 10 s). */
	void await(BooleanSupplier condition)
	{
		assertTrue(d.waitFor(condition, 10000));
	}

	String data(String name)
	{
		try
		{
			File f = new File(server.dataDir, name);
			// A missing file reads as an empty string, so contains() is false until the server
			// writes it.
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
		}
		catch (Exception e)
		{
			// A read failure fails the test.
			throw new AssertionError(e);
		}
	}

	static ArrayList<Integer> bag(Circuit circuit)
	{
		// Reorders the bag before its ids are read, so their order matches the bag's order.
		circuit.controller.reorderObjectsIfNeeded();
		ArrayList<Integer> ids = new ArrayList<>();
		for (BagObject o : circuit.controller.bagObjects)
			ids.add(o.ID);
		return ids;
	}

	/** The keeper's signal flag, meant for the sailors, goes to the server at the exchange that follows. */
	@Test
	public void theKeeperSendsTheFlagToTheSailors()
	{
		// Deleting the file means only this test's exchange is found there.
		new File(server.dataDir, "exchanges.txt").delete();
		Circuit circuit = joinAndPlay("KEEPER-11");
		answerFirstRiddle(circuit);
		ObjectReportManager.getInstance().tick();	// the exchange, once a minute
		await(() -> data("exchanges.txt").contains("sent\t6010\t2\t6101"));
		// After trim, the file must hold only this one line.
		assertEquals("sent\t6010\t2\t6101", data("exchanges.txt").trim());
	}

	/** The sailor gets the flag the keeper sent, in the bag, once: the server is told it arrived. */
	@Test
	public void theSailorGetsTheFlagOnce() throws Exception
	{
		// The server already has the keeper's flag, as the keeper's test leaves it.
		Files.write(new File(server.dataDir, "exchanges.txt").toPath(), "sent\t6010\t2\t6101\n".getBytes(StandardCharsets.UTF_8));
		Circuit circuit = joinAndPlay("SAILOR-12");
		assertFalse(bag(circuit).contains(6101));
		ObjectReportManager.getInstance().tick();
		// The server records the sailor's receipt as an "ack" line.
		await(() -> data("exchanges.txt").contains("ack\t6010\t12\t6101"));
		d.idle(300);
		assertTrue(bag(circuit).contains(6101));

		ObjectReportManager.getInstance().tick();
		d.idle(1000);
		// A second exchange does not add the flag again.
		assertEquals(1, bag(circuit).stream().filter(id -> id == 6101).count());
	}

	/**
	 * A team player's riddle opening later waits for the server's time: it is asked once the
	 * progress and objects are in step; a refusal keeps it asked again.
	 */
	@Test
	public void theServerTimesAnUnlock() throws Exception
	{
		File sessions = new File(server.dataDir, "sessions.txt");
		String known = data("sessions.txt");
		Files.write(sessions.toPath(), known.replace("11\t600", "11").getBytes(StandardCharsets.UTF_8));	// no time known yet
		Circuit circuit = joinAndPlay("KEEPER-11");
		answerFirstRiddle(circuit);
		CircuitRiddle harbourLight = circuit.controller.getRiddleWithId(2);
		assertTrue(harbourLight.controller.isLocked());
		assertNull(harbourLight.controller.getAvailabilityCompulsoryDate());
		// with no time yet, the riddles list says it opens later, without a date
		d.tap(d.find(v -> v instanceof MessageView));
		assertNull(d.findText("A new riddle will open soon. Come back later!"));
		d.tapTagged("riddlesbutton");
		d.tapText("The harbour light");
		assertNotNull(d.waitForText("A new riddle will open soon. Come back later!", 2000));
		d.tap(d.find(v -> v instanceof MessageView));

		JDPDelayedUnlockManager unlocks = JDPDelayedUnlockManager.getInstance();
		await(() -> data("progress_reports.txt").contains("6010#1#"));
		ObjectReportManager.getInstance().tick();
		// Waits until the one queued unlock has sent both objects and progress and no send is
		// under way.
		await(() -> unlocks._toBeSent.size() == 1 && unlocks._toBeSent.get(0).allRemoteObjectsSent > 0 && unlocks._toBeSent.get(0).allProgressesSent > 0 && !unlocks._sending);
		d.idle(1000);
		// The server still gives no time, so no date is set and the unlock stays queued.
		assertNull(harbourLight.controller.getAvailabilityCompulsoryDate());
		assertEquals(1, unlocks._toBeSent.size());

		// Puts the session's time back, so the next send gets an answer.
		Files.write(sessions.toPath(), known.getBytes(StandardCharsets.UTF_8));
		unlocks.sendNowIfPossible();
		await(() -> harbourLight.controller.getAvailabilityCompulsoryDate() != null);
		// The riddle is expected to open 600000 ms (10 min) from now, within a minute either way.
		assertEquals(System.currentTimeMillis() + 600000, harbourLight.controller.getAvailabilityCompulsoryDate().getTime(), 60000);
		assertTrue(harbourLight.controller.isLocked());
		// The answered unlock has left the queue.
		assertEquals(0, unlocks._toBeSent.size());
	}

	/** A place added to the player's list is kept, sent to the server's logs, and the list exported from the menu. */
	@Test
	public void aDynamicListAndItsExport()
	{
		d.start();
		d.waitForText("The Harbour Mystery", 5000);
		d.type("Night Walk");
		d.tap(d.findView(R.id.jdp_button_go));
		d.tapText("The Night Walk");
		Circuit circuit = downloadAndPlay();
		BagObject favourites = circuit.controller.getObjectWithId(6310), oak = circuit.controller.getObjectWithId(6312);
		assertFalse(oak.controller.isInList(favourites));
		DynamicListManager.getInstance().toggleObject(oak, favourites);	// the list's button on the oak's page
		assertTrue(oak.controller.isInList(favourites));
		// The list is stored as ids joined by "|", with the oak's 6312 after 6311.
		assertEquals("6311|6312", d.app.getSharedPreferences("dynamiclists", 0).getString("dynamiclist_6310", null));

		EngineActivity engine = PlayingManager.getInstance().engineActivity;
		DrawerMenuItem export = null;
		for (DrawerMenuItem item : engine.getMenuItems())
			if (item.text.equals("Send my favourites"))
				export = item;
		export.perform();
		Intent sent = shadowOf(d.app).getNextStartedActivity();
		// The export is sent through a chooser: the text is in its wrapped intent, one name per
		// line in list order.
		assertEquals("Fountain\nOld oak", ((Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		DynamicListManager.getInstance().tick();	// the logs go once a minute
		await(() -> data("dynamiclist_logs.txt").contains("6312#6030#1#"));
		// The log queue empties once the server has taken the logs.
		await(() -> DynamicListManager.getInstance().logstoBeSent.isEmpty());
	}
}
