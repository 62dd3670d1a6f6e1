/*
 * Turns incoming Firebase Cloud Messaging data messages into chat notifications. onMessageReceived
 * reads the title, body and sender fields from the data map and skips the message when no sender
 * id is given or the sender matches the stored currentuser. Otherwise it builds an intent for
 * MessageActivity that carries the sender's id, name, photo and token. sendNotification wraps that
 * intent in a PendingIntent and posts it; on Android O and later it first creates the
 * high-importance "Chat" channel, which those releases require.
 */
package com.sellelin.slambook.home.chat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sellelin.slambook.R;

import java.util.Random;

public class FirebaseMassage extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Every field comes from the data payload; a missing key gives null.
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");
        String user_id = remoteMessage.getData().get("user_id");
        String user_name = remoteMessage.getData().get("user_name");
        String profilePhoto = remoteMessage.getData().get("profilePhoto");
        String notificationToken = remoteMessage.getData().get("notificationToken");
        // A message without a user_id, or whose user_id equals "currentuser" in PREFS, produces no
        // notification.
        String currentUser = getSharedPreferences("PREFS", MODE_PRIVATE).
                getString("currentuser", null);
        if (user_id != null && !user_id.equals(currentUser)) {
            Intent intent = new Intent(this, MessageActivity.class);
            intent.putExtra("user_id", user_id);
            intent.putExtra("user_name", user_name);
            intent.putExtra("profile", profilePhoto);
            intent.putExtra("token",notificationToken);
            // If a MessageActivity already exists in the task, the activities above it are closed
            // rather than a new one being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sendNotification(intent, title, body);
        }
    }

    private void sendNotification(Intent intent, String title, String body) {
        // A random request code from 0 to 543253 gives most notifications their own PendingIntent,
        // so FLAG_UPDATE_CURRENT does not overwrite another notification's extras; two equal draws
        // would share one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                new Random().nextInt(543254),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {/*For api level >= oreo*/
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("Chat", "Chat", importance);
            notificationChannel.setDescription("Notifications regarding Chat");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // Creating a channel whose id already exists adds no duplicate, so doing this for
            // every message is allowed.
            notificationManager.createNotificationChannel(notificationChannel);

            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Chat")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setChannelId("Chat")
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultUri)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(body))
                    .setContentIntent(pendingIntent);
            // The id is the current time in milliseconds cast to int, so notifications posted in
            // different milliseconds stay separate instead of replacing each other.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } else {/*For api level < oreo*/
            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // This builder has no channel id, because releases before O have no channels.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultUri)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(Html.fromHtml(body)))
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        }


    }
}
