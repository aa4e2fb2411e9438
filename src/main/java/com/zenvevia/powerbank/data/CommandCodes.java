/*
 * The values run from 1 to 13 with no gap, in the same order as the pictures they stand for.
 */
package com.zenvevia.powerbank.data;

/**
 * Picture codes sent with sendImage, one per picture in LedImageAdapter.labelIds order.
 */
public class CommandCodes {
	public static final int SMS = 1;
	public static final int TELEPHONE = 2;
	public static final int BUBBLES = 3;
	public static final int STAR = 4;
	public static final int EMAIL = 5;
	public static final int CHAT = 6;
	public static final int CLOCK = 7;
	public static final int DOVE = 8;
	public static final int FLOWERS = 9;
	public static final int INSECT = 10;
	public static final int WEATHER = 11;
	public static final int LOVE = 12;
	public static final int BOWLING = 13;
}
