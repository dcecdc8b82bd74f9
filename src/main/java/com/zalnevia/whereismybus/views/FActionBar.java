/*
 * Header bar view that inflates its layout in every constructor, sets the app name's typeface,
 * hides the search icon and keeps a reference to the home icon. Callers can show or hide the home
 * icon and set its image. setHomeAsBack also returns the icon itself to the caller.
 */
package com.zalnevia.whereismybus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DigitalClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnevia.whereismybus.App;
import com.zalnevia.whereismybus.R;

public class FActionBar extends FrameLayout {

	private DigitalClock digi;
	private ImageView search;
	private ImageView imgHome;

	public FActionBar(Context context) {
		super(context);
		initLayout();
	}

	public FActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();

	}

	public FActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	private void initLayout() {

		// Inflating into this frame makes the layout's views its children, so the findViewById
		// calls in initViews can find them.
		inflate(getContext(), R.layout.actionbar, this);

		initViews();

	}

	private void initViews() {

		TextView tv = (TextView) findViewById(R.id.txtAppName);
		tv.setTypeface(App.proximaNova_regular);
		search = (ImageView) findViewById(R.id.imgSearch);
		// Nothing in this class shows the search icon again.
		search.setVisibility(View.GONE);
		imgHome = (ImageView) findViewById(R.id.imgHome);

	}


	public void setHomeVisibility(int viz){
		imgHome.setVisibility(viz);
	}


	public void setHomeAsHome(){
		imgHome.setImageResource(R.drawable.mini_logo);
	}

	public ImageView setHomeAsBack(){
		imgHome.setImageResource(R.drawable.mini_logo);
		return imgHome;
	}

}
