/*
 * Binds Gallery items to rows of one layout, showing the title, an optional subtitle and a
 * thumbnail loaded through the shared AQuery instance. Every row uses the same layout, so a
 * recycled view is refilled without any per-type setup.
 */
package com.velmerel.igotmyapp.discovery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.aux.Singleton;
import com.velmerel.igotmyapp.discovery.data.model.Gallery;

import java.util.List;

/**
 * 
 * @description Adapter to display the list of galleries.
 */
public class GalleryAdapter extends ArrayAdapter<Gallery> {
	private LayoutInflater inflater;

	public GalleryAdapter(Context context, List<Gallery> objects) {
		super(context, R.layout.listitem_gallery, objects);
		inflater = LayoutInflater.from(context);
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_gallery, parent, false);
 		}
		TextView title = (TextView) convertView.findViewById(R.id.galleryTitle);
		title.setText(getItem(position).getTitle());
		
		TextView subtitle = (TextView) convertView.findViewById(R.id.price);
		// Visibility is set in both branches because a recycled row may have hidden the subtitle
		// for an earlier item.
		if(getItem(position).getSubtitle()!=null) {
			subtitle.setVisibility(View.VISIBLE);
			subtitle.setText(getItem(position).getSubtitle());
		} else {
			subtitle.setVisibility(View.GONE);
		}
 		
		final ImageView image = (ImageView) convertView.findViewById(R.id.image);
		final AQuery aq = Singleton.getAQ(this.getContext()).id(image);
		// The thumbnail is fetched asynchronously with memory and file caching and fades in once
		// loaded; the request is bound to this row's ImageView.
		aq.image(getItem(position).getThumb(), true, true, 0, 0, null, AQuery.FADE_IN);
 		
		return convertView;
	}
}
