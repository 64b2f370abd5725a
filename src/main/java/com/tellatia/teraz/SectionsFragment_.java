/*
 * Subclass used when the fragment is built: it injects the shared lists and the adapter in
 * onCreate, inflates layout_sections when no view is supplied, and binds sectionsListView again
 * after the view is created. The view is kept in contentView_ for lookups and dropped in
 * onDestroyView. Instances come from builder(), which passes on any arguments set on it.
 */
package com.tellatia.teraz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tellatia.teraz.bean.ArticlesList_;
import com.tellatia.teraz.bean.SectionsList_;
import com.tellatia.teraz.view.SectionsListAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SectionsFragment_
    extends SectionsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; null before it and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The same notifier swap as in the activity, so init_ registers this fragment as the
        // listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            // Lookups before onCreateView or after onDestroyView give null.
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns null here, so layout_sections is inflated unless a subclass
        // supplies a view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_sections, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the references lets the destroyed view be collected while the fragment itself
        // lives on.
        sectionsListView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Needs the host activity, which is attached by the time onCreate runs; the adapter is
        // created with this fragment as its second argument.
        articlesList = ArticlesList_.getInstance_(getActivity());
        sectionsList = SectionsList_.getInstance_(getActivity());
        sectionsListAdapter = SectionsListAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // super.onViewCreated sets up the list, footer and click listener first; the notify call
        // then sets sectionsListView again from the same view.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SectionsFragment_.FragmentBuilder_ builder() {
        return new SectionsFragment_.FragmentBuilder_();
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
        sectionsListView = ((ListView) hasViews.internalFindViewById(R.id.sections_list_view));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SectionsFragment_.FragmentBuilder_, com.tellatia.teraz.SectionsFragment>
    {


        @Override
        public SectionsFragment build() {
            // Creates the subclass so injection runs; args holds whatever was set on the builder.
            SectionsFragment_ fragment_ = new SectionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
