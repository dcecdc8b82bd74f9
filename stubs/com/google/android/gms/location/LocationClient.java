package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Stand-in for Play services' LocationClient, which no registry serves: connect() answers
 * onConnected later on the main looper, and getLastLocation() hands on to Android's
 * LocationManager.
 */
public class LocationClient implements GooglePlayServicesClient {

	private final Context context;
	private final ConnectionCallbacks callbacks;

	/**
	 * The failure listener is dropped, so onConnectionFailed is never called, unlike Play
	 * services.
	 */
	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
	}

	@Override
	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callbacks.onConnected(null);
			}
		});
	}

	@Override
	public void disconnect() {
	}

	/**
	 * The newest last-known fix of the enabled providers, or null when none has one.
	 */
	public Location getLastLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			Location fix = manager.getLastKnownLocation(provider);
			if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
				newest = fix;
			}
		}
		return newest;
	}
}
