/*
 * One process-wide static counter starting at 0, with no synchronization.
 */
package com.zenvevia.powerbank.util;

public class Counter {
	public static int count = 0;
}
