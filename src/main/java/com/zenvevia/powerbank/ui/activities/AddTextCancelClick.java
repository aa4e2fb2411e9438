package com.zenvevia.powerbank.ui.activities;

import android.view.View;

/**
 * Cancel button of the text-input dialog. Closes it without touching the keyword item or the saved
 * text.
 */
class AddTextCancelClick implements View.OnClickListener {
    final AddTextActivity activity;
    private final com.jaelyn.until.a dialog;

    AddTextCancelClick(AddTextActivity addtextactivity, com.jaelyn.until.a inputDialog) {
        activity = addtextactivity;
        dialog = inputDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
