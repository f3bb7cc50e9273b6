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
import com.velmerel.igotmyapp.discovery.data.dao.AppDao;
import com.velmerel.igotmyapp.discovery.data.model.TitleTextImageLink;
import com.velmerel.igotmyapp.discovery.fragment.ContentListFragment;

import java.util.List;

/**
 * 
 * @description Adapter for TitleTextImageLink items.
 */
public class TitleTextImageLinkAdapter extends ArrayAdapter<TitleTextImageLink> {
	// Different view types:
	// 0 - first item of a date section, shows the section header
	// 1 - regular item without header
	private static final int STATE_SECTIONED_CELL = 0;
	private static final int STATE_REGULAR_CELL = 1;
	private LayoutInflater inflater;
	private int mOrder;

	public TitleTextImageLinkAdapter(Context context, List<TitleTextImageLink> objects, int order) {
		super(context, R.layout.listitem_titletextimagelink, objects);
		this.mOrder = order; // ContentListFragment.ORDER_BY_DATE: sections by date, otherwise no sections
		inflater = LayoutInflater.from(context);
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_titletextimagelink, parent, false);
			TextView sectionTitle = (TextView) convertView.findViewById(R.id.sectionTitle);
			sectionTitle.setTextColor(AppDao.getAppColor());
			// The header is hidden on inflate only. This is valid because by date the view types
			// get separate recycle pools, and otherwise every row is regular.
			if (getItemViewType(position) == STATE_REGULAR_CELL) {
				convertView.findViewById(R.id.sectionTitle).setVisibility(View.GONE);
				convertView.findViewById(R.id.headerDivider).setVisibility(View.GONE);
			}
 		}

		if (getItemViewType(position) == STATE_SECTIONED_CELL) {
			TextView sectionTitle = (TextView) convertView.findViewById(R.id.sectionTitle);
			// Only the order by date sets header text. Other orders never produce a sectioned row.
			switch (mOrder) {
				case ContentListFragment.ORDER_BY_DATE:
					sectionTitle.setText(getItem(position).getDateString());
					break;
			}
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(getItem(position).getTitle());

		TextView subtitle = (TextView) convertView.findViewById(R.id.price);
		if (getItem(position).getSubtitle() != null) {
			subtitle.setVisibility(View.VISIBLE);
			subtitle.setText(getItem(position).getSubtitle());
		} else {
			subtitle.setVisibility(View.GONE);
		}

		final ImageView image = (ImageView) convertView.findViewById(R.id.image);
		final AQuery aq = Singleton.getAQ(this.getContext()).id(image);
		aq.image(getItem(position).getThumb(), true, true, 0, 0, null, AQuery.FADE_IN);
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// There are two view types only when sections by date are used.
		int type = 1;
		switch (mOrder) {
			case ContentListFragment.ORDER_BY_DATE:
				type = 2;
				break;
		}
		return type;
	}

	@Override
	public int getItemViewType(int position) {
		int type = STATE_REGULAR_CELL;
		// The order by title, and any other than by date, gives regular rows only.
		switch(mOrder) {
			case ContentListFragment.ORDER_BY_TITLE:
				type = STATE_REGULAR_CELL;
				break;
			case ContentListFragment.ORDER_BY_DATE:
				// A row opens a date section when it is first, or when its date string differs
				// from the previous row's. For example, dates A, A, B give sectioned, regular,
				// sectioned. The list must be sorted by date.
				if (position != 0 && getItem(position).getDateString().equals(getItem(position - 1).getDateString())) {
					type = STATE_REGULAR_CELL;
				} else {
					type = STATE_SECTIONED_CELL;
				}
				break;
		}
		return type;
	}
}
