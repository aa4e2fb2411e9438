/*
 * Shows a keyword cloud in a FrameLayout. addKeyword only records strings, and the views appear
 * when start is called. start turns the first displayCount keywords into clickable TextViews that
 * fade in. onLayout places them two per row, with the rows splitting the height evenly. clear
 * removes both the keywords and their views.
 */
package com.zenvevia.powerbank.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword cloud: the added keywords become clickable TextViews, laid out two per row with every
 * other row shifted, and fade in when start is called.
 */
public class KeywordsFlow extends FrameLayout {
	/**
	 * Shared by every flow: start shows at most this many keywords.
	 */
	public static int displayCount = 10;
	/**
	 * Holds the keyword strings in the order added; start casts each entry to String.
	 */
	private List keywords = new ArrayList();
	private long duration = 800L;
	private OnClickListener itemClickListener;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addKeyword(String keyword) {
		keywords.add(keyword);
	}

	/**
	 * Removes the keywords and their views.
	 */
	public void clear() {
		keywords.clear();
		removeAllViews();
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Replaces the shown views with one TextView per added keyword. Every animation type fades the
	 * keywords in over the set duration.
	 */
	public void start(int animType) {
		removeAllViews();
		// Keywords beyond displayCount stay stored but are not shown.
		int count = Math.min(keywords.size(), displayCount);
		for (int i = 0; i < count; i++) {
			TextView view = new TextView(getContext());
			view.setText((String) keywords.get(i));
			view.setTextColor(Color.DKGRAY);
			// Sizes cycle through 14, 17 and 20 sp, keyword by keyword.
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + (i % 3) * 3);
			view.setPadding(8, 8, 8, 8);
			view.setClickable(true);
			// One listener serves every keyword; the clicked TextView tells which keyword it was.
			view.setOnClickListener(itemClickListener);
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			AlphaAnimation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(duration);
			view.startAnimation(animation);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		// Returning early with no children avoids a division by zero in the row height.
		if (count == 0) {
			return;
		}
		int width = right - left;
		// The row count is count/2 rounded up: 5 children in 600 px give 3 rows of 200 px.
		int rowHeight = (bottom - top) / ((count + 1) / 2);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// A child is clipped to half the width, so two always fit side by side.
			int childWidth = Math.min(child.getMeasuredWidth(), width / 2);
			int childHeight = child.getMeasuredHeight();
			// column 0 or 1; odd rows move a quarter of a column to the right
			int x = Math.min((i % 2) * width / 2 + ((i / 2) % 2) * width / 8 + (width / 2 - childWidth) / 4,
					width - childWidth);
			// Centered in its row; a child taller than the row starts at the row's top.
			int y = (i / 2) * rowHeight + Math.max(0, rowHeight - childHeight) / 2;
			child.layout(x, y, x + childWidth, y + childHeight);
		}
	}
}
