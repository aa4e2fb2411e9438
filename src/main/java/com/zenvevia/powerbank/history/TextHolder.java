package com.zenvevia.powerbank.history;

import android.widget.TextView;

/**
 * Holds one row's TextView and a reference back to its OptionListAdapter.
 */
class TextHolder {
    TextView text;
    final OptionListAdapter parent;

    TextHolder(OptionListAdapter parent) {
        this.parent = parent;
    }
}
