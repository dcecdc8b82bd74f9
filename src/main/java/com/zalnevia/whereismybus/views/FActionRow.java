/*
 * Row view with a time label, a minutes label and an icon, inflated from its layout when
 * constructed. setTime colours the number through an HTML font tag chosen by
 * FBusRow.getPredictionColor. Click listeners and the enabled state go to an inner frame rather
 * than to this view, and that frame is looked up only when a listener is set.
 */
package com.zalnevia.whereismybus.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnevia.whereismybus.App;
import com.zalnevia.whereismybus.R;

public class FActionRow extends FrameLayout {

	private TextView txtTime, txtMiniutes;
	private ImageView imgIcon;
	private FrameLayout fr;

	public FActionRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public FActionRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public FActionRow(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		inflate(getContext(), R.layout.action_row, this);
		txtTime = (TextView) findViewById(R.id.textView1);
		txtMiniutes = (TextView) findViewById(R.id.textView2);
		imgIcon = (ImageView) findViewById(R.id.imageView1);

		txtTime.setTypeface(App.league_gothic);
		txtMiniutes.setTypeface(App.league_gothic);
	}

	/**
	 * time must be a decimal integer string; anything else, such as "NA", makes parseInt throw
	 * NumberFormatException. For "7" the tag uses #75b5c3.
	 */
	public void setTime(String time) {
		txtTime.setText(Html.fromHtml("<font color="
				+ FBusRow.getPredictionColor(Integer.parseInt(time)) + ">"
				+ time + "</font>"));
	}

	public void setTimeColor(int colorID) {
		txtTime.setTextColor(colorID);
	}

	public void setIconResources(int iconID) {
		imgIcon.setImageResource(iconID);
	}

	/**
	 * The listener is attached to the inner action_row_layout frame, so taps are handled there
	 * rather than on this view.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		fr = (FrameLayout) findViewById(R.id.action_row_layout);
		fr.setOnClickListener(l);
	}
	/**
	 * Call setOnClickListener first; fr stays null until then.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		fr.setEnabled(enabled);
	}

}
