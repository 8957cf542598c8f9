package host;

import com.oblavan.base.components.riddles.ColouringAnswerActivity;
import com.oblavan.base.components.riddles.Cocos2dAnswerActivity;
import com.oblavan.base.components.riddles.DotLinkingGameAnswerActivity;
import com.oblavan.base.components.riddles.DynPuzzleAnswerActivity;
import com.oblavan.base.components.riddles.MemoryAnswerActivity;
import com.oblavan.base.components.riddles.PuzzleAnswerActivity;
import com.oblavan.base.components.riddles.ScratchGameAnswerActivity;

import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host part: a plain stand-in for the mini-games' native library (libgame.so), whose native methods the cocos2d-x
 * answer screens call. No native game runs and nothing is drawn: nativeInit's arguments are kept in init, and the
 * screen's polling is answered as a game still under way (no popup, no end, the state it was given). The game never
 * ends by itself; a caller that wants a popup or an end sets the fields below.
 */
@Implements(value = Cocos2dAnswerActivity.class, isInAndroidSdk = false)
public class NativeGameShadow extends ShadowActivity
{
	/** What the last nativeInit was given (without the sizes and the base path). */
	public static List<Object> init;
	/** The popup text the game shows next ("" for none); popupsOver counts the popups the screen reported read. */
	public static String popup = "";
	/**
	 * All fields are static, so every answer screen and every test in the same JVM shares them;
	 * start resets them on each nativeInit.
	 */
	public static int popupsOver, win, failed, attemptsLeft = -1;
	/** Time left before the game ends, in microseconds (the screen polls again after that many milliseconds / 1000). */
	public static int remaining = 500000;
	/**
	 * Returned unchanged by nativeGetState and nativeGetStateBool until a caller replaces it.
	 */
	public static String state = "";

	/** A game starts under way, from the state it is given. */
	static void start(String stateStr, Object... arguments)
	{
		// The order of init follows each subclass's nativeInit. For example, the puzzle gives
		// [imagePath, description, stateStr].
		init = Arrays.asList(arguments);
		popup = "";
		popupsOver = win = failed = 0;
		attemptsLeft = -1;
		// 500000 microseconds, so the screen polls again after 500000 / 1000 = 500 ms.
		remaining = 500000;
		state = stateStr;
	}

	/**
	 * A popup is handed out once; the next poll gets "" until a caller sets another.
	 */
	@Implementation protected static String nativeGetPopupTxt() { String text = popup; popup = ""; return text; }
	@Implementation protected static void nativePopupOver(int choice) { popupsOver++; }
	@Implementation protected static int nativeGetRemainingAttempts() { return attemptsLeft; }
	/**
	 * Fixed at -1 whatever the game, as is the idle duration below.
	 */
	@Implementation protected static int nativeGetMaxFails() { return -1; }
	@Implementation protected static int nativeGetWin() { return win; }
	@Implementation protected static int nativeGetFailedAttempts() { return failed; }
	@Implementation protected static int nativeOverRemaining() { return remaining; }
	@Implementation protected static void nativeEnd() { }
	@Implementation protected static String nativeGetState() { return state; }
	/**
	 * No image is written; 0 is always returned.
	 */
	@Implementation protected static int nativeSaveImage(String name) { return 0; }
	@Implementation protected static int nativeGetIdleDuration() { return -1; }

	@Implements(value = PuzzleAnswerActivity.class, isInAndroidSdk = false)
	public static class PuzzleAnswerShadow extends NativeGameShadow
	{
		/**
		 * w, h and basePath are dropped, as the init comment says.
		 */
		@Implementation protected static void nativeInit(int w, int h, String imagePath, String description, String stateStr, String basePath) { start(stateStr, imagePath, description, stateStr); }
	}

	@Implements(value = DynPuzzleAnswerActivity.class, isInAndroidSdk = false)
	public static class DynPuzzleAnswerShadow extends NativeGameShadow
	{
		/**
		 * pieceIds comes last in init.
		 */
		@Implementation protected static void nativeInit(int w, int h, String jsonStr, String stateStr, String basePath, String pieceIds) { start(stateStr, jsonStr, stateStr, pieceIds); }
		/**
		 * The complete flag is ignored.
		 */
		@Implementation protected static String nativeGetStateBool(boolean complete) { return state; }
	}

	@Implements(value = MemoryAnswerActivity.class, isInAndroidSdk = false)
	public static class MemoryAnswerShadow extends NativeGameShadow
	{
		@Implementation protected static void nativeInit(int w, int h, String jsonStr, String stateStr, String basePath) { start(stateStr, jsonStr, stateStr); }
	}

	@Implements(value = ColouringAnswerActivity.class, isInAndroidSdk = false)
	public static class ColouringAnswerShadow extends NativeGameShadow
	{
		@Implementation protected static void nativeInit(int w, int h, String jsonStr, String stateStr, String basePath) { start(stateStr, jsonStr, stateStr); }
	}

	@Implements(value = ScratchGameAnswerActivity.class, isInAndroidSdk = false)
	public static class ScratchGameAnswerShadow extends NativeGameShadow
	{
		@Implementation protected static void nativeInit(int w, int h, String jsonStr, String stateStr, String basePath) { start(stateStr, jsonStr, stateStr); }
	}

	@Implements(value = DotLinkingGameAnswerActivity.class, isInAndroidSdk = false)
	public static class DotLinkingGameAnswerShadow extends NativeGameShadow
	{
		@Implementation protected static void nativeInit(int w, int h, String jsonStr, String stateStr, String basePath) { start(stateStr, jsonStr, stateStr); }
	}
}
