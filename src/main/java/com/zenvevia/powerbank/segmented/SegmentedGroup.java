/*
 * A RadioGroup that draws its child buttons as one joined segmented control, retinted whenever its
 * colours change. updateButtons gives the first child the left-edge drawables, the last child the
 * right-edge ones, any children in between the middle ones, and a lone child the default pair.
 * Each button gets a ColorStateList for its text and a StateListDrawable background made from
 * GradientDrawable resources coloured with tintColor. Children must be Buttons with RadioGroup
 * LayoutParams, and the drawables must be GradientDrawables, or the casts fail. Styling runs after
 * inflation and again after setColors or setTintColor.
 */
package com.zenvevia.powerbank.segmented;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.zenvevia.powerbank.R;

@SuppressLint("NewApi")
public class SegmentedGroup extends RadioGroup {

	private int checkedTextColor = 0xFFFFFFFF;
	/**
	 * Field initializers run after the RadioGroup constructor, so getResources() already works
	 * here; tintColor and strokeWidth below read this field, so it must stay declared first.
	 */
	private Resources resources = getResources();
	private int tintColor = resources.getColor(R.color.radio_button_selected_color);
	// 1dp in pixels
	private int strokeWidth = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 1.0F, resources.getDisplayMetrics());

	public SegmentedGroup(Context context) {
		super(context);
	}

	public SegmentedGroup(Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	private void styleButton(final View v, final int checkedRes,
                             final int uncheckedRes) {

		final int normal = tintColor; // normal state color
		final int pressed = 0xFF888888; // pressed state (grey)

		// The first state set that matches wins, so the pressed grey overrides both unchecked
		// (tintColor) and checked (checkedTextColor) text.
		ColorStateList colorStateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed }, // pressed state
				new int[] { -android.R.attr.state_pressed, // not pressed and
															// not selected
						-android.R.attr.state_checked },
				new int[] { -android.R.attr.state_pressed, // not pressed but
															// selected
						android.R.attr.state_checked } },

		new int[] { pressed, normal, checkedTextColor });

		((Button) v).setTextColor(colorStateList);

		// mutate() gives each drawable its own state, so setColor and setStroke do not recolour
		// other users of the same resource.
		Drawable checked = resources.getDrawable(checkedRes).mutate();
		Drawable unchecked = resources.getDrawable(uncheckedRes).mutate();

		((GradientDrawable) checked).setColor(tintColor);
		((GradientDrawable) unchecked).setStroke(strokeWidth, tintColor);

		StateListDrawable states = new StateListDrawable();

		// The two state sets exclude each other: unchecked shows the tinted outline, checked shows
		// the tinted fill.
		states.addState(new int[] { -android.R.attr.state_checked }, unchecked);
		states.addState(new int[] { android.R.attr.state_checked }, checked);

		// setBackground exists from API 16; older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			v.setBackground(states);
		} else {
			v.setBackgroundDrawable(states);
		}
	}

	public void updateButtons() {

		final int count = super.getChildCount();

		if (count > 1) {
			// Change first and last child exclusively for 2+ segments

			View view = getChildAt(0);
			LayoutParams lp = (LayoutParams) view.getLayoutParams();

			// New params keep width, height and weight but replace any margins set in XML.
			LayoutParams lpNew = new LayoutParams(lp.width, lp.height,
					lp.weight);

			// A negative right margin of one stroke width slides the next segment over this one,
			// so the shared border draws as one line (2 px at density 2).
			lpNew.setMargins(0, 0, -strokeWidth, 0);

			view.setLayoutParams(lpNew);

			styleButton(getChildAt(0), R.drawable.radio_checked_left,
					R.drawable.radio_unchecked_left);

			// The loop covers only the inner children; with two children it does not run.
			for (int i = 1; i < count - 1; i++) {

				styleButton(getChildAt(i), R.drawable.radio_checked_middle,
						R.drawable.radio_unchecked_middle);

				View child = getChildAt(i);
				lp = (LayoutParams) child.getLayoutParams();
				lpNew = new LayoutParams(lp.width, lp.height, lp.weight);

				lpNew.setMargins(0, 0, -strokeWidth, 0);

				child.setLayoutParams(lpNew);
			}

			// The last child keeps its own layout params, since nothing follows it to overlap.
			styleButton(getChildAt(count - 1), R.drawable.radio_checked_right,
					R.drawable.radio_unchecked_right);

		} else if (count == 1) { // Only a single child

			// With zero children nothing is styled.
			styleButton(getChildAt(0), R.drawable.radio_checked_default,
					R.drawable.radio_unchecked_default);
		}

	}

	/**
	 * Sets the segment colour and checked-text colour together, then restyles every child in one
	 * pass.
	 */
	public void setColors(int tint, int check) {
		tintColor = tint;
		checkedTextColor = check;
		updateButtons();
	}

	@Override
	protected void onFinishInflate() {
		// Children declared in XML exist only from this point, so the first styling happens here.
		super.onFinishInflate();
		updateButtons();
	}

	public void setTintColor(int color) {

		tintColor = color;
		updateButtons();
	}

}
