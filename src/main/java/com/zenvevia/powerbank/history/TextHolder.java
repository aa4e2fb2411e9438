package com.zenvevia.powerbank.history;

import android.widget.TextView;

/**
 * Holds one row's TextView and a reference back to its TextAdapter.
 */
class TextHolder {
    TextView text;
    final TextAdapter parent;

    TextHolder(TextAdapter parent) {
        this.parent = parent;
    }
}
