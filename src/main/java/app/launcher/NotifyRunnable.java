/*
 * Posts a notification as a deferred task: run looks up the NotificationManager through the stored
 * SystemForegroundService and calls notify with the stored id, so a later post with the same id
 * replaces this one.
 */
package app.launcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.impl.foreground.SystemForegroundService;

/**
 * A {@link Runnable} that is used to post a {@link Notification}.
 */
public class NotifyRunnable implements Runnable {
    public final SystemForegroundService service;
    public final int notificationId;
    public final Notification notification;

    public NotifyRunnable(SystemForegroundService service, int notificationId, Notification notification) {
        this.service = service;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    @Override
    public void run() {
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
    }
}
