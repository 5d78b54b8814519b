/*
 * Stand-in for the OneSignal push SDK's NotificationExtenderService.
 *
 * Delivery: a push arrives as a start of this service (its app subclass is registered in the
 * manifest) with an Intent whose String extra "json_payload" (EXTRA_PAYLOAD) is the raw payload
 * JSON, e.g. {"title": "...", "alert": "...", "custom": "{\"a\": {...}}"}. The host harness starts
 * it that way (startService, or Robolectric's buildService(cls, intent).create().startCommand(0, 1)).
 * The push is handled on the thread that starts the service.
 */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NotificationExtenderService extends Service {

    public static final String EXTRA_PAYLOAD = "json_payload";
    private static final String CHANNEL_ID = "push";
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private OSNotificationReceivedResult current;

    /** Overrides for the shown notification: none are used, the payload decides. */
    public static class OverrideSettings {
    }

    /** The shown notification: androidNotificationId is its id with NotificationManager. */
    public static class Displayed {
        public final int androidNotificationId;

        Displayed(int androidNotificationId) {
            this.androidNotificationId = androidNotificationId;
        }
    }

    /**
     * Called for each push. Returning true means the app handled it; false lets this service show
     * the notification itself.
     */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult result);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String json = intent == null ? null : intent.getStringExtra(EXTRA_PAYLOAD);
        if (json != null) {
            current = new OSNotificationReceivedResult(json);
            if (!onNotificationProcessing(current)) {
                // The OverrideSettings passed here has no fields, unlike the OneSignal SDK's,
                // whose extender and androidNotificationId fields displayNotification applies.
                displayNotification(new OverrideSettings());
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Posts the current push as a system notification titled and worded from its payload. */
    protected Displayed displayNotification(OverrideSettings overrides) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(current.payload.title)
                .setContentText(current.payload.body)
                .setAutoCancel(true);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        int id = nextId.getAndIncrement();
        manager.notify(id, builder.build());
        return new Displayed(id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
