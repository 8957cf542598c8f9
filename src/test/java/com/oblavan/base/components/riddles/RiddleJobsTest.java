/*
 * Plays sample circuit 3001 with PlayJobsTest's static helpers play, menu and answer, each test
 * holding its own AppDriver. It checks a riddle's page: its text, a tip paid in points, right and
 * wrong answers with the objects and unlocks they bring, and a purchase answer the store refuses.
 * One ServerFixture serves the whole class.
 */
package com.oblavan.base.components.riddles;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.CircuitRiddleController;
import com.oblavan.furetutils.components.popupbravo.PopupBravoView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppDriver;
import host.ServerFixture;

import static com.oblavan.base.PlayJobsTest.answer;
import static com.oblavan.base.PlayJobsTest.menu;
import static com.oblavan.base.PlayJobsTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A riddle's page (sample circuit 3001): its text and tips, and the answers given on it. */
@RunWith(RobolectricTestRunner.class)
public class RiddleJobsTest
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

	static CircuitRiddle riddle(int id)
	{
		// Reads from the circuit the PlayingManager singleton plays, so it works only once play
		// has opened the game.
		return PlayingManager.getInstance().playedCircuit.controller.getRiddleWithId(id);
	}

	@Test
	public void riddlePageShowsItsTextAndOffersItsTips()
	{
		AppDriver d = play();
		String page = d.pageText();
		assertTrue(page, page.contains("The entrance hall") && page.contains("A stone bird watches over the entrance hall") && page.contains("Name the bird"));

		// the tip costs its value in points and opens its page; once taken it is no longer offered
		menu(d, "Buy");
		// Tapping the tip's label, which shows its cost, buys it.
		d.tapText("Night bird (-5)");
		d.idle(1000);
		assertTrue(d.pageText(), d.pageText().contains("It hoots at night."));
		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		// With no riddle, [POINTS] gives the circuit's score: 0 before, minus the 5-point tip, is
		// "-5".
		assertEquals("-5", circuit.controller.replaceTags("[POINTS]", null));
		d.back();
		d.tapDescribed("Options");
		assertNull(d.findText("Buy"));
	}

	@Test
	public void aRightAnswerGivesItsPointsAndObjectsUnlocksAndMovesOn()
	{
		AppDriver d = play();
		assertTrue(riddle(3).controller.isLocked());
		// Spaces around and capitals in " OWL " still grade as right.
		answer(d, "Name the bird", " OWL ");
		// the answer's bravo popup, with its image
		PopupBravoView bravo = d.find(PopupBravoView.class);
		assertNotNull(bravo);
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, riddle(1).controller.solved);
		assertNotNull(PlayingManager.getInstance().playedCircuit.controller.getObjectWithId(311));
		// The right answer gave object 311 and unlocked riddle 3, checked while the bravo popup is
		// still up.
		assertFalse(riddle(3).controller.isLocked());

		// then the riddle's answer page, and the next riddle
		d.tap(bravo);
		// The score line shows the riddle's 10 points.
		assertTrue(d.pageText(), d.pageText().contains("The owl keeps the museum's secrets") && d.pageText().contains("Your score: 10 points."));
		d.tapWeb("Next riddle");
		d.idle(1000);
		assertTrue(d.pageText(), d.pageText().contains("The vault asks for the password"));
	}

	@Test
	public void wrongAnswersUseAttemptsAndTheLastEndsTheRiddle()
	{
		AppDriver d = play();
		// The riddles tab is reached through the button tagged riddlesbutton, then the riddle's
		// row.
		d.tapTagged("riddlesbutton");
		d.tapText("The guard's locker");
		d.idle(1000);
		RiddleAnswer code = riddle(2).answers.get(0);

		// an empty answer is not graded and uses no attempt
		answer(d, "Type the code", "  ");
		assertNull(d.findText("Wrong code."));
		assertEquals(2, code.controller.getRemainingAttempts());

		answer(d, "Type the code", "1357");
		// "1357" is wrong and leaves one of the two attempts.
		assertNotNull(d.findText("Wrong code.\nAttempts left: 1"));
		d.tapText("OK");
		assertEquals(CircuitRiddleController.SOLVED_NO, riddle(2).controller.solved);

		// the last attempt loses the riddle: its fail object only, then its answer page
		answer(d, "Type the code", "9999");
		assertNotNull(d.findText("Wrong code.\nNo attempt left."));
		d.tapText("OK");
		assertEquals(CircuitRiddleController.SOLVED_LOST, riddle(2).controller.solved);
		assertNotNull(PlayingManager.getInstance().playedCircuit.controller.getObjectWithId(314));
		assertNull(PlayingManager.getInstance().playedCircuit.controller.getObjectWithId(313));
		assertTrue(d.pageText(), d.pageText().contains("The locker is empty now."));
	}

	@Test
	public void theBuyAnswerIsRefusedWhenTheStoreCannotSell()
	{
		AppDriver d = play();
		d.tapTagged("riddlesbutton");
		d.tapText("The gift shop");
		d.idle(1000);
		d.tapWeb("Buy the guide");
		// The store's refusal comes back as a message, waited for up to 3 s; its OK leaves riddle
		// 4 unsolved.
		assertNotNull(d.waitForText("The purchase could not be completed: Sku [circuit3001] not found.", 3000));
		d.tapText("OK");
		assertEquals(CircuitRiddleController.SOLVED_NO, riddle(4).controller.solved);
	}
}
