/*
 * Supplies a fixed two-page pager: page 0 holds a sections fragment and page 1 an articles list
 * fragment.
 */
package com.tellatia.teraz.view;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tellatia.teraz.ArticlesListFragment_;
import com.tellatia.teraz.SectionsFragment_;

public class SideAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public SideAdapter(Context context) {
        // The context must be a FragmentActivity, since its support fragment manager is taken by
        // cast.
        super(((FragmentActivity) context).getSupportFragmentManager());
    }

    @Override
    public Fragment getItem(int i) {
        // Builds a fresh fragment on each call; every position other than 0 gets the articles
        // list.
        if (i == 0 ) {
            return SectionsFragment_.builder().build();
        } else {
            return ArticlesListFragment_.builder().build();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
