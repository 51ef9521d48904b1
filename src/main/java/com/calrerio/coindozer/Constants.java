package com.calrerio.coindozer;

import android.content.Intent;

public final class Constants {

	/**
	 * Extra keys shared by the scheduler and TimeAlarm; both sides must use the same strings.
	 */
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String MESSAGE = "message";
	/** Marks a repeating alarm's intent, so cancelling rebuilds its PendingIntent without FLAG_ONE_SHOT. */
	public static final String REPEATING = "repeating";
	public static Intent intent;
}
