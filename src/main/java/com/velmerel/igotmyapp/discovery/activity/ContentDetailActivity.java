/*
 * Shows one content item in ContentDetailFragment, which takes a local database row id and a
 * display type. Callers may pass the local id directly, or only the server item id plus menu item
 * id, as the push notification does. In the standard type, the server id is mapped to a row
 * through a TitleTextImageLink query; if the row is missing, the menu item's list is fetched and
 * the query is repeated in onRequestFinished. All four values are kept in the instance state.
 */
package com.velmerel.igotmyapp.discovery.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.activeandroid.query.Select;
import com.foxykeep.datadroid.requestmanager.Request;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.activity.base.BaseActivity;
import com.velmerel.igotmyapp.discovery.data.model.TitleTextImageLink;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestFactory;
import com.velmerel.igotmyapp.discovery.fragment.ContentDetailFragment;

public class ContentDetailActivity extends BaseActivity {

	Fragment mFragment;
	/**
	 * -1 in these three fields means the value was not supplied.
	 */
	private int mMenuItemId = -1;
	long mItemId = -1;
	long mId = -1;
	
	int mType;
	
	/**
	 * KEY_ITEMID carries the server item id and KEY_ID carries the local row id, whatever their
	 * string values suggest.
	 */
	public static final String KEY_ITEMID = "key.id";
	public static final String KEY_ID = "key.itemid";
	public static final String KEY_TYPE = "key.type";
	
	public static final int TYPE_STANDARD = 1;
	public static final int TYPE_SINGLEPAGE = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragmentframe);
		
		// For the ids, the intent extra takes precedence over saved state, which is the reverse of
		// the order used for KEY_TYPE below.
		if (getIntent().hasExtra(KEY_ITEMID)) {
			mItemId = getIntent().getExtras().getLong(KEY_ITEMID);
		} else if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ITEMID)) {
			mItemId = savedInstanceState.getLong(KEY_ITEMID);
		}
		
		if (getIntent().hasExtra(KEY_ID)) {
			mId = getIntent().getExtras().getLong(KEY_ID);
		} else if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ID)) {
			mId = savedInstanceState.getLong(KEY_ID);
		}
		
		if (getIntent().hasExtra(AlphabeticalListActivity.KEY_MENUITEMID)) {
			mMenuItemId = getIntent().getExtras().getInt(AlphabeticalListActivity.KEY_MENUITEMID);
		} else if (savedInstanceState != null && savedInstanceState.containsKey(AlphabeticalListActivity.KEY_MENUITEMID)) {
			mMenuItemId = savedInstanceState.getInt(AlphabeticalListActivity.KEY_MENUITEMID);
		}
		
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TYPE)) {
			mType = savedInstanceState.getInt(KEY_TYPE);
		} else if (getIntent().hasExtra(KEY_TYPE)) {
			mType = getIntent().getExtras().getInt(KEY_TYPE);
		} else {
			mType = TYPE_STANDARD;
		}
		
		// Example: a notification with item_id 42 and menuitem_id 7 leaves mId at -1, so the query
		// runs for itemId = 42 AND menuItemId =7. A stored row gives mId and shows the fragment;
		// otherwise the list for menu item 7 is fetched.
		if (mType == TYPE_STANDARD) {
			// Resolve the local row id from the server item id, fetching the list if it is not stored yet
			if (mId == -1 && mItemId != -1) {
				TitleTextImageLink item = new Select().from(TitleTextImageLink.class).where("itemId = "+ mItemId + " AND menuItemId =" + mMenuItemId).executeSingle();
				if (item != null) {
					mId = item.getId();
					setFragment();
				} else {
			        getListDataFromWS();
				}
			} else {
				// Reached when mId is known, or when no item id was given; in the second case the
				// fragment gets mId -1.
				setFragment();
			}
		} else {
			// Non-standard types skip the lookup and pass mId as received.
			setFragment();
		}
	}
	
	private void getListDataFromWS() {
        setSupportProgressBarIndeterminateVisibility(true);

        Log.d("getListDataFromWS", ""+mMenuItemId);
        // Fetches by menu item id only; the item is picked out afterwards in onRequestFinished.
        Request request = MyRequestFactory.DateSeparatedListElementRequest(mMenuItemId);
        mRequestManager.execute(request, this);
        getRequestList().add(request);
    }
	
	private void setFragment() {
		FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();
		mFragment = ContentDetailFragment.newInstance(mId, mType);
		fragmentTransaction.replace(R.id.frame, mFragment);
		try
		{
			fragmentTransaction.commitAllowingStateLoss();
		}catch (Exception e)
		{
		}
	}
	
	@Override
	public void onRequestFinished(final Request request, Bundle resultData) {
		if (getRequestList().contains(request)) {
            setSupportProgressBarIndeterminateVisibility(false);

            getRequestList().remove(request);

            TitleTextImageLink item;
            switch (request.getRequestType()) {
                case MyRequestFactory.REQUEST_TYPE_DATESEPARATEDLISTELEMENT:
                    // Repeats the onCreate query now that the list is stored. If the item is still
                    // absent, no fragment is shown.
                    item = new Select().from(TitleTextImageLink.class).where("itemId = "+ mItemId + " AND menuItemId =" + mMenuItemId).executeSingle();
					if (item != null) {
						mId = item.getId();
						setFragment();
					}
					break;
            }
        }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving mId lets a recreated activity skip the lookup and the fetch.
		outState.putLong(KEY_ITEMID, mItemId);
		outState.putLong(KEY_ID, mId);
		outState.putInt(AlphabeticalListActivity.KEY_MENUITEMID, mMenuItemId);
		outState.putInt(KEY_TYPE, mType);
	}
}
