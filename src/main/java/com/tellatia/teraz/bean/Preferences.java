/*
 * Declares four app settings kept in the default shared preferences, each with the default used
 * when unset; the font size is stored as text and defaults to "0".
 */
package com.tellatia.teraz.bean;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.APPLICATION_DEFAULT)
public interface Preferences {
	@DefaultBoolean(false)
	boolean moreOnClick();

	@DefaultString("0")
	String fontSize();

	@DefaultBoolean(true)
	boolean notifications();

	@DefaultString("content://settings/system/notification_sound")
	String notificationsRingtone();
}
