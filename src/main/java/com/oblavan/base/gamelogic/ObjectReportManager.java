package com.oblavan.base.gamelogic;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.townplayers.api.Furet3WebServices;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Exchanges, once a minute, the objects of the circuit being played with the other players of its
 * Furet3 session: the objects the player owns that go to another role are reported, and those the
 * others sent come back (Furet3Manager puts them in the bag and tells JDPDelayedUnlockManager). A
 * circuit without a session has nothing to exchange, so its remote objects count as sent at once.
 */
public class ObjectReportManager
{
	private static ObjectReportManager instance;

	Timer tickTimer;

	public static synchronized ObjectReportManager getInstance()
	{
		if (instance == null)
			instance = new ObjectReportManager();
		return instance;
	}

	private ObjectReportManager()
	{
		// The first exchange runs 5 s after the first getInstance call.
		scheduleNextTick(5 * 1000);
	}

	protected void scheduleNextTick(int delay)
	{
		// Each tick replaces the timer, so at most one tick is pending. Cancelling from inside the
		// running task lets that task finish.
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

	/** The owned objects of circuit that go to another role. */
	protected ArrayList<BagObject> objectsToReport(Circuit circuit)
	{
		ArrayList<BagObject> objects = new ArrayList<BagObject>();
		for (BagObject o : circuit.allObjectsByInternalID.values())
			if (o.remoteDestF3RoleId > 0 && o.controller.isOwned())
				objects.add(o);
		return objects;
	}

	protected void tick()
	{
		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		if (circuit != null)
		{
			// A Furet3 circuit whose player has no id yet (0 or less) counts as having no session.
			if (circuit.controller.isFuret3() && circuit.controller.f3PlayerId > 0)
				Furet3WebServices.requestForObjects(circuit, objectsToReport(circuit), 0);
			else
				JDPDelayedUnlockManager.getInstance().allRemoteObjectsSent(circuit.ID);
		}
		// The next exchange is one minute after this tick, whatever the request does.
		scheduleNextTick(60 * 1000);
	}
}
