package org.ixratia.crosspromo.ads;

import android.content.Context;

/**
 * Reset hook that schedules the alarm through AlarmScheduler each time it runs.
 */
public final class StartupAction implements Resettable {

    @Override
    public void reset(Context context) throws Exception {
        AlarmScheduler.schedule(context);
    }
}
