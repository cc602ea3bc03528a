package com.veldelix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import profile.other.user.BasicInfoOtherUser;
import profile.other.user.DetailsInfoOtherUsers;
import profile.other.user.ProfileOtherUser;

/**
 * Right-hand menu of ProfileOtherUser: each entry shows one part of the other user's profile,
 * titled with the entry's name.
 */
public class ProfileDrawer extends ListFragment {

	String[] items = { "Basic info", "Details" };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, items));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Fragment fragment;
		if (position == 0)
			fragment = new BasicInfoOtherUser();
		else
			fragment = new DetailsInfoOtherUsers();
		if (getActivity() instanceof ProfileOtherUser) {
			((ProfileOtherUser) getActivity()).switchFragment(fragment, items[position]);
		}
	}
}
