package com.oblavan.base.gamelogic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.push.PushManager;
import com.oblavan.utils.JDPEventLogger;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Play state of a riddle: whether it is solved (right, lost or skipped), the points it earned,
 * when it was first played, and whether it is unlocked. A riddle is locked from the start only
 * when an unlock object (type 8, reference_id = the riddle) or a location unlock zone names it;
 * it opens when such an object is given, at once or after the object's duration (seconds, from
 * duration_min to duration_max). Its options (CircuitRiddle.options) are read through the
 * DataOptionsManager it hands to BaseController.
 */
public class CircuitRiddleController extends BaseController
{
	public static final int SOLVED_NO = 0;
	public static final int SOLVED_RIGHT = 1;
	public static final int SOLVED_LOST = 2;
	public static final int SOLVED_SKIPPED = 3;

	CircuitRiddle riddle;

	public int solved = SOLVED_NO;
	int points = 0;
	long firstPlayedTime = 0;
	long solvedTime = 0;
	boolean read = false;
	boolean unlocked = false;
	long unlockTime = 0;				// ms; later than now while a delayed unlock is waiting
	boolean delayedMessagePending = false;

	/** Set by played(): the riddle was already concluded when the player opened it (a replay). */
	public boolean wasAlreadySolvedWhenStarted = false;
	/** The objects the riddle gave when it was concluded, until they have been shown. */
	transient ArrayList<BagObject> lastGranted = new ArrayList<BagObject>();

	public CircuitRiddleController(CircuitRiddle riddle)
	{
		this.riddle = riddle;
	}

	@Override
	protected DataOptionsManager getDataOptionsManager()
	{
		// Built once; null options are read as an empty string.
		if (optionsManager == null)
			optionsManager = new DataOptionsManager(riddle.options == null ? "" : riddle.options);
		return optionsManager;
	}

	protected Circuit circuit()
	{
		return riddle.circuit;
	}

	/********************************************************************************
	 *************************** Persistence ****************************************
	 ********************************************************************************/

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readInt();
		solved = in.readInt();
		points = in.readInt();
		firstPlayedTime = in.readLong();
		solvedTime = in.readLong();
		read = in.readBoolean();
		unlocked = in.readBoolean();
		unlockTime = in.readLong();
		delayedMessagePending = in.readBoolean();
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		// A format number is written first; readExternal() reads it before the fields, and both
		// must keep the same field order.
		out.writeInt(0);
		out.writeInt(solved);
		out.writeInt(points);
		out.writeLong(firstPlayedTime);
		out.writeLong(solvedTime);
		out.writeBoolean(read);
		out.writeBoolean(unlocked);
		out.writeLong(unlockTime);
		out.writeBoolean(delayedMessagePending);
	}

	/********************************************************************************
	 *************************** State **********************************************
	 ********************************************************************************/

	public void played(int from)
	{
		// Set only on the first play; elapsed time counts from there, replays included.
		if (firstPlayedTime == 0)
			firstPlayedTime = System.currentTimeMillis();
		// Taken from the state before this play changes anything, so a replay is known from how
		// the riddle stood when opened.
		wasAlreadySolvedWhenStarted = (solved != SOLVED_NO);
		CircuitController c = circuit().controller;
		c.lastPlayedRiddle = riddle;
		c.lastPlayedRiddleFromId = from;
		// Each riddle appears once in playedHistory, in the order first played.
		if (!c.playedHistory.contains(riddle))
			c.playedHistory.add(riddle);
		c.save();
	}

	/** The answer page of the riddle has been shown. */
	public void readStarts()
	{
		if (!read)
		{
			read = true;
			circuit().controller.save();
		}
	}

	public boolean isConcluded()
	{
		return solved != SOLVED_NO;
	}

	public boolean isLocked()
	{
		if (!circuit().controller.isLockable(riddle))
			return false;
		// A riddle that is not lockable is never locked, whatever unlocked and unlockTime hold.
		return !unlocked || unlockTime > System.currentTimeMillis();
	}

	public boolean canGoToRiddle()
	{
		return !isLocked() && isRiddleAvailableForCurrentPlayer();
	}

	public boolean isRiddleAvailableForCurrentPlayer()
	{
		return getDataOptionsManager().isAvailableForCurrentPlayer(circuit());
	}

	public boolean isMapAnnotated()
	{
		return circuit().controller.getAnnotationForRiddle(riddle) != null;
	}

	public int getProgressIndex()
	{
		return circuit().riddles.indexOf(riddle);
	}

	public String getRiddleListSubtitle()
	{
		return getFirstOptionsVariable("SUBTITLE");
	}

	public String getStatusImagePath(boolean forceUnlock)
	{
		if (solved == SOLVED_RIGHT)
			return "jdp_riddlesolved";
		if (solved != SOLVED_NO)
			return "jdp_riddlelost";
		if (isLocked() && !forceUnlock)
			return "jdp_riddlelocked";
		return "jdp_riddleopen";
	}

	public void addPoints(int points)
	{
		this.points += points;
		circuit().controller.save();
	}

	/** The zone answers of the riddle of answer (the parts of a clickable image). */
	public ArrayList<RiddleAnswer> getZones(RiddleAnswer answer)
	{
		ArrayList<RiddleAnswer> zones = new ArrayList<RiddleAnswer>();
		for (RiddleAnswer a : riddle.answers)
			if (a.type == RiddleAnswer.ANSWER_TYPE_CLICK_IMAGE_ZONE)
				zones.add(a);
		return zones;
	}

	/** Opens the riddle's answers again for a replay; the riddle stays concluded. */
	public void resetForReplay()
	{
		// Only the answers are reset; solved, points and times stay, so the riddle remains
		// concluded.
		for (RiddleAnswer a : riddle.answers)
			a.controller.reset();
		circuit().controller.save();
	}

	/********************************************************************************
	 *************************** Locks **********************************************
	 ********************************************************************************/

	public void unlock(String reason)
	{
		JDPEventLogger.getInstance().addEvent("Unlock riddle " + riddle.ID + " " + reason);
		// An unlock at once overrides a delayed unlock that is still waiting.
		unlocked = true;
		unlockTime = 0;
		delayedMessagePending = false;
		circuit().controller.save();
	}

	/**
	 * Unlocks the riddle as the unlock object says: at once, or after its duration. A Furet3
	 * player's delay comes from the server (JDPDelayedUnlockManager); else it is counted here and
	 * a local notification is set for its end.
	 */
	void unlockWith(BagObject unlockObject)
	{
		int delay = unlockObject.durationMin;
		if (unlockObject.durationMax > unlockObject.durationMin)
			delay += (int) (Math.random() * (unlockObject.durationMax - unlockObject.durationMin + 1));
		// A zero or negative duration unlocks at once through unlock(), which also clears a
		// waiting delay and its pending message.
		if (delay <= 0)
		{
			unlock("object " + unlockObject.ID);
			return;
		}
		// unlocked is set while the delay runs; isLocked() stays true until unlockTime has passed.
		unlocked = true;
		delayedMessagePending = true;
		if (circuit().controller.isFuret3() && circuit().controller.f3PlayerId > 0)
		{
			// Long.MAX_VALUE keeps isLocked() true and getAvailabilityCompulsoryDate() null until
			// updateUnlockDelayForTimestamp() sets the server's time.
			unlockTime = Long.MAX_VALUE;	// until the server gives the time
			JDPDelayedUnlockManager.getInstance().addDelayedUnlockToShyncronize(riddle);
		}
		else
		{
			// The delay is in seconds and 1000L keeps the product a long, so a 90 s delay gives
			// now + 90000 ms without int overflow.
			unlockTime = System.currentTimeMillis() + delay * 1000L;
			EngineActivity ea = PlayingManager.getInstance().engineActivity;
			Context context = ea != null ? ea : Settings.getInstance().applicationContext;
			if (context != null)
				PushManager.getInstance().scheduleLocalNotif(context, PushManager.LOCAL_NOTIF_TYPE_NotifUnlockDelay, circuit().ID, 0, circuit().controller.f3PlayerId,
						circuit().title, String.format(Settings.getString("jdp_UnlockedAfterDelay"), riddle.title), delay);
		}
		JDPEventLogger.getInstance().addEvent("Delayed unlock riddle " + riddle.ID + " (" + delay + "s)");
		String message = AppManager.DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE != null ? AppManager.DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE : Settings.getString("jdp_UnlockDelayed");
		circuit().controller.queueMessage(message);
	}

	/** The server's time (seconds) at which the delayed riddle opens. */
	public void updateUnlockDelayForTimestamp(long timestamp)
	{
		unlocked = true;
		// The server sends seconds; a timestamp of 100 becomes 100000 ms.
		unlockTime = timestamp * 1000L;
		delayedMessagePending = true;
		circuit().controller.save();
	}

	public Date getAvailabilityCompulsoryDate()
	{
		// Long.MAX_VALUE means the server's time has not come yet, so there is no date to show.
		if (unlocked && unlockTime > System.currentTimeMillis() && unlockTime != Long.MAX_VALUE)
			return new Date(unlockTime);
		return null;
	}

	/**
	 * While a delayed unlock waits, the "come back later" message (an image name or a text). Once
	 * it is over, and unless stillDelayedOnly, the "now open" message, given only once.
	 */
	public String getUnlockedDelayedMessageToDisplay(boolean stillDelayedOnly)
	{
		if (!unlocked)
			return null;
		if (unlockTime > System.currentTimeMillis())
		{
			if (AppManager.DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE != null)
				return AppManager.DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE;
			Date date = getAvailabilityCompulsoryDate();
			// without a time from the server, the message without a date
			if (date == null)
				return Settings.getString("jdp_UnlockDelayed");
			return String.format(Settings.getString("jdp_UnlockStillDelayed"), DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date));
		}
		// The flag is cleared and saved before returning, so the "now open" message is given once,
		// even across restarts; stillDelayedOnly leaves it pending.
		if (!stillDelayedOnly && delayedMessagePending)
		{
			delayedMessagePending = false;
			circuit().controller.save();
			if (AppManager.DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE != null)
				return AppManager.DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE;
			return String.format(Settings.getString("jdp_UnlockedAfterDelay"), riddle.title);
		}
		return null;
	}

	/********************************************************************************
	 *************************** Rewards ********************************************
	 ********************************************************************************/

	/**
	 * The rewards given for points reached in time seconds: those whose points range
	 * (points_min..points_max) and duration range hold them, a range of 0..0 holding anything.
	 * Fail objects are kept for a lost riddle.
	 */
	public ArrayList<BagObject> rewardsForPoints(int points, long time)
	{
		ArrayList<BagObject> result = new ArrayList<BagObject>();
		if (riddle.rewards == null)
			return result;
		for (BagObject o : riddle.rewards)
		{
			// Fail objects are never given for points; only rewardsWhenNotRight(true) gives them.
			if (o.type == BagObject.OBJECT_TYPE_FAIL)
				continue;
			// A 0..0 range has no bound; otherwise both ends hold: with 10..20, 10 and 20 pass and
			// 21 does not.
			if ((o.pointsMin != 0 || o.pointsMax != 0) && (points < o.pointsMin || points > o.pointsMax))
				continue;
			// Unlock objects skip the duration test because their durationMin and durationMax are
			// the unlock delay read by unlockWith(), not a range of solving time.
			if ((o.durationMin != 0 || o.durationMax != 0) && o.type != BagObject.OBJECT_TYPE_UNLOCK
					&& (time < o.durationMin || time > o.durationMax))
				continue;
			result.add(o);
		}
		return result;
	}

	/** What a lost or skipped riddle still gives: its fail objects (lost only) and its unlocks. */
	protected ArrayList<BagObject> rewardsWhenNotRight(boolean withFail)
	{
		ArrayList<BagObject> result = new ArrayList<BagObject>();
		if (riddle.rewards == null)
			return result;
		for (BagObject o : riddle.rewards)
			if (o.type == BagObject.OBJECT_TYPE_UNLOCK || (withFail && o.type == BagObject.OBJECT_TYPE_FAIL))
				result.add(o);
		return result;
	}

	public void removeAllUnlockRewards()
	{
		if (riddle.rewards == null)
			return;
		Iterator<BagObject> it = riddle.rewards.iterator();
		while (it.hasNext())
			if (it.next().type == BagObject.OBJECT_TYPE_UNLOCK)
				it.remove();
	}

	/** After a riddle launched straight from the bag or the map, tells what it gave, once. */
	public void showCurrentlyActiveRewardItems(Context context)
	{
		CircuitController c = circuit().controller;
		// Clearing lastRiddleAutoLaunch before the empty check makes this run once, even when
		// nothing was given.
		if (c.lastRiddleAutoLaunch != riddle || !isConcluded())
			return;
		c.lastRiddleAutoLaunch = null;
		if (lastGranted.isEmpty())
			return;
		StringBuilder text = new StringBuilder();
		for (BagObject o : lastGranted)
		{
			if (text.length() > 0)
				text.append("\n");
			text.append(o.shortTitle.length() > 0 ? o.shortTitle : o.title);
		}
		lastGranted.clear();
		PopupManager.getInstance().info(context, riddle.title, text.toString(), null);
	}

	/********************************************************************************
	 *************************** Conclusion *****************************************
	 ********************************************************************************/

	long elapsedSeconds()
	{
		// 0 when never played or when the clock went back; whole seconds, so 125400 ms gives 125.
		if (firstPlayedTime == 0 || solvedTime < firstPlayedTime)
			return 0;
		return (solvedTime - firstPlayedTime) / 1000;
	}

	/** An answer of the riddle is right: the riddle is solved and gives its rewards. */
	void answerRight(RiddleAnswer answer, int score, String message, boolean showPopup)
	{
		// A concluded riddle gives nothing more; only the answer-over event is fired.
		if (solved != SOLVED_NO)
		{
			ActivityReceiver.fireEvent(ActivityReceiver.ANSWER_OVER_INTENT, answer.ID);
			return;
		}
		// Rewards are chosen on the riddle's total points, which already include points added or
		// taken by tips before this answer.
		points += score;
		solved = SOLVED_RIGHT;
		solvedTime = System.currentTimeMillis();
		if (message == null)
			message = String.format(Settings.getString("jdp_RightAnswer"), points);
		// With showPopup false the message is dropped, but showConclusion() still runs its
		// follow-up at once.
		conclude(answer, rewardsForPoints(points, elapsedSeconds()), showPopup ? message : null);
	}

	/**
	 * An answer used its last attempt. The riddle is lost once none of its answers is left open;
	 * a riddle that allows a retry opens all its answers again instead.
	 */
	void answerLost(RiddleAnswer answer, String message)
	{
		// While any answer other than a zone or a chain is still opened, the riddle is neither
		// lost nor concluded; it is only saved and the message shown.
		for (RiddleAnswer a : riddle.answers)
		{
			if (a.type != RiddleAnswer.ANSWER_TYPE_CLICK_IMAGE_ZONE && a.type != RiddleAnswer.ANSWER_TYPE_CHAIN_ANSWERS && a.controller.isOpened())
			{
				circuit().controller.save();
				showConclusion(message, false);
				return;
			}
		}
		// On retry the riddle stays SOLVED_NO and every answer is opened again.
		if (riddle.possibleRetry != 0)
		{
			for (RiddleAnswer a : riddle.answers)
				a.controller.reset();
			circuit().controller.save();
			showConclusion(message + "\n" + Settings.getString("jdp_RetryRiddle"), false);
			return;
		}
		solved = SOLVED_LOST;
		solvedTime = System.currentTimeMillis();
		conclude(answer, rewardsWhenNotRight(true), message);
	}

	/**
	 * For a clickable image: once the riddle's points reach a range whose rewards hold a win
	 * object, the riddle's image answer is right.
	 */
	void checkZonesWin(Activity activity)
	{
		if (solved != SOLVED_NO)
			return;
		// solvedTime is not set yet, so the time counts up to now; 0 when never played.
		long time = firstPlayedTime > 0 ? (System.currentTimeMillis() - firstPlayedTime) / 1000 : 0;
		for (BagObject o : rewardsForPoints(points, time))
		{
			if (o.type == BagObject.OBJECT_TYPE_WIN)
			{
				for (RiddleAnswer a : riddle.answers)
				{
					// Zone answers are passed over; the first other answer is marked right, and
					// the search stops there.
					if (a.type != RiddleAnswer.ANSWER_TYPE_CLICK_IMAGE_ZONE)
					{
						a.controller.rightAnswer(activity, true, false, 0, true);
						return;
					}
				}
			}
		}
	}

	protected void conclude(RiddleAnswer answer, ArrayList<BagObject> rewards, String message)
	{
		CircuitController c = circuit().controller;
		// lastGranted is replaced by this conclusion's objects, which
		// showCurrentlyActiveRewardItems() lists later.
		lastGranted = c.giveObjects(rewards, riddle);
		JDPEventLogger.getInstance().addEvent("Riddle " + riddle.ID + " concluded " + solved + " points " + points);
		if (answer != null)
			ActivityReceiver.fireEvent(ActivityReceiver.ANSWER_OVER_INTENT, answer.ID);
		ActivityReceiver.fireEvent(ActivityReceiver.RIDDLE_OVER_INTENT, riddle.ID);
		ProgressReportManager.getInstance().riddleConcluded(riddle);
		c.save();
		showConclusion(message, true);
	}

	/**
	 * Shows message on the engine (the answer screens close), then, for a concluded riddle, its
	 * answer page (when it has one) and what the conclusion left to show. A riddle launched from
	 * the bag or the map tells its rewards there instead.
	 */
	protected void showConclusion(String message, final boolean concluded)
	{
		final EngineActivity ea = PlayingManager.getInstance().engineActivity;
		DialogInterface.OnClickListener after = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// For a riddle not concluded (another answer still open, or a retry), only the
				// message is shown.
				if (!concluded || ea == null)
					return;
				ea.refreshCurrentFlipper();
				CircuitController c = circuit().controller;
				// An auto-launched riddle skips its answer page and queued messages here;
				// showCurrentlyActiveRewardItems() tells its rewards.
				if (c.lastRiddleAutoLaunch == riddle)
					return;
				if (riddle.htmlAnswer != null && riddle.htmlAnswer.length() > 0)
					ea.pushRiddleContextCurrentFlipper(riddle);
				c.showQueuedMessages();
			}
		};
		RiddleAnswer first = riddle.answers.size() > 0 ? riddle.answers.get(0) : null;
		// With no message, or no answer to show it on, the follow-up runs at once with a null
		// dialog.
		if (message != null && first != null)
			first.controller.showMessage(ea, message, after);
		else
			after.onClick(null, 0);
	}

	public void nextRiddle()
	{
		EngineActivity ea = PlayingManager.getInstance().engineActivity;
		if (ea == null)
			return;
		CircuitRiddle next = circuit().controller.getNextUnsolvedUnlockedRiddle(riddle, true);
		if (next != null)
			ea.showRiddleAnimatedCurrentFlipper(next);
		else
			ea.rootCurrentFlipper(true);
	}

	/********************************************************************************
	 *************************** Skip and tips **************************************
	 ********************************************************************************/

	public void skipDialog()
	{
		skipDialog(PlayingManager.getInstance().engineActivity);
	}

	/** Asks, then skips the riddle: it is concluded without points, its unlocks still apply. */
	public void skipDialog(Activity activity)
	{
		if (activity == null || solved != SOLVED_NO)
			return;
		PopupManager.getInstance().confirm(activity, Settings.getString("jdp_SkipConfirm"), null, null, Settings.getString("jdp_Skip"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				skip();
			}
		});
	}

	void skip()
	{
		if (solved != SOLVED_NO)
			return;
		solved = SOLVED_SKIPPED;
		solvedTime = System.currentTimeMillis();
		CircuitController c = circuit().controller;
		// A skip gives unlock objects only, never fail objects, and does not keep them in
		// lastGranted.
		c.giveObjects(rewardsWhenNotRight(false), riddle);
		JDPEventLogger.getInstance().addEvent("Riddle " + riddle.ID + " skipped");
		ActivityReceiver.fireEvent(ActivityReceiver.RIDDLE_OVER_INTENT, riddle.ID);
		ProgressReportManager.getInstance().riddleConcluded(riddle);
		c.save();
		c.showQueuedMessages();
		nextRiddle();
	}

	/** The tips the player may still take. */
	public ArrayList<BagObject> getOpenedTips()
	{
		ArrayList<BagObject> opened = new ArrayList<BagObject>();
		if (riddle.tips == null)
			return opened;
		for (BagObject tip : riddle.tips)
			if (!tip.controller.owned && circuit().controller.isObjectAvailable(tip))
				opened.add(tip);
		return opened;
	}

	/** Offers the tips left; taking one costs its value in points and opens it. */
	public void tipDialog()
	{
		final EngineActivity ea = PlayingManager.getInstance().engineActivity;
		final ArrayList<BagObject> tips = getOpenedTips();
		if (ea == null || tips.isEmpty())
			return;
		CharSequence[] items = new CharSequence[tips.size()];
		for (int i = 0; i < tips.size(); i++)
		{
			BagObject tip = tips.get(i);
			items[i] = tip.shortTitle + (tip.value > 0 ? " (-" + tip.value + ")" : "");
		}
		PopupManager.getInstance().listChoice(ea, Settings.getString("jdp_Buy"), items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// A which outside the list, such as a negative button index, does nothing.
				if (which < 0 || which >= tips.size())
					return;
				BagObject tip = tips.get(which);
				// Points are not floored and may go below zero.
				points -= tip.value;
				circuit().controller.giveObject(tip, riddle);
				circuit().controller.save();
				ea.getCurrentlyShownFlipperFragment().showObject(tip, true);
			}
		}, true);
	}
}
