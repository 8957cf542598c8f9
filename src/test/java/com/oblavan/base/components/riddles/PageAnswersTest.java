/*
 * Plays circuit 4002 through a RiddlePlay and checks answers given in a screen of their own: an
 * embedded multiple choice, a web page whose script reports a result, and a chain of both. webPage
 * ends the page's load by hand so the screen sends its result-reading script. result then calls
 * the "JeuDePiste" bridge as that script would, while tapPage does the same for an element's own
 * call.
 */
package com.oblavan.base.components.riddles;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.gamelogic.CircuitRiddleController;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import host.ServerFixture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The answers given in a page of their own, in circuit 4002: an embedded multiple choice, a web page, a chain of both. */
@RunWith(RobolectricTestRunner.class)
public class PageAnswersTest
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

	@After
	public void closeApp()
	{
		game.close();
	}

	/** The web answer's page loads; its script reports its "answerResult" field's value. */
	ShadowWebView webPage()
	{
		// The first WebView of the current screen; Robolectric loads nothing, so onPageFinished is
		// called by hand with the address last loaded.
		WebView web = RiddlePlay.find(game.driver.current.getWindow().getDecorView(), WebView.class);
		ShadowWebView page = shadowOf(web);
		page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
		// The screen's answer to the finished load is this script, which reads the answerResult
		// element and hands its value to webResult.
		assertEquals("javascript:JeuDePiste.webResult(document.getElementById(\"answerResult\").value);", page.getLastLoadedUrl());
		return page;
	}

	/**
	 * Calls webResult directly on the object registered as "JeuDePiste", then idles 500 ms so the
	 * work it posts runs.
	 */
	void result(ShadowWebView page, String value)
	{
		((WebAnswerJavascriptInterface) page.getJavascriptInterface("JeuDePiste")).webResult(value);
		game.driver.idle(500);
	}

	@Test
	public void embeddedChoice() throws Exception
	{
		game.play(4002, "Pictures and Pages").open("The knots board").tapAnswer("A knot is tied in").follow();
		assertTrue(game.driver.current instanceof EmbeddedQcmAnswerActivity);
		CircuitRiddle knots = game.riddle(3);
		// tapPage finds, in the HTML loaded into the page, the element showing this label and
		// invokes its bridge method with its integer arguments.
		game.tapPage("Anchor");
		assertNotNull(game.driver.findText("Not that one.\nAttempts left: 1"));
		game.driver.tapText("OK");
		// After a wrong choice and its OK, the screen stays open for the last attempt.
		assertFalse(game.driver.current.isFinishing());
		game.tapPage("Rope");
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, knots.controller.solved);
		assertEquals(10, game.points(knots));
		assertNotNull(game.driver.findText("Yes, a rope."));
		assertNotNull(knots.circuit.controller.getObjectWithId(4023));
		assertTrue(game.driver.current.isFinishing());
	}

	@Test
	public void webPageResult() throws Exception
	{
		game.play(4002, "Pictures and Pages").open("The web quiz").tapAnswer("Open the quiz").follow();
		assertTrue(game.driver.current instanceof WebAnswerActivity);
		CircuitRiddle quiz = game.riddle(4);
		ShadowWebView page = shadowOf(RiddlePlay.find(game.driver.current.getWindow().getDecorView(), WebView.class));
		assertEquals("the answer's address, its tags replaced", "https://games.example/quiz?circuit=4002&riddle=4", page.getLastLoadedUrl());
		// The same WebView's shadow, now past its load, with the result script as its last
		// address.
		page = webPage();
		result(page, "41");
		assertNotNull(game.driver.findText("Not the right number.\nAttempts left: 1"));
		game.driver.tapText("OK");
		// a page without a result yet reports nothing
		result(page, "undefined");
		// The "undefined" report is not graded: attempts stay at the 1 left by the wrong "41".
		assertEquals(1, quiz.answers.get(0).controller.attempts);
		assertFalse(game.driver.current.isFinishing());
		result(page, "42");
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, quiz.controller.solved);
		assertEquals(10, game.points(quiz));
		assertNotNull(quiz.circuit.controller.getObjectWithId(4024));
		assertTrue(game.driver.current.isFinishing());
	}

	@Test
	public void chainedAnswers() throws Exception
	{
		game.play(4002, "Pictures and Pages").open("The chain");
		CircuitRiddle chain = game.riddle(5);
		// The game screen's cover view, found by its resource name; it shows while a chained
		// answer screen is up.
		android.view.View cover = PlayingManager.getInstance().engineActivity.findViewById(Settings.getResourceId("jdp_hidecontent"));
		// started, then left: the game shows again, nothing is answered
		game.tapAnswer("Start the chain").follow();
		assertTrue(game.driver.current instanceof EmbeddedQcmAnswerActivity);
		assertEquals("the game is hidden", android.view.View.VISIBLE, cover.getVisibility());
		// The back key is sent straight to onKeyDown: leaving the chain clears it and hides the
		// cover.
		game.driver.current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(PlayingManager.getInstance().getChainAnswer());
		assertNotEquals(android.view.View.VISIBLE, cover.getVisibility());

		game.tapAnswer("Start the chain").follow();
		game.tapPage("East");
		// The right first choice closes the embedded screen, but the riddle stays unsolved, as the
		// chain has a second part.
		assertTrue(game.driver.current.isFinishing());
		assertEquals(CircuitRiddleController.SOLVED_NO, chain.controller.solved);
		// the chain goes on with the web page
		game.follow();
		assertTrue(game.driver.current instanceof WebAnswerActivity);
		result(webPage(), "high");
		assertEquals(CircuitRiddleController.SOLVED_RIGHT, chain.controller.solved);
		assertEquals("5 + 5 + the chain's 10", 20, game.points(chain));
		// Once the chain ends it is cleared and the game shows again.
		assertNull(PlayingManager.getInstance().getChainAnswer());
		assertNotEquals(android.view.View.VISIBLE, cover.getVisibility());
	}
}
