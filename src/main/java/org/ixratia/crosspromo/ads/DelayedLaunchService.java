/*
 * A started service reads a delay in milliseconds ("timer"), an activity class name ("class") and
 * a flag ("unlock") from its intent. It runs a countdown and, when the countdown finishes, has a
 * Notifier post a notification that opens that class, then stops itself. The static instance field
 * is set in onCreate and cleared in onDestroy, so other code can tell whether the service is
 * alive.
 */
package org.ixratia.crosspromo.ads;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;

/**
 * Waits for the passed time and then shows a notification which opens the passed activity.
 */
public final class DelayedLaunchService extends Service {
    public static Service instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {
            Bundle bundle = intent.getExtras();

            if (bundle == null)
                return START_NOT_STICKY;

            // A missing extra gives 0, so the countdown finishes almost at once.
            int timer = intent.getIntExtra("timer", 0);
            final String className = bundle.getString("class");
            final boolean unlock = bundle.getBoolean("unlock");

            (new CountDownTimer(timer, 1000) {
                public void onTick(long millisUntilFinished) {}

                public void onFinish() {
                    try {
                        // A bad class name or a failure to notify is swallowed.
                        Class activityClass = Class.forName(className);
                        Notifier notifier = new Notifier(getApplicationContext());
                        notifier.showNotification(activityClass, unlock);
                    } catch (Exception ex) {
                        /* ignored */
                    } finally {
                        // stopSelf without a start id stops the service even when timers from
                        // other start commands are still pending.
                        stopSelf();
                    }
                }
            }).start();
        } catch (Exception ex) {
            // A null intent (a sticky restart) or a failed setup stops the service.
            stopSelf();
            return START_NOT_STICKY;
        }

        // Reached once the timer is started.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only and cannot be bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
