/*
 * Lists the title-text-image items of one menu entry and opens the detail screen for a tapped row.
 * The order value picks both the layout and the DAO query: title order uses the gallery layout,
 * and date order uses the content layout. On the first resume after each view is created, the list
 * is read and handed to a new adapter. The instance is retained, so mList survives configuration
 * changes while the view is rebuilt.
 */
package com.velmerel.igotmyapp.discovery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.activity.ContentDetailActivity;
import com.velmerel.igotmyapp.discovery.adapter.TitleTextImageLinkAdapter;
import com.velmerel.igotmyapp.discovery.data.dao.TitleTextImageLinkDao;
import com.velmerel.igotmyapp.discovery.data.model.TitleTextImageLink;

import java.util.List;

public class ContentListFragment extends SherlockListFragment {

	public static final int ORDER_BY_TITLE = 1;
	public static final int ORDER_BY_DATE = 2;
	
	private View mView;
	private int mMenuItemId;
	private int mOrder;
	private List<TitleTextImageLink> mList;

	public static ContentListFragment newInstance(int menuItemId, int order) {
		ContentListFragment f = new ContentListFragment();
		f.mMenuItemId = menuItemId;
		f.mOrder = order;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		switch (mOrder) {
		case ORDER_BY_TITLE:
			mView = inflater.inflate(R.layout.fragment_gallerylist, null);
			break;
		case ORDER_BY_DATE:
			mView = inflater.inflate(R.layout.fragment_contentlist, null);
			break;
		}
		// A new view is still empty: the next resume reads and binds it again.
		mList = null;
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mMenuItemId and mOrder, which newInstance sets only as
		// fields, across configuration changes.
		setRetainInstance(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initListView();
	}
	
	private void initListView() {
		// The list is read once per view, so a resume of the same view reuses mList without
		// querying again.
		if (mList == null) {
			// Get element list
			switch (mOrder) {
			case ORDER_BY_TITLE:
				mList = TitleTextImageLinkDao.getElementsByName(mMenuItemId);
				break;
			case ORDER_BY_DATE:
				mList = TitleTextImageLinkDao.getElements(mMenuItemId);
				break;
			}
			
			// Set adapter
			TitleTextImageLinkAdapter adapter = new TitleTextImageLinkAdapter(getActivity(), mList, mOrder);
			
			getListView().setAdapter(adapter);
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// List positions count header views, so those are subtracted to index mList; with one
		// header, a tap at position 3 reads mList.get(2).
		position = position - getListView().getHeaderViewsCount();
		TitleTextImageLink element = mList.get(position);
		// Launch detail activity
		Intent intent = new Intent(getActivity(), ContentDetailActivity.class);
		// The detail screen gets the item id and the menu item id under these keys, with the
		// started-in-menu flag set to false.
		intent.putExtra("key.itemid", element.getId());
		intent.putExtra("key.menuitemid", mMenuItemId);
		intent.putExtra("BaseSidemenuActivity:startedInMenu", false);
		startActivity(intent);
	}
	
}
