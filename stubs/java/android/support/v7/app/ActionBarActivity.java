/*
 * Stand-in for appcompat-v7's ActionBarActivity, which no registry serves; written from the
 * app's calls. A support FragmentActivity whose support action bar is the platform action bar
 * (the Theme.AppCompat.Light stand-in in stubs/res has one).
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		// Never null here, unlike appcompat, which gives null when the window has no action bar.
		return new ActionBar(getActionBar());
	}
}
