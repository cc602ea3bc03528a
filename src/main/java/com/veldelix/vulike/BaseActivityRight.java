/*
 * Sets up a screen with a right-hand sliding drawer: onCreate fills the behind-content view with a
 * ProfileDrawer fragment and sets the menu's shadow, fade and touch mode.
 */
package com.veldelix.vulike;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.veldelix.fragment.ProfileDrawer;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivityRight extends SlidingFragmentActivity {

	private int mTitleRes;
	protected ProfileDrawer mFrag;

	public BaseActivityRight() {

	}

	public BaseActivityRight(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setBehindContentView(R.layout.container_profile_drawer);
		// On a fresh start the drawer fragment is created and committed. After a restore the
		// fragment manager has already recreated it, so it is looked up rather than added a second
		// time.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new ProfileDrawer();
			 t.replace(R.id.layout_container, mFrag);
			t.commit();
		} else {
			mFrag = (ProfileDrawer) this.getSupportFragmentManager()
					.findFragmentById(R.id.layout_container);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();

		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadowright);
		sm.setFadeDegree(0.35f);

		// Full-screen touch mode lets a swipe anywhere on the content open the drawer.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		}
		return super.onOptionsItemSelected(item);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;

	}
}
