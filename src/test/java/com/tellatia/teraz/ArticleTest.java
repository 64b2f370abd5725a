package com.tellatia.teraz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import com.tellatia.teraz.bean.Preferences_;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ArticleTest extends AppTestBase {

    /**
     * Reassigned by each openArticle call, so after two calls it holds the second screen.
     */
    private ArticleActivity_ activity;
    private WebView webview;

    /** Opens article 1001 on its own screen and waits for its page. */
    private void openArticle() throws Exception {
        // Built with the real builder, so the extra key matches what ArticleActivity_ injects.
        Intent intent = ArticleActivity_.intent(RuntimeEnvironment.getApplication()).articleId(1001).get();
        // setup() takes the activity through create, start and resume, and creation adds the
        // article fragment.
        activity = Robolectric.buildActivity(ArticleActivity_.class, intent).setup().get();
        webview = activity.findViewById(R.id.webview);
        // The article comes from a background load posted to the main looper, so the first
        // loadDataWithBaseURL call marks the page as shown.
        waitFor(() -> shadowOf(webview).getLastLoadDataWithBaseURL() != null);
    }

    @Test
    public void menuCopiesAndSharesTheArticleUrl() throws Exception {
        openArticle();
        assertTrue(shadowOf(webview).getLastLoadDataWithBaseURL().data.contains("Bridge reopens after repairs"));

        // Copy puts the article URL on the clipboard and confirms with the copy string as a toast.
        shadowOf(activity).clickMenuItem(R.id.url_copy);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("https://news.example/article/1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy), ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // Share wraps an ACTION_SEND intent in a chooser, so the send intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://news.example/article/1001", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linksLeaveTheWebView() throws Exception {
        openArticle();
        // Takes the first two href values in the page, in order: the video link and then the story
        // link.
        Matcher links = Pattern.compile("href=\"([^\"]+)\"").matcher(shadowOf(webview).getLastLoadDataWithBaseURL().data);
        links.find();
        String video = links.group(1);
        links.find();
        String story = links.group(1);
        // This is the client the article page installed. Calling it directly stands in for a tap
        // on a link.
        WebViewClient client = shadowOf(webview).getWebViewClient();

        // No video player installed: the built-in one plays it.
        assertTrue(client.shouldOverrideUrlLoading(webview, video));
        // Each getNextStartedActivity call takes the next started intent off the queue, so each
        // check sees only the latest tap.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer_.class.getName(), started.getComponent().getClassName());
        assertEquals(video, started.getStringExtra(VideoPlayer_.VIDEO_PATH_EXTRA));

        // A made-up player that claims http video through ACTION_VIEW with the default category,
        // so the video link now resolves to it.
        ComponentName player = new ComponentName("org.example.player", "org.example.player.Play");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataType("video/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(player, filter);
        assertTrue(client.shouldOverrideUrlLoading(webview, video));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(video), started.getData());
        assertEquals("video/*", started.getType());

        // A link that is not a video opens in another app through a plain ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(webview, story));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(story), started.getData());
    }

    @Test
    public void cachedArticleShowsAtOnceAndAPageWithoutItsViewWaits() throws Exception {
        openArticle();
        // The second opening finds article 1001 already loaded, so its page is expected to show
        // without the progress view.
        openArticle();
        assertEquals(View.GONE, activity.findViewById(R.id.progress_container).getVisibility());
        assertEquals(View.VISIBLE, webview.getVisibility());

        // Detached, the page has no view but still hears preference changes and article loads.
        FragmentManager fragments = activity.getSupportFragmentManager();
        ArticleFragment page = (ArticleFragment) fragments.findFragmentById(android.R.id.content);
        // Detaching destroys the page's views but keeps the fragment.
        fragments.beginTransaction().detach(page).commitNow();
        new Preferences_(activity).edit().fontSize().put("2").apply();
        // Delivered while no WebView exists, so the page has to keep the article and the new size
        // for later.
        EventBus.getDefault().post(new Events.ArticleLoaded(page.getArticle()));
        shadowOf(Looper.getMainLooper()).idle();
        fragments.beginTransaction().attach(page).commitNow();
        // After reattaching, page.webview is a newly made WebView, so this checks that the kept
        // article reached the new view.
        assertTrue(shadowOf(page.webview).getLastLoadDataWithBaseURL().data.contains("Bridge reopens after repairs"));
    }

    @Test
    public void fontSizeChangeReachesTheOpenArticle() throws Exception {
        openArticle();
        // The open page hears the preference change and is expected to call its page script rather
        // than reload.
        new Preferences_(activity).edit().fontSize().put("2").apply();
        shadowOf(Looper.getMainLooper()).idle();
        // The javascript: URL shows that the new size reached the script.
        assertEquals("javascript:setFontSize(2, 'normal')", shadowOf(webview).getLastLoadedUrl());
    }
}
