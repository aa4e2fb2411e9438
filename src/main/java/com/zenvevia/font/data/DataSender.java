/*
 * Process-wide singleton with eight FontMatrixData slots, filled by FontMatrixData's constructor
 * through the package-private putMatrix and read by index through getMatrix. setData builds a
 * FontMatrixData only for that side effect of storing itself. An index outside 0 to 7 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.zenvevia.font.data;

import com.zenvevia.font.EncodingConfig;
import com.zenvevia.powerbank.ui.fragments.TextFragment;

/**
 * Holds the 8 matrix slots FontGlyphReader.loadMatrices reads. A FontMatrixData registers itself
 * here when it is built.
 */
public class DataSender {
    private static DataSender instance;
    private FontMatrixData[] matrices = new FontMatrixData[8];

    private DataSender() {
    }

    public static synchronized DataSender getInstance() {
        if (instance == null) {
            instance = new DataSender();
        }
        return instance;
    }

    public FontMatrixData getMatrix(int i) {
        // An unset slot returns null.
        return matrices[i];
    }

    void putMatrix(int slot, FontMatrixData matrixData) {
        matrices[slot] = matrixData;
    }

    /**
     * Stores the text rows in slot as mode 1 (primary rows), with the text tab's speed as the code
     * and its effect as the flags, so both reach the packet header.
     */
    public void setData(int slot, byte[][] rows) {
        // The same rows are passed as primary and alternate rows, with no text and a shift of 0.
        new FontMatrixData(slot, null, rows, rows, EncodingConfig.fontType, 1, TextFragment.speedSetting,
                TextFragment.effectMode, (byte) TextFragment.effectMode, 0);
    }
}
