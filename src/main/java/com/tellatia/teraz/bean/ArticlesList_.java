/*
 * Process-wide instance of the article list that wires in the service and moves work between
 * threads. Loads run on a background executor, and the loaded notice runs on the UI thread.
 */
package com.tellatia.teraz.bean;

import android.content.Context;

import com.tellatia.teraz.net.TerazService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticlesList_
    extends ArticlesList
{

    private Context context_;
    private Object rootFragment_;
    private static ArticlesList_ instance_;

    private ArticlesList_(Context context) {
        context_ = context;
    }

    private ArticlesList_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The first caller creates the instance with the application context; later calls return it
     * whatever context they pass.
     */
    public static ArticlesList_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ArticlesList_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        terazService = new TerazService_(context_);
        // afterInject runs after the service is set and registers this instance on the event bus.
        afterInject();
    }

    @Override
    protected void onDataLoaded() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArticlesList_.super.onDataLoaded();
            }
        }, 0L);
    }

    @Override
    protected void loadDataAfter(final long afterTimestamp) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ArticlesList_.super.loadDataAfter(afterTimestamp);
                } catch (Throwable e) {
                    // Any throwable from a load goes to the default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
