/*
 * Feeds article rows to a list view, where each row is an ArticlesListItemView bound to one
 * ArticlesListItem. Showing a row near the end asks articlesList to load more, unless the
 * moreOnClick preference is set. The items list starts as the one held by articlesList and can be
 * swapped through setItems.
 */
package com.tellatia.teraz.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tellatia.teraz.bean.ArticlesList;
import com.tellatia.teraz.bean.Preferences_;

import org.androidannotations.annotations.AfterInject;

import java.util.ArrayList;

public class ArticlesListAdapter
    extends BaseAdapter
{

    protected ArticlesList articlesList;
    protected Context context;
    protected Preferences_ prefs;
    private ArrayList<ArticlesListItem> items;

    @AfterInject
    protected void afterInject() {
        items = articlesList.items;
    }

    public void setItems(ArrayList<ArticlesListItem> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ArticlesListItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return items.get(i).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // True for the last two rows; with 10 items, rows 8 and 9.
        if (i > items.size() - 3) {
            if (!prefs.moreOnClick().get()) {
                articlesList.loadMore();
            }
        }
        ArticlesListItemView itemView;
        // Reuses a recycled row view when one is given and builds a new one only otherwise.
        if (view == null) {
            itemView = ArticlesListItemView_.build(context);
        } else {
            itemView = (ArticlesListItemView) view;
        }

        itemView.bind(getItem(i));
        return itemView;
    }

    /**
     * Returns 0 if the item can't be found.
     */
    public int itemPositionById(long id) {
        // Returns the first matching index, so a match at index 0 and a miss look the same to
        // callers.
        for (int i = 0 ; i < items.size() ; i++) {
            if (items.get(i).id == id) {
                return i;
            }
        }
        return 0;
    }
}
