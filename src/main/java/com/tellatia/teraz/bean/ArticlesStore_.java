/*
 * Process-wide instance of the article store, built once from the application context with its
 * analytics helper and service. It runs both fetches on a background executor and the loaded
 * notice on the UI thread.
 */
package com.tellatia.teraz.bean;

import android.content.Context;

import com.tellatia.teraz.gservices.AnalyticsHelper_;
import com.tellatia.teraz.net.Article;
import com.tellatia.teraz.net.TerazService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticlesStore_
    extends ArticlesStore
{

    private Context context_;
    private Object rootFragment_;
    private static ArticlesStore_ instance_;

    private ArticlesStore_(Context context) {
        context_ = context;
    }

    private ArticlesStore_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Later calls return the first instance whatever context they pass.
     */
    public static ArticlesStore_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ArticlesStore_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        analyticsHelper = AnalyticsHelper_.getInstance_(context_);
        terazService = new TerazService_(context_);
    }

    @Override
    protected void onArticleLoaded(final Article article) {
        // The article is captured as final, so the UI task posts the same object the fetch stored.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArticlesStore_.super.onArticleLoaded(article);
            }
        }, 0L);
    }

    @Override
    protected void loadArticle(final long id) {
        // Returns at once; the fetch and cache write happen later on the executor's thread, after
        // getArticle has already returned null.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ArticlesStore_.super.loadArticle(id);
                } catch (Throwable e) {
                    // A failed fetch, such as an exception from the service, goes to the default
                    // uncaught handler, and no event is posted for it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void loadGallery(final long id) {
        // Same as loadArticle, for the negated gallery key.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ArticlesStore_.super.loadGallery(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
