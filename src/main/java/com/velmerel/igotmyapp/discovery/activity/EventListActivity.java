/*
 * Lists the events for one menu entry and fetches them from the web service first when the local
 * store has none. onCreate reads the menu item id, the thumbnail flag and the list order, taking
 * saved state before the Intent, sets the action bar title through AppDao, then either shows an
 * EventListFragment at once or starts a request. Starting a request hides the first menu item and
 * shows the progress spinner. onRequestFinished undoes both and builds the fragment once an event
 * request tracked by this activity completes. The reload menu item runs the same request path on
 * demand.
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
import com.velmerel.igotmyapp.discovery.data.dao.EventDao;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestFactory;
import com.velmerel.igotmyapp.discovery.fragment.EventListFragment;

public class EventListActivity extends BaseActivity {

    /**
     * These keys serve both as Intent extras and as saved-state keys; menu item id and order are
     * ints, and the thumbnail flag is a boolean.
     */
    public static final String KEY_MENUITEMID = "key.menuitemid";
    public static final String KEY_LISTORDER = "key.listorder";
    public static final String KEY_SHOWTHUMB = "key.showthumb";

    private int mMenuItemId;
    private int mOrder;
    private boolean mShowThumb;

    Fragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragmentframe);

        // Get data
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_MENUITEMID)) {
            mMenuItemId = savedInstanceState.getInt(KEY_MENUITEMID);
        } else if (getIntent().hasExtra(KEY_MENUITEMID)) {
            mMenuItemId = getIntent().getExtras().getInt(KEY_MENUITEMID);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SHOWTHUMB)) {
            mShowThumb = savedInstanceState.getBoolean(KEY_SHOWTHUMB);
        } else if (getIntent().hasExtra(KEY_SHOWTHUMB)) {
            mShowThumb = getIntent().getExtras().getBoolean(KEY_SHOWTHUMB);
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
        // Stored events are looked up by the menu item id, and only an empty result starts a
        // network request, so stored data is shown without a refresh.
        if (EventDao.getElementsByTitle(mMenuItemId).size() == 0) {
            getListDataFromWS();
        } else {
            setFragment();
        }
    }

    private void hideActionItems() {
        // onCreate can get here before onCreateOptionsMenu has stored the menu; in that case a
        // retry is posted every 100 ms until the menu exists, and then item 0 is hidden.
        if (mMenu != null) {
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
        // The request is built for this menu item, and passing this as listener sends its
        // completion to onRequestFinished.
        Request request = MyRequestFactory.EventRequest(mMenuItemId);
        mRequestManager.execute(request, this);
        // Recording the request marks it as started here, and onRequestFinished checks this mark
        // before acting.
        getRequestList().add(request);
    }

    private void setFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The thumbnail flag and the order pass to the fragment unchanged.
        mFragment = EventListFragment.newInstance(mMenuItemId, mShowThumb, mOrder);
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
        outState.putBoolean(KEY_SHOWTHUMB, mShowThumb);
        outState.putInt(KEY_LISTORDER, mOrder);
    }

    /* BaseActivity */

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // A completion for a request not in the list is ignored, so only requests started here
        // bring back item 0 and stop the spinner.
        if (getRequestList().contains(request)) {
            mMenu.getItem(0).setVisible(true);
            setSupportProgressBarIndeterminateVisibility(false);
            getRequestList().remove(request);

            switch (request.getRequestType()) {
                // Only an event request builds the list; any other tracked type just clears the
                // progress state.
                case MyRequestFactory.REQUEST_TYPE_EVENT:
                    setFragment();
                    break;
            }
        }
    }

    /* Menu */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        // The menu is stored before it is inflated, which is what hideActionItems' delayed retry
        // waits for.
        getSupportMenuInflater().inflate(R.menu.activity_list, mMenu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.menu_reload:
                // Reload always goes to the web service, even when events are already stored.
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
