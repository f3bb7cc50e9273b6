/*
 * Shows the alphabetical line-up list for one menu item inside a fragment frame. onCreate resolves
 * the menu item id and either shows AlphabeticalListFragment at once or, when no line-up rows are
 * stored, starts a line-up request. onRequestFinished then shows the fragment. While a request
 * runs, the progress indicator is on and the first menu item is hidden; the reload menu item
 * starts the same request again.
 */
package com.velmerel.igotmyapp.discovery.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.foxykeep.datadroid.requestmanager.Request;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.activity.base.BaseActivity;
import com.velmerel.igotmyapp.discovery.data.dao.AppDao;
import com.velmerel.igotmyapp.discovery.data.dao.LineUpDao;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestFactory;
import com.velmerel.igotmyapp.discovery.fragment.AlphabeticalListFragment;

public class AlphabeticalListActivity extends BaseActivity {

	Fragment mFragment;
	private int mMenuItemId;
	/**
	 * Holds an int extra. ContentDetailActivity and GCMIntentService reuse this key for the menu
	 * item id.
	 */
	public static final String KEY_MENUITEMID = "key.menuitemid";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragmentframe);
		
		// Saved state takes precedence over the intent extra. If neither is present, mMenuItemId
		// stays 0.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_MENUITEMID)) {
			mMenuItemId = savedInstanceState.getInt(KEY_MENUITEMID);
		} else if (getIntent().hasExtra(KEY_MENUITEMID)) {
			mMenuItemId = getIntent().getExtras().getInt(KEY_MENUITEMID);
		}
		
		getSupportActionBar().setTitle(AppDao.getMenuItemTitle(mMenuItemId));
	
		getListData();
	}
	
	private void getListData() {
		// No menu item id is passed to this check, so any stored line-up rows skip the request.
		if (LineUpDao.getAll().size() == 0) {
			getListDataFromWS();
		}
		else
		{
			setFragment();
		}
	}
	
	private void hideActionItems() {
        // mMenu is set in onCreateOptionsMenu, which can run after onCreate. Until then the hide
        // is retried every 100 ms.
        if (mMenu != null) {
            mMenu.getItem(0).setVisible(false);
        } else {
            // Menu not created yet, retry shortly
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    hideActionItems();
                }
            }, 100);
        }
    }
	
	/**
	 * Hiding the reload item keeps a second request from starting while this one runs. Adding the
	 * request to the list lets onRequestFinished recognise it.
	 */
	private void getListDataFromWS() {
        hideActionItems();

        setSupportProgressBarIndeterminateVisibility(true);

        Request request = MyRequestFactory.LineUpRequest(mMenuItemId);
        mRequestManager.execute(request, this);
        getRequestList().add(request);
    }
	
	private void setFragment() {
		FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();
		mFragment = AlphabeticalListFragment.newInstance(mMenuItemId);
		fragmentTransaction.replace(R.id.frame, mFragment);
		try {
			// The request may finish after state was saved, so state loss is allowed, and any
			// commit exception is swallowed.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_MENUITEMID, mMenuItemId);
		//We dont save Fragment here, it probably saves itself.
	}
	
	@Override
	public void onRequestFinished(final Request request, Bundle resultData) {
		// Callbacks for requests this activity did not add are ignored. mMenu is used without a
		// null check here.
		if (getRequestList().contains(request)) {
            mMenu.getItem(0).setVisible(true);
            setSupportProgressBarIndeterminateVisibility(false);

            getRequestList().remove(request);

            switch (request.getRequestType()) {
                case MyRequestFactory.REQUEST_TYPE_LINEUP:
                    setFragment();
                    break;
            }
        }
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        
        getSupportMenuInflater().inflate(R.menu.activity_list, menu);
        
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            // Reload always goes to the web service, even when rows are already stored.
            case R.id.menu_reload:
                getListDataFromWS();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }


        return result;
    }
	
	
}
