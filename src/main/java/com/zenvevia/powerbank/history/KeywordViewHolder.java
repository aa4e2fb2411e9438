/*
 * Caches the keyword text view and checkbox image of one row.
 */
package com.zenvevia.powerbank.history;

import android.widget.ImageView;
import android.widget.TextView;

class KeywordViewHolder {
    public TextView name;
    public ImageView checkbox;
}
