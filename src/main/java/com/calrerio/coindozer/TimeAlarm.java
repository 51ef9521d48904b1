/*
 * Receives the alarm broadcasts scheduled by AndroidNotificationJNI and posts a notification
 * showing the intent's message; tapping it opens NotifyActivity.
 */
package com.calrerio.coindozer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeAlarm extends BroadcastReceiver {
	NotificationManager notificationManager;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Notification notif = new Notification(R.drawable.app_icon,
				StringConstants.APP_NAME, System.currentTimeMillis());
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, NotifyActivity.class), 0);

		// Durations in milliseconds alternate off and on: wait 100, vibrate 250, wait 100, vibrate
		// 500.
		notif.vibrate = new long[] { 100, 250, 100, 500};
		notif.flags |= Notification.FLAG_AUTO_CANCEL;

		notif.setLatestEventInfo(context, StringConstants.APP_NAME,
				intent.getStringExtra(Constants.MESSAGE), pIntent);
		
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Uses the scheduling call's id, so different ids show side by side; a missing id falls
		// back to 1.
		notificationManager.notify(intent.getIntExtra(Constants.NOTIFICATION_ID, 1), notif);
	}
}
