/*
 * Shared test helpers: an HTTP server whose answer, status and last request path the tests set and
 * read, a builder for one route-at-stop JSON object, and setters for the device's last-known fix
 * and for the fix LocationUtils keeps between lookups. nextStarted then waits for the app's
 * asynchronous work to start the next activity.
 */
package com.zalnevia.whereismybus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalnevia.whereismybus.data.LocationUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/**
 * Answers the transit API on this machine's port 80, which stubs/hosts names api.transit.example,
 * with whatever answer and status the test sets.
 */
class TestTransit implements HttpHandler {

	/**
	 * These are volatile because the server's handler threads read and write them while the test
	 * thread sets and asserts them.
	 */
	volatile String answer;
	volatile int status = 200;
	volatile String lastPath;
	private final HttpServer server;

	TestTransit(String answer) throws IOException {
		this.answer = answer;
		// Binding throws an IOException when port 80 is already held, for example by a server that
		// a test did not stop.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", this);
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// Only the path is kept, without any query string.
		lastPath = exchange.getRequestURI().getPath();
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	void stop() {
		server.stop(0);
	}

	/** One stop's route as the API gives it, with an arrival a given minute count. */
	static String bus(String routeTitle, String busTitle, String stop, int... minutes) {
		StringBuilder arrivals = new StringBuilder();
		for (int m : minutes) {
			// Each minute count m becomes {"minutes":m,"seconds":m*60}, so 4 gives 240 seconds;
			// with no minutes the predictions array stays empty.
			arrivals.append(arrivals.length() == 0 ? "" : ",").append("{\"$\":{\"minutes\":" + m + ",\"seconds\":" + m * 60 + "}}");
		}
		// branch is the route title up to its first hyphen, so 10-Main gives 10, and agency is
		// always metro.
		return "{\"agency\":\"metro\",\"branch\":\"" + routeTitle.split("-")[0] + "\",\"bustitle\":\"" + busTitle
				+ "\",\"stoptitle\":\"" + stop + "\",\"predictions\":{\"routeTitle\":\"" + routeTitle
				+ "\",\"predictions\":[" + arrivals + "]}}";
	}

	/** Sets the fix that LocationUtils keeps for the whole process, as the first lookup leaves it. */
	static void cacheLocation(Location fix) throws Exception {
		// loc is a static field, so set(null, ...) writes it for the whole process.
		Field loc = LocationUtils.class.getDeclaredField("loc");
		loc.setAccessible(true);
		loc.set(null, fix);
	}

	static Location fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// The time is set to now, so a newest-fix comparison prefers this fix.
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** Gives the device a last known fix, and forgets the one LocationUtils keeps. */
	static Location lastLocation(double latitude, double longitude) throws Exception {
		// Clearing first makes the next lookup read this new last-known fix.
		cacheLocation(null);
		Location fix = fix(latitude, longitude);
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		return fix;
	}

	/** Runs the main looper until the activity starts another, for up to ten seconds. */
	static Intent nextStarted(Activity activity) throws InterruptedException {
		// 200 passes of 50 ms give the ten seconds; a null result makes the caller's next use of
		// it throw.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(50);
		}
		return null;
	}
}
