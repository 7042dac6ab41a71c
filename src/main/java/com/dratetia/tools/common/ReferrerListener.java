/*
 * Callback that NewReferrerReceiver calls with each non-null referrer it receives.
 */
package com.dratetia.tools.common;

public interface ReferrerListener {
	void referrer(String referrer);
}
