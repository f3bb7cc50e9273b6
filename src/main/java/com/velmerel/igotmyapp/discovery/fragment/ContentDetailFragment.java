/*
 * Shows one title-text-image item read from the local database: its title, linkified body, remote
 * image and a list of tappable external links. newInstance stores the item id and display type,
 * and the view is inflated empty. initWidgets, run from onResume, loads the row and fills the
 * widgets once per view. The type only decides which parent kind of links is loaded, and tapping a
 * link turns its url and type into an intent through Tools and starts it.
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
import com.velmerel.igotmyapp.discovery.activity.ContentDetailActivity;
import com.velmerel.igotmyapp.discovery.aux.Singleton;
import com.velmerel.igotmyapp.discovery.aux.Tools;
import com.velmerel.igotmyapp.discovery.data.dao.AppDao;
import com.velmerel.igotmyapp.discovery.data.dao.TitleTextImageLinkDao;
import com.velmerel.igotmyapp.discovery.data.model.ExternalLink;
import com.velmerel.igotmyapp.discovery.data.model.TitleTextImageLink;

import java.util.List;

/**
 * Shows media content
 */
public class ContentDetailFragment extends SherlockFragment {
	private View mView;
	private LayoutInflater mInflater;
	private long mItemId;
	private TitleTextImageLink mItem;
	private int mType;
	
	public static ContentDetailFragment newInstance(long itemId, int type) {
		ContentDetailFragment f = new ContentDetailFragment();
		f.mItemId = itemId;
		f.mType = type;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_contentdetail, null);
		mInflater = inflater;
		// A new view is still empty: the next resume reads and binds it again.
		mItem = null;
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance also keeps mItem, so later resumes of the same view skip the
		// database read and the widget binding.
		setRetainInstance(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initWidgets();
	}
	
	private void initWidgets() {
		// The item is loaded and bound only on the first resume of each view. Later resumes do
		// nothing.
		if (mItem == null) {
			// Get element
			mItem = new Select().from(TitleTextImageLink.class).where("id = ?", mItemId).executeSingle();

				// The divider and header take the app colour even when the link container is
				// hidden further down.
				mView.findViewById(R.id.linkDivider).setBackgroundColor(AppDao.getAppColor());
				((TextView)mView.findViewById(R.id.linkHeader)).setTextColor(AppDao.getAppColor());
				
				// Title
				TextView titleTextView = (TextView)mView.findViewById(R.id.title);
				titleTextView.setText(mItem.getTitle());
				
				// Description
				TextView bodyTextView = (TextView) mView.findViewById(R.id.description);
				// Auto-linking is cleared before setText, so the only links in the body are the
				// web and email addresses that the Linkify call below adds, shown in the app
				// colour.
				bodyTextView.setAutoLinkMask(0);
				bodyTextView.setText(mItem.getBody());
				bodyTextView.setLinkTextColor(AppDao.getAppColor());
				Linkify.addLinks(bodyTextView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
				
				// Container for our links
				LinearLayout linksContainer = (LinearLayout) mView.findViewById(R.id.linksContainer);

				// Image
				ImageView image = (ImageView) mView.findViewById(R.id.detailImage);
				// The image is fetched by url through the shared AQuery instance with memory and
				// file caching, no target width, no fallback and no preset bitmap, and it fades in
				// only when it comes from the network.
				AQuery aquery = Singleton.getAQ(getActivity());
				(aquery.id(image)).image(mItem.getImage(), true, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
				
				// Get our links
				List<ExternalLink> links;
				// A single page loads the links of parent type 2 (a page), any other type those of
				// parent type 4 (a list row).
				if (mType == ContentDetailActivity.TYPE_SINGLEPAGE) {
					links = TitleTextImageLinkDao.getLinks(mItemId, 2);
				}
				else {
					links = TitleTextImageLinkDao.getLinks(mItemId, 4);
				}
				
				// An empty list hides the whole container, and the loop below then adds nothing.
				if (links.size() == 0) {
					// Hide links
					linksContainer.setVisibility(View.GONE);
				}
				for (final ExternalLink link : links) {
					LinearLayout linkLayout = (LinearLayout) mInflater.inflate(R.layout.listitem_link, null);
					ViewGroup linkBack = (ViewGroup) linkLayout.findViewById(R.id.linkListItem);
					TextView title= (TextView)linkLayout.findViewById(R.id.linkTitle);
					title.setText(link.getTitle());
					ImageView icon = (ImageView)linkLayout.findViewById(R.id.icon);
					// The icon is chosen by an exact, case-sensitive match on the link type; for
					// example a link of type social gets icon_lineup, and an unlisted type such as
					// web gets icon_links.
					int imageId;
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
					// With the dark theme, the row uses the dark selector and the icon bitmap is
					// decoded and passed through Tools.invert before display; a null or any other
					// theme keeps the light selector and the plain resource icon. The null check
					// comes first so that a missing theme does not throw on equals.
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
							// The intent gets the item's own title, not the link's title, as its
							// third argument.
							startActivity(Tools.generateIntentFromUrl(link.getUrl(), link.getType(), mItem.getTitle()));
						}
					});
					linksContainer.addView(linkLayout);
				}
		}
	}
	
}
