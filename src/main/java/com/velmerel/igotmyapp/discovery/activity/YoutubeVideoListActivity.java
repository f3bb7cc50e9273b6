/*
 * Shows the video list for a menu item with the same flow as the web-link screen. Stored videos
 * are shown at once; otherwise a request is sent, and its completion puts the fragment in place.
 * Only the menu item id is carried through intent extras and saved state. The reload action at
 * menu index 0 is hidden during a fetch and restored when a tracked request finishes.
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
import com.velmerel.igotmyapp.discovery.data.dao.YoutubeVideoDao;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestFactory;
import com.velmerel.igotmyapp.discovery.fragment.YoutubeVideoListFragment;

public class YoutubeVideoListActivity extends BaseActivity {
	/**
	 * Read from saved state first, then from the intent. It stays 0 when neither source has it.
	 */
	public static final String KEY_MENUITEMID		= "key.menuitemid";
	int mMenuItemId;
	Fragment mFragment;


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
		
		//PREPARE
		getSupportActionBar().setTitle(AppDao.getMenuItemTitle(mMenuItemId));
			
		// The options menu does not exist yet here, which is why hideActionItems retries instead
		// of hiding at once.
		getListData();
		
		
	}
	
	
	
	private void getListData() {
		
		//CHECK IF IS IN DB
		if (YoutubeVideoDao.getAll().size() == 0) {
			getListDataFromWS();
		} else {
			setFragment();
		}
		
	}
	
	private void hideActionItems() {
		if (mMenu != null) {
			mMenu.getItem(0).setVisible(false); //reload
		} else { //menu not created yet, retry shortly
			// Until onCreateOptionsMenu sets mMenu, the hide is re-posted every 100 ms.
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
		// The menu item id is used only to build this request and the title.
		Request request = MyRequestFactory.YoutubeVideoRequest(mMenuItemId);
		mRequestManager.execute(request, this);
		// Adding the request to the shared list lets onRequestFinished accept its result.
		getRequestList().add(request);
		
	}
	
	private void setFragment() {
			
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The fragment gets no arguments, so unlike the web-link screen it is not given the menu
		// item id.
		mFragment = YoutubeVideoListFragment.newInstance();
		fragmentTransaction.replace(R.id.frame, mFragment);
		try {
			// Commits even after state is saved. A failure is dropped and the previous content
			// stays.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception ex) { } //ignore failed commit

		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	
		outState.putInt(KEY_MENUITEMID, mMenuItemId);

	}
 
	
	//REQUESTS/RESULTS --------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// The base handler is not called, so side-menu rebuilding on app-data results does not
		// happen in this activity.
		if (getRequestList().contains(request)) {
			
			// Restores only item 0, the item hidden before the fetch.
			mMenu.getItem(0).setVisible(true); //reload
			setSupportProgressBarIndeterminateVisibility(false);
			getRequestList().remove(request);
			
			switch (request.getRequestType()) {
				case MyRequestFactory.REQUEST_TYPE_YOUTUBEVIDEO:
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
		  
			case R.id.menu_reload:
			     // Fetches again even when videos are stored, then replaces the fragment on
			     // completion.
			     getListDataFromWS();
			     result=true;
			     break;      
		    default:
		      result=super.onOptionsItemSelected(item);
		  }
		  return result;
	}
	
	
}
