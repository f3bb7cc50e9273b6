/*
 * Covers the line-up screens against the stub data: the timetable and my-timetable pagers with one
 * page per festival day, checking rows to add sets to or remove them from my timetable, the
 * alphabetical list with letter sections, the detail screen, and which day a set after midnight
 * belongs to. Pages fill asynchronously, so page polls the pager's fragment until it has a
 * non-empty list; passing the previous list makes it wait for a different list after a change.
 * keep stores selections by item id before the data loads, and addLateSet edits the served
 * lineup.json. mode reads the activity's private mActionMode field to reach the action mode that
 * checking rows opens.
 */
package com.velmerel.igotmyapp.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;
import com.velmerel.igotmyapp.discovery.activity.AlphabeticalListActivity;
import com.velmerel.igotmyapp.discovery.activity.LineupDetailActivity;
import com.velmerel.igotmyapp.discovery.aux.Tools;
import com.velmerel.igotmyapp.discovery.data.dao.LineUpDao;
import com.velmerel.igotmyapp.discovery.data.model.LineUp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import host.Host;
import host.Launch;

public class LineUpTest extends HostedApp {

    @Test
    public void timetableListsDaysByStageAndSavesChecked() throws Exception {
        loadAppData();
        Activity a = open(2);
        ListView day = page(a, 0, null);
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // One page per day in the stub data, titled with the app's own date formatting of each
        // day's date.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(Tools.formatDateToString(a, day("2027-07-16")), pager.getAdapter().getPageTitle(0));
        assertEquals(Tools.formatDateToString(a, day("2027-07-17")), pager.getAdapter().getPageTitle(1));
        // The expected rows show the stage name only on the first set of each stage, so rows 0 and
        // 2 carry "Main Stage" and "Tent".
        assertEquals(Arrays.asList("Main Stage | The Northern Lights | 20:00 | 21:30", "Midnight Static | 01:00 | 02:30",
                "Tent | Amber Fields | 18:00 | 19:00", "Blue Harbour | 22:00 | 23:00"), Launch.rows(day));

        // Checking rows 0 and 2 opens the action mode, titled with the count 2; adding then stores
        // both of their item ids, 201 and 202.
        check(day, 0, 2);
        assertEquals(a.getString(R.string.selected, 2), mode(a).getTitle());
        mode(a).getMenu().performIdentifierAction(R.id.menuitem_add, 0);
        assertEquals(a.getString(R.string.added_to_timetable, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(201, 202), onMyTimetable());

        // Passing the list just used makes page wait for a different list object on page 0, so the
        // second check clicks the list shown after adding.
        day = page(a, 0, day);
        check(day, 0, 2);
        mode(a).getMenu().performIdentifierAction(R.id.menuitem_remove, 0);
        assertEquals(a.getString(R.string.removed_from_timetable, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), onMyTimetable());
    }

    @Test
    public void myTimetableListsSavedAndRemovesChecked() throws Exception {
        // Set 201 is on the first day and 205 on the second, so each page of my timetable gets
        // exactly one row.
        keep(201, 205);
        loadAppData();
        Activity a = open(3);
        ListView day = page(a, 0, null);
        assertEquals(Arrays.asList("My timetable | The Northern Lights | MAIN STAGE | 20:00 | 21:30"), Launch.rows(day));
        assertEquals(Arrays.asList("My timetable | Copper Coast | MAIN STAGE | 19:00 | 20:30"), Launch.rows(page(a, 1, null)));

        check(day, 0);
        mode(a).getMenu().performIdentifierAction(R.id.menuitem_remove, 0);
        assertEquals(Arrays.asList(205), onMyTimetable());
        // Waits for page 0 to show a new, empty list; the old list object is excluded because the
        // emptied day shows up in a rebuilt list.
        assertTrue("the day still lists it", Host.runUntil(() -> {
            ListView l = list(a, 0);
            return l != null && l != day && l.getAdapter() != null && l.getAdapter().isEmpty();
        }, 10000));
    }

    /** A day page recreated after its list grew, by a reload on another screen or a set put on my timetable, checks its new row. */
    @Test
    public void dayPageRecreatedAfterItsListGrewChecksItsNewRow() throws Exception {
        keep(205);
        loadAppData();
        // Both screens are built, and their second page loaded, before the late set exists, so the
        // recreate below rebuilds pages that already had shorter lists.
        ActivityController<Activity> timetable = build(2), mine = build(3);
        page(settle(timetable.get()), 1, null);
        page(mine.get(), 1, null);
        // The edited lineup.json reaches the app only through the reload on the line-up screen,
        // after both screens have loaded.
        addLateSet();
        AlphabeticalListActivity lineup = open(10);
        lineup.onOptionsItemSelected(lineup.mMenu.findItem(R.id.menu_reload));
        settle(lineup);
        // Selecting 206 after the reload means my timetable also has a new row when its page is
        // rebuilt.
        keep(206);
        for (ActivityController<Activity> screen : Arrays.asList(timetable, mine)) {
            // recreate keeps the same controller, and the last row is the one added since the
            // first load; checking it must still work on the rebuilt page.
            ListView day = page(screen.recreate().get(), 1, null);
            check(day, day.getAdapter().getCount() - 1);
            // mode asserts that the action mode exists, so checking the new row must have opened
            // it.
            mode(screen.get());
        }
    }

    @Test
    public void alphabeticalListHasLetterSectionsAndOpensDetail() throws Exception {
        addLateSet();
        loadAppData();
        Activity a = open(10);
        List<String> titles = new ArrayList<String>();
        // The split cuts each row at the first " | Tent" or " | Main Stage", keeping the letter
        // header, if any, and the title. "Mooncalf" has no header because Midnight Static already
        // opens the M section.
        for (String row : rows(a)) titles.add(row.split(" \\| (Tent|Main Stage)")[0]);
        assertEquals(Arrays.asList("A | Amber Fields", "B | Blue Harbour", "C | Copper Coast", "M | Midnight Static",
                "Mooncalf", "T | The Northern Lights", "Z | Zephyr and the Owls"), titles);

        // Counting as in titles, position 5 is The Northern Lights, whose item id is 201.
        shadowOf(list(a)).performItemClick(5);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(LineupDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(201, intent.getIntExtra(LineupDetailActivity.KEY_ITEMID, 0));
    }

    @Test
    public void lineupDetailShowsTitleBodyAndLinks() throws Exception {
        loadAppData();
        // Opening the alphabetical list and waiting for its requests fills the line-up that the
        // detail screen looks up by id.
        open(10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineupDetailActivity.class)
                .putExtra(LineupDetailActivity.KEY_ITEMID, 201);
        Activity d = settle(Robolectric.buildActivity(LineupDetailActivity.class, intent).setup().get());
        List<String> texts = new ArrayList<String>();
        Launch.texts(d.findViewById(R.id.frame), texts);
        assertEquals(Arrays.asList("The Northern Lights", "Indie pop from Oslo.", d.getString(R.string.label_links),
                "Band website", "Live video"), texts);
    }

    /** A festival day runs 6 am to 6 am: a set at 1 am after the last day is that day's, not a day of its own. */
    @Test
    public void setAfterMidnightBelongsToDayBefore() throws Exception {
        addLateSet();
        loadAppData();
        open(2);
        // Only two days although the late set's day field names the day after the last, because
        // the day is derived from its start time.
        List<Date> days = LineUpDao.getDays();
        assertEquals(Arrays.asList(day("2027-07-16"), day("2027-07-17")), days);
        assertEquals(Arrays.asList("The Northern Lights", "Midnight Static", "Amber Fields", "Blue Harbour"),
                titles(LineUpDao.getForDay(days.get(0))));
        assertEquals(Arrays.asList("Copper Coast", "Zephyr and the Owls", "Mooncalf"), titles(LineUpDao.getForDay(days.get(1))));
    }

    /** Adds a set at 1 am on 18 July, dated by its calendar day. */
    private void addLateSet() throws Exception {
        // Reads the original from stubs/data rather than the served copy, and inserts the new
        // object after the first "[", so it becomes the array's first element.
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/lineup.json")), "UTF-8");
        writeData("lineup.json", json.replaceFirst("\\[", "[ { \"item_id\": 207, \"title\": \"Mooncalf\", \"body\": \"Drone.\", "
                + "\"stage\": \"Tent\", \"time_from\": 1815865200, \"time_to\": 1815868800, \"day\": \"2027-07-18\" },"));
    }

    /**
     * Only the item id and the selected flag are set before saveSelection, so these selections
     * carry no title or times.
     */
    private static void keep(int... ids) {
        for (int id : ids) {
            LineUp l = new LineUp();
            l.setItemId(id);
            l.setSelected(true);
            l.saveSelection(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * Parsed in the default zone that HostedApp sets, giving midnight of that day there, which the
     * day list and page titles are compared against.
     */
    private static Date day(String s) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(s);
    }

    private static List<String> titles(List<LineUp> list) {
        List<String> out = new ArrayList<String>();
        for (LineUp l : list) out.add(l.getTitle());
        return out;
    }

    private static List<Integer> onMyTimetable() {
        List<Integer> out = new ArrayList<Integer>();
        for (LineUp l : LineUpDao.getAll()) if (l.isOnMyTimetable(RuntimeEnvironment.getApplication())) out.add(l.getItemId());
        // Sorting by natural order keeps the comparison independent of the DAO's row order.
        out.sort(null);
        return out;
    }

    /** The list of that pager page, once its fragment has one. */
    private static ListView list(Activity a, int page) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // Until the page's fragment has a view there is no list and null is returned, which page
        // keeps polling past.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return f.getView() == null ? null : ((ListFragment) f).getListView();
    }

    /** Waits for the list of that page with rows, other than the one given. */
    private static ListView page(Activity a, int page, ListView old) throws Exception {
        final ListView[] l = {null};
        assertTrue("no rows on page " + page, Host.runUntil(() -> {
            l[0] = list(a, page);
            // A list counts only once it has an adapter with rows and is not the old one, so a
            // stale list from before a change is never returned.
            return l[0] != null && l[0] != old && l[0].getAdapter() != null && !l[0].getAdapter().isEmpty();
        }, 10000));
        return l[0];
    }

    private static void check(ListView list, int... rows) {
        // Each row view is built from the adapter rather than found on screen, so rows that are
        // off screen can be checked too; the click reaches whatever listener the adapter put on
        // the check box.
        for (int row : rows) list.getAdapter().getView(row, null, list).findViewById(R.id.checkBox).performClick();
    }

    private static ActionMode mode(Activity a) throws Exception {
        // getDeclaredField looks only at the concrete class, so the screen class itself must
        // declare mActionMode, or NoSuchFieldException is thrown.
        Field f = a.getClass().getDeclaredField("mActionMode");
        f.setAccessible(true);
        ActionMode m = (ActionMode) f.get(a);
        assertNotNull("no action mode", m);
        return m;
    }
}
