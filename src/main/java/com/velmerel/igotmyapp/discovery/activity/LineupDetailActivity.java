/*
 * Shows one lineup item's details: the int item id comes from saved state or else from the
 * launching Intent, a LineupDetailFragment for it fills the frame, and onSaveInstanceState writes
 * the id back for recreation.
 */
package com.velmerel.igotmyapp.discovery.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.activity.base.BaseActivity;
import com.velmerel.igotmyapp.discovery.fragment.LineupDetailFragment;

public class LineupDetailActivity extends BaseActivity {
    
    /**
     * Same string as EventDetailActivity's item key, but here the value is read and written as an
     * int.
     */
    public static final String KEY_ITEMID = "key.itemid";
    
    int mItemId;
    
    Fragment mFragment;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_fragmentframe);
        
        // Get data
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ITEMID)) {
            // Saved state wins over the Intent; with neither present the id stays 0.
            mItemId = savedInstanceState.getInt(KEY_ITEMID);
        } else if (getIntent().hasExtra(KEY_ITEMID)) {
            mItemId = getIntent().getExtras().getInt(KEY_ITEMID);
        }
        
        setFragment();
    }
    
    private void setFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A new fragment is built on every onCreate, replacing whatever the frame held.
        mFragment = LineupDetailFragment.newInstance(mItemId);
        transaction.replace(R.id.frame, mFragment);
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_ITEMID, mItemId);
    }   
    
}
