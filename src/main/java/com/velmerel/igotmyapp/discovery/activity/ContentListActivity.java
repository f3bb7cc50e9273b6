/*
 * Shows the content list for one menu item, in the order given by the caller, inside a fragment
 * frame. The list is shown straight from stored TitleTextImageLink elements when any exist for
 * that menu item. Otherwise a date-separated list request is sent, and the fragment is set when it
 * finishes. While loading, the progress indicator is on and the first menu item is hidden; the
 * reload item forces a new request.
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
import com.velmerel.igotmyapp.discovery.data.dao.TitleTextImageLinkDao;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestFactory;
import com.velmerel.igotmyapp.discovery.fragment.ContentListFragment;

public class ContentListActivity extends BaseActivity {

	Fragment mFragment;
	private int mMenuItemId;
	/**
	 * Order value passed through to ContentListFragment. It stays 0 when neither saved state nor
	 * the intent supplies it.
	 */
	private int mOrder;
	/**
	 * Same string as AlphabeticalListActivity.KEY_MENUITEMID, so an extra set with either constant
	 * is read here.
	 */
	public static final String KEY_MENUITEMID = "key.menuitemid";
	public static final String KEY_LISTORDER = "key.listorder";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragmentframe);
		
		// Saved state takes precedence over the intent for both values, so a recreated activity
		// keeps its menu item and order.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_MENUITEMID)) {
			mMenuItemId = savedInstanceState.getInt(KEY_MENUITEMID);
		} else if (getIntent().hasExtra(KEY_MENUITEMID)) {
			mMenuItemId = getIntent().getExtras().getInt(KEY_MENUITEMID);
		}
		
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LISTORDER)) {
			mOrder = savedInstanceState.getInt(KEY_LISTORDER);
		} else if (getIntent().hasExtra(KEY_LISTORDER)) {
			mOrder = getIntent().getExtras().getInt(KEY_LISTORDER);
		}

		getSupportActionBar().setTitle(AppDao.getMenuItemTitle(mMenuItemId));
	
		getListData();
	}
	
	private void getListData() {
		// Only elements of this menu item count. For example, menu item 7 with no stored elements
		// triggers the request even if other menu items have data.
		if (TitleTextImageLinkDao.getElements(mMenuItemId).size() == 0 ) {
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
	 * Hides the reload item so no second request starts. The request is added to the list so
	 * onRequestFinished accepts its callback.
	 */
	private void getListDataFromWS() {
        hideActionItems();

        setSupportProgressBarIndeterminateVisibility(true);

        Request request = MyRequestFactory.DateSeparatedListElementRequest(mMenuItemId);
        mRequestManager.execute(request, this);
        getRequestList().add(request);
    }
	
	private void setFragment() {
		FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();
		mFragment = ContentListFragment.newInstance(mMenuItemId, mOrder);
		fragmentTransaction.replace(R.id.frame, mFragment);
		// The request may finish after state was saved, so state loss is allowed, and any commit
		// exception is swallowed.
		try {
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_MENUITEMID, mMenuItemId);
		outState.putInt(KEY_LISTORDER, mOrder);
		//We dont save Fragment here, it probably saves itself.
	}
	
	@Override
	public void onRequestFinished(final Request request, Bundle resultData) {
		// Only requests this activity added are handled. mMenu is used here without a null check.
		if (getRequestList().contains(request)) {
            mMenu.getItem(0).setVisible(true);
            setSupportProgressBarIndeterminateVisibility(false);

            getRequestList().remove(request);

            switch (request.getRequestType()) {
                // The fragment reads the newly stored elements itself. It is set even if the
                // response stored none.
                case MyRequestFactory.REQUEST_TYPE_DATESEPARATEDLISTELEMENT:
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
			// Reload always refetches from the web service, even when elements are stored.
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
