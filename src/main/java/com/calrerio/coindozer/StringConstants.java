/*
 * Holds the app name, used as notification ticker and title.
 */
package com.calrerio.coindozer;

public final class StringConstants {

	public static String APP_NAME = "Coin Dozer";
}
