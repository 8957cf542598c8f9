package com.oblavan.base.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayJobsTest;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PortalActivity;
import com.oblavan.def.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import host.AppDriver;
import host.ServerFixture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push: the token registered with the push registry, messages shown and opened, local reminders. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest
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

	@Before
	public void start()
	{
		PlayingManager.getInstance().gameLaunched();	// as in a new process: no game launch under way
		d = new AppDriver();
		d.start();
	}

	List<Notification> notifications()
	{
		return shadowOf((NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Taps the notification: its intent goes to the activity it names, as Android would. */
	void open(Notification n)
	{
		d.deliver(shadowOf(n.contentIntent).getSavedIntent());
		d.idle(2000);
	}

	String subscribers() throws Exception
	{
		File f = new File(server.dataDir, "push_subscribers.txt");
		d.waitFor(f::exists, 5000);
		d.idle(300);
		return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
	}

	/**
	 * The token Firebase gives is sent to the registry once, and again when the registry did not confirm it; a new
	 * token replaces it there.
	 */
	@Test
	public void theTokenIsRegisteredWithTheRegistry() throws Exception
	{
		PTFirebaseMessagingService service = Robolectric.setupService(PTFirebaseMessagingService.class);
		server.stop();
		service.onNewToken("token-abc");
		d.idle(3000);
		server = new ServerFixture();
		service.onNewToken("token-abc");
		assertTrue(subscribers().matches("\\w+ UNKNOWN token-abc\\s*"));
		assertEquals(1, d.app.getSharedPreferences("PushManager", Context.MODE_PRIVATE).getInt(PushManager.PROPERTY_REG_ID_BACKEND_INFORMED, 0));

		new File(server.dataDir, "push_subscribers.txt").delete();
		service.onNewToken("token-abc");
		assertEquals("", subscribers());
		service.onNewToken("token-def");
		assertTrue(subscribers().matches("\\w+ UNKNOWN token-def\\s*"));
	}

	/** A message about a circuit shows its notification; opening it shows the circuit's page. */
	@Test
	public void aMessageShowsItsNotificationThatOpensTheCircuit()
	{
		PTFirebaseMessagingService service = Robolectric.setupService(PTFirebaseMessagingService.class);
		Bundle data = new Bundle();
		data.putString("message", "A new clue awaits at the clock tower");
		data.putString("circuit_id", "1002");
		service.onMessageReceived(new RemoteMessage(data));
		Notification n = notifications().get(0);
		assertEquals("A new clue awaits at the clock tower", shadowOf(n).getContentText());
		assertEquals("Treasure Hunt", shadowOf(n).getContentTitle());
		Object portal = d.current;
		open(n);
		assertSame(portal, d.current);
		assertNotNull(d.waitForText("A short walk around the old clock tower.", 3000));
		assertNotNull(d.findText("Download"));

		// a notification without data shows its body and opens the portal
		Bundle notification = new Bundle();
		notification.putString("gcm.n.body", "New games this week");
		service.onMessageReceived(new RemoteMessage(notification));
		assertEquals("New games this week", shadowOf(notifications().get(0)).getContentText());
	}

	/**
	 * Messages about the circuit being played, each with an object: the latest notification opens the game on its
	 * object's page.
	 */
	@Test
	public void aMessageAboutThePlayedCircuitOpensItsObject()
	{
		AppDriver game = PlayJobsTest.play();
		Bundle data = new Bundle();
		data.putString("message", "See the museum plan");
		data.putString("circuit_id", "3001");
		data.putString("object_id", "301");
		Robolectric.setupService(PTFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
		data.putString("message", "Read the guard's note");
		data.putString("object_id", "302");
		Robolectric.setupService(PTFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
		Intent opened = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(EngineActivity.class.getName(), opened.getComponent().getClassName());
		// Android starts the game anew on it (CLEAR_TOP)
		game.open(opened);
		game.idle(1500);
		assertTrue(game.pageText(), game.pageText().contains("The night guards open the vault with the word moonlight."));
	}

	/**
	 * The game asks for exact alarms on their access screen; once allowed, a riddle opening later sets a reminder at
	 * its time: nothing shows before, its notification when the alarm fires, and opening that goes back to the game.
	 */
	@Test
	public void aLocalReminderFiresAtItsTime()
	{
		d.waitForText("The Harbour Mystery", 5000);
		d.type("Night Walk");
		d.tap(d.findView(R.id.jdp_button_go));
		d.tapText("The Night Walk");
		d.tapText("Download");
		assertNotNull(d.waitForNext(60000));
		d.follow();
		// without exact alarms, the game opens their access screen (beside the notifications dialog)
		assertNotNull(d.waitForNext(25000));
		List<String> asked = new ArrayList<>();
		for (Intent i; (i = shadowOf(d.app).getNextStartedActivity()) != null; )
			asked.add(i.getAction() + " " + i.getDataString());
		assertTrue(asked.toString(), asked.contains(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM + " package:" + d.app.getPackageName()));
		ShadowAlarmManager.setCanScheduleExactAlarms(true);
		EngineActivity engine = PlayingManager.getInstance().engineActivity;
		PlayingManager.getInstance().playedCircuit.controller.getRiddleWithId(1).answers.get(0).controller.answerNext(engine);
		AlarmManager alarms = (AlarmManager) d.app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(System.currentTimeMillis() + 120000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs(), 2000);

		d.idle(1000);
		assertEquals(0, notifications().size());
		// at its time, Android fires the alarm
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		d.idle(500);
		assertEquals(1, notifications().size());
		assertTrue(shadowOf(notifications().get(0)).getContentText().toString().contains("The pond"));
		open(notifications().get(0));
		assertTrue(d.current instanceof EngineActivity);
	}
}
