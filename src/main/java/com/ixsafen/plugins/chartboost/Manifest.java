/*
 * Holds a single permission-name string constant nested under permission.
 */
package com.ixsafen.plugins.chartboost;

public final class Manifest
{
	public static final class permission
	{
        public static final String C2D_MESSAGE = "com.tapjoy.tapjoyPlugin.permission.C2D_MESSAGE";
	}
}
