/*
 * Holds one app name in a static field, replaced by each setAppName call.
 */
package com.dratetia.dreamfree;

public class SNSShareData {
	private static String appName = null;

	/**
	 * The app's name as it is put into what a person shares.
	 */
	public static void setAppName(String name) {
		appName = name;
	}
}
