package com.oblavan.base.components.riddles;

import android.os.Build;

import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.gamelogic.CircuitRiddleController;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import host.NativeGameShadow;
import host.ServerFixture;

import static org.junit.Assert.*;

/**
 * The cocos2d-x mini-games of circuit 4003, from the app's start. The screen opens on the engine's stand-in
 * (org.cocos2dx.lib); the native game (libgame.so) does not run here: the tests set on the host's stand-in
 * (host.NativeGameShadow) what a game would report (a popup, its end, won or lost), and the Java side takes
 * that to the riddle.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAnswersTest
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

	RiddlePlay game = new RiddlePlay();

	/**
	 * The device's ABIs, kept so each test can set them back.
	 */
	final String[] abis = Build.SUPPORTED_ABIS;

	@After
	public void closeApp()
	{
		game.close();
		// Set back so later tests see the device's own ABIs.
		ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
	}

	@Before
	public void armDevice()
	{
		// The native games need an ARM ABI. Clearing init makes every open prove a fresh game
		// start.
		ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] { "arm64-v8a" });
		NativeGameShadow.init = null;
	}

	/** The game ends (won: 1, lost: -1) with its state, as the native side reports it to the screen's polling. */
	void end(int result, String state)
	{
		NativeGameShadow.win = result;
		NativeGameShadow.state = state;
		// A remaining of 0 tells the screen's polling the game is over, with win 1 or -1.
		NativeGameShadow.remaining = 0;
		// 2 s lets the polling see the end and report it to the riddle.
		game.driver.idle(2000);
	}

	/** Opens the riddle's game: the screen lays out its game view, which starts the game with the riddle's data. */
	void openGame(String riddle, String button, Class<?> screen) throws Exception
	{
		game.open(riddle).tapAnswer(button).follow();
		assertTrue(screen.isInstance(game.driver.current));
		game.layout();
		// The game only starts once its view is laid out.
		game.driver.idle(100);
		assertNotNull("the game started", NativeGameShadow.init);
	}

	/** A tap on the game screen's nav bar button tagged tag. */
	void tapBar(String tag)
	{
		game.layout();
		game.driver.tap(RiddlePlay.tagged(game.driver.current.getWindow().getDecorView(), tag));
		game.driver.idle(500);
	}

	@Test
	public void puzzleWon() throws Exception
	{
		game.play(4003, "Games Room");
		openGame("The torn postcard", "Play the puzzle", PuzzleAnswerActivity.class);
		assertTrue(((String) NativeGameShadow.init.get(0)).endsWith("/circuits/4003/puzzle.png"));
		// The second argument is the grid size.
		assertEquals("3x3", NativeGameShadow.init.get(1));
		// a message of the game: shown, then the game is told it was read
		NativeGameShadow.popup = "Two pieces left.";
		game.driver.tapText("Two pieces left.");
		game.driver.tapText("OK");
		// Closing the popup is reported to the game exactly once.
		assertEquals(1, NativeGameShadow.popupsOver);
		end(1, "{\"placed\":9}");
		CircuitRiddle postcard = game.riddle(1);
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, postcard.controller.solved);
		assertEquals(10, game.points(postcard));
		assertNotNull(game.driver.findText("The postcard is whole again!"));
		// Winning puts object 4031 in the player's hands.
		assertNotNull(postcard.circuit.controller.getObjectWithId(4031));
		assertTrue(game.driver.current.isFinishing());
	}

	@Test
	public void memoryLostKeepsItsState() throws Exception
	{
		game.play(4003, "Games Room");
		openGame("The memory cards", "Turn the cards", MemoryAnswerActivity.class);
		assertEquals("{\"cards\":[\"circuits/4003/puzzle.png\",\"circuits/4003/piece.png\"]}", NativeGameShadow.init.get(0));
		// These mistakes inside the game become the answer's insideAttempts.
		NativeGameShadow.failed = 3;
		end(-1, "{\"turned\":[1]}");
		CircuitRiddle cards = game.riddle(3);
		assertTrue(game.driver.current.isFinishing());
		assertEquals(1, cards.answers.get(0).controller.attempts);
		assertEquals(3, cards.answers.get(0).controller.insideAttempts);
		assertNotNull(game.driver.findText("Too many mistakes.\nAttempts left: 1"));
		// init is cleared again, so the next assertion reads the reopened game's start and not the
		// first one's.
		armDevice();
		game.driver.tapText("Retry");

		// Retry opens the game again, which starts from the state it left
		assertTrue(game.driver.follow() instanceof MemoryAnswerActivity);
		game.layout();
		game.driver.idle(100);
		// The state the lost game reported comes back as the second start argument.
		assertEquals("{\"turned\":[1]}", NativeGameShadow.init.get(1));
		// The second loss uses the last attempt, so the riddle is lost.
		end(-1, "");
		assertEquals(CircuitRiddleController.SOLVED_LOST, cards.controller.solved);
		assertNotNull(game.driver.findText("No attempt left."));
	}

	@Test
	public void bagPiecesValidated() throws Exception
	{
		game.play(4003, "Games Room");
		openGame("The sorted pieces", "Place the pieces", DynPuzzleAnswerActivity.class);
		assertEquals("{\"pieces\":[{\"object_id\":4039}]}", NativeGameShadow.init.get(0));
		// First check: no piece matches, so one attempt is used and one is left.
		NativeGameShadow.state = "{\"won\":0,\"pieces_match\":0,\"pieces_count\":1,\"pieces_total\":1}";
		tapBar("check");
		assertNotNull(game.driver.findText("Some pieces are missing.\nAttempts left: 1"));
		game.driver.tapText("OK");
		NativeGameShadow.state = "{\"won\":0,\"pieces_match\":1,\"pieces_count\":1,\"pieces_total\":1}";
		tapBar("check");
		CircuitRiddle pieces = game.riddle(2);
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, pieces.controller.solved);
		assertEquals(10, game.points(pieces));
	}

	@Test
	public void colouringCheckedAndRefusedOffArm() throws Exception
	{
		game.play(4003, "Games Room").open("The colouring page");
		// the native games need an ARM processor: elsewhere the player is told, no screen opens
		ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] { "x86_64" });
		game.tapAnswer("Colour it");
		assertNotNull(game.driver.findText("This device cannot run augmented reality."));
		// No game screen starts off ARM.
		assertNull(game.driver.waitForNext(500));
		game.driver.tapText("OK");

		armDevice();
		openGame("The colouring page", "Colour it", ColouringAnswerActivity.class);
		assertEquals("{\"image\":\"circuits/4003/puzzle.png\"}", NativeGameShadow.init.get(0));
		tapBar("drawingcheck");
		CircuitRiddle page = game.riddle(4);
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, page.controller.solved);
		// This riddle gives 5 points.
		assertEquals(5, game.points(page));
		assertTrue(game.driver.current.isFinishing());
	}

	@Test
	public void scratchWonDotsLost() throws Exception
	{
		game.play(4003, "Games Room");
		openGame("The scratch card", "Scratch", ScratchGameAnswerActivity.class);
		end(1, "");
		CircuitRiddle scratch = game.riddle(5);
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, scratch.controller.solved);
		assertNotNull(game.driver.findText("You found the key!"));
		game.driver.tapText("OK");

		// Reset before the second game, so its start is checked on its own.
		armDevice();
		openGame("The dots", "Link the dots", DotLinkingGameAnswerActivity.class);
		assertEquals("{\"dots\":[[0.1,0.1],[0.9,0.1],[0.5,0.9]]}", NativeGameShadow.init.get(0));
		end(-1, "");
		CircuitRiddle dots = game.riddle(6);
		assertEquals(CircuitRiddleController.SOLVED_LOST, dots.controller.solved);
		assertNotNull(game.driver.findText("That is not the shape.\nNo attempt left."));
		assertTrue(game.driver.current.isFinishing());
	}
}
