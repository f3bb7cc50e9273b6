// Stand-in for SlidingMenu's SlidingFragmentActivity (stubs/): the window holds a SlidingMenu from
// setBehindContentView on; the activity's setContentView fills its content.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

    private SlidingMenu mSlidingMenu;
    private boolean mAttached;

    public SlidingMenu getSlidingMenu() {
        if (mSlidingMenu == null) {
            mSlidingMenu = new SlidingMenu(this);
        }
        return mSlidingMenu;
    }

    // Puts the SlidingMenu into the window once, so that findViewById (and the FragmentManager) see both layouts.
    private SlidingMenu attachedSlidingMenu() {
        if (!mAttached) {
            mAttached = true;
            super.setContentView(getSlidingMenu());
        }
        return mSlidingMenu;
    }

    public void setBehindContentView(int layoutResID) {
        attachedSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    @Override
    public void setContentView(int layoutResID) {
        View view = getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false);
        setContentView(view, view.getLayoutParams());
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Setting content alone also attaches the menu here, whereas the real activity throws
        // IllegalStateException after onCreate unless setBehindContentView was called too.
        attachedSlidingMenu().setContent(view, params);
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    public void showMenu() {
        getSlidingMenu().showMenu();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }
}
