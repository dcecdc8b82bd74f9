/*
 * Shows one bus-and-stop item passed in the "item" extra: the predicted minutes, the route title,
 * two alarm buttons and a map in a WebView. setPredictions fills the bus row first, and the alarm
 * rows then read their minutes back from that same row. Tapping an alarm row sets an alarm for
 * half that many minutes, either through AlarmManager with AlarmReceiver as the target or through
 * the alarm clock intent on older platforms. The map loads only when LocationUtils reports a
 * position, with the route and agency of the item added to the URL.
 */
package com.zalnevia.whereismybus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.zalnevia.whereismybus.alarm.AlarmReceiver;
import com.zalnevia.whereismybus.data.LocationUtils;
import com.zalnevia.whereismybus.data.listeners.LocationResultListener;
import com.zalnevia.whereismybus.types.BusType;
import com.zalnevia.whereismybus.views.FActionBar;
import com.zalnevia.whereismybus.views.FActionRow;
import com.zalnevia.whereismybus.views.FBusHeader;
import com.zalnevia.whereismybus.views.FBusRow;
import com.zalnevia.whereismybus.views.FTextView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;

@SuppressLint("SetJavaScriptEnabled")
public class Details extends Activity {

	private BusType bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);

		// Home puts this item before starting the activity, and every later step dereferences bt,
		// so the extra must be present.
		bt = (BusType) getIntent().getSerializableExtra("item");

		final FBusRow busRow = (FBusRow) findViewById(R.id.fBusRow1);
		busRow.setStopAndBus(bt.bustitle + ".<br/> <br/>Stop at " + bt.stoptitle);
		busRow.setSliderVisibility(View.GONE);

		// This must run before the alarm rows below call getMinOne and getMinTwo on the same row.
		setPredictions(busRow, bt);

		FBusHeader busHeader = (FBusHeader) findViewById(R.id.fBusHeader1);
		
		try{
			// The title is the first two dash-separated parts of the tag: "12-Downtown-East"
			// becomes "12 - Downtown". A tag without a dash throws an index exception, and the raw
			// tag is shown instead.
			busHeader.setBusTitle(bt.bustag.split("-")[0] + " - " + bt.bustag.split("-")[1]);
		}catch (Exception e) {
			busHeader.setBusTitle(bt.bustag);
		}

		FTextView busSubTitle = (FTextView) findViewById(R.id.fTextView1);
		busSubTitle.setText(R.string.busAlarm);
		busSubTitle.setTypeface(App.proximaNova_regular);

		final FActionRow actionRowOne = (FActionRow) findViewById(R.id.fActionRow1);
		final FActionRow actionRowTwo = (FActionRow) findViewById(R.id.FActionRow2);

		// For an unavailable item no alarm can be set; the subtitle is made INVISIBLE rather than
		// GONE, so it keeps its space.
		if(!bt.isAvail){
			actionRowOne.setVisibility(View.GONE);
			actionRowTwo.setVisibility(View.GONE);

			busSubTitle.setVisibility(View.INVISIBLE);
		}else{

			// A zero prediction hides its row, but the time and click listener are still set on
			// it.
			if (busRow.getMinOne() == 0) {
				actionRowOne.setVisibility(View.GONE);
			}
			actionRowOne.setTime(busRow.getMinOne() + "");
			actionRowOne.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					EasyTracker.getTracker().trackEvent("details_page", "firstAlarmButton", "click", 0L);
					// Integer division halves the prediction, so 7 minutes gives a 3-minute alarm
					// and 1 minute gives 0. Disabling the row keeps the same button from setting a
					// second alarm.
					setAlarm(busRow.getMinOne() / 2);
					actionRowOne.setEnabled(false);
				}
			});

			if (busRow.getMinTwo() == 0) {
				actionRowTwo.setVisibility(View.GONE);
			}
			actionRowTwo.setTime(busRow.getMinTwo() + "");
			actionRowTwo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					EasyTracker.getTracker().trackEvent("details_page", "secondAlarmButton", "click", 0L);
					setAlarm(busRow.getMinTwo() / 2);
					actionRowTwo.setEnabled(false);
				}
			});
		}

		FActionBar actionBar = (FActionBar) findViewById(R.id.fActionBar1);
		actionBar.setHomeAsBack().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		final WebView wb = (WebView) findViewById(R.id.webView1);
		wb.getSettings().setJavaScriptEnabled(true);
		LocationUtils locationUtils = new LocationUtils();
		locationUtils.getMap(this, new LocationResultListener() {

			@Override
			public void onResult(double latitude, double longitude) {
				// Latitude and longitude are appended as Java double strings, while the route tag
				// and agency are URL-encoded because they can contain spaces or symbols.
				wb.loadUrl("http://whereismybus.example/map.html?lat=" + latitude + "&lon=" + longitude + "&route=" + Uri.encode(bt.bustag) + "&agency=" + Uri.encode(bt.agency) );
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}


	private void setAlarm(int min) {

		// Above API 9 this sends a wakeup broadcast to AlarmReceiver after min minutes of elapsed
		// time; min 3 is 180,000 ms. Otherwise the system alarm clock is set to the hour and minute
		// min minutes from now, without showing its UI.
		if(Build.VERSION.SDK_INT>9){
			AlarmManager mgr = (AlarmManager)getSystemService(ALARM_SERVICE);
			Intent i = new Intent(this, AlarmReceiver.class);
			i.putExtra("bus", bt);
			// A distinct request code keeps a second alarm from replacing the first
			PendingIntent pi = PendingIntent.getBroadcast(this, (int) (Math.random() * 1000), i, 0);
			// The delay is computed in int milliseconds and added to the long elapsed-realtime
			// clock, which keeps counting through sleep.
			mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60 * 1000 * min, pi);
			Toast.makeText(getApplicationContext(), "Alarm set for "+min+" minute from now", Toast.LENGTH_LONG).show();
		}else{        
			Intent i = new Intent(AlarmClock.ACTION_SET_ALARM);
			Calendar at = Calendar.getInstance();
			// Calendar.add rolls the hour and day over, so 23:58 plus 3 minutes sends hour 0 and
			// minute 1.
			at.add(Calendar.MINUTE, min);
			i.putExtra(AlarmClock.EXTRA_HOUR, at.get(Calendar.HOUR_OF_DAY));
			i.putExtra(AlarmClock.EXTRA_MINUTES, at.get(Calendar.MINUTE));
			i.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
			// This hands the alarm to whichever app handles ACTION_SET_ALARM, and no extra
			// identifies the bus.
			startActivity(i);    
		}

	}

	private void setPredictions(FBusRow busRow, BusType item) {
		int minOne;
		int minTwo;
		// The first two predictions supply both times. With only one, the second defaults to 60.
		// With none, or a null list, "NA" is shown and the second time is 60.
		if (item.predictions != null && item.predictions.size() > 0) {

			if (item.predictions.size() > 1) {
				minOne = item.predictions.get(0).miniutes;
				minTwo = item.predictions.get(1).miniutes;

			} else {
				minOne = item.predictions.get(0).miniutes;
				minTwo = 60;
			}

			busRow.setPredictions(String.valueOf(minOne), minTwo);

		} else {
			busRow.setPredictions("NA", 60);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
