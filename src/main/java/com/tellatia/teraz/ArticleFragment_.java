/*
 * Wires ArticleFragment's dependencies and views in a subclass, using AndroidAnnotations helper
 * classes. onCreate installs this fragment's own OnViewChangedNotifier, runs init_ to create
 * prefs, read the arguments and get the ArticlesStore, then calls the parent onCreate and restores
 * the previous notifier. After onCreateView inflates the layout, onViewCreated makes the notifier
 * call onViewChanged, which binds progressContainer and webview and runs afterViews. onDestroyView
 * clears those references, and the three methods that page scripts reach are re-posted onto the UI
 * thread. FragmentBuilder_ creates instances with their arguments.
 */
package com.tellatia.teraz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tellatia.teraz.bean.ArticlesStore_;
import com.tellatia.teraz.bean.Preferences_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleFragment_
    extends ArticleFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by FragmentBuilder_ and injectFragmentArguments_; a key missing from
     * the arguments leaves the field at its default of 0 or false.
     */
    public final static String ARTICLE_ID_ARG = "articleId";
    public final static String IS_GALLERY_ARG = "isGallery";
    private View contentView_;
    /**
     * Per-instance notifier; only listeners registered while it is current, as in init_, are told
     * when this fragment's view is ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current before init_ is what ties registerOnViewChangedListener to
        // this fragment; restoring the previous one afterwards leaves the shared current notifier
        // as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before super.onCreate, because the parent's onCreate registers a listener
        // on prefs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so view lookups made then
        // leave the fields null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent's onCreateView takes priority; layout_article is inflated only
        // when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_article, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulling the view fields lets the parent's null checks in updateFontSize and onEvent skip
        // work while there is no view.
        super.onDestroyView();
        contentView_ = null;
        progressContainer = null;
        webview = null;
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Preferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads articleId and isGallery before the parent's onCreate and afterViews use them.
        injectFragmentArguments_();
        articleStore = ArticlesStore_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so afterViews runs for every new view, including one recreated
        // after onDestroyView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ArticleFragment_.FragmentBuilder_ builder() {
        return new ArticleFragment_.FragmentBuilder_();
    }

    /**
     * Returns null for any class never passed to putBean.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressContainer = hasViews.internalFindViewById(R.id.progress_container);
        webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(IS_GALLERY_ARG)) {
                isGallery = args_.getBoolean(IS_GALLERY_ARG);
            }
            if (args_.containsKey(ARTICLE_ID_ARG)) {
                articleId = args_.getLong(ARTICLE_ID_ARG);
            }
        }
    }

    @Override
    public void updateFontSize() {
        // Posts the parent's method to the UI thread with zero delay, because calls arriving
        // through JSInterface run on another thread and WebView methods must run on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ArticleFragment_.super.updateFontSize();
            }
        }, 0L);
    }

    @Override
    public void showArticle() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ArticleFragment_.super.showArticle();
            }
        }, 0L);
    }

    @Override
    public void nextArticle() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ArticleFragment_.super.nextArticle();
            }
        }, 0L);
    }

    /**
     * Collects arguments into a Bundle that build() attaches to a new fragment, e.g.
     * builder().articleId(42).isGallery(true).build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ArticleFragment_.FragmentBuilder_, ArticleFragment>
    {


        @Override
        public ArticleFragment build() {
            ArticleFragment_ fragment_ = new ArticleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ArticleFragment_.FragmentBuilder_ isGallery(boolean isGallery) {
            args.putBoolean(IS_GALLERY_ARG, isGallery);
            return this;
        }

        public ArticleFragment_.FragmentBuilder_ articleId(long articleId) {
            args.putLong(ARTICLE_ID_ARG, articleId);
            return this;
        }

    }

}
