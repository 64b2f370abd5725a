/*
 * Keeps the device's GCM registration ID in GcmPreferences_ and obtains a new one when none is
 * stored or the app version has changed. registerIfNeeded checks getRegistrationId and calls
 * register only on null. register gets an ID from GCM, sends it to the server through
 * terazService, then stores it with the current version code.
 */
package com.tellatia.teraz.gservices;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tellatia.teraz.net.TerazService;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GcmHelper
{

    protected GcmPreferences_ prefs;

    protected Context context;

    protected String projectId;

    protected TerazService terazService;

    /**
     * Returns null for the empty default or a stale version, so a stored version 3 with the app
     * now at 4 forces a new registration.
     */
    public String getRegistrationId() {
        String registrationId = prefs.registrationId().get();
        if (TextUtils.isEmpty(registrationId)) {
            return null;
        }
        int registeredVersion = prefs.registeredVersion().get();
        if (registeredVersion != getAppVersion()) {
            return null;
        }
        return registrationId;
    }

    public void registerIfNeeded() {
        if (getRegistrationId() == null)
            register();
    }

    public void register() {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        try {
            // The ID and version are saved only after the server call returns, so an IOException
            // leaves nothing stored and the next check registers again.
            String registrationId = gcm.register(projectId);
            terazService.registerGcm(registrationId);
            prefs.registrationId().put(registrationId);
            prefs.registeredVersion().put(getAppVersion());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public int getAppVersion() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package info: " + e);
        }
    }

}
