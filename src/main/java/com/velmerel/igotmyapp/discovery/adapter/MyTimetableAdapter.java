/*
 * Lists the user's chosen LineUps as one block under a single fixed header. Each row shows the
 * stage, title, start time, end time and a checkbox. Only position 0 is a sectioned row, so only
 * the first row shows the header. Checkbox clicks go to the LineUpCheckCallback passed to
 * setLineUpCheckCallback, which must be set before any row is clicked, because onClick calls it
 * directly. A ViewHolder stored in the row's tag keeps the checkbox, so recycled rows skip the
 * lookup.
 */
package com.velmerel.igotmyapp.discovery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.data.dao.AppDao;
import com.velmerel.igotmyapp.discovery.data.model.LineUp;

import java.util.List;

/**
 * 
 * @description Adapter for the user's own timetable, listing LineUps with their stage and time.
 */
public class MyTimetableAdapter extends ArrayAdapter<LineUp> {
	private static final int STATE_SECTIONED_CELL = 0;
	private static final int STATE_REGULAR_CELL = 1;
	private LayoutInflater inflater;
	/**
	 * Set only through setLineUpCheckCallback and called on every checkbox click.
	 */
	private LineUpCheckCallback mCallbacks;

	public MyTimetableAdapter(Context context, List<LineUp> objects) {
		super(context, R.layout.listitem_timetable, objects);
		inflater = LayoutInflater.from(context);
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_timetable, parent, false);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			// The holder is stored in the tag so the else branch can get the checkbox back from a
			// recycled view.
			convertView.setTag(holder);
			convertView.findViewById(R.id.headerDivider).setBackgroundColor(AppDao.getAppColor());
			((TextView) convertView.findViewById(R.id.sectionTitle)).setTextColor(AppDao.getAppColor());
			((TextView) convertView.findViewById(R.id.stage)).setTextColor(AppDao.getAppColor());
			// The header frame and divider are hidden only at inflate. Position 0 has its own view
			// type, so a view built for it is never handed to other rows.
			if (getItemViewType(position) == STATE_REGULAR_CELL) {
				convertView.findViewById(R.id.headerDivider).setVisibility(View.GONE);
				convertView.findViewById(R.id.headerFrame).setVisibility(View.GONE);
			} else {
				if(AppDao.getApp().getTheme()!=null&&AppDao.getApp().getTheme().equals("dark")) {
					convertView.findViewById(R.id.headerFrame).setBackgroundResource(R.drawable.timetable_centertop_arrow_dark);
				}
			}
 		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is attached again on every bind because it captures this call's position.
		// Keeping the one set at inflate would report the item that first used the view.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				// The click only reports the new state. The check mark shown on the next bind
				// comes from isSelected().
				mCallbacks.onLineUpChecked(getItem(position), cb.isChecked());
			}
		});
		// This runs after the listener is attached. setChecked does not fire an OnClickListener,
		// so binding never reports a click.
		holder.checkBox.setChecked(getItem(position).isSelected());
		holder.checkBox.setTag(getItem(position));

		if (getItemViewType(position) == STATE_SECTIONED_CELL) {
			TextView sectionTitle = (TextView) convertView.findViewById(R.id.sectionTitle);
			// The header text is a fixed string resource, not item data.
			sectionTitle.setText(getContext().getResources().getString(R.string.label_my_timetable));
		}

		TextView stage = (TextView) convertView.findViewById(R.id.stage);
		stage.setVisibility(View.VISIBLE);
		stage.setText(getItem(position).getStage().toUpperCase());
		TextView title = (TextView) convertView.findViewById(R.id.startAndDoors);
		title.setText(getItem(position).getTitle());

		// The view with id linkHeader holds the start time here.
		TextView timeFrom = (TextView) convertView.findViewById(R.id.linkHeader);
		timeFrom.setText(getItem(position).getTimeFromString());
		TextView timeTo = (TextView) convertView.findViewById(R.id.timeTo);
		timeTo.setText(getItem(position).getTimeToString());

		return convertView;
	}

	private class ViewHolder {
		CheckBox checkBox;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int type = STATE_REGULAR_CELL;
		// A list of three rows gives sectioned, regular, regular.
		if (position == 0) {
			type = STATE_SECTIONED_CELL;
		} else {
			type = STATE_REGULAR_CELL;
		}
		return type;
	}
	
	public void setLineUpCheckCallback(LineUpCheckCallback callback) {
		mCallbacks = callback;
	}
	
	public interface LineUpCheckCallback {
		public void onLineUpChecked(LineUp item, boolean checked);
	}
	
 }
