/*
 * Loads bitmap glyphs for the characters of a string from font files in the app's assets. It picks
 * the file by Unicode range or by a charset code, and computes each glyph's byte offset from the
 * character's code or from its GBK, Shift-JIS or Big5 bytes. renderText splits each glyph into one
 * or two byte rows with toRows and records each character's width. It then either hands the rows
 * to BitScrambler or packs them with packGlyphRows and packRowsByWidth, which place glyphs side by
 * side at byte or half-byte steps and flip every bit. A separate path, loadMatrices, fetches eight
 * FontMatrixData entries from the shared DataSender, bit-reverses their bytes, trims and shifts
 * them, and wraps them as DataPackets.
 */
package com.zenvevia.font;

import android.content.Context;

import com.zenvevia.font.data.DataPacket;
import com.zenvevia.font.data.DataSender;
import com.zenvevia.font.data.FontMatrixData;

import java.io.IOException;
import java.io.InputStream;

public class FontGlyphReader {
    /**
     * Only used to reach the asset manager in readAssetBytes.
     */
    private Context context;
    /**
     * Set by readFontData when a matrix has more rows than its limit; loadMatrices clears it
     * first, so after that call it tells whether any of the eight matrices was cut.
     */
    private boolean isOverChunk = false;
    /**
     * Singleton from which loadMatrices reads matrices by index 0 to 7.
     */
    private DataSender matrixStore;

    public FontGlyphReader(Context context) {
        this.context = context;
        this.matrixStore = DataSender.getInstance();
    }

    /**
     * Name is base + letter + height + ".DZK": renderType 1 gives "C", 2 gives "L", and any other
     * value, 3 included, gives "Z"; for example ("HZKS", 2, 12) yields "HZKSL12.DZK".
     */
    private String buildFileName(String baseCode, int renderType, int height) {
        String fileName = baseCode;
        if (renderType == 0) {
            return fileName + "Z" + height + ".DZK";
        }
        if (renderType == 1) {
            return fileName + "C" + height + ".DZK";
        }
        if (renderType == 2) {
            return fileName + "L" + height + ".DZK";
        }
        if (renderType == 3) {
            return fileName + "Z" + height + ".DZK";
        }
        return fileName + "Z" + height + ".DZK";
    }

    /**
     * Splits the raw glyph bytes into one row (single width) or two interleaved rows (double width).
     */
    public byte[][] toRows(int pageCount, int height, byte[] glyphBits) {
        if (glyphBits == null) {
            return null;
        }
        // A glyph of at most height bytes is single width and fills one row; a longer glyph is
        // split over two rows.
        int maxWidth = glyphBits.length;
        byte[][] rows;
        if (height >= maxWidth) {
            rows = new byte[1][pageCount];
            int offset = 0;
            // With pageCount 16, height-12 glyphs start at column 2 and height-14 glyphs start at
            // column 1.
            if (pageCount == 16) {
                if (height == 12) {
                    offset = 2;
                } else if (height == 14) {
                    offset = 1;
                }
            }
            // Copies at most pageCount bytes, leaving other columns zero; 8 bytes at pageCount 16
            // and height 12 fill columns 2 to 9.
            if (pageCount <= maxWidth) {
                maxWidth = pageCount;
            }
            for (int col = 0; col < maxWidth; col++) {
                rows[0][col + offset] = glyphBits[col];
            }
            return rows;
        }

        // idx and offset are the next free column in row 0 and row 1; for pageCount 16 both start
        // at the same 2 or 1 column shift as the single-width case.
        int idx = 0;
        rows = new byte[2][pageCount];
        int row = 0;
        int offset = 0;
        if (pageCount == 16) {
            if (height == 12) {
                idx = 2;
                offset = 2;
            } else if (height == 14) {
                idx = 1;
                offset = 1;
            }
            // Even-indexed bytes go to row 0 and odd-indexed bytes to row 1, capped at two full
            // rows. For example, 32 bytes at pageCount 16 give 16 bytes per row.
            if (maxWidth > pageCount * 2) {
                maxWidth = pageCount * 2;
            }
            for (row = 0; row < maxWidth; row++) {
                if (row % 2 == 0) {
                    rows[0][idx] = glyphBits[row];
                    idx++;
                } else {
                    rows[1][offset] = glyphBits[row];
                    offset++;
                }
            }
        } else {
            // Other page counts start both rows at column 0.
            if (maxWidth > pageCount * 2) {
                maxWidth = pageCount * 2;
            }
            for (row = 0; row < maxWidth; row++) {
                if (row % 2 == 0) {
                    rows[0][idx] = glyphBits[row];
                    idx++;
                } else {
                    rows[1][offset] = glyphBits[row];
                    offset++;
                }
            }
        }
        return rows;
    }

    /**
     * Lays glyphs side by side with no line breaks; targetRows is used as the column count of each
     * row. A width-2 glyph takes two rows but leaves its last half byte shared, so the next glyph
     * starts four bits earlier. Rows placed whole are the srcRows arrays themselves, so the nibble
     * merging and the final inversion also change srcRows.
     */
    public byte[][] packRowsByWidth(int[] glyphWidths, int targetRows, byte[][] srcRows) {
        byte[][] packed = new byte[srcRows.length][targetRows];
        int packedIndex = 0;
        boolean leftoverHalf = false;
        int srcIndex = 0;

        for (int i = 0; i < glyphWidths.length; i++) {
            // A character without a glyph (width 0) takes no room.
            if (glyphWidths[i] == 0) {
                continue;
            }
            // A half byte is free: the glyph's first row is split, its high nibble ORed into the
            // previous row's low nibble and its low nibble starting a new row.
            if (leftoverHalf) {
                // The second source row's high nibble completes the new row and its low nibble is
                // dropped, so the glyph spans 12 bits and ends on a byte boundary.
                if (glyphWidths[i] == 2) {
                    for (int j = 0; j < targetRows; j++) {
                        byte hi = (byte) ((srcRows[srcIndex][j] & 255) >> 4);
                        packed[packedIndex - 1][j] = (byte) (hi | (packed[packedIndex - 1][j] & 255));
                        byte lo = (byte) ((srcRows[srcIndex][j] & 255) << 4);
                        packed[packedIndex][j] = (byte) (lo | ((srcRows[srcIndex + 1][j] & 255) >> 4));
                    }
                    packedIndex++;
                    leftoverHalf = false;
                } else {
                    for (int j = 0; j < targetRows; j++) {
                        byte hi = (byte) ((srcRows[srcIndex][j] & 255) >> 4);
                        packed[packedIndex - 1][j] = (byte) (hi | (packed[packedIndex - 1][j] & 255));
                        packed[packedIndex][j] = (byte) ((srcRows[srcIndex][j] & 255) << 4);
                    }
                    packedIndex++;
                    leftoverHalf = true;
                }
            } else {
                for (int j = 0; j < glyphWidths[i]; j++) {
                    packed[packedIndex] = srcRows[srcIndex + j];
                    packedIndex++;
                }
                leftoverHalf = glyphWidths[i] == 2;
            }
            srcIndex += glyphWidths[i];
        }

        byte[][] result = new byte[packedIndex][targetRows];
        System.arraycopy(packed, 0, result, 0, packedIndex);
        return invertRows(result);
    }

    /**
     * Packs glyphs into lines of total / 8 rows, where total is renderText's gap value, and moves
     * a glyph that would overflow a line to the start of the next. packed has twice as many rows
     * as srcRows to make room for that padding, and copyRows trims and inverts the result.
     */
    private byte[][] packGlyphRows(int unitCount, int pageCount, int total, int[] glyphWidths, byte[][] srcRows) {
        int bitsPerRow;
        if (unitCount == 16) {
            byte[][] packed = new byte[srcRows.length * 2][pageCount];
            bitsPerRow = total / 8;
            int bitPos = 0;
            int srcIndex = 0;
            int packedIndex = 0;

            for (int i = 0; i < glyphWidths.length; i++) {
                // bitPos counts rows used in the current line and restarts at the glyph's width
                // when the glyph moves down.
                bitPos += glyphWidths[i];
                if (bitPos > bitsPerRow) {
                    bitPos = glyphWidths[i];
                    // Example: total 64 gives 8 rows per line; at packedIndex 7 a width-2 glyph
                    // makes bitPos 9, so packedIndex becomes (7 + 2) / 8 * 8 = 8, the start of the
                    // second line.
                    packedIndex = ((packedIndex + glyphWidths[i]) / bitsPerRow) * bitsPerRow;
                }

                for (int j = 0; j < glyphWidths[i]; j++) {
                    packed[packedIndex] = srcRows[srcIndex + j];
                    packedIndex++;
                }
                srcIndex += glyphWidths[i];
            }
            return copyRows(packedIndex, pageCount, packed);
        }

        byte[][] packed = new byte[srcRows.length * 2][pageCount];
        boolean leftoverHalf = false;
        int srcIndex = 0;
        int packedIndex = 0;

        for (int i = 0; i < glyphWidths.length; i++) {
            if (glyphWidths[i] == 0) {
                continue;
            }
            // Here bitsPerRow is the bit position reached so far, four bits less when the last row
            // is only half filled.
            bitsPerRow = packedIndex * 8;
            if (leftoverHalf) {
                bitsPerRow -= 4;
            }

            int needed;
            // A width-1 glyph needs 8 bits; a width-2 glyph needs 12 because its last four bits
            // are shared with the next glyph.
            if (glyphWidths[i] == 1) {
                needed = 8;
            } else {
                needed = 12;
            }

            // Glyph does not fit in the remaining space: continue at the start of the next line
            if (total - (bitsPerRow % total) < needed) {
                bitsPerRow /= total;
                int rows = total / 8 * (bitsPerRow + 1);
                packedIndex = rows;
                // A new line starts on a byte boundary, so no half byte carries over.
                leftoverHalf = false;
            }

            // Same nibble merging as packRowsByWidth, over pageCount columns.
            if (leftoverHalf) {
                if (glyphWidths[i] == 2) {
                    for (int j = 0; j < pageCount; j++) {
                        byte hi = (byte) ((srcRows[srcIndex][j] & 255) >> 4);
                        packed[packedIndex - 1][j] = (byte) (hi | (packed[packedIndex - 1][j] & 255));
                        byte lo = (byte) ((srcRows[srcIndex][j] & 255) << 4);
                        packed[packedIndex][j] = (byte) (lo | ((srcRows[srcIndex + 1][j] & 255) >> 4));
                    }
                    packedIndex++;
                    leftoverHalf = false;
                } else {
                    for (int j = 0; j < pageCount; j++) {
                        byte hi = (byte) ((srcRows[srcIndex][j] & 255) >> 4);
                        packed[packedIndex - 1][j] = (byte) (hi | (packed[packedIndex - 1][j] & 255));
                        packed[packedIndex][j] = (byte) ((srcRows[srcIndex][j] & 255) << 4);
                    }
                    packedIndex++;
                    leftoverHalf = true;
                }
            } else {
                for (int j = 0; j < glyphWidths[i]; j++) {
                    packed[packedIndex] = srcRows[srcIndex + j];
                    packedIndex++;
                }

                if (glyphWidths[i] == 2) {
                    leftoverHalf = true;
                } else {
                    leftoverHalf = false;
                }
            }
            srcIndex += glyphWidths[i];
        }

        return copyRows(packedIndex, pageCount, packed);
    }

    /**
     * System.arraycopy copies row references, so the result holds the first rows of src itself and
     * invertRows flips those arrays in place; rows must not exceed src.length.
     */
    private byte[][] copyRows(int rows, int columns, byte[][] src) {
        byte[][] result = new byte[rows][columns];
        System.arraycopy(src, 0, result, 0, rows);
        return invertRows(result);
    }

    /**
     * Flips every bit in place and returns the same array; each row is walked to the length of row
     * 0, so rows are expected to be equal length.
     */
    public byte[][] invertRows(byte[][] dst) {
        if (dst == null) {
            return null;
        }
        for (int i = 0; i < dst.length; i++) {
            for (int j = 0; j < dst[0].length; j++) {
                dst[i][j] = (byte) (~dst[i][j]);
            }
        }
        return dst;
    }

    /**
     * Column j of each output row takes source column j + move, and columns with no source stay
     * 0xFF. With move -2, column 2 gets source column 0 and columns 0 and 1 stay 0xFF; a positive
     * move shifts left and fills the last move columns. Loop direction does not affect the result,
     * since source and target are separate arrays.
     */
    public static byte[][] shiftRows(byte[][] srcRows, int move) {
        if (srcRows == null) {
            return null;
        }
        int rowCount = srcRows.length;
        int cols = srcRows[0].length;
        byte[][] shifted = new byte[rowCount][cols];

        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < cols; j++) {
                // ORing a fresh zero byte with 255 gives 0xFF, the fill for uncovered columns.
                shifted[i][j] = (byte) (shifted[i][j] | 255);
            }
        }

        if (move <= 0) {
            for (int i = 0; i < rowCount; i++) {
                for (int j = cols - 1; j >= 0; j--) {
                    int source = j + move;
                    if (source >= 0 && source < cols) {
                        shifted[i][j] = srcRows[i][source];
                    }
                }
            }
        } else if (move > 0) {
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < cols; j++) {
                    int source = j + move;
                    if (source >= 0 && source < cols) {
                        shifted[i][j] = srcRows[i][source];
                    }
                }
            }
        }
        return shifted;
    }

    /**
     * Zeroes the last column of every row in place, using row 0's width; null or empty input is
     * returned as is.
     */
    private byte[][] clearLastColumn(byte[][] rows) {
        if (rows == null || rows.length == 0) {
            return rows;
        }
        int lastCol = rows[0].length - 1;
        for (int i = 0; i < rows.length; i++) {
            rows[i][lastCol] = 0;
        }
        return rows;
    }

    /**
     * Reverses the bit order of a byte.
     */
    public byte reverseBits(byte value) {
        // Swaps neighbouring bits (masks 170 and 85), then bit pairs (204 and 51), then nibbles
        // (240 and 15). Masking promotes to int and keeps the low eight bits, so negative bytes
        // are not sign-extended. Example: 6 (00000110) becomes 96 (01100000).
        byte result = (byte) (((value & 170) >> 1) | ((value & 85) << 1));
        result = (byte) (((result & 204) >> 2) | ((result & 51) << 2));
        result = (byte) (((result & 240) >> 4) | ((result & 15) << 4));
        return result;
    }

    public EncodedData renderText(String text, String charset, int renderType, int unitCount, int pageCount, boolean customMode, int gapValue) {
        if (text == null) {
            return null;
        }

        // toRows gives at most two rows per character, so these arrays cannot overflow. A
        // character with no glyph keeps width 0 and adds no rows.
        byte[][] combined = new byte[text.length() * 2][pageCount];
        byte[][] plain = new byte[text.length() * 2][pageCount];
        int totalRows = 0;
        int[] widths = new int[text.length()];

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            byte[] source = loadGlyph(ch, charset, renderType, unitCount);
            if (source == null) {
                continue;
            }

            byte[] reordered = new byte[source.length];
            // Printable ASCII glyphs move down one byte: a zero is prepended and the last byte
            // dropped, so [a, b, c] becomes [0, a, b].
            if (ch >= ' ' && ch <= '~') {
                for (int j = 0; j < source.length; j++) {
                    if (j == 0) {
                        reordered[j] = 0;
                    } else {
                        reordered[j] = source[j - 1];
                    }
                }
            } else {
                reordered = source;
            }

            // Width is judged against pageCount here, while toRows splits by comparing with
            // unitCount.
            if (reordered.length <= pageCount) {
                widths[i] = 1;
            } else {
                widths[i] = 2;
            }

            byte[][] rows = toRows(pageCount, unitCount, reordered);
            for (int j = 0; j < rows.length; j++) {
                for (int k = 0; k < pageCount; k++) {
                    // The two arrays get equal data but separate row arrays, because packing
                    // stores and changes rows by reference.
                    combined[totalRows][k] = rows[j][k];
                    plain[totalRows][k] = rows[j][k];
                }
                totalRows++;
            }
        }

        if (customMode) {
            BitScrambler scrambler = new BitScrambler();
            byte[][] scrambled;
            if (renderType == 3) {
                scrambled = scrambler.scramble(widths, plain, totalRows, true);
            } else {
                scrambled = scrambler.scramble(widths, plain, totalRows, false);
            }
            // In custom mode combined is returned unpacked and uninverted.
            return new EncodedData(invertRows(scrambled), combined);
        }

        byte[][] packedCombined = packGlyphRows(unitCount, pageCount, gapValue, widths, combined);
        byte[][] packedPlain = plain;
        // For unitCount 16 plain is only trimmed to totalRows and inverted; for 12 it is packed at
        // half-byte steps; any other value leaves plain as built, with all text.length() * 2 rows
        // and no inversion.
        if (unitCount == 16) {
            packedPlain = copyRows(totalRows, pageCount, plain);
        } else if (unitCount == 12) {
            packedPlain = packRowsByWidth(widths, pageCount, plain);
        }

        if (renderType == 3) {
            packedPlain = clearLastColumn(packedPlain);
            packedCombined = clearLastColumn(packedCombined);
        }
        return new EncodedData(packedPlain, packedCombined);
    }

    /**
     * Returns null after printing the stack trace if the encoding is unsupported; callers treat
     * fewer than two bytes as no glyph.
     */
    public byte[] encodeChar(String encoding, char ch) {
        String one = "" + ch;
        byte[] bytes = null;
        try {
            bytes = one.getBytes(encoding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Skips offset bytes, then reads up to size bytes into a new zero-filled buffer. An
     * IOException while opening or skipping returns null; one while reading returns the buffer.
     */
    public byte[] readAssetBytes(String inputFileName, long offset, int size) {
        byte[] buffer = null;
        try {
            InputStream stream = this.context.getResources().getAssets().open(inputFileName);
            stream.skip(offset);
            buffer = new byte[size];
            stream.read(buffer, 0, size);
            stream.close();
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    private byte[] loadGbkGlyph(String inputFileName, char ch, int size) {
        byte[] value = encodeChar("GBK", ch);
        if (value.length < 2) {
            return null;
        }
        int glyphBytes = value.length * size;
        // Two-byte GBK codes map to a table of 94 cells per row, both bytes counted from 161.
        // Bytes 176, 161 give slot 15 * 94 + 0 = 1410, and at size 16 (32 bytes per glyph) offset
        // 45120.
        int base = ((value[0] & 255) - 161) * 94;
        return readAssetBytes(inputFileName, (base + (value[1] & 255) - 161) * glyphBytes, glyphBytes);
    }

    public byte[] loadGlyph(char ch, String charset, int renderType, int unitCount) {
        byte[] glyph = null;
        // The Unicode ranges are tested before charset, so charset only decides the file for
        // characters outside them.
        if (ch >= ' ' && ch <= '~') {
            String fileName = buildFileName("ASC", renderType, unitCount);
            // Only "ASCC16.DZK" starts at the space character; other ASC files are indexed by the
            // full code, so 'A' (65) at unitCount 12 is read at offset 780.
            if (fileName.equals("ASCC16.DZK")) {
                glyph = readAssetBytes(fileName, (ch - 32) * unitCount, unitCount);
            } else {
                glyph = readAssetBytes(fileName, ch * unitCount, unitCount);
            }
        } else if (ch >= 1024 && ch <= 1279) {
            String fileName = buildFileName("HZKE", renderType, unitCount);
            glyph = readAssetBytes(fileName, (ch - 1024) * unitCount, unitCount);
        } else if (ch >= 192 && ch <= 255) {
            String fileName = buildFileName("HZKDF", renderType, unitCount);
            glyph = readAssetBytes(fileName, (ch - 192) * unitCount, unitCount);
        } else if (ch >= 44032 && ch <= 55215) {
            String fileName = buildFileName("HZKK", renderType, unitCount);
            // Hangul glyphs use two units, so both the stride and the length are 2 * unitCount.
            glyph = readAssetBytes(fileName, (ch - 44032) * unitCount * 2, unitCount * 2);
        } else if (ch >= 3584 && ch <= 3711) {
            String fileName = buildFileName("HZKTL", renderType, unitCount);
            glyph = readAssetBytes(fileName, (ch - 3584) * unitCount, unitCount);
        } else if (ch >= 1424 && ch <= 1535) {
            String fileName = buildFileName("HZKXB", renderType, unitCount);
            glyph = readAssetBytes(fileName, (ch - 1424) * unitCount, unitCount);
        } else if (charset.equals("HZKS")) {
            String fileName = buildFileName("HZKS", renderType, unitCount);
            glyph = loadGbkGlyph(fileName, ch, unitCount);
        } else if (charset.equals("HZKR")) {
            String fileName = buildFileName("HZKR", renderType, unitCount);
            byte[] value = encodeChar("Shift-JIS", ch);
            if (value.length < 2) {
                return null;
            }
            int glyphBytes = value.length * unitCount;
            // Shift-JIS lead bytes count from 129 with 189 cells each and trail bytes from 64;
            // bytes 130, 100 give slot 189 + 36 = 225.
            glyph = readAssetBytes(fileName, ((((value[0] & 255) - 129) * 189) + (value[1] & 255) - 64) * glyphBytes, glyphBytes);
        } else if (charset.equals("HZKK")) {
            // "HZKK" uses the same file and Shift-JIS lookup as "HZKR".
            String fileName = buildFileName("HZKR", renderType, unitCount);
            byte[] value = encodeChar("Shift-JIS", ch);
            if (value.length < 2) {
                return null;
            }
            int glyphBytes = value.length * unitCount;
            glyph = readAssetBytes(fileName, ((((value[0] & 255) - 129) * 189) + (value[1] & 255) - 64) * glyphBytes, glyphBytes);
        } else {
            String fileName = buildFileName("HZKF", renderType, unitCount);
            byte[] value = encodeChar("Big5", ch);
            if (value.length < 2) {
                return null;
            }
            int glyphBytes = value.length * unitCount;
            long offset;
            // Big5 trail bytes 64 to 126 fill slots 0 to 62 of a 157-cell row and trail bytes from
            // 161 continue at slot 63; bytes 161, 161 give slot 63, and 162, 64 give 157.
            if (64 <= (value[1] & 255) && (value[1] & 255) <= 126) {
                offset = ((((value[0] & 255) - 161) * 157) + (value[1] & 255) - 64) * glyphBytes;
            } else {
                offset = ((((value[0] & 255) - 161) * 157) + (value[1] & 255) - 161 + 63) * glyphBytes;
            }
            glyph = readAssetBytes(fileName, offset, glyphBytes);
        }
        return glyph;
    }

    public DataPacket readFontData(FontMatrixData matrixData, int maxRows) {
        if (matrixData == null) {
            return null;
        }

        int mode = matrixData.getMode();
        int code = matrixData.getCode();
        byte flags = matrixData.getFlags();
        byte[][] sourceRows;

        if (mode == 1) {
            sourceRows = matrixData.getRowsPrimary();
        } else {
            // The low six bits of flags decide: 0, 4, 16 or 32 selects the alternate rows. Flags
            // 68 gives 68 % 64 = 4, so getRowsAlt is used.
            int lowByte = (flags & 255) % 64;
            if (lowByte == 0 || lowByte == 4 || lowByte == 16 || lowByte == 32) {
                sourceRows = matrixData.getRowsAlt();
            } else {
                sourceRows = matrixData.getRowsPrimary();
            }
        }

        if (sourceRows == null || sourceRows.length <= 0) {
            return null;
        }

        // Bytes are bit-reversed into a new array, leaving the matrix's own rows unchanged.
        byte[][] inverted = new byte[sourceRows.length][sourceRows[0].length];
        for (int i = 0; i < inverted.length; i++) {
            for (int j = 0; j < inverted[0].length; j++) {
                inverted[i][j] = reverseBits(sourceRows[i][j]);
            }
        }

        // Only the first maxRows rows are kept before shifting.
        if (inverted.length > maxRows) {
            this.isOverChunk = true;
            byte[][] limited = new byte[maxRows][];
            System.arraycopy(inverted, 0, limited, 0, maxRows);
            byte[][] rows = shiftRows(limited, matrixData.getShift());
            return new DataPacket(rows, code, flags);
        }

        byte[][] rows = shiftRows(inverted, matrixData.getShift());
        return new DataPacket(rows, code, flags);
    }

    /**
     * Skipped matrices leave no gap, so result indices stop matching matrix indices after the
     * first null. Matrix 7 is limited to chunkSize / 2 rows, rounded down: 12 for chunkSize 25.
     */
    public DataPacket[] loadMatrices(int chunkSize) {
        this.isOverChunk = false;
        DataPacket[] packets = new DataPacket[8];
        int count = 0;

        for (int i = 0; i < packets.length; i++) {
            FontMatrixData matrixData = this.matrixStore.getMatrix(i);
            DataPacket packet;
            if (i == 7) {
                packet = readFontData(matrixData, chunkSize / 2);
            } else {
                packet = readFontData(matrixData, chunkSize);
            }

            if (packet != null) {
                packets[count] = packet;
                count++;
            }
        }

        DataPacket[] result = new DataPacket[count];
        for (int i = 0; i < result.length; i++) {
            result[i] = packets[i];
        }
        return result;
    }
}
