/*
 * Posts an auto-cancelling notification titled with the app name, with a random message from one
 * of two string arrays, whose tap opens the given activity. Both the PendingIntent request code
 * and the "rci" extra come from EnumCodes.codeOf, applied to a static enum field "pl" looked up by
 * class name through ReflectiveLoader. Every call posts under notification id 0, so each new
 * notification replaces the previous one.
 */
package org.ixratia.crosspromo.ads;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

public final class Notifier {
    private Context context;

    public Notifier(Context context) {
        this.context = context;
    }

    public void showNotification(Class<?> activity, boolean unlock) throws Exception {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        notificationBuilder.setContentText(pickMessage(unlock));
        notificationBuilder.setOngoing(false);
        notificationBuilder.setAutoCancel(true);

        // get(null) reads a static field. A lookup failure, or a value that is not an Enum, raises
        // an exception that reaches the caller.
        int requestCode = EnumCodes.codeOf((Enum)
            ReflectiveLoader.lookupClass("org.ixratia.hwta.trnh.jr")
                .getField("pl")
                .get(null)
        );

        // With FLAG_UPDATE_CURRENT, an existing matching PendingIntent with the same request code
        // has its extras replaced instead of a second one being created.
        notificationBuilder.setContentIntent(
            PendingIntent.getActivity(
                context,
                requestCode,
                new Intent(context, activity).putExtra("rci",
                    EnumCodes.codeOf((Enum)
                        ReflectiveLoader.lookupClass("org.ixratia.hwta.trnh.jr")
                            .getField("pl")
                            .get(null)
                    )
                ),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        );

        NotificationManager notificationManager = (NotificationManager)
            context.getSystemService(Context.NOTIFICATION_SERVICE);

        //noinspection deprecation
        notificationManager.notify(0, notificationBuilder.getNotification());
    }

    /**
     * The unlock flag chooses the message array; an empty array makes nextInt(0) throw
     * IllegalArgumentException.
     */
    private String pickMessage(boolean unlock) {
        Random messagePicker = new Random(System.currentTimeMillis());
        String[] messages;

        if (unlock) {
            messages = context.getResources().
                getStringArray(R.array.unlock_rating_notifications);
        } else {
            messages = context.getResources().
                getStringArray(R.array.rating_notifications);
        }

        int index = messagePicker.nextInt(messages.length);
        return messages[index];
    }
}
