/*
 * Shows the full timetable grouped by stage. getItemViewType starts a section whenever a row's
 * stage differs from the previous row's, and getView shows that stage as the header text. Each row
 * has a checkbox whose clicks go to the LineUpCheckCallback and also update the item's selected
 * flag, which later binds read back. A ViewHolder kept in the row's tag stores the checkbox, and
 * two view types keep header rows and plain rows in separate recycle pools.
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
 * @description Adapter for the Timetable list view displaying the time
 *              schedule of all stages and to select a LineUp.
 */
public class TimetableAdapter extends ArrayAdapter<LineUp> {
	private static final int STATE_SECTIONED_CELL = 0;
	private static final int STATE_REGULAR_CELL = 1;
	private LayoutInflater inflater;
	private LineUpCheckCallback mCallbacks;

	public TimetableAdapter(Context context, List<LineUp> objects) {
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
			convertView.setTag(holder);
			convertView.findViewById(R.id.headerDivider).setBackgroundColor(AppDao.getAppColor());
			((TextView) convertView.findViewById(R.id.sectionTitle)).setTextColor(AppDao.getAppColor());
			// The header is hidden once at inflate. This is valid because regular rows are
			// recycled only into regular rows.
			if (getItemViewType(position) == STATE_REGULAR_CELL) {
				convertView.findViewById(R.id.headerDivider).setVisibility(View.GONE);
				convertView.findViewById(R.id.headerFrame).setVisibility(View.GONE);
			} else {
				if (AppDao.getApp().getTheme() != null && AppDao.getApp().getTheme().equals("dark")) {
					convertView.findViewById(R.id.headerFrame).setBackgroundResource(
							R.drawable.timetable_centertop_arrow_dark);
				}
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebuilt on every bind so the captured position always matches the item this row now
		// shows.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				// The callback runs before setSelected, so at that moment this click has not yet
				// updated the item's flag.
				mCallbacks.onLineUpChecked(getItem(position), cb.isChecked());
				// Storing the state on the item lets the setChecked below restore the right check
				// mark when the row scrolls away and is bound again.
				getItem(position).setSelected(cb.isChecked());
			}
		});
		holder.checkBox.setChecked(getItem(position).isSelected());
		holder.checkBox.setTag(getItem(position));

		if (getItemViewType(position) == STATE_SECTIONED_CELL) {
			TextView sectionTitle = (TextView) convertView.findViewById(R.id.sectionTitle);
			// The header text is the stage of the row that opens the section.
			sectionTitle.setText(getItem(position).getStage());
		}

		TextView title = (TextView) convertView.findViewById(R.id.startAndDoors);
		title.setText(getItem(position).getTitle());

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
		// Stages are compared with equals, and only with the adjacent row. Stages "Main", "Main",
		// "Tent", "Main" give sectioned, regular, sectioned, sectioned.
		if(position!=0 && getItem(position).getStage().equals(getItem(position-1).getStage())) {
			type = STATE_REGULAR_CELL;
		} else {
			type = STATE_SECTIONED_CELL;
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
