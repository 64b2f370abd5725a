/*
 * Supplies one GcmHelper on the application context and sets up its preferences, its context, a
 * TerazService_ client and a GCM project ID read from the project_id resource. register runs on a
 * background executor. Because registerIfNeeded reaches register through this override, that path
 * also runs in the background, while getRegistrationId still runs on the caller's thread.
 */
package com.tellatia.teraz.gservices;

import android.content.Context;
import android.content.res.Resources;

import com.tellatia.teraz.R;
import com.tellatia.teraz.net.TerazService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GcmHelper_
    extends GcmHelper
{

    private static GcmHelper_ instance_;
    private Context context_;
    private Object rootFragment_;

    private GcmHelper_(Context context) {
        context_ = context;
    }

    private GcmHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Lazily creates the shared instance, clearing the view notifier during init_ and restoring it
     * afterwards.
     */
    public static GcmHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GcmHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        prefs = new GcmPreferences_(context_);
        projectId = resources_.getString(R.string.project_id);
        context = context_;
        terazService = new TerazService_(context_);
    }

    @Override
    public void register() {
        // A Throwable from the GCM or server call is passed to the default uncaught exception
        // handler rather than returned to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GcmHelper_.super.register();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
