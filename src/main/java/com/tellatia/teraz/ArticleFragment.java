/*
 * Shows one article or gallery, picked by articleId and isGallery, in a WebView, with a progress
 * view in its place until the HTML is available. afterViews sets up the WebView, exposes the
 * JSInterface bridge to page scripts and loads the item from ArticlesStore if the store already
 * holds it; otherwise an ArticleLoaded event on the EventBus delivers it later. Page scripts call
 * back through the bridge to reveal the article, apply the font size or ask for the next article,
 * and any preference change re-applies the font size. prefs and articleStore must be assigned
 * before onCreate runs, and progressContainer and webview before afterViews.
 */
package com.tellatia.teraz;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tellatia.teraz.bean.ArticlesStore;
import com.tellatia.teraz.bean.Preferences_;
import com.tellatia.teraz.net.Article;

import de.greenrobot.event.EventBus;

public class ArticleFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Clipboard service fetched in onCreate; only the copy-URL menu item uses it.
     */
    ClipboardManager myClipboard;
    ClipData myClip;
    /**
     * Together with articleId, selects which stored item is shown and which ArticleLoaded events
     * are accepted, so an article and a gallery with the same id stay apart.
     */
    protected boolean isGallery;
    protected long articleId;
    protected Preferences_ prefs;
    ArticlesStore articleStore;
    /**
     * Swapped in visibility with webview by setArticleShown; both are null while the fragment has
     * no view, which the null checks below rely on.
     */
    protected View progressContainer;
    protected WebView webview;
    /**
     * Null until the store or an ArticleLoaded event supplies it; the menu actions and toString
     * check for null before using it.
     */
    private Article article;
    /**
     * Last visibility state applied; setArticleShown does work only when asked for a different
     * state.
     */
    private boolean articleShown;
    /**
     * One bridge object, registered under two JavaScript names in afterViews, so page scripts can
     * call the same methods through either name.
     */
    private JSInterface jsInterface = new JSInterface();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // prefs must already be set here; the subclass assigns it in init_ before calling this
        // onCreate.
        prefs.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Routes ArticleLoaded events to onEvent; undone in onDestroy so a destroyed fragment
        // stops receiving them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        prefs.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    /**
     * The bridge is added and JavaScript enabled before loadArticle runs, so scripts in the loaded
     * page can reach the bridge from the start.
     */
    protected void afterViews() {
        webview.addJavascriptInterface(jsInterface, "teraz");
        webview.addJavascriptInterface(jsInterface, "article");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setDomStorageEnabled(true);

        // Returning true on every path means the WebView never navigates away from the article
        // itself; each tapped link is handed to another activity.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Video links open in an external player, or in the built-in one if none is installed
                if(url.endsWith(".mp4") || url.endsWith(".flv")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    if (getActivity().getPackageManager().queryIntentActivities(intent, 0).size() == 0)
                        VideoPlayer_.intent(getActivity())
                                .videoPath(url).start();
                    else
                        getActivity().startActivity(intent);
                    return true;
                }
                // Other URLs go to any app that handles ACTION_VIEW; if none does, startActivity
                // throws and the error is only logged, so the tap does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // If the store already holds the item it is shown at once; otherwise the progress view
        // stays until onEvent delivers it.
        Article stored = isGallery ? articleStore.getGallery(articleId) : articleStore
                .getArticle(articleId);
        if (stored != null) {
            article = stored;
            loadArticle();
        }

        // Starts from the opposite of the wanted state so the call below always applies
        // visibility, without animation.
        articleShown = stored == null;
        setArticleShown(stored != null, false);
    }

    public long getArticleId() {
        return articleId;

    }

    public Article getArticle() {
        return article;
    }

    /**
     * The base URL makes relative links and resources in the HTML resolve against the site's
     * domain; article.html must not be null.
     */
    private void loadArticle() {
        webview.loadDataWithBaseURL("https://www.teraz.sk", article.html,
                "text/html", "UTF-8", null);
    }

    /**
     * Opens the system chooser to share the article URL as plain text; does nothing while no
     * article has loaded.
     */
    private void setShareIntent() {

        if (this.article != null) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, this.article.url);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        }

    }

    public void updateFontSize() {
        // Calls a setFontSize function that the page itself must define; the value comes straight
        // from preferences. Without a view (after onDestroyView) there is no page to update.
        if (webview != null)
            webview.loadUrl("javascript:setFontSize(" + prefs.fontSize().get() + ", 'normal')");
    }

    public void showArticle() {
        setArticleShown(true);
    }

    public void setArticleShown(boolean shown) {
        setArticleShown(shown, true);
    }

    /**
     * The flag is updated before the isAdded and activity checks, so a call made while detached
     * records the new state without touching the views. With animate true the progress view and
     * WebView cross-fade; with false any running animation is cleared before visibility flips.
     */
    public void setArticleShown(boolean shown, boolean animate) {
        if (shown != articleShown) {
            articleShown = shown;
            if (!isAdded())
                return;
            final FragmentActivity activity = getActivity();
            if (activity == null)
                return;
            if (shown) {
                if (animate) {
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(activity,
                            android.R.anim.fade_out));
                    webview.startAnimation(AnimationUtils.loadAnimation(
                            activity, android.R.anim.fade_in));
                } else {
                    progressContainer.clearAnimation();
                    webview.clearAnimation();
                }
                progressContainer.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
            } else {
                if (animate) {
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(
                            activity, android.R.anim.fade_in));
                    webview.startAnimation(AnimationUtils.loadAnimation(activity,
                            android.R.anim.fade_out));
                } else {
                    progressContainer.clearAnimation();
                    webview.clearAnimation();
                }
                progressContainer.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only posts the request; another EventBus subscriber decides which article comes next.
     */
    public void nextArticle() {
        EventBus.getDefault().post(new Events.NextArticle());
    }

    /**
     * Both id and gallery flag must match; for example, an event for gallery 42 is ignored by a
     * fragment showing article 42.
     */
    public void onEvent(Events.ArticleLoaded event) {
        if (event.article.id == articleId && event.article.isGallery == isGallery) {
            article = event.article;
            // Without a view the article waits in the store; afterViews loads it from there.
            if (webview != null)
                loadArticle();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_article, menu);
    }

    /**
     * Any key change re-sends the font size, not only a change of the font-size key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        updateFontSize();
    }

    class JSInterface {

        @JavascriptInterface
        public void setFontSize() {
            updateFontSize();
        }

        @JavascriptInterface
        public void showArticle() {
            ArticleFragment.this.showArticle();
        }

        @JavascriptInterface
        public void nextArticle() {
            ArticleFragment.this.nextArticle();
        }
    }

    /**
     * Once an article has loaded, the fragment's string form is its title.
     */
    @Override
    public String toString() {
        if (article == null)
            return super.toString();
        return article.title;
    }

    /**
     * Both handled items return true even when no article has loaded yet, so the menu event counts
     * as consumed either way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.url_copy) {
            if (article != null) {
                myClip = ClipData.newPlainText("text", article.url);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(getActivity(), R.string.copy, Toast.LENGTH_SHORT).show();
            }
            return true;
        }else if (item.getItemId() == R.id.menu_share) {
            setShareIntent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
