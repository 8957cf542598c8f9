package com.oblavan.base.gamelogic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.PurchaseManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.objects.OverlayCameraObjectActivity;
import com.oblavan.base.components.riddles.AnswerLocationActivity;
import com.oblavan.base.components.riddles.AnswerLocationCompassActivity;
import com.oblavan.base.components.riddles.AnswerLocationUnlockActivity;
import com.oblavan.base.components.riddles.ClickableImageAnswerActivity;
import com.oblavan.base.components.riddles.ClickableSimpleImageAnswerActivity;
import com.oblavan.base.components.riddles.ColouringAnswerActivity;
import com.oblavan.base.components.riddles.DotLinkingGameAnswerActivity;
import com.oblavan.base.components.riddles.DynPuzzleAnswerActivity;
import com.oblavan.base.components.riddles.EmbeddedQcmAnswerActivity;
import com.oblavan.base.components.riddles.MemoryAnswerActivity;
import com.oblavan.base.components.riddles.PuzzleAnswerActivity;
import com.oblavan.base.components.riddles.ScratchGameAnswerActivity;
import com.oblavan.base.components.riddles.SimpleAr3dAnswerActvity;
import com.oblavan.base.components.riddles.WebAnswerActivity;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.furetutils.Point2D;
import com.oblavan.furetutils.components.popupbravo.PopupBravoManager;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;
import com.vuforia.liveart.VideoPlaybackAuthoriz;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * Play state of one answer of a riddle: attempts used, whether it is over, and the free state
 * string its screen keeps (JSON for the games and the clickable images). Starts the answer's
 * screen, grades what the player gives and passes a right or a lost answer on to the riddle.
 *
 * The answer's description holds up to three parts separated by "#": the data of its screen
 * (image, URL, "OK"/"KO" for a zone), the message shown on a right answer and the one shown on a
 * wrong answer. A location answer's correct answers are "latitude|longitude|radius"; a location
 * unlock answer's are "latitude|longitude|radius|riddleId|audio|text".
 */
public class RiddleAnswerController extends BaseController
{
	public enum WrongUserInterfaceType
	{
		POPUP_INFO,					// tell the player, the screen stays as it is
		POPUP_RETRY,				// ask whether to try again (ANSWER_RETRY_CONFIRM/CANCEL events)
		POPUP_RETRY_NOTIFY_ANSWER	// the same, with the caller's message when it gives one
	}

	/**
	 * These values are saved by writeExternal, so their numbers must not change.
	 */
	public static final int OVER_NO = 0;
	public static final int OVER_RIGHT = 1;
	public static final int OVER_LOST = 2;

	/** Default radius of a location goal, in metres, when the answer gives none. */
	public static final float DEFAULT_GOAL_RADIUS = 30.0f;

	RiddleAnswer answer;

	public String state = null;
	public int over = OVER_NO;
	public int insideAttempts = 0;
	public int attempts = 0;

	public RiddleAnswerController(RiddleAnswer answer)
	{
		this.answer = answer;
	}

	@Override
	protected DataOptionsManager getDataOptionsManager()
	{
		if (optionsManager == null)
			optionsManager = new DataOptionsManager(answer.options == null ? "" : answer.options);
		return optionsManager;
	}

	protected CircuitRiddle riddle()
	{
		return answer.circuitRiddle;
	}

	protected Circuit circuit()
	{
		return answer.circuitRiddle.circuit;
	}

	/********************************************************************************
	 *************************** Persistence ****************************************
	 ********************************************************************************/

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// Fields are read in exactly the order writeExternal writes them.
		int version = in.readInt();
		over = in.readInt();
		attempts = in.readInt();
		insideAttempts = in.readInt();
		// A flag comes before state so that null survives a save.
		state = in.readBoolean() ? in.readUTF() : null;
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Format version 0.
		out.writeInt(0);
		out.writeInt(over);
		out.writeInt(attempts);
		out.writeInt(insideAttempts);
		out.writeBoolean(state != null);
		if (state != null)
			out.writeUTF(state);
	}

	/** Opens the answer again, for a replay of its riddle or a retry after it was lost. */
	void reset()
	{
		over = OVER_NO;
		attempts = 0;
		insideAttempts = 0;
		state = null;
	}

	/********************************************************************************
	 *************************** State **********************************************
	 ********************************************************************************/

	/** The answer can be given: it is not over and its riddle is not locked. */
	public boolean isOpened()
	{
		return over == OVER_NO && !riddle().controller.isLocked();
	}

	/** Tells the answer's screen to close when the answer is over. */
	public void isOver()
	{
		if (over != OVER_NO)
			ActivityReceiver.fireEvent(ActivityReceiver.ANSWER_OVER_INTENT, answer.ID);
	}

	/** Attempts left, or -1 when the answer has no attempt limit. */
	public int getRemainingAttempts()
	{
		// A maxAttempts of 0 or less means no limit.
		if (answer.maxAttempts <= 0)
			return -1;
		int remaining = answer.maxAttempts - attempts;
		// The result is clamped to 0 when attempts has gone past maxAttempts.
		return remaining < 0 ? 0 : remaining;
	}

	/** Part index of the description ("#" separated), or null when it is missing or empty. */
	public String getDescriptionFromIndex(int index)
	{
		if (answer.description == null || index < 0)
			return null;
		// Limit -1 keeps trailing empty parts. For example, "img##Wrong" gives "img", "" and
		// "Wrong", so index 1 is null and index 2 is "Wrong".
		String[] parts = answer.description.split("#", -1);
		if (index >= parts.length)
			return null;
		String part = parts[index].trim();
		return part.length() > 0 ? part : null;
	}

	public String getBackgroundImagePath()
	{
		String name = getDescriptionFromIndex(0);
		if (name == null)
			return null;
		// The path is relative to the circuit's files directory.
		return Settings.getInstance().getFilesDirectory(circuit(), name).getPath();
	}

	public boolean hasAnAdvancedBravoPopup()
	{
		// This tests part 1, the right-answer message.
		return PopupBravoManager.getInstance().isAdvancedBravoWrongPopupMsg(getDescriptionFromIndex(1));
	}

	/** The zone answers of this answer's riddle (clickable image). */
	public ArrayList<RiddleAnswer> getZones()
	{
		return riddle().controller.getZones(answer);
	}

	/**
	 * A zone answer's correct answers are its rectangles "left,top,right,bottom" in fractions of
	 * the image, y measured from the top like the tapped point.
	 */
	public boolean zoneRectsHit(Point2D p)
	{
		for (String rect : answer.correctAnswers)
		{
			// Corners may come in either order and edges count as inside. For example,
			// "0.1,0.2,0.4,0.5" is hit by (0.3, 0.3). Rectangles with fewer than four numbers, or
			// with a number that does not parse, are skipped.
			String[] c = rect.split(",");
			if (c.length < 4)
				continue;
			try
			{
				double x1 = Double.parseDouble(c[0].trim()), y1 = Double.parseDouble(c[1].trim());
				double x2 = Double.parseDouble(c[2].trim()), y2 = Double.parseDouble(c[3].trim());
				if (p.x >= Math.min(x1, x2) && p.x <= Math.max(x1, x2) && p.y >= Math.min(y1, y2) && p.y <= Math.max(y1, y2))
					return true;
			}
			catch (NumberFormatException e)
			{
			}
		}
		return false;
	}

	/********************************************************************************
	 *************************** Locations ******************************************
	 ********************************************************************************/

	protected static Location parseLocation(String[] parts)
	{
		// Latitude and longitude are required. A missing or empty radius gives 30 m, while an
		// unreadable one makes the whole location null.
		if (parts.length < 2)
			return null;
		try
		{
			Location location = new Location("circuit");
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
			float radius = DEFAULT_GOAL_RADIUS;
			if (parts.length > 2 && parts[2].trim().length() > 0)
				radius = Float.parseFloat(parts[2].trim());
			// The accuracy field is reused to hold the goal radius, not a fix's precision.
			location.setAccuracy(radius);
			return location;
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/** The goals of a location answer; each one's accuracy is its radius. */
	public ArrayList<Location> getGoalLocations()
	{
		ArrayList<Location> goals = new ArrayList<Location>();
		for (String value : answer.correctAnswers)
		{
			Location location = parseLocation(value.split("\\|"));
			if (location != null)
				goals.add(location);
		}
		return goals;
	}

	/** Every zone of a location unlock answer, whether its riddle is still locked or not. */
	ArrayList<LocationUnlockZone> getGoalZones()
	{
		ArrayList<LocationUnlockZone> zones = new ArrayList<LocationUnlockZone>();
		for (String value : answer.correctAnswers)
		{
			// Limit 6 lets the text keep its own "|". For example, "1.5|2.5|40|12|a.mp3|Go|on"
			// gives riddle 12, audio "a.mp3" and text "Go|on". The audio is trimmed but the text
			// is not.
			String[] parts = value.split("\\|", 6);
			Location location = parseLocation(parts);
			// A zone needs a riddle id. A line without one, or with one that does not parse, is
			// skipped.
			if (location == null || parts.length < 4)
				continue;
			try
			{
				int riddleId = Integer.parseInt(parts[3].trim());
				String audio = parts.length > 4 ? parts[4].trim() : "";
				String text = parts.length > 5 ? parts[5] : "";
				zones.add(new LocationUnlockZone(location, riddleId, text, audio));
			}
			catch (NumberFormatException e)
			{
			}
		}
		return zones;
	}

	/** The zones whose riddle is still locked, that is the ones left to find. */
	public ArrayList<LocationUnlockZone> getOpenedGoalLocations()
	{
		ArrayList<LocationUnlockZone> opened = new ArrayList<LocationUnlockZone>();
		for (LocationUnlockZone zone : getGoalZones())
		{
			// A zone whose riddle id is not found in the circuit is never listed.
			CircuitRiddle target = circuit().controller.getRiddleWithId(zone.riddleId);
			if (target != null && target.controller.isLocked())
				opened.add(zone);
		}
		return opened;
	}

	/**
	 * 1 when current is inside the goal (the goal's accuracy is its radius), 0 when it may be
	 * inside but the fix is not precise enough to tell, -1 when it is outside.
	 */
	public static int match(Location goal, Location current)
	{
		// Take a goal of radius 30 m at 40 m from current. Without an accuracy this gives -1. With
		// an accuracy of 15 m, 40 - 15 = 25 is 30 or less, so it gives 0. At 25 m it gives 1.
		float distance = goal.distanceTo(current);
		float radius = goal.getAccuracy();
		if (distance <= radius)
			return 1;
		if (current.hasAccuracy() && distance - current.getAccuracy() <= radius)
			return 0;
		return -1;
	}

	public int isCorrectLocation(Location location)
	{
		// The best result over all goals counts, so one goal reached is enough. No goals gives -1.
		int best = -1;
		for (Location goal : getGoalLocations())
		{
			int result = match(goal, location);
			if (result > best)
				best = result;
		}
		return best;
	}

	/********************************************************************************
	 *************************** Launch *********************************************
	 ********************************************************************************/

	/**
	 * Starts the screen of the answer's type. Returns false for the types answered on the
	 * riddle's own page (text, choices, next...), which then call checkTextAnswer, answerChoice
	 * or answerNext.
	 */
	public boolean launch(Activity activity)
	{
		// The engine activity may be null too. Only some branches use activity.
		if (activity == null)
			activity = PlayingManager.getInstance().engineActivity;
		switch (answer.type)
		{
			case RiddleAnswer.ANSWER_TYPE_GPS_POSITION:
				AnswerLocationActivity.launch(answer);
				return true;
			case RiddleAnswer.ANSWER_TYPE_GPS_COMPASS:
				AnswerLocationCompassActivity.launch(answer);
				return true;
			case RiddleAnswer.ANSWER_TYPE_GPS_UNLOCK:
				AnswerLocationUnlockActivity.launch(answer);
				return true;
			case RiddleAnswer.ANSWER_TYPE_WEB:
				WebAnswerActivity.launch(answer);
				return true;
			case RiddleAnswer.ANSWER_TYPE_CLICK_IMAGE:
				ClickableImageAnswerActivity.launch(answer);
				return true;
			case RiddleAnswer.ANSWER_TYPE_CLICK_IMAGE_JSON:
				ClickableSimpleImageAnswerActivity.launch(answer);
				return true;
			case RiddleAnswer.ANSWER_TYPE_PUZZLE:
				PuzzleAnswerActivity.launch(answer);
				return true;
			case RiddleAnswer.ANSWER_TYPE_PUZZLE_DYNAMIC:
				// The dynamic puzzle validates only when VALIDATE is "1".
				DynPuzzleAnswerActivity.launch(answer, "1".equals(getFirstOptionsVariable("VALIDATE")));
				return true;
			case RiddleAnswer.ANSWER_TYPE_MEMORY_GAME:
				MemoryAnswerActivity.launch(answer);
				return true;
			case RiddleAnswer.ANSWER_TYPE_COLOURIING_GAME:
				ColouringAnswerActivity.launch(answer);
				return true;
			case RiddleAnswer.ANSWER_TYPE_EMBEDDED_QCM:
				EmbeddedQcmAnswerActivity.launch(answer);
				return true;
			case RiddleAnswer.ANSWER_TYPE_SCRATCH_GAME:
				ScratchGameAnswerActivity.launch(answer);
				return true;
			case RiddleAnswer.ANSWER_TYPE_DOT_LINKING_GAME:
				DotLinkingGameAnswerActivity.launch(answer);
				return true;
			case RiddleAnswer.ANSWER_TYPE_SIMPLE_AR_3D:
				SimpleAr3dAnswerActvity.launch(answer);
				return true;
			case RiddleAnswer.ANSWER_TYPE_AR_CHECK:
			case RiddleAnswer.ANSWER_TYPE_ADVANCED_RA:
				launchVideoPlayback();
				return true;
			case RiddleAnswer.ANSWER_TYPE_BUY:
				buy(activity);
				return true;
			case RiddleAnswer.ANSWER_TYPE_CHAIN_ANSWERS:
				// This returns false when the first link is answered on the riddle's page.
				return startChain(activity);
			case RiddleAnswer.ANSWER_TYPE_PARAMETER:
				// Only an image parameter has a screen of its own. Other parameters are typed on
				// the page.
				if ("image".equalsIgnoreCase(getFirstOptionsVariable("PARAM_TYPE")))
				{
					PlayingManager.getInstance().currentAnswer = answer;
					String overlay = getDescriptionFromIndex(0);
					OverlayCameraObjectActivity.launch(activity, overlay == null ? "" : overlay, "", "", true, true, true, false);
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	protected void launchVideoPlayback()
	{
		PlayingManager.getInstance().currentAnswer = answer;
		Intent intent = new Intent();
		intent.setClass(PlayingManager.getInstance().engineActivity, VideoPlaybackAuthoriz.class);
		Bundle bundle = new Bundle();
		// An AR check always validates. The advanced type validates only with VALIDATE=1.
		bundle.putBoolean("validate", answer.type == RiddleAnswer.ANSWER_TYPE_AR_CHECK || "1".equals(getFirstOptionsVariable("VALIDATE")));
		bundle.putBoolean("withoutAR", "1".equals(getFirstOptionsVariable("WITHOUT_AR")));
		intent.putExtras(bundle);
		JDPEventLogger.getInstance().addEvent("Start VideoPlaybackAuthoriz " + answer.ID);
		PlayingManager.getInstance().engineActivity.startActivity(intent);
	}

	/** The paid part of the circuit: the answer is right only once the store confirms payment. */
	protected void buy(final Activity activity)
	{
		PurchaseManager.getInstance().purchase(activity, circuit().inAppPurchase, new PurchaseManager.PurchaseManagerListener() {
			@Override
			public void purchaseOver(final boolean ok, final String error)
			{
				// The listener may be called off the UI thread. The popup and the answer run on
				// the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						if (ok)
						{
							// The circuit is marked owned before the answer counts as right.
							Settings.getInstance().circuitOwned(circuit());
							rightAnswer(activity, false, false, -1, true);
						}
						else
							PopupManager.getInstance().info(activity, null, String.format(Settings.getString("jdp_BuyProblem"), error), null);
					}
				});
			}
		});
	}

	/**
	 * A chain answer makes the player go through the riddle's other open answers one after the
	 * other, with the engine hidden; the riddle is right once the last of them is.
	 */
	protected boolean startChain(Activity activity)
	{
		// With no other open answer left, the chain is right at once.
		RiddleAnswer first = nextInChain(null);
		if (first == null)
		{
			rightAnswer(activity, true, false, -1, true);
			return true;
		}
		PlayingManager.getInstance().startChainAnswer(answer);
		// A first link answered on the page cannot run inside the chain. The chain is stopped and
		// the caller handles that answer.
		if (!first.controller.launch(activity))
		{
			PlayingManager.getInstance().stopChainAnswer();
			return false;
		}
		return true;
	}

	protected RiddleAnswer nextInChain(RiddleAnswer after)
	{
		// With after null the search starts at the first answer, otherwise just after `after`. It
		// skips this chain, other chains, zones and answers that are no longer open.
		boolean passed = (after == null);
		for (RiddleAnswer a : riddle().answers)
		{
			if (a == after)
			{
				passed = true;
				continue;
			}
			if (passed && a != answer && a.type != RiddleAnswer.ANSWER_TYPE_CHAIN_ANSWERS
					&& a.type != RiddleAnswer.ANSWER_TYPE_CLICK_IMAGE_ZONE && a.controller.isOpened())
				return a;
		}
		return null;
	}

	/** The chain answer running for this answer's riddle, or null. */
	protected RiddleAnswer runningChain()
	{
		RiddleAnswer chain = PlayingManager.getInstance().getChainAnswer();
		// Neither this answer itself nor a chain of another riddle counts as running for this
		// answer.
		if (chain != null && chain != answer && chain.circuitRiddle == answer.circuitRiddle)
			return chain;
		return null;
	}

	/********************************************************************************
	 *************************** Answers given on the riddle's page *****************
	 ********************************************************************************/

	/**
	 * Grades a typed answer against the correct answers, ignoring case, accents and spaces
	 * around. An empty text uses no attempt and returns false. A parameter answer stores the
	 * text as the player's parameter and is always right.
	 */
	public boolean checkTextAnswer(Activity activity, String text)
	{
		// An answer that is over, or a locked riddle, returns false without using an attempt.
		if (text == null || text.trim().length() == 0 || !isOpened())
			return false;
		if (answer.type == RiddleAnswer.ANSWER_TYPE_PARAMETER)
		{
			circuit().controller.setUserParameter(getParameterName(), text.trim());
			rightAnswer(activity, true, false, -1, true);
			return true;
		}
		// Free text, notes and free answers are not graded: any text is accepted.
		boolean right = answer.type == RiddleAnswer.ANSWER_TYPE_FREE_TEXT || answer.type == RiddleAnswer.ANSWER_TYPE_NOTE
				|| answer.type == RiddleAnswer.ANSWER_TYPE_FREE_ANSWER || answer.correctAnswers.size() == 0;
		String given = Misc.stringforSearch(text.trim());
		for (String correct : answer.correctAnswers)
		{
			if (Misc.stringforSearch(correct.trim()).equals(given))
				right = true;
		}
		if (right)
			rightAnswer(activity, true, false, -1, true);
		else
			wrongAnswer(activity, WrongUserInterfaceType.POPUP_INFO, -1, null);
		return right;
	}

	/**
	 * Grades the choice at index (0-based in choices): it is right when its text, or its 1-based
	 * number, is among the correct answers.
	 */
	public boolean answerChoice(Activity activity, int index)
	{
		// An index out of range returns false without using an attempt.
		if (index < 0 || index >= answer.choices.size() || !isOpened())
			return false;
		String choice = answer.choices.get(index);
		// The comparison is exact and case-sensitive. For example, "Paris" at index 2 is right
		// when the correct answers hold "Paris" or "3".
		boolean right = answer.correctAnswers.contains(choice) || answer.correctAnswers.contains(String.valueOf(index + 1));
		if (right)
			rightAnswer(activity, true, false, -1, true);
		else
			wrongAnswer(activity, WrongUserInterfaceType.POPUP_INFO, -1, null);
		return right;
	}

	public void answerStandaloneEmbeddedQCM(int choice, Activity activity)
	{
		answerChoice(activity, choice);
	}

	/** The answers with nothing to find (next, simple clue): going on is right. */
	public void answerNext(Activity activity)
	{
		if (isOpened())
			rightAnswer(activity, false, false, -1, true);
	}

	/**
	 * The result a web answer's page gives: an empty or undefined one is ignored, any other is
	 * right when it is among the correct answers (or when the answer lists none). Returns true
	 * when the web screen may close.
	 */
	public boolean webResult(String result)
	{
		if (!isOpened())
			return true;
		// "undefined" and "null" are what the page gives for no value. The screen stays open and
		// no attempt is used.
		if (result == null || result.trim().length() == 0 || result.equals("undefined") || result.equals("null"))
			return false;
		boolean right = answer.correctAnswers.size() == 0;
		for (String correct : answer.correctAnswers)
		{
			if (Misc.stringforSearch(correct.trim()).equals(Misc.stringforSearch(result.trim())))
				right = true;
		}
		if (right)
		{
			rightAnswer(null, true, false, -1, true);
			return true;
		}
		wrongAnswer(Settings.getInstance().topActivity(), WrongUserInterfaceType.POPUP_INFO, -1, null);
		// The screen closes only when this wrong answer used the last attempt.
		return !isOpened();
	}

	protected String getParameterName()
	{
		String name = getFirstOptionsVariable("PARAM");
		// The name comes from the PARAM option, else the first correct answer, else "param" plus
		// the ID, for example "param57".
		if (name == null && answer.correctAnswers.size() > 0)
			name = answer.correctAnswers.get(0);
		if (name == null || name.length() == 0)
			name = "param" + answer.ID;
		return name;
	}

	/** The photo a parameter answer asked for: saved in the circuit's files and kept as the parameter's value. */
	public void userParamImage(Bitmap bitmap)
	{
		String name = getParameterName();
		// The same parameter name always gives the same file, so a new photo replaces the old one.
		String fileName = "JDPuserparams/" + name + ".png";
		File file = Settings.getInstance().getFilesDirectory(circuit(), fileName);
		try
		{
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		}
		catch (IOException e)
		{
			// A photo that could not be written leaves the answer open.
			JDPEventLogger.getInstance().addEvent("User parameter image not saved: " + e);
			return;
		}
		// The value stored is the file name relative to the circuit's files.
		circuit().controller.setUserParameter(name, fileName);
		rightAnswer(null, true, false, -1, true);
	}

	public Uri getModelUri()
	{
		// The first correct answer is used, else description part 0, else an empty name.
		String name = answer.correctAnswers.size() > 0 ? answer.correctAnswers.get(0) : getDescriptionFromIndex(0);
		return Uri.fromFile(Settings.getInstance().getFilesDirectory(circuit(), name == null ? "" : name));
	}

	/** The model shown where the device has no AR: the second correct answer, else the first. */
	public Uri getModelFallbackUri()
	{
		if (answer.correctAnswers.size() > 1)
			return Uri.fromFile(Settings.getInstance().getFilesDirectory(circuit(), answer.correctAnswers.get(1)));
		return getModelUri();
	}

	/********************************************************************************
	 *************************** Right and wrong ************************************
	 ********************************************************************************/

	public void rightAnswer(boolean showPopup, boolean zone, int points)
	{
		rightAnswer(null, showPopup, zone, points, true);
	}

	/**
	 * The player answered. points below 0 means the answer's own points. A zone (zone true, a part
	 * of a clickable image) only adds its points to the riddle when good, the riddle is then won
	 * when its rewards for the points reached hold the winning object. Any other answer ends the
	 * riddle as right, or, inside a chain, goes on with the chain's next answer. An answer to a
	 * locked riddle counts for nothing.
	 */
	public void rightAnswer(Activity activity, boolean showPopup, boolean zone, int points, boolean good)
	{
		// An answer given while the riddle is locked changes nothing, not even the screen.
		if (riddle().controller.isLocked())
			return;
		int score = points >= 0 ? points : answer.pointsReward;
		JDPEventLogger.getInstance().addEvent("Right answer " + answer.ID + " (" + score + ")");
		if (zone)
		{
			// Only the first right hit on a zone adds points and shows its message, and points
			// only while the riddle is unsolved and the hit is good. Later hits only check the win
			// again.
			boolean first = isOpened();
			over = OVER_RIGHT;
			if (first && good && riddle().controller.solved == 0)
				riddle().controller.addPoints(score);
			ActivityReceiver.fireEvent(ActivityReceiver.ANSWER_OVER_INTENT, answer.ID);
			if (showPopup && first)
				showMessage(activity, good ? getDescriptionFromIndex(1) : getDescriptionFromIndex(2), null);
			// The win is checked after every zone hit, good or not.
			riddle().controller.checkZonesWin(activity);
			circuit().controller.save();
			return;
		}

		// The locked case has already returned, so here "not opened" means over. Over while the
		// riddle is already solved is a replay.
		if (!isOpened() && riddle().controller.solved != 0)
		{
			// already answered (a replay): only the screen closes
			ActivityReceiver.fireEvent(ActivityReceiver.ANSWER_OVER_INTENT, answer.ID);
			return;
		}
		over = OVER_RIGHT;

		RiddleAnswer chain = runningChain();
		if (chain != null)
		{
			// Each link adds its own points at once. The chain answer's own points come with the
			// last link.
			riddle().controller.addPoints(score);
			ActivityReceiver.fireEvent(ActivityReceiver.ANSWER_OVER_INTENT, answer.ID);
			circuit().controller.save();
			RiddleAnswer next = nextInChain(answer);
			if (next != null)
				next.controller.launch(activity != null ? activity : PlayingManager.getInstance().engineActivity);
			else
			{
				PlayingManager.getInstance().stopChainAnswer();
				// With -1, the riddle ends with the chain answer's pointsReward and the last
				// link's popup choice.
				chain.controller.rightAnswer(activity, showPopup, false, -1, good);
			}
			return;
		}
		riddle().controller.answerRight(answer, score, showPopup ? getDescriptionFromIndex(1) : null, showPopup);
	}

	/**
	 * A wrong answer uses an attempt. When the answer has a limit and this was the last attempt,
	 * the answer is lost and the riddle ends as lost (or opens again when it allows a retry);
	 * otherwise the player is told as uiType says, with message, or the answer's wrong message.
	 */
	public void wrongAnswer(final Activity activity, WrongUserInterfaceType uiType, int code, String message)
	{
		// An answer that is over, or a locked riddle, uses no attempt.
		if (!isOpened())
			return;
		attempts++;
		JDPEventLogger.getInstance().addEvent("Wrong answer " + answer.ID + " attempt " + attempts);
		if (message == null)
			message = getDescriptionFromIndex(code >= 0 ? code : 2);
		if (message == null)
			message = Settings.getString("jdp_WrongAnswer");
		// an advanced message (vibration, image, sound) is shown as it is
		boolean plain = !PopupBravoManager.getInstance().isAdvancedBravoWrongPopupMsg(message);

		// For example, with maxAttempts 3 the third wrong answer loses.
		if (answer.maxAttempts > 0 && attempts >= answer.maxAttempts)
		{
			over = OVER_LOST;
			ActivityReceiver.fireEvent(ActivityReceiver.ANSWER_OVER_INTENT, answer.ID);
			RiddleAnswer chain = runningChain();
			if (chain != null)
			{
				PlayingManager.getInstance().stopChainAnswer();
				// The chain answer is lost with its link, so it is no longer open.
				chain.controller.over = OVER_LOST;
			}
			// "No more attempts" is appended only to a plain message.
			riddle().controller.answerLost(answer, plain ? message + "\n" + Settings.getString("jdp_NoMoreAttempts") : message);
			return;
		}
		// The used attempt is saved before the player is told.
		circuit().controller.save();

		int remaining = getRemainingAttempts();
		// Only a limited answer with attempts left shows the count, and only on a plain message.
		if (remaining > 0 && plain)
			message = message + "\n" + String.format(Settings.getString("jdp_RemainingAttempts"), remaining);
		// Without the caller's screen (it closes), the engine behind it shows the message.
		Activity target = activity != null ? activity : PlayingManager.getInstance().engineActivity;
		if (target == null)
			target = Settings.getInstance().topActivity();
		if (target == null)
			return;
		if (uiType == WrongUserInterfaceType.POPUP_INFO)
			showMessage(target, message, null);
		else
			PopupManager.getInstance().confirm(target, message, Settings.getString("jdp_Cancel"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					ActivityReceiver.fireEvent(ActivityReceiver.ANSWER_RETRY_CANCEL_INTENT, answer.ID);
				}
			}, Settings.getString("jdp_Retry"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					ActivityReceiver.fireEvent(ActivityReceiver.ANSWER_RETRY_CONFIRM_INTENT, answer.ID);
					// With no caller screen, a retry opens the answer's screen again.
					if (activity == null)	// the caller's screen has closed: it opens again
						launch(null);
				}
			});
	}

	/** Shows message (an advanced bravo message, or plain text) on activity, or on the top screen. */
	void showMessage(Activity activity, String message, DialogInterface.OnClickListener listener)
	{
		Activity target = activity != null ? activity : Settings.getInstance().topActivity();
		if (target == null || message == null)
		{
			if (listener != null)
				listener.onClick(null, 0);
			return;
		}
		if (PopupBravoManager.getInstance().isAdvancedBravoWrongPopupMsg(message))
			PopupBravoManager.getInstance().advancedBravoWrongPopupMsg(target, Settings.getInstance().getCircuitBaseDirectory(circuit()), message, Settings.getString("jdp_OK"), listener);
		else
			PopupManager.getInstance().info(target, null, message, null, listener);
	}
}
