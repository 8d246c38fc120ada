/*
 * Turns incoming GCM broadcasts of message type "gcm" into status-bar notifications. onReceive
 * passes the msg, payload and img extras to showNotification. showNotification parses the payload
 * into an id, link type, link and title, builds the tap intent and records a tracking event. With
 * no image it posts a big-text notification at once; otherwise it starts an asynchronous image
 * load, and ImageNotificationListener posts the notification later. The payload id serves as both
 * the notify id and the PendingIntent request code, so a later message with the same id replaces
 * the earlier notification.
 */
package com.sybevel.postemobilestore.service.broadcastReceiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.SplashActivity;
import com.sybevel.postemobilestore.service.ServerEndpoints;

import java.util.Locale;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String messageType = gcm.getMessageType(intent);
        // Only messages whose type equals "gcm" produce a notification; any other type is passed
        // over, but the result code below is still set.
        if ("gcm".equals(messageType)) {
            showNotification(context, intent.getStringExtra("msg"), intent.getStringExtra("payload"), intent.getStringExtra("img"));
        }
        // Set for every broadcast, whether or not a notification was built.
        setResultCode(Activity.RESULT_OK);
    }

    public void showNotification(Context context, String text, String extra, String imageUrl) {

        // This compat builder is what gets posted below Android O and, on every version, by the
        // image listener.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setColor(Color.WHITE);
        mBuilder.setAutoCancel(true);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.appicon));
        mBuilder.setSmallIcon(R.drawable.ic_notification);

        int id;
        String type;
        String url;
        String title;
        Intent notificationIntent;
        // payload format: "<id>##<int:|ext:><link>##<title>"
        try {
            String[] extras = extra.split("##");
            id = Long.valueOf(extras[0]).intValue();
            String extras_ = extras[1];
            type = extras_.substring(0, 4);
            url = extras_.substring(4);
            title = extras[2];
        } catch (Exception e) {
            // Every fallback value is reset together, so a payload that failed halfway leaves no
            // partly parsed id or url. The id is the low 32 bits of the current time in
            // milliseconds, which can be negative. It differs between messages, so an unparseable
            // message usually adds a notification instead of replacing one.
            id =  Long.valueOf(System.currentTimeMillis()).intValue();
            title = context.getString(R.string.app_name);
            type = null;
            url = null;
        }
        // The prefix match ignores case, so "INT:" also opens the app with the link. A null type
        // or an unknown prefix falls through to the plain SplashActivity intent with no pmlink
        // extra.
        if ("int:".equalsIgnoreCase(type)) {
            notificationIntent = new Intent(context, SplashActivity.class);
            notificationIntent.putExtra("pmlink", url);
        } else if ("ext:".equalsIgnoreCase(type)) {
            // The text after "ext:" is parsed as a URI and opened by whatever app handles
            // ACTION_VIEW for it.
            notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            notificationIntent = new Intent(context, SplashActivity.class);
        }
        // The label joins id, type and url with underscores, e.g. "42_int:_home/offers". In the
        // fallback case it reads "<id>_null_MainActivity", because the null type is concatenated
        // as "null".
        TrackingHelper.trackEvent(context, "android_notification", id + "_" + type + "_" + (url == null ? "MainActivity" : url));

        // Applied to both the in-app and the external intent. For SplashActivity, an existing
        // instance in the task is brought forward and the activities above it are cleared.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id is the request code, so each notification keeps its own pmlink.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setContentTitle((CharSequence) title);
        mBuilder.setContentText(text);

        // The image counts as absent when it is null, blank, or the literal text "null" in any
        // case after trimming, e.g. "  NULL ".
        if (imageUrl == null || imageUrl.trim().isEmpty() || "null".equals(imageUrl.trim().toLowerCase(Locale.getDefault()))) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(text);
            mBuilder.setStyle(bigTextStyle);

            Notification noti;
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

            // On O and above, the posted notification is built with the framework builder bound to
            // the channel, and only title, text, icons, tap intent and auto-cancel are set on it.
            // The channel must be registered before notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "PM_NOTIFICATION";
                // The same channel id "PM_NOTIFICATION" is registered in all three posting paths
                // of this file.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "acmetel",
                        NotificationManager.IMPORTANCE_HIGH);

                if(mNotificationManager != null){
                    mNotificationManager.createNotificationChannel(channel);
                }

                noti = new Notification.Builder(context, CHANNEL_ID)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.appicon))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setChannelId(CHANNEL_ID)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(text)
                        .build();
                if(mNotificationManager != null){
                    mNotificationManager.notify(id, noti);
                }
            } else {
                if(mNotificationManager != null){
                    mNotificationManager.notify(id, mBuilder.build());
                }
            }
        }else {
            // The server base URL is prefixed to the img extra, so img is a path relative to that
            // server. Nothing is posted here: the builder, already holding icons, intent, title
            // and text, goes to the listener, which posts once loading completes, fails or is
            // cancelled.
            ImageLoader.getInstance().loadImage(ServerEndpoints.getInstance(context).getHttpUrl() + imageUrl, new ImageNotificationListener(mBuilder, context, id, title, text));
        }
    }

    /**
     * Holds the builder and the values parsed in showNotification, so the notification posted
     * later keeps the same id and texts.
     */
    private class ImageNotificationListener extends SimpleImageLoadingListener {

        private NotificationCompat.Builder builder;
        private Context context;
        private int notificationId;
        private String header;
        private String text;

        ImageNotificationListener(NotificationCompat.Builder builder, Context context, int notificationId, String header, String text) {
            this.builder = builder;
            this.context = context;
            this.notificationId = notificationId;
            this.header = header;
            this.text = text;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            try {
                // The title becomes the expanded title and the message text the summary line under
                // the picture.
                NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                bigPicture.setBigContentTitle(header);
                bigPicture.setSummaryText(text);
                bigPicture.bigPicture(bitmap);

                builder.setStyle(bigPicture);
                // Setting the channel on the compat builder lets the same build call post into
                // "PM_NOTIFICATION" on O and above.
                builder.setChannelId("PM_NOTIFICATION");

                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "PM_NOTIFICATION";
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                            "Acme Wallet",
                            NotificationManager.IMPORTANCE_HIGH);

                    if(mNotificationManager != null){
                        mNotificationManager.createNotificationChannel(channel);
                    }
                }
                // Any exception in this block is swallowed, so a failure here leaves no
                // notification at all; postWithoutImage is not tried from this path.
                mNotificationManager.notify(notificationId, builder.build());

            } catch (Exception e) {
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed image load still posts the message, as text only.
            postWithoutImage();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // A cancelled load is treated like a failure.
            postWithoutImage();
        }

        /**
         * Posts the same content the no-image path shows, always through the compat builder. It
         * returns without posting when the system gives no notification manager, and it swallows
         * any exception.
         */
        private void postWithoutImage() {
            try {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(header);
                bigTextStyle.bigText(text);
                builder.setStyle(bigTextStyle);
                builder.setChannelId("PM_NOTIFICATION");
                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                if (mNotificationManager == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mNotificationManager.createNotificationChannel(new NotificationChannel("PM_NOTIFICATION",
                            "Acme Wallet", NotificationManager.IMPORTANCE_HIGH));
                }
                mNotificationManager.notify(notificationId, builder.build());
            } catch (Exception e) {
            }
        }
    }
}
