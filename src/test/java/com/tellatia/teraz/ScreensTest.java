/*
 * Checks two ways out of the main screen under Robolectric. The last row of the sections list
 * opens the settings page, and the about menu item opens the about page. Each test launches the
 * main activity and performs the tap. It then reads the intent Robolectric recorded in place of
 * starting it, builds that activity from the intent and checks what it shows.
 */
package com.tellatia.teraz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.TextPaint;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellatia.teraz.widget.TypefacedTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class ScreensTest extends AppTestBase {

    @Test
    public void sectionsFooterOpensSettings() throws Exception {
        MainActivity_ main = launch().get();
        ListView sections = main.findViewById(R.id.sections_list_view);
        // The settings row is the adapter's last position, so it sits at count minus one; with a
        // count of 5 the footer is position 4.
        int footer = sections.getAdapter().getCount() - 1;
        TextView row = (TextView) sections.getAdapter().getView(footer, null, sections);
        assertEquals(main.getString(R.string.preferences).toUpperCase(), row.getText().toString());
        sections.performItemClick(row, footer, sections.getAdapter().getItemId(footer));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());

        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        assertNotNull(settings.getPreferenceScreen().findPreference("fontSize"));
        Spanned title = (Spanned) settings.getTitle();
        // The title is the app title, a space and the row's upper-cased text. It carries exactly
        // one typeface span, and that span must set a typeface when it updates a paint.
        assertEquals(settings.getString(R.string.app_title) + " " + row.getText(), title.toString());
        TypefacedTextView.TypefaceSpan[] fonts = title.getSpans(0, title.length(), TypefacedTextView.TypefaceSpan.class);
        assertEquals(1, fonts.length);
        TextPaint paint = new TextPaint();
        fonts[0].updateDrawState(paint);
        assertNotNull(paint.getTypeface());
        // The analytics logEvent writes each event with its parameter bundle to the log under the
        // FirebaseAnalytics tag, so the click is checked by matching that exact line.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log ->
                log.msg.equals("Logging event: select_content Bundle[{content_type=settings}]")));
    }

    @Test
    public void aboutMenuShowsTheAboutPage() throws Exception {
        MainActivity_ main = launch().get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.about));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity_.class.getName(), intent.getComponent().getClassName());

        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class, intent).setup().get();
        WebView webview = about.findViewById(R.id.webview);
        // The page may receive its content after setup returns, so the test waits until the web
        // view has been given data before looking for the heading.
        waitFor(() -> shadowOf(webview).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webview).getLastLoadDataWithBaseURL().data.contains("<h1>About</h1>"));
    }
}
