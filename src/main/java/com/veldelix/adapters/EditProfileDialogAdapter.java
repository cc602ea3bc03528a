package com.veldelix.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One row per choice of the edit-profile dialog, in array order; the click handler reads the
 * array with the row position.
 */
public class EditProfileDialogAdapter extends ArrayAdapter<String> {

	public EditProfileDialogAdapter(String[] items, Context context) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
