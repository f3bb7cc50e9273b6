// Stand-in for GCM's GCMRegistrar (stubs/): no push server; register() makes a local registration
// id and hands it to the app's GCMIntentService, which stores it.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String KEY_REGISTRATION_ID = "regId";

    private GCMRegistrar() {
    }

    /** The stored registration id, or "" before registration. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String id = "stub-" + UUID.randomUUID();
        context.startService(new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
                .setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService")
                .putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, id));
    }

    // Nothing here tells a server about the registration.
    public static boolean isRegisteredOnServer(Context context) {
        // Always false here, whereas the GCM library returns the flag stored by
        // setRegisteredOnServer, which this stub lacks.
        return false;
    }

    static void setRegistrationId(Context context, String registrationId) {
        prefs(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
