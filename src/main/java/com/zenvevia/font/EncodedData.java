/*
 * Pair of row arrays returned from text rendering; getUpDownData gives first and getLeftRightData
 * gives second. The constructor stores the arrays as passed, without copying them.
 */
package com.zenvevia.font;

/**
 * The two row arrays renderText returns. first holds the up/down rows (or the plain rows when no
 * scrambling is done), second the rows packed to the display width for the fixed effect.
 */
public class EncodedData {
    private byte[][] first;
    private byte[][] second;

    public EncodedData(byte[][] first, byte[][] second) {
        this.first = first;
        this.second = second;
    }

    public byte[][] getUpDownData() {
        return first;
    }

    public byte[][] getLeftRightData() {
        return second;
    }
}
