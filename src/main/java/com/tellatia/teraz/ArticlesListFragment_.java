/*
 * Wires ArticlesListFragment's dependencies and views in a subclass, using AndroidAnnotations
 * helper classes in the same order as the article fragment. In onCreate, init_ runs with this
 * fragment's own notifier installed, creating prefs, getting the ArticlesList and
 * ArticlesListAdapter instances and calling afterInject, all before the parent's onCreate.
 * onViewCreated then fires onViewChanged, which binds the five view fields and runs afterViews.
 * onDestroyView clears those fields, which the parent's null checks rely on.
 */
package com.tellatia.teraz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tellatia.teraz.bean.ArticlesList_;
import com.tellatia.teraz.bean.Preferences_;
import com.tellatia.teraz.view.ArticlesListAdapter_;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticlesListFragment_
    extends ArticlesListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate, which registers listeners on prefs and uses the injected
        // beans.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then leave the
        // fields null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layout_articleslist is inflated only when the parent's onCreateView returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_articleslist, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // loadingView is not cleared here; afterViews inflates and attaches a new footer for each
        // new view.
        ptrListView = null;
        listView = null;
        emptyView = null;
        progressContainer = null;
        listContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Preferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        articlesList = ArticlesList_.getInstance_(getActivity());
        articlesListAdapter = ArticlesListAdapter_.getInstance_(getActivity(), this);
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so afterViews runs for every new view, including one recreated
        // after onDestroyView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ArticlesListFragment_.FragmentBuilder_ builder() {
        return new ArticlesListFragment_.FragmentBuilder_();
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
        // Two separate lookups: afterViews sets the refresh listener on ptrListView and the
        // adapter, click listener and footer on listView.
        ptrListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.ptr_list));
        listView = ((ListView) hasViews.internalFindViewById(android.R.id.list));
        emptyView = ((TextView) hasViews.internalFindViewById(android.R.id.empty));
        progressContainer = hasViews.internalFindViewById(R.id.progress_container);
        listContainer = hasViews.internalFindViewById(R.id.list_container);
        afterViews();
    }

    /**
     * Adds no arguments of its own; build() only attaches the Bundle gathered by the base builder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ArticlesListFragment_.FragmentBuilder_, ArticlesListFragment>
    {


        @Override
        public ArticlesListFragment build() {
            ArticlesListFragment_ fragment_ = new ArticlesListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
