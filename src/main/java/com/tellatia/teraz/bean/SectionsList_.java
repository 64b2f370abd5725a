/*
 * Provides one shared SectionsList built on the application context, with a TerazService_ client
 * set before afterInject runs. loadData is moved onto a background thread. onDataLoaded and
 * onConnectionError are posted to the UI thread, so the inherited load logic can block on the
 * network while its callbacks still reach the main thread. Any Throwable from the background load
 * goes to the thread's default uncaught exception handler instead of being lost inside the
 * executor.
 */
package com.tellatia.teraz.bean;

import android.content.Context;

import com.tellatia.teraz.net.TerazService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SectionsList_
    extends SectionsList
{

    private static SectionsList_ instance_;
    private Context context_;
    private Object rootFragment_;

    private SectionsList_(Context context) {
        context_ = context;
    }

    private SectionsList_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Builds the instance on the first call and returns that same one afterwards, storing the
     * application context rather than the caller's. The view notifier is cleared while init_ runs
     * and then put back, so the caller's notifier is left unchanged.
     */
    public static SectionsList_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SectionsList_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * terazService is assigned first, so afterInject already sees a working client.
     */
    private void init_() {
        terazService = new TerazService_(context_);
        afterInject();
    }

    @Override
    protected void onDataLoaded() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SectionsList_.super.onDataLoaded();
            }

        }, 0L);
    }

    @Override
    protected void onConnectionError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SectionsList_.super.onConnectionError();
            }

        }, 0L);
    }

    @Override
    protected void loadData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SectionsList_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
