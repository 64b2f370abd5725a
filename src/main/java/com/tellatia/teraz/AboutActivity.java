package com.tellatia.teraz;

import android.app.Activity;
import android.webkit.WebView;

import com.tellatia.teraz.net.About;
import com.tellatia.teraz.net.TerazService;

/**
 * Shows the about page from the service in a WebView. AboutActivity_ injects the service, binds
 * the view and runs the load off the UI thread; a failed load leaves the screen as it is.
 */
public class AboutActivity extends Activity {

    protected TerazService terazService;
    protected WebView webview;

    protected void afterViews() {
        loadAbout();
    }

    protected void loadAbout() {
        showAbout(terazService.aboutContent());
    }

    protected void showAbout(About about) {
        webview.loadDataWithBaseURL(null, about.html, "text/html", "UTF-8", null);
    }
}
