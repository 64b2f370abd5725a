/*
 * Turns incoming GCM data messages into a status bar notification that opens the named article.
 * onHandleIntent ignores other message types and then releases the wake lock taken by
 * GcmBroadcastReceiver. A message is dropped when it carries the testing extra or when the
 * notifications preference is off. prefs and notificationManager must be non-null by the time a
 * message is handled.
 */
package com.tellatia.teraz.gservices;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.tellatia.teraz.ArticleActivity_;
import com.tellatia.teraz.R;
import com.tellatia.teraz.bean.Preferences_;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService
    extends IntentService
{

    /**
     * The article ID extra is read as a string and parsed to a long, so "1234" becomes 1234L.
     */
    public static final String GCM_EXTRA_ARTICLE_ID = "articleId";
    public static final String GCM_EXTRA_TITLE = "title";
    public static final String GCM_EXTRA_TESTING = "testing";

    protected Preferences_ prefs;

    protected NotificationManager notificationManager;

    public GcmIntentService() {
        super(GcmIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            onMessage(intent);
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void onMessage(Intent intent) {
        // Only the presence of the testing extra matters, not its value.
        if (intent.hasExtra(GCM_EXTRA_TESTING)) {
            return;
        }
        if (!prefs.notifications().get()) {
            return;
        }
        String title = intent.getStringExtra(GCM_EXTRA_TITLE);
        long articleId = Long.parseLong(intent.getStringExtra(GCM_EXTRA_ARTICLE_ID));

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and its extras are
        // replaced with the latest article ID.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, ArticleActivity_.intent(this).articleId(articleId).get(), PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_stat_article)
                .setContentTitle(getString(R.string.app_title))
                .setContentText(title)
                .setTicker(title)
                .setAutoCancel(true)
                .setSound(Uri.parse(prefs.notificationsRingtone().get()))
                .setLights(Color.BLUE, 2000, 8000)
                .build();

        // The fixed ID 0 means each new article notification replaces the previous one.
        notificationManager.notify(0, notification);
    }

}
