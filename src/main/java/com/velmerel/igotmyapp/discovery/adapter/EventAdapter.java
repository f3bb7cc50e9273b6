/*
 * Binds Event items to list rows and can group them under section headers by the first letter of
 * the title or by month, depending on the order passed in. getItemViewType compares each item with
 * the one before it to decide whether it opens a section. getView uses that type twice: when a row
 * is first inflated, to hide the header, and on every bind, to fill in the header text. Because
 * getViewTypeCount reports two types, the list recycles header rows and plain rows separately, so
 * choices made at inflate time stay valid. The thumbnail-or-calendar layout and the dark-theme
 * colours are also set once per inflated row.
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
import com.velmerel.igotmyapp.discovery.data.dao.AppDao;
import com.velmerel.igotmyapp.discovery.data.model.Event;
import com.velmerel.igotmyapp.discovery.fragment.EventListFragment;

import java.util.List;

public class EventAdapter extends ArrayAdapter<Event> {
	// Different view types:
	// 0 - first item of a section, shows the section header
	// 1 - regular item without header
	private static final int STATE_SECTIONED_CELL = 0;
	private static final int STATE_REGULAR_CELL = 1;
	/**
	 * Created once from the constructor's context and reused for every inflate.
	 */
	private LayoutInflater inflater;
	/**
	 * Chooses for every row between a remote thumbnail and the calendar sheet; it is fixed for the
	 * adapter's lifetime, so the visibility set at inflate matches every later bind.
	 */
	private boolean mShowThumb;
	private int mOrder;

	public EventAdapter(Context context, List<Event> objects, boolean showThumb, int order) {
		super(context, R.layout.listitem_event, objects);
        this.mShowThumb = showThumb;
		this.mOrder = order; // 0: no sections, else EventListFragment.ORDER_BY_TITLE or ORDER_BY_DATE
		inflater = LayoutInflater.from(context);
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {

		// This block runs only for a freshly inflated row, and recycled rows keep its settings.
		// That holds because each setting depends only on adapter-wide state or on the view type,
		// and recycling stays within one type.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_event, parent, false);
			TextView sectionTitle = (TextView) convertView.findViewById(R.id.sectionTitle);
			sectionTitle.setTextColor(AppDao.getAppColor());
			if(mShowThumb) {
				convertView.findViewById(R.id.image).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.calendarSheet).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.image).setVisibility(View.GONE);
				convertView.findViewById(R.id.calendarSheet).setVisibility(View.VISIBLE);
			}
			// The header text and divider are hidden only here. A sectioned row never receives a
			// view inflated as regular, because the two types have separate recycle pools.
			if(getItemViewType(position)==STATE_REGULAR_CELL) {
				convertView.findViewById(R.id.sectionTitle).setVisibility(View.GONE);
				convertView.findViewById(R.id.headerDivider).setVisibility(View.GONE);
			}
			// The null check comes first, so an app with no theme keeps the light calendar
			// styling.
			if(AppDao.getApp().getTheme()!=null&&AppDao.getApp().getTheme().equals("dark")) {
				convertView.findViewById(R.id.calendarSheet).setBackgroundResource(R.drawable.calendar_sheet_bg_dark);
				convertView.findViewById(R.id.monthFrame).setBackgroundColor(getContext().getResources().getColor(R.color.calendar_month_bg_dark));
				((TextView) convertView.findViewById(R.id.month)).setTextColor(getContext().getResources().getColor(R.color.calendar_sheet_text_dark));
				((TextView) convertView.findViewById(R.id.day)).setTextColor(getContext().getResources().getColor(R.color.calendar_sheet_text_dark));
			}
 		}
		// With no matching order the header view is left as inflated, but getItemViewType then
		// never yields a sectioned row.
		if(getItemViewType(position)==STATE_SECTIONED_CELL) {
			TextView sectionTitle = (TextView) convertView.findViewById(R.id.sectionTitle);
			switch (mOrder) {
				case EventListFragment.ORDER_BY_TITLE:
					// Uppercasing matches getItemViewType, which compares uppercased first
					// letters, so "apple" and "Avocado" share the header "A".
					sectionTitle.setText(getItem(position).getTitle().substring(0,1).toUpperCase());
					break;
				case EventListFragment.ORDER_BY_DATE:
					sectionTitle.setText(getItem(position).getMonthFullString());
					break;
			}
		}
		
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(getItem(position).getTitle());

		TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);
		if(getItem(position).getSubtitle()!=null) {
			subtitle.setVisibility(View.VISIBLE);
			subtitle.setText(getItem(position).getSubtitle());
		} else {
			subtitle.setVisibility(View.GONE);
		}

		TextView month = (TextView) convertView.findViewById(R.id.month);
		// The same getter is called with true and with false to get the two calendar-sheet texts.
		month.setText(getItem(position).getDayOfMonthString(true));
		TextView day = (TextView) convertView.findViewById(R.id.day);
		day.setText(getItem(position).getDayOfMonthString(false));
		TextView date = (TextView) convertView.findViewById(R.id.date);
		date.setText(getItem(position).getBeginString(getContext()));

		TextView doors = (TextView) convertView.findViewById(R.id.doors);
		doors.setText(getItem(position).getDoorsString(getContext()));

		// Only this branch loads an image, matching the visibility chosen at inflate.
		if(mShowThumb) {
			final ImageView image = (ImageView) convertView.findViewById(R.id.image);
			final AQuery aq = Singleton.getAQ(this.getContext()).id(image);
			// AQuery loads the thumbnail asynchronously into this row's ImageView, with memory and
			// file caching and a fade-in.
			aq.image(getItem(position).getThumb(), true, true, 0, 0, null, AQuery.FADE_IN);
		}

		return convertView;
	}

	@Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), so the list
        // keeps one recycle pool per type.
        return 2;
    }
	
	@Override
    public int getItemViewType(int position) {
		int type = STATE_REGULAR_CELL;
		// With any order other than the two below, every row is regular. By title, titles
		// "Apple", "avocado", "Banana" give sectioned, regular, sectioned.
		switch(mOrder) {
			case EventListFragment.ORDER_BY_TITLE:
				if(position!=0 && (getItem(position).getTitle().substring(0,1).toUpperCase().equals(getItem(position-1).getTitle().substring(0,1).toUpperCase()))) {
					type = STATE_REGULAR_CELL;
					break;
				} else {
					type = STATE_SECTIONED_CELL;
					break;
				}
			case EventListFragment.ORDER_BY_DATE:
				// By date, a row opens a section when it is first or when its month string differs
				// from the previous row's: months "March", "March", "April" give sectioned,
				// regular, sectioned.
				if(!(position!=0 && getItem(position).getMonthFullString().equals(getItem(position-1).getMonthFullString()))) {
					type = STATE_SECTIONED_CELL;
					break;
				} else {
					type = STATE_REGULAR_CELL;
					break;
				}
		}
		return type;
    }
}
