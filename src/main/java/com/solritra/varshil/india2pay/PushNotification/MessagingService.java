/*
 * Receives Firebase Cloud Messaging callbacks and turns them into effects on the device. A
 * refreshed registration token is forwarded to the server through BasePage. An incoming message
 * that carries a notification payload has its title and body passed to sendNotification, which
 * sets up the channel on Android 8.0+ and posts a system notification.
 */
package com.solritra.varshil.india2pay.PushNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.norvalia.BasePage;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solritra.varshil.india2pay.R;

public class MessagingService extends FirebaseMessagingService {
    private String TAG = MessagingService.class.getSimpleName();
    @Override
    public void onNewToken(@NonNull String s) {
        // A new BasePage is created only to reach sendRegistrationToServer, and the token is sent
        // before the superclass handler runs.
        new BasePage().sendRegistrationToServer(getApplicationContext(), s);
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        // Only messages with a notification payload produce anything; data-only messages pass
        // through here without showing a notification.
        if (remoteMessage.getNotification() != null) {

            // The body comes first and the title second, matching sendNotification's parameter
            // order.
            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());

        }
    }


    private void sendNotification(String messageBody, String Title) {

        String channelId = "i2pay_channel_id";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Create channel only for API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "India2Pay Channel",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("India2Pay notification channel");
            channel.enableLights(true);
            channel.enableVibration(true);
            // Android keeps one channel per id, so repeating this on every message does not create
            // duplicate channels.
            notificationManager.createNotificationChannel(channel);
        }

        // On 8.0+ the channel's IMPORTANCE_HIGH decides heads-up display, and setPriority only
        // takes effect on older versions.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                        .setContentTitle(Title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH) // Ensures heads-up notification
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody)); // expanded view

        // Because the id is always 1, each new notification replaces the one already shown instead
        // of stacking beside it.
        notificationManager.notify(1, notificationBuilder.build());
    }

}
