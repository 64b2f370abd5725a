/*
 * Builds article row views in code. build constructs the view and calls onFinishInflate itself,
 * which inflates item_articleslist into the view and then fires the view-changed notifier. The
 * constructor registered this view with that notifier, so onViewChanged then looks up the title,
 * time and image views. Those fields stay null until build has run, so bind must come after it.
 */
package com.tellatia.teraz.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellatia.teraz.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticlesListItemView_
    extends ArticlesListItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArticlesListItemView_(Context context) {
        super(context);
        init_();
    }

    public static ArticlesListItemView build(Context context) {
        ArticlesListItemView_ instance = new ArticlesListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            // The flag keeps a second onFinishInflate call from inflating the layout again.
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_articleslist, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one just long enough for the registration to land
        // on it, then restores the previous notifier so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type must match the view found under that id.
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
    }
}
