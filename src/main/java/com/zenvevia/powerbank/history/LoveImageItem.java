/*
 * Holds one saved image's id, bitmap, selection flag and six byte-array parts, and packs those
 * parts into one 96-byte payload.
 */
package com.zenvevia.powerbank.history;

import android.graphics.Bitmap;

public class LoveImageItem {
    /**
     * This id is the key LoveImageAdapter's delete path passes to DataManager.delete.
     */
    private int imageId; // 图像id
    private Bitmap bitmap; // 图像

    private byte[] part1;
    private byte[] part2;
    private byte[] part3;
    private byte[] part4;
    private byte[] part5;
    private byte[] part6;

    private String title = null;

    /**
     * Starts false; the adapter and the click listener set it.
     */
    private boolean selected = false; //选中状态


    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;

    }

    public void setPart1(byte[] part1) {
        this.part1 = part1;
    }

    public void setPart2(byte[] part2) {
        this.part2 = part2;

    }

    public boolean isSelected() {
        return selected;
    }

    public void setPart3(byte[] part3) {
        this.part3 = part3;

    }

    /**
     * Reads the same field as isSelected.
     */
    public boolean isChecked() {
        return selected;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setPart4(byte[] part4) {
        this.part4 = part4;

    }

    public void setPart5(byte[] part5) {
        this.part5 = part5;

    }

    /**
     * Lays the six parts into 16-byte slots at offsets 0, 16, 32, 48, 64 and 80 and leaves unused
     * bytes zero; e.g. a 10-byte part1 fills bytes 0 to 9 and leaves 10 to 15 zero. Every part
     * must be set, since a null part throws, and if any part is empty the result is null. A part
     * longer than 16 bytes writes on into the next slot, and a part6 longer than 16 bytes runs
     * past the array's end and throws.
     */
    public byte[] buildPayload() {
        byte[] payload = new byte[96];

        if (part1.length > 0 && part2.length > 0 && part3.length > 0 && part4.length > 0 && part5.length > 0
                && part6.length > 0) {
            for (int i = 0; i < part1.length; i++) {
                payload[i] = part1[i];
            }
            for (int i = 0; i < part2.length; i++) {
                payload[i + 16] = part2[i];
            }
            for (int i = 0; i < part3.length; i++) {
                payload[i + 32] = part3[i];
            }
            for (int i = 0; i < part4.length; i++) {
                payload[i + 48] = part4[i];
            }
            for (int i = 0; i < part5.length; i++) {
                payload[i + 64] = part5[i];
            }
            for (int i = 0; i < part6.length; i++) {
                payload[i + 80] = part6[i];
            }

        } else {
            return null;
        }
        return payload;
    }


    public void setPart6(byte[] part6) {
        this.part6 = part6;

    }

    public byte[] getPart1() {
        return part1;
    }

    public byte[] getPart2() {
        return part2;
    }

    public byte[] getPart3() {
        return part3;
    }

    public byte[] getPart4() {
        return part4;
    }

    public byte[] getPart5() {
        return part5;
    }

    public byte[] getPart6() {
        return part6;
    }

}
