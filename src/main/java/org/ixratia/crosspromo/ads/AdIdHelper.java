/*
 * Fetches the advertising identifier and the limit-ad-tracking flag from the Google Play services
 * advertising id service, using two raw Binder transactions, and stores the id in the default
 * SharedPreferences under "avid". cacheAdvertisingId starts a thread that calls
 * getAdvertisingInfo. That method binds with an AdIdConnection, blocks in takeBinder until
 * onServiceConnected hands over the binder through a one-slot queue, reads both values through
 * AdIdServiceProxy and unbinds in a finally block.
 */
package org.ixratia.crosspromo.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public final class AdIdHelper {


    /**
     * Caches the advertising identifier asynchronously.
     */
    public static void cacheAdvertisingId(final Context context) {
        // The lookup runs only when no "avid" value is stored yet. The id is stored only when
        // ad tracking is not limited; after that the lookup never runs again.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.contains("avid")) {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        AdIdInfo info = null;
                        try {
                            // Any exception from the lookup leaves info null, so nothing is stored
                            // and a later call tries again.
                            info = getAdvertisingInfo(context);
                        } catch (Exception e) {
                        }
                        if (info != null && !info.limitAdTracking) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("avid", info.getId()).apply();
                        }
                    }
                }).start();
            } catch (Exception e) {
            }
        }
    }

    public static AdIdInfo getAdvertisingInfo(Context context) throws Exception {
        // The main thread is rejected because takeBinder waits for onServiceConnected, which
        // Android delivers on the main thread, so waiting there could never finish.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Check if GP is installed
        context.getPackageManager().getPackageInfo("com.android.vending", 0);
        // Bind to GP
        AdIdConnection connection = new AdIdConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            // If bindService returns false, control falls through to the IOException below, and
            // the finally block unbinds in both cases.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                // take blocks until a binder is queued, so this call waits for as long as the
                // service takes to connect.
                AdIdServiceProxy proxy = new AdIdServiceProxy(connection.takeBinder());
                // The id is read before the flag, and isLimitAdTracking(true) sends 1 as its
                // argument.
                return new AdIdInfo(proxy.getId(), proxy.isLimitAdTracking(true));
            }
        } finally {
            context.unbindService(connection);
        }
        throw new IOException("Google Play connection failed");
    }


    /**
     * Immutable result holding the id and the limit-ad-tracking flag. Only the id has a getter;
     * cacheAdvertisingId reads the flag.
     */
    public static final class AdIdInfo {
        private final String id;

        private final boolean limitAdTracking;

        AdIdInfo(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return this.id;
        }
    }

    private static final class AdIdConnection implements ServiceConnection {
        /**
         * Makes takeBinder single-use per connection: a second call throws IllegalStateException
         * instead of blocking on an empty queue.
         */
        boolean bound = false;

        /**
         * Capacity 1 holds exactly the one binder that is passed from the callback thread to the
         * waiting thread.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        public IBinder takeBinder() throws InterruptedException {
            if (this.bound) {
                throw new IllegalStateException();
            }
            this.bound = true;
            return this.binderQueue.take();
        }
    }

    private static final class AdIdServiceProxy implements IInterface {
        private IBinder binder;

        public AdIdServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        public IBinder asBinder() {
            return this.binder;
        }

        /**
         * Sends transaction code 1 carrying only the interface token and reads a string back.
         * readException rethrows a failure reported by the remote side, and both parcels are
         * recycled even when the transaction throws.
         */
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal" +
                        ".IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        public boolean isLimitAdTracking(boolean value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal" +
                        ".IAdvertisingIdService");
                // The boolean travels as an int, 1 for true and 0 for false, and the nonzero reply
                // int read below means tracking is limited.
                data.writeInt(value ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }
    }


}
