/*
 * Concrete player activity that fills in the annotated members. It reads the video path extra and
 * restores the path and position from saved state. Once the content view is set, it looks up the
 * three views and calls afterViews. It also offers an intent builder to start the player from a
 * context or either kind of fragment, and keeps a bean map per instance.
 */
package com.tellatia.teraz;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoPlayer_ extends VideoPlayer implements BeanHolder, HasViews, OnViewChangedListener {

    public final static String VIDEO_PATH_EXTRA = "videoPath";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is made current while init_ runs, so the listener
        // registration there lands on it; the previous one is put back before the layout is set.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read first and saved state after them, so a restored path and position
        // override the intent's.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout fires the notifier, which binds the views and runs afterViews; before
        // this the view fields are null.
        setContentView(R.layout.layout_player);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView form notifies, so the views are rebound whichever one is used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VideoPlayer_.IntentBuilder_ intent(Context context) {
        return new VideoPlayer_.IntentBuilder_(context);
    }

    public static VideoPlayer_.IntentBuilder_ intent(Fragment fragment) {
        return new VideoPlayer_.IntentBuilder_(fragment);
    }

    public static VideoPlayer_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new VideoPlayer_.IntentBuilder_(fragment);
    }

    /**
     * Returns null for a class never put; the cast is unchecked.
     */
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * afterViews runs only after all three view fields are set.
     */
    public void onViewChanged(HasViews hasViews) {
        surfaceView = ((SurfaceView) hasViews.internalFindViewById(R.id.surface_view));
        seekbar = ((SeekBar) hasViews.internalFindViewById(R.id.seekbar));
        imagePause = ((ImageView) hasViews.internalFindViewById(R.id.image_pause));
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(VIDEO_PATH_EXTRA)) {
                videoPath = extras_.getString(VIDEO_PATH_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent rereads the path extra so the field follows it; the position is left as it
        // is.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the names restoreSavedInstanceState_ reads back.
        outState.putString("videoPath", videoPath);
        outState.putInt("position", position);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch has no saved bundle, so the values from the extras stay.
        if (savedInstanceState == null) {
            return ;
        }
        videoPath = savedInstanceState.getString("videoPath");
        position = savedInstanceState.getInt("position");
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VideoPlayer_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VideoPlayer_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VideoPlayer_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VideoPlayer_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an activity
            // context. A context that is not an activity can only start the player without a
            // result, so requestCode is dropped there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public VideoPlayer_.IntentBuilder_ videoPath(String videoPath) {
            // Stores the path under the same key that injectExtras_ reads.
            return super.extra(VIDEO_PATH_EXTRA, videoPath);
        }

    }

}
