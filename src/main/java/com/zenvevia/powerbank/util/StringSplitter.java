/*
 * Splits a string into at most five tokens at any '.', '-' or ':'; runs of delimiters give no
 * empty tokens.
 */
package com.zenvevia.powerbank.util;

import java.util.StringTokenizer;

public class StringSplitter {
	
	public static String[] split(String bundle) {
		
		// Unfilled slots stay null: "12:30-1" gives 12, 30, 1, null, null. More than five tokens
		// overrun the array.
		String[] result = new String[5];
		int i = 0;
		
		StringTokenizer tokenizer = new StringTokenizer(bundle, "..-:"); // 以 . - : 为分隔符

		while (tokenizer.hasMoreTokens()) {
			
			result[i] = tokenizer.nextToken();
			i ++;
			
		}
		
		return result;
	}
}
