package com.tellatia.teraz.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Implementation of {@link androidx.viewpager.widget.PagerAdapter} that uses a {@link Fragment} to manage
 * each page.
 * <p>Fragments are loaded lazily in {@link #instantiateItem(ViewGroup, int)}.</p>
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = true;
    protected final FragmentManager fragmentManager;
    /**
     * One transaction gathers the adds and removes of an update. It is opened lazily and committed
     * in finishUpdate.
     */
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * @param position a position whose fragment is requested
     * @return the fragment for the given position or null, if it hasn't
     * been created yet
     * @see #createItem(int)
     */
    protected abstract Fragment getItem(int position);

    /**
     * Create a new fragment for the given position.
     *
     * @param position a position to create a new fragment for
     * @return a new fragment
     * @see #getItem(int)
     */
    protected abstract Fragment createItem(int position);

    /**
     * Called before the fragment is removed from the pending transaction.
     *
     * @param position a position of the fragment to be removed
     * @param fragment a fragment to be removed; guaranteed non-null
     */
    protected abstract void removeItem(int position, Fragment fragment);

    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment the subclass still holds is reused rather than added again.
        Fragment fragment = getItem(position);
        if (fragment != null) {
            return fragment;
        }
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        fragment = createItem(position);
        if (DEBUG) Log.v(TAG, "Adding item #" + position + ": f=" + fragment);
        // New pages start hidden; setPrimaryItem turns the menu and the visibility hint on only
        // for the current page.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        currentTransaction.add(container.getId(), fragment);
        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        if (DEBUG) Log.v(TAG, "Removing item #" + position + ": f=" + object + " v=" + fragment.getView());
        // The subclass drops its reference before removal, so getItem cannot hand back a removed
        // fragment.
        removeItem(position, fragment);
        currentTransaction.remove(fragment);
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Allowing state loss avoids an exception when committing after state is saved.
            // Executing pending transactions creates fragment views before the pager calls
            // isViewFromObject.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

}
