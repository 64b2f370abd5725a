/*
 * Stand-in for the SlidingMenu library's SlidingMenu: a menu (behind view) lying under the content
 * (above view). Opening moves the content right, leaving behindOffset pixels of it visible with the
 * shadow drawn at its left edge; closing moves it back. A horizontal swipe opens or closes it where
 * the touch mode allows. No animation: the content jumps by setTranslationX.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;
	private final int margin;
	private int touchMode = TOUCHMODE_MARGIN;
	private Drawable shadow;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private boolean open;
	private float startX, startY;
	private OnOpenedListener onOpenedListener;
	private OnClosedListener onClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		margin = (int) (48 * getResources().getDisplayMetrics().density);
		apply();
	}

	/** Puts the menu view in the behind part. */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	/** Puts the content view in the above part. */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	/** The menu always lies on the left, the one mode the app asks for. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffset(int px) {
		behindOffset = px;
		// The menu leaves room for the strip of content that stays visible.
		((LayoutParams) behind.getLayoutParams()).rightMargin = px;
		behind.requestLayout();
		apply();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
		apply();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return open;
	}

	public void showMenu() {
		if (open)
			return;
		open = true;
		apply();
		if (onOpenedListener != null)
			onOpenedListener.onOpened();
	}

	public void showContent() {
		if (!open)
			return;
		open = false;
		apply();
		if (onClosedListener != null)
			onClosedListener.onClosed();
	}

	public void toggle() {
		if (open)
			showContent();
		else
			showMenu();
	}

	/** Moves the content to match the open state; the menu fades from 1 - fadeDegree to 1. */
	private void apply() {
		above.setTranslationX(open ? Math.max(0, getWidth() - behindOffset) : 0);
		behind.setVisibility(open ? VISIBLE : INVISIBLE);
		behind.setAlpha(open ? 1f : 1f - fadeDegree);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		apply();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (open && shadow != null && shadowWidth > 0) {
			int edge = (int) above.getTranslationX();
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}

	/** Whether a gesture starting at x may move the menu in the current touch mode. */
	private boolean allowed(float x) {
		if (touchMode == TOUCHMODE_FULLSCREEN)
			return true;
		if (touchMode == TOUCHMODE_MARGIN)
			return open ? x >= above.getTranslationX() : x <= margin;
		return false;
	}

	/** Opens on a right swipe, closes on a left one; true when it did either. */
	private boolean swipe(MotionEvent ev) {
		if (!allowed(startX))
			return false;
		float dx = ev.getX() - startX;
		float dy = ev.getY() - startY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy))
			return false;
		if (dx > 0 && !open) {
			showMenu();
			return true;
		}
		if (dx < 0 && open) {
			showContent();
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Taking the gesture cancels it for the child, so a swipe does not also click.
			return swipe(ev);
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
			return allowed(startX);
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			swipe(ev);
			return true;
		default:
			return true;
		}
	}
}
