/*
 * Creates SectionsListAdapter instances through getInstance_. Each instance stores the given
 * context and fills its inflater, sections list and context fields from it before afterInject
 * runs. rebind reruns that setup for a new context, which also resets the items to those of the
 * newly obtained sections list.
 */
package com.tellatia.teraz.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.tellatia.teraz.bean.SectionsList_;

public final class SectionsListAdapter_
    extends SectionsListAdapter
{

    private Context context_;
    private Object rootFragment_;

    private SectionsListAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private SectionsListAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SectionsListAdapter_ getInstance_(Context context) {
        return new SectionsListAdapter_(context);
    }

    public static SectionsListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new SectionsListAdapter_(context, rootFragment);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        sectionsList = SectionsList_.getInstance_(context_);
        context = context_;
        // Runs last, because afterInject reads sectionsList.items.
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
