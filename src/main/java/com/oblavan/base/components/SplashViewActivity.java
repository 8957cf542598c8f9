package com.oblavan.base.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.utils.JDPEventLogger;

/**
 * The launcher. Without extras it shows the app's splash for APP_SPLASHSCREEN_DURATION_SECONDS,
 * then lets AppManager open the portal. With the extra gameScreen it shows the played circuit's
 * opening image for its opening duration (in seconds), then starts the game with the extras it was
 * given (such as object_id).
 */
public class SplashViewActivity extends Activity {

	protected Handler handler = new Handler();
	protected boolean gameScreen = false;
	/**
	 * Set once proceed has run. onDestroy releases the game launch guard only while it is false,
	 * so a game that really started keeps its guard.
	 */
	protected boolean proceeded = false;

	protected Runnable proceedRunnable = new Runnable() {
		public void run() {
			proceed();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Settings.getLayoutId("jdp_splashview"));

		gameScreen = getIntent().getBooleanExtra("gameScreen", false);

		float seconds = AppManager.APP_SPLASHSCREEN_DURATION_SECONDS;
		Drawable image = null;
		if (gameScreen) {
			Circuit circuit = PlayingManager.getInstance().playedCircuit;
			// An empty opening image name keeps the app's splash, and a zero or negative duration
			// keeps the app's duration.
			if (circuit.openingImage.length() > 0)
				image = PlayingManager.getInstance().getCurrentCircuitDrawable(circuit.openingImage);
			if (circuit.openingDuration > 0)
				seconds = circuit.openingDuration;
		}
		// A game without an opening image of its own shows the app's splash.
		if (image == null)
			image = Settings.getDrawable("jdp_splashscreen");
		((ImageView) findViewById(Settings.getResourceId("jdp_splashimage"))).setImageDrawable(image);

		// Seconds may be fractional: 1.5 gives a delay of 1500 ms.
		handler.postDelayed(proceedRunnable, (long) (seconds * 1000));
	}

	/**
	 * Leaving the splash (Back) cancels what would follow it; a game's launch cancelled so releases
	 * its guard, so that a game can be launched again.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(proceedRunnable);
		if (gameScreen && !proceeded)
			PlayingManager.getInstance().gameLaunched();
		super.onDestroy();
	}

	protected void proceed() {
		proceeded = true;
		if (gameScreen) {
			Intent intent = new Intent(this, EngineActivity.class);
			// Passes on every extra the splash was started with (object_id and the like), minus
			// the flag that brought it here.
			intent.putExtras(getIntent());
			intent.removeExtra("gameScreen");
			JDPEventLogger.getInstance().addEvent("Start Engine from SplashView");
			startActivity(intent);
		}
		else
			AppManager.getInstance().proceedAfterAppSplashScreen(getIntent());
		// Closed in both cases, so Back from the next screen does not come back to the splash.
		finish();
	}
}
