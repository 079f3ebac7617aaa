/*
 * Caches the device position and fetches a fresh one through the AMap location client on request.
 * The constructor seeds a LatLng from coordinates saved in preferences, falling back to fixed
 * defaults. setOnLocationListener stores the caller's listener and starts a background task that
 * configures the client for a single fix, with this object as the client's callback.
 * onLocationChanged(AMapLocation) then reports either success, after which it updates the cached
 * LatLng and the saved coordinates, or failure.
 */
package com.galdarix.uhome.uplus.util;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.galdarix.uhome.uplus.cms.presentation.homepage.presentation.LatLng;

public class MyLocation implements AMapLocationListener {

	private Context context;

	private AMapLocation aMapLocation;

	private AMapLocationClient mLocationManagerProxy;

	private LatLng latLng;

	private static MyLocation myLocation;

	/**
	 * The first context passed is kept for the life of the instance, and later calls ignore their
	 * argument.
	 */
	public static MyLocation getInstance(Context context) {
		if (myLocation == null) {
			myLocation = new MyLocation(context);
		}
		return myLocation;
	}

	public MyLocation(Context context) {
		this.context = context;
		try {
			mLocationManagerProxy = new AMapLocationClient(context); // the served client refuses before the privacy agreement
		} catch (Exception e) {
			// Any failure while creating the client surfaces as an IllegalStateException, so
			// callers of getInstance must be ready for an unchecked exception.
			throw new IllegalStateException(e);
		}
		// Coordinates are stored as strings, and an unparsable saved value makes Double.valueOf
		// throw NumberFormatException here.
		double lat = Double.valueOf(PreferencesUtils.getString(context, HTConstants.MY_LOCATION_LAT, String.valueOf(39.92999)));
		double lng = Double.valueOf(PreferencesUtils.getString(context, HTConstants.MY_LOCATION_LNG, String.valueOf(116.39565)));
		this.latLng = new LatLng(lat, lng);
	}

	/**
	 * Returns the same LatLng object every time. A successful fix updates it in place, so a
	 * reference held by a caller sees the new coordinates.
	 */
	public LatLng getLastLocation() {
		return this.latLng;
	}

	/**
	 * Cancels any pending task so only the newest listener gets installed. The listener is
	 * assigned before the location request is issued.
	 */
	public void setOnLocationListener(OnLocationListener onLocationListener) {
		if (mConfigLocationTask != null) {
			mConfigLocationTask.cancel(true);
			mConfigLocationTask = null;
		}

		mOnLocationListener = onLocationListener;
		mConfigLocationTask = new ConfigLocationTask(this);
		mConfigLocationTask.execute();
	}

	private class ConfigLocationTask extends AsyncTask<Void, Void, Void> {
		private AMapLocationListener listener;

		public ConfigLocationTask(AMapLocationListener listener) {
			this.listener = listener;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				// Network-only ("lbs", no GPS), one fix (min time -1).
				mLocationManagerProxy.setLocationOption(new AMapLocationClientOption().setOnceLocation(true)
						.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving));
				mLocationManagerProxy.setLocationListener(listener);
				mLocationManagerProxy.startLocation();
			}
			return null;
		}
	}

	public void onLocationChanged(Location location) {

	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public void onProviderEnabled(String provider) {

	}

	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null result or any nonzero error code goes to onFailure; only error code 0 counts as a
		// fix.
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			this.aMapLocation = amapLocation;
			// The caller is told before latLng and the saved coordinates change, so calling
			// getLastLocation inside onSuccess still returns the previous point.
			mOnLocationListener.onSuccess(amapLocation);

			latLng.setLat(aMapLocation.getLatitude());
			latLng.setLng(aMapLocation.getLongitude());
			saveLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
		} else {
			mOnLocationListener.onFailure();
		}
	}

	private void saveLatLng(double latitude, double longitude) {
		PreferencesUtils.putString(context, HTConstants.MY_LOCATION_LAT, String.valueOf(latitude));
		PreferencesUtils.putString(context, HTConstants.MY_LOCATION_LNG, String.valueOf(longitude));
	}

	// map
	private OnLocationListener mOnLocationListener;

	private ConfigLocationTask mConfigLocationTask;

	public interface OnLocationListener {
		public void onSuccess(AMapLocation location);

		public void onFailure();
	}

	/**
	 * Returns null until the first successful fix.
	 */
	public AMapLocation getMyLocation() {
		return this.aMapLocation;
	}
}
