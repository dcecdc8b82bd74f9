package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in for Play services' client interface and its two callbacks, as LocationClient uses them.
 */
public interface GooglePlayServicesClient {

	/**
	 * Lacks Play services' isConnected and isConnecting methods.
	 */
	void connect();

	void disconnect();

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
