/*
 * Handles the confirm button of the text input dialog. Input that is not empty and measures
 * narrower than 37 is stored in the given keyword item and saved through the activity, and the
 * list is then redrawn by setting a new adapter. Input that is too wide only shows a toast.
 */
package com.zenvevia.powerbank.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jaelyn.until.InputTextDialog;
import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.history.KeywordAdapter;
import com.zenvevia.powerbank.history.KeywordItem;
import com.zenvevia.powerbank.util.TextWidth;

class AddTextConfirmClick implements View.OnClickListener {
    final AddTextActivity activity;
    private final InputTextDialog dialog;
    private final EditText inputView;
    private final KeywordItem history;

    AddTextConfirmClick(AddTextActivity activity, EditText inputView, KeywordItem history, InputTextDialog dialog) {
        this.activity = activity;
        this.inputView = inputView;
        this.history = history;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (("" != inputView.getText().toString()) && (!"".equals(inputView.getText().toString()))) {
            // The width is measured on the trimmed text, but the untrimmed text is what gets
            // stored and saved.
            if (TextWidth.measureWidth(inputView.getText().toString().trim()) >= 37) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.str_toast), Toast.LENGTH_SHORT).show();
            } else {
                history.setText(inputView.getText().toString());
                activity.saveText(activity, inputView.getText().toString());
                // A new adapter over the activity's keyword list is set, so the list view shows
                // the changed item.
                activity.keywordAdapter = new KeywordAdapter(activity, activity.keywordList);
                activity.keywordListView.setAdapter(activity.keywordAdapter);
            }
        }
        // The dialog closes in every case, including empty or too wide input.
        dialog.dismiss();
    }
}
