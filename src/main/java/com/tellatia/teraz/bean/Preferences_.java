/*
 * Typed access to four settings in the app's default shared preferences. Each reader returns a
 * field bound to a key and a default. edit returns an editor whose field methods chain writes
 * under the same keys.
 */
package com.tellatia.teraz.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Preferences_
    extends SharedPreferencesHelper
{


    public Preferences_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public Preferences_ .PreferencesEditor_ edit() {
        return new Preferences_ .PreferencesEditor_(getSharedPreferences());
    }

    /**
     * The keys are the method names; a key never written reads back as the default given here.
     */
    public BooleanPrefField moreOnClick() {
        return booleanField("moreOnClick", false);
    }

    public StringPrefField fontSize() {
        return stringField("fontSize", "0");
    }

    public BooleanPrefField notifications() {
        return booleanField("notifications", true);
    }

    public StringPrefField notificationsRingtone() {
        // The default is a content URI for the system notification sound.
        return stringField("notificationsRingtone", "content://settings/system/notification_sound");
    }

    public static final class PreferencesEditor_
        extends EditorHelper<Preferences_ .PreferencesEditor_>
    {


        /**
         * Package-private, so editors are obtained through edit.
         */
        PreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Each editor field returns the editor, so several writes can be chained before they are
         * applied.
         */
        public BooleanPrefEditorField<Preferences_ .PreferencesEditor_> moreOnClick() {
            return booleanField("moreOnClick");
        }

        public StringPrefEditorField<Preferences_ .PreferencesEditor_> fontSize() {
            return stringField("fontSize");
        }

        public BooleanPrefEditorField<Preferences_ .PreferencesEditor_> notifications() {
            return booleanField("notifications");
        }

        public StringPrefEditorField<Preferences_ .PreferencesEditor_> notificationsRingtone() {
            return stringField("notificationsRingtone");
        }

    }

}
