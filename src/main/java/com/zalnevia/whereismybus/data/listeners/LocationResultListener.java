/*
 * Callback that receives one position as a latitude and longitude pair.
 */
package com.zalnevia.whereismybus.data.listeners;

public interface LocationResultListener {

	public void onResult(double latitude , double longitude);
	
}
