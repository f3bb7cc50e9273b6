// Stand-in for DataDroid's RequestManager (stubs/): starts the RequestService with a request and
// calls the listener back on the main thread with the outcome.
package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.service.RequestService;

public class RequestManager {

    public interface RequestListener {
        void onRequestFinished(Request request, Bundle resultData);

        void onRequestConnectionError(Request request, int statusCode);

        void onRequestDataError(Request request);

        void onRequestCustomError(Request request, Bundle resultData);
    }

    private final Context mContext;
    private final Class<? extends RequestService> mServiceClass;

    protected RequestManager(Context context, Class<? extends RequestService> serviceClass) {
        mContext = context.getApplicationContext();
        mServiceClass = serviceClass;
    }

    /** The receiver keeps the listener of this request until the service answers (no custom errors are sent). */
    public void execute(final Request request, final RequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(final int resultCode, final Bundle resultData) {
                // The service answers on its worker thread: the listener hears it on the main thread.
                main.post(() -> answer(listener, request, resultCode, resultData));
            }
        };
        // Every call starts the service here, whereas DataDroid runs an equal request that is
        // already in progress only once, adds the new listener to it and holds listeners only
        // through weak references.
        Intent intent = new Intent(mContext, mServiceClass);
        intent.putExtra(RequestService.EXTRA_REQUEST, request);
        intent.putExtra(RequestService.EXTRA_RECEIVER, receiver);
        mContext.startService(intent);
    }

    private static void answer(RequestListener listener, Request request, int resultCode, Bundle resultData) {
        switch (resultCode) {
        case RequestService.RESULT_FINISHED:
            listener.onRequestFinished(request, resultData);
            break;
        case RequestService.RESULT_CONNECTION_ERROR:
            listener.onRequestConnectionError(request, resultData.getInt(RequestService.EXTRA_STATUS_CODE));
            break;
        case RequestService.RESULT_DATA_ERROR:
            listener.onRequestDataError(request);
            break;
        }
    }
}
