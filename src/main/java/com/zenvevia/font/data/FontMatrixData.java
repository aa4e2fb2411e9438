/*
 * Value holder for one slot's rows, mode, code, flags and shift whose constructor also publishes
 * it to the DataSender singleton. Because registration is part of construction, the object is
 * readable through getMatrix as soon as it exists, and building two for the same slot leaves only
 * the later one.
 */
package com.zenvevia.font.data;

/**
 * One slot's rendered text. Building one stores it in DataSender at slot, replacing what was there.
 * text, fontType and effect are taken for the callers' sake but nothing reads them back.
 */
public class FontMatrixData {
    private int mode;
    private int code;
    private byte flags;
    private byte[][] rowsPrimary;
    private byte[][] rowsAlt;
    private int shift;

    public FontMatrixData(int slot, String text, byte[][] rowsPrimary, byte[][] rowsAlt, String fontType, int mode, int code, int effect, byte flags, int shift) {
        this.rowsPrimary = rowsPrimary;
        this.rowsAlt = rowsAlt;
        this.mode = mode;
        this.code = code;
        this.flags = flags;
        this.shift = shift;
        // Called after every field is set, so a reader of the slot never sees an unfilled object.
        DataSender.getInstance().putMatrix(slot, this);
    }

    public int getMode() {
        return mode;
    }

    public int getCode() {
        return code;
    }

    public byte getFlags() {
        return flags;
    }

    public byte[][] getRowsPrimary() {
        return rowsPrimary;
    }

    public byte[][] getRowsAlt() {
        return rowsAlt;
    }

    public int getShift() {
        return shift;
    }
}
