package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.content.Intent;

/**
 * Target of the repeating alarm: after the reschedule of ScheduledReceiver it starts
 * DelayedLaunchService, which shows the notification that opens the app's launch activity.
 */
public class AlarmReceiver extends ScheduledReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass runs first, so its reschedule is done even if the launch below fails.
        super.onReceive(context, intent);

        // Resolved on every alarm from the package's launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent service = new Intent(context, DelayedLaunchService.class);
        service.putExtra("class", launch.getComponent().getClassName());
        // An unlock message while the tracker still has items to give.
        service.putExtra("unlock", ShownTracker.hasChanged(context));
        context.startService(service);
    }
}
