// Stand-in for DataDroid's RequestService (stubs/): runs the operation of each request on a fixed
// pool of getMaximumNumberOfThreads() threads and reports the outcome to the request's receiver.
package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RequestService extends Service {

    public static final String EXTRA_REQUEST = "com.foxykeep.datadroid.extra.request";
    public static final String EXTRA_RECEIVER = "com.foxykeep.datadroid.extra.receiver";
    public static final String EXTRA_STATUS_CODE = "com.foxykeep.datadroid.extra.statusCode";
    public static final int RESULT_FINISHED = 0;
    public static final int RESULT_CONNECTION_ERROR = 1;
    public static final int RESULT_DATA_ERROR = 2;

    public interface Operation {
        Bundle execute(Context context, Request request) throws ConnectionException, DataException;
    }

    private ExecutorService mPool;

    public abstract Operation getOperationForType(int requestType);

    public int getMaximumNumberOfThreads() {
        return 1;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mPool == null) {
            // Daemon threads, so that an idle pool does not keep the process alive.
            mPool = Executors.newFixedThreadPool(getMaximumNumberOfThreads(), r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            });
        }
        final Request request = intent.getParcelableExtra(EXTRA_REQUEST);
        final ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        // The service never stops itself here, whereas DataDroid's service stops once all its
        // queued requests are done.
        mPool.execute(() -> {
            try {
                Bundle result = getOperationForType(request.getRequestType()).execute(RequestService.this, request);
                receiver.send(RESULT_FINISHED, result);
            } catch (ConnectionException e) {
                Bundle data = new Bundle();
                data.putInt(EXTRA_STATUS_CODE, e.getStatusCode());
                receiver.send(RESULT_CONNECTION_ERROR, data);
            } catch (DataException | RuntimeException e) {
                // An operation that fails unexpectedly counts as a data error.
                e.printStackTrace();
                receiver.send(RESULT_DATA_ERROR, null);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
