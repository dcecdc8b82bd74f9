package com.zalnevia.whereismybus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private final String answer = "[" + TestTransit.bus("10-Main", "10 Main North", "Oak St", 4, 12) + "]";

	@Test
	public void launcherOpensHomeWithTheAnswerForTheDevicesLastLocation() throws Exception {
		TestTransit transit = new TestTransit(answer);
		try {
			TestTransit.lastLocation(43.65, -79.38);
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
