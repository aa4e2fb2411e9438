/*
 * Holds int index constants and int arrays grouped by name prefix. Each prefixed constant lies
 * between zero and its array's length minus one: Circle has four entries and the Circle_ constants
 * use 0 to 3, while AbsSpinner and CircleImageView have one entry each and use index 0.
 */
package com.zenvevia.powerbank;

public final class StyleAttrs {

    public static final int AbsSpinner_entries = 0;
    public static final int CircleImageView_name = 0;
    public static final int Circle_circleBackground = 0;
    public static final int Circle_firstChildPosition = 1;
    public static final int Circle_isRotating = 3;
    public static final int Circle_rotateToCenter = 2;
    public static final int Gallery_animationDuration = 1;
    public static final int Gallery_gravity = 0;
    public static final int Gallery_spacing = 2;
    public static final int Gallery_unselectedAlpha = 3;

    public static final int[] AbsSpinner = {
        2130771973
    };
    public static final int[] Circle = {
        2130771968,
        2130771969,
        2130771970,
        2130771971
    };
    public static final int[] CircleImageView = {
        2130771972
    };
    public static final int[] Gallery = {
        2130771974,
        2130771976,
        2130771977,
        2130771978
    };
}
