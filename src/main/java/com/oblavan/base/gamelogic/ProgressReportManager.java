/*
 * Reports queue in toBeSent, are saved after each change and are posted by a timer thread in
 * batches of at most twenty. The sending flag lets only one post run at a time: tick sets it, and
 * the response handler's onFinish clears it and schedules the next tick. A batch leaves the queue
 * only when the server's reply starts with "OK". The queue, the flag and the timer are shared
 * between the caller's thread, the timer thread and the HTTP callbacks, so each use holds the
 * instance's lock.
 */
package com.oblavan.base.gamelogic;

import android.util.Log;

import com.oblavan.base.AppManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports the player's progress (riddles concluded, circuits completed) to the webservice when
 * AppManager.REPORT_GAME_PROGRESS is set. Reports wait in the "progressreports" preferences and a
 * one-minute timer posts them; once none waits, JDPDelayedUnlockManager is told that all progress
 * is sent, so that delayed unlocks may go.
 */
public class ProgressReportManager
{
	private static ProgressReportManager instance;

	Timer tickTimer;
	/**
	 * True while a post is in flight. tick then returns at once so that batches never overlap, and
	 * add leaves the timer alone.
	 */
	boolean sending = false;
	/** Reports as "circuitId#riddleId#solved#points#time#playerId"; riddleId 0 is a completed circuit. */
	ArrayList<String> toBeSent;

	public static synchronized ProgressReportManager getInstance()
	{
		if (instance == null)
			instance = new ProgressReportManager();
		return instance;
	}

	private ProgressReportManager()
	{
		toBeSent = new ArrayList<String>();
		String saved = Settings.getInstance().sharedPreferencesReadString("tobesent", "progressreports");
		// Without this check, an empty saved string would split into one empty report.
		if (saved != null && saved.length() > 0)
			toBeSent.addAll(Arrays.asList(saved.split("\\|")));
		// The first tick comes 5 s after creation, and later ones follow from tick or onFinish.
		scheduleNextTick(5 * 1000);
	}

	protected synchronized void saveToBeSent()
	{
		StringBuilder data = new StringBuilder();
		for (String report : toBeSent)
		{
			// The reports are joined with "|", the separator that the constructor splits on.
			if (data.length() > 0)
				data.append("|");
			data.append(report);
		}
		Settings.getInstance().sharedPreferencesWriteString(data.toString(), "tobesent", "progressreports");
	}

	protected synchronized void add(Circuit circuit, int riddleId, int solved, int points)
	{
		if (!AppManager.REPORT_GAME_PROGRESS)
			return;
		// The time is in seconds since the epoch.
		toBeSent.add(circuit.ID + "#" + riddleId + "#" + solved + "#" + points + "#" + (System.currentTimeMillis() / 1000) + "#" + circuit.controller.f3PlayerId);
		saveToBeSent();
		// This sends the new report within half a second instead of waiting for the one-minute
		// tick. During a post, onFinish does the rescheduling.
		if (!sending)
			scheduleNextTick(500);
	}

	public void riddleConcluded(CircuitRiddle riddle)
	{
		add(riddle.circuit, riddle.ID, riddle.controller.solved, riddle.controller.points);
	}

	public void circuitCompleted(Circuit circuit)
	{
		add(circuit, 0, 1, 0);
	}

	protected synchronized void scheduleNextTick(int delay)
	{
		// Each call cancels the pending timer, so at most one tick is waiting.
		if (tickTimer != null)
		{
			tickTimer.cancel();
			tickTimer.purge();
		}
		tickTimer = new Timer();
		tickTimer.schedule(new TimerTask() {
			@Override
			public void run()
			{
				tick();
			}
		}, delay);
	}

	protected synchronized void tick()
	{
		if (sending)
			return;
		if (toBeSent.isEmpty())
		{
			JDPDelayedUnlockManager.getInstance().allProgressesSent();
			scheduleNextTick(60 * 1000);
			return;
		}
		sending = true;
		// The batch is a copy of up to the first twenty reports. For example, with 45 waiting,
		// three posts send 20, 20 and 5.
		final ArrayList<String> batch = new ArrayList<String>(toBeSent.subList(0, Math.min(20, toBeSent.size())));
		StringBuilder reports = new StringBuilder();
		for (String report : batch)
		{
			if (reports.length() > 0)
				reports.append("|");
			reports.append(report);
		}
		RequestParams params = new RequestParams();
		params.put("reports", reports.toString());
		params.put("UDID", SimpleUDIDManager.getInstance().getOpenUDID());
		params.put("app", AppManager.getInstance().search_application);
		params.put("testmode", Settings.getInstance().testMode ? "1" : "0");
		WebSerivceManager.post("index.php?r=f3Api/sndprogress", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response)
			{
				synchronized (ProgressReportManager.this)
				{
					// Any other reply keeps the batch for a later retry.
					if (response != null && response.startsWith("OK"))
					{
						// Reports added during the post are not in the batch, so they stay queued.
						toBeSent.removeAll(batch);
						saveToBeSent();
					}
				}
			}

			@Override
			public void onFailure(Throwable e, String response)
			{
				Log.d("ProgressReport", "onFailure " + e + " " + response);
			}

			@Override
			public void onFinish()
			{
				synchronized (ProgressReportManager.this)
				{
					sending = false;
					// When the queue is empty, the next tick comes after half a second and calls
					// allProgressesSent. Otherwise the remaining reports wait a minute.
					scheduleNextTick(toBeSent.isEmpty() ? 500 : 60 * 1000);
				}
			}
		});
	}
}
