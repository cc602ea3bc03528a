package login.signup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per country, in list order, showing its name; click handlers index the same list with
 * the row position.
 */
public class listadpter extends ArrayAdapter<Employee> {

	public listadpter(Context context, ArrayList<Employee> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).get_lastName());
		return row;
	}
}
