/*
 * Lists galleries from GalleryDao.getGalleries and opens ImageListActivity for the tapped one. The
 * retained fragment clears mList with every new view, so the first resume after it loads and binds
 * the galleries. A tap turns the list position past any headers into an mList index and passes
 * that gallery's itemId.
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
import com.velmerel.igotmyapp.discovery.activity.ImageListActivity;
import com.velmerel.igotmyapp.discovery.activity.base.BaseActivity;
import com.velmerel.igotmyapp.discovery.adapter.GalleryAdapter;
import com.velmerel.igotmyapp.discovery.data.dao.GalleryDao;
import com.velmerel.igotmyapp.discovery.data.model.Gallery;

import java.util.List;

/**
 * Lists all galleries by rank. A tap opens the gallery's images.
 */
public class GalleryListFragment extends SherlockListFragment {

	private View mView;
	/**
	 * Null until the current view is bound; onListItemClick indexes into it, so it must hold the
	 * same rows the adapter shows.
	 */
	private List<Gallery> mList;

	public static GalleryListFragment newInstance() {
		return new GalleryListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_gallerylist, null);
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
			mList = GalleryDao.getGalleries();
			GalleryAdapter adapter = new GalleryAdapter(getActivity(), mList);
			getListView().setAdapter(adapter);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Headers shift click positions: with no header, position 0 is the first gallery; with two
		// headers, position 2 is.
		position = position - getListView().getHeaderViewsCount();
		Gallery gallery = mList.get(position);
		// Images are keyed by the gallery's itemId, not its row id.
		Intent intent = new Intent(getActivity(), ImageListActivity.class);
		intent.putExtra(ImageListActivity.KEY_GALLERYID, gallery.getItemId());
		intent.putExtra(BaseActivity.KEY_STARTEDINMENU, false);
		startActivity(intent);
	}

}
