/*
 * Stand-in for SlidingFragmentActivity of the SlidingMenu library (jfeinstein10), which no
 * registry serves; written from the app's calls. A support FragmentActivity whose window holds a
 * SlidingMenu: the behind view from setBehindContentView below, the activity's content above.
 * The SlidingMenu becomes the window's content in setContentView (or in onPostCreate when no
 * content is set), not in onCreate, so subclasses may still request window features after
 * super.onCreate. From then on the behind view is part of the activity's views: findViewById and
 * fragment transactions reach its containers. Back with the menu open closes the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;
	private boolean mAssembled;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null)
			mSlidingMenu = new SlidingMenu(this);
		return mSlidingMenu;
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		assemble();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// With no behind view set this still assembles, unlike the library, which throws
		// IllegalStateException when setBehindContentView was not called.
		assemble();
	}

	private void assemble() {
		if (!mAssembled) {
			mAssembled = true;
			super.setContentView(getSlidingMenu());
		}
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isMenuShowing()) {
			getSlidingMenu().showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
