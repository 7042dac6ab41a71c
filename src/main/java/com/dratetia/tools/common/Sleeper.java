/*
 * Waits out whatever is left of min milliseconds since construction or the last setStart. For
 * example, min 2000 with 500 ms elapsed makes sleep wait 1500 ms; once min has passed, it returns
 * at once.
 */
package com.dratetia.tools.common;

/**
 * Keeps something going for at least a minimum time: sleep() waits out what is left of it since
 * setStart().
 */
public class Sleeper {
	private final long min;
	private long start = System.currentTimeMillis();

	public Sleeper(long min) {
		this.min = min;
	}

	public void setStart() {
		start = System.currentTimeMillis();
	}

	public void sleep() {
		long left = min - (System.currentTimeMillis() - start);
		if (left > 0) {
			try {
				// An interrupt ends the wait early and is dropped.
				Thread.sleep(left);
			} catch (InterruptedException e) {
			}
		}
	}
}
