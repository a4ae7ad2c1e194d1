/*
 * Declares a service with no work and no binding: onBind returns null, so binding clients receive
 * no interface.
 */
package com.prilavo.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background worker service. Callers only stop it (WorkerMainHomeActivity, JobStartedFragment)
 * before the job screen opens; nothing starts it.
 */
public class BackgroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
