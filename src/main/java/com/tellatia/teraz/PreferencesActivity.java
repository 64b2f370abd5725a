/*
 * Shows the app's settings from R.xml.preferences with a title styled like the main screen: the
 * app title, then an upper-case "preferences" in the subtitle color, all in condensed bold. It
 * also logs a Firebase select_content event of type "settings" each time it is created.
 */
package com.tellatia.teraz;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.tellatia.teraz.widget.TypefacedTextView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class PreferencesActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final String appTitle = getString(R.string.app_title);
		final String preferencesTitle = getString(R.string.preferences).toUpperCase();
		
		final SpannableString titleSpanned = new SpannableString(appTitle + " " + preferencesTitle);
		titleSpanned.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subtitle)), appTitle.length(),
				titleSpanned.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		titleSpanned.setSpan(new TypefacedTextView.TypefaceSpan(this, "RobotoCondensed-Bold.ttf"), 0, titleSpanned.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		super.setTitle(titleSpanned);
		
		// With readAgain false, defaults are written only on the first run and never overwrite
		// values the user has changed.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		addPreferencesFromResource(R.xml.preferences);

		getListView().setSelector(R.drawable.list_selector_holo_light);

		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "settings");
		FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}
	
}
