/*
 * Tests the start path and the side menu: the splash loading app data and opening the first menu
 * item's screen, offline starts with and without stored data, the data error dialog, the order and
 * taps of the side menu, and the back key toggling the menu. start builds the splash, waits until
 * it has started a screen, launches that screen through Host and settles it. pointAtNothing
 * proxies the app to a port that was free and then closed, so connections fail. Proxying back to
 * server.port() restores the stub.
 */
package com.velmerel.igotmyapp.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.velmerel.igotmyapp.discovery.activity.ContentListActivity;
import com.velmerel.igotmyapp.discovery.activity.SplashActivity;
import com.velmerel.igotmyapp.discovery.activity.TimeTableActivity;
import com.velmerel.igotmyapp.discovery.activity.base.BaseActivity;
import com.velmerel.igotmyapp.discovery.dialog.ConnectionErrorDialogFragment;
import com.velmerel.igotmyapp.discovery.dialog.DataErrorDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import host.Host;
import host.Launch;

/** The start and the side menu. */
public class StartAndMenuTest extends HostedApp {

    /** Starts the splash and returns the screen it opens once the app data has come. */
    private Activity start() throws Exception {
        // Robolectric only records the screen the splash starts, so start launches it after the
        // wait.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue("the splash opened no screen", Host.runUntil(
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        return settle(Host.startNextActivity());
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void pointAtNothing() throws Exception {
        // Port 0 asks the system for a free port; closing the socket leaves nothing listening
        // there.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        Host.proxyTo(socket.getLocalPort());
    }

    @Test
    public void startOpensTheFirstMenuItemWithTheServersRows() throws Exception {
        Activity screen = start();
        assertTrue(screen instanceof ContentListActivity);
        assertEquals("News", ((BaseActivity) screen).getSupportActionBar().getTitle());
        // The first row joins the first news item's date, title and subtitle, as the stub serves
        // them.
        assertEquals("2026-12-12 | Festival line-up complete | All acts for 2027", rows(screen).get(0));
        assertEquals(4, rows(screen).size());
    }

    @Test
    public void offlineFirstStartOffersRetryThatGoesOnOnceTheServerAnswers() throws Exception {
        pointAtNothing();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> dialog(splash, ConnectionErrorDialogFragment.TAG) != null, 10000));
        // The proxy is restored before retry is pressed, so the retried request reaches the stub.
        Host.proxyTo(server.port());
        ((AlertDialog) dialog(splash, ConnectionErrorDialogFragment.TAG).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        assertEquals(4, rows(settle(Host.startNextActivity())).size());
    }

    @Test
    public void offlineStartWithStoredDataOpensTheStoredScreen() throws Exception {
        // The first start stores the app data; the second, with nothing listening, must still open
        // the same screen from that store.
        start();
        pointAtNothing();
        Activity screen = start();
        assertTrue(screen instanceof ContentListActivity);
        assertEquals(4, rows(screen).size());
    }

    @Test
    public void brokenAppDataShowsTheDataErrorAndOkCloses() throws Exception {
        // Unparseable app.json makes the splash's request fail as a data error rather than a
        // connection error.
        writeData("app.json", "{ broken");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> dialog(splash, DataErrorDialogFragment.TAG) != null, 10000));
        ((AlertDialog) dialog(splash, DataErrorDialogFragment.TAG).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing OK must finish the splash within 2 seconds.
        assertTrue(Host.runUntil(splash::isFinishing, 2000));
    }

    @Test
    public void sideMenuListsItemsWithContentInPositionOrderAndOpensThem() throws Exception {
        // With no videos, the video menu item has no content and must not appear in the side menu.
        writeData("videos.json", "[]");
        String app = new String(Files.readAllBytes(new File(data, "app.json").toPath()), "UTF-8");
        // Articles gets a type that has no screen.
        writeData("app.json", app.replace("\"position\": 12", "\"position\": 0").replace("\"type_id\": 11", "\"type_id\": 13"));
        loadAppData();
        BaseActivity screen = open(1);
        // The side menu's list is the first ListView found under the side menu frame.
        ListView menu = Launch.listViews(screen.findViewById(R.id.sidemenuFragmentframe), new ArrayList<ListView>()).get(0);
        assertEquals(Arrays.asList("", "Event guide", "News", "Timetable", "My timetable", "Links", "Tickets", "Gallery", "About",
                "Events", "Line-up A-Z", "Articles"), Launch.rows(menu));

        // The home button opens the sliding menu before any row is tapped.
        screen.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(android.R.id.home)));
        assertTrue(screen.getSlidingMenu().isMenuShowing());
        // Row 3, "Timetable", starts TimeTableActivity with menu item id 22 under the
        // "key.menuitemid" extra.
        shadowOf(menu).performItemClick(3);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TimeTableActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(22, next.getIntExtra("key.menuitemid", 0));

        // Row 11 is Articles, whose type 13 has no screen, so tapping it starts nothing.
        shadowOf(menu).performItemClick(11);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Row 0, the one with empty text, restarts the splash and finishes the current screen.
        shadowOf(menu).performItemClick(0);
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backKeyTogglesTheMenuOfAScreenOpenedFromTheMenu() throws Exception {
        loadAppData();
        BaseActivity screen = open(1);
        // The first back press is consumed and opens the menu without finishing; a second press,
        // with the menu showing, finishes the screen.
        assertTrue(screen.onKeyUp(KeyEvent.KEYCODE_BACK, null));
        assertTrue(screen.getSlidingMenu().isMenuShowing());
        assertFalse(screen.isFinishing());
        screen.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertTrue(screen.isFinishing());
    }
}
