/*
 * Stand-in for Firebase's FirebaseMessagingService: pushes come from Google's servers, which this host can't reach.
 * The host delivers a push by starting the service with the action MESSAGING_EVENT and the push's data as string
 * extras; as with Firebase, onMessageReceived then runs on a worker thread. Other starts only create the service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "firebase-messaging");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && MESSAGING_EVENT.equals(intent.getAction()) && intent.getExtras() != null) {
            RemoteMessage message = new RemoteMessage(intent.getExtras());
            WORKER.execute(() -> onMessageReceived(message));
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) { }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
