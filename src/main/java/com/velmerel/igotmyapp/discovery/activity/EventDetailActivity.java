/*
 * Shows one event's details in a fragment and, when the launcher asks for it, offers menu actions
 * that share the event as text or open a calendar editor filled in with it. onCreate reads the
 * event id and the actions flag, taking saved state before the launching Intent, then places an
 * EventDetailFragment for that id in the frame. onSaveInstanceState writes both values back under
 * the same keys, so a recreated activity finds them first. Each time share or calendar is chosen,
 * that action loads the Event row by id from the database again.
 */
package com.velmerel.igotmyapp.discovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.activeandroid.query.Select;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.activity.base.BaseActivity;
import com.velmerel.igotmyapp.discovery.data.model.Event;
import com.velmerel.igotmyapp.discovery.fragment.EventDetailFragment;

public class EventDetailActivity extends BaseActivity {

    /**
     * Key under which the event id travels, both as an Intent extra and in saved state; it is read
     * and written as a long.
     */
    public static final String KEY_ITEMID = "key.itemid";
    /**
     * Key for the boolean that decides whether the share and calendar menu is inflated.
     */
    public static final String KEY_SHOWACTIONS = "key.showactions";

    private long mItemId;
    private boolean mShowActions;

    private Fragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragmentframe);

        // Get data
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ITEMID)) {
            // Saved state wins over the Intent, so after recreation the stored id is used; with
            // neither source present the id stays 0.
            mItemId = savedInstanceState.getLong(KEY_ITEMID);
        } else if (getIntent().hasExtra(KEY_ITEMID)) {
            mItemId = getIntent().getExtras().getLong(KEY_ITEMID);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SHOWACTIONS)) {
            mShowActions = savedInstanceState.getBoolean(KEY_SHOWACTIONS);
        } else if (getIntent().hasExtra(KEY_SHOWACTIONS)) {
            mShowActions = getIntent().getExtras().getBoolean(KEY_SHOWACTIONS);
        }

        // Runs on every onCreate, including recreation, so the frame always ends up holding a
        // fresh fragment for the current id.
        setFragment();
    }

    private void setFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mFragment = EventDetailFragment.newInstance(mItemId);
        transaction.replace(R.id.frame, mFragment);
        try {
            // Committing with state loss allowed lets the replace go through even after state has
            // been saved, though such a transaction may not be restored later.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_ITEMID, mItemId);
        outState.putBoolean(KEY_SHOWACTIONS, mShowActions);
    }

    /* Menu */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;

        // With the flag off, no share or calendar items exist, so neither action can be chosen;
        // super still gets the menu.
        if (mShowActions) {
            getSupportMenuInflater().inflate(R.menu.activity_eventdetail, mMenu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.menu_share:
                share();
                result = true;
                break;
            case R.id.menu_calendar:
                shareToCalendar();
                result = true;
                break;
            default:
                // Any id other than share or calendar is handed to BaseActivity.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private String getShareBody(Event event) {
        // The share text and the calendar description both come from this one string, formatted
        // with this activity as the context.
        return event.getDoorsString(EventDetailActivity.this);
    }

    private void share() {
        Event event = new Select().from(Event.class).where("id = ?", mItemId).executeSingle();
        // The subject joins title and date with a comma, e.g. a title "Concert" gives "Concert, "
        // followed by the text getDateString(false) returns.
        String title = event.getTitle() + ", " + event.getDateString(false);
        
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getShareBody(event));
        // A chooser lets the user pick the receiving app each time, with the menu_share string as
        // its heading.
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.menu_share)));
    }

    private void shareToCalendar() {
        Event event = new Select().from(Event.class).where("id = ?", mItemId).executeSingle();

        Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
        calendarIntent.setType("vnd.android.cursor.item/event");
        // Start and end go in as millisecond values taken from the event's Date objects, under the
        // extra names a calendar edit screen reads.
        calendarIntent.putExtra("beginTime", event.getDate().getTime());
        calendarIntent.putExtra("endTime", event.getEndDate().getTime());
        calendarIntent.putExtra("title", event.getTitle());
        calendarIntent.putExtra("description", getShareBody(event));

        try {
            startActivity(calendarIntent);
        } catch (Exception e) {
            // If starting the calendar screen throws, for example because no app handles this
            // intent, a short toast is shown instead.
            Toast.makeText(this, R.string.toast_error_calendar, Toast.LENGTH_SHORT).show();
        }
    }
}
