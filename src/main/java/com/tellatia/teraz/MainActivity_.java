/*
 * Subclass the activity is launched as: it injects beans, resource values and saved titles into
 * MainActivity's fields, then binds the pagers once the content view is set. onCreate runs init_
 * before MainActivity.onCreate, so dualPane, the adapters and the restored titles are ready there.
 * setContentView comes afterwards and fires onViewChanged, which finds the pagers and calls
 * afterViews. The class also saves the three title strings and offers intent builders for starting
 * the activity.
 */
package com.tellatia.teraz;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.tellatia.teraz.bean.ArticlesList_;
import com.tellatia.teraz.bean.SectionsList_;
import com.tellatia.teraz.gservices.GcmHelper_;
import com.tellatia.teraz.view.ArticlesAdapter_;
import com.tellatia.teraz.view.SideAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the view-changed listeners registered during init_; replaceNotifier makes it the
     * target of that static registration.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class through putBean; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so registerOnViewChangedListener in init_ lands here,
        // and puts the previous one back once onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the pagers are still null during MainActivity.onCreate;
        // afterViews runs from this call.
        setContentView(R.layout.layout_main);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong target type fails with a ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        sectionsTitle = resources_.getString(R.string.sections_title);
        // Resource booleans can differ by configuration, so dualPane is read again on every
        // creation.
        dualPane = resources_.getBoolean(R.bool.dual_pane);
        gcmHelper = GcmHelper_.getInstance_(this);
        articlesList = ArticlesList_.getInstance_(this);
        sectionsList = SectionsList_.getInstance_(this);
        articlesAdapter = ArticlesAdapter_.getInstance_(this, null);
        sideAdapter = SideAdapter_.getInstance_(this, null);
        // Restored before afterInject and before MainActivity.onCreate, which then skips
        // rebuilding a title it already has.
        restoreSavedInstanceState_(savedInstanceState);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds the pagers and runs afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view,
            android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for building an intent that starts this subclass.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        sidePager = ((ViewPager) hasViews.internalFindViewById(R.id.side_pager));
        articlesPager = ((ViewPager) hasViews.internalFindViewById(R.id.articles_pager));
        afterViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home item goes to homeSelected; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            homeSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these three strings are saved here; currentArticleId and the adapters' state are
        // not.
        outState.putString("title", title);
        outState.putString("currentSectionTitle", currentSectionTitle);
        outState.putString("currentArticleTitle", currentArticleTitle);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first start the titles stay null and MainActivity.onCreate derives them.
        if (savedInstanceState == null) {
            return ;
        }
        title = savedInstanceState.getString("title");
        currentSectionTitle = savedInstanceState.getString("currentSectionTitle");
        currentArticleTitle = savedInstanceState.getString("currentArticleTitle");
    }

    /**
     * Intent builder whose startForResult delivers the result to the fragment that created it,
     * when there is one.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the platform fragment, then an Activity context. A
            // non-Activity context cannot receive a result, so it only starts the activity and
            // drops the request code. The support-fragment path passes no options.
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

    }

}
