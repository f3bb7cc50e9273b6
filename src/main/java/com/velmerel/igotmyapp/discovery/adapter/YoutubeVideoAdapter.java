/*
 * Fills each row of a video list with the video's title and an image that the shared AQuery
 * instance fetches from the video's image URL. Recycled rows are reused when the list provides
 * them.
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
import com.velmerel.igotmyapp.discovery.data.model.YoutubeVideo;

import java.util.List;

public class YoutubeVideoAdapter extends ArrayAdapter<YoutubeVideo> {

	private LayoutInflater inflater;

	public YoutubeVideoAdapter(Context context, List<YoutubeVideo> items) {
		super(context, R.layout.listitem_youtubevideo, items);
		inflater = LayoutInflater.from(context);
	}
	
    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; its title and image are overwritten below.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.listitem_youtubevideo, parent, false);
        }
        
        TextView title = (TextView)convertView.findViewById(R.id.videoTitle);
        title.setText(getItem(position).getTitle());
        
		ImageView image = (ImageView)convertView.findViewById(R.id.image);
		AQuery imageAq = Singleton.getAQ(getContext()).id(image);
		// Unlike the weblink rows, no placeholder is supplied here: the fallback resource is 0 and
		// the preset bitmap is null.
		imageAq.image(getItem(position).getImage(), true, true, 0, 0, null, AQuery.FADE_IN_NETWORK);

		return convertView;
    }

}
