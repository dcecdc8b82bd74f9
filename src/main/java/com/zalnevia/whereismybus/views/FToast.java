/*
 * Wraps a Toast that shows a fixed custom layout centred on screen for the long duration; each
 * showToast call shows the same instance.
 */
package com.zalnevia.whereismybus.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.zalnevia.whereismybus.R;

public class FToast {

	private Toast t;

	public FToast(Context cx) {
		t = new Toast(cx);
		t.setView(View.inflate(cx, R.layout.toast, null));
		t.setGravity(Gravity.CENTER, 0, 0);
		t.setDuration(Toast.LENGTH_LONG);
	}

	public void showToast() {
		t.show();
	}
}
