/*
 * Gets one latitude/longitude pair and passes it to a LocationResultListener. A location from the
 * Play services client is kept in a static field, so later requests on any instance answer at
 * once. Otherwise the code connects the client for its last known location, and falls back to GPS
 * updates when the connection fails or no location is known. Each request starts a 20-second
 * timer, which is cancelled once the client connects.
 */
package com.zalnevia.whereismybus.data;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.zalnevia.whereismybus.data.listeners.LocationResultListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

import java.util.Timer;
import java.util.TimerTask;

public class LocationUtils{
	public static final String MAP_URL = "http://transit.example/map.html?";
	private LocationClient locationclient;
	/**
	 * Only onConnected sets this. Once it is non-null, every request returns it without a new
	 * lookup.
	 */
	private static Location loc;
	
	public void getMap(final Context cx, final LocationResultListener listener){
		
		if(loc!=null){					
			listener.onResult(loc.getLatitude(), loc.getLongitude());
		}else{
			getCurrentLocation(cx, new LocationResultListener() {				
				@Override
				public void onResult(double latitude, double longitude) {				
					listener.onResult(latitude, longitude);
					
				}				
			});
		}
	}
	
	public void getCurrentLocation(final Context cx, final LocationResultListener listener) {
		
		// Any Context that is not an Activity throws ClassCastException here.
		final Activity activity=(Activity)cx;
		
		final Timer timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {			
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
				timer.cancel();
			}
		};	
		// 1000*20 ms is 20 seconds.
		timer.schedule(tt, 1000*20);		
		
		// With a cached location the listener runs synchronously, on the caller's thread.
		if(loc!=null){					
			listener.onResult(loc.getLatitude(), loc.getLongitude());
		}else{
			// The callbacks read the locationclient field, so it must be assigned before connect()
			// is called.
			locationclient = new LocationClient(cx, new GooglePlayServicesClient.ConnectionCallbacks() {
				
				@Override
				public void onConnected(Bundle connectionHint) {
					timer.cancel();
					loc = locationclient.getLastLocation();					
					
					// No cached location: fall back to location updates
					if(loc==null){
						Toast.makeText(cx, "Google could not give us a last location for your device. We will run a longer GPS fix", Toast.LENGTH_LONG).show();
						locationclient.disconnect();
						// The client is disconnected before GPS takes over, so only the GPS
						// listener is left running.
						getGps(cx,listener);						
					}else{
						listener.onResult(loc.getLatitude(), loc.getLongitude());
						locationclient.disconnect();
					}
					
				}
				
				@Override
				public void onDisconnected() {
					
					
				}
			}, new GooglePlayServicesClient.OnConnectionFailedListener() {				
				@Override
				public void onConnectionFailed(ConnectionResult result) {
					// A failed connection goes straight to GPS. Nothing is cached on this path.
					getGps(cx, listener);
				}
			});		
			locationclient.connect();
		}
		

	}
	
	/**
	 * Requests fixes from the GPS provider and unregisters after the first fix, so the listener
	 * fires once.
	 */
	protected void getGps(final Context cx,final LocationResultListener listener) {
		final LocationManager locationManager = (LocationManager) cx.getSystemService(Context.LOCATION_SERVICE);
	    LocationListener locationListener = new LocationListener() {
	        public void onLocationChanged(Location location) {
	           listener.onResult(location.getLatitude(), location.getLongitude());
	           locationManager.removeUpdates(this);
	        }
	        public void onStatusChanged(String provider, int status, Bundle extras) {}
	        public void onProviderEnabled(String provider) {}
	        public void onProviderDisabled(String provider) {}
	      };
	      
	      // Asks for GPS fixes at least 5000 ms apart, with a minimum distance of 0 m. Callbacks
	      // come on the calling thread's Looper.
	      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, locationListener);
	}	
}
