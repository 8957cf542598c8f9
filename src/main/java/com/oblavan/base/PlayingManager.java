/*
 * Keeps the shared state of a play session: the circuit being played, its short form, the engine,
 * riddles and bag activities, the chained answer in progress and a cache of two circuit bitmaps.
 * Launching goes from launchGameFromGame to launchGame, which sets a guard, then to _launchGame,
 * which may first ask the server whether the circuit is blocked or has an update and, after a
 * possible dialog, calls itself again to finish. The final step stores the circuit, clears the
 * bitmap cache and starts either the engine or a splash activity. Most remaining methods pass
 * playedCircuit to Settings, so they expect a launch to have set it.
 */
package com.oblavan.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.oblavan.base.components.ReassembledImageFactory;
import com.oblavan.base.components.SplashViewActivity;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.CircuitActions;
import com.oblavan.base.gamelogic.ObjectReportManager;
import com.oblavan.base.gamelogic.ProgressReportManager;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.utils.Files;
import com.oblavan.utils.JDPEventLogger;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PlayingManager {

	private static final PlayingManager INSTANCE = new PlayingManager();

	/**
	 * No non-null value is assigned to these activity references in this class; _launchGame
	 * finishes the engine activity and nulls its field.
	 */
	public EngineActivity engineActivity;
	public RiddlesActivity riddlesActivity;
	public BagActivity bagActivity;
	/**
	 * Stay unchanged until _launchGame reaches its last step; on the server-check path that
	 * happens only when the callback resumes the launch.
	 */
	public Circuit playedCircuit = null;
	public CircuitShort playedCircuitShort = null;

	// Constructor
	private PlayingManager() {}

	// Singleton
	public static PlayingManager getInstance() {
		return INSTANCE;
	}

	// ANSWERS STUFFS
	public RiddleAnswer currentAnswer;
	/**
	 * Non-null while an answer is being chained; startChainAnswer hides the engine activity for
	 * that time and stopChainAnswer shows it again, so both need engineActivity to be set.
	 */
	protected RiddleAnswer modeChainAnswser = null;

	public void startChainAnswer(RiddleAnswer answer) {
		this.modeChainAnswser = answer;
		this.engineActivity.hide();
	}
	public void stopChainAnswer() {
		this.modeChainAnswser = null;
		this.engineActivity.show();
	}
	public RiddleAnswer getChainAnswer() {
		return this.modeChainAnswser;
	}
	/**
	 * Quitting an answer is handled exactly like stopping the chain.
	 */
	public void userQuitAnswer() {
		this.stopChainAnswer();
	}

	// ========> Launch circuit activity INCLUDING CHECK IF DOWNLOADED
	public void launchGameFromGame(int circuitID, String circuitName, boolean backToPortalIfNoCircuit, CircuitDownloader.ResultCircuit resultCallback) {

        // Launch circuit if downloaded
        if (Settings.getInstance().isCircuitOwnedAndDownloaded(circuitID)) {

            // In diversity-scan mode the chosen circuit is recorded as the dynamic starting
            // circuit before it is launched.
            if (AppManager.MODE_DIVERSITY_SCAN) {
                Settings.getInstance().setDynamicStartingCircuitId(circuitID);
            }

            // Kept in a local because _launchGame finishes and nulls this.engineActivity;
            // finishing it here also closes it when the launch returns early, as when the guard is
            // already set or a server check is pending.
            EngineActivity context = this.engineActivity;
            this.launchGame(circuitID, -1, null, false, backToPortalIfNoCircuit);
            if (context != null) {
                context.finish();
            }
        }
        // Download if not
        else {
            // Not downloaded or not owned: nothing is launched here, and what happens once the
            // download ends is left to resultCallback.
            CircuitDownloader downloader = new CircuitDownloader(Settings.getInstance().applicationContext, circuitID, circuitName, 0, -1);

            // Launch circuit when downloaded
            downloader.asyncCircuitDownload(this.engineActivity, 1, resultCallback);
        }
    }

	/**
	 * Guard against overlapping launches. launchGame sets it; it is cleared by gameLaunched, when
	 * the server blocks play, when the update dialog is cancelled and when its Update button is
	 * pressed. Until one of these runs, every further launchGame call is ignored.
	 */
	protected boolean _launchingGame = false;
	public void gameLaunched() {
		// Called from game
		_launchingGame = false;
	}

	/**
	 * A call made while another launch is in progress is dropped rather than queued.
	 */
	public void launchGame(int circuitID, int objectID, Circuit fullCircuit, final boolean firstLaunch, final boolean backToPortalIfNoCircuit) {
		if (_launchingGame) return;
		_launchingGame = true;

		// Launch safely
		this._launchGame(circuitID, objectID, fullCircuit, firstLaunch, backToPortalIfNoCircuit);
	}

	/**
	 * Runs in up to two passes. The first pass may defer to a server check; its callback re-enters
	 * with backToPortalIfNoCircuit false and only when play is not blocked, so the second pass
	 * skips the check and goes straight to starting the game. The guard set by launchGame stays
	 * set across both passes.
	 */
	private void _launchGame(int circuitID, final int objectID, Circuit fullCircuit, final boolean firstLaunch, boolean backToPortalIfNoCircuit) {

		// Start by loading circuit from disk if none in memory
		if (fullCircuit == null) {
			fullCircuit = Settings.getInstance().loadCircuit(circuitID, Settings.getInstance().portalActivity);
		}

		// Effectively final copy for the callbacks below; they read this object's controller, not
		// the callback's own fullCircuit parameter.
		final Circuit finalFullCircuit = fullCircuit;
		// Either flag sends the circuit to the server first; the block condition is checked again
		// in the callback, after the server has answered.
		if (backToPortalIfNoCircuit || (AppManager.BLOCK_PLAY_WHEN_CIRCUIT_DISABLED && fullCircuit.controller.playBlockedByServer)) {

			// Check version first
			PopupManager.getInstance().showWait(true);
			WebSerivceManager.getInstance().circuitCheckUpdate(fullCircuit, new WebSerivceManager.CircuitUpdateCheckResult() {
				@Override
				public void circuitUpdateCheckResult(final Circuit fullCircuit) {
					PopupManager.getInstance().showWait(false);
					// Blocked play ends the launch here: blockPlay(false) is called and the guard
					// is released so a later launch can run.
					if (finalFullCircuit.controller.playBlockedByServer && AppManager.BLOCK_PLAY_WHEN_CIRCUIT_DISABLED) {
						// Back to menu
						AppManager.getInstance().blockPlay(false);
						_launchingGame = false;
						return;
					}

					// Next step
					if (finalFullCircuit.controller.updateAvailable > 0) {
						// Propose the update before playing
						AlertDialog.Builder builder = new AlertDialog.Builder(Settings.getInstance().topActivity());
						builder.setTitle("");
						builder.setMessage(Settings.getString("jdp_CircuitUpdateAvailable"));
						// Back or a tap outside cancels the launch, so the guard is released.
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								PlayingManager.this._launchingGame = false;
							}
						});
						builder.setNegativeButton(Settings.getString("jdp_ContinuePlay"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Dismissing does not fire the cancel listener, so the guard stays
								// set for the second pass.
								dialog.dismiss();
								// Continue launch game
								PlayingManager.this._launchGame(finalFullCircuit.ID, objectID, finalFullCircuit, firstLaunch, false); // No more back
							}
						});
						builder.setPositiveButton(Settings.getString("jdp_Update"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// CANCEL LAUNCH
								dialog.cancel();
								PlayingManager.this._launchingGame = false;
								// DOWNLOAD
								CircuitActions actions = new CircuitActions(finalFullCircuit, -1, -1);
								actions.actionDownload();
							}
						});
						builder.show();
					}
					else {
						// Continue launch game
						PlayingManager.this._launchGame(finalFullCircuit.ID, objectID, finalFullCircuit, firstLaunch, false); // No more back
					}
				}
			});
			return;
		}

		// Session state is replaced only once every check has passed.
		this.playedCircuit = fullCircuit;
		this.playedCircuitShort = new CircuitShort(fullCircuit);

		// Drops bitmaps built for the previous circuit so the lazy getters rebuild them from the
		// new one.
		resetCircuitCache();

		// Start game
		this.playedCircuit.controller.gameWillStart();

		Intent intent = new Intent();

		// Only positive object IDs are passed on; launchGameFromGame sends -1, which adds no
		// extra.
		if (objectID > 0) {
			intent.putExtra("object_id", objectID);
		}

		// Picks the first screen: the engine directly when the circuit has no opening image and
		// either this is the first launch of an app with a positive single-game ID or the splash
		// flag says to skip undefined splashes; otherwise the splash view with gameScreen set. For
		// example, an empty openingImage on a first launch with single-game ID 5 starts
		// EngineActivity.
		if (firstLaunch && AppManager.getInstance().getSingleGameID() > 0
				&& this.playedCircuit.openingImage.length() == 0) {
			JDPEventLogger.getInstance().addEvent("Start Engine from Settings");
			intent.setClass(Settings.getInstance().portalActivity, EngineActivity.class);
		}		// Opening of game
		else if (AppManager.GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME && this.playedCircuit.openingImage.length() == 0) {
			JDPEventLogger.getInstance().addEvent("Start Engine from Settings");
			intent.setClass(Settings.getInstance().portalActivity, EngineActivity.class);
		} else {
			intent.putExtra("gameScreen", true);
			JDPEventLogger.getInstance().addEvent("Start SplashView from Settings");
			intent.setClass(Settings.getInstance().portalActivity, SplashViewActivity.class);
		}

		// Any engine activity still open from a previous circuit is closed and forgotten before
		// the new one starts.
		if (engineActivity != null) {
			engineActivity.finish();
			this.engineActivity = null;
		}

		// Create singleton if needed
		ProgressReportManager.getInstance();
		ObjectReportManager.getInstance();

		// The intent's class and the start both go through portalActivity, so it must be set when
		// a launch reaches this point.
		Settings.getInstance().portalActivity.startActivity(intent);
		ProgressReportManager.getInstance();
	}

	// Utils
	public String getHtmlEmbeddedQcmStyle() {
		if (this.playedCircuit != null) {
			for (File file : this.playedCircuit.controller.getCssFilesUrls()) {
				if (file.getPath().endsWith("embeddedqcm.css")) {
					try {
						return Files.getStringFromFile(file);
					}
					catch (Exception e) {
					}
				}
			}
		}

		return Settings.getInstance().getHtmlEmbeddedQcmStyle();
	}

	// Riddles
	public Boolean showRiddle(int riddleID) {
		final CircuitRiddle riddle = this.playedCircuit.controller.getRiddleWithId(riddleID);

		if (this.riddlesActivity != null) {

			if (this.riddlesActivity.getEngineFlipperFragment().checkRiddleLocked(riddle)) {
				return false;
			}

			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// UI
					PlayingManager.this.engineActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PlayingManager.this.engineActivity.selectRiddles(true);
							PlayingManager.this.riddlesActivity.getEngineFlipperFragment().showRiddle(riddle);
						}
					});
				}
			}, 100);

			return true;
		}

		return false;
	}


	// Circuits files and folders

	// Cache
	protected Bitmap circuitListCellBackgroundImage = null;
	protected Bitmap circuitNavBarBackgroundImage = null;
	private void resetCircuitCache() {
		this.circuitListCellBackgroundImage = null;
		this.circuitNavBarBackgroundImage = null;
	}

	/**
	 * Built lazily from playedCircuit on first use after a launch; if the factory returns null it
	 * is asked again on the next call.
	 */
	public Bitmap getCircuitListCellBackgroundImage() {
		if (this.circuitListCellBackgroundImage == null) {
			this.circuitListCellBackgroundImage = ReassembledImageFactory.getInstance().getListCellBackgroundImage(this.playedCircuit);
		}
		return this.circuitListCellBackgroundImage;
	}

	/**
	 * Same lazy rule as the list-cell image, cleared together with it by resetCircuitCache.
	 */
	public Bitmap getCircuitNavBarBackgroundImage() {
		if (this.circuitNavBarBackgroundImage == null) {
			this.circuitNavBarBackgroundImage = ReassembledImageFactory.getInstance().getNavBarBackgroundImage(this.playedCircuit);
		}

		return this.circuitNavBarBackgroundImage;
	}

	/**
	 * Like the getters below, delegates to Settings with the circuit currently played, which is
	 * null before the first launch.
	 */
	public File getCircuitBaseDirectory() {
		return Settings.getInstance().getCircuitBaseDirectory(this.playedCircuit);
	}

	public void savePlayedCircuitProgress() {
		Settings.getInstance().saveCircuitProgress(this.playedCircuit);
	}

	public String getButtonDisabledImageProviderUrl() {
		return Settings.getInstance().getButtonDisabledImageProviderUrl(this.playedCircuit);
	}

	public String getButtonPressedImageProviderUrl() {
		return Settings.getInstance().getButtonPressedImageProviderUrl(this.playedCircuit);
	}

	public String getButtonNormalImageProviderUrl() {

		return Settings.getInstance().getButtonNormalImageProviderUrl(this.playedCircuit);
	}

	public Drawable getButtonDisabledImage() {
		return Settings.getInstance().getButtonDisabledImage(this.playedCircuit);
	}

	public Drawable getButtonPressedImage() {
		return Settings.getInstance().getButtonPressedImage(this.playedCircuit);
	}

	public Drawable getButtonNormalImage() {
		return Settings.getInstance().getButtonNormalImage(this.playedCircuit);
	}

	public Drawable getCurrentCircuitDrawable(String drawablePath) {
		return Settings.getInstance().getCircuitDrawable(this.playedCircuit, drawablePath);
	}

	public String getCurrentCircuitTextFile(String drawablePath) {
		return Settings.getInstance().getCircuitTextFile(this.playedCircuit, drawablePath);
	}

	public Drawable getBackgroundRow() {
		return Settings.getInstance().getBackgroundRow(this.playedCircuit);
	}

	public Drawable getBackgroundScreen1() {
		return Settings.getInstance().getBackgroundScreen1(this.playedCircuit);
	}

	public String getBackgroundScreen0ProviderUrl() {
		return Settings.getInstance().getBackgroundScreen0ProviderUrl(this.playedCircuit);
	}

	public Drawable getBackgroundScreen0() {
		return Settings.getInstance().getBackgroundScreen0(this.playedCircuit);
	}

	public File getFilesDirectory() {
		return Settings.getInstance().getFilesDirectory(this.playedCircuit);
	}

	public File getFilesDirectory(String name) {
		return Settings.getInstance().getFilesDirectory(this.playedCircuit, name);
	}
}
