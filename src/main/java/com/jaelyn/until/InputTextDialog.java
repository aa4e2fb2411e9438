/*
 * Title-less dialog that inflates dialog_input_text in its constructor and exposes the text field
 * and both buttons as public fields. It sets no listeners itself, so neither button does anything,
 * not even close the dialog, until the caller attaches one before show.
 */
package com.jaelyn.until;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zenvevia.powerbank.R;

/**
 * The text input dialog (dialog_input_text). The caller sets the buttons' listeners.
 */
public class InputTextDialog extends Dialog {

	public EditText editText;
	public Button confirmButton;
	public Button cancelButton;

	public InputTextDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_input_text);
		editText = (EditText) findViewById(R.id.edit_dialog_input);
		confirmButton = (Button) findViewById(R.id.btn_dialog_input_confirm);
		cancelButton = (Button) findViewById(R.id.btn_dialog_input_cancel);
	}
}
