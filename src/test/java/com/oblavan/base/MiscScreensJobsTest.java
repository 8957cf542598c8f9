/*
 * Robolectric tests run on the game of sample circuit 7001. They cover riddle access by the
 * profile ids written to the "lifework" shared preferences, the image viewer's confirm and show
 * flows with the event log entries they leave, and activities opened straight by intent. Each test
 * reaches the engine through play7001, which searches "@ID7001", taps Download and follows two
 * activity starts. One ServerFixture is shared by the class.
 */
package com.oblavan.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavan.base.components.ImageViewerActivity;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.furetutils.eventlogger.EventLogger;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.JDPTestActivity;
import com.tortelio.example.TorteLioActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppDriver;
import host.ServerFixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Lifework profiles, the event log, the image viewer and the screens nothing in the app starts. */
@RunWith(RobolectricTestRunner.class)
public class MiscScreensJobsTest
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

	/** From the start to the game of circuit 7001: its search opens its page, then its download. */
	static AppDriver play7001()
	{
		// A new driver on each call, so tests do not share screens.
		AppDriver d = new AppDriver();
		d.start();
		EditText search = d.find(EditText.class);
		search.setText("@ID7001");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNotNull(d.texts(), d.waitForText("The Guild Path", 5000));
		d.tapText("Download");
		// The first follow goes to the activity Download started, and the second to the one that
		// activity starts, which must be the EngineActivity.
		assertNotNull(d.texts(), d.waitForNext(30000));
		d.follow();
		d.waitForNext(3000);
		d.follow();
		assertTrue(d.current instanceof EngineActivity);
		return d;
	}

	static void profiles(String ids)
	{
		// commit, unlike apply, writes before returning, so the next canGoToRiddle call sees the
		// ids.
		RuntimeEnvironment.getApplication().getSharedPreferences("lifework", Context.MODE_PRIVATE).edit().putString("profileIds", ids).commit();
	}

	@Test
	public void riddleOfLifeworkProfilesOpensOnlyToThem()
	{
		play7001();
		CircuitRiddle open = PlayingManager.getInstance().playedCircuit.riddles.get(0);
		// Riddle 0 opens without profiles; riddle 1 is gated by them.
		CircuitRiddle guild = PlayingManager.getInstance().playedCircuit.riddles.get(1);
		assertTrue(open.controller.canGoToRiddle());
		assertFalse("no profile", guild.controller.canGoToRiddle());
		// "4| 5" opens the guild riddle and "3|x" does not, the message naming profile 5 as
		// lacking.
		profiles("4| 5");
		assertTrue(guild.controller.canGoToRiddle());
		profiles("3|x");
		assertFalse("profile 5 lacking", guild.controller.canGoToRiddle());
	}

	@Test
	public void imageViewerConfirmsAndSharesAndTheEventLogKeepsIt()
	{
		// This Uri is only checked to come back as the share intent's EXTRA_STREAM.
		Uri photo = Uri.parse("file:///sdcard/DCIM/photo.jpg");
		AppDriver d = play7001();
		Activity engine = d.current;
		// Confirms a 4×4 bitmap from the engine with 1 as the last argument; follow moves the
		// driver onto the viewer.
		ImageViewerActivity.confirmImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), engine, 1);
		d.follow();
		assertNotNull(((BitmapDrawable) d.find(ImageView.class).getDrawable()).getBitmap());
		d.tapText("Cancel");
		// Cancel returns a result whose "result" extra is "cancel" and finishes the viewer.
		assertEquals("cancel", shadowOf(d.current).getResultIntent().getStringExtra("result"));
		assertTrue(d.current.isFinishing());
		// resumeBelow returns the driver to the engine under the finished viewer.
		d.resumeBelow();

		ImageViewerActivity.showImage(photo, true, "My find");
		d.follow();
		d.tapText("Share");
		// Share starts a chooser that wraps the send intent in EXTRA_INTENT, with the title as
		// text and the photo as stream.
		Intent chooser = shadowOf(d.current).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("My find", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));
		d.tapText("Continue");
		assertTrue(d.current.isFinishing());

		String log = JDPEventLogger.getInstance().toString();
		// Checks the order: the start for result, then a later plain start, with the share as the
		// last event.
		int forResult = log.indexOf("] Start ImageViewer for result");
		assertTrue(log, forResult > 0 && log.indexOf("] Start ImageViewer<br>", forResult) > 0 && log.endsWith("] Send image from ImageViewer"));
		assertTrue(log, log.contains("<br>Start = [") && EventLogger.getInstance().getFirstEvent() != null);
		// 150 events are added and the list keeps 100, so the oldest are dropped: 150 − 100 = 50
		// of them, leaving "tap 50" first.
		for (int i = 0; i < 150; i++)
			JDPEventLogger.getInstance().addEvent("tap " + i);
		assertEquals(100, EventLogger.getInstance().eventList.size());
		assertTrue(EventLogger.getInstance().eventList.getFirst().toString().endsWith("] tap 50"));
	}

	@Test
	public void screensAndroidStartsShowWhatTheyAreFor()
	{
		// WebActivity's menu is the running game's
		AppDriver d = play7001();
		// Opened directly by intent, the test screen shows its fixed text.
		Activity test = d.open(new Intent(d.app, JDPTestActivity.class));
		assertNotNull(d.findText("It works!!!    Really ???"));

		// The flipper shows the one view its ViewCreator makes, and launches is empty once it is
		// shown.
		GenericFlipperActivity.show(test, new GenericFlipperActivity.ViewCreator()
		{
			@Override
			public android.view.View createView(Activity activity)
			{
				TextView t = new TextView(activity);
				t.setText("Flipped in");
				return t;
			}
		});
		Activity flipper = d.follow();
		assertNotNull(d.texts(), d.findText("Flipped in"));
		assertTrue(GenericFlipperActivity.launches.isEmpty());
		// Back with a single view finishes the flipper and returns to the test screen.
		d.back();
		assertTrue("back with one view ends it", flipper.isFinishing() && d.current == test);

		d.open(new Intent(d.app, WebActivity.class));
		// Opened with no extras, WebActivity loads this url.
		assertEquals("http://www.google.com", shadowOf(d.find(WebView.class)).getLastLoadedUrl());

		d.open(new Intent(d.app, TorteLioActivity.class));
		ViewGroup root = (ViewGroup) d.current.findViewById(android.R.id.content);
		// The panorama is the first child of the content view's first child, and its drawable must
		// hold a bitmap.
		ImageView pano = (ImageView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		assertNotNull(((BitmapDrawable) pano.getDrawable()).getBitmap());
	}
}
