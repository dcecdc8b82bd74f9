/*
 * Tests Home from the answer it receives: start builds it with the text under "result", as Splash
 * sends it, and idles the main looper so the list is filled. rows turns the laid-out list into
 * text, one entry per header or bus row, and DetailsTest and Start reuse both helpers. The refresh
 * test also needs TestTransit serving on port 80 and a kept fix in LocationUtils, because Home's
 * timer asks the network again while the activity is resumed.
 */
package com.zalnevia.whereismybus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	static ActivityController<Home> start(String answer) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("result", answer);
		ActivityController<Home> home = Robolectric.buildActivity(Home.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	static Home home(String answer) {
		return start(answer).get();
	}

	/** Each shown row as text: a header's title, or a bus row's title and arrivals. */
	static List<String> rows(Home home) {
		ListView list = (ListView) home.findViewById(R.id.lstBusAndStops);
		List<String> rows = new ArrayList<String>();
		// getChildAt only reaches rows the ListView has laid out, and the last of those is left
		// out, so long answers are cut at the screen's end.
		for (int i = 0; i < list.getChildCount() - 1; i++) {
			View row = list.getChildAt(i);
			// Header and bus rows share one layout: a header shows busHeader, while a bus row
			// hides it and shows its title and arrivals.
			if (row.findViewById(R.id.busHeader).getVisibility() == View.VISIBLE) {
				rows.add(((TextView) row.findViewById(R.id.txtBusTitle)).getText().toString());
			} else {
				rows.add(((TextView) row.findViewById(R.id.stopandbus)).getText() + " | "
						+ ((TextView) row.findViewById(R.id.timeleft)).getText());
			}
		}
		return rows;
	}

	@Test
	public void listsAHeaderPerRouteThenItsBusesWithTheirNextArrivals() {
		Home home = home("[" + TestTransit.bus("10-Main", "10 Main North", "Oak St", 4, 12) + ","
				+ TestTransit.bus("10-Main", "10 Main South", "Elm St") + ","
				+ TestTransit.bus("22-Bay", "22 Bay East", "Oak St", 7, 27) + "]");

		// Traced: route 10-Main becomes the header 10 - Main, the two arrivals become 4 & 12, and
		// the bus with none shows NA.
		assertEquals("[10 - Main, 10 Main North | 4 & 12, 10 Main South | NA, 22 - Bay, 22 Bay East | 7 & 27]",
				rows(home).toString());
	}

	@Test
	public void anAnswerThatIsNotAJsonArrayShowsTheSorryToast() {
		home("<html>Service unavailable</html>");
		assertEquals("Sorry, something went wrong with getting the bus information. Please try again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void groupsInterleavedRoutesUnderTheirOwnHeaderAndShowsALoneArrival() {
		Home home = home("[" + TestTransit.bus("10-Main", "A1", "Oak St", 1, 2) + ","
				+ TestTransit.bus("22-Bay", "B1", "Oak St", 3, 4) + ","
				+ TestTransit.bus("10-Main", "A2", "Elm St", 5) + ","
				+ TestTransit.bus("10-Main", "A3", "Ash St", 6, 7) + "]");

		// A1, A2 and A3 gather under 10 - Main although B1 came between them, and A2's single
		// arrival at 5 is shown as 5 & 60.
		assertEquals("[10 - Main, A1 | 1 & 2, A2 | 5 & 60, A3 | 6 & 7, 22 - Bay, B1 | 3 & 4]", rows(home).toString());
	}

	@Test
	public void replacesTheListEveryThirtySecondsWhileResumedAndStopsWhenPaused() throws Exception {
		// The refreshed list comes from this server while the first one comes from the extra, so a
		// change in the rows proves that a refresh happened.
		TestTransit transit = new TestTransit("[" + TestTransit.bus("22-Bay", "22 Bay East", "Oak St", 3, 9) + "]");
		try {
			TestTransit.cacheLocation(TestTransit.lastLocation(43.65, -79.38));
			ActivityController<Home> controller = start("[" + TestTransit.bus("10-Main", "10 Main North", "Oak St", 4, 12) + "]");
			// Home's timer runs on real time, so the loop waits on the wall clock: 45 seconds
			// covers one 30-second period with slack.
			long deadline = System.currentTimeMillis() + 45000;
			while (!rows(controller.get()).toString().equals("[22 - Bay, 22 Bay East | 3 & 9]") && System.currentTimeMillis() < deadline) {
				Thread.sleep(100);
				// Idling applies anything the refresh posted back to the main looper.
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("[22 - Bay, 22 Bay East | 3 & 9]", rows(controller.get()).toString());

			controller.pause();
			Field timer = Home.class.getDeclaredField("t");
			timer.setAccessible(true);
			try {
				((Timer) timer.get(controller.get())).schedule(new TimerTask() {
					@Override
					public void run() {
					}
				}, 0);
				fail("the refresh timer still runs after onPause");
			} catch (IllegalStateException cancelled) {
			}
		} finally {
			// Stopping in finally frees port 80 for later tests even when an assertion fails.
			transit.stop();
		}
	}

	private static void swipe(ListView list, View row) {
		// The gesture runs at the row's vertical middle from x 10 to the width minus 10, with
		// events 100 ms apart, then idles so the flip is applied.
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, list.getWidth() / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, list.getWidth() - 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void swipingABusRowFlipsItToItsStopAndBackWithoutOpeningDetails() {
		Home home = home("[" + TestTransit.bus("10-Main", "10 Main North", "Oak St", 4, 12) + "]");
		ListView list = (ListView) home.findViewById(R.id.lstBusAndStops);
		// Child 0 is the route header, child 1 the bus.
		View row = list.getChildAt(1);

		swipe(list, row);
		assertEquals("Stop at Oak St", ((TextView) row.findViewById(R.id.stopandbus)).getText().toString());
		swipe(list, row);
		assertEquals("10 Main North", ((TextView) row.findViewById(R.id.stopandbus)).getText().toString());
		// No started activity means the swipe was not also taken as a tap.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
