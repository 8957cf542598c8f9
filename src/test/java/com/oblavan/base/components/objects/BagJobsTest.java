package com.oblavan.base.components.objects;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.MediaPlayerActivity;
import com.oblavan.base.components.audio.AudioPlayerCustomView;
import com.oblavan.base.components.imagezoom.ImageZoomActivity;
import com.oblavan.base.components.imagezoom.TouchImageView;
import com.oblavan.base.data.Circuit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.AppDriver;
import host.ServerFixture;

import static com.oblavan.base.PlayJobsTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The bag of the sample circuit 3001: its objects, their pages, its folders and search, and the object viewers. A
 * tall screen shows every row of the bag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BagJobsTest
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

	/** Opens a bag object by its row, at a user's pace (the list ignores a tap within 2 s of the one before). */
	static void open(AppDriver d, String row)
	{
		try
		{
			Thread.sleep(2000);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		d.tapText(row);
		// the page slides in
		d.idle(500);
	}

	/** Follows the screen an object opened on its own, checks its kind, and comes back from it. */
	static Intent viewer(AppDriver d, Class<?> screen)
	{
		Intent started = d.waitForNext(2000);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		d.follow();
		return started;
	}

	@Test
	public void bagShowsItsObjectsTheirPagesAndFolders()
	{
		AppDriver d = play();
		d.tapText("Bag");
		for (String row : new String[] {"Notebook", "Portrait", "Audio guide", "Film", "Painting", "Mosaic", "Chrono", "The Clock Tower"})
			assertNotNull(row, d.findText(row));
		// neither what the player has not got yet nor what sits in a folder or a puzzle
		assertNull(d.findText("Feather"));
		assertNull(d.findText("Plan"));
		assertNull(d.findText("Left half"));

		d.tapText("Audio guide");
		assertTrue(d.pageText(), d.pageText().contains("Audio guide") && d.pageText().contains("Listen to the guide"));
		d.back();
		open(d, "Notebook");
		assertNotNull(d.findText("Note"));
		d.tapText("Plan");
		assertTrue(d.pageText(), d.pageText().contains("The vault is behind the great hall."));
		d.back();
		d.back();
		assertNotNull(d.findText("Portrait"));
	}

	@Test
	public void bagSearchFindsObjectsInsideFolders()
	{
		java.util.Map<java.lang.reflect.Field, Object> options = AppDriver.options(AppManager.class);
		try
		{
			AppDriver d = new AppDriver();
			d.start(AppManager.APPLICATION_AVESNOIS);	// a build with the bag's search bar
			play(d);
			d.tapText("Bag");
			d.type("guards");
			d.tapDescribed("Search");
			d.idle(500);
			assertNotNull(d.findText("Note"));
			assertNull(d.findText("Notebook"));
			assertNull(d.findText("Portrait"));

			d.type("unicorn");
			d.tapDescribed("Search");
			d.idle(500);
			assertEquals(Settings.getString("jdp_NoResults"), ShadowToast.getTextOfLatestToast());
			assertNotNull(d.findText("Note"));
			d.waitFor(() -> false, 1200);	// typing started the bar's 1 s search timer: it runs out in this test, not the next
		}
		finally
		{
			AppDriver.restore(options);
		}
	}

	@Test
	public void objectViewersOpen()
	{
		AppDriver d = play();
		d.tapText("Bag");
		// an image without a page: the zoomable image
		d.tapText("Portrait");
		assertEquals("circuits/3001/portrait.png", viewer(d, ImageZoomActivity.class).getStringArrayExtra("imageUrlParams")[0]);
		assertNotNull(d.find(TouchImageView.class));
		d.back();

		// the video of a page plays in the media player
		open(d, "Film");
		d.tapWeb("\u25B6");
		assertTrue(viewer(d, MediaPlayerActivity.class).getStringExtra("mediaUrl").matches("file:///.*/circuit3001/files/circuits/3001/film\\.mp4"));
		d.back();
		d.back();

		// the image puzzle, with the pieces the player has
		open(d, "Painting");
		viewer(d, ImagePuzzleActivity.class);
		assertEquals(2, ImagePuzzleActivity.objectController.puzzlePieces.size());
		d.back();
		// recreated in a new process, where nothing handed it a puzzle or a circuit: it closes
		Circuit played = PlayingManager.getInstance().playedCircuit;
		ImagePuzzleActivity.objectController = null;
		PlayingManager.getInstance().playedCircuit = null;
		assertTrue(Robolectric.buildActivity(ImagePuzzleActivity.class).setup(new Bundle()).destroy().get().isFinishing());
		PlayingManager.getInstance().playedCircuit = played;

		// the composed image: its background with the pictures laid over it, saved and zoomable
		open(d, "Mosaic");
		String composed = viewer(d, ImageZoomActivity.class).getStringArrayExtra("imageUrlParams")[0];
		assertEquals("JDPreassembledimages/imageobject309.png", composed);
		assertTrue(PlayingManager.getInstance().getFilesDirectory(composed).isFile());
		d.back();

		// the chrono counts since the player got it
		open(d, "Chrono");
		assertTrue(((TextView) d.find(v -> v instanceof TextView && ((TextView) v).getText().toString().matches("0:00:\\d\\d:\\d\\d"))) != null);
		d.back();

		// the sound of a page plays in the audio player
		open(d, "Audio guide");
		d.tapWeb("\u266B");
		assertNotNull(d.find(AudioPlayerCustomView.class));
	}

	@Test
	public void aLinkToAnotherCircuitDownloadsAndPlaysIt()
	{
		AppDriver d = play();
		d.tapText("Bag");
		d.tapText("The Clock Tower");
		Intent engine = d.waitForNext(15000);
		assertEquals(EngineActivity.class.getName(), engine.getComponent().getClassName());
		d.follow();
		Circuit linked = PlayingManager.getInstance().playedCircuit;
		assertEquals(1002, linked.ID);
		assertTrue(Settings.getInstance().isCircuitOwnedAndDownloaded(1002));
	}

	@Test
	public void aLinkToAPaidCircuitIsBoughtBeforeItsDownload() throws Exception
	{
		AppDriver d = play();
		d.tapText("Bag");
		d.tapText("The Royal Treasure");
		assertNotNull(d.waitForText("The purchase could not be completed: Sku [circuit2003] not found.", 3000));
		d.tapText("OK");
		assertFalse(Settings.getInstance().isCircuitOwned(2003));

		// the store lists it: the purchase waits for the store, then the circuit downloads and plays
		BillingClient.productsForTest.add(new SkuDetails("{\"productId\":\"circuit2003\"}"));
		open(d, "The Royal Treasure");
		d.idle(2000);
		assertFalse(Settings.getInstance().isCircuitOwned(2003));
		BillingClient.completePurchaseForTest();
		assertEquals(EngineActivity.class.getName(), d.waitForNext(15000).getComponent().getClassName());
		d.follow();
		assertEquals(2003, PlayingManager.getInstance().playedCircuit.ID);
		assertTrue(Settings.getInstance().isCircuitOwnedAndDownloaded(2003));
	}
}
