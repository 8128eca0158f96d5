/*
 * resume() subscribes to every provider enabled at that moment, asking for at most one update per
 * 1000 ms with no minimum distance. release() removes all of these subscriptions at once. Each fix
 * is split into two callbacks.
 */
package pelnovex.sensor;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Reports the device's location from every enabled provider, while resumed.
 */
public class LocationFinder implements LocationListener {

	public interface LocationChangeListener {
		public void onLatitudeChanged(double lat);

		public void onLongitudeChanged(double lon);
	}

	private LocationManager mManager;
	private LocationChangeListener mListener;

	public LocationFinder(Context c) {
		mManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(LocationChangeListener l) {
		mListener = l;
	}

	public void release() {
		mManager.removeUpdates(this);
	}

	public void resume() {
		// getProviders(true) lists only enabled providers, so a provider enabled later is picked
		// up only on the next resume().
		for (String provider : mManager.getProviders(true)) {
			mManager.requestLocationUpdates(provider, 1000, 0, this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (mListener != null) {
			// Latitude is always reported before longitude, so a listener that pairs them sees the
			// new latitude alongside the old longitude between the two calls.
			mListener.onLatitudeChanged(location.getLatitude());
			mListener.onLongitudeChanged(location.getLongitude());
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
