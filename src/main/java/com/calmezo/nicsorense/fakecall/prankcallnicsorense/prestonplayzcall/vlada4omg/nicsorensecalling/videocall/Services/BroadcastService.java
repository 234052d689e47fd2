/*
 * Runs a foreground service that waits a number of seconds taken from the start intent's DURA
 * extra, then opens CallScreenActivity with the same caller extras and stops itself.
 * onStartCommand makes sure a notification channel exists, enters the foreground with a
 * notification titled by TITLE, and then posts a delayed runnable on the main looper. The runnable
 * captures the start intent, so the extras it copies come from that command.
 */
package com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.R;
import com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Activitys.CallScreenActivity;

/**
 * Foreground service that waits DURA seconds, then opens the incoming call screen.
 */
public class BroadcastService extends Service {

    /**
     * The channel created on Android O and later and the foreground notification builder both use
     * this id, so the two must match.
     */
    static final String CHANNEL_ID = "fake_call";

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle(intent.getStringExtra("TITLE")).build());

        // With DURA 5 the delay is 5 * 1000L = 5000 ms. A missing DURA defaults to 0, so the call
        // screen opens on the next main-loop turn. The long literal makes the multiplication
        // happen in long arithmetic rather than int.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent call = new Intent(BroadcastService.this, CallScreenActivity.class);
                // The activity is started from a Service context, which has no task of its own, so
                // this flag is needed.
                call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                for (String key : new String[]{"TITLE", "PHONE", "IMAGE", "VIDEO"}) {
                    call.putExtra(key, intent.getStringExtra(key));
                }
                startActivity(call);
                // The service stops only after the call screen has been started, which ends its
                // foreground state.
                stopSelf();
            }
        }, intent.getIntExtra("DURA", 0) * 1000L);
        // If the process is killed before the delay ends, the service is not recreated, and the
        // pending call is dropped.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
