/*
 * Checks the media screens. The video and web-link lists start a view intent for the tapped row's
 * URL, and the tickets list shows a fixed icon for a row without a thumbnail. The gallery list
 * opens a grid of the gallery's images, and tapping an image opens the pager viewer at that image.
 * When the stub holds a single gallery, the gallery menu item shows that gallery's grid directly.
 * tap clicks a row through its shadow and returns the next intent the activity started, or null if
 * none.
 */
package com.velmerel.igotmyapp.discovery;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velmerel.igotmyapp.discovery.activity.ImageListActivity;
import com.velmerel.igotmyapp.discovery.activity.ImageViewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Videos, web links and galleries. */
public class MediaTest extends HostedApp {

    private static Intent tap(Activity a, ListView list, int position) {
        shadowOf(list).performItemClick(position);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void videoListOpensTheTappedVideo() throws Exception {
        loadAppData();
        Activity a = open(4);
        assertEquals(asList("Festival trailer 2027", "The Northern Lights live", "Aftermovie 2026"), rows(a));
        // Row 1 is the second video; its intent must be a view action on that video's URL, not a
        // screen of the app.
        Intent view = tap(a, list(a), 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.youtube.com/watch?v=northern1", view.getDataString());
    }

    @Test
    public void weblinkListOpensTheLinkAndTicketsShowThePlaceholder() throws Exception {
        loadAppData();
        Activity a = open(5);
        assertEquals(asList("Festival website | News and background", "Public transport | Timetables to the site",
                "Camping guide | What to bring"), rows(a));
        Intent view = tap(a, list(a), 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://transport.example.org", view.getDataString());

        Activity tickets = open(6);
        assertEquals(asList("Weekend ticket | 89 EUR, both days", "Day ticket | 49 EUR, one day"), rows(tickets));
        ListView list = list(tickets);
        // The row view is built from the adapter, and its image is compared by the drawable
        // resource it was created from.
        ImageView noThumb = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.image);
        assertEquals(R.drawable.ticket_icon, shadowOf(noThumb.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void galleryListOpensTheGridAndTheViewer() throws Exception {
        loadAppData();
        Activity a = open(7);
        assertEquals(asList("Festival 2026 | Main stage and crowd", "Backstage"), rows(a));

        Intent gallery = tap(a, list(a), 1);
        assertEquals(ImageListActivity.class.getName(), gallery.getComponent().getClassName());
        // Robolectric only records started activities, so the gallery intent is launched by hand
        // and settled until its image requests finish.
        ImageListActivity images = settle(Robolectric.buildActivity(ImageListActivity.class, gallery).setup().get());
        assertEquals("Backstage", images.getSupportActionBar().getTitle());
        GridView grid = (GridView) images.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());

        shadowOf(grid).performItemClick(1);
        Intent viewer = shadowOf(images).getNextStartedActivity();
        // 72 is the item id of the tapped gallery in the stub data, and 1 is the position of the
        // tapped image in the grid.
        assertEquals(72, viewer.getIntExtra(ImageViewerActivity.KEY_GALLERYID, 0));
        assertEquals(1, viewer.getIntExtra(ImageViewerActivity.KEY_CURRENTIMAGEPOS, 0));
        ImageViewerActivity v = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The viewer opens on the image position taken from the intent rather than on the first
        // page.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aSingleGalleryOpensItsGridAtOnce() throws Exception {
        // Leaves only one gallery, with one image, before loading, so the gallery menu item opens
        // the grid instead of the list.
        writeData("galleries.json", "[{ \"item_id\": 75, \"rank\": 1, \"title\": \"Only one\", \"images\": ["
                + "{ \"image\": \"http://appservice.example/img/g75_1.jpg\", \"thumb\": \"http://appservice.example/img/g75_1_thumb.jpg\" }] }]");
        loadAppData();
        SherlockFragmentActivity a = open(7);
        assertEquals("Only one", a.getSupportActionBar().getTitle());
        assertEquals(1, ((GridView) a.findViewById(R.id.grid)).getAdapter().getCount());
    }
}
