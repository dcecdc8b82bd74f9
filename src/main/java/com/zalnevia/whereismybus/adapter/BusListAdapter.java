/*
 * Adapter that turns a flat list of BusType items into list rows: items whose type is 0 are shown
 * as headers with the bus tag, and every other item as a stop row with its bus title, up to two
 * arrival predictions and an alternating background. One inflated layout holds both a header view
 * and a row view, and getView shows only the one that fits the item, so a recycled view can serve
 * either kind.
 */
package com.zalnevia.whereismybus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.zalnevia.whereismybus.R;
import com.zalnevia.whereismybus.types.BusType;
import com.zalnevia.whereismybus.views.FBusHeader;
import com.zalnevia.whereismybus.views.FBusRow;
import com.zalnevia.whereismybus.views.FTextView;

import java.util.ArrayList;

public class BusListAdapter extends ArrayAdapter<BusType>{

	public BusListAdapter(Context context, int textViewResourceId, ArrayList<BusType> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	   
		if(convertView == null){
			convertView = View.inflate(getContext(), R.layout.list_adapter, null);
		}

		final BusType item = getItem(position);
		FBusHeader busHeader = ((FBusHeader)convertView.findViewById(R.id.busHeader));
		// Both halves are hidden first because a recycled view may still be showing the other kind
		// of item.
		busHeader.setVisibility(View.GONE);
		FBusRow busRow  = ((FBusRow)convertView.findViewById(R.id.busRow));	
		busRow.setVisibility(View.GONE);		
		if(item.type == 0){			
			busHeader.setVisibility(View.VISIBLE);			
			FTextView ft = (FTextView) convertView.findViewById(R.id.txtBusTitle);
			try {
				// A tag "X-Y-Z" is shown as "X - Y". A tag with fewer than two parts throws on
				// split[1], and the catch then shows the raw tag.
				String[] split = item.bustag.split("-");
				ft.setText(split[0]+" - "+split[1]);
			} catch (Exception e) {
				ft.setText(item.bustag);
			}			
			
		}else{
			busRow.setVisibility(View.VISIBLE);
			
			final FrameLayout sbox = (FrameLayout) busRow.findViewById(R.id.stopbox);
			sbox.setTag("0");
			
			setPredictions(busRow, item);
			
			busRow.setStopAndBus(item.bustitle);
			
			// Colours alternate by adapter position, and headers count too, so rows under
			// different headers can share a colour pattern.
			if(position%2==0){
				sbox.setBackgroundResource(R.drawable.blue_selector);
			}else{
				sbox.setBackgroundResource(R.drawable.yellow_selector);
			}
		}
		return convertView;
	}

	private void setPredictions(FBusRow busRow, final BusType item) {
		// Two or more predictions pass the first two minute values, for example 3 and 12. One
		// prediction passes its minutes and 60. None, or a null list, passes "NA" and 60.
		if(item.predictions!=null && item.predictions.size()>0){
			int m1;
			int m2;
			if(item.predictions.size()>1){
				m1=item.predictions.get(0).miniutes;
				m2=item.predictions.get(1).miniutes;
			}else{
				m1=item.predictions.get(0).miniutes;
				m2=60;
			}
			busRow.setPredictions(String.valueOf(m1), m2);
		}else{
			busRow.setPredictions("NA", 60);
		}
	}

	@Override
	public boolean isEnabled(int position) {
		final BusType item = getItem(position);
		// Header items return false, so they cannot be clicked or selected.
		return item.type != 0;

	}
}
