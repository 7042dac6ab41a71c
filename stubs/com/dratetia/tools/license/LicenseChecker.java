package com.dratetia.tools.license;

import android.content.Context;

import com.dratetia.service.AppSetting;

/**
 * STAND-IN for the store's licence service, which can't be had here. It always refuses: every check
 * ends in licenseCheckFail. It holds no key and checks nothing.
 */
public class LicenseChecker {
	public static void checkLicense(AppSetting setting, Context context, LicenseListener listener, boolean isRetry,
			boolean isDebug) {
		listener.licenseCheckFail();
	}
}
