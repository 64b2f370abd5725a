/*
 * Checks push handling from end to end. It covers registration on the main screen's first resume,
 * and delivery of a message through the broadcast receiver to GcmIntentService_, which posts a
 * notification that opens the article. The receive helper plays the system's part: it sends the
 * broadcast and then starts the service by hand from the intent the receiver asked for. It returns
 * the notification manager's shadow once the wake lock is released.
 */
package com.tellatia.teraz.gservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tellatia.teraz.AppTestBase;
import com.tellatia.teraz.ArticleActivity_;
import com.tellatia.teraz.MainActivity_;
import com.tellatia.teraz.R;
import com.tellatia.teraz.bean.Preferences_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

public class PushTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a push message as the system would and waits until the service has handled it. */
    private ShadowNotificationManager receive(Intent message) throws Exception {
        // The ordered broadcast reaches the receiver only when the main looper is idled on the
        // next line.
        app.sendOrderedBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService_.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and given one start command with flags 0 and start id 1.
        Robolectric.buildService(GcmIntentService_.class, started).create().startCommand(0, 1);
        // The wait ends when the latest wake lock is no longer held, which the test takes as the
        // service having finished.
        waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    @Test
    public void firstResumeRegistersOnce() throws Exception {
        ActivityController<MainActivity_> controller = launch();
        GcmPreferences_ prefs = new GcmPreferences_(app);
        waitFor(() -> prefs.registeredVersion().get() == 30);
        assertEquals(1, server.registrations().size());
        assertEquals(server.registrations().get(0), prefs.registrationId().get());

        // Pausing and resuming, then launching again, leave the count at 1, since an id stored
        // under version 30 stops further registration.
        controller.pause().resume();
        launch();
        assertEquals(1, server.registrations().size());
    }

    @Test
    public void pushMessageNotifiesAndOpensTheArticle() throws Exception {
        ShadowNotificationManager notifications = receive(new Intent()
                .putExtra("articleId", "1001").putExtra("title", "Bridge reopens after repairs"));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(R.drawable.ic_stat_article, notification.getSmallIcon().getResId());
        assertEquals("Bridge reopens after repairs", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ArticleActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(1001L, open.getLongExtra(ArticleActivity_.ARTICLE_ID_EXTRA, 0));

        ArticleActivity_ article = Robolectric.buildActivity(ArticleActivity_.class, open).setup().get();
        WebView webview = article.findViewById(R.id.webview);
        waitFor(() -> shadowOf(webview).getLastLoadDataWithBaseURL() != null);
        // The article page's web view shows the title, so the id led to the article the message
        // named.
        assertTrue(shadowOf(webview).getLastLoadDataWithBaseURL().data.contains("Bridge reopens after repairs"));
    }

    @Test
    public void testingMessageOrNotificationsOffPostNothing() throws Exception {
        // A message with the testing extra posts nothing, and with the notifications preference
        // off an ordinary message posts nothing either.
        assertEquals(0, receive(new Intent().putExtra("articleId", "1001").putExtra("testing", "1")).size());
        new Preferences_(app).edit().notifications().put(false).apply();
        assertEquals(0, receive(new Intent().putExtra("articleId", "1001").putExtra("title", "x")).size());
    }
}
