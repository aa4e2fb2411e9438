/*
 * Static holder for the picture grid's cell size in pixels; 0 means not yet computed.
 */
package com.zenvevia.powerbank.util;

/**
 * Cell size of the picture grid, computed from the screen by FragmentHostActivity.
 */
public class LayoutMetrics {
	public static int cellWidth = 0;
	public static int cellHeight = 0;
}
