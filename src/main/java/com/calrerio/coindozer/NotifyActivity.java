/*
 * Opened from a notification tap, it starts AndroidNotificationJNI and finishes itself at once,
 * leaving no screen behind.
 */
package com.calrerio.coindozer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NotifyActivity extends Activity {
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Intent i = new Intent(this, AndroidNotificationJNI.class);
	        startActivity(i);
	        finish();
	}
}
