package com.veldelix.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.veldelix.vulike.R;

/**
 * Hosts either a list or a grid plus a progress bar and a network-failure view; subclasses must
 * set the type before onCreateView runs, unless it was given to getInstance.
 */
public class BaseFragment extends Fragment {

	public static final String VIEW_TYPE = "view_type";
	public static final String GRID_VIEW = "grid_view";
	public static final String LIST_VIEW = "list_view";
	
	private ProgressBar mProgressBar = null;
	private String type = null;
	private View dataView ;
	private View networkFailedView;

	/**
	 * The type is stored in the arguments bundle, which onCreateView reads when setType was not
	 * called.
	 */
	public static BaseFragment getInstance(String type) 
	{
		Bundle bundle = new Bundle();
		bundle.putString(VIEW_TYPE, type);
		BaseFragment fragment = new BaseFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = null;
		// Without a type from setType the one given to getInstance is used; any value other than
		// LIST_VIEW or GRID_VIEW leaves view null and fails at the findViewById below.
		String viewType = getType() != null ? getType() : getArguments().getString(VIEW_TYPE);
		dataView = null;
		
		if (viewType.equals(LIST_VIEW)) {
			view = inflater.inflate(R.layout.fragment_base_listview, null);
			dataView = view.findViewById(R.id.mListView);
		} else if (viewType.equals(GRID_VIEW)) {
			view = inflater.inflate(R.layout.fragment_base_gridview, null);
			dataView = view.findViewById(R.id.mGridView);
		}

		mProgressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);
		networkFailedView = view.findViewById(R.id.onNetworkLostView);
		return view;
	}
	
	public View getDataHolder(){
		return dataView;
	}
	
	/**
	 * Call only after onCreateView, since all three views are null before it.
	 */
	public void showOnNetworkFailedView(){
		mProgressBar.setVisibility(View.INVISIBLE);
		dataView.setVisibility(View.INVISIBLE);
		networkFailedView.setVisibility(View.VISIBLE);
	}

	/**
	 * On API 11 and later the data view fades in over 400 ms while the progress bar fades out over
	 * the same time; older devices switch instantly.
	 */
	@SuppressLint("NewApi")
	protected void switchView() 
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dataView.setAlpha(0f);
			dataView.setVisibility(View.VISIBLE);
			dataView.animate().alpha(1f).setDuration(400);

			// The progress bar stays VISIBLE with alpha 0 after the fade, so it is hidden by
			// transparency rather than by visibility.
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.animate().alpha(0f).setDuration(400);
		} else {
			dataView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

}
