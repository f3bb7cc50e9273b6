/*
 * Full-screen, swipeable viewer over one gallery's images that opens at a given position. onCreate
 * removes the title bar and sets the fullscreen flag before the layout is set, reads the gallery
 * id and start position, then initPager loads the image list and attaches an adapter that makes
 * one FullscreenImageFragment per image. onSaveInstanceState stores the pager's current page, so
 * recreation returns to the image last shown.
 */
package com.velmerel.igotmyapp.discovery.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.data.dao.GalleryDao;
import com.velmerel.igotmyapp.discovery.data.model.GalleryImage;
import com.velmerel.igotmyapp.discovery.fragment.FullscreenImageFragment;

import java.util.List;

public class ImageViewerActivity extends SherlockFragmentActivity {

    /**
     * These keys use their own prefix, unlike the other activities' "key." keys, so callers have
     * to use these constants.
     */
    public static final String KEY_GALLERYID = "ImageViewerActivity:galleryid";
    public static final String KEY_CURRENTIMAGEPOS = "ImageViewerActivity:imagepos";

    private int mGalleryId;
    private int mCurrentPos;
    private List<GalleryImage> mList;

    private ViewPager mViewPager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // no title bar
        requestWindowFeature((long) Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature has to be called before content is set, so the title bar and
        // fullscreen steps come first.
        setContentView(R.layout.activity_imageviewer);

        // Get data
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_GALLERYID)) {
            mGalleryId = savedInstanceState.getInt(KEY_GALLERYID);
            // The position is read only together with the gallery id; if its key is missing,
            // getInt returns 0, the first image.
            mCurrentPos = savedInstanceState.getInt(KEY_CURRENTIMAGEPOS);
        } else if (getIntent().hasExtra(KEY_GALLERYID)) {
            mGalleryId = getIntent().getExtras().getInt(KEY_GALLERYID);
            mCurrentPos = getIntent().getExtras().getInt(KEY_CURRENTIMAGEPOS);
        }

        mViewPager = (ViewPager) findViewById(R.id.pager);
        initPager();
    }

    private void initPager() {
        // The list has to be loaded before the adapter is set, because getCount and getItem read
        // it.
        mList = GalleryDao.getImages(mGalleryId);
        mViewPager.clearAnimation();
        mViewPager.removeAllViews();
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        // Passing false jumps to the start page without a scroll animation.
        mViewPager.setCurrentItem(mCurrentPos, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_GALLERYID, mGalleryId);
        // The pager's live position is saved, not mCurrentPos, so pages reached by swiping survive
        // recreation.
        outState.putInt(KEY_CURRENTIMAGEPOS, mViewPager.getCurrentItem());
    }

    /* Pager Adapter */

    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page's fragment gets the image value of the entry at the same index; the state
            // adapter keeps fragments only for pages near the current one.
            return FullscreenImageFragment.newInstance(mList.get(position).getImage());
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }

}
