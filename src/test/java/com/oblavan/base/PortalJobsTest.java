/*
 * Robolectric tests that drive the portal through an AppDriver, against a ServerFixture that one
 * class-wide setup starts and one teardown stops. Before each test a fresh driver is made, after
 * clearing any launch PlayingManager still waits for. The helpers build on each other: download
 * taps the page's action button and waitDownloaded follows the progress bar until it goes, while
 * backFromGame expects the game to start and then brings the portal back to the front. Each test
 * that reaches a game calls backFromGame before its next portal step. Some tests rewrite files in
 * the server's data directory before acting.
 */
package com.oblavan.base;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.oblavan.base.components.SplashViewActivity;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.gamelogic.CircuitRiddleController;
import com.oblavan.def.R;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppDriver;
import host.ServerFixture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The portal's jobs from the app's start, against the game-server stand-in: the catalogue, a circuit's page and its
 * download, the library's update / restart / delete, links, the About page and a paid circuit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")	// a tall screen shows the whole catalogue
public class PortalJobsTest
{
	/**
	 * Shared by every test of the class: created once in startServer and stopped once in
	 * stopServer.
	 */
	static ServerFixture server;
	/**
	 * Replaced before each test by newDriver; linkOpensTheCircuitItNames also replaces it between
	 * links, so each link opens in a driver of its own.
	 */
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

	@Before
	public void newDriver()
	{
		// the game of a previous test never started here: clear the launch it waits for, as the game does
		PlayingManager.getInstance().gameLaunched();
		// A new driver per test, so no test acts through the driver an earlier test used.
		d = new AppDriver();
	}

	@Test
	public void startShowsSplashThenPortalWithItsSearchTabAndMenu()
	{
		// Opens the splash directly instead of d.start(), so the splash image can be checked
		// before the portal starts.
		d.open(new Intent(d.app, SplashViewActivity.class));
		assertNotNull(((ImageView) d.findView(R.id.jdp_splashimage)).getDrawable());
		// Nothing has started yet, so the splash is still the screen being checked; the portal
		// only follows within the 20 s wait below.
		assertNull(shadowOf(d.app).peekNextStartedActivity());
		assertNotNull(d.waitForNext(20000));
		PortalActivity portal = (PortalActivity) d.follow();

		TabHost tabs = portal.getTabHost();
		// Only the search tab exists, and with a single tab the tab bar is hidden.
		assertEquals(1, tabs.getTabWidget().getTabCount());
		assertEquals(PortalActivity.SEARCHTAB, tabs.getCurrentTabTag());
		assertEquals(View.GONE, tabs.getTabWidget().getVisibility());
		assertNotNull(d.waitForText("The Clock Tower", 10000));
		// The portal is the first screen, so its nav bar has no back button.
		assertNull(d.findView(R.id.jdp_navbarback));

		d.tap(d.findView(R.id.jdp_navbarmenu));
		d.idle(1000);
		assertTrue(((DrawerLayout) portal.findViewById(R.id.jdp_sidemenu_layout)).isDrawerOpen(Gravity.RIGHT));
		// The drawer's list holds one entry, and it opens from the right edge.
		assertEquals(1, ((android.widget.ListView) portal.findViewById(R.id.jdp_side_drawer)).getAdapter().getCount());
		assertNotNull(d.findText("Options"));

		d.tapText("About");
		AboutActivity about = (AboutActivity) d.follow();
		// The About text is read from the data of the WebView's last loadDataWithBaseURL call, so
		// the version line must be in that HTML.
		String html = shadowOf((WebView) about.findViewById(R.id.jdp_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Version 1.0"));
		d.back();
		// Back finishes the About activity rather than leaving it under the portal.
		assertTrue(about.isFinishing());

		// the nav bar's back button closes it too
		d.tap(d.findView(R.id.jdp_navbarmenu));
		d.idle(1000);
		d.tapText("About");
		about = (AboutActivity) d.follow();
		d.tap(d.findView(R.id.jdp_navbarback));
		assertTrue(about.isFinishing());
	}

	@Test
	public void catalogueListsSearchesAndOpensCircuitsById()
	{
		d.start();
		// waitForText returns the title's view; its parent is the row that holds the circuit's
		// icon.
		View row = d.waitForText("The Clock Tower", 10000);
		assertNotNull(d.findText("A short walk around the old clock tower."));
		assertNotNull(d.findText("The Harbour Mystery"));
		assertNotNull(d.findText("The Mill"));
		assertNull(d.findText("The Secret Garden"));	// a test circuit
		ImageView image = (ImageView) ((View) row.getParent()).findViewById(R.id.jdp_icon);
		// Polls until the icon's bitmap is 64 px wide, the width of the server's icon; the assert
		// after it fails if 5 s passed without that.
		d.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64, 5000);
		assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());	// the server's icon

		search("clock");
		assertNotNull(d.findText("The Clock Tower"));
		assertNull(d.findText("The Harbour Mystery"));

		// A query with no match empties the list and shows a "No results" toast.
		search("no such circuit");
		assertNull(d.findText("The Clock Tower"));
		assertEquals("No results", ShadowToast.getTextOfLatestToast());

		// An empty query brings back the whole catalogue.
		search("");
		assertNotNull(d.findText("The Clock Tower"));
		assertNotNull(d.findText("The Harbour Mystery"));

		// "@ID" followed by a number opens that circuit's page, recognised by its price, type and
		// difficulty line.
		search("@ID1001");
		assertNotNull(d.waitForText("Free - Treasure hunt - Easy", 3000));	// its page
		assertNotNull(d.findText("The Harbour Mystery"));
		d.tap(d.findView(R.id.jdp_navbarback));

		// A test circuit: plain "@ID2001" finds nothing, while the "test" prefix reaches its page.
		search("@ID2001");
		assertNull(d.findText("The Secret Garden"));
		search("test@ID2001");
		assertNotNull(d.texts(), d.waitForText("Free - Discovery - Very easy", 3000));
		assertNotNull(d.findText("The Secret Garden"));
	}

	@Test
	public void circuitPageDownloadsWithProgressThenOffersPlay()
	{
		d.start();
		d.tapText("The Clock Tower");
		assertNotNull(d.waitForText("Free - Discovery - Very easy", 3000));
		assertNotNull(d.findText("A short walk around the old clock tower."));
		// 100 means the bar reached its end before it went away.
		int progress = download();
		assertEquals(100, progress);
		assertEquals("Play", ((TextView) d.findView(R.id.jdp_gameaction)).getText().toString());
		// A circuit's files are stored under circuit<ID>/files/circuits/<ID>/ in the app's files
		// directory.
		assertTrue(new File(d.app.getFilesDir(), "circuit1002/files/circuits/1002/medal.png").isFile());
		// The download also starts the game, which sets the played circuit.
		assertEquals(1002, PlayingManager.getInstance().playedCircuit.ID);

		// my library: my circuits come first, and a tap plays them
		backFromGame();
		d.tap(d.findView(R.id.jdp_navbarback));
		// The first view found with "The " in its text is The Clock Tower, showing the owned
		// circuit comes first.
		assertEquals("The Clock Tower", ((TextView) d.waitForText("The ", 3000)).getText().toString());
		// Cleared so the check below proves the tap loaded circuit 1002 again.
		PlayingManager.getInstance().playedCircuit = null;
		d.tapText("The Clock Tower");
		// An owned, downloaded circuit starts EngineActivity straight from the list.
		assertEquals(EngineActivity.class.getName(), d.waitForNext(20000).getComponent().getClassName());
		assertEquals(1002, PlayingManager.getInstance().playedCircuit.ID);
	}

	@Test
	public void circuitPastItsEndIsRefused()
	{
		d.start();
		d.tapText("The Old Fair");
		d.tapText("Download");
		// Circuit 2002's end date has passed: a refusal popup shows instead of a download, and
		// afterwards nothing is owned or stored.
		assertNotNull(d.waitForText("This game ended on", 10000));
		d.tapText("OK");
		assertFalse(Settings.getInstance().isCircuitOwned(2002));
		assertFalse(new File(d.app.getFilesDir(), "circuit2002").exists());
		assertEquals("Download", ((TextView) d.findView(R.id.jdp_gameaction)).getText().toString());
	}

	@Test
	public void libraryUpdatesRestartsAndDeletesACircuit() throws Exception
	{
		d.start();
		d.tapText("The Mill");
		download();
		backFromGame();

		// progress, as the game saves it
		Circuit played = Settings.getInstance().loadCircuit(2004);
		played.riddles.get(0).controller.solved = CircuitRiddleController.SOLVED_RIGHT;
		Settings.getInstance().saveCircuitProgress(played);

		// version 2: only sign.png changed, the unchanged files are gone from the server
		File upload = new File(server.dataDir, "upload/circuits/2004");
		// circuit 1002's medal.png becomes the new sign.png, so its bytes differ from the old
		// sign.
		byte[] sign = Files.readAllBytes(new File(server.dataDir, "upload/circuits/1002/medal.png").toPath());
		Files.write(new File(upload, "sign.png").toPath(), sign);
		// With wheel.png and icon.png gone from the server, the update must keep the local copies;
		// the wheel.png check below proves it.
		new File(upload, "wheel.png").delete();
		new File(upload, "icon.png").delete();
		File xml = new File(server.dataDir, "circuits/2004.xml");
		// MD5 as 32 lowercase hex digits: BigInteger with signum 1 reads the digest as positive,
		// and %032x pads it, so a digest starting with byte 0x0f prints as "0f…" instead of losing
		// its zero.
		String md5 = String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(sign)));
		// Sets version 2, and the regex keeps sign.png's attribute text through groups $1 and $2
		// while replacing its byte count and hash.
		Files.write(xml.toPath(), new String(Files.readAllBytes(xml.toPath()), "UTF-8").replace("version=\"1\"", "version=\"2\"")
				.replaceAll("(circuits/2004/sign.png\" bytes=\")\\d+(\" md5=\")\\w+", "$1" + sign.length + "$2" + md5).getBytes("UTF-8"));

		// Play offers the update; Back leaves the offer, and Play offers it again
		for (int i = 0; i < 2; i++)
		{
			// Run twice: leaving the offer with Back must not stop the next Play from offering the
			// update again.
			d.tap(d.findView(R.id.jdp_gameaction));
			assertNotNull(d.waitForText("An update of this game is available.", 10000));
			ShadowDialog.getLatestDialog().onBackPressed();
			d.idle(300);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}

		menu("Update");
		// The update is a download too, reaching 100, and it starts the game again.
		assertEquals(100, waitDownloaded());
		backFromGame();
		File files = new File(d.app.getFilesDir(), "circuit2004/files/circuits/2004");
		assertArrayEquals(sign, Files.readAllBytes(new File(files, "sign.png").toPath()));
		assertTrue(new File(files, "wheel.png").isFile());
		Circuit updated = Settings.getInstance().loadCircuit(2004);
		assertEquals(2, updated.versionNb);
		// Progress saved before the update survives it.
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, updated.riddles.get(0).controller.solved);

		menu("Restart the game");
		d.tapText("OK");
		backFromGame();
		// After the confirmed restart the first riddle is unsolved again.
		assertEquals(CircuitRiddleController.SOLVED_NO, Settings.getInstance().loadCircuit(2004).riddles.get(0).controller.solved);

		menu("Delete");
		d.tapText("OK");
		// Deleting removes ownership and the circuit's folder, and the action button returns to
		// Download.
		assertFalse(Settings.getInstance().isCircuitOwned(2004));
		assertFalse(new File(d.app.getFilesDir(), "circuit2004").exists());
		assertEquals("Download", ((TextView) d.findView(R.id.jdp_gameaction)).getText().toString());
	}

	@Test
	public void linkOpensTheCircuitItNames()
	{
		// A link is an ACTION_VIEW intent with the treasurehunt scheme sent to PortalActivity; id
		// names the circuit, and for a circuit not owned its page opens.
		d.open(new Intent(Intent.ACTION_VIEW, Uri.parse("treasurehunt://open?id=1002&object_id=5&player_id=7")).setClass(d.app, PortalActivity.class));
		assertNotNull(d.waitForText("Free - Discovery - Very easy", 10000));
		assertNotNull(d.findText("The Clock Tower"));

		d = new AppDriver();
		d.open(new Intent(Intent.ACTION_VIEW, Uri.parse("treasurehunt://open?id=2001&test=1")).setClass(d.app, PortalActivity.class));
		assertNotNull(d.waitForText("The Secret Garden", 10000));
		assertEquals(100, download());	// a test circuit: the server serves it for test=1 only
		backFromGame();

		d = new AppDriver();
		// Now owned and downloaded, the same circuit's link starts the engine directly and passes
		// object_id on as an int extra.
		d.open(new Intent(Intent.ACTION_VIEW, Uri.parse("treasurehunt://open?id=2001&object_id=5")).setClass(d.app, PortalActivity.class));
		Intent game = d.waitForNext(20000);
		assertEquals(EngineActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(5, game.getIntExtra("object_id", -1));
	}

	@Test
	public void paidCircuitIsBoughtBeforeItsDownload() throws Exception
	{
		d.start();
		assertNotNull(d.waitForText("The Royal Treasure", 10000));
		d.tapText("The Royal Treasure");
		// The price shows both in the page's info line and on the action button.
		assertNotNull(d.waitForText("2.99 € - Treasure hunt - Hard", 3000));
		assertEquals("2.99 €", ((TextView) d.findView(R.id.jdp_gameaction)).getText().toString());
		// the store sells nothing: the player is told so
		d.tap(d.findView(R.id.jdp_gameaction));
		assertNotNull(d.waitForText("The purchase could not be completed: Sku [circuit2003] not found.", 3000));
		d.tapText("OK");
		assertFalse(Settings.getInstance().isCircuitOwned(2003));
		assertFalse(new File(d.app.getFilesDir(), "circuit2003").exists());

		// once the store lists it, a second tap starts a new purchase; the download waits for the store
		BillingClient.productsForTest.add(new SkuDetails("{\"productId\":\"circuit2003\"}"));
		d.tap(d.findView(R.id.jdp_gameaction));
		d.idle(3000);
		// After 3 s no progress bar: the download does not start while the purchase is unfinished.
		assertNull(d.findView(R.id.jdp_waitbar));
		BillingClient.completePurchaseForTest();
		assertEquals(100, waitDownloaded());
		// Completing the purchase leads to the download, after which the circuit is owned and
		// stored.
		assertTrue(Settings.getInstance().isCircuitOwnedAndDownloaded(2003));
	}

	/** Types the query in the catalogue's search bar, taps search and waits for the answer. */
	void search(String query)
	{
		((EditText) d.findView(R.id.jdp_input_search_query)).setText(query);
		d.tap(d.findView(R.id.jdp_button_go));
		// Waits up to 10 s for the waiting view to go, then 300 ms more for the list to be drawn.
		d.waitFor(() -> d.findView(R.id.jdp_gameswait) == null, 10000);
		d.idle(300);
	}

	/** Taps the page's download button; returns the highest progress shown once the download is over. */
	int download()
	{
		d.tap(d.findView(R.id.jdp_gameaction));
		return waitDownloaded();
	}

	/**
	 * Polls the progress bar, keeping the highest value read, until the bar has been seen once and
	 * then gone; readings 30, 80, 100 then no bar return 100. If the bar never shows, max stays -1
	 * and the wait ends after 20 s.
	 */
	int waitDownloaded()
	{
		// An array, as the lambda can only change the contents of an effectively final variable.
		int[] max = { -1 };
		d.waitFor(() -> {
			ProgressBar bar = (ProgressBar) d.findView(R.id.jdp_waitbar);
			if (bar != null)
				max[0] = Math.max(max[0], bar.getProgress());
			return bar == null && max[0] >= 0;
		}, 20000);
		d.idle(500);
		return max[0];
	}

	/** Opens the side menu and taps the entry. */
	void menu(String entry)
	{
		d.tap(d.findView(R.id.jdp_navbarmenu));
		// Lets the drawer open before its entry is tapped.
		d.idle(1000);
		d.tapText(entry);
	}

	/** The portal started the game; the game is left and the portal comes back. */
	void backFromGame()
	{
		assertEquals(EngineActivity.class.getName(), d.waitForNext(20000).getComponent().getClassName());
		// Drains every queued start, so later waitForNext calls see only new ones.
		while (shadowOf(d.app).getNextStartedActivity() != null)
			;
		// The engine is never run here, so the pending launch is cleared as the game would clear
		// it.
		PlayingManager.getInstance().gameLaunched();
		// Pauses and resumes the last activity's controller, as when the player leaves the game
		// and returns to the portal.
		d.controllers.get(d.controllers.size() - 1).pause().resume();
		d.idle(300);
	}
}
