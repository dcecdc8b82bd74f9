/*
 * Drives Details the way a user reaches it: tap builds Home from a fixed answer with
 * HomeTest.home, clicks a list row and starts Details from the very intent Home fired. The tests
 * then read the route, stop and arrival texts, the alarm rows and the map URL, and follow the
 * alarm from the scheduled AlarmManager wake-up through the ringing AlarmDialog to its dismissal.
 * The location comes from the fix LocationUtils keeps, set through TestTransit, and AlarmDialog's
 * ringtone is read through its private field r.
 */
package com.zalnevia.whereismybus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnevia.whereismybus.alarm.AlarmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	/**
	 * In Home's list this answer gives three rows: position 0 is the 10 - Main header, 1 the
	 * northbound bus with arrivals at 4 and 12 minutes, 2 the southbound bus with none.
	 */
	private static final String ANSWER = "[" + TestTransit.bus("10-Main", "10 Main North", "Oak St", 4, 12) + ","
			+ TestTransit.bus("10-Main", "10 Main South", "Elm St") + "]";

	/** Taps Home's row at position and opens the Details that the tap asks for. */
	private static Details tap(int position) {
		Home home = HomeTest.home(ANSWER);
		ListView list = (ListView) home.findViewById(R.id.lstBusAndStops);
		// performItemClick runs Home's item listener directly with that row, position and id, so
		// no touch event is needed.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		// getNextStartedActivity also removes the intent from the shadow's queue, so each tap can
		// be checked once.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Details.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, so Details reads its extras from exactly the
		// intent Home built.
		Details details = Robolectric.buildActivity(Details.class, intent).setup().get();
		// Idling runs the work Details posted to the main looper before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		return details;
	}

	private static String text(Details details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void tappingABusShowsItsRouteStopArrivalsAndAlarmRows() {
		Details details = tap(1);

		assertEquals("10 - Main", text(details, R.id.txtBusTitle));
		assertEquals("10 Main North.\n\nStop at Oak St", text(details, R.id.stopandbus));
		// Both arrivals are joined with " & ", as in Home's rows.
		assertEquals("4 & 12", text(details, R.id.timeleft));
		assertEquals(View.GONE, details.findViewById(R.id.fBusRow1).findViewById(R.id.imageView1).getVisibility());
		assertEquals(details.getString(R.string.busAlarm), text(details, R.id.fTextView1));
		// Each alarm row shows one arrival's minutes: the first row 4, the second 12.
		assertEquals("4", ((TextView) details.findViewById(R.id.fActionRow1).findViewById(R.id.textView1)).getText().toString());
		assertEquals("12", ((TextView) details.findViewById(R.id.FActionRow2).findViewById(R.id.textView1)).getText().toString());

		details.findViewById(R.id.imgHome).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void aBusWithNoArrivalsOffersNoAlarmAfterOthersWereShown() {
		// Position 2 is the southbound bus, built with no minutes at all.
		Details details = tap(2);

		assertEquals("NA", text(details, R.id.timeleft));
		assertEquals(View.GONE, details.findViewById(R.id.fActionRow1).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.FActionRow2).getVisibility());
	}

	@Test
	public void loadsTheMapForTheDeviceLocationRouteAndAgency() throws Exception {
		// The kept fix is used as the device location, so the map URL carries 43.65 and -79.38
		// with the route 10-Main and the agency metro that TestTransit.bus wrote.
		TestTransit.cacheLocation(TestTransit.lastLocation(43.65, -79.38));
		Details details = tap(1);

		assertEquals("http://whereismybus.example/map.html?lat=43.65&lon=-79.38&route=10-Main&agency=metro",
				shadowOf((WebView) details.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void anAlarmRowSchedulesAWakeUpAtHalfItsMinutesThatOpensTheRingingDialog() throws Exception {
		Details details = tap(1);
		View alarmRow = details.findViewById(R.id.fActionRow1).findViewById(R.id.action_row_layout);
		alarmRow.performClick();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) details.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// Half of the first row's 4 minutes is 2, so the wake-up is 2 × 60 × 1000 = 120000 ms
		// after now on the elapsed clock, which Robolectric does not advance by itself.
		assertEquals(SystemClock.elapsedRealtime() + 2 * 60 * 1000, alarm.getTriggerAtMs());
		assertEquals("Alarm set for 2 minute from now", ShadowToast.getTextOfLatestToast());
		assertFalse(alarmRow.isEnabled());

		// The device's tone, a minute long, with the ringer audible.
		((AudioManager) details.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// ShadowMediaPlayer only plays data sources it has media info for; this registers the
		// default alarm tone so the Ringtone can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(details, Settings.System.DEFAULT_ALARM_ALERT_URI), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Firing delivers the alarm's PendingIntent, whose activity start is recorded on the
		// application rather than on Details, so the next intent is read from the application's
		// shadow.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmDialog.class.getName(), ring.getComponent().getClassName());
		ActivityController<AlarmDialog> ringing = Robolectric.buildActivity(AlarmDialog.class, ring).setup();
		// The ringtone is read by reflection from AlarmDialog's private field r; renaming that
		// field makes this test fail at run time with NoSuchFieldException.
		Field tone = AlarmDialog.class.getDeclaredField("r");
		tone.setAccessible(true);
		Ringtone first = (Ringtone) tone.get(ringing.get());
		// The device turns: the recreated dialog rings alone.
		ringing.recreate();
		// recreate() destroys the first instance, whose tone is expected to have stopped, while
		// the new instance plays its own.
		assertFalse(first.isPlaying());
		AlarmDialog dialog = ringing.get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The message names the bus title of the tapped row.
		assertEquals("Your bus 10 Main North is almost here", shadowOf(alert).getMessage().toString());
		assertTrue(((Ringtone) tone.get(dialog)).isPlaying());

		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work the click posted run before the tone and the finishing are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((Ringtone) tone.get(dialog)).isPlaying());
		assertTrue(dialog.isFinishing());
	}
}
