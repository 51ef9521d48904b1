/*
 * Robolectric tests that call the scheduling methods of the AndroidNotificationJNI activity, then
 * check the shadowed AlarmManager and NotificationManager. A test fires an alarm by hand and idles
 * the main looper so that the TimeAlarm broadcast is delivered and its notification is posted.
 * Notifications are then read back by id. JUnit creates a new instance for each test method, so
 * the three fields give each test its own activity and system services.
 */
package com.calrerio.coindozer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	/**
	 * setup() runs the activity through create, start and resume before any scheduling method is
	 * called on it.
	 */
	private final AndroidNotificationJNI game = Robolectric.buildActivity(AndroidNotificationJNI.class).setup().get();
	private final AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);

	private List<ScheduledAlarm> scheduled() {
		return shadowOf(alarms).getScheduledAlarms();
	}

	/**
	 * Firing only queues the alarm's broadcast. Idling the main looper delivers it before the
	 * lookup, which returns null if nothing was posted under that id.
	 */
	private Notification fire(ScheduledAlarm alarm, int id) {
		shadowOf(alarms).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notifications).getNotification(id);
	}

	/**
	 * String.valueOf turns a missing extra into "null" instead of throwing, so a failed assert
	 * still reports the wrong value.
	 */
	private static String text(Notification n, String key) {
		return String.valueOf(n.extras.getCharSequence(key));
	}

	@Test
	public void oneTimeNotificationFiresAfterItsSecondsAndShows() {
		long now = System.currentTimeMillis();
		game.scheduleOneTimeNotification("30-Your coins are waiting");
		ScheduledAlarm alarm = scheduled().get(0);
		// The text before the dash gives the delay in seconds, so "30" gives now + 30000 ms. The
		// 1000 ms delta absorbs the time between reading now and scheduling.
		assertEquals(now + 30000, alarm.getTriggerAtMs(), 1000);
		Notification shown = fire(alarm, 1);
		assertEquals("Coin Dozer", text(shown, Notification.EXTRA_TITLE));
		assertEquals("Your coins are waiting", text(shown, Notification.EXTRA_TEXT));
		assertArrayEquals(new long[] { 100, 250, 100, 500 }, shown.vibrate);
		assertNotEquals(0, shown.flags & Notification.FLAG_AUTO_CANCEL);

		// The second one-time notification is expected under id 2, so ids advance with each
		// notification scheduled.
		game.scheduleOneTimeNotification("60-Come back - the dozer is full");
		assertEquals("Come back - the dozer is full", text(fire(scheduled().get(0), 2), Notification.EXTRA_TEXT));
	}

	@Test
	public void oneTimeNotificationWithBadSecondsThrowsAndSchedulesNothing() {
		// "soon" cannot be parsed as a number. Because nothing may be scheduled afterwards, the
		// parse must fail before any alarm is set.
		assertThrows(NumberFormatException.class, () -> game.scheduleOneTimeNotification("soon-Come back"));
		assertTrue(scheduled().isEmpty());
	}

	@Test
	public void repeatingNotificationStartsNowAndRepeats() {
		long now = System.currentTimeMillis();
		game.scheduleRepeatingNotification(3600, "Free coins");
		ScheduledAlarm alarm = scheduled().get(0);
		// A repeating notification fires first at the current time, and its interval of 3600 s
		// becomes 3600000 ms.
		assertEquals(now, alarm.getTriggerAtMs(), 1000);
		assertEquals(3600000, alarm.getIntervalMs());
		assertEquals("Free coins", text(fire(alarm, 1), Notification.EXTRA_TEXT));
	}

	@Test
	public void cancelAllRemovesEveryAlarm() {
		game.scheduleOneTimeNotification("30-Once");
		game.scheduleRepeatingNotification(3600, "Again");
		assertEquals(2, scheduled().size());
		game.cancelAllNotifications();
		assertTrue(scheduled().isEmpty());
		// FLAG_NO_CREATE returns null only when no matching PendingIntent exists. This shows that
		// request code 2 was cancelled, not just its alarm removed.
		assertNull(PendingIntent.getBroadcast(game, 2, new Intent(game, TimeAlarm.class), PendingIntent.FLAG_NO_CREATE));
	}

	@Test
	public void broadcastWithoutIdShowsOneAndSameIdReplacesIt() {
		// Both broadcasts carry a message but no id, so both are posted as id 1 and the second
		// replaces the first.
		game.sendBroadcast(new Intent(game, TimeAlarm.class).putExtra(Constants.MESSAGE, "first"));
		game.sendBroadcast(new Intent(game, TimeAlarm.class).putExtra(Constants.MESSAGE, "second"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(notifications).size());
		assertEquals("second", text(shadowOf(notifications).getNotification(1), Notification.EXTRA_TEXT));
	}

	@Test
	public void notifyActivityReopensTheGameAndFinishes() {
		// setup() runs onCreate. The activity must start the game activity and finish itself
		// without further input.
		NotifyActivity tapped = Robolectric.buildActivity(NotifyActivity.class).setup().get();
		Intent started = shadowOf(tapped).getNextStartedActivity();
		assertEquals(AndroidNotificationJNI.class.getName(), started.getComponent().getClassName());
		assertTrue(tapped.isFinishing());
	}
}
