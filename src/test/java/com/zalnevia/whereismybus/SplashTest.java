/*
 * Launches Splash against TestTransit, which answers on port 80, and follows it until it starts
 * Home. Each test first sets up the device's location, through a last-known fix or a simulated GPS
 * fix, then checks the request path and the result extra that Home receives.
 */
package com.zalnevia.whereismybus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private final String answer = "[" + TestTransit.bus("10-Main", "10 Main North", "Oak St", 4, 12) + "]";
	private TestTransit transit;

	@Before
	public void serveTheAnswer() throws Exception {
		// Each test gets a fresh server, and stopServing frees port 80 so the next one can bind
		// it.
		transit = new TestTransit(answer);
	}

	@After
	public void stopServing() {
		transit.stop();
	}

	@Test
	public void launcherOpensHomeWithTheAnswerForTheDevicesLastLocation() throws Exception {
		TestTransit.lastLocation(43.65, -79.38);
		Splash splash = Robolectric.setupActivity(Splash.class);
		assertNotNull(ShadowToast.getLatestToast());

		Intent home = TestTransit.nextStarted(splash);
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertEquals(answer, home.getStringExtra("result"));
		// The path puts longitude before latitude.
		assertEquals("/location/-79.38/43.65", transit.lastPath);
	}

	@Test
	public void withNoLastLocationTheFirstGpsFixAnswers() throws Exception {
		// With no kept fix and no last-known fix set, the lookup falls back to asking GPS for
		// updates.
		TestTransit.cacheLocation(null);
		Splash splash = Robolectric.setupActivity(Splash.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Google could not give us a last location for your device. We will run a longer GPS fix", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(TestTransit.locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

		// simulateLocation delivers the fix to the registered listener, which then starts the
		// request.
		shadowOf(TestTransit.locationManager()).simulateLocation(TestTransit.fix(43.7, -79.4));
		Intent home = TestTransit.nextStarted(splash);
		assertEquals(answer, home.getStringExtra("result"));
		assertEquals("/location/-79.4/43.7", transit.lastPath);
	}

	@Test
	public void aFailedRequestOpensHomeWithItsSorryToast() throws Exception {
		// A 500 answer makes the request fail, so Splash passes null on and Home shows its sorry
		// toast.
		transit.answer = "Server error";
		transit.status = 500;
		TestTransit.lastLocation(43.65, -79.38);
		Intent home = TestTransit.nextStarted(Robolectric.setupActivity(Splash.class));
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		Robolectric.buildActivity(Home.class, home).setup();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry"));
	}
}
