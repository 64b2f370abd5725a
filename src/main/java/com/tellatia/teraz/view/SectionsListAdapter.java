/*
 * Feeds section names to a list view, where each row is an inflated TextView showing the item's
 * name in upper case. The items list starts as the one held by sectionsList and can be replaced
 * through setItems, which refreshes the view.
 */
package com.tellatia.teraz.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellatia.teraz.R;
import com.tellatia.teraz.bean.SectionsList;

import org.androidannotations.annotations.AfterInject;

import java.util.ArrayList;

public class SectionsListAdapter
    extends BaseAdapter
{

    protected SectionsList sectionsList;
    protected LayoutInflater inflater;
    protected Context context;
    private ArrayList<SectionsListItem> items;

    @AfterInject
    protected void afterInject() {
        items = sectionsList.items;
    }

    public void setItems(ArrayList<SectionsListItem> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public SectionsListItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the section ids rather than positions.
        return items.get(i).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_sectionslist, viewGroup, false);
        }
        // The root of item_sectionslist must be a TextView, or this cast fails.
        TextView result = (TextView) view;

        String name = items.get(i).name;
        // A null name leaves the row empty instead of failing; toUpperCase uses the default
        // locale.
        result.setText(name == null ? null : name.toUpperCase());

        return result;
    }

}
