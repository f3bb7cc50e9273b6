/*
 * Lists the events of one menu entry, sorted by title or by date, and opens the event detail
 * screen for a tapped row. newInstance stores the menu item id, the thumbnail flag and the order.
 * On the first resume after each view is inflated, the list is queried and wrapped in a new
 * EventAdapter, which also receives the order and the flag. The thumbnail flag also decides
 * whether the detail screen is asked to show actions.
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
import com.velmerel.igotmyapp.discovery.activity.EventDetailActivity;
import com.velmerel.igotmyapp.discovery.adapter.EventAdapter;
import com.velmerel.igotmyapp.discovery.data.dao.EventDao;
import com.velmerel.igotmyapp.discovery.data.model.Event;

import java.util.List;

public class EventListFragment extends SherlockListFragment {

	public static final int ORDER_BY_TITLE = 1;
	public static final int ORDER_BY_DATE = 2;
	
	private View mView;
	private int mMenuItemId;
	private int mOrder;
	private List<Event> mList;
	private boolean mShowThumb;

	public static EventListFragment newInstance(int menuItemId, boolean showThumb, int order) {
		EventListFragment f = new EventListFragment();
		f.mMenuItemId = menuItemId;
		f.mShowThumb = showThumb;
		f.mOrder = order;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_contentlist, null);
		// A new view is still empty: the next resume reads and binds it again.
		mList = null;
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the fields set by newInstance, and the loaded list, across
		// configuration changes.
		setRetainInstance(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initListView();
	}
	
	private void initListView() {
		// The list is loaded once per view. An order other than the two constants leaves mList
		// null.
		if (mList == null) {
			// Get element list
			switch (mOrder) {
			case ORDER_BY_TITLE:
				mList = EventDao.getElementsByTitle(mMenuItemId);
				break;
			case ORDER_BY_DATE:
				mList = EventDao.getElementsByDate(mMenuItemId);
				break;
			}
					
			// Set adapter
			EventAdapter adapter = new EventAdapter(getActivity(), mList, mShowThumb, mOrder);
			
			getListView().setAdapter(adapter);
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Header views count in the click position, so they are subtracted first; with two
		// headers, position 5 reads mList.get(3).
		position = position - getListView().getHeaderViewsCount();
		Event element = mList.get(position);
		// Launch detail activity
		Intent intent = new Intent(getActivity(), EventDetailActivity.class);
		intent.putExtra("key.itemid", element.getId());
		// Actions are requested only when the list shows no thumbnails: a false mShowThumb sends
		// true.
		intent.putExtra("key.showactions", !mShowThumb);
		intent.putExtra("BaseSidemenuActivity:startedInMenu", false);
		startActivity(intent);
	}
	
}
