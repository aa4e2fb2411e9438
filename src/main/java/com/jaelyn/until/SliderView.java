/*
 * Each row wraps one content view and moves it by scrolling that view's contents sideways.
 * onInterceptTouchEvent claims a mostly horizontal drag from the row's children and stops the
 * parent list from intercepting it; onTouchEvent then decides only when the finger lifts: more
 * than the touch slop left opens the row, more than the slop right closes it. The content does not
 * follow the finger during the drag. setContentView must be called before reset or a touch
 * gesture, because both use contentView.
 */
package com.jaelyn.until;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.zenvevia.powerbank.R;

/**
 * A list row that holds one content view (item_love_img). The content's delete area (id holder)
 * lies past its right edge; a left swipe scrolls the content to show it, a right swipe or reset()
 * hides it again.
 */
public class SliderView extends LinearLayout {

	private View contentView;
	private int touchSlop;
	private float downX, downY;

	public SliderView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContentView(View view) {
		contentView = view;
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Closes the row.
	 */
	public void reset() {
		contentView.scrollTo(0, 0);
	}

	private void open() {
		// Scrolling by the holder's width brings the area past the right edge into view; the
		// holder must already be laid out, since its width is 0 before layout.
		contentView.scrollTo(contentView.findViewById(R.id.holder).getWidth(), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A mostly horizontal move takes the gesture from the row's buttons and the list.
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN reaches here when no child consumed it, so the start point is recorded again
			// for the swipe check at UP.
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			// With a slop of 16 px, a lift 40 px left of the start opens the row and one 10 px
			// right of it changes nothing.
			if (dx < -touchSlop) {
				open();
			} else if (dx > touchSlop) {
				reset();
			}
			break;
		default:
			break;
		}
		// Returning true keeps MOVE and UP events coming to this row for the rest of the gesture.
		return true;
	}
}
