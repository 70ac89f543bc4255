/*
 * Robolectric tests for the background pieces: ShownTracker's progress and alarm, the daily alarm
 * from StartupAction and AlarmScheduler, AlarmReceiver and DelayedLaunchService's notifications,
 * BootReceiver registration, RatingService's store link, AdIdHelper's advertising-id caching and
 * DateStore's day arithmetic. Shadows of AlarmManager, NotificationManager and the application
 * expose scheduled alarms, posted notifications, started services and activities, and registered
 * receivers. All tests share the default SharedPreferences. The advertising-id and rating tests
 * poll with short sleeps because their results arrive later than the call that starts them.
 */
package org.ixratia.crosspromo.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bratatro.animalface.activities.MainActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Runs the started DelayedLaunchService and returns its notification's text if it opens MainActivity. */
    private String notificationText(Intent started) {
        // startCommand(0, 1) runs onStartCommand with start id 1. The notification is then read
        // back under id 0.
        Robolectric.buildService(DelayedLaunchService.class, started).create().startCommand(0, 1);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        // Fails unless the notification's content intent targets MainActivity.
        assertEquals(MainActivity.class.getName(), className(shadowOf(n.contentIntent).getSavedIntent()));
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private IntentFilter bootFilter() {
        // Yields BootReceiver's filter while it is registered, and null once it is not.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof BootReceiver) {
                return wrapper.intentFilter;
            }
        }
        return null;
    }

    private void idle(int times) throws InterruptedException {
        // Stops early once "avid" is stored, so at most times rounds of idle plus 10 ms each.
        for (int i = 0; i < times && !prefs.contains("avid"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void trackerMapsRemainingCountCapsIncrementsAndKeepsAlarmWhileChanged() {
        // With four items at 50 percent the current item must be b. Each increment moves one item
        // on, and an increment of 5 stops at the last item, d.
        ShownTracker<String> tracker = new ShownTracker<String>(app).setItems(Arrays.asList("a", "b", "c", "d"));
        tracker.setPercent(50).apply();
        assertEquals("b", tracker.getCurrent());
        // apply must record the state, mark it changed and set exactly one alarm.
        assertTrue(ShownTracker.hasChanged(app) && ShownTracker.hasRecord(app, null));
        assertEquals(1, alarms().size());
        // consumeFlag is false until an increment sets it, then true once, then false again.
        assertFalse(ShownTracker.consumeFlag(app));
        ShownTracker.incrementOne(app);
        assertEquals("c", tracker.getCurrent());
        assertTrue(ShownTracker.consumeFlag(app));
        assertFalse(ShownTracker.consumeFlag(app));
        ShownTracker.increment(app, 5);
        assertEquals("d", tracker.getCurrent());
        // At the last item hasChanged is false, so a new apply keeps d and removes the alarm.
        assertFalse(ShownTracker.hasChanged(app));
        tracker.apply();
        assertEquals("d", tracker.getCurrent());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void resetSchedulesOneRepeatingAlarmForReceiverAndCancelRemovesIt() throws Exception {
        // Two resets must still leave a single alarm that repeats every 86400000 ms (24 × 60 × 60
        // × 1000, one day) and is aimed at AlarmReceiver.
        new StartupAction().reset(app);
        new StartupAction().reset(app);
        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(86400000L, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), className(shadowOf(alarm.operation).getSavedIntent()));
        AlarmScheduler.cancel(app);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void alarmReschedulesAndItsServiceShowsUnlockNotification() {
        new ShownTracker<String>(app).setItems(Arrays.asList("a", "b")).setPercent(50).apply();
        // The alarm's intent is captured and the alarm cancelled, so the one alarm counted
        // afterwards is the one onReceive set again.
        Intent fired = shadowOf(alarms().get(0).operation).getSavedIntent();
        AlarmScheduler.cancel(app);
        new AlarmReceiver().onReceive(app, fired);
        assertEquals(1, alarms().size());
        Intent started = shadowOf(app).getNextStartedService();
        // The started intent names the class to open and sets unlock to true, and its text must
        // come from unlock_rating_notifications.
        assertEquals(MainActivity.class.getName(), started.getStringExtra("class"));
        assertTrue(started.getBooleanExtra("unlock", false));
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.unlock_rating_notifications))
                .contains(notificationText(started)));
    }

    @Test
    public void unchangedTrackerGivesRatingNotificationAndNoAlarm() {
        // With no changed tracker, onReceive sets no alarm. The unlock extra is read with a
        // default of true, so a missing extra would fail the check, and the text must come from
        // rating_notifications.
        new AlarmReceiver().onReceive(app, new Intent());
        assertTrue(alarms().isEmpty());
        Intent started = shadowOf(app).getNextStartedService();
        assertFalse(started.getBooleanExtra("unlock", true));
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.rating_notifications))
                .contains(notificationText(started)));
        // A restart with a null intent must return START_NOT_STICKY and stop the service itself.
        DelayedLaunchService restarted = Robolectric.buildService(DelayedLaunchService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 2));
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void bootBroadcastSchedulesAndStartsServiceUntilUnregistered() {
        BootReceiver.register(app);
        // The broadcast uses the registered filter's first action; idle delivers it before the
        // alarm and the started service are checked.
        app.sendBroadcast(new Intent(bootFilter().getAction(0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms().size());
        assertEquals(DelayedLaunchService.class.getName(), className(shadowOf(app).getNextStartedService()));
        BootReceiver.unregister(app);
        assertNull(bootFilter());
    }

    @Test
    public void ratingServiceOpensOwnStorePage() throws Exception {
        // The store activity is polled for up to 500 × 10 ms, about 5 s, in case it starts after
        // startCommand returns.
        Robolectric.buildService(RatingService.class).create().startCommand(0, 1);
        Intent store = null;
        for (int i = 0; i < 500 && store == null; i++) {
            Thread.sleep(10);
            store = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The link uses the market scheme with this app's own package name.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
    }

    @Test
    public void advertisingIdIsCachedFromServiceOnlyOnceAndNotWhenTrackingIsLimited() throws Exception {
        // A com.android.vending package must be installed for the lookup. The bind intent is
        // routed to AdvertisingIdService.
        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(vending);
        Intent bind = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        ComponentName service = new ComponentName("com.google.android.gms", "AdvertisingIdService");
        // With the second argument true, id-0 must not be stored; the loop waits until the
        // connection has been unbound.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new AdvertisingIdService("id-0", true));
        AdIdHelper.cacheAdvertisingId(app);
        for (int i = 0; i < 500 && shadowOf(app).getUnboundServiceConnections().isEmpty(); i++) {
            idle(1);
        }
        Thread.sleep(100);
        assertFalse(prefs.contains("avid"));
        // With the second argument false, id-1 must be stored under "avid".
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new AdvertisingIdService("id-1", false));
        AdIdHelper.cacheAdvertisingId(app);
        idle(500);
        assertEquals("id-1", prefs.getString("avid", null));
        // A later lookup with the argument true leaves id-1 in place, and by then exactly two
        // connections have been unbound.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new AdvertisingIdService("id-2", true));
        AdIdHelper.cacheAdvertisingId(app);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("id-1", prefs.getString("avid", null));
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void advertisingInfoRefusesMainThreadAndNeedsStoreApp() throws Exception {
        try {
            // On the test's main thread the call must throw IllegalStateException.
            AdIdHelper.getAdvertisingInfo(app);
            fail();
        } catch (IllegalStateException expected) {
        }
        // The one-slot array hands the worker's exception back, and join waits up to 5 s. Without
        // the store package installed, the lookup must fail with NameNotFoundException.
        final Exception[] error = new Exception[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdIdHelper.getAdvertisingInfo(app);
                } catch (Exception e) {
                    error[0] = e;
                }
            }
        });
        worker.start();
        worker.join(5000);
        assertTrue(error[0] instanceof PackageManager.NameNotFoundException);
    }

    @Test
    public void dayMarkDecidesDueAndExpiredAndRandomStaysInRange() {
        // With nothing stored the mark counts as due, and a date is present afterwards.
        assertTrue(DateStore.isDue(app));
        assertTrue(DateStore.hasDate(app));
        // A mark two days back is expired against 1 day but not against 3.
        DateStore.storeDate(app, -2);
        assertTrue(DateStore.isExpired(app, 1));
        assertFalse(DateStore.isExpired(app, 3));
        // With "ccc" set to 0, isExpired with 0 days must be false.
        prefs.edit().putLong("ccc", 0).apply();
        assertFalse(DateStore.isExpired(app, 0));
        // randomBetween includes the lower bound and excludes the upper one: 3 to 5 for (3, 6),
        // and only 7 for (7, 8).
        for (int i = 0; i < 20; i++) {
            int value = DateStore.randomBetween(3, 6);
            assertTrue(value >= 3 && value < 6);
        }
        assertEquals(7, DateStore.randomBetween(7, 8));
    }
}
