/*
 * Touches pass through dispatchTouchEvent, which tracks one gesture in downY and pulled and, on
 * release, calls startRefreshing. The refreshing flag stops a second refresh from starting until
 * finishRefreshing clears it. A caller must call finishRefreshing once its work ends, or later
 * pulls do nothing. showRefreshing sets the same flag, so it blocks pulls as well.
 */
package com.zenvevia.powerbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.powerbank.R;

/**
 * Pull-to-refresh container: a "refreshing" header above the list it wraps. A downward pull
 * while the list is at its top, or startRefreshing, shows the header and calls the listener;
 * finishRefreshing hides the header.
 */
public class RefreshableView extends LinearLayout {

	/** Called when a refresh is asked for. */
	public interface PullToRefreshListener {
		void onRefresh();
	}

	private PullToRefreshListener listener;

	private TextView header;

	private boolean refreshing = false;

	/**
	 * Y of the latest ACTION_DOWN in this view's coordinates; each move is measured against it.
	 */
	private float downY;

	/**
	 * Set during a move once the pull qualifies, and cleared on every down and up, so one gesture
	 * starts at most one refresh.
	 */
	private boolean pulled = false;

	/**
	 * The platform's minimum travel in pixels before a finger's move counts as a scroll; a pull
	 * must go further than this.
	 */
	private int touchSlop;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setText(R.string.str_refreshing);
		header.setPadding(0, 16, 0, 16);
		header.setGravity(android.view.Gravity.CENTER);
		header.setVisibility(View.GONE);
		// Inflation adds the wrapped list after this, so the header stays on top.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * id tells several refreshable views apart; this one needs no per-view state for it.
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.listener = listener;
	}

	/** Shows the refreshing header without asking for a refresh. */
	public void showRefreshing() {
		refreshing = true;
		header.setVisibility(View.VISIBLE);
	}

	/** Shows the refreshing header and calls onRefresh, unless a refresh is already running. */
	public void startRefreshing() {
		// A pull or a call made while a refresh is running is ignored; only finishRefreshing
		// clears the flag again.
		if (refreshing)
			return;
		showRefreshing();
		if (listener != null)
			listener.onRefresh();
	}

	public void finishRefreshing() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	/**
	 * Watches every touch on its way to the list: a release after a downward pull longer than the
	 * touch slop, begun while the list shows its first row at the top, starts refreshing.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: with a slop of 8 px, a down at y=20 and a move to y=200 give 180 > 8, so
			// the pull counts if the list is also at its top.
			if (ev.getY() - downY > touchSlop && isListAtTop())
				pulled = true;
			break;
		case MotionEvent.ACTION_UP:
			if (pulled)
				startRefreshing();
			// Cleared even after a refresh has started, so a later tap without a pull does
			// nothing.
			pulled = false;
			break;
		}
		super.dispatchTouchEvent(ev);
		// The pull is followed to its end even when no child takes the touch.
		return true;
	}

	private boolean isListAtTop() {
		// The wrapped list is taken to be the last child, because the header is child 0; when that
		// child is not an AbsListView, every pull qualifies.
		View child = getChildAt(getChildCount() - 1);
		if (child instanceof AbsListView) {
			AbsListView list = (AbsListView) child;
			View first = list.getChildAt(0);
			// An empty list, which has no first row, counts as at its top; otherwise position 0
			// must be shown with its top not scrolled above the list's edge.
			return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
		}
		return true;
	}
}
