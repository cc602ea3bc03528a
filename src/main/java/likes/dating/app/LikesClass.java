/*
 * Hosts a two-page pager with YourLikes at position 0 and PeopleLikeYou at position 1, and two
 * indicator views that act as tabs. A tap on an indicator moves the pager, and every page change
 * repaints the indicators through setChanges, which highlights the one whose id matches. The pages
 * live in this fragment's child fragment manager, and activity results that reach this fragment
 * are forwarded to them.
 */
package likes.dating.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelix.vulike.R;
import com.veldelix.vulike.UtilsClass;

public class LikesClass extends Fragment implements View.OnClickListener {
	
	private ViewPager mViewPager;
	
	/**
	 * These index into indicators and also serve as pager positions; onPageSelected relies on
	 * indicator i belonging to page i.
	 */
	public static final int LEFT_INDICATOR = 0;
	public static final int RIGHT_INDICATOR = 1;
	final int UPDATE_PROFILE = 1;
	RelativeLayout fragment;
	FrameLayout[] indicators = new FrameLayout[2];
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.like_class, null);
		initializeViews(view);
		return view;
	}
	/**
	 * Initialize all view of that screen
	 * @param view
	 */
	private void initializeViews(View view) {
		
		// The layout must contain both ids; a missing one leaves a null slot, and the
		// click-listener loop below throws.
		indicators[LEFT_INDICATOR] = (FrameLayout) view.findViewById(R.id.left_indicator);
		indicators[RIGHT_INDICATOR] = (FrameLayout) view.findViewById(R.id.right_indicator);
		
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setOnClickListener(this);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	      mViewPager = (ViewPager) getView().findViewById(R.id.view_pager);
	      // The pages are nested in this fragment, so its own child manager keeps them; they go
	      // with it when another screen replaces it, and come back with it when it is restored.
	      mViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
	      setChanges(indicators[LEFT_INDICATOR]);
	      
	      mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setChanges(indicators[position]);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				
			}
		});
	      
	  }
	
	/**
	 * A page starts its activities through this fragment, whose results the activity can route;
	 * each result is handed on to the pages.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (Fragment page : getChildFragmentManager().getFragments())
			if (page != null)
				page.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		
		// A tap on the tab that is already current changes no page, so onPageSelected does not
		// fire; the setChanges call after the switch repaints in that case as well. When the page
		// does change, both calls apply the same highlight.
		switch (v.getId()) {
		case R.id.left_indicator:
			mViewPager.setCurrentItem(LEFT_INDICATOR);
			break;
		case R.id.right_indicator:
			mViewPager.setCurrentItem(RIGHT_INDICATOR);
			break;

		default:
			break;
		}
		setChanges(v);
	}
	
	private void setChanges(View v) {
		
		// Matches by view id: the indicator whose id equals v's gets the action-bar colour and a
		// visible marker, and every other one gets the drawer text colour and an invisible marker.
		// INVISIBLE keeps the marker's space, so the tab does not shift.
		for (int i = 0; i < indicators.length; i++) {
			if (v.getId() == indicators[i].getId()) {
			    ((TextView) indicators[i].findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.action_bar_background));

				((ImageView) indicators[i].findViewById(R.id.indicator)).setVisibility(View.VISIBLE);
			} else {
				((TextView) indicators[i].findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.drawer_text_color));
				((ImageView) indicators[i].findViewById(R.id.indicator)).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * A state pager adapter can destroy pages that move out of reach and save their state, and
	 * getItem creates a fresh page when one is needed again. Each page's onActivityCreated can
	 * therefore run more than once.
	 */
	class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
			
		}

		@Override
		public Fragment getItem(int position) {
			if(position==0)
				return new YourLikes();
			else if(position==1)
				return new PeopleLikeYou();
			else
				return null;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
	FragmentManager fm;
	boolean shouldLoadMore;
	UtilsClass utilityClass;
	int totalPages;
	int page = 1;
	boolean isDialog = true;
	String TAG = "Message class";
}
