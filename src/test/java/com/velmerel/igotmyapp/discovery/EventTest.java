/*
 * Drives the event screens and the event detail through HostedApp, comparing rendered rows, detail
 * texts and the intents that share and calendar start. Every test loads the app data first. The
 * default locale is set to US around each test because the expected month names, weekday names and
 * 12-hour times are English.
 */
package com.velmerel.igotmyapp.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.velmerel.igotmyapp.discovery.activity.EventDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import host.Host;
import host.Launch;

/** Events by date (type 9) and by title (type 12), their detail, share and calendar. */
public class EventTest extends HostedApp {

    private Locale locale;

    @Before
    public void english() {
        locale = Locale.getDefault();
        // Names and times render in the default locale, so US makes them English with AM/PM; the
        // previous locale is kept so restoreLocale leaves other tests unaffected.
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Taps a row of the event list and returns the detail activity that tap started, cast to
     * EventDetailActivity.
     */
    private static EventDetailActivity tap(Activity events, int position) throws Exception {
        shadowOf(list(events)).performItemClick(position);
        return (EventDetailActivity) Host.startNextActivity();
    }

    @Test
    public void eventsByDate() throws Exception {
        loadAppData();
        Activity events = open(9);
        List<String> rows = rows(events);
        assertEquals(4, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("JANUARY | FRI | 22 | Winter Jazz Night | Quartet live"));
        // February keeps its name; noon is 12:00 PM.
        assertEquals("FEBRUARY | SUN | 14 | Brunch Concert | Start: 12:00 PM | Doors: 11:30 AM", rows.get(1));
        // The month name appears only on the first event of a month: this third row, also in
        // February, starts with the weekday.
        assertTrue(rows.get(2), rows.get(2).startsWith("SAT | 27 | Carnival Party"));
        assertTrue(rows.get(3), rows.get(3).startsWith("MARCH | SAT | 20 | Spring Market"));

        EventDetailActivity detail = tap(events, 0);
        // The detail joins start and doors with a middle dot, where the list row shows them as
        // separate cells.
        assertEquals("Start: 08:00 PM · Doors: 07:00 PM", text(detail, R.id.startAndDoors));
        assertEquals("Friday, 2027-01-22", text(detail, R.id.date));
        assertEquals("12 EUR, reduced 10 EUR", text(detail, R.id.price));
        List<String> links = new ArrayList<String>();
        Launch.texts(detail.findViewById(R.id.linksContainer), links);
        assertEquals(Arrays.asList("Links", "Tickets", "Venue"), links);

        detail.onOptionsItemSelected(detail.mMenu.findItem(R.id.menu_share));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Winter Jazz Night, 2027-01-22", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share subject joins title and ISO date; the text carries the doors time only.
        assertEquals("Doors: 07:00 PM", send.getStringExtra(Intent.EXTRA_TEXT));

        detail.onOptionsItemSelected(detail.mMenu.findItem(R.id.menu_calendar));
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // Calendar times are epoch milliseconds: end minus begin is 10,800,000 ms, a three-hour
        // event.
        assertEquals(1800644400000L, edit.getLongExtra("beginTime", 0));
        assertEquals(1800655200000L, edit.getLongExtra("endTime", 0));
    }

    @Test
    public void calendarWithoutEndAndWithoutCalendarApp() throws Exception {
        loadAppData();
        EventDetailActivity detail = tap(open(9), 1); // Brunch Concert: prices, no subtitle, no end
        assertEquals("Free", text(detail, R.id.price));
        // Robolectric then throws for an intent no activity resolves, as a device without calendar does.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MenuItem calendar = detail.mMenu.findItem(R.id.menu_calendar);
        detail.onOptionsItemSelected(calendar);
        // With no app to resolve the intent, the detail only shows the error toast and starts
        // nothing.
        assertEquals(detail.getString(R.string.toast_error_calendar), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "calendar";
        app.activityInfo.name = "calendar.Edit";
        // Registering an activity for ACTION_EDIT on the event MIME type lets the same menu action
        // go through on the second try.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_EDIT).setType("vnd.android.cursor.item/event"), app);
        detail.onOptionsItemSelected(calendar);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(1802602800000L, edit.getLongExtra("beginTime", 0));
        // With no end stored, the end time is begin plus two hours, 7,200,000 ms.
        assertEquals(1802602800000L + 2 * 3600 * 1000L, edit.getLongExtra("endTime", 0));
    }

    @Test
    public void eventsByTitle() throws Exception {
        loadAppData();
        Activity events = open(12);
        List<String> rows = rows(events);
        // Letter sections and thumbnails instead of calendar sheets.
        assertEquals("B | Brunch Concert | Start: 12:00 PM | Doors: 11:30 AM", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("C | Carnival Party | DJ sets all night"));
        assertTrue(rows.get(2), rows.get(2).startsWith("S | Spring Market"));
        assertTrue(rows.get(3), rows.get(3).startsWith("W | Winter Jazz Night"));
        // Unlike the date list, title rows show their image view; the row is built straight from
        // the adapter to check that.
        assertEquals(View.VISIBLE, list(events).getAdapter().getView(0, null, list(events)).findViewById(R.id.image).getVisibility());

        EventDetailActivity detail = tap(events, 1); // Carnival Party: subtitle, no prices
        assertEquals("DJ sets all night", text(detail, R.id.subtitle));
        // An event without prices leaves the price text null, and its menu has no share item.
        assertNull(text(detail, R.id.price));
        assertNull(detail.mMenu.findItem(R.id.menu_share));

        // Stored events are shown without fetching again.
        writeData("events.json", "[{\"title\": \"Other\", \"begin\": 1800644400, \"doors\": 1800640800, \"links\": []}]");
        assertEquals(rows, rows(open(12)));
    }
}
