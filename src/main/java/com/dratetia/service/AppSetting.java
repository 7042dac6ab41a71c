package com.dratetia.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The apps of the service family: their store vendor (0 = Google Play), the id the request server
 * knows them by, and their package on the store.
 */
public enum AppSetting {
	ORIENT_FREE(0, 1, "com.dratetia.orientfree"),
	DREAM_FREE(0, 2, "com.dratetia.dreamfree");

	private final int vendor;
	private final int serviceID;
	private final String packageName;

	AppSetting(int vendor, int serviceID, String packageName) {
		this.vendor = vendor;
		this.serviceID = serviceID;
		this.packageName = packageName;
	}

	public int getVendor() {
		return vendor;
	}

	public int getServiceID() {
		return serviceID;
	}

	public Intent getStoreIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	}

	/**
	 * The server's setting holds one bit per vendor (bit 0 for Google Play): the 19+ item shows only
	 * on the stores whose bit is set.
	 */
	public boolean isOnlyAdult(int setting) {
		// Example: vendor 0 with setting 1 gives true, and with setting 2 gives false.
		return (setting & (1 << vendor)) != 0;
	}
}
