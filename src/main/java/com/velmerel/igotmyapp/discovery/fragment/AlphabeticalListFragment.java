/*
 * Shows line-up entries in a list and opens LineupDetailActivity for a tapped entry. The instance
 * is retained, but every new view resets mList in onCreateView, so the next onResume reads the
 * entries from LineUpDao and binds a fresh LineUpAdapter, while later resumes keep it. A tap maps
 * the list position past any header rows back into mList and passes that entry's itemId.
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
import com.velmerel.igotmyapp.discovery.activity.LineupDetailActivity;
import com.velmerel.igotmyapp.discovery.activity.base.BaseActivity;
import com.velmerel.igotmyapp.discovery.adapter.LineUpAdapter;
import com.velmerel.igotmyapp.discovery.data.dao.LineUpDao;
import com.velmerel.igotmyapp.discovery.data.model.LineUp;

import java.util.List;

/**
 * Lists all line-up entries by title, in letter sections.
 */
public class AlphabeticalListFragment extends SherlockListFragment {

	private View mView;
	private int mMenuItemId;
	/**
	 * Entries as bound to the adapter; null means the current view has not been filled yet.
	 */
	private List<LineUp> mList;

	/**
	 * The menu item id is kept, but LineUpDao.getAll() lists the entries of every menu item.
	 */
	public static AlphabeticalListFragment newInstance(int menuItemId) {
		AlphabeticalListFragment f = new AlphabeticalListFragment();
		f.mMenuItemId = menuItemId;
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
		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		initListView();
	}

	private void initListView() {
		// The list is loaded once per view.
		if (mList == null) {
			mList = LineUpDao.getAll();
			LineUpAdapter adapter = new LineUpAdapter(getActivity(), mList);
			getListView().setAdapter(adapter);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Header views count toward the click position but are not in mList, so they are
		// subtracted: with one header, a tap at position 3 is mList index 2.
		position = position - getListView().getHeaderViewsCount();
		LineUp entry = mList.get(position);
		// Launch detail activity
		Intent intent = new Intent(getActivity(), LineupDetailActivity.class);
		intent.putExtra(LineupDetailActivity.KEY_ITEMID, entry.getItemId());
		intent.putExtra(BaseActivity.KEY_STARTEDINMENU, false);
		startActivity(intent);
	}

}
