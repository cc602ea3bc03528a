/*
 * Stand-in for SlidingMenu of the SlidingMenu library (jfeinstein10), which no registry serves;
 * written from the app's calls. Two layers: the content above, the menu behind. Showing the menu
 * moves the content aside so that only the behind offset of it stays on screen, from the left or
 * from the right per the mode; a shadow lies along the content's edge. A horizontal drag (per the
 * touch mode) opens the menu, a touch on the content beside the open menu closes it. The menu
 * opens and closes at once, without animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View mMenu;
	private View mContent;
	private int mMode = LEFT;
	private int mBehindOffset;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private Drawable mShadow;
	private int mShadowWidth;
	private boolean mMenuShowing;
	private float mDownX, mDownY;
	private final int mTouchSlop;
	private final int mTouchMargin;

	public SlidingMenu(Context context) {
		super(context);
		// twice the slop, so that a pager inside the content takes its drags first
		mTouchSlop = 2 * ViewConfiguration.get(context).getScaledTouchSlop();
		mTouchMargin = (int) (48 * getResources().getDisplayMetrics().density);
	}

	public void setMenu(View view) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = view;
		addView(view, 0);
		update();
	}

	public void setContent(View view) {
		if (mContent != null)
			removeView(mContent);
		mContent = view;
		addView(view);
		update();
	}

	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setBehindOffset(int i) {
		mBehindOffset = i;
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setFadeDegree(float f) {
		// the menu is never seen half open, so there is nothing to fade
	}

	public void setTouchModeAbove(int i) {
		mTouchMode = i;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		update();
	}

	public void showContent() {
		mMenuShowing = false;
		update();
	}

	public void toggle() {
		if (mMenuShowing)
			showContent();
		else
			showMenu();
	}

	private int menuWidth(int width) {
		return Math.max(0, width - mBehindOffset);
	}

	private void update() {
		int menuWidth = menuWidth(getWidth());
		if (mContent != null)
			mContent.setTranslationX(mMenuShowing ? (mMode == LEFT ? menuWidth : -menuWidth) : 0);
		if (mMenu != null)
			mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mContent != null)
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		if (mMenu != null)
			mMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int menuWidth = menuWidth(r - l);
		if (mContent != null)
			mContent.layout(0, 0, r - l, b - t);
		if (mMenu != null) {
			int left = mMode == LEFT ? 0 : r - l - menuWidth;
			mMenu.layout(left, 0, left + menuWidth, b - t);
		}
		update();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mShadow != null) {
			int edge = mMode == LEFT ? menuWidth(getWidth()) - mShadowWidth : getWidth() - menuWidth(getWidth());
			mShadow.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			mShadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return onTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		onTouch(ev);
		return true;
	}

	/** Opens or closes the menu when the touch asks for it; true when it did. */
	private boolean onTouch(MotionEvent ev) {
		float x = ev.getX();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = x;
			mDownY = ev.getY();
			int menuWidth = menuWidth(getWidth());
			if (mMenuShowing && (mMode == LEFT ? x >= menuWidth : x < getWidth() - menuWidth)) {
				showContent();
				return true;
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mMenuShowing
				&& mTouchMode != TOUCHMODE_NONE) {
			float dx = x - mDownX;
			boolean fromEdge = mMode == LEFT ? mDownX <= mTouchMargin : mDownX >= getWidth() - mTouchMargin;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
					&& (mMode == LEFT ? dx > 0 : dx < 0)
					&& (mTouchMode == TOUCHMODE_FULLSCREEN || fromEdge)) {
				showMenu();
				return true;
			}
		}
		return false;
	}
}
