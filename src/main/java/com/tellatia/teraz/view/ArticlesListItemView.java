/*
 * Shows one article row: its title, the time since its update and an optional picture loaded by
 * Picasso. bind must run only after the title, time and image views have been found, which
 * ArticlesListItemView_.build arranges.
 */
package com.tellatia.teraz.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellatia.teraz.R;
import com.tellatia.teraz.Utils;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_articleslist)
public class ArticlesListItemView extends RelativeLayout {
    @ViewById
    protected TextView title;
    @ViewById
    protected TextView time;
    @ViewById
    protected ImageView image;

    public ArticlesListItemView(Context context) {
        super(context);
    }

    public void bind(ArticlesListItem item) {
        title.setText(item.title);
        // The timestamp is scaled by 1000 to the millisecond unit of System.currentTimeMillis
        // before the span is computed.
        time.setText(Utils.getTimeSpan(getContext(), item.timestamp * 1000, System.currentTimeMillis()));
        if (!TextUtils.isEmpty(item.imageUrl)) {
            image.setVisibility(VISIBLE);
            Picasso.with(getContext()).load(item.imageUrl).into(image);
        } else {
            // Hiding and clearing the picture keeps a recycled row from showing the previous
            // article's image.
            image.setVisibility(GONE);
            image.setImageDrawable(null);
        }
    }
}
