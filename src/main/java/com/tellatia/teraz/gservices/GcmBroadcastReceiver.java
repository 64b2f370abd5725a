/*
 * Forwards each received GCM intent to GcmIntentService_ as a wakeful service, so the device stays
 * awake until that service calls completeWakefulIntent, and reports RESULT_OK to the broadcast.
 */
package com.tellatia.teraz.gservices;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver
    extends WakefulBroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setComponent(new ComponentName(context, GcmIntentService_.class));
        intent.putExtras(intent.getExtras());
        startWakefulService(context, intent);
        setResultCode(Activity.RESULT_OK);
    }

}
