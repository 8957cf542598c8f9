package com.oblavan.townplayers;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TabHost;

import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PortalActivity;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.def.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

/** The team play app (Furet3): joining a session with its code, the player's role, the sessions tab and the web tabs. */
@RunWith(RobolectricTestRunner.class)
public class TeamPlayJobsTest
{
	static ServerFixture server;
	AppDriver d;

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

	/** The options the application id sets (setOptions) are set back after the test, as the next build has its own. */
	final java.util.Map<java.lang.reflect.Field, Object> options = AppDriver.options(AppManager.class);

	@Before
	public void noLaunch()
	{
		PlayingManager.getInstance().gameLaunched();	// as in a new process: no game launch under way
	}

	@After
	public void reset()
	{
		// Puts back the options the build set and AppManager's fields, so the next test starts its
		// own build from a new process's values.
		AppDriver.restore(options);
	}

	/** Types the code, taps Join and waits for the answer. */
	void join(String code)
	{
		d.type(code);
		d.tap(d.findView(R.id.jdp_f3joinbutton));
		// Waits until the answer is shown: a Download or Play button when the code opens a
		// session, or the refusal text; 5 s at most.
		d.waitFor(() -> d.findText("Download") != null || d.findText("Play") != null || d.findText("code does not") != null, 5000);
	}

	/** Downloads the page's session and plays its first riddle; returns the circuit played. */
	Circuit downloadAndPlayFirstRiddle()
	{
		d.tapText("Download");
		// A download goes over the network, so it gets a long wait.
		assertNotNull(d.waitForNext(60000));
		d.follow();
		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		circuit.controller.getRiddleWithId(1).answers.get(0).controller.answerNext(PlayingManager.getInstance().engineActivity);
		// The bag is read after reorderObjectsIfNeeded, as the game shows it.
		circuit.controller.reorderObjectsIfNeeded();
		return circuit;
	}

	static ArrayList<Integer> bag(Circuit circuit)
	{
		ArrayList<Integer> ids = new ArrayList<>();
		for (BagObject o : circuit.controller.bagObjects)
			ids.add(o.ID);
		return ids;
	}

	/** A wrong code is refused; the keeper's code opens the session, played as the keeper, who sees the keeper's log. */
	@Test
	public void joiningASessionWithItsCode()
	{
		d = new AppDriver();
		d.start(AppManager.APPLICATION_FURET3);
		join("LIGHT-99");
		assertNotNull(d.findText("This code does not open any game."));
		assertNull(d.findText("Download"));

		join("KEEPER-11");
		assertNotNull(d.findText("The Lighthouse Keepers"));
		Circuit circuit = downloadAndPlayFirstRiddle();
		// The code KEEPER-11 must make the player id 11.
		assertEquals(11, circuit.controller.f3PlayerId);
		assertEquals("Keeper", circuit.controller.f3Role().name);
		// The bag's ids are the failure message.
		assertTrue(bag(circuit).toString(), bag(circuit).contains(6102));
	}

	/** The sailor's role hides the keeper's log. */
	@Test
	public void theRoleDecidesWhatThePlayerSees()
	{
		d = new AppDriver();
		d.start(AppManager.APPLICATION_FURET3);
		join("SAILOR-12");
		Circuit circuit = downloadAndPlayFirstRiddle();
		assertEquals("Sailor", circuit.controller.f3Role().name);
		assertTrue(bag(circuit).contains(6101));
		assertFalse(bag(circuit).contains(6102));
	}

	/** With the sessions tab, no session shows the join form; once joined, the session is listed with a row to join another. */
	@Test
	public void theSessionsTab()
	{
		d = new AppDriver();
		d.start(AppManager.APPLICATION_WELCOMEAPP);	// a team play build with the sessions tab
		assertNotNull(d.findText("Enter the code of your game session"));
		join("KEEPER-11");
		d.tapText("Download");
		// The result is not checked; follow() opens the game only if it was started.
		d.waitForNext(60000);
		d.follow();
		// finish() alone leaves the finished game on the stack, so the portal is made current by
		// hand.
		d.current.finish();
		d.current = d.controllers.stream().map(c -> c.get()).filter(a -> a instanceof PortalActivity).findFirst().get();
		// back, which the join tab's activity gets
		((PortalActivity) d.current).getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.idle(1000);
		assertNotNull(d.waitForText("The Lighthouse Keepers", 2000));
		assertNull(d.findText("Enter the code of your game session"));
		d.tapText("Join a session");
		assertNotNull(d.findText("Enter the code of your game session"));
	}

	/**
	 * My games shows the server's page of the sessions joined; the catalogue tab the server's page
	 * of team games, whose link to a game opens that game's page in the portal.
	 */
	@Test
	public void theMyGamesAndCatalogueTabs() throws Exception
	{
		d = new AppDriver();
		d.start(AppManager.APPLICATION_FURET3);
		PortalActivity portal = (PortalActivity) d.current;
		TabHost tabs = portal.getTabHost();
		tabs.setCurrentTabByTag(PortalActivity.F3MYGAMESTAB);
		d.idle(500);
		// The shadow WebView loads nothing, so the page at the last loaded URL is fetched
		// directly.
		String myGames = shadowOf((WebView) d.findView(R.id.jdp_webview)).getLastLoadedUrl();
		assertFalse(fetch(myGames).contains("Lighthouse"));
		tabs.setCurrentTabByTag(PortalActivity.SEARCHTAB);
		join("KEEPER-11");
		// The same URL now lists the joined session: the server builds the page for this player.
		assertTrue(fetch(myGames).contains(">The Lighthouse Keepers<"));

		tabs.setCurrentTabByTag(PortalActivity.F3LISTTAB);
		d.idle(500);
		WebView web = (WebView) d.findView(R.id.jdp_webview);
		String page = fetch(shadowOf(web).getLastLoadedUrl());
		Matcher link = Pattern.compile("href=\"([^\"]+)\">The Lighthouse Keepers<").matcher(page);
		assertTrue(page, link.find());
		// tapping the link: the page leaves it to the app, Android hands it to the portal
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		Intent view = shadowOf(d.app).getNextStartedActivity();
		assertEquals(Uri.parse("treasurehunt://game?id=6010"), view.getData());
		// The intent names no component; resolving it as Android would gives deliver the class it
		// needs.
		view.setComponent(d.app.getPackageManager().resolveActivity(view, 0).getComponentInfo().getComponentName());
		// The link must reach the running portal, not a new one.
		assertSame(portal, d.deliver(view));
		assertNotNull(d.waitForText("Two roles, one lighthouse", 3000));
	}

	static String fetch(String url) throws Exception
	{
		try (InputStream in = new URL(url).openStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
