/*
 * Splits pager positions into two groups, static pages and dynamic pages, for a fragment pager.
 * getItem, createItem and removeItem each test isStaticPosition and convert the pager position
 * with toStaticPosition or toDynamicPosition. They then pass it to the matching static or dynamic
 * method, and getCount adds the two counts. Subclasses keep isStaticPosition true for exactly the
 * positions counted by getStaticCount.
 */
package com.tellatia.teraz.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class MergedFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Decides which group a pager position belongs to; every dispatching method here branches on
     * it.
     */
    protected abstract boolean isStaticPosition(int position);

    protected abstract int toStaticPosition(int position);

    /**
     * Converts a pager position into an index into the dynamic data; the dynamic get, create and
     * remove methods receive this index.
     */
    protected abstract int toDynamicPosition(int position);

    protected abstract Fragment getStaticItem(int position);

    protected abstract Fragment getDynamicItem(int position);

    protected abstract Fragment createStaticItem(int position);

    protected abstract Fragment createDynamicItem(int position);

    protected abstract void removeStaticItem(int position, Fragment fragment);

    protected abstract void removeDynamicItem(int position, Fragment fragment);

    protected abstract int getStaticCount();

    protected abstract int getDynamicCount();

    public MergedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    protected Fragment getItem(int position) {
        if (isStaticPosition(position)) {
            return getStaticItem(toStaticPosition(position));
        } else {
            return getDynamicItem(toDynamicPosition(position));
        }
    }

    @Override
    protected Fragment createItem(int position) {
        if (isStaticPosition(position)) {
            return createStaticItem(toStaticPosition(position));
        } else {
            return createDynamicItem(toDynamicPosition(position));
        }
    }

    @Override
    protected void removeItem(int position, Fragment fragment) {
        if (isStaticPosition(position)) {
            removeStaticItem(toStaticPosition(position), fragment);
        } else {
            removeDynamicItem(toDynamicPosition(position), fragment);
        }
    }

    @Override
    public int getCount() {
        // Pages are numbered across both groups, so this total is the pager's page count.
        return getStaticCount() + getDynamicCount();
    }

}
