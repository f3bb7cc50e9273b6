/*
 * Shows the web-link list for one menu item. It reads that list from local storage when rows exist
 * and otherwise fetches it through the request manager. onCreate takes the menu item id and
 * placeholder image from saved state or intent extras, then getListData either shows the fragment
 * at once or starts a request. When that request completes, onRequestFinished shows the fragment.
 * The reload action (menu index 0) is hidden while a request runs and shown again when a tracked
 * request finishes.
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
import com.velmerel.igotmyapp.discovery.data.dao.WeblinkDao;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestFactory;
import com.velmerel.igotmyapp.discovery.fragment.WeblinkListFragment;

public class WeblinkListActivity extends BaseActivity {
	/**
	 * Both keys serve as intent extras and saved-state keys. onSaveInstanceState writes them, so
	 * the saved-state branch in onCreate wins after recreation. If neither source holds a key, the
	 * field keeps its default of 0.
	 */
	public static final String KEY_MENUITEMID		= "key.menuitemid";
	public static final String KEY_PLACEHOLDERIMAGERES		= "key.placeolderimageres";
	private int mMenuItemId;
	private int mPlaceholderImageRes;
	private Fragment mFragment;

	//LIFECYCLE ---------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragmentframe);
		
		//GET DATA
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_MENUITEMID)) {
			mMenuItemId = savedInstanceState.getInt(KEY_MENUITEMID);
		} else {
			if (getIntent().hasExtra(KEY_MENUITEMID))
				mMenuItemId = getIntent().getExtras().getInt(KEY_MENUITEMID);
		}
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PLACEHOLDERIMAGERES)) {
			mPlaceholderImageRes = savedInstanceState.getInt(KEY_PLACEHOLDERIMAGERES);
		} else {
			if (getIntent().hasExtra(KEY_PLACEHOLDERIMAGERES))
				mPlaceholderImageRes = getIntent().getExtras().getInt(KEY_PLACEHOLDERIMAGERES);
		}
		
		//PREPARE
		getSupportActionBar().setTitle(AppDao.getMenuItemTitle(mMenuItemId));
			
		// onCreateOptionsMenu runs after onCreate, so a fetch started here reaches hideActionItems
		// before mMenu is set.
		getListData();
		
		
	}
	
	
	
	private void getListData() {
		
		//CHECK IF IS IN DB
		if (WeblinkDao.getAll(mMenuItemId).size() == 0) {
			// An empty result for this menu item means nothing is stored, so the web service is
			// asked. Otherwise the stored rows are shown with no request at all.
			getListDataFromWS();
		} else {
			setFragment();
		}
		
	}
	
	private void hideActionItems() {
		if (mMenu != null) {
			mMenu.getItem(0).setVisible(false); //reload
		} else { //menu not created yet, retry shortly
			// Until mMenu is set, the hide is re-posted on this thread's looper every 100 ms and
			// repeats until the menu exists.
			Handler handler = new Handler(); 
		    handler.postDelayed(new Runnable() { 
		         public void run() { 
		        	 hideActionItems();
		         } 
		    }, 100); 
		}
	}
	
	private void getListDataFromWS() {
		
        hideActionItems();
		
		setSupportProgressBarIndeterminateVisibility(true);
		Request request = MyRequestFactory.WeblinkRequest(mMenuItemId);
		mRequestManager.execute(request, this);
		// onRequestFinished ignores requests missing from the shared list, so this add is what
		// lets the result reach setFragment.
		getRequestList().add(request);
		
		
	}
	
	private void setFragment() {
			
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// A new fragment built from the current id and placeholder replaces whatever R.id.frame
		// holds, so a reload swaps in a fresh list.
		mFragment = WeblinkListFragment.newInstance(mMenuItemId, mPlaceholderImageRes);
		fragmentTransaction.replace(R.id.frame, mFragment);
		try {
			// The replace is allowed even after state has been saved, for example when a request
			// finishes in the background. Any exception is dropped and the old content stays.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception ex) { } //ignore failed commit

		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	
		outState.putInt(KEY_MENUITEMID, mMenuItemId);
		outState.putInt(KEY_PLACEHOLDERIMAGERES, mPlaceholderImageRes);

	}
 
	
	//REQUESTS/RESULTS --------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// BaseActivity's version is not called, so an app-data result handled here does not
		// rebuild the side menu.
		if (getRequestList().contains(request)) {
			
			// Only item 0 is restored, matching what hideActionItems hid.
			mMenu.getItem(0).setVisible(true); //reload
			setSupportProgressBarIndeterminateVisibility(false);
			getRequestList().remove(request);
			
			switch (request.getRequestType()) {
				case MyRequestFactory.REQUEST_TYPE_WEBLINK:
					setFragment();
					break;
			}
			
		}
	}

	
	//MENU --------------------------------------------------------------------------------------------------------------------------------

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;
		getSupportMenuInflater().inflate(R.menu.activity_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		  boolean result;
		  switch (item.getItemId()) {
		  
			// Reload always goes to the web service, even when rows are stored. Its result
			// replaces the current fragment.
			case R.id.menu_reload:
			     getListDataFromWS();
			     result=true;
			     break;      
		    default:
		      result=super.onOptionsItemSelected(item);
		  }
		  return result;
	}
	
	
}
