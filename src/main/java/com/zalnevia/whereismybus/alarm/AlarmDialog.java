/*
 * Activity that shows a dialog naming the bus from its "bus" extra and plays the default alarm
 * sound. If there is no alarm sound it uses the notification sound, and if there is none of those,
 * the ringtone. The tone stops when Ok is pressed, which also finishes the activity, or when the
 * activity is destroyed.
 */
package com.zalnevia.whereismybus.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.zalnevia.whereismybus.types.BusType;

public class AlarmDialog extends Activity {
	private Ringtone r;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Expects a serialized BusType under "bus", as forwarded by AlarmReceiver.
		BusType bus = (BusType) getIntent().getSerializableExtra("bus");
		displayAlert(bus);
		
	}
	private void displayAlert(final BusType busType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("Your bus "+busType.bustitle+" is almost here")
		       .setCancelable(false)
		       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {		        	   
		        	   r.stop();                
		        	   dialog.cancel();
		        	   finish();
		           }
		       });
		
		
		AlertDialog alerts = builder.create();
		alerts.show();
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		if (notification == null) {
		   notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		   if (notification == null) {
		       notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		   }
		}

		// r is set after the dialog is shown, and both the Ok handler and onDestroy read it.
		r = RingtoneManager.getRingtone(getApplicationContext(), notification);
		r.play();
		
	}

	/** A recreated dialog, such as after the device turns, plays its own tone: this one stops. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		r.stop();
	}
}
