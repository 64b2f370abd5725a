/*
 * Wires AboutActivity into the AndroidAnnotations runtime. Creation injects the service, and
 * setting the layout fires a view-changed callback that binds the WebView and starts the load. The
 * chain runs onCreate, setContentView, onViewChanged, afterViews, then loadAbout on a background
 * thread, the service call, and showAbout back on the UI thread. IntentBuilder_ builds the intent
 * that starts this class.
 */
package com.tellatia.teraz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.tellatia.teraz.net.About;
import com.tellatia.teraz.net.TerazService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the service and the WebView into AboutActivity, moves the load to a
 * background thread and its result to the UI thread, and is the class that must be started.
 */
public final class AboutActivity_ extends AboutActivity implements HasViews, OnViewChangedListener {

    /**
     * This activity's own notifier. Only listeners registered while it is the current one are told
     * when the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so that init_ registers on it, and keeps
        // the previous one to put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection happens before the superclass creation code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is back. The call still reaches the
        // override below, which notifies onViewChangedNotifier_ directly, so the listener fires.
        setContentView(R.layout.layout_about);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each activity instance gets its own service object.
        terazService = new TerazService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only once the views exist, so onViewChanged can find R.id.webview. Without this
        // call webview stays null and nothing loads.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong expected type only fails where the caller uses the
        // view.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The binding comes before afterViews because the load ends in showAbout, which writes
        // into webview.
        webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
        afterViews();
    }

    public static AboutActivity_.IntentBuilder_ intent(Context context) {
        return new AboutActivity_.IntentBuilder_(context);
    }

    public static AboutActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AboutActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    protected void loadAbout() {
        // Runs the superclass load, which waits on the service call, off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AboutActivity_.super.loadAbout();
                } catch (Throwable e) {
                    // A failure from the service call goes to the default uncaught-exception
                    // handler instead of vanishing with the task, and showAbout is then not
                    // called.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void showAbout(final About about) {
        // The result arrives on the background thread, so the WebView is touched only after this
        // posts to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AboutActivity_.super.showAbout(about);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AboutActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AboutActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The fragment's activity serves as the context for building the intent.
            super(fragment.getActivity(), AboutActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // An intent built from a fragment is started from that fragment so the result comes
            // back to it. An Activity context gets the result itself, and any other context only
            // starts the screen, with no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
