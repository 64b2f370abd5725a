/*
 * Declares the two stored GCM values: the registration ID and the app version.
 */
package com.tellatia.teraz.gservices;

public interface GcmPreferences
{

    String registrationId();

    int registeredVersion();

}
