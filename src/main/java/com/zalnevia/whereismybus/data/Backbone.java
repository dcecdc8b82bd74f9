/*
 * Chains the location lookup to the stop search. It gets the device position through
 * LocationUtils, then asks the REST client for stops near that position. The raw response, or the
 * error text, goes to the caller's listener.
 */
package com.zalnevia.whereismybus.data;

import android.content.Context;

import com.zalnevia.whereismybus.data.http.WhereIsMyBusRestClient;
import com.zalnevia.whereismybus.data.listeners.LocationResultListener;
import com.zalnevia.whereismybus.data.listeners.ResultListener;

public class Backbone {
	
	public static void getStopsNearMe(final Context cx,final ResultListener listener) {
		// cx must be an Activity, because getCurrentLocation casts it.
		LocationUtils ut = new LocationUtils();
		ut.getCurrentLocation(cx,new LocationResultListener() {
		
			@Override
			public void onResult(double latitude, double longitude) {
				WhereIsMyBusRestClient.getStopsForLocation(latitude, longitude,listener);				
			}
		});
		
			
		
		
	}

}
