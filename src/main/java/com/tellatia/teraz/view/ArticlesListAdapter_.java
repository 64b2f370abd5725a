/*
 * Creates ArticlesListAdapter instances through getInstance_ and fills in their preferences,
 * article list and context from the given context before calling afterInject. rebind reruns the
 * same setup for a new context, which also resets the items to those of the newly obtained article
 * list.
 */
package com.tellatia.teraz.view;

import android.content.Context;

import com.tellatia.teraz.bean.ArticlesList_;
import com.tellatia.teraz.bean.Preferences_;

public final class ArticlesListAdapter_
    extends ArticlesListAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ArticlesListAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private ArticlesListAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ArticlesListAdapter_ getInstance_(Context context) {
        return new ArticlesListAdapter_(context);
    }

    public static ArticlesListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ArticlesListAdapter_(context, rootFragment);
    }

    private void init_() {
        prefs = new Preferences_(context_);
        articlesList = ArticlesList_.getInstance_(context_);
        context = context_;
        // Runs last, since afterInject reads articlesList.items.
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
