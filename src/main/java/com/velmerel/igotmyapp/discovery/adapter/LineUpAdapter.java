/*
 * Lists LineUp items in alphabetical sections. getItemViewType marks a row as a section start when
 * its uppercased first title letter differs from the previous row's, and getView shows that letter
 * as a header only on such rows. Each row also shows the stage, a date-and-time line when a day is
 * set, and a thumbnail. Two view types keep header rows and plain rows in separate recycle pools,
 * so hiding the header once at inflate stays correct.
 */
package com.velmerel.igotmyapp.discovery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.aux.Singleton;
import com.velmerel.igotmyapp.discovery.aux.Tools;
import com.velmerel.igotmyapp.discovery.data.dao.AppDao;
import com.velmerel.igotmyapp.discovery.data.model.LineUp;

import java.text.ParseException;
import java.util.List;

/**
 * 
 * @description Adapter for all LineUps
 */
public class LineUpAdapter extends ArrayAdapter<LineUp> {
	// Different view types:
	// 0 - Starts with next letter of alphabet, shows the section header
	// 1 - regular item without header
	private static final int STATE_SECTIONED_CELL = 0;
	private static final int STATE_REGULAR_CELL = 1;
	private LayoutInflater inflater;

	public LineUpAdapter(Context context, List<LineUp> objects) {
		super(context, R.layout.listitem_titletextimagelink, objects);
		inflater = LayoutInflater.from(context);
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_titletextimagelink, parent, false);
			TextView sectionTitle = (TextView) convertView.findViewById(R.id.sectionTitle);
			sectionTitle.setTextColor(AppDao.getAppColor());
			// The header and divider are hidden only at inflate, because a view inflated for a
			// regular row is recycled only for regular rows.
			if (getItemViewType(position) == STATE_REGULAR_CELL) {
				convertView.findViewById(R.id.sectionTitle).setVisibility(View.GONE);
				convertView.findViewById(R.id.headerDivider).setVisibility(View.GONE);
			}
 		}

		if (getItemViewType(position) == STATE_SECTIONED_CELL) {
			TextView sectionTitle = (TextView) convertView.findViewById(R.id.sectionTitle);
			sectionTitle.setText(getItem(position).getTitle().substring(0, 1).toUpperCase());
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(getItem(position).getTitle());

		// The view with id price is reused here to show the stage.
		TextView subtitle = (TextView) convertView.findViewById(R.id.price);
		if (getItem(position).getStage() != null) {
			subtitle.setVisibility(View.VISIBLE);
			subtitle.setText(getItem(position).getStage());
		} else {
			subtitle.setVisibility(View.GONE);
		}

		TextView subsubtitle = (TextView) convertView.findViewById(R.id.subsubtitle);
		// The line is made visible or hidden on every path, including a parse failure, so a
		// recycled row never keeps a stale line.
		if(getItem(position).getDay()!=null) {
			subsubtitle.setVisibility(View.VISIBLE);
			try {
				// The text is the formatted day, a space, the start time, " - " and the end time.
				subsubtitle.setText(Tools.formatDateToString(getContext(),getItem(position).getDay())+" "+getItem(position).getTimeFromString()+" - "+getItem(position).getTimeToString());
			} catch (ParseException e) {
				subsubtitle.setVisibility(View.GONE);
			}
		} else {
			subsubtitle.setVisibility(View.GONE);
		}
		
		final ImageView image = (ImageView) convertView.findViewById(R.id.image);
		final AQuery aq = Singleton.getAQ(this.getContext()).id(image);
		aq.image(getItem(position).getThumb(), true, true, 0, 0, null, AQuery.FADE_IN);

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int type = STATE_REGULAR_CELL;
		// Position 0 always opens a section. Titles "Abba", "air", "Blur" give sectioned, regular,
		// sectioned.
		if (position != 0
				&& (getItem(position).getTitle().substring(0, 1).toUpperCase().equals(getItem(position - 1)
						.getTitle().substring(0, 1).toUpperCase()))) {
			type = STATE_REGULAR_CELL;
		} else {
			type = STATE_SECTIONED_CELL;
		}
		return type;
	}
}
