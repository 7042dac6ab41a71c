/*
 * Holds one static switch for which set of solar terms is used.
 */
package com.dratetia.tools.luck;

/**
 * The solar terms (jeolgi) that the luck calculations start from.
 */
public class Jeolgi {
	private static boolean useNewJeolgi = false;

	public static void setUseNewJeolgi(boolean use) {
		useNewJeolgi = use;
	}
}
