package com.velmerel.igotmyapp.discovery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.activity.SplashActivity;
import com.velmerel.igotmyapp.discovery.adapter.MenuItemAdapter;
import com.velmerel.igotmyapp.discovery.aux.ActivityHelper;
import com.velmerel.igotmyapp.discovery.data.dao.AppDao;
import com.velmerel.igotmyapp.discovery.data.model.MenuItem;

import java.util.List;

/**
 * Side menu list with a logo header. Tapping the header restarts the app from the splash screen.
 */
public class SidemenuFragment extends SherlockListFragment {

    LayoutInflater mInflater;
    View mView;

    List<MenuItem> mList;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mInflater = inflater;
        mView = inflater.inflate(R.layout.fragment_sidemenu, null);

        // A new view is still empty: the next resume reads and binds it again.
        mList = null;
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Retain the fragment instance across configuration changes
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        initSidemenu();
    }

    private void initSidemenu() {

        // The header and adapter are added only on the first resume of each view, so the header
        // view is never added twice.
        if (mList == null) {

            mList = AppDao.getMenuItems();
            MenuItemAdapter adapter = new MenuItemAdapter(getActivity(), mList);

            //Use the full-width list header if a sidemenu logo drawable exists
            int sidemenuLogo = getResources().getIdentifier("logo_sidemenu", "drawable", getActivity().getPackageName());

            View headerView;

            // getIdentifier returns 0 when the app package has no drawable with that name, and
            // then the default header is used.
            if (sidemenuLogo != 0) {
                headerView = mInflater.inflate(R.layout.listheader_menu_fullwidth, null, false);

                ImageView icon = (ImageView) headerView.findViewById(R.id.logo);
                icon.setImageResource(sidemenuLogo);

                getListView().setHeaderDividersEnabled(false);

            } else {
                headerView = mInflater.inflate(R.layout.listheader_menu, null, false);
                ((ImageView) headerView.findViewById(R.id.logo)).setImageResource(R.drawable.logo);
            }

            // The header is added before setAdapter, because older Android versions throw if a
            // header is added after the adapter is set.
            getListView().addHeaderView(headerView);

            getListView().setAdapter(adapter);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        //Always subtract the list header from any position
        position = position - getListView().getHeaderViewsCount();

        //A negative position means the header was clicked
        //Therefore restart from the splash activity
        if (position < 0) {

            // The current activity is finished first so that it does not stay on the back stack
            // below the splash screen.
            getActivity().finish();

            Intent intent = new Intent(getActivity(), SplashActivity.class);
            startActivity(intent);

        } else {
            MenuItem selected = mList.get(position);

            ActivityHelper.startMenuItemActivity(getActivity(), selected, true);

        }
    }
}
