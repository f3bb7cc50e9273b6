/*
 * Shows the image list of one gallery, whose int id comes from saved state or else from the
 * launching Intent. The action bar title is looked up through GalleryDao by that id, an
 * ImageListFragment for the id fills the frame, and onSaveInstanceState stores the id so a
 * recreated activity reads it first.
 */
package com.velmerel.igotmyapp.discovery.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.activity.base.BaseActivity;
import com.velmerel.igotmyapp.discovery.data.dao.GalleryDao;
import com.velmerel.igotmyapp.discovery.fragment.ImageListFragment;

public class ImageListActivity extends BaseActivity {

    public static final String KEY_GALLERYID = "key.galleryid";

    private int mGalleryId;

    Fragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragmentframe);

        // Get data
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_GALLERYID)) {
            // Saved state takes priority; if neither source has the key, the id stays 0.
            mGalleryId = savedInstanceState.getInt(KEY_GALLERYID);
        } else if (getIntent().hasExtra(KEY_GALLERYID)) {
            mGalleryId = getIntent().getExtras().getInt(KEY_GALLERYID);
        }

        getSupportActionBar().setTitle(GalleryDao.getGalleryTitle(mGalleryId));
        // Each onCreate replaces the frame's contents with a new fragment for the gallery id.
        setFragment();
    }

    private void setFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mFragment = ImageListFragment.newInstance(mGalleryId);
        transaction.replace(R.id.frame, mFragment);
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_GALLERYID, mGalleryId);
    }
}
