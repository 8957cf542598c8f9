package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' LatLngBounds: a latitude/longitude rectangle, which may
 * cross the 180th meridian (then west > east), and its Builder that grows it over points.
 */
public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	/**
	 * No check that south is at most north; Google Maps throws IllegalArgumentException then.
	 */
	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public boolean contains(LatLng point) {
		return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
				&& containsLongitude(point.longitude);
	}

	private boolean containsLongitude(double lng) {
		if (southwest.longitude <= northeast.longitude) {
			return southwest.longitude <= lng && lng <= northeast.longitude;
		}
		return southwest.longitude <= lng || lng <= northeast.longitude;
	}

	/**
	 * The smallest bounds holding these and point: a longitude outside is reached on the side
	 * (west or east) that needs the shorter extension.
	 */
	public LatLngBounds including(LatLng point) {
		double south = Math.min(southwest.latitude, point.latitude);
		double north = Math.max(northeast.latitude, point.latitude);
		double west = southwest.longitude;
		double east = northeast.longitude;
		if (!containsLongitude(point.longitude)) {
			if (degreesEastward(point.longitude, west) < degreesEastward(east, point.longitude)) {
				west = point.longitude;
			} else {
				east = point.longitude;
			}
		}
		return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
	}

	private static double degreesEastward(double from, double to) {
		return ((to - from) % 360.0 + 360.0) % 360.0;
	}

	public LatLng getCenter() {
		double lat = (southwest.latitude + northeast.latitude) / 2.0;
		double west = southwest.longitude;
		double east = northeast.longitude;
		if (west > east) {
			east += 360.0;
		}
		return new LatLng(lat, (west + east) / 2.0);
	}

	public static final class Builder {

		private LatLngBounds bounds;

		public Builder include(LatLng point) {
			bounds = (bounds == null) ? new LatLngBounds(point, point) : bounds.including(point);
			return this;
		}

		/**
		 * Throws IllegalStateException when no point was included.
		 */
		public LatLngBounds build() {
			if (bounds == null) {
				throw new IllegalStateException("no included points");
			}
			return bounds;
		}
	}
}
