/*
 * Lists the weblinks stored for one menu item and starts, for a tapped link, the intent
 * Tools.generateIntentFromUrl builds with type "weblink". Menu item id and placeholder image stay
 * in fields of the retained instance. Each new view clears mList, so the next resume reads
 * WeblinkDao.getAll for that menu item and binds a WeblinkAdapter with the placeholder.
 */
package com.velmerel.igotmyapp.discovery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.adapter.WeblinkAdapter;
import com.velmerel.igotmyapp.discovery.aux.Tools;
import com.velmerel.igotmyapp.discovery.data.dao.WeblinkDao;
import com.velmerel.igotmyapp.discovery.data.model.Weblink;

import java.util.List;

/**
 * Lists the weblinks of one menu item. A tap opens the link.
 */
public class WeblinkListFragment extends SherlockListFragment {

	private View mView;
	private int mMenuItemId;
	/** Image shown while a thumb loads or when there is none (0 for none). */
	private int mPlaceholderRes;
	/**
	 * Null until bound to the current view; clicks index into it once the headers are subtracted.
	 */
	private List<Weblink> mList;

	public static WeblinkListFragment newInstance(int menuItemId, int placeholderRes) {
		WeblinkListFragment f = new WeblinkListFragment();
		f.mMenuItemId = menuItemId;
		f.mPlaceholderRes = placeholderRes;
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
			mList = WeblinkDao.getAll(mMenuItemId);
			WeblinkAdapter adapter = new WeblinkAdapter(getActivity(), mList, mPlaceholderRes);
			getListView().setAdapter(adapter);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// With one header, a tap at position 1 opens mList.get(0).
		position = position - getListView().getHeaderViewsCount();
		Weblink link = mList.get(position);
		startActivity(Tools.generateIntentFromUrl(link.getUrl(), "weblink", link.getTitle()));
	}

}
