/*
 * Walks through a full session and prints each step to standard output: launch the game from a
 * launcher intent, make the game's calls by reflection, fire every alarm, list the posted
 * notifications, tap one, then cancel everything.
 */
package com.calrerio.coindozer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import java.lang.reflect.Method;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

/** Plays Unity's part (the game's C# calls) and Android's (alarms, notifications, the tap). */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	// Like AndroidJavaObject.Call: the method is found by its name and number of arguments.
	private static void call(Object target, String name, Object... args) throws Exception {
		// Every public method with a matching name and argument count is invoked, so two overloads
		// with the same count would both run. A call that matches no method does nothing and
		// raises no error.
		for (Method m : target.getClass().getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length)
				m.invoke(target, args);
	}

	@Test
	public void run() throws Exception {
		// Sends android.util.Log output to stdout, so the plugin's own log lines appear between
		// the printed steps.
		ShadowLog.stream = System.out;
		AndroidNotificationJNI game = Robolectric.buildActivity(AndroidNotificationJNI.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		call(game, "scheduleOneTimeNotification", "30-Your free coins are ready");
		call(game, "scheduleRepeatingNotification", 3600L, "The dozer misses you");

		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		System.out.println("Alarms scheduled: " + shadowOf(alarms).getScheduledAlarms().size());
		// Iterates over a copy, so the loop is not disturbed if firing an alarm changes the
		// scheduled list.
		for (ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarms).getScheduledAlarms()))
			shadowOf(alarms).fireAlarm(alarm);
		// One idle after all firings delivers every queued broadcast at once.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification shown : manager.getActiveNotifications()) {
			Notification n = shown.getNotification();
			System.out.println("Notification " + shown.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}

		// Sending the content intent plays the user's tap on whichever notification is listed
		// first.
		manager.getActiveNotifications()[0].getNotification().contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records the started activity on the application's shadow.
		// NotifyActivity is therefore built with that same intent on the next line.
		Intent tap = shadowOf(game.getApplication()).getNextStartedActivity();
		NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, tap).setup().get();
		System.out.println("Tap opened " + tap.getComponent().getShortClassName() + ", which started "
				+ shadowOf(notify).getNextStartedActivity().getComponent().getShortClassName());

		System.out.println("Alarms before cancel: " + shadowOf(alarms).getScheduledAlarms().size());
		// Reflection is used here as well, to mirror how the game calls the plugin.
		call(game, "cancelAllNotifications");
		System.out.println("Alarms left after cancel: " + shadowOf(alarms).getScheduledAlarms().size());
	}
}
