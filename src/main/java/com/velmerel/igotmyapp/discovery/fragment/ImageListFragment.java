/*
 * Shows one gallery's images as a grid of thumbnails and opens ImageViewerActivity at the tapped
 * image. The gallery is chosen by the itemId given to newInstance, which stays in a field of the
 * retained instance. Each new view clears mList, so the next resume loads the images from
 * GalleryDao and sets the grid's adapter and click listener.
 */
package com.velmerel.igotmyapp.discovery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.activity.ImageViewerActivity;
import com.velmerel.igotmyapp.discovery.adapter.GalleryImageAdapter;
import com.velmerel.igotmyapp.discovery.data.dao.GalleryDao;
import com.velmerel.igotmyapp.discovery.data.model.GalleryImage;

import java.util.List;

/**
 * Shows the thumbnails of one gallery in a grid. A tap opens the viewer at that image.
 */
public class ImageListFragment extends SherlockFragment {

	private View mView;
	/**
	 * Gallery itemId, not row id, as passed on by the gallery list; it serves both the query and
	 * the viewer intent.
	 */
	private int mGalleryId;
	private List<GalleryImage> mList;

	public static ImageListFragment newInstance(int galleryId) {
		ImageListFragment f = new ImageListFragment();
		f.mGalleryId = galleryId;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_imagelist, null);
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
		initGridView();
	}

	private void initGridView() {
		// The list is loaded once per view.
		if (mList == null) {
			mList = GalleryDao.getImages(mGalleryId);
			GridView grid = (GridView) mView.findViewById(R.id.grid);
			grid.setAdapter(new GalleryImageAdapter(getActivity(), mList));
			// The listener is set inside the null check, so once per view along with the adapter;
			// a GridView has no header rows, so position needs no shifting.
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The viewer loads the same image list and starts at this position.
					Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
					intent.putExtra(ImageViewerActivity.KEY_GALLERYID, mGalleryId);
					intent.putExtra(ImageViewerActivity.KEY_CURRENTIMAGEPOS, position);
					startActivity(intent);
				}
			});
		}
	}

}
