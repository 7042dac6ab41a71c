/*
 * Callbacks for the three outcomes of a license check: success, failure and error.
 */
package com.dratetia.tools.license;

public interface LicenseListener {
	void licenseCheckSuccess();

	void licenseCheckFail();

	void licenseCheckError();
}
