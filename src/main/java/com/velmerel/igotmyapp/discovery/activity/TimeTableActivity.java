/*
 * Shows line-up entries in a ViewPager with one page per date from LineUpDao, and lets the user
 * select entries to add to or remove from the personal timetable. On create it reads the menu item
 * id, titles the action bar, then builds the pager from data the DAO holds or fetches the line-up
 * from the web service first. Day fragments report checks through onLineUpChecked; the activity
 * flags the matching LineUp, and a contextual action mode titled with the selection count stays
 * open while anything is flagged. Choosing add or remove toasts the count, saves the entries and
 * ends the mode, which rebuilds the pager from the DAO.
 */
package com.velmerel.igotmyapp.discovery.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.foxykeep.datadroid.requestmanager.Request;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.activity.base.BaseActivity;
import com.velmerel.igotmyapp.discovery.aux.Tools;
import com.velmerel.igotmyapp.discovery.data.dao.AppDao;
import com.velmerel.igotmyapp.discovery.data.dao.LineUpDao;
import com.velmerel.igotmyapp.discovery.data.model.LineUp;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestFactory;
import com.velmerel.igotmyapp.discovery.fragment.TimeTableDayFragment;
import com.viewpagerindicator.TitlePageIndicator;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class TimeTableActivity extends BaseActivity implements TimeTableDayFragment.LineUpCheckCallback{
    /**
     * Key for the menu item id in both the intent extras and the saved instance state.
     */
    public static final String KEY_MENUITEMID = "key.menuitemid";
    /**
     * Menu item id of the shown line-up; 0 when neither saved state nor intent supplies it. It
     * drives the title and the line-up request.
     */
    int mMenuItemId;

    /**
     * Open contextual action mode, or null when nothing is flagged; setActionMode uses the null to
     * decide between starting a mode and retitling it.
     */
    protected ActionMode mActionMode;
    /**
     * Page dates, one page each, replaced from LineUpDao on every initPager and indexed by the
     * adapter by page position.
     */
    private List<Date> mDates;
    /**
     * All entries from LineUpDao; their selection flags are the one record of what the user has
     * checked across all pages.
     */
    private List<LineUp> mLineUpList;

    private ViewPager mViewPager =  null;
    private TitlePageIndicator mIndicator =  null;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_multiplelist);

        // Saved state is preferred over the intent so a recreated activity keeps its id.
        if(savedInstanceState != null && savedInstanceState.containsKey(KEY_MENUITEMID)) {
            mMenuItemId = savedInstanceState.getInt(KEY_MENUITEMID);
        } else if(getIntent().hasExtra(KEY_MENUITEMID)) {
            mMenuItemId = getIntent().getExtras().getInt(KEY_MENUITEMID);
        }

        mViewPager = (ViewPager)findViewById(R.id.pager);
        mIndicator = (TitlePageIndicator)findViewById(R.id.titles);

        getSupportActionBar().setTitle(AppDao.getMenuItemTitle(mMenuItemId));
        // Runs after the views are looked up, since initPager needs the pager and indicator.
        getListData();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		
		bundle.putInt(KEY_MENUITEMID, mMenuItemId);
	}
	
	/**************************************************************
	 * LIST 
	 *************************************************************/
    private void setLineUpChecked(LineUp item, boolean isChecked){
        // Finds the list's own instance equal to the reported item, so the flag is set on the
        // object the count and save loops read.
        mLineUpList.get(mLineUpList.indexOf(item)).setSelected(isChecked);
        setActionMode();
    }
    
    /**
     * Counts flags across all days; e.g. one checked on each of three days gives 3.
     */
    private int getCheckedCount(){
        int counter = 0;
        for(LineUp lineUp : mLineUpList){
            if(lineUp.isSelected()){counter++;}
        }
        return counter;
    }
    
    private void addToMyTimetable(){
        // The toast is built before the loop, since after the flags are cleared getCheckedCount
        // would give 0.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.added_to_timetable, getCheckedCount()), Toast.LENGTH_SHORT).show();
        
        // Saves flagged entries and clears every flag, leaving no selection behind.
        for(LineUp lineUp : mLineUpList){
            if(lineUp.isSelected()) {
                lineUp.saveSelection(this);
            }
            lineUp.setSelected(false);
        }
    }
    
    private void removeFromMyTimetable(){
        // Counted before the loop, which clears the flags being counted.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.removed_from_timetable, getCheckedCount()), Toast.LENGTH_SHORT).show();

        for(LineUp lineUp : mLineUpList){
            // Flag cleared before saveSelection, the reverse of the add loop, so the entry is
            // saved with isSelected false.
            if(lineUp.isSelected()){
                lineUp.setSelected(false);
                lineUp.saveSelection(this);
            }
        }
    }
    
    /**
     * Each check or uncheck retitles the mode with the new count; the first check starts it and
     * dropping to 0 finishes it.
     */
    private void setActionMode(){
        int checkedCount = getCheckedCount();
        if(checkedCount > 0) {
            if (mActionMode != null) {
                // Going from 2 to 3 selected retitles the running mode with 3.
                mActionMode.setTitle(getResources().getString(R.string.selected, checkedCount));
            } else {
                mActionMode = startActionMode(mActionModeCallback);
                // Titled right after starting, since the new mode has no count yet.
                mActionMode.setTitle(getResources().getString(R.string.selected, checkedCount));
            }
        } else {
            if(mActionMode != null){
                mActionMode.finish();
                mActionMode = null;
            }
        }
    }


    /**
     * An empty day list is taken as nothing loaded, and only then is the web service asked.
     */
    private void getListData() {
        //let's check on the dao if we have all the data already
        if(LineUpDao.getDays().size() == 0){
            getListDataFromWS();
        }else{
            //we have all the data
            initPager();
        }
    }
 
    //the hide items menu fails so at the start of the actity, the menu is still not ready
    private void hideActionItems(){
        // Until onCreateOptionsMenu stores the menu, this reposts itself every 100 ms and then
        // hides the first item.
        if(mMenu != null) {
            MenuItem item = mMenu.getItem(0);
            item.setVisible(false);
        }else{
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideActionItems();
                }
            }, 100);
        }
    }
    
    /**************************************************************
     * WEBSERVICE 
     *************************************************************/
    private void getListDataFromWS(){
        // Hidden while the request runs; onRequestFinished shows the item again.
        hideActionItems();
        
        setSupportProgressBarIndeterminateVisibility(true);

        Request request = MyRequestFactory.LineUpRequest(mMenuItemId);
        
        // Start the request
        mRequestManager.execute(request, this);
        // Tracked in the shared list so only this activity's own requests are handled in
        // onRequestFinished.
        getRequestList().add(request);
    }

    /**
     * Add and remove both finish the mode, and every end of the mode runs onDestroyActionMode,
     * which rebuilds the pager.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Called when the action mode is created; startActionMode() was called
        @ Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.rowselection, menu);
            return true;
        }
        
        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @ Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }
        
        // Called when the user selects a contextual menu item
        @ Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
            case R.id.menuitem_add:
                addToMyTimetable();
                mode.finish(); // Action picked, so close the CAB
                return true;
            case R.id.menuitem_remove:
                removeFromMyTimetable();
                mode.finish(); // Action picked, so close the CAB
                return true;
            default:
                return false;
            }
        }
        
        // Called when the user exits the action mode
        @ Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared so the next check starts a new mode; initPager then reloads entries and
            // pages from the DAO.
            mActionMode = null;
            initPager();
        }
    };


    private void getDays(){
        mDates =  LineUpDao.getDays();
    }

    
    /**************************************************************
     * WEBSERVICE CALLBACKS 
     *************************************************************/
    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // If this Activity requested the data
        if (getRequestList().contains(request)) {
            // Shows again the first menu item that hideActionItems hid.
            MenuItem item = mMenu.getItem(0);
            item.setVisible(true);
            
            setSupportProgressBarIndeterminateVisibility(false);
            // Removed so a repeated callback for the same request is ignored.
            getRequestList().remove(request);
            
            // Only the line-up request rebuilds the pager.
            switch(request.getRequestType()){
                case MyRequestFactory.REQUEST_TYPE_LINEUP:
                    initPager();
                    break;
                default:
                    break;
            }
        }
    }

    /**************************************************************
     *              MENUS 
     *************************************************************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Stored so hideActionItems and onRequestFinished can reach the first item.
    	mMenu = menu;
    	
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.activity_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_reload:
                // Reload always fetches from the web service, even with days already cached.
                getListDataFromWS();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**************************************************************
     * VIEW PAGER
     *************************************************************/
    private void initPager(){
        // Reloaded each rebuild, so entries and pages always match the DAO after a fetch or after
        // the mode ends.
        mLineUpList = LineUpDao.getAll();
        getDays();
        // Kept across the adapter swap and reapplied without animation, so a user on page 2 stays
        // there.
        int curPage = mViewPager.getCurrentItem();

        mViewPager.clearAnimation();
        mViewPager.removeAllViews();

        // A new adapter replaces the old one on each rebuild rather than being notified of
        // changes.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);

        mIndicator.setFooterColor(AppDao.getAppColor());
        mIndicator.setTextColor(AppDao.getAppColor());
        mIndicator.setSelectedColor(AppDao.getAppColor());

        mViewPager.setCurrentItem(curPage, false);
    }


    /**
     * One fragment per date in mDates, read when the pager asks, so initPager must have filled
     * mDates first.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int page) {
            TimeTableDayFragment newFragment = TimeTableDayFragment.newInstance(mDates.get(page));
            // Routes each page's checks back to this activity and on to setLineUpChecked.
            newFragment.setLineUpCheckCallback(TimeTableActivity.this);
            return newFragment;
        }

        @Override
        public int getCount() {
            return mDates.size();
        }

        @Override
        public CharSequence getPageTitle(int pageNumber) {
            CharSequence result = null;
            try {
                // The title is the formatted date; a ParseException leaves it null.
                result = Tools.formatDateToString(TimeTableActivity.this, mDates.get(pageNumber));
            } catch (ParseException e) {
                // Use default result.
            }
            return result;
        }
    }
    
    @Override
    public void onLineUpChecked(LineUp lineUp, boolean isChecked){
        setLineUpChecked(lineUp,isChecked);
    }
}
