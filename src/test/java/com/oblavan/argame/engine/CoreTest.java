/*
 * Unit tests of the game engine Core, built from a JSON game string. They check that a tap inside
 * a zone runs that event's point action, and that reaching a score threshold runs the win action.
 * They also check that checkValidity reports faults in a bad game, and that exported JSON loads
 * into a new Core with the same state. Each test builds its own Core, so the tests share only the
 * GAME constant.
 */
package com.oblavan.argame.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

import org.junit.Test;

public class CoreTest
{
	// A door zone: each tap adds 5 points; at 10 points the game is won.
	static final String GAME = "{"
			+ "\"zones\":[{\"id\":\"door\",\"rect\":{\"tlx\":0,\"tly\":0,\"brx\":10,\"bry\":10}}],"
			+ "\"points\":[{\"id\":\"score\",\"score\":0}],"
			+ "\"actions\":[{\"id\":\"add5\",\"type\":\"POINTS\",\"point_id\":\"score\",\"operation\":\"ADD\",\"points\":5,\"max_instances\":0},"
			+ "{\"id\":\"win\",\"type\":\"WIN\"}],"
			+ "\"events\":[{\"id\":\"tapDoor\",\"trigger\":\"TAP\",\"zones\":[\"door\"],\"start_actions\":[\"add5\"],\"max_occurences\":0},"
			+ "{\"id\":\"reach10\",\"trigger\":\"POINTS\",\"point_id\":\"score\",\"greater_or_equal\":10,\"start_actions\":[\"win\"]}],"
			+ "\"action_instances\":[]}";

	/**
	 * Core.tap takes a list of taps, so this wraps a single TargetTap at (x, y), with 0 as its
	 * first argument.
	 */
	static ArrayList<TargetTap> tapAt(float x, float y)
	{
		ArrayList<TargetTap> taps = new ArrayList<TargetTap>();
		taps.add(new TargetTap(0, x, y));
		return taps;
	}

	@Test
	public void tapInZoneRunsItsEventsActionsAndPointsEvents()
	{
		// An empty lastError shows that GAME loaded without error.
		Core core = new Core(GAME, true);
		assertEquals("", core.lastError);

		// (50, 50) lies outside the door rect, which runs from 0 to 10 on each axis, so no event
		// fires and the score stays 0.
		core.tap(tapAt(50, 50));
		assertEquals(0, core.getPointDef("score").score);

		// The first tap inside adds 5, giving 0 + 5 = 5. That is below reach10's threshold of 10,
		// so getOver stays 0.
		core.tap(tapAt(5, 5));
		assertEquals(5, core.getPointDef("score").score);
		assertEquals(0, core.getOver());

		// The second tap still fires tapDoor with max_occurences 0, giving 5 + 5 = 10. This meets
		// greater_or_equal 10, so reach10 starts win: getOver becomes 1 and one win instance
		// exists.
		core.tap(tapAt(5, 5));
		assertEquals(10, core.getPointDef("score").score);
		assertEquals(1, core.getOver());
		assertEquals(1, core.getActionInstanceDefListByActionId("win").size());
	}

	@Test
	public void checkValidityReportsFaultsAndAcceptsAGoodGame()
	{
		// checkValidity returns null for a valid game and a text report otherwise.
		assertNull(new Core(GAME, false).checkValidity());

		assertTrue(new Core("{not json", false).checkValidity().contains("Invalid JSON syntax"));

		// Each fault must show up in the report: the start action "missing" names no action, event
		// e carries a colour key, action a has the type BOGUS, and event loop lists itself in
		// trigger_events.
		String faulty = "{\"zones\":[{\"id\":\"z\",\"rect\":{\"tlx\":0,\"tly\":0,\"brx\":1,\"bry\":1}}],"
				+ "\"actions\":[{\"id\":\"a\",\"type\":\"BOGUS\"}],"
				+ "\"events\":[{\"id\":\"e\",\"trigger\":\"AUTO\",\"start_actions\":[\"missing\"],\"colour\":1},"
				+ "{\"id\":\"loop\",\"trigger\":\"TAP\",\"max_occurences\":0,\"trigger_events\":[\"loop\"]}]}";
		// The report is passed as each assertion's message, so a failure prints all of it.
		String report = new Core(faulty, false).checkValidity();
		assertTrue(report, report.contains("missing"));
		assertTrue(report, report.contains("colour"));
		assertTrue(report, report.contains("BOGUS"));
		assertTrue(report, report.contains("Infinite loop detected for event \"loop\""));
	}

	@Test
	public void exportJsonWritesIntoTheSameObject()
	{
		Core core = new Core(GAME, true);
		core.tap(tapAt(5, 5));
		EventDef tapDoor = core.getEventDef("tapDoor");
		// Keeps the JsonObject the event was loaded from, to compare with what exportJson returns.
		JsonObject before = tapDoor.jsonObject;

		// exportJson returns that same object, updated in place: occurences is 1 after one tap,
		// and the zones are kept.
		assertSame(before, tapDoor.exportJson());
		assertEquals(1, before.get("occurences").asInt());
		assertEquals("door", before.get("zones").asArray().get(0).asString());

		// Round trip: the exported string loads into a new Core that keeps the score of 5, one
		// occurrence of tapDoor and one add5 instance.
		Core reloaded = new Core(core.exportToJsonString(), false);
		assertEquals(5, reloaded.getPointDef("score").score);
		assertEquals(1, reloaded.getEventDef("tapDoor").occurences);
		assertEquals(1, reloaded.getActionInstanceDefListByActionId("add5").size());
	}
}
