/*
 * List row for a bus at a stop: a tinted stop box, a route-and-stop label with compass words in
 * bold, a pair of arrival times and a two-state slider image. setPredictions parses the first
 * arrival, stores both arrivals in minOne and minTwo, and colours each number with
 * getPredictionColor, which FActionRow also uses. The arrival text is posted through the hosting
 * Activity's runOnUiThread, so the row's context must be an Activity.
 */
package com.zalnevia.whereismybus.views;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnevia.whereismybus.App;
import com.zalnevia.whereismybus.R;

public class FBusRow extends FrameLayout {

	private FrameLayout databox;
	private TextView  busandstop,timeleft,titleMiniutes;
	/**
	 * Flipped between 0 and 1 by switchSlider; at 0 the next switch shows slider_off.
	 */
	private int sliderPos = 0;
	private ImageView slider;
	/**
	 * This row's own arrivals; a row that has shown only "NA" keeps 0.
	 */
	private int minOne ,minTwo;
	private boolean isAvail;

	public FBusRow(Context context) {
		super(context);
		initLayout();
	}

	public FBusRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();

	}

	private void initLayout() {

		inflate(getContext(), R.layout.bus_row_view, this);


		initViews();

	}

	private void initViews() {

		databox = (FrameLayout) findViewById(R.id.stopbox);
		busandstop = (TextView) findViewById(R.id.stopandbus);
		timeleft = (TextView) findViewById(R.id.timeleft);
		titleMiniutes = (TextView) findViewById(R.id.miniutes);
		slider = (ImageView) findViewById(R.id.imageView1);

		titleMiniutes.setTypeface(App.league_gothic);
		timeleft.setTypeface(App.league_gothic);
		busandstop.setTypeface(App.proximaNova_regular);


	}
	public void setStopAndBus(String text){

		String formattedText = formatDirections(text);
		busandstop.setText(Html.fromHtml(formattedText));
	}
	

	


	private String formatDirections(String text) {
		// Plain case-sensitive substring replacement: "Southbound" becomes "<b>South</b>bound",
		// while "south" is left as it is.
		return text.replace("South", "<b>South</b>").replace("North", "<b>North</b>").replace("East", "<b>East</b>").replace("West", "<b>West</b>");
	}


	public void setStopboxColor(int resource){
		databox.setBackgroundResource(resource);
	}

	public void switchSlider(){
		if (sliderPos == 0){
			slider.setImageResource(R.drawable.slider_off);
			sliderPos = 1 ;
		} else {
			slider.setImageResource(R.drawable.slider_on);
			sliderPos = 0;
		}
	}
	
	public void setSliderVisibility(int vis){
		slider.setVisibility(vis);
	}


	public void setPredictions(String time1,int timeTwo){

		// Only the exact string "NA" is handled here; any other non-numeric time1 makes parseInt
		// throw.
		if (time1.contentEquals("NA")){
			timeleft.setText("NA");
			titleMiniutes.setVisibility(View.GONE);
		}else {
			
			

			int timeOne = Integer.parseInt(time1);
			String defaultColor = "#3c2214";
			String colorOne = getPredictionColor(timeOne);
			String colorTwo = getPredictionColor(timeTwo);

			setMinOne(timeOne);
			setMinTwo(timeTwo);
			
			// For 3 and 12 this gives 3 in #b14733, "&" in #3c2214 and 12 in #3c2214.
			final String text = "<font color=" +colorOne +">" + timeOne +"</font> <font color="+defaultColor +"> & </font> <font color=" +colorTwo +">" + timeTwo + "</font>";

			// The cast throws ClassCastException if the row was built with a context that is not
			// an Activity.
			Activity activity = (Activity) getContext();
			activity.runOnUiThread(new Runnable() {
				
				public void run() {
					
					timeleft.setText(Html.fromHtml(text));
					titleMiniutes.setVisibility(View.VISIBLE);
				}
			});
			
		}
	}


	/**
	 * Under 5 gives #b14733, 5 to 9 gives #75b5c3, and 10 or more keeps #3c2214; negative values
	 * fall in the first band.
	 */
	public static String getPredictionColor(int minutes) {
		String defaultColor = "#3c2214";
		if (minutes < 5){
			defaultColor = "#b14733";
		} else if (minutes < 10){
			defaultColor = "#75b5c3";
		}
		return defaultColor;
	}

	public int getMinOne() {
		return minOne;
	}

	public int setMinOne(int minOne) {
		this.minOne = minOne;
		return minOne;
	}

	public int getMinTwo() {
		return minTwo;
	}

	public int setMinTwo(int minTwo) {
		this.minTwo = minTwo;
		return minTwo;
	}

}
