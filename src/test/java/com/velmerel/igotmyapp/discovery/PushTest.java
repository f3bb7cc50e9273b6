/*
 * Exercises push messaging. The splash registers with GCM once and the stub records the id. A
 * message with an item id posts a notification whose intent opens the content detail after
 * fetching the item's list, and a message without one posts nothing. message builds the service
 * intent with a "data" JSON extra, adding a Base64 message text to the given id fields.
 * Registration and message handling run asynchronously, so the tests poll with Host.runUntil
 * before reading the stub or the notification manager.
 */
package com.velmerel.igotmyapp.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.activeandroid.query.Select;
import com.google.android.gcm.GCMRegistrar;
import com.velmerel.igotmyapp.discovery.activity.ContentDetailActivity;
import com.velmerel.igotmyapp.discovery.activity.SplashActivity;
import com.velmerel.igotmyapp.discovery.data.model.TitleTextImageLink;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import host.Host;

public class PushTest extends HostedApp {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Registration: the first start registers and the server gets that id; a second start does not register again. */
    @Test
    public void splashRegistersOnce() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits both for the stub to record a registration and for the app's request list to
        // empty, so the registration request has finished before the id is read.
        assertTrue("no registration", Host.runUntil(() -> !server.registrations().isEmpty()
                && ((MyApplication) app).getRequestList().isEmpty(), 10000));
        String regId = GCMRegistrar.getRegistrationId(app);
        assertNotEquals("", regId);
        assertEquals(Collections.singletonList(regId), server.registrations());

        // After a second splash start, every started service is drained and none may be
        // GCMIntentService, so no second registration was begun.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertNotEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        }
        assertEquals(regId, GCMRegistrar.getRegistrationId(app));
    }

    /** Message: a message posts a notification; its content intent shows the item after fetching its list. */
    @Test
    public void messageNotifiesAndOpensItem() throws Exception {
        loadAppData();
        // No row exists yet for menu item 21, so finding it later shows that opening the
        // notification fetched it.
        assertNull(new Select().from(TitleTextImageLink.class).where("menuItemId = ?", 21).executeSingle());
        Robolectric.buildService(GCMIntentService.class, message("{\"item_id\":101,\"menuitem_id\":21}"))
                .create().startCommand(0, 1);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue("no notification", Host.runUntil(() -> nm.size() > 0, 10000));
        Notification n = nm.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
        assertEquals("Gates open at 14:00", shadowOf(n).getContentText().toString());

        // getSavedIntent gives the intent inside the notification's PendingIntent, which the test
        // starts by hand.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        ContentDetailActivity detail = settle(Robolectric.buildActivity(ContentDetailActivity.class, open).setup().get());
        assertNotNull(new Select().from(TitleTextImageLink.class).where("menuItemId = ? AND itemId = ?", 21, 101).executeSingle());
        assertEquals("Festival line-up complete", text(detail, R.id.title));
    }

    /** A message without item_id posts no notification. */
    @Test
    public void messageWithoutItemIdPostsNothing() throws Exception {
        // onMessage is called directly instead of starting the service, so the count can be
        // checked without waiting.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        service.onMessage(service, message("{\"menuitem_id\":21}"));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /** A GCM message intent whose data carries the Base64 text "Gates open at 14:00". */
    private Intent message(String ids) throws Exception {
        String text = Base64.encodeToString("Gates open at 14:00".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The message field goes in as the first key by replacing "{", so ids must be a JSON
        // object with exactly one opening brace.
        String json = ids.replace("{", "{\"message\":\"" + text + "\",");
        return new Intent(app, GCMIntentService.class).putExtra("data", json);
    }
}
