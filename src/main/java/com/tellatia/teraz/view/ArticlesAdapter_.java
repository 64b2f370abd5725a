/*
 * Creates ArticlesAdapter instances through getInstance_. Each instance stores the given context,
 * looks up the ArticlesList_ instance for it and then runs afterInject, so the item list is set
 * before the pager uses the adapter. rebind repeats that lookup for a new context.
 */
package com.tellatia.teraz.view;

import android.content.Context;

import com.tellatia.teraz.bean.ArticlesList_;

public final class ArticlesAdapter_
    extends ArticlesAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ArticlesAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private ArticlesAdapter_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ArticlesAdapter_ getInstance_(Context context) {
        return new ArticlesAdapter_(context);
    }

    public static ArticlesAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ArticlesAdapter_(context, rootFragment);
    }

    private void init_() {
        articlesList = ArticlesList_.getInstance_(context_);
        // Must follow the articlesList assignment, because afterInject reads articlesList.items.
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
