/*
 * Header view that inflates its title layout and shows one line of text in an FTextView.
 * setBusTitle and setSubTitle both write to that same view, so a subtitle replaces the title.
 */
package com.zalnevia.whereismybus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalnevia.whereismybus.R;

public class FBusHeader extends FrameLayout {

	private FTextView header;

	public FBusHeader(Context context) {
		super(context);
		initLayout();
	}

	public FBusHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();

	}

	public FBusHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	private void initLayout() {

		inflate(getContext(), R.layout.bus_title_header_view, this);

		initViews();

	}

	private void initViews() {
		header = (FTextView) findViewById(R.id.txtBusTitle);

	}

	public void setBusTitle(String busTitle) {
		header.setText(busTitle);
	}

	public void setSubTitle(String subTitle) {
		header.setText(subTitle);
		// The 10sp size stays after a later setBusTitle, since that method does not reset it.
		header.setTextSize(10.0f);
	}

}
