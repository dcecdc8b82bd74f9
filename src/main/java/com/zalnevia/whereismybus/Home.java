/*
 * Lists nearby buses and stops. The JSON string in the "result" extra is parsed into a
 * BusListAdapter when the activity is created. While the activity is resumed, a Timer asks
 * Backbone for stops again every 30 seconds and swaps the adapter contents on the UI thread. A
 * wide horizontal swipe flips a row between its bus title and its stop title. A tap on a type 1
 * item opens Details with that item. The timer is created in onResume and cancelled in onPause, so
 * each resume starts a fresh one.
 */
package com.zalnevia.whereismybus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalnevia.whereismybus.adapter.BusListAdapter;
import com.zalnevia.whereismybus.data.Backbone;
import com.zalnevia.whereismybus.data.http.WhereIsMyBusRestClient;
import com.zalnevia.whereismybus.data.listeners.ResultListener;
import com.zalnevia.whereismybus.types.BusType;
import com.zalnevia.whereismybus.views.FActionBar;
import com.zalnevia.whereismybus.views.FBusHeader;
import com.zalnevia.whereismybus.views.FBusRow;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Home extends Activity {

	private BusListAdapter busListAdapter;

	/**
	 * A cancelled Timer cannot be scheduled again, which is why each onResume builds a new one.
	 */
	private Timer t;
	/**
	 * This serves as both the first delay and the period, so the first refresh comes 30 seconds
	 * after resuming, not at once.
	 */
	final int DELAY_THIRTY_SECONDS = 30 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);
		initLayout();

	}

	private void initTimer() {
		t = new Timer();
		// BusTimeGrab runs on the Timer's own background thread, not the UI thread.
		t.scheduleAtFixedRate(new BusTimeGrab(), DELAY_THIRTY_SECONDS, DELAY_THIRTY_SECONDS);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from ever showing.
		return false;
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

	@Override
	protected void onPause() {
		super.onPause();
		t.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initTimer();
	}

	private void initLayout() {

		FActionBar actionbar = (FActionBar) findViewById(R.id.actionbar);
		actionbar.setHomeAsHome();

		String stringExtra = getIntent().getStringExtra("result");

		ArrayList<BusType> bb = WhereIsMyBusRestClient.parseJSON(stringExtra);

		// When parsing fails, no adapter is created; busListAdapter stays null, and every later
		// refresh is dropped by the check in BusTimeGrab.
		if (bb == null) {
			Toast.makeText(getApplicationContext(), "Sorry, something went wrong with getting the bus information. Please try again", Toast.LENGTH_LONG).show();
		} else {
			setDataset(bb);

		}

	}

	private class BusTimeGrab extends TimerTask {


		@Override
		public void run() {

			Backbone.getStopsNearMe(Home.this, new ResultListener() {

				@Override
				public void onResult(Object result) {
					final ArrayList<BusType> bb = WhereIsMyBusRestClient.parseJSON((String)result);
					// A failed parse, or a screen whose first load failed, leaves the current list
					// unchanged.
					if (bb == null || busListAdapter == null) {
						return;
					}

					// This callback belongs to a request started on the timer thread, so the
					// adapter is changed and redrawn on the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Clearing and then adding every parsed item replaces the whole list,
							// rather than merging it.
							busListAdapter.clear();

							for(int i = 0; i < bb.size(); i++){
								busListAdapter.add(bb.get(i));						
							}
							busListAdapter.notifyDataSetChanged();
						}
					});


				}

				// On failure the list keeps its last data until the next tick.
				@Override
				public void onFail(String failure) {

				}
			});


		}

	}

	private void setDataset(ArrayList<BusType> bb) {
		busListAdapter = new BusListAdapter(this, R.layout.bus_title_header_view, bb);

		ListView lv = (ListView) findViewById(R.id.lstBusAndStops);
		// The footer is added before setAdapter, because older ListView versions reject
		// addFooterView after an adapter is set.
		lv.addFooterView(new FBusHeader(this));
		lv.setAdapter(busListAdapter);
		// A swipe across an enabled row flips it; the row then takes no tap.
		lv.setOnTouchListener(new View.OnTouchListener() {
			private float downX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > v.getWidth() / 3) {
					ListView list = (ListView) v;
					int position = list.pointToPosition((int) event.getX(), (int) event.getY());
					if (position != ListView.INVALID_POSITION && list.getAdapter().isEnabled(position)) {
						// getChildAt counts only the visible children, so the adapter position is
						// shifted by the first visible position to find the row's view.
						onSwipe(position, list.getChildAt(position - list.getFirstVisiblePosition()), list.getItemIdAtPosition(position), (BusType) list.getItemAtPosition(position));
						// Turning the up event into a cancel stops the list from also treating it
						// as a tap. Returning false still lets the list scroll and track the
						// touch.
						event.setAction(MotionEvent.ACTION_CANCEL);
					}
				}
				return false;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					if(busListAdapter.getItem(position).type == 1){
						Intent i = new Intent(Home.this, Details.class);
						i.putExtra("item", busListAdapter.getItem(position));
						startActivity(i);
					}
				}catch (Exception e) {
					// Clicks that don't map to a bus item, such as the footer, are ignored
				}


			}
		});

	}

	protected void onSwipe(int position, View view, long id, BusType busType) {

		FBusRow busRow = (FBusRow) view.findViewById(R.id.busRow);

		FrameLayout stopbox = (FrameLayout) busRow.findViewById(R.id.stopbox);

		// Row 0 never flips. Even rows use the blue backgrounds and odd rows use the yellow ones,
		// with the same flip logic.
		if (position == 0) {

			//Do nothing

		} else if (position % 2 == 0) {

			// The tag holds "0" or "1" as a String. A null tag falls to the else branch, so the
			// first swipe on an untagged row shows the bus title and sets "0", and the next swipe
			// shows the stop.
			if (stopbox.getTag() != null && Integer.valueOf((String)stopbox.getTag()) == 0) {
				stopbox.setBackgroundResource(R.drawable.reverse_blue_selector);
				stopbox.setTag("1");
				busRow.setStopAndBus("Stop at " + busType.stoptitle);
				busRow.switchSlider();

			} else {
				stopbox.setBackgroundResource(R.drawable.blue_selector);
				stopbox.setTag("0");
				busRow.setStopAndBus(busType.bustitle);
				busRow.switchSlider();

			}
		} else {

			if (stopbox.getTag() != null && Integer.valueOf((String)stopbox.getTag()) == 0) {
				stopbox.setBackgroundResource(R.drawable.reverse_yellow_selector);
				stopbox.setTag("1");
				busRow.setStopAndBus("Stop at " + busType.stoptitle);
				busRow.switchSlider();

			} else {
				stopbox.setBackgroundResource(R.drawable.yellow_selector);
				stopbox.setTag("0");
				busRow.setStopAndBus(busType.bustitle);
				busRow.switchSlider();

			}

		}

	}

}
