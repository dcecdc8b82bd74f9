/*
 * Asks Backbone for the stops near the device and, on success or failure alike, starts Home with
 * whatever text came back, then finishes so the splash is not left under Home.
 */
package com.zalnevia.whereismybus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalnevia.whereismybus.data.Backbone;
import com.zalnevia.whereismybus.data.listeners.ResultListener;
import com.zalnevia.whereismybus.views.FToast;

/**
 * The launcher: shows the waiting toast, asks for the stops near the device and opens Home with
 * the raw answer under "result".
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new FToast(this).showToast();
		Backbone.getStopsNearMe(this, new ResultListener() {

			@Override
			public void onResult(Object result) {
				Intent i = new Intent(Splash.this, Home.class);
				// On failure the result is null, and casting null to String does not throw, so
				// Home receives a null extra.
				i.putExtra("result", (String) result);
				startActivity(i);
				finish();
			}

			@Override
			public void onFail(String error) {
				// With no answer, Home shows its "Sorry, ..." toast.
				onResult(null);
			}
		});
	}
}
