/*
 * Shows a splash screen while app data is fetched from the web service, then opens the activity of
 * the first menu item, or shows a toast when there are no menu items. The layout uses a
 * full-screen image when a drawable named splash_full exists. Requests are kept in a list held by
 * MyApplication, and every callback acts only on requests found in that list. Connection and data
 * errors open dialogs whose buttons retry the request or close the splash, and proceedToApp keeps
 * the splash up at least 2500 ms after the request started by reposting itself.
 */
package com.velmerel.igotmyapp.discovery.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.google.android.gcm.GCMRegistrar;
import com.velmerel.igotmyapp.discovery.GCMIntentService;
import com.velmerel.igotmyapp.discovery.MyApplication;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.aux.ActivityHelper;
import com.velmerel.igotmyapp.discovery.aux.Tools;
import com.velmerel.igotmyapp.discovery.data.dao.AppDao;
import com.velmerel.igotmyapp.discovery.data.model.MenuItem;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestFactory;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestManager;
import com.velmerel.igotmyapp.discovery.dialog.ConnectionErrorDialogFragment;
import com.velmerel.igotmyapp.discovery.dialog.DataErrorDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends SherlockFragmentActivity implements
        RequestManager.RequestListener, ConnectionErrorDialogFragment.ConnectionErrorDialogListener,
        DataErrorDialogFragment.DataErrorDialogListener {
    // -----------------------------------------------------------------------------------
    // Fields
    protected MyRequestManager mRequestManager;
    /**
     * Start time of the latest app data request; proceedToApp measures the minimum display time
     * from it, and each retry resets it.
     */
    private long startTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // The drawable is looked up by name at runtime; getIdentifier returns 0 when none exists,
        // which selects the plain layout.
        int resId = getResources().getIdentifier("splash_full", "drawable", this.getPackageName());
        if(resId != 0) {
            setContentView(R.layout.activity_splash_fullscreen);
            ImageView iv = (ImageView)findViewById(R.id.splashBackground);
            iv.setImageResource(resId);
        } else {
            setContentView(R.layout.activity_splash);
        }

        // Set before getAppDataFromWS, which executes its request through it.
        mRequestManager = MyRequestManager.from(this);

        Tools.fixBackgroundRepeat(findViewById(R.id.baseFrame));

        getAppDataFromWS();

        registerForPush();
    }

    private void registerForPush(){
        // GCMRegistrar returns an empty string when this device holds no registration id, and only
        // then is registration started.
        final String regId = GCMRegistrar.getRegistrationId(this);
        if (regId.equals("")) {
            // Registration is not present, register now with GCM
            GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
        } else {
            // Device has a registration ID stored.
            Log.v("GCMpushh", "Already registered");
        }
    }

    // -----------------------------------------------------------------------------------
    // WebService methods
    // -----------------------------------------------------------------------------------

    private void getAppDataFromWS() {
        // Reset on each call, so after a retry the 2500 ms count starts again.
        startTime = System.currentTimeMillis();
        // Use the RequestFactory to create AppDataRequest object
        Request request = MyRequestFactory.AppDataRequest();

        // Start the request
        mRequestManager.execute(request, this);
        // Added to the application-wide list so the callbacks can check the request belongs to
        // this activity.
        getRequestList().add(request);
    }

    // -----------------------------------------------------------------------------------
    // Callbacks methods
    private void proceedToApp() {
        // A splash the user left with back opens nothing, neither now nor from a posted retry.
        if (isFinishing()) {
            return;
        }
        // If data arrives after 900 ms, a task is posted for 1600 ms later; that rerun finds at
        // least 2500 ms passed and moves on.
        long timeDiff = (System.currentTimeMillis() - startTime);
        long minDisplayTime = 2500;
        if (timeDiff < minDisplayTime) {
            Runnable hideSplashTask = new Runnable() {
                public void run() {
                    proceedToApp();
                }
            };
            Handler myHandler = new Handler();

            myHandler.postDelayed(hideSplashTask, minDisplayTime - timeDiff);
        }else{
            //lets now set the first activity on the stack
            List<MenuItem> menuItemList = AppDao.getMenuItems();

            // The splash is finished before the next activity starts, so it is not left on the
            // back stack.
            finish();
            if(menuItemList.size() == 0){
                //the app has no menuItems
                Toast.makeText(this, R.string.toast_nodata,
                        Toast.LENGTH_LONG).show();
            }else{
                //the intent should be the first menuItem
                MenuItem menuItem = menuItemList.get(0);
                ActivityHelper.startMenuItemActivity(this, menuItem, false);
            }
        }
    }

    private void close(){
        finish();
    }

    // -----------------------------------------------------------------------------------
    // Getters / Setters

    public ArrayList<Request> getRequestList() {
        // The list lives on MyApplication, so it is shared by every activity that reads it there.
        return ((MyApplication) getApplication()).getRequestList();
    }

    // -----------------------------------------------------------------------------------
    // WebService callbacks
    // -----------------------------------------------------------------------------------
    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // If this Activity requested the data
        if (getRequestList().contains(request)) {
            setSupportProgressBarIndeterminateVisibility(false);
            // Removed before acting, so a second callback for the same request finds nothing to
            // do.
            getRequestList().remove(request);

            switch (request.getRequestType()) {
                case MyRequestFactory.REQUEST_TYPE_APPDATA:
                    // Only the app data request moves on to the app.
                    proceedToApp();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestConnectionError(Request request, int statusCode) {
        // If this Activity requested the data
        if (getRequestList().contains(request)) {
            setSupportProgressBarIndeterminateVisibility(false);
            // Removed before the dialog opens, so a retry adds a new request instead of reusing
            // this one.
            getRequestList().remove(request);

            // Only app data failures show the connection dialog; its retry calls getAppDataFromWS
            // again and its cancel closes the splash.
            switch (request.getRequestType()) {
                case MyRequestFactory.REQUEST_TYPE_APPDATA:
                    // Open the dialog fragment
                    try {
                        ConnectionErrorDialogFragment.show(SplashActivity.this, request, this);
                    } catch (Exception e) {
                        // A dialog that can't be shown closes the splash, as its cancel would.
                        close();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestDataError(Request request) {
        // If this Activity requested the data
        if (getRequestList().contains(request)) {
            setSupportProgressBarIndeterminateVisibility(false);
            getRequestList().remove(request);

            switch (request.getRequestType()) {
                // Data errors offer no retry; the dialog's ok closes the splash.
                case MyRequestFactory.REQUEST_TYPE_APPDATA:
                    // Open the dialog fragment
                    try {
                        DataErrorDialogFragment.show(SplashActivity.this, request, this);
                    } catch (Exception e) {
                        // A dialog that can't be shown closes the splash, as its ok would.
                        close();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // Not used
    @Override
    public void onRequestCustomError(Request request, Bundle resultData) {
    }

    // -----------------------------------------------------------------------------------
    // Dialog callbacks
    // -----------------------------------------------------------------------------------
    @Override
    public void dataErrorDialogOk(Request request) {
        close();
    }

    @Override
    public void connectionErrorDialogCancel(Request request) {
        close();
    }

    @Override
    public void connectionErrorDialogRetry(Request request) {
        // Builds and executes a new request, restarting the minimum display time.
        getAppDataFromWS();
    }

}
