package com.velmerel.igotmyapp.discovery.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.activity.LineupDetailActivity;
import com.velmerel.igotmyapp.discovery.adapter.TimetableAdapter;
import com.velmerel.igotmyapp.discovery.data.dao.LineUpDao;
import com.velmerel.igotmyapp.discovery.data.model.LineUp;

import java.util.Date;
import java.util.List;

/**
 * Lists all lineup items for one day and passes check changes on to the hosting activity.
 */
public class TimeTableDayFragment extends SherlockListFragment implements TimetableAdapter.LineUpCheckCallback {

    private static final String KEY_DATE = "date";
    private static final String KEY_SELECTED = "selected";

    private View mView;

    private TimetableAdapter mAdapter;
    private List<LineUp> mList;
    private Date mDay;

    private LineUpCheckCallback mCallbacks;
    /**
     * One flag per row, in list order. These flags survive recreation, while mList is rebuilt from
     * the database.
     */
    private boolean[] mSelectedItems = null;

    /**
     * The day is stored in a field and written to the saved state, so a recreated instance
     * restores it in onCreate.
     */
    public static TimeTableDayFragment newInstance(Date day) {
        final TimeTableDayFragment f = new TimeTableDayFragment();
        f.mDay = day;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Restore the values after the fragment was recreated
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_DATE)) {
            mDay = new Date(savedInstanceState.getLong(KEY_DATE));
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SELECTED)) {
            mSelectedItems = savedInstanceState.getBooleanArray(KEY_SELECTED);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_list_without_divider, null);

        return mView;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The hosting activity must implement LineUpCheckCallback, or this cast throws
        // ClassCastException on attach.
        mCallbacks = (LineUpCheckCallback) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        initListView();
    }

    private void initListView() {

        // This runs once per instance. Later resumes keep the existing list and adapter.
        if (mList == null) {

            mList = LineUpDao.getForDay(mDay);

            // A null array means nothing was saved, so every row starts unchecked.
            if (mSelectedItems == null)
                mSelectedItems = new boolean[mList.size()];
            else {
                //Only restore the selection if the list size still matches
                if (mList.size() == mSelectedItems.length) {
                    // Flags are applied by position, so this relies on the list coming back in the
                    // same order.
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSelected(mSelectedItems[i]);
                    }
                } else {
                    // The list changed since the flags were saved, so every row starts unchecked.
                    mSelectedItems = new boolean[mList.size()];
                }
            }

            mAdapter = new TimetableAdapter(getActivity(), mList);
            mAdapter.setLineUpCheckCallback(this);

            getListView().setAdapter(mAdapter);
        }
    }

    /**
     * Define the listener to be used on list item check event
     *
     * @param listener
     */
    public void setLineUpCheckCallback(LineUpCheckCallback listener) {
        // Replaces the activity set in onAttach. A later attach sets it back to the activity.
        mCallbacks = listener;
    }

    @Override
    public void onLineUpChecked(LineUp lineUp, boolean checked) {

        //Call the listener given from the activity
        mCallbacks.onLineUpChecked(lineUp, checked);

        //Update checked status also in the local selection
        for (int i = 0; i < mList.size(); i++) {

            // Matches on the database id rather than itemId, and only the saved flag is updated
            // here, not the LineUp's selected state.
            if (mList.get(i).getId() == lineUp.getId()) {

                mSelectedItems[i] = checked;
                break;
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Header rows shift the click position, so subtracting them gives the index into mList.
        position = position - getListView().getHeaderViewsCount();

        LineUp selected = mList.get(position);

        //Start the detail as its own activity
        Intent intent = new Intent(getActivity(), LineupDetailActivity.class);
        // The detail screen is keyed by itemId, not by the database id.
        intent.putExtra("key.itemid", selected.getItemId());
        intent.putExtra("BaseSidemenuActivity:startedInMenu", false);
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Save values to bundle
        outState.putLong(KEY_DATE, mDay.getTime());
        // The date is stored as epoch milliseconds and rebuilt with new Date(long) in onCreate.
        outState.putBooleanArray(KEY_SELECTED, mSelectedItems);
    }

    /**
     * Callback interface for any Activities that want to observe item checked events.
     */
    public interface LineUpCheckCallback {

        /**
         * Called when an item was de/selected.
         *
         * @param lineUp
         * @param checked
         */
        public void onLineUpChecked(LineUp lineUp, boolean checked);
    }
}
