/*
 * Lists every stored YoutubeVideo and starts, for a tapped video, the intent
 * Tools.generateIntentFromUrl builds from its URL with type "youtube". The fragment is retained
 * and takes no arguments. Each new view clears mList, so the next resume reads
 * YoutubeVideoDao.getAll and binds a YoutubeVideoAdapter, while later resumes keep the bound list.
 */
package com.velmerel.igotmyapp.discovery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.adapter.YoutubeVideoAdapter;
import com.velmerel.igotmyapp.discovery.aux.Tools;
import com.velmerel.igotmyapp.discovery.data.dao.YoutubeVideoDao;
import com.velmerel.igotmyapp.discovery.data.model.YoutubeVideo;

import java.util.List;

/**
 * Lists all stored videos. A tap opens the video.
 */
public class YoutubeVideoListFragment extends SherlockListFragment {

	private View mView;
	/**
	 * The same rows the adapter shows; null means the current view is still unbound.
	 */
	private List<YoutubeVideo> mList;

	public static YoutubeVideoListFragment newInstance() {
		return new YoutubeVideoListFragment();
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
			mList = YoutubeVideoDao.getAll();
			YoutubeVideoAdapter adapter = new YoutubeVideoAdapter(getActivity(), mList);
			getListView().setAdapter(adapter);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions count header rows, so subtracting them keeps the index aligned with mList:
		// with no headers, position 4 stays index 4.
		position = position - getListView().getHeaderViewsCount();
		YoutubeVideo video = mList.get(position);
		startActivity(Tools.generateIntentFromUrl(video.getUrl(), "youtube", video.getTitle()));
	}

}
