/*
 * Broadcast receiver that opens AlarmDialog and copies the "bus" extra from the received intent
 * into it unchanged.
 */
package com.zalnevia.whereismybus.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = "WhereIsMybus";

	@Override
	public void onReceive(Context context, Intent intent) {

		Intent i = new Intent(context,AlarmDialog.class);
		i.putExtra("bus", intent.getSerializableExtra("bus"));
		i.addFlags(Intent.FLAG_FROM_BACKGROUND);
		// NEW_TASK is needed because the activity is started from a receiver's Context, not from
		// an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	

		context.startActivity(i);
	}

}
