/*
 * Shows one lineup entry in detail. On resume it loads the LineUp whose itemId was given to
 * newInstance, then fills the title and the linkified body. It builds one tappable row for each
 * external link and loads the header image through AQuery. The instance is retained across
 * configuration changes, and onCreateView clears mItem so that each new view is bound once on its
 * next resume. The app color from AppDao tints the divider, header and links, and the app theme
 * chooses the link icons and row backgrounds.
 */
package com.velmerel.igotmyapp.discovery.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.activeandroid.query.Select;
import com.androidquery.AQuery;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.aux.Singleton;
import com.velmerel.igotmyapp.discovery.aux.Tools;
import com.velmerel.igotmyapp.discovery.data.dao.AppDao;
import com.velmerel.igotmyapp.discovery.data.dao.TitleTextImageLinkDao;
import com.velmerel.igotmyapp.discovery.data.model.ExternalLink;
import com.velmerel.igotmyapp.discovery.data.model.LineUp;

import java.util.List;

public class LineupDetailFragment extends SherlockFragment {

    private View mView;
    /**
     * Kept so that initWidgets can inflate the link rows after onCreateView has returned.
     */
    private LayoutInflater mInflater;

    /**
     * Set only by newInstance; because the instance is retained, the same id is used after a
     * configuration change.
     */
    private int mItemId;
    /**
     * Acts as the guard in initWidgets: null means the current view has not been bound yet.
     */
    private LineUp mItem;

    public static LineupDetailFragment newInstance(int itemId) {
        final LineupDetailFragment f = new LineupDetailFragment();
        f.mItemId = itemId;

        return f;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_contentdetail, null);
        mInflater = inflater;
        // A new view is still empty: the next resume reads and binds it again.
        mItem = null;
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Retain the fragment instance across configuration changes
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        initWidgets();
    }

    private void initWidgets() {

        if (mItem == null) {

            // The query runs once per view, and the lines below read from its result directly.
            mItem = new Select().from(LineUp.class).where("itemId = ?", mItemId).executeSingle();

            mView.findViewById(R.id.linkDivider).setBackgroundColor(AppDao.getAppColor());
            ((TextView) mView.findViewById(R.id.linkHeader)).setTextColor(AppDao.getAppColor());

            TextView title = (TextView) mView.findViewById(R.id.title);
            title.setText(mItem.getTitle());

            TextView desc = (TextView) mView.findViewById(R.id.description);
            // With the TextView's own auto-link mask cleared, links come only from the Linkify
            // call below, which marks web URLs and email addresses in the app color.
            desc.setAutoLinkMask(0);
            desc.setText(mItem.getBody());

            desc.setLinkTextColor(AppDao.getAppColor());

            Linkify.addLinks(desc, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);

            final LinearLayout linkContainer = (LinearLayout) mView.findViewById(R.id.linksContainer);

            // Links are looked up by the row's getId(), not by the itemId used in the query above.
            List<ExternalLink> links = TitleTextImageLinkDao.getLinks(mItem.getId(), 8);

            // With no links the whole container is hidden, and the loop below adds nothing.
            if (links.size() == 0)
                linkContainer.setVisibility(View.GONE);

            for (final ExternalLink link : links) {

                // Each row is inflated without a parent and attached to the container at the end
                // of the loop.
                LinearLayout linkLayout = (LinearLayout) mInflater.inflate(R.layout.listitem_link, null);

                TextView linkTitle = (TextView) linkLayout.findViewById(R.id.linkTitle);
                linkTitle.setText(link.getTitle());

                ImageView linkIcon = (ImageView) linkLayout.findViewById(R.id.icon);

                int imageRes;

                // Maps the type string to an icon; any type not listed here, for example "web",
                // gets the generic links icon.
                if (link.getType().equals("email")) {
                    imageRes = R.drawable.icon_email;
                } else if (link.getType().equals("social")) {
                    imageRes = R.drawable.icon_lineup;
                } else if (link.getType().equals("phone")) {
                    imageRes = R.drawable.icon_phone;
                } else if (link.getType().equals("tape")) {
                    imageRes = R.drawable.icon_tape;
                } else if (link.getType().equals("youtube")) {
                    imageRes = R.drawable.icon_video;
                } else if (link.getType().equals("location")) {
                    imageRes = R.drawable.icon_location;
                } else {
                    imageRes = R.drawable.icon_links;
                }

                // A null theme counts as light, and only the exact string "dark" selects the dark
                // selector and an icon decoded to a bitmap and passed through Tools.invert.
                ViewGroup linkBack = (ViewGroup) linkLayout.findViewById(R.id.linkListItem);

                //The dark theme uses an inverted icon
                if (AppDao.getApp().getTheme() == null || !AppDao.getApp().getTheme().equals("dark")) {
                    linkBack.setBackgroundResource(R.drawable.list_selector_light);
                    linkIcon.setImageResource(imageRes);

                } else {
                    linkBack.setBackgroundResource(R.drawable.list_selector_dark);
                    linkIcon.setImageBitmap(Tools.invert(BitmapFactory.decodeResource(getResources(), imageRes)));
                }

                linkLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // ACTION_VIEW lets the system pick a handler from the URI, so the scheme
                        // of the stored URL decides what opens.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()));
                        startActivity(i);
                    }
                });

                linkContainer.addView(linkLayout);
            }

            ImageView image = (ImageView) mView.findViewById(R.id.detailImage);

            // Loads the image URL asynchronously through the shared AQuery instance, with memory
            // and file caching on and no target width or fallback; the image fades in only when
            // fetched from the network.
            Singleton.getAQ(getActivity()).id(image).image(mItem.getImage(), true, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
        }
    }
}
