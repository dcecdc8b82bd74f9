package com.zalnevia.whereismybus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	static Home home(String answer) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("result", answer);
		Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Each shown row as text: a header's title, or a bus row's title and arrivals. */
	static List<String> rows(Home home) {
		ListView list = (ListView) home.findViewById(R.id.lstBusAndStops);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount() - 1; i++) {
			View row = list.getChildAt(i);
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

		assertEquals("[10 - Main, 10 Main North | 4 & 12, 10 Main South | NA, 22 - Bay, 22 Bay East | 7 & 27]",
				rows(home).toString());
	}

	@Test
	public void anAnswerThatIsNotAJsonArrayShowsTheSorryToast() {
		home("<html>Service unavailable</html>");
		assertEquals("Sorry, something went wrong with getting the bus information. Please try again", ShadowToast.getTextOfLatestToast());
	}
}
