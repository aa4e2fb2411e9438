/*
 * Closes the text input dialog when its cancel button is clicked, and leaves the keyword list and
 * the saved text as they were.
 */
package com.zenvevia.powerbank.ui.activities;

import android.view.View;

import com.jaelyn.until.InputTextDialog;

class AddTextCancelClick implements View.OnClickListener {
    final AddTextActivity activity;
    private final InputTextDialog dialog;

    AddTextCancelClick(AddTextActivity activity, InputTextDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
