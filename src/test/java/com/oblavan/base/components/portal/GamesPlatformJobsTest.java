package com.oblavan.base.components.portal;

import android.app.Activity;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.LocalLoginManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.def.R;

import java.io.File;
import java.nio.file.Files;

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

/** The games platform app (Furet2): its account, a user's games and one's page, rating a game played. */
@RunWith(RobolectricTestRunner.class)
public class GamesPlatformJobsTest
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

	/** The games platform build, started as the code starts a build with its application id. */
	@Before
	public void start()
	{
		// Clears any game launch an earlier test left under way, so the portal opens normally.
		PlayingManager.getInstance().gameLaunched();	// as in a new process: no game launch under way
		d = new AppDriver();
		d.start(AppManager.APPLICATION_FURET2);
		// The first portal screen must be shown before the name is typed.
		d.waitForText("The Harbour Mystery", 5000);
		d.type("Marie");
		d.tap(d.findView(R.id.jdp_button_go));
		assertNotNull(d.waitForText("The Mill Trail", 5000));
	}

	@After
	public void reset()
	{
		// Restored so other tests start from the default build's options.
		AppDriver.restore(options);
	}

	/** Opens the portal's menu (the drawer shown at once) and logs in with the password given. */
	void logIn(String password)
	{
		Activity portal = d.current;
		portal.openOptionsMenu();
		((DrawerLayout) d.findView(R.id.jdp_sidemenu_layout)).openDrawer(Gravity.RIGHT, false);
		d.tapText("Log in");
		d.follow();
		assertTrue(d.current instanceof GenericConnexionActivity);
		d.type("marie@example.org");
		connect(password);
	}

	/** Taps "Log in" with that password and waits for the answer: an error shown, or the screen closed. */
	void connect(String password)
	{
		((EditText) d.findView(R.id.jdp_editpassword)).setText(password);
		d.tap(d.findView(R.id.jdp_btnconnect));
		// Ends on either outcome, whichever comes first within 5 s.
		d.waitFor(() -> d.current.isFinishing() || ((TextView) d.findView(R.id.jdp_error)).length() > 0, 5000);
	}

	@Test
	public void logInRefusesAWrongPassword()
	{
		Activity portal = d.current;
		logIn("windmill");
		assertNotNull(d.findText("Wrong email or password."));
		assertFalse(d.current.isFinishing());
		assertFalse(LocalLoginManager.getInstance().isLoggedIn());

		((TextView) d.findView(R.id.jdp_error)).setText("");
		connect("mill-stream");
		assertTrue(d.current.isFinishing());
		assertTrue(LocalLoginManager.getInstance().isLoggedIn());
		// The login screen has finished, so the portal is made current again for its menu.
		d.current = portal;
		portal.openOptionsMenu();
		assertNotNull(d.waitForText("Log out", 1000));
	}

	@Test
	public void aUsersGamesAndAGamePage()
	{
		d.tapText("The Mill Trail");
		assertNotNull(d.findText("A game by Marie"));
		d.tapText("A game by Marie");
		assertNotNull(d.waitForText("Games by Marie", 3000));
		assertNotNull(d.waitForText("The Old Bridge", 3000));
		assertNull(d.findText("The Clock Tower"));

		d.tapText("The Old Bridge");
		assertNotNull(d.findText("Count the arches of the old bridge."));
		// the comments need the account: the login screen opens instead
		d.tapText("Comments");
		assertTrue(d.follow() instanceof GenericConnexionActivity);
	}

	@Test
	public void aGamePlayedToTheEndIsRated() throws Exception
	{
		// Without this file the device counts as never logged in, so the first ratings are
		// refused.
		new File(server.dataDir, "logins.txt").delete();	// this device has not logged in yet
		Activity portal = d.current;
		d.tapText("The Mill Trail");
		d.tapText("Download");
		// 60 s covers the game's download before the engine screen opens.
		assertNotNull(d.waitForNext(60000));
		d.follow();
		EngineActivity engine = PlayingManager.getInstance().engineActivity;
		assertNotNull(engine);
		// Answering riddle 1 ends the game, which opens the rating screen.
		PlayingManager.getInstance().playedCircuit.controller.getRiddleWithId(1).answers.get(0).controller.answerNext(engine);
		assertNotNull(d.waitForNext(3000));
		assertTrue(d.texts(), d.follow() instanceof GameRateActivity);

		// without an account the ratings are refused: the game keeps its figures
		rate(4, R.id.jdp_rating_img_2);
		// Refused ratings leave no file on the server.
		assertFalse(new File(server.dataDir, "ratings.txt").exists());
		assertEquals(60, Settings.getInstance().GetCircuitShort(6001).rating);

		d.current = portal;
		logIn("mill-stream");
		// Reopens the rating screen for game 6001, now with an account.
		GameRateActivity.rateGame(6001);
		d.follow();
		rate(4, R.id.jdp_rating_img_2);
		// 80 joins the three ratings of 60 the game had; 62.5 is its first difficulty rating
		assertEquals(65, Settings.getInstance().GetCircuitShort(6001).rating);
		assertEquals(4, Settings.getInstance().GetCircuitShort(6001).ratings_count);
		// The difficulty of 62.5 is stored rounded, as 63.
		assertEquals(63, Settings.getInstance().GetCircuitShort(6001).difficulty_rating);
		String ratings = new String(Files.readAllBytes(new File(server.dataDir, "ratings.txt").toPath()));
		assertTrue(ratings, ratings.contains("rate\t6001\tmarie@example.org\t80") && ratings.contains("ratedifficulty\t6001\tmarie@example.org\t63"));
	}

	/** Gives stars and a difficulty on the rating screen, then closes it, which sends them. */
	void rate(int stars, int difficultySegment)
	{
		((RatingBar) d.findView(R.id.jdp_ratingbar)).setRating(stars);
		d.tap(d.findView(difficultySegment));
		d.tapText("Close");
		// the screen closed is destroyed, which sends the ratings
		Activity screen = d.current;
		// Walks from the newest screen down: the closed one is paused, stopped and destroyed. The
		// newest screen not finishing becomes current.
		for (int i = d.controllers.size() - 1; i >= 0; i--)
			if (d.controllers.get(i).get() == screen)
				d.controllers.remove(i).pause().stop().destroy();
			else if (d.current == screen && !d.controllers.get(i).get().isFinishing())
				d.current = d.controllers.get(i).get();
		// Gives time for the ratings sent on destroy to reach the server.
		d.idle(2000);
	}
}
