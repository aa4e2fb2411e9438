/*
 * Draws the texts of a NumericWheelAdapter in a vertical column centred on currentItem and moves
 * currentItem as the user drags. onTouchEvent adds each move's Y change to offset, turns whole
 * item heights into steps through setCurrentItem (which wraps or clamps the index) and keeps the
 * remainder in offset; onDraw then draws the items around currentItem shifted by that offset.
 * Scroll listeners hear one start at the first move of a gesture and one finish at up or cancel.
 * Until setViewAdapter is called, drawing and setCurrentItem do nothing.
 */
package com.byl.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.byl.datepicker.wheelview.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示当前项及其上下相邻项，竖直拖动切换当前项
 */
public class WheelView extends View {
	private NumericWheelAdapter adapter;
	private boolean cyclic = false;
	private int visibleItems = 5;
	private int currentItem = 0;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private int itemHeight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	// Pixels the items are dragged past the current item, always under one item height.
	private float offset = 0;
	private boolean scrolling = false;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each item is 40 density-independent pixels tall; at density 2 that is 80 px, with text
		// half that size, 40 px.
		itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		paint.setTextSize(itemHeight / 2);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter adapter (the day wheel of a shorter month) keeps the item in range.
		if (currentItem >= adapter.getItemsCount())
			currentItem = adapter.getItemsCount() - 1;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * On a cyclic wheel an index out of range wraps into it; otherwise it is clamped.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		if (cyclic)
			index = ((index % count) + count) % count;
		else
			index = Math.max(0, Math.min(index, count - 1));
		currentItem = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for two item heights of width and visibleItems item heights of height; resolveSize
		// lets the parent's measure spec override either.
		setMeasuredDimension(resolveSize(itemHeight * 2, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		// Adding offset moves every drawn item with the finger while currentItem is unchanged.
		float centerY = getHeight() / 2 + offset;
		// ascent is negative, so this moves the baseline down by half the glyph height and centres
		// each text on its slot.
		float textOffset = -(paint.ascent() + paint.descent()) / 2;
		// One extra item is drawn past each edge so the item sliding in during a drag already
		// shows; with 5 visible items i runs from -3 to 3.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic)
				index = ((index % count) + count) % count;
			else if (index < 0 || index >= count)
				continue;
			// Only the current item (i == 0) is black.
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItemText(index), getWidth() / 2,
					centerY + i * itemHeight + textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps an enclosing scrolling parent from taking over the vertical drag.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners)
					listener.onScrollingStarted(this);
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down by one item height shows the previous item, dragging up the next.
			int steps = (int) (offset / itemHeight);
			// With itemHeight 80, offset 170 gives steps 2, currentItem drops by 2 and offset
			// keeps 10; the int cast truncates toward zero, so -170 gives -2 and leaves -10.
			if (steps != 0) {
				setCurrentItem(currentItem - steps);
				offset -= steps * itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the remainder is dropped and the current item snaps back to the centre.
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners)
					listener.onScrollingFinished(this);
			}
			break;
		}
		// Returning true for DOWN is what makes the view receive the MOVE and UP events of the
		// gesture.
		return true;
	}
}
