/*
 * Hosts the main screen: a custom header bar in header_container and one fragment at a time in
 * frame_container, starting with BrowseMatchesFragment. switchFragment swaps that fragment, sets
 * the header title and shows the sliding menu's content. onCreate stores the window's display in a
 * static field, which the two static screen-percentage helpers read, so they work only once an
 * instance has been created.
 */
package com.veldelix.vulike;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelix.views.CustomActionBar;

import login.signup.UserProfileNew;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseActivity{
	
	private CustomActionBar customActionBar;
	private LinearLayout layoutHeader;
	private static Display display;
	FragmentManager fm;
	TextView tvTitle;
	
	Fragment oldFragment;
	
	
	public MainActivity() {
		super(R.string.app_name);
		
	}
	
	private void addActionBar(){
		
		// The navigate callback starts FindUserActivity, and the back callback calls toggle()
		// rather than leaving the screen.
		customActionBar = new CustomActionBar(this, "Browse Matches", R.drawable.menu_home, R.drawable.search_home) {
			@Override
			public void onNavigateButtonPressed() {
				Intent intent = new Intent(MainActivity.this, FindUserActivity.class);
	            MainActivity.this.startActivity(intent);	
			}

			@Override
			public void onBackButtonPressed() {
				MainActivity.this.toggle();
			}
		};
		layoutHeader.addView(customActionBar);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTitle(R.string.attach);
		setContentView(R.layout.activity_main);
		
		// layoutHeader must be found before addActionBar runs, because the bar is added into it.
		layoutHeader = (LinearLayout) findViewById(R.id.header_container);
		
		display = getWindowManager().getDefaultDisplay();
		
				
		addActionBar();
		fm = getSupportFragmentManager();
		
		// This field is only read here; switchFragment looks up the current fragment again on each
		// call.
		oldFragment = fm.findFragmentById(R.id.frame_container);
		// A BrowseMatchesFragment is added only when no screen was restored into the frame, as
		// after a rotation or a process restore.
		if (oldFragment == null)
			fm.beginTransaction().add(R.id.frame_container, new BrowseMatchesFragment()).commit();
		
	}
	
	
	/**
	 * Sets the title first, then compares the current fragment with the new one by class name and
	 * replaces it only when the classes differ, so picking the screen already shown keeps its
	 * state.
	 */
	protected void switchFragment(final Fragment fragment, final String tag) {
		
		FragmentManager fm = getSupportFragmentManager();
		Fragment oldFragment = fm.findFragmentById(R.id.frame_container);
		
		customActionBar.setTitle(tag);
				
		if ( oldFragment != null && fragment != null && oldFragment.getClass().getName().equals(fragment.getClass().getName())) {
			Log.i("dev2", "They are same fragment");
			
		}else if(fragment instanceof UserProfileNew){
			// The profile screen is swapped in 300 ms later, using the popup_window enter
			// animation. The user may have left the app by then and its state be saved, so the
			// swap must not need that state.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					FragmentManager fragmentManager2 = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
					fragmentTransaction2.setCustomAnimations(R.anim.popup_window,0);
					fragmentTransaction2.replace(R.id.frame_container, fragment).commitAllowingStateLoss();

				}
			}, 300);
		}else {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();

			// Unlike the delayed branch, plain commit() throws if the activity's state has already
			// been saved.
			fragmentTransaction.replace(R.id.frame_container, fragment).commit();
		}

		
		
		// Runs at once, even for the delayed profile swap, so the menu closes before the new
		// screen arrives.
		getSlidingMenu().showContent();
	}
	
	  
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
    
    
    
    /**
     * Returns value percent of the display width, truncated toward zero: 50 on a 1080-pixel width
     * gives 540, and 33 gives 356 from 356.4.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
		@SuppressWarnings("deprecation")
		public static int percentagOfScreen(int value) {
			double screenWidth;
			double screenHeight;
			int percentage;
			Point p = new Point();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			percentage = (int) (value * screenWidth / 100.0);

			return percentage;
		}
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
		@SuppressWarnings("deprecation")
		public static int percentagOfHeightOfScreen(int value) {
			double screenWidth;
			double screenHeight;
			int percentage;
			Point p = new Point();
			display.getSize(p);
			screenWidth = p.x;
			Log.i("old screen size@", "" + p.x);
			screenHeight = p.y;

			Log.i("Screen Size@", "width " + screenWidth + "  height "
					+ screenHeight);
			Log.i("New Screen Size@",
					"" + (int) (value * screenWidth / 100.0));
			Log.i("Exect new Size@", ""
					+ Math.round((int) (value * screenWidth / 100.0)));
			percentage = (int) (value * screenHeight / 100.0);

			return percentage;
		}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves the whole task to the background instead of finishing the activity, and its
		// repeats are held too. Every other key gets its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			moveTaskToBack(true);
			return true;
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}



}
