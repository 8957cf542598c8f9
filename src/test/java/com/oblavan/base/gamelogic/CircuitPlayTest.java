/*
 * Tests riddle play against a circuit served by a fixture that is started once for the class.
 * Before each test, a new portal is opened and circuit 1001 is downloaded and launched, so each
 * test starts from a fresh circuit in the fields below. Answers are looked up by ID and submitted
 * through their controllers with a null first argument. The tests then read riddle state (solved,
 * points, attempts, lock) and held objects through the circuit's controller.
 */
package com.oblavan.base.gamelogic;

import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.network.CircuitDownloadTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppDriver;
import host.ServerFixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Playing the sample circuit 1001 (riddle 1 unlocks riddle 3) as downloaded and launched by the app, answering through
 * the controllers that the riddle page calls.
 */
@RunWith(RobolectricTestRunner.class)
public class CircuitPlayTest
{
	/**
	 * Shared by every test in the class and stopped once after the last one.
	 */
	static ServerFixture server;
	AppDriver driver;
	Circuit circuit;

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

	/** From the portal, 1001 is downloaded and the app launches it: its played circuit is the one answered. */
	@Before
	public void play()
	{
		driver = CircuitDownloadTest.openPortal();
		circuit = CircuitDownloadTest.play(driver, 1001);
	}

	/**
	 * Looks up an answer by its ID in the circuit's map of all answers, whichever riddle it
	 * belongs to.
	 */
	RiddleAnswer answer(int id)
	{
		return circuit.allAnswers.get(id);
	}

	@Test
	public void rightAnswerGivesPointsObjectsAndUnlocksWrongOneUsesAnAttempt()
	{
		// Riddle 3 starts locked, and answering riddle 1 right is what unlocks it.
		assertTrue(circuit.controller.getRiddleWithId(3).controller.isLocked());
		// Surrounding spaces and a capital letter still count as right, and another test gives the
		// same answer in lower case.
		assertTrue(answer(11).controller.checkTextAnswer(null, " Lighthouse "));
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, circuit.controller.getRiddleWithId(1).controller.solved);
		assertEquals(10, circuit.controller.getRiddleWithId(1).controller.points);
		assertNotNull(driver.findText("Right answer! 10 points."));
		assertNotNull(circuit.controller.getObjectWithId(101));
		assertFalse(circuit.controller.getRiddleWithId(3).controller.isLocked());

		// Choice 0 is wrong: one attempt is used and one remains, so this answer allows two in
		// all.
		assertFalse(answer(21).controller.answerChoice(null, 0));
		assertEquals(1, answer(21).controller.attempts);
		assertEquals(1, answer(21).controller.getRemainingAttempts());
		assertEquals(CircuitRiddleController.SOLVED_NO, circuit.controller.getRiddleWithId(2).controller.solved);
		// The second wrong choice uses the last attempt, so riddle 2 is lost and its object 103 is
		// never given.
		assertFalse(answer(21).controller.answerChoice(null, 2));
		assertEquals(CircuitRiddleController.SOLVED_LOST, circuit.controller.getRiddleWithId(2).controller.solved);
		assertNull(circuit.controller.getObjectWithId(103));
	}

	@Test
	public void progressIsKeptWhenLoadedAgain() throws Exception
	{
		answer(11).controller.checkTextAnswer(null, "lighthouse");
		answer(21).controller.answerChoice(null, 0);
		// The circuit is read back from saved settings rather than the live object, which shows
		// that the answers above were stored.
		Circuit loaded = Settings.getInstance().loadCircuit(1001);
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, loaded.controller.getRiddleWithId(1).controller.solved);
		assertEquals(10, loaded.controller.getRiddleWithId(1).controller.points);
		assertEquals(1, loaded.allAnswers.get(21).controller.attempts);
		assertNotNull(loaded.controller.getObjectWithId(100));
		assertNotNull(loaded.controller.getObjectWithId(101));
		assertFalse(loaded.controller.getRiddleWithId(3).controller.isLocked());

		// a riddle written and read on its own by Java serialization keeps its answers and rewards
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			out.writeObject(loaded.controller.getRiddleWithId(1));
		}
		CircuitRiddle riddle = (CircuitRiddle) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// Answer 11 comes back as the first answer of riddle 1.
		assertEquals(11, riddle.answers.get(0).ID);
		assertEquals(loaded.controller.getRiddleWithId(1).rewards.size(), riddle.rewards.size());
	}

	@Test
	public void answerToALockedRiddleCountsForNothing()
	{
		// While riddle 3 is locked, even the answer that later counts as right returns false.
		assertFalse(answer(31).controller.checkTextAnswer(null, "1887"));
		answer(31).controller.checkTextAnswer(null, "1900");
		assertEquals(CircuitRiddleController.SOLVED_NO, circuit.controller.getRiddleWithId(3).controller.solved);
		// A wrong answer to a locked riddle uses no attempt.
		assertEquals(0, answer(31).controller.attempts);
		assertNull(circuit.controller.getObjectWithId(104));

		answer(11).controller.checkTextAnswer(null, "lighthouse");
		assertTrue(answer(31).controller.checkTextAnswer(null, "1887"));
		assertNotNull(circuit.controller.getObjectWithId(104));
		// The circuit counts as completed even though riddle 2 was never answered in this test.
		assertTrue(circuit.controller.playedCompleted);
	}
}
