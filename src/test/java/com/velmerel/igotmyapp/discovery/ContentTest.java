/*
 * Robolectric tests, run through HostedApp, for content menu entries: a dated news list with its
 * rows and taps, a list by title, the detail screen with its link rows and the intents they start,
 * a single page, and reload. The reload tests overwrite news.json with writeData and press the
 * reload menu item. They then check the rows shown and, for broken JSON, that the data-error
 * dialog appears while the stored rows stay.
 */
package com.velmerel.igotmyapp.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmerel.igotmyapp.discovery.activity.ContentDetailActivity;
import com.velmerel.igotmyapp.discovery.activity.ContentListActivity;
import com.velmerel.igotmyapp.discovery.data.dao.TitleTextImageLinkDao;
import com.velmerel.igotmyapp.discovery.dialog.DataErrorDialogFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

/** Content lists, their detail and the single page, and reload. */
public class ContentTest extends HostedApp {

    @Test
    public void contentListsByDateAndTitleOpenTheDetail() throws Exception {
        loadAppData();
        ContentListActivity news = open(1);
        // DAO order: rank, then itemId descending; one header per date.
        assertEquals(Arrays.asList(
                "2026-12-12 | Festival line-up complete | All acts for 2027",
                "Camping opens earlier | From Thursday noon",
                "2026-12-05 | Shuttle buses from the station | Every 15 minutes",
                "New food court"), rows(news));

        // The tapped row at position 2 must carry the id of the third element
        // TitleTextImageLinkDao.getElements(21) returns, so the list order and the DAO order must
        // agree.
        shadowOf(list(news)).performItemClick(2);
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(TitleTextImageLinkDao.getElements(21).get(2).getId().longValue(),
                detail.getLongExtra(ContentDetailActivity.KEY_ID, -1));

        // Menu entry 11 shows rows without a date prefix, and a row without a subtitle shows only
        // its title.
        assertEquals(Arrays.asList("Accessibility", "Food and drink | Vegetarian and vegan options", "Travel and parking"),
                rows(open(11)));
    }

    @Test
    public void detailShowsLinksThatStartTheirIntents() throws Exception {
        loadAppData();
        ContentListActivity news = open(1);
        shadowOf(list(news)).performItemClick(0);
        // The tap only records the started intent; Host.startNextActivity yields the detail
        // Activity from it, which is settled before its views are read.
        Activity detail = settle(Host.startNextActivity());
        assertEquals("Festival line-up complete", text(detail, R.id.title));
        assertEquals("The last three acts are confirmed. Tickets are on sale now.", text(detail, R.id.description));
        List<View> links = links(detail);
        // The clicks below pick links by index in this list: index 2 is the mail link and index 4
        // the location link.
        assertEquals(Arrays.asList("Festival website", "Follow us", "Write to us", "Call the box office", "Festival site",
                "Trailer", "Festival mixtape"), titles(links));

        links.get(2).performClick();
        // The mail link is wrapped in a chooser, so the mailto intent is read from EXTRA_INTENT,
        // while the location link below starts its geo URI directly.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@example.org", mail.getData().getSchemeSpecificPart());
        links.get(4).performClick();
        assertEquals("geo:52.52,13.40?q=52.52,13.40", shadowOf(detail).getNextStartedActivity().getData().toString());

        // Menu entry 8 is a single page: it opens straight onto the detail layout, so title and
        // link rows are read without a tap.
        Activity page = open(8);
        assertEquals("About the festival", text(page, R.id.title));
        assertEquals(Arrays.asList("Website", "Write to us"), titles(links(page)));
    }

    @Test
    public void reloadShowsWhatTheServerNowServes() throws Exception {
        loadAppData();
        final ContentListActivity news = open(1);
        // The new news holds one item, so after the reload the list must shrink to that single
        // row; runUntil polls for up to 10000 ms because the new rows show only after the request
        // completes.
        writeData("news.json", "[{ \"item_id\": 105, \"rank\": 1, \"title\": \"Gates open at noon\", \"date\": 1797066000, \"links\": [] }]");
        news.onOptionsItemSelected(news.mMenu.findItem(R.id.menu_reload));
        assertTrue(Host.runUntil(() -> list(news) != null
                && rows(news).equals(Arrays.asList("2026-12-12 | Gates open at noon")), 10000));
    }

    @Test
    public void brokenListShowsDataErrorAndKeepsStoredRows() throws Exception {
        loadAppData();
        final ContentListActivity news = open(1);
        List<String> before = rows(news);
        // Truncated JSON that cannot be parsed, so the reload has to end in the data-error path.
        writeData("news.json", "[{ \"item_id\": 105, \"title\": ");
        news.onOptionsItemSelected(news.mMenu.findItem(R.id.menu_reload));
        settle(news);
        assertNotNull(news.getSupportFragmentManager().findFragmentByTag(DataErrorDialogFragment.TAG));
        // After the failed reload the stored list still has its four elements, and the screen
        // shows the very rows it showed before.
        assertEquals(4, TitleTextImageLinkDao.getElements(21).size());
        assertEquals(before, rows(news));
    }

    /** The link rows under the links header. */
    private static List<View> links(Activity activity) {
        List<View> out = new ArrayList<View>();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.linksContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Only children with id linkListItem count, which skips the links header and any other
            // child of the container.
            if (container.getChildAt(i).getId() == R.id.linkListItem) out.add(container.getChildAt(i));
        }
        return out;
    }

    private static List<String> titles(List<View> links) {
        List<String> out = new ArrayList<String>();
        for (View link : links) out.add(((TextView) link.findViewById(R.id.linkTitle)).getText().toString());
        return out;
    }
}
