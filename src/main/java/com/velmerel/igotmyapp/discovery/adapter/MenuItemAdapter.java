/*
 * Binds the side menu: each MenuItem of the given list becomes one listitem_menu row whose title
 * view shows the item's title, and rows the list view hands back for reuse are filled again
 * instead of inflated anew.
 */
package com.velmerel.igotmyapp.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.data.model.MenuItem;

import java.util.List;

/**
 * 
 * @description Adapter for the side menu, one row a menu item with its title.
 */
public class MenuItemAdapter extends ArrayAdapter<MenuItem> {
	private LayoutInflater inflater;

	public MenuItemAdapter(Context context, List<MenuItem> objects) {
		super(context, R.layout.listitem_menu, objects);
		// The inflater is taken once from the context here, so getView does not look it up for
		// every row.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView costs an inflate; attaching is left to the list, hence false,
		// since an adapter row must not be added to the parent itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_menu, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(getItem(position).getTitle());
		return convertView;
	}
}
