/*
 * Keeps a repeating RTC alarm that broadcasts to AlarmReceiver, with its period and first delay
 * read from integer resources. schedule always cancels the existing alarm first and then returns
 * early if the si3 resource is nonzero, so a nonzero si3 leaves no alarm set. The AlarmManager is
 * looked up under a service name that decodeString rebuilds from payloadBytes.
 */
package org.ixratia.crosspromo.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler {

    private static int seed = 133;
    private static final byte[] payloadBytes = new byte[]{
            1, -27, 69, 105, -8, 14, -14, 8
    };

    /**
     * These are defaults until schedule reads the resources, and each schedule call that is not
     * skipped overwrites both.
     */
    public static long interval = AlarmManager.INTERVAL_DAY;
    public static int dismissDelay = 300000;

    public static void schedule(Context context) {
        cancel(context);

        if (shouldSkip(context)) {
            return;
        }

        interval = context.getResources().getInteger(R.integer.notification_delay);
        dismissDelay = context.getResources().getInteger(R.integer.notification_dismiss_delay);

        final AlarmManager alarmManager = getAlarmManager(context);

        // A nonzero dismissDelay sets the first firing. For example, 300000 fires five minutes
        // from now and then every interval. With 0, the first firing is a full interval away.
        long firstExecution = dismissDelay != 0 ? System.currentTimeMillis() + dismissDelay : System.currentTimeMillis() + interval;

        alarmManager.setRepeating(
                AlarmManager.RTC,
                firstExecution,
                interval,
                buildPendingIntent(context)
        );
    }

    private static AlarmManager getAlarmManager(Context context) {
        byte b4 = (byte)(payloadBytes[0] - 1);
        return (AlarmManager)context.getSystemService(decodeString(b4, (byte) b4, (byte) -payloadBytes[0]).intern());
    }


    public static void cancel(Context context) {
        final PendingIntent pendingIntent = buildPendingIntent(context);
        final AlarmManager alarmManager = getAlarmManager(context);
        alarmManager.cancel(pendingIntent);
    }

    private static PendingIntent buildPendingIntent(Context context) {
        final Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setPackage(context.getPackageName());

        // The same explicit intent and request code 0 make getBroadcast return a matching
        // PendingIntent on every call, which is what lets cancel remove the alarm set by schedule.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private static boolean shouldSkip(Context context) {
        return context.getResources().getInteger(R.integer.si3) != 0;
    }

    /**
     * Builds a string of 5 - i * 4 bytes. The first byte is s * 3 + 97, and each next byte
     * subtracts payloadBytes[index] and adds 3. index starts at s1 + 4 and is incremented before
     * each read, so the first byte read is at s1 + 5.
     */
    private static String decodeString(int i, short s, short s1) {
        byte[] bytes = AlarmScheduler.payloadBytes;
        int length = 5 - i * 4;
        int index = s1 + 4;
        int position = 0;
        int value = s * 3 + 97;
        byte[] result = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            value = last + -value + 3;
        }
        while (true) {
            result[position] = (byte) value;
            index++;
            if (position++ == last) {
                return new String(result, 0);
            }
            value = value + -bytes[index] + 3;
        }
    }
}
