/*
 * Receives GCM push callbacks and turns each data message into a status-bar notification that
 * opens ContentDetailActivity for the pushed item. onMessage parses the "data" extra as JSON into
 * mData, decodes its "message" field and hands it to showNotification, which reads item_id and
 * menuitem_id from that same mData. onRequestFinished and updateDataList also read mData, so they
 * rely on onMessage having set it first. On registration the GCM id is sent to the server through
 * MyRequestManager, with this service as the listener. Request errors are not handled.
 */
package com.velmerel.igotmyapp.discovery;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.activeandroid.query.Select;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.velmerel.igotmyapp.discovery.activity.AlphabeticalListActivity;
import com.velmerel.igotmyapp.discovery.activity.ContentDetailActivity;
import com.velmerel.igotmyapp.discovery.data.model.TitleTextImageLink;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestFactory;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestManager;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService implements RequestManager.RequestListener {

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";// Project number
    private final static String TAG = "GCMIntentService";

    /**
     * Set by onMessage and used again by onRequestFinished, which has no context of its own when
     * it posts the notification.
     */
    private Context mContext;
    /**
     * Parsed payload of the most recent message. Each new message replaces it, so a request that
     * finishes later works with whatever message arrived last.
     */
    private JSONObject mData;
    /**
     * Local row matching the last payload, looked up after a list request finishes. A null result
     * suppresses the notification.
     */
    private TitleTextImageLink mItem;
    public static boolean newSpecial = false;


    public GCMIntentService() {
        super(SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered");

        // Register this ID on the server
        Request request = MyRequestFactory.RegisterForPushRequest(registrationId);
        // The result comes back to this service's onRequestFinished because the service is passed
        // as the listener.
        MyRequestManager.from(this).execute(request, this);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        // Logs in either case. No server-side unregistration request is sent here.
        if (!GCMRegistrar.isRegisteredOnServer(context)) {
            // Ignore the unregister GCM callback to keep the new
            // registration id to be registered on the server
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    /**
     * Fetches the list for the payload's menuitem_id so onRequestFinished can check that the item
     * is stored before notifying. A missing menuitem_id is only printed, and no request is sent.
     */
    private void updateDataList() {
        try {
            long menuitemId = mData.getLong("menuitem_id");
            MyRequestManager mRequestManager = MyRequestManager.from(this);

            Request request = MyRequestFactory.DateSeparatedListElementRequest(menuitemId);


            Random random = new Random();
            try {
                // nextInt(10000) gives a delay of 0 to 9999 ms, for example 4210, which spreads
                // out requests from devices that got the same push. An interrupt only ends the
                // wait early; the request still runs.
                int sleeptime = random.nextInt(10000);
                Thread.sleep(sleeptime);
                Log.d(TAG, "slept for random MS " + sleeptime + " to avoid crashing the server");
            } catch (InterruptedException e) { }

            mRequestManager.execute(request, this);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");

        mContext = context;

        // Messages without a "data" extra are dropped without a notification.
        if (intent.hasExtra("data")) {
            String json_data = intent.getExtras().getString("data");
            try {
                mData = new JSONObject(json_data);
                // The message text arrives Base64-encoded and is read as UTF-8 once decoded. A
                // JSON or encoding failure prints the trace and posts nothing.
                byte[] bytes = Base64.decode(mData.getString("message"), Base64.DEFAULT);
                String message = new String(bytes, "UTF-8");
                showNotification(mContext, message);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

    private void showNotification(Context context, String message) {
        // Message to display in the notification bar
        int icon = R.drawable.ic_stat_alert;
        long when = System.currentTimeMillis();
        String title = context.getString(R.string.app_name);

        // Notification actions
        int requestID = 0;

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon)
                .setLights(Color.BLUE, 700, 700)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                // No default sound: playSound plays it once the notification is posted.
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentTitle(title)
                .setTicker(message)
                .setContentText(message)
                .setWhen(when)
                .setAutoCancel(true);
        // item_id goes under KEY_ITEMID as a long and menuitem_id under KEY_MENUITEMID as an int,
        // the same types ContentDetailActivity reads them back with.
        Intent notificationIntent = new Intent(context, ContentDetailActivity.class);
        try {
            // If either id is missing from the payload, the catch skips posting, and the sound is
            // skipped too.
            long itemID = mData.getLong("item_id");
            notificationIntent.putExtra(ContentDetailActivity.KEY_ITEMID, itemID);

            int menuItemId = mData.getInt("menuitem_id");
            notificationIntent.putExtra(AlphabeticalListActivity.KEY_MENUITEMID, menuItemId);


            PendingIntent contentIntent = PendingIntent.getActivity(context, requestID,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            mBuilder.setContentIntent(contentIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = mBuilder.getNotification();

            // Needed for the blue light set on the builder, 700 ms on and 700 ms off, to show.
            n.flags |= Notification.FLAG_SHOW_LIGHTS;

            mNotificationManager.notify(requestID, n);

            playSound();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void playSound() {
        try {
            Uri notification = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
                    notification);
            // Any failure in getting or playing the ringtone is swallowed, so it cannot undo the
            // notification already posted.
            r.play();
        } catch (Exception e) {
        }

    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {

        switch (request.getRequestType()) {
            // Reached after updateDataList's fetch. The notification is shown only if the pushed
            // item, matched on both menu item id and item id, is now stored locally.
            case MyRequestFactory.REQUEST_TYPE_DATESEPARATEDLISTELEMENT:
                String message = null;
                try {
                    long itemID = mData.getLong("item_id");
                    mItem = new Select().from(TitleTextImageLink.class).where("menuItemId = " + mData.getLong("menuitem_id")+" AND itemId = " + itemID).executeSingle();

                    // A blank message leaves message null, so the notification is posted with no
                    // text or ticker.
                    if (!mData.getString("message").trim().equals(""))
                    {
                        byte[] bytes = Base64.decode(mData.getString("message"), Base64.DEFAULT);
                        message = new String(bytes, "UTF-8");
                    }

                    if (mItem != null) {
                        showNotification(mContext, message);
                    }
                    break;

                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onRequestConnectionError(Request request, int statusCode) {

    }

    @Override
    public void onRequestDataError(Request request) {

    }

    @Override
    public void onRequestCustomError(Request request, Bundle resultData) {

    }


}
