/*
 * Broadcast receiver base that reschedules the repeating alarm through AlarmScheduler.schedule
 * whenever ShownTracker.hasChanged reports a change.
 */
package org.ixratia.crosspromo.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ScheduledReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (ShownTracker.hasChanged(context)) {
            AlarmScheduler.schedule(context);
        }
    }

}
