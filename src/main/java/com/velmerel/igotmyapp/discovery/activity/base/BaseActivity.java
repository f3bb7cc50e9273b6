/*
 * Sets up every content screen before its subclass runs. It requests the progress feature and
 * applies the app theme before super.onCreate, paints the action bar, configures the sliding side
 * menu and loads the side-menu fragment. Requests are tracked in a list held by the application
 * object. Each result handler acts only on requests in that list: it hides progress, shows the
 * action items and removes the request, then dispatches by type or shows an error dialog. The side
 * menu's open state is saved and restored, and the back key's effect depends on that state,
 * mStartedInMenu and whether this is MainActivity.
 */
package com.velmerel.igotmyapp.discovery.activity.base;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.callback.BitmapAjaxCallback;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.velmerel.igotmyapp.discovery.MyApplication;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.aux.Tools;
import com.velmerel.igotmyapp.discovery.data.dao.AppDao;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestFactory;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestManager;
import com.velmerel.igotmyapp.discovery.dialog.ConnectionErrorDialogFragment;
import com.velmerel.igotmyapp.discovery.dialog.DataErrorDialogFragment;
import com.velmerel.igotmyapp.discovery.fragment.SidemenuFragment;

import java.util.ArrayList;

/**
 * Base class for all Menu activities.
 * Manages the queues for the progress bar, and the loading of the sidemenu. 
 * There is also a slidingStartActivity function, for starting other activities from here with a slide animation.
 */
public class BaseActivity extends SlidingFragmentActivity  implements RequestManager.RequestListener,
		ConnectionErrorDialogFragment.ConnectionErrorDialogListener, DataErrorDialogFragment.DataErrorDialogListener {
	/**
	 * Set only from saved state in onCreate and read in onResume to reopen the side menu.
	 */
	protected boolean mShowBehind = false;	//for orientation change
	public static final String KEY_SHOWBEHIND 			= "BaseSidemenuActivity:showBehind"; //for orientation change
	/**
	 * Defaults to true when the intent has no extra. It decides in onKeyUp whether back toggles
	 * the menu or finishes the screen.
	 */
	protected boolean mStartedInMenu = true; //indicates that the activity was started in the menu
	public static final String KEY_STARTEDINMENU		= "BaseSidemenuActivity:startedInMenu";
	
	
	private Fragment mSidemenuFragment;
	protected MyRequestManager mRequestManager;
	/**
	 * Null until a subclass stores it in onCreateOptionsMenu. showActionItems checks for null
	 * first.
	 */
	public Menu mMenu; //add for showing and hiding the action items
	
	
	//LIFECYCLE ---------------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//PROGRESSBAR ON ACTION BAR
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS); 
		
		//THEME
		setTheme(AppDao.getApp().getThemeResId()); 
		
		//SUPER
		super.onCreate(savedInstanceState);

		//ACTIONBAR BACKGROUND
        Drawable colorDrawable = new ColorDrawable(AppDao.getAppColor());
        Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
        // Layers draw in array order, so the bottom drawable is painted over the plain app color.
        LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
        getSupportActionBar().setBackgroundDrawable(ld);

		//MANAGER
		mRequestManager = MyRequestManager.from(this);		
		
		//SIDEMENU
	    setBehindContentView(R.layout.app_sidemenuframe); 
	    getSupportActionBar().setIcon(R.drawable.ic_action_list); //FIX for hamburger menu icon
	    
	    // customize the SlidingMenu
	    getSlidingMenu().setShadowDrawable(R.drawable.sidemenu_shadow);
        // The shadow (22) and behind offset (50) are given in dp and converted with
        // Tools.dipToPixels, so they follow screen density.
        getSlidingMenu().setShadowWidth(Tools.dipToPixels(this, 22));
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		// Margin touch mode lets a swipe open the menu only from the screen edge, not from
		// anywhere over the content.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		getSlidingMenu().setSelectorEnabled(true);
		getSlidingMenu().setBehindOffset(Tools.dipToPixels(this, 50));
		getSlidingMenu().setFadeDegree(0.35f);
		getSlidingMenu().setBehindScrollScale(0.05f);
		getSlidingMenu().setBackgroundResource(R.drawable.hatch_pattern_bg);
		Tools.fixBackgroundRepeat(getSlidingMenu());
		
		//ACTIONBAR
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// The home icon acts as the menu toggle, handled by android.R.id.home in
		// onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
		//CUSTOM INIT
        initSidemenu();
	

		//GET DATA
		if (savedInstanceState != null && savedInstanceState.containsKey(BaseActivity.KEY_SHOWBEHIND)) {
			// Without saved state, the flag stays false and the menu starts closed.
			mShowBehind = savedInstanceState.getBoolean(KEY_SHOWBEHIND);
		}
		
		if (getIntent().hasExtra(KEY_STARTEDINMENU))
			mStartedInMenu = getIntent().getExtras().getBoolean(KEY_STARTEDINMENU);
		
		// Both the support and platform progress indicators start hidden. They are shown only
		// while a request is pending.
		setSupportProgressBarIndeterminateVisibility(false);
		setProgressBarIndeterminateVisibility(false);

	}
	
	

	@Override
	public void onResume() {
		super.onResume();

		//set background
		if(AppDao.getAppBackgroundColor() != 0) {
			// A nonzero app background color removes the window background and colors the
			// R.id.frame view instead. This needs the subclass layout to contain that id; a value
			// of 0 keeps the theme background.
			getWindow().setBackgroundDrawable(null);
			View view = findViewById(R.id.frame);
			view.setBackgroundColor(AppDao.getAppBackgroundColor());

		}
		
		if(mShowBehind) {
			// Runs on every resume, so a menu that was open before recreation opens again.
			this.showMenu();  //restore the open sidemenu
		}
	}
	

	
	private void initSidemenu() {
		
		
		// Each call replaces the side-menu container with a new SidemenuFragment, so calling it
		// again after an app-data request rebuilds the menu.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		mSidemenuFragment = new SidemenuFragment();
		fragmentTransaction.replace(R.id.sidemenuFragmentframe, mSidemenuFragment);
		try {
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception ex) { } //ignore failed commit
		
		
	}
	
	//REQUESTS/RESULTS --------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Only requests registered in the shared list are handled. Anything else is ignored
		// without touching progress or the action items.
		if (getRequestList().contains(request)) {
			
            setSupportProgressBarIndeterminateVisibility(false);
            showActionItems(true);
			getRequestList().remove(request);
			
			switch (request.getRequestType()) {
				// Only the app-data type triggers a side-menu rebuild. Other types just get the
				// cleanup above.
				case MyRequestFactory.REQUEST_TYPE_APPDATA: //menu initialization request
					initSidemenu();
					break;
			}
			
		}
	}
	
	@Override
	public void onRequestCustomError(Request request, Bundle resultData){}

	
	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
        // The request is cleared from the list before the dialog, so a retry from the dialog can
        // register it again in connectionErrorDialogRetry.
        if (getRequestList().contains(request)) {

            setSupportProgressBarIndeterminateVisibility(false);
            showActionItems(true);
    		getRequestList().remove(request);

    		// An exception while showing the dialog is dropped. The cleanup above has already run
    		// either way.
    		try { ConnectionErrorDialogFragment.show(this, request, this); } catch (Exception e) { }

        }
	}

	@Override
	public void onRequestDataError(Request request) {
        if (getRequestList().contains(request)) {

            setSupportProgressBarIndeterminateVisibility(false);
            showActionItems(true);
    		getRequestList().remove(request);

    		try { DataErrorDialogFragment.show(this, request, this); } catch (Exception e) { }

        }
	}
	
	@Override
	public void connectionErrorDialogRetry(Request request) {
		// Undoes the error cleanup: progress back on, request re-registered, and every action item
		// hidden until the result arrives.
		setSupportProgressBarIndeterminateVisibility(true);
		mRequestManager.execute(request, this);
		getRequestList().add(request);
		showActionItems(false);
	}

	@Override
	public void connectionErrorDialogCancel(Request request) {
	}

    @Override
    public void dataErrorDialogOk(Request request) {
    }

    
    //HELPERS -----------------------------------------------------------------------------------------------------------------------------
    
    
    public ArrayList<Request> getRequestList() {
    	// The list belongs to the application object, so all activities share it and it outlives
    	// any single activity. The cast needs the app's Application class to be MyApplication.
    	return ((MyApplication)getApplication()).getRequestList();
    }
    
    @Override
	public void onLowMemory() {
		// Frees the image cache kept by the image-loading callbacks when the system reports low
		// memory.
		BitmapAjaxCallback.clearCache();
	}
    
	  @Override
	  //when the user presses back
	  public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // check if keyboard's "back" button was pressed
	    if(keyCode == KeyEvent.KEYCODE_BACK ) {
	    	
	    	//MAIN ACTIVITY
			boolean isMainActivity = false;
			// MainActivity is recognised only by its simple class name.
			if (this.getClass().getSimpleName().equals("MainActivity")) {
				isMainActivity = true; 
			}

			// Cases: menu open on MainActivity finishes and returns false. Menu open with
			// mStartedInMenu finishes with a fade. Menu closed with mStartedInMenu opens it. Menu
			// closed otherwise finishes. Menu open otherwise closes it.
			if(getSlidingMenu().isMenuShowing() && isMainActivity) { //close the app or exit to launcher
				finish();
				return false;
			//SHOW MENU
			}
			else if(getSlidingMenu().isMenuShowing() && mStartedInMenu ) {
        		finish();
    			this.overridePendingTransition(R.anim.hold, R.anim.fade_in);
        	}
			else if(mStartedInMenu) {
				this.toggle();
	
			//SHOW MAIN
			} else if( !getSlidingMenu().isMenuShowing()) {
  	
				finish();

			//HIDE MENU
			} else {

					this.toggle();
			}	
	 
		    // Back is consumed in every branch except the MainActivity exit. Other keys return
		    // false without reaching the superclass.
		    return true;
	    }
	    return false;
	  }
	
	
	//MENU --------------------------------------------------------------------------------------------------------------------------------
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
    	case android.R.id.home:
    		// Subclasses forward unknown items here, so the home icon toggles the side menu on
    		// every screen.
    		this.toggle();
    		return true;
    

	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	
		// Saves the menu's current open state rather than the mShowBehind field, so a menu opened
		// after launch is restored too.
		outState.putBoolean(KEY_SHOWBEHIND, getSlidingMenu().isMenuShowing());
		
	}
	
	public void showActionItems(boolean show) {
		if (mMenu != null) {
			// Sets every item in the menu the same way. It does nothing before the menu exists.
			for (int i = 0; i < mMenu.size(); i++) {
		   		MenuItem item = mMenu.getItem(i);
		   		item.setVisible(show);
		   	}
		}
	}
   
	//OPEN ACTIVITY IN BACKGROUND WITH SLIDING EFFECT
	public void slidingStartActivity(Intent in) {
		startActivity(in);
		// The new activity slides in from the right while this one holds in place.
		overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
	}
	  
}
