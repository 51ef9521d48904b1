/*
 * Schedules, repeats and cancels local notifications through AlarmManager, posting each request to
 * the UI thread first. Each scheduled intent is kept in a list whose position gives both the
 * notification id and the PendingIntent request code, so cancelAllNotifications can rebuild
 * matching PendingIntents later. Alarms fire TimeAlarm broadcasts carrying the message.
 */
package com.calrerio.coindozer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class AndroidNotificationJNI extends UnityPlayerActivity {

	/**
	 * Fetched lazily on first use by whichever scheduling or cancel path runs first.
	 */
	private AlarmManager alarmManager;
	/**
	 * Every scheduled intent in order; entry i has id and request code i+1. It only grows and is
	 * per instance.
	 */
	private ArrayList<Intent> intentForPIntent = new ArrayList<Intent>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Expects "<seconds>-<message>"; the message may hold further hyphens.
	public void scheduleOneTimeNotification(final String msg) {
		// For "3600-Coins-ready", the first split gives 3600 and the limited split keeps
		// "Coins-ready" whole.
		final long timeInSeconds = Long.parseLong((msg.split("-")[0]));
		final String message = msg.split("-", 2)[1];
		// Scheduling runs on the UI thread, so the intent list is only changed there.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				Log.d("LOCAL NOTIFICATION ANDROID","MSG:"+message);
				setOneTimeNotification(timeInSeconds, message);
			}
		});
	}

	public void scheduleRepeatingNotification(final long timeInSeconds, final String msg) {
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				setRepeatingNotification(timeInSeconds, msg);
			}
		});
	}

	public void cancelAllNotifications() {
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				unscheduleAllNotifications();
			}
		});
	}

	private void setOneTimeNotification(long timeInSeconds, String msg) {
		Log.d("LOCAL NOTIFICATION ANDROID", "scheduling notification after seconds: "
				+ timeInSeconds);
		Intent intent = new Intent(this, TimeAlarm.class);
		// The id is taken before adding: the first call gets 1, and after the add the list size of
		// 1 becomes the matching request code.
		intent.putExtra(Constants.NOTIFICATION_ID, this.intentForPIntent.size()+1);
		intent.putExtra(Constants.MESSAGE, msg);
		this.intentForPIntent.add(intent);
		PendingIntent pIntent = PendingIntent.getBroadcast(this,
				this.intentForPIntent.size(), intent, PendingIntent.FLAG_ONE_SHOT);
		if (alarmManager == null)
			alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The trigger is wall-clock time plus the delay; 30 seconds becomes now plus 30000 ms,
		// waking the device.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ timeInSeconds * 1000l, pIntent);
		Log.d("LOCAL NOTIFICATION ANDROID", "Notification scheduled..");
	}

	private void setRepeatingNotification(long timeInSeconds, String msg) {
		Log.d("LOCAL NOTIFICATION ANDROID", "scheduling recurring notification after seconds: "
				+ timeInSeconds);
		Intent intent = new Intent(this, TimeAlarm.class);
		intent.putExtra(Constants.NOTIFICATION_ID, this.intentForPIntent.size()
				+ 1);
		intent.putExtra(Constants.MESSAGE, msg);
		intent.putExtra(Constants.REPEATING, true);
		this.intentForPIntent.add(intent);
		PendingIntent pIntent = PendingIntent.getBroadcast(this,
				this.intentForPIntent.size(), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		if (alarmManager == null)
			alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Fires first immediately, then every interval; 86400 seconds gives 86400000 ms between
		// alarms.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), timeInSeconds * 1000l, pIntent);
		Log.d("LOCAL NOTIFICATION ANDROID", "Notification scheduled..");
	}

	private void unscheduleAllNotifications() {
		Log.d("LOCAL NOTIFICATION ANDROID", "Cancel Notification called.");

		// Walks every recorded intent, including ones already fired, using i+1 as the request code
		// each was created with.
		for (int i = 0; i < this.intentForPIntent.size(); i++) {
			Intent intent = this.intentForPIntent.get(i);
			if (intent != null) {
				// Same request code, an equal intent and the same one-shot flag rebuild a matching
				// PendingIntent, so the alarm scheduled under it can be cancelled.
				PendingIntent pIntent = PendingIntent.getBroadcast(this, i+1, intent,
						intent.getBooleanExtra(Constants.REPEATING, false) ? 0 : PendingIntent.FLAG_ONE_SHOT);
				if (pIntent != null) {
					if (alarmManager == null)
						alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					alarmManager.cancel(pIntent);
					pIntent.cancel();
					Log.d("LOCAL NOTIFICATION ANDROID",
							"Notification Cancelled. with id: " + (i + 1));
				} else {
					Log.d("LOCAL NOTIFICATION ANDROID",
							"Notification not found. with id: " + (i + 1));
				}
			} else {
				Log.d("LOCAL NOTIFICATION ANDROID", "Intent is null.");
			}
		}
	}
}
