/*
 * Caches the checkbox, light image and label views of one LED image row.
 */
package com.zenvevia.powerbank.history;

import android.widget.ImageView;
import android.widget.TextView;

class LedImageViewHolder {
    /**
     * 选择框图标
     */
    ImageView checkbox;
    /**
     * 灯光
     */
    ImageView image;
    /**
     * 显示名称
     */
    TextView label;
}
