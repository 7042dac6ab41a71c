/*
 * Fixes the AppSetting entry whose vendor and store page the app uses.
 */
package com.dratetia.dreamfree;

import com.dratetia.service.AppSetting;

public class VersionControl {
	/**
	 * This app as the request server and the stores know it.
	 */
	public static final AppSetting SERVICE = AppSetting.DREAM_FREE;
}
