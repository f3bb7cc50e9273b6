/*
 * Shows the galleries for one menu entry, and goes straight to a gallery's images when exactly one
 * gallery is stored. onCreate reads the menu item id from saved state, or else from the Intent,
 * sets the title through AppDao, then shows the stored galleries or fetches them from the web
 * service when there are none. While a request runs, the first menu item is hidden and the spinner
 * shown; onRequestFinished restores both and rebuilds the fragment for a tracked gallery request.
 * setFragment reads the stored galleries again, so after a fetch it decides from the new data.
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
import com.velmerel.igotmyapp.discovery.data.dao.GalleryDao;
import com.velmerel.igotmyapp.discovery.data.model.Gallery;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestFactory;
import com.velmerel.igotmyapp.discovery.fragment.GalleryListFragment;
import com.velmerel.igotmyapp.discovery.fragment.ImageListFragment;

import java.util.List;

public class GalleryListActivity extends BaseActivity {

    public static final String KEY_MENUITEMID = "key.menuitemid";

    private int mMenuItemId;

    Fragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragmentframe);

        // Get menu item data
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_MENUITEMID)) {
            mMenuItemId = savedInstanceState.getInt(KEY_MENUITEMID);
        } else if (getIntent().hasExtra(KEY_MENUITEMID)) {
            mMenuItemId = getIntent().getExtras().getInt(KEY_MENUITEMID);
        }

        getSupportActionBar().setTitle(AppDao.getMenuItemTitle(mMenuItemId));
        getListData();
    }

    private void getListData() {
        // The lookup takes no menu item id, so any stored gallery is enough to skip the request.
        List<Gallery> list = GalleryDao.getGalleries();

        if (list.size() == 0) {
            getListDataFromWS();
        } else {
            setFragment();
        }
    }

    private void hideActionItems() {
        if (mMenu != null) {
            // The menu may not be created yet when onCreate runs; the check repeats every 100 ms
            // until it exists.
            mMenu.getItem(0).setVisible(false);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideActionItems();
                }
            }, 100);
        }
    }

    private void getListDataFromWS() {
        hideActionItems();
        setSupportProgressBarIndeterminateVisibility(true);
        // The menu item id goes into the request, and this activity is the listener that gets
        // onRequestFinished.
        Request request = MyRequestFactory.GalleryRequest(mMenuItemId);
        mRequestManager.execute(request, this);
        getRequestList().add(request);
    }

    private void setFragment() {
        // Read again here rather than passed in, so a call after a finished request sees what the
        // fetch stored.
        List<Gallery> list = GalleryDao.getGalleries();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // One gallery shows its images directly under its own title; zero or several, e.g. 3, show
        // the gallery list under the menu item title.
        if (list.size() == 1) {
            mFragment = ImageListFragment.newInstance(list.get(0).getItemId());
            getSupportActionBar().setTitle(list.get(0).getTitle());
        } else {
            mFragment = GalleryListFragment.newInstance();
            getSupportActionBar().setTitle(AppDao.getMenuItemTitle(mMenuItemId));
        }

        transaction.replace(R.id.frame, mFragment);

        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_MENUITEMID, mMenuItemId);
    }

    /* BaseActivity */

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Only requests this activity added are acted on; others pass without touching the menu or
        // spinner.
        if (getRequestList().contains(request)) {
            mMenu.getItem(0).setVisible(true);
            setSupportProgressBarIndeterminateVisibility(false);
            getRequestList().remove(request);

            switch (request.getRequestType()) {
                // Only a gallery request rebuilds the fragment.
                case MyRequestFactory.REQUEST_TYPE_GALLERY:
                    setFragment();
                    break;
            }
        }
    }

    /* Menu */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        // The menu is stored so hideActionItems and onRequestFinished can reach item 0.
        getSupportMenuInflater().inflate(R.menu.activity_list, mMenu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.menu_reload:
                // Reload always fetches from the web service, whatever is already stored.
                getListDataFromWS();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
