package com.oblavan.base;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.oblavan.base.system.PermissionsManager;
import com.oblavan.base.system.PermissionsResultInterface;
import com.oblavan.utils.Debug;

import java.util.ArrayList;

/**
 * Shares the device position between the screens that need it. Each listener has its own request
 * on the GPS and network providers; callbacks come on the main thread. Updates pause while the app
 * is in the background and resume when it comes back.
 */
public class JDPLocationManager implements PermissionsResultInterface {

	public interface JDPLocationRequestListener {
		/**
		 * A null location means the request's time ran out: no more fixes will come for it.
		 */
		void locationReceived(Location location);
		void locationDenied();
	}

	/**
	 * The single instance is shared by every screen, so all of them see the same best location.
	 */
	private static final JDPLocationManager INSTANCE = new JDPLocationManager();

	/**
	 * This is 120000 ms, compared with the millisecond times of Location.getTime().
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;

	protected Location currentBestLocation = null;
	protected ArrayList<LocationRequest> requests = new ArrayList<LocationRequest>();
	protected boolean inBackground = false;
	/**
	 * Timeouts are posted on the main thread, like the provider callbacks, so both touch requests
	 * from the same thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());

	public static JDPLocationManager getInstance() {
		return INSTANCE;
	}

	private JDPLocationManager() {
	}

	/**
	 * One listener's request. It is only registered on the providers once the location permission
	 * is granted (permitted).
	 */
	protected class LocationRequest implements LocationListener, Runnable {
		JDPLocationRequestListener listener;
		float timeoutSeconds;
		float maxCachedAgeSeconds;
		float minIntervalSeconds;
		boolean permitted = false;
		boolean updating = false;

		LocationRequest(JDPLocationRequestListener listener, float timeoutSeconds, float maxCachedAgeSeconds, float minIntervalSeconds) {
			this.listener = listener;
			this.timeoutSeconds = timeoutSeconds;
			this.maxCachedAgeSeconds = maxCachedAgeSeconds;
			this.minIntervalSeconds = minIntervalSeconds;
		}

		void startUpdates() {
			// The updating flag stops a second registration. In the background, the start waits
			// for appEntersForeground.
			if (updating || inBackground) return;
			LocationManager locationManager = getLocationManager();
			// For example, 2.5 s asks for at least 2500 ms between updates.
			long minTime = minIntervalSeconds > 0 ? (long)(minIntervalSeconds * 1000) : 0;
			try {
				for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
					// A provider the device lacks is skipped, since requesting updates from an
					// unknown provider throws.
					if (locationManager.getAllProviders().contains(provider))
						locationManager.requestLocationUpdates(provider, minTime, 0, this, Looper.getMainLooper());
				}
				updating = true;
			} catch (SecurityException e) {
				Debug.error("GPS", "location updates refused: " + e.getMessage());
			}
		}

		void stopUpdates() {
			if (!updating) return;
			// One removal unregisters this listener from both providers.
			getLocationManager().removeUpdates(this);
			updating = false;
		}

		@Override
		public void onLocationChanged(Location location) {
			locationChanged(this, location);
		}

		// Still abstract before Android 11
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		public void onProviderEnabled(String provider) {}
		public void onProviderDisabled(String provider) {}

		/**
		 * The request's time is out: it ends, and its listener gets a null location.
		 */
		@Override
		public void run() {
			// The request ends before the null is sent, so locationChanged drops any fix that
			// arrives after it.
			end(this);
			listener.locationReceived(null);
		}
	}

	/**
	 * Starts (or restarts) listening for this listener.
	 * @param timeoutSeconds after this time (counted once the permission is granted) the listener gets a null location and the request ends; 0 or less: no limit
	 * @param maxCachedAgeSeconds a fix already known and at most this old is handed over at once; less than 0: none is
	 * @param minIntervalSeconds least time between two updates asked from the providers; 0 or less: as often as they come
	 */
	public void startListening(PermissionsManager permissionsManager, JDPLocationRequestListener listener, float timeoutSeconds, float maxCachedAgeSeconds, float minIntervalSeconds) {
		// Each listener has at most one request. A second call replaces the first, along with its
		// timeout.
		stopListening(listener);

		LocationRequest request = new LocationRequest(listener, timeoutSeconds, maxCachedAgeSeconds, minIntervalSeconds);
		// The request must be in the list before the permission is asked, because the answer can
		// come back during the call.
		requests.add(request);

		// Answered at once when the permission is already held.
		permissionsManager.requestLocationPermission(PermissionsManager.LOCATION_MANAGER_PERMISSION_CODE, this);
	}

	@Override
	public void permissionResult(int requestCode, boolean granted) {
		// Answers to other permission codes belong to other askers.
		if (requestCode != PermissionsManager.LOCATION_MANAGER_PERMISSION_CODE) return;

		// Every request still waiting for the permission gets the answer.
		for (LocationRequest request : new ArrayList<LocationRequest>(requests)) {
			// The loop runs over a copy because end and the listener callbacks change the list. A
			// request ended by an earlier callback is skipped. An already permitted request is
			// skipped so that it gets no second timeout.
			if (request.permitted || !requests.contains(request)) continue;
			if (granted) {
				request.permitted = true;
				// For example, 30 s posts the timeout 30000 ms after the grant.
				if (request.timeoutSeconds > 0)
					handler.postDelayed(request, (long)(request.timeoutSeconds * 1000));
				request.startUpdates();
				deliverCachedLocation(request);
			}
			else {
				// The request ends before the listener is told, so a listener that restarts from
				// locationDenied keeps its new request.
				end(request);
				request.listener.locationDenied();
			}
		}
	}

	public void stopListening(JDPLocationRequestListener listener) {
		// The loop runs over a copy, since end removes from requests.
		for (LocationRequest request : new ArrayList<LocationRequest>(requests)) {
			if (request.listener == listener)
				end(request);
		}
	}

	public void stopListening() {
		for (LocationRequest request : new ArrayList<LocationRequest>(requests))
			end(request);
	}

	public Location getCurrentBestLocation() {
		return currentBestLocation;
	}

	public void appEntersForeground() {
		inBackground = false;
		for (LocationRequest request : requests) {
			// Requests still waiting for the permission are started by permissionResult, not here.
			if (request.permitted)
				request.startUpdates();
		}
	}

	public void appEntersBackground() {
		inBackground = true;
		// The permitted flag is kept, so appEntersForeground restarts these requests. Their
		// timeouts keep running in the background.
		for (LocationRequest request : requests)
			request.stopUpdates();
	}

	protected void end(LocationRequest request) {
		// Cancelling the timeout means run never fires for a request that has already ended.
		handler.removeCallbacks(request);
		request.stopUpdates();
		requests.remove(request);
	}

	protected void deliverCachedLocation(LocationRequest request) {
		// A value of 0 lets through only a fix stamped at this very millisecond or later.
		if (request.maxCachedAgeSeconds < 0) return;

		// The search starts from the shared best fix. A provider's last fix replaces it only when
		// isBetterLocation says so.
		Location known = currentBestLocation;
		try {
			LocationManager locationManager = getLocationManager();
			for (String provider : locationManager.getAllProviders()) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null && isBetterLocation(last, known))
					known = last;
			}
		} catch (SecurityException e) {
			Debug.error("GPS", "last location refused: " + e.getMessage());
		}

		// For example, 60 s delivers a fix up to 60000 ms old. Going through locationChanged also
		// updates the shared best fix.
		if (known != null && System.currentTimeMillis() - known.getTime() <= request.maxCachedAgeSeconds * 1000)
			locationChanged(request, known);
	}

	protected void locationChanged(LocationRequest request, Location location) {
		// A listener that stopped meanwhile gets nothing more.
		if (!requests.contains(request)) return;

		// The listener gets every fix, even one that does not replace the shared best.
		if (isBetterLocation(location, currentBestLocation))
			currentBestLocation = location;
		request.listener.locationReceived(location);
	}

	protected LocationManager getLocationManager() {
		return (LocationManager) Settings.getInstance().applicationContext.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Tells whether a new fix should replace the current best one: a much newer fix always wins,
	 * a much older one never does; otherwise accuracy decides, then freshness from the same
	 * provider.
	 */
	public static boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			// A new location is always better than no location
			return true;
		}

		// The delta is positive when the new fix is the later one.
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Accuracy is a radius in metres, so smaller is better. The difference is truncated toward
		// zero: 12.7 - 5.2 gives 7, and -0.5 gives 0, which counts as equally accurate.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		// This means more than 200 m worse.
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

		// A newer fix that is less accurate by at most 200 m wins only if it comes from the same
		// provider.
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		return false;
	}

	private static boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same provider.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
}
