/*
 * Shows one remote image full screen, looked up by its url. newInstance sets the url, which is
 * written to the saved state and read back in onCreate when the saved bundle contains it. The
 * image is requested through the shared AQuery instance on every resume.
 */
package com.velmerel.igotmyapp.discovery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.aux.Singleton;

public class FullscreenImageFragment extends SherlockFragment {

	private static final String KEY_IMAGEURL = "imageurl";

	private String mImageUrl;
	private View mView;

	public static FullscreenImageFragment newInstance(String imageUrl) {
		FullscreenImageFragment f = new FullscreenImageFragment();
		f.mImageUrl = imageUrl;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mImageUrl across configuration changes, and the saved-state
		// copy restores it whenever onCreate receives a bundle that holds it.
		setRetainInstance(true);
		//Restore state
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_IMAGEURL)) {
				mImageUrl = savedInstanceState.getString(KEY_IMAGEURL);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_imageviewer, null);
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initWidgets();
	}
	
	private void initWidgets() {
		// Image loading
		ImageView image = (ImageView) mView.findViewById(R.id.imageViewerImage);
		// Memory and file caching are on, so repeated resumes can reuse the cached bitmap, and the
		// fade-in plays only for network loads.
		AQuery aquery = Singleton.getAQ(getActivity());
		(aquery.id(image)).image(mImageUrl, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_IMAGEURL, mImageUrl);
	}
	
}
