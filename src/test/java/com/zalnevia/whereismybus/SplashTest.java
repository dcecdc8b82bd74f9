package com.zalnevia.whereismybus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private final String answer = "[" + TestTransit.bus("10-Main", "10 Main North", "Oak St", 4, 12) + "]";
	private LocationManager locationManager;

	@Before
	public void forgetLocation() throws Exception {
		TestTransit.forgetLocation();
		locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static Location fix(String provider, double latitude, double longitude) {
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	@Test
	public void launcherOpensHomeWithTheAnswerForTheDevicesLastLocation() throws Exception {
		TestTransit transit = new TestTransit(answer);
		try {
			shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 43.65, -79.38));
			Splash splash = Robolectric.setupActivity(Splash.class);
			assertNotNull(ShadowToast.getLatestToast());

			Intent home = TestTransit.nextStarted(splash);
			assertEquals(Home.class.getName(), home.getComponent().getClassName());
			assertEquals(answer, home.getStringExtra("result"));
			assertEquals("/location/-79.38/43.65", transit.lastPath);
		} finally {
			transit.stop();
		}
	}
}
