/*
 * Supplies a single AnalyticsHelper whose analyticsId comes from the analytics_id string resource
 * and whose context is the application context.
 */
package com.tellatia.teraz.gservices;

import android.content.Context;
import android.content.res.Resources;

import com.tellatia.teraz.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnalyticsHelper_
    extends AnalyticsHelper
{

    private static AnalyticsHelper_ instance_;
    private Context context_;
    private Object rootFragment_;

    private AnalyticsHelper_(Context context) {
        context_ = context;
    }

    private AnalyticsHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Lazily creates the shared instance on the application context, clearing the view notifier
     * during init_ and restoring it afterwards.
     */
    public static AnalyticsHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AnalyticsHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Both inherited fields are filled here from the stored application context, and nothing else
     * in these classes sets them.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        analyticsId = resources_.getString(R.string.analytics_id);
        context = context_;
    }

}
