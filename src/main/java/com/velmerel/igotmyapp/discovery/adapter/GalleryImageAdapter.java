/*
 * Binds GalleryImage items to grid cells that show only a thumbnail. It inflates the cell layout
 * once and refills recycled cells with the new position's thumbnail URL.
 */
package com.velmerel.igotmyapp.discovery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.aux.Singleton;
import com.velmerel.igotmyapp.discovery.data.model.GalleryImage;

import java.util.List;

/**
 * 
 * @description Adapter to display the list of all images in a gallery
 */
public class GalleryImageAdapter extends ArrayAdapter<GalleryImage> {
	private LayoutInflater inflater;

	public GalleryImageAdapter(Context context, List<GalleryImage> objects) {
		super(context, R.layout.griditem_image, objects);
		inflater = LayoutInflater.from(context);
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled cell needs no reset, because the image is its only content and is requested
		// again below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.griditem_image, parent, false);
 		}
		final ImageView image = (ImageView) convertView.findViewById(R.id.imageView);
		final AQuery aq = Singleton.getAQ(this.getContext()).id(image);
		// AQuery fetches the thumbnail asynchronously, caches it in memory and on file, and fades
		// it in.
		aq.image(getItem(position).getThumb(), true, true, 0, 0, null, AQuery.FADE_IN);
		
		return convertView;
	}
}
