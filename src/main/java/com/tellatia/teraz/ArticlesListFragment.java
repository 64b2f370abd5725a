/*
 * Shows the shared ArticlesList in a pull-to-refresh ListView through ArticlesListAdapter, with a
 * progress view until the list has items. Pulling reloads the list, and a footer row either offers
 * a tap to load more or loads more by itself, depending on the moreOnClick preference. EventBus
 * events drive updates: ArticlesListLoaded refreshes rows and visibility, ArticleSelected scrolls
 * to a row, ConnectionError ends the refresh, and row taps are posted as ArticlesListItemClick. A
 * once-a-minute time tick redraws rows without reloading. prefs, articlesList and
 * articlesListAdapter must be set before onCreate, and the view fields before afterViews.
 */
package com.tellatia.teraz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tellatia.teraz.bean.ArticlesList;
import com.tellatia.teraz.bean.Preferences_;
import com.tellatia.teraz.view.ArticlesListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

public class ArticlesListFragment extends Fragment implements AdapterView.OnItemClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Empty hook; the subclass calls it after assigning prefs, articlesList and
     * articlesListAdapter.
     */
    protected void afterInject() {
    }

    protected Preferences_ prefs;
    protected PullToRefreshListView ptrListView;
    protected ListView listView;
    protected TextView emptyView;
    protected View progressContainer;
    protected View listContainer;
    protected ArticlesListAdapter articlesListAdapter;
    protected ArticlesList articlesList;
    private TextView loadingView;
    private boolean listShown = true;
    /**
     * Registered on the activity for the span from onCreate to onDestroy.
     */
    protected BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Triggered every minute without any data change, so the list
            // is just redrawn instead of reloading all data.
            articlesListAdapter.notifyDataSetChanged();
        }
    };
    protected IntentFilter tickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ACTION_TIME_TICK reaches only receivers registered in code, so it is registered here
        // rather than in the manifest.
        getActivity().registerReceiver(tickReceiver, tickFilter);
        prefs.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(tickReceiver);
        prefs.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        EventBus.getDefault().unregister(this);
    }

    protected void afterViews() {

        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull-to-refresh spinner is stopped later by onEvent for ArticlesListLoaded
                // or ConnectionError.
                articlesList.reload();
            }
        });

        listView.setAdapter(articlesListAdapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(emptyView);

        loadingView = (TextView) getActivity().getLayoutInflater().inflate(
                R.layout.item_articleslist_footer, listView, false);
        // Sets the footer's text from the preference before the footer is attached.
        updateLoadingView();
        listView.addFooterView(loadingView);
        // Assumes the freshly inflated layout shows the list: with the flag forced to true, the
        // next call acts only when items are null, then switching to the progress view without
        // animation.
        listShown = true;
        setListShown(articlesList.items != null, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is also a ListView row, so a tap on it arrives here and is told apart by view
        // identity; in auto-load mode such a tap does nothing.
        if (view == loadingView) {
            if (prefs.moreOnClick().get()) {
                articlesList.loadMore();
                loadingView.setText(R.string.loading_articles);
            }
        } else {
            // id is the adapter's item id for the tapped row, not its position.
            EventBus.getDefault().post(new Events.ArticlesListItemClick(id));
        }
    }

    /**
     * The adapter gets the items even while there is no view, so it is current when afterViews
     * runs again.
     */
    public void onEvent(Events.ArticlesListLoaded event) {
        articlesListAdapter.setItems(articlesList.items);
        // Between onDestroyView and onDestroy there are no views; afterViews shows the list again.
        if (ptrListView == null)
            return;
        ptrListView.onRefreshComplete();
        updateLoadingView();
        // Fades only when the adapter has rows; for example, items that yield zero rows switch the
        // views without animation.
        setListShown(articlesList.items != null, articlesListAdapter.getCount() != 0);
    }

    public void onEvent(Events.ArticleSelected event) {
        if (listView == null)
            return;
        // ListView positions count header views before adapter rows; for example, one header and
        // item index 4 give position 5.
        final int pos = articlesListAdapter.itemPositionById(event.id)
                + listView.getHeaderViewsCount();
        listView.setSelection(pos);
    }

    public void onEvent(Events.ConnectionError event) {
        if (ptrListView == null)
            return;
        ptrListView.onRefreshComplete();
        updateLoadingView();
        // Shows the list even with no items, so the empty view replaces the progress view after a
        // failed load.
        setListShown(true);
    }

    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    /**
     * Acts only when the requested state differs from listShown; with animate false, running
     * animations are cleared before the two containers swap visibility.
     */
    public void setListShown(boolean shown, boolean animate) {
        if (shown != listShown) {
            listShown = shown;
            if (shown) {
                if (animate) {
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), android.R.anim.fade_out));
                    listContainer.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), android.R.anim.fade_in));
                } else {
                    progressContainer.clearAnimation();
                    listContainer.clearAnimation();
                }
                progressContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
            } else {
                if (animate) {
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), android.R.anim.fade_in));
                    listContainer.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), android.R.anim.fade_out));
                } else {
                    progressContainer.clearAnimation();
                    listContainer.clearAnimation();
                }
                progressContainer.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // listView stands for the views being present, since updateLoadingView uses listView and
        // loadingView.
        if (listView != null)
            updateLoadingView();
    }

    /**
     * In auto mode this also loads more when the last visible position is within three of the end;
     * for example, 20 rows plus the footer and no headers give a count of 21, so positions 18 to
     * 20 trigger it.
     */
    private void updateLoadingView() {
        if (prefs.moreOnClick().get()) {
            loadingView.setText(R.string.click_for_more);
        } else {
            // Auto-load more once the list is scrolled near its end
            if (articlesList.items != null && articlesList.items.size() > 0
                    && (listView.getLastVisiblePosition() >= (listView.getCount() - 3))) {
                articlesList.loadMore();
            }
            loadingView.setText(R.string.loading_articles);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.about) {
            startActivity(AboutActivity_.intent(this).get());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
