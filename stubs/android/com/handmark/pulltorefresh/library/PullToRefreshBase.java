/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase: a vertical layout with a hidden
 * "Refreshing…" row above the refreshable view. Pulling down far enough while the view is at its
 * top shows the row and calls the listener once; onRefreshComplete hides the row again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T refreshableView;
	private final TextView header;
	private final int touchSlop;
	private final int pullDistance;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private float startX, startY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		header = new TextView(context);
		header.setText("Refreshing\u2026");
		header.setGravity(Gravity.CENTER);
		int padding = (int) (12 * density);
		header.setPadding(padding, padding, padding, padding);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (60 * density);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view is scrolled to its top, so a pull may start. */
	protected abstract boolean isReadyForPull();

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			// Only a downward pull at the top is taken; other gestures stay with the list.
			float dy = ev.getY() - startY;
			return !refreshing && dy > touchSlop && dy > Math.abs(ev.getX() - startX)
					&& isReadyForPull();
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (!refreshing && ev.getY() - startY > pullDistance) {
				refreshing = true;
				header.setVisibility(VISIBLE);
				if (onRefreshListener != null)
					onRefreshListener.onRefresh(this);
			}
			return true;
		default:
			return true;
		}
	}
}
