package com.tellatia.teraz.gservices;

import android.app.NotificationManager;
import android.content.Context;

import com.tellatia.teraz.bean.Preferences_;

/**
 * The service GcmBroadcastReceiver starts: it sets prefs and notificationManager on
 * GcmIntentService before any intent is handled.
 */
public final class GcmIntentService_
    extends GcmIntentService
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        prefs = new Preferences_(this);
        notificationManager = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
    }

}
