package com.oblavan.furetutils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the main thread every period, after an initial delay given to start().
 */
public class TickTack {

	public interface TickTackListener {
		public void tick();
	}

	private final TickTackListener listener;
	private final int periodMs;
	/**
	 * Tied to the main looper, so tick() runs on the main thread whatever thread calls start().
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running = false;

	private final Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			if (!running) return;
			listener.tick();
			// The next tick is counted from the end of this one
			if (running) handler.postDelayed(this, periodMs);
		}
	};

	public TickTack(TickTackListener listener, int periodMs) {
		this.listener = listener;
		this.periodMs = periodMs;
	}

	/** A second start() restarts the count from the new delay. */
	public void start(int initialDelayMs) {
		// Removing the pending tick first keeps a single chain; without it two starts would tick
		// twice per period.
		handler.removeCallbacks(tickRunnable);
		running = true;
		handler.postDelayed(tickRunnable, initialDelayMs);
	}
}
