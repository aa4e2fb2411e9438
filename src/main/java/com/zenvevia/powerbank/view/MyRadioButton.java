/*
 * A RadioButton subclass whose three constructors pass their arguments straight to RadioButton,
 * adding no behaviour of its own, so it acts as a plain radio button wherever it is used.
 */
package com.zenvevia.powerbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class MyRadioButton extends RadioButton {

	public MyRadioButton(Context context) {
		super(context);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
