/*
 * Fills each row of a weblink list with a title, a subtitle that is hidden when absent, and an
 * image. The image starts as the placeholder drawable given at construction and is replaced by the
 * item's thumbnail, loaded through the shared AQuery instance, when one exists. Because rows are
 * reused, each call resets visibility and image instead of trusting what the recycled row last
 * showed.
 */
package com.velmerel.igotmyapp.discovery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.aux.Singleton;
import com.velmerel.igotmyapp.discovery.data.model.Weblink;

import java.util.List;

public class WeblinkAdapter extends ArrayAdapter<Weblink> {

	private int mPlaceholderImageRes;
	private LayoutInflater inflater;

	public WeblinkAdapter(Context context, List<Weblink> items, int placeholderImageRes) {
		super(context, R.layout.listitem_weblink, items);
		mPlaceholderImageRes = placeholderImageRes;
		inflater = LayoutInflater.from(context);
	}
	
    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has no recycled one to hand back; otherwise the old
        // row's views are overwritten below.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.listitem_weblink, parent, false);
        }
        
        TextView title = (TextView)convertView.findViewById(R.id.title);
        title.setText(getItem(position).getTitle());
        
        TextView subtitle = (TextView)convertView.findViewById(R.id.subtitle);
        if(getItem(position).getSubtitle() != null){
            subtitle.setVisibility(View.VISIBLE);
	        subtitle.setText(getItem(position).getSubtitle());
		} else {
            subtitle.setVisibility(View.GONE);
		}
        
		ImageView image = (ImageView)convertView.findViewById(R.id.image);
		// This is set before the thumbnail check, so a recycled row never keeps the previous
		// item's picture, whether or not this item has a thumbnail.
		image.setImageResource(mPlaceholderImageRes);
		if (getItem(position).getThumb() != null) {
			AQuery imageAq = Singleton.getAQ(getContext()).id(image); 
			// The placeholder is passed both as the fallback resource and as a decoded preset
			// bitmap shown until the download arrives, with a fade-in for network loads.
			imageAq.image(getItem(position).getThumb(), true, true, 0, mPlaceholderImageRes, BitmapFactory.decodeResource(getContext().getResources(), mPlaceholderImageRes), AQuery.FADE_IN_NETWORK);
			
		} else {
			image.setBackgroundResource(0);
		}
        
		return convertView;
    }
}
