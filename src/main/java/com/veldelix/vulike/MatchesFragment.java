/*
 * An activity that, when created, only shows the menu_frame layout.
 */
package com.veldelix.vulike;

import android.app.Activity;
import android.os.Bundle;

public class MatchesFragment extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_frame);
		
		
	}
}
