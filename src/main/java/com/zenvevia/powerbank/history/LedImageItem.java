/*
 * Package-private row model; labelId and imageId are fixed at construction, and only the checked
 * flag changes, through setChecked.
 */
package com.zenvevia.powerbank.history;

/**
 * One LED picture row: its label string id, its image id and whether it is picked.
 */
class LedImageItem {
    private boolean checked;
    private int labelId;
    private int imageId;

    LedImageItem(boolean checked, int labelId, int imageId) {
        this.checked = checked;
        this.labelId = labelId;
        this.imageId = imageId;
    }

    boolean isChecked() {
        return checked;
    }

    void setChecked(boolean checked) {
        this.checked = checked;
    }

    int getLabelId() {
        return labelId;
    }

    int getImageId() {
        return imageId;
    }
}
