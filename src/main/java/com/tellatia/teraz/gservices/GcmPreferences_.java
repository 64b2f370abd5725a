/*
 * Wraps the private SharedPreferences file named GcmPreferences. It exposes the registration ID,
 * and the app version that ID was obtained under, as typed fields, and offers an editor for
 * chained writes. The key strings must match between the field methods and the editor methods, or
 * reads and writes will use different entries.
 */
package com.tellatia.teraz.gservices;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class GcmPreferences_
    extends SharedPreferencesHelper
{

    public GcmPreferences_(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        super(context.getSharedPreferences("GcmPreferences", 0));
    }

    public GcmPreferencesEditor_ edit() {
        return new GcmPreferencesEditor_(getSharedPreferences());
    }

    /**
     * The empty default is what makes GcmHelper treat the device as not yet registered.
     */
    public StringPrefField registrationId() {
        return stringField("registrationId", "");
    }

    public IntPrefField registeredVersion() {
        return intField("registeredVersion", 0);
    }

    public final static class GcmPreferencesEditor_
        extends EditorHelper<GcmPreferencesEditor_>
    {

        GcmPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<GcmPreferencesEditor_> registrationId() {
            return stringField("registrationId");
        }

        public IntPrefEditorField<GcmPreferencesEditor_> registeredVersion() {
            return intField("registeredVersion");
        }

    }

}
