/*
 * scramble makes two passes over widths: the first counts glyphs of nonzero width to size the
 * output at two frames each, the second fills those frames while srcIndex walks the rows by each
 * glyph's width. Both passes stop once srcIndex reaches count, so glyphs past count are left out.
 * Every frame has as many bytes as the first row.
 */
package com.zenvevia.font;


/**
 * Builds the up/down (vertical scroll) frames: every character becomes one 16-pixel-wide cell of
 * two 8-pixel column strips, so the device can scroll the text cell by cell. A double-width glyph
 * is copied as it is; a single-width glyph is centred, its bytes shifted 4 bits across both strips.
 */
public class BitScrambler {

    /**
     * Uses the glyph rows up to count. For example, widths {1, 2} give 4 rows: 'A' split as
     * (b >> 4, b << 4) for each scanline, then both strips of the second glyph. With flag true the
     * last byte of every row is set to 255, so after the caller's inversion it is 0, as renderType
     * 3 leaves it.
     */
    public byte[][] scramble(int[] widths, byte[][] rows, int count, boolean flag) {
        // With no rows every frame is zero bytes long.
        int pageCount = rows.length > 0 ? rows[0].length : 0;
        int cells = 0;
        int srcIndex = 0;
        for (int i = 0; i < widths.length && srcIndex < count; i++) {
            if (widths[i] > 0) {
                // A width of 0 takes no cell and no row.
                cells++;
            }
            srcIndex += widths[i];
        }

        byte[][] frames = new byte[cells * 2][pageCount];
        int frameIndex = 0;
        srcIndex = 0;
        for (int i = 0; i < widths.length && srcIndex < count; i++) {
            if (widths[i] == 2) {
                for (int j = 0; j < pageCount; j++) {
                    // A double-width glyph reads two consecutive rows, so rows must hold srcIndex
                    // + 1.
                    frames[frameIndex][j] = rows[srcIndex][j];
                    frames[frameIndex + 1][j] = rows[srcIndex + 1][j];
                }
                frameIndex += 2;
            } else if (widths[i] == 1) {
                for (int j = 0; j < pageCount; j++) {
                    // & 255 clears the sign bits a negative byte would carry: for the byte 0xA5
                    // this gives 0x0A, while a plain >> 4 would give 0xFA.
                    frames[frameIndex][j] = (byte) ((rows[srcIndex][j] & 255) >> 4);
                    // The low half moves to the high half and the cast to byte drops the rest:
                    // 0xA5 becomes 0x50.
                    frames[frameIndex + 1][j] = (byte) ((rows[srcIndex][j] & 255) << 4);
                }
                frameIndex += 2;
            }
            srcIndex += widths[i];
        }

        if (flag) {
            for (int i = 0; i < frames.length; i++) {
                frames[i][pageCount - 1] = (byte) 255;
            }
        }
        return frames;
    }
}
