/*
 * Shows one event read from the local database: title, start and door times, linkified body, date,
 * subtitle, a calendar sheet with month and day, prices, a remote image and tappable external
 * links. newInstance supplies the item id, and onCreateView clears mItem. initWidgets, called from
 * each onResume, therefore binds the widgets only on the first resume of each view. The dark app
 * theme changes the calendar sheet colours and the styling of the link rows.
 */
package com.velmerel.igotmyapp.discovery.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.activeandroid.query.Select;
import com.androidquery.AQuery;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.aux.Singleton;
import com.velmerel.igotmyapp.discovery.aux.Tools;
import com.velmerel.igotmyapp.discovery.data.dao.AppDao;
import com.velmerel.igotmyapp.discovery.data.dao.EventDao;
import com.velmerel.igotmyapp.discovery.data.model.Event;
import com.velmerel.igotmyapp.discovery.data.model.ExternalLink;

import java.util.List;

public class EventDetailFragment extends SherlockFragment {
	private View mView;
	private LayoutInflater mInflater;
	private long mItemId;
	private Event mItem;
	
	public static EventDetailFragment newInstance(long itemId) {
		EventDetailFragment f = new EventDetailFragment();
		f.mItemId = itemId;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_eventdetail, null);
		mInflater = inflater;
		// A new view is still empty: the next resume reads and binds it again.
		mItem = null;
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mItemId, which newInstance sets only as a field, and mItem
		// across configuration changes; onCreateView then clears mItem so that the new view still
		// gets bound.
		setRetainInstance(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initWidgets();
	}
	
	private void initWidgets() {
		// The event is loaded and bound only on the first resume of each view. Later resumes keep
		// the existing widgets.
		if (mItem == null) {
			// Get event
			mItem = new Select().from(Event.class).where("id = ?", mItemId).executeSingle();
			
			// Title
			TextView titleTextView = (TextView)mView.findViewById(R.id.title);
			// The event comes from executeSingle, which returns the first matching row, and these
			// widgets read its fields directly.
			titleTextView.setText(mItem.getTitle());
			
			// Start and door times
			TextView startAndDoorsTextView = (TextView)mView.findViewById(R.id.startAndDoors);
			// The begin text, the middle_dot string resource and the doors text are joined with no
			// spaces added.
			startAndDoorsTextView.setText(mItem.getBeginString(getActivity()) + getString(R.string.middle_dot) + mItem.getDoorsString(getActivity()));
			
			// Description
			TextView bodyTextView = (TextView) mView.findViewById(R.id.description);
			// Clearing the auto-link mask before setText leaves the Linkify call below, for web
			// and email addresses only, as the one source of links, shown in the app colour.
			bodyTextView.setAutoLinkMask(0);
			bodyTextView.setText(mItem.getBody());
			bodyTextView.setLinkTextColor(AppDao.getAppColor());
			Linkify.addLinks(bodyTextView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
			
			// Date label
			TextView dateTextView = (TextView)mView.findViewById(R.id.date);
			dateTextView.setText(mItem.getDateString(true));
			
			// Subtitle
			TextView subTitleTextView = (TextView)mView.findViewById(R.id.subtitle);
			subTitleTextView.setText(mItem.getSubtitle());
			
			// Calendar sheet
			TextView monthTextView = (TextView)mView.findViewById(R.id.month);
			monthTextView.setText(mItem.getMonthShortString());
			TextView dayTextView = (TextView)mView.findViewById(R.id.day);
			dayTextView.setText(mItem.getDayOfMonthString(false));
			// Dark theme
			if (AppDao.getApp().getTheme() != null && AppDao.getApp().getTheme().equals("dark")) {
				// Only the dark theme changes the calendar sheet, and other themes keep the
				// layout's own colours; the null check on the theme comes first so that equals is
				// never called on a missing theme.
				mView.findViewById(R.id.calendarSheet).setBackgroundResource(R.drawable.calendar_sheet_bg_dark);
				mView.findViewById(R.id.monthFrame).setBackgroundColor(getResources().getColor(R.color.calendar_month_bg_dark));
				monthTextView.setTextColor(getResources().getColor(R.color.calendar_sheet_text_dark));
				dayTextView.setTextColor(getResources().getColor(R.color.calendar_sheet_text_dark));
			}
			
			// Prices
			TextView priceTextView = (TextView)mView.findViewById(R.id.price);
			// A null price hides the price row.
			if (mItem.getPrices() != null) {
				priceTextView.setVisibility(View.VISIBLE);
				priceTextView.setText(mItem.getPrices());
			}
			else {
				priceTextView.setVisibility(View.GONE);
			}
			
			// Image
			ImageView imageView = (ImageView) mView.findViewById(R.id.detailImage);
			// The image is loaded through the shared AQuery instance with memory and file caching
			// and no width limit, fallback or preset bitmap; it fades in only when it loads from
			// the network.
			AQuery aquery = Singleton.getAQ(getActivity());
			(aquery.id(imageView)).image(mItem.getImage(), true, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
			
			// Container for our links
			LinearLayout linksContainer = (LinearLayout) mView.findViewById(R.id.linksContainer);

			// Get our links
			List<ExternalLink> links = EventDao.getLinks(mItem.getId());
			
			if (links.size() == 0) {
				// Hide links
				linksContainer.setVisibility(View.GONE);
			}
			else {
				// The divider and header are coloured only when there is at least one link to
				// show.
				mView.findViewById(R.id.linkDivider).setBackgroundColor(AppDao.getAppColor());
				((TextView)mView.findViewById(R.id.linkHeader)).setTextColor(AppDao.getAppColor());
			}
			for (final ExternalLink link : links) {
				LinearLayout linkLayout = (LinearLayout) mInflater.inflate(R.layout.listitem_link, null);
				ViewGroup linkBack = (ViewGroup) linkLayout.findViewById(R.id.linkListItem);
				TextView title = (TextView)linkLayout.findViewById(R.id.linkTitle);
				title.setText(link.getTitle());
				ImageView icon = (ImageView)linkLayout.findViewById(R.id.icon);
				int imageId;
				// The icon is chosen by an exact, case-sensitive match on the type; for example
				// phone maps to icon_phone, and any unlisted type falls back to icon_links.
				if (link.getType().equals("email")) {
					imageId = R.drawable.icon_email;
				}
				else if (link.getType().equals("social")) {
					imageId = R.drawable.icon_lineup;
				}
				else if (link.getType().equals("phone")) {
					imageId = R.drawable.icon_phone;
				}
				else if (link.getType().equals("tape")) {
					imageId = R.drawable.icon_tape;
				}
				else if (link.getType().equals("youtube")) {
					imageId = R.drawable.icon_video;
				}
				else if (link.getType().equals("location")) {
					imageId = R.drawable.icon_location;
				}
				else {
					imageId = R.drawable.icon_links;
				}
				// The dark theme gives a dark row selector and an icon bitmap decoded and passed
				// through Tools.invert; any other theme gives the light selector and the plain
				// resource.
				if (AppDao.getApp().getTheme() != null && AppDao.getApp().getTheme().equals("dark")) {
					linkBack.setBackgroundResource(R.drawable.list_selector_dark);
					icon.setImageBitmap(Tools.invert(BitmapFactory.decodeResource(getResources(), imageId)));
				}
				else {
					linkBack.setBackgroundResource(R.drawable.list_selector_light);
					icon.setImageResource(imageId);
				}
				linkLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The link's own title is passed as the third argument to build the
						// intent.
						startActivity(Tools.generateIntentFromUrl(link.getUrl(), link.getType(), link.getTitle()));
					}
				});
				linksContainer.addView(linkLayout);
			}
		}
	}
	
}
