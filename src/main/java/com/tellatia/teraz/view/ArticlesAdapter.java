/*
 * Pages through a section's articles in a ViewPager: an optional first page holds the articles
 * list fragment, and each later page holds one article fragment. Pager positions map to list items
 * through a sliding offset, firstDynamicItemPosition, so earlier articles can leave the pager once
 * the user settles on a later one. Article fragments are cached by article id. The base adapter
 * asks getItem first and calls createItem only on a null result, and removeItem evicts from the
 * cache. saveState and restoreState carry the offset and the live fragments across recreation.
 */
package com.tellatia.teraz.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.tellatia.teraz.ArticleFragment;
import com.tellatia.teraz.ArticleFragment_;
import com.tellatia.teraz.ArticlesListFragment;
import com.tellatia.teraz.ArticlesListFragment_;
import com.tellatia.teraz.Events;
import com.tellatia.teraz.bean.ArticlesList;
import com.tellatia.teraz.net.Article;

import org.androidannotations.annotations.AfterInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArticlesAdapter extends MergedFragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    protected ArticlesList articlesList;
    private ArrayList<ArticlesListItem> articlesListItems;
    private int staticItemsCount;
    private ArticlesListFragment articlesListFragment;
    /**
     * Index in articlesListItems of the article shown on the first article page; items before it
     * have no page.
     */
    private int firstDynamicItemPosition;
    /**
     * Live article fragments keyed by article id; two list entries with the same id resolve to one
     * fragment.
     */
    private HashMap<Long, ArticleFragment> articleFragments = new HashMap<>();
    /**
     * Last position passed to onPageSelected, read again when scrolling settles.
     */
    private int currentPage;

    public ArticlesAdapter(Context context) {
        // The context must be a FragmentActivity, since its support fragment manager is taken by
        // cast.
        super(((FragmentActivity) context).getSupportFragmentManager());
    }

    @AfterInject
    protected void afterInject() {
        // Holds the same list object as articlesList rather than a copy, so changes to that list
        // show up here after the next notifyDataSetChanged.
        articlesListItems = articlesList.items;
    }

    public void setArticlesListFragmentEnabled(boolean enabled) {
        // Only sets the number of leading static pages to 1 or 0; it does not notify the pager
        // itself.
        staticItemsCount = enabled ? 1 : 0;
    }

    public void setItems(ArrayList<ArticlesListItem> newItems) {
        articlesListItems = newItems;
        notifyDataSetChanged();
    }

    @Override
    protected boolean isStaticPosition(int position) {
        return position < staticItemsCount;
    }

    @Override
    protected int toStaticPosition(int position) {
        return position;
    }

    @Override
    protected int toDynamicPosition(int position) {
        // Maps a pager position past the static pages to a list index. Example: with the list page
        // enabled (1) and offset 5, pager position 3 gives 5 + 3 - 1 = 7.
        return firstDynamicItemPosition + position - staticItemsCount;
    }

    @Override
    protected Fragment getStaticItem(int position) {
        return articlesListFragment;
    }

    @Override
    protected Fragment getDynamicItem(int position) {
        ArticlesListItem item = articlesListItems.get(position);
        // Returns null when no fragment is cached for the item's id, which makes the base adapter
        // create one.
        return articleFragments.get(item.id);
    }

    @Override
    protected Fragment createStaticItem(int position) {
        articlesListFragment = new ArticlesListFragment_();
        return articlesListFragment;
    }

    @Override
    protected Fragment createDynamicItem(int position) {
        ArticlesListItem item = articlesListItems.get(position);
        // isGallery is true only when the current section id equals -10.
        ArticleFragment fragment = ArticleFragment_.builder()
                .articleId(item.id)
                .isGallery(articlesList.getCurrentSectionId() == -10L)
                .build();
        // Cached so that later getItem calls for this id return the same fragment instead of
        // adding another.
        articleFragments.put(item.id, fragment);
        return fragment;
    }

    @Override
    protected void removeStaticItem(int position, Fragment fragment) {
        articlesListFragment = null;
    }

    @Override
    protected void removeDynamicItem(int position, Fragment fragment) {
        ArticleFragment f = (ArticleFragment) fragment;
        // Evicts by the fragment's own article id rather than by position, so the right entry goes
        // even after the offset has moved.
        articleFragments.remove(f.getArticleId());
    }

    @Override
    protected int getStaticCount() {
        return staticItemsCount;
    }

    @Override
    protected int getDynamicCount() {
        // Counts items from the offset to the end; 20 items with offset 5 give 15 article pages.
        return articlesListItems == null ? 0 : articlesListItems.size() - firstDynamicItemPosition;
    }

    public void setFirstDynamicItemPosition(int firstDynamicItemPosition) {
        this.firstDynamicItemPosition = firstDynamicItemPosition;
        notifyDataSetChanged();
    }

    public void setFirstDynamicItem(long id) {
        if (articlesListItems != null) {
            // Linear search: only the first matching id moves the offset, and nothing changes when
            // the id is absent or the list is null.
            for (int i = 0; i < articlesListItems.size(); i++) {
                if (articlesListItems.get(i).id == id) {
                    setFirstDynamicItemPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        if (object == articlesListFragment) {
            return POSITION_UNCHANGED;
        }
        if (articlesListItems != null) {
            ArticleFragment fragment = (ArticleFragment) object;
            // Searches only items at or after the offset and returns their current pager position;
            // e.g. with offset 3 and one static page, the item at index 5 is at position 1 + 2 =
            // 3.
            for (int i = 0 ; firstDynamicItemPosition + i < articlesListItems.size() ; i++) {
                ArticlesListItem item = articlesListItems.get(firstDynamicItemPosition + i);
                if (fragment.getArticleId() == item.id) {
                    return staticItemsCount + i;
                }
            }
        }
        // Fragments whose article lies before the offset or is no longer listed are reported gone,
        // so the pager destroys them.
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Once scrolling settles on an article page beyond the first, the offset moves to that
            // article. Example: one static page, offset 0 and current page 4 give
            // toDynamicPosition 3. The offset becomes 3, that article moves to page 1, and the
            // three before it are dropped through getItemPosition.
            if (currentPage > staticItemsCount) {
                setFirstDynamicItemPosition(toDynamicPosition(currentPage));
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        if (isStaticPosition(position)) {
            EventBus.getDefault().post(new Events.ArticlesListSelected());
        } else {
            int dynamicPosition = toDynamicPosition(position);
            // Asks for more items when the selected article is among the last two; with 10 items,
            // indexes 8 and 9 trigger it.
            if (dynamicPosition > articlesListItems.size() - 3) {
                articlesList.loadMore();
            }
            ArticlesListItem item = articlesListItems.get(dynamicPosition);
            ArticleFragment fragment = articleFragments.get(item.id);
            // The event carries null when no fragment is cached for this id, and otherwise
            // whatever that fragment's getArticle returns.
            Article article = fragment == null ? null : fragment.getArticle();
            EventBus.getDefault().post(new Events.ArticleSelected(item.id, article, new Events.SectionEventSource(articlesList.getCurrentSectionId(), articlesList.getCurrentSectionName())));
        }
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        // Keys are "firstItem" for the offset, "s" for the list fragment and "d" plus the article
        // id for each article fragment. restoreState tells them apart by first letter, and
        // "firstItem" matches neither prefix.
        state.putInt("firstItem", firstDynamicItemPosition);
        if (articlesListFragment != null) {
            fragmentManager.putFragment(state, "s", articlesListFragment);
        }
        for (Map.Entry<Long, ArticleFragment> i : articleFragments.entrySet()) {
            Fragment f = i.getValue();
            if (f != null) {
                String key = "d" + i.getKey();
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            firstDynamicItemPosition = bundle.getInt("firstItem");
            articlesListFragment = null;
            articleFragments.clear();
            for (String key : bundle.keySet()) {
                // Rebuilds the cache from the id in the key, e.g. "d42" gives id 42.
                if (key.startsWith("d")) {
                    long id = Long.parseLong(key.substring(1));
                    ArticleFragment f = (ArticleFragment) fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        // Restored fragments start with menus hidden; the base adapter's
                        // setPrimaryItem turns the menu on for whichever page becomes primary.
                        f.setMenuVisibility(false);
                        articleFragments.put(id, f);
                    }
                } else if (key.startsWith("s")) {
                    articlesListFragment = (ArticlesListFragment) fragmentManager.getFragment(bundle, key);
                    if (articlesListFragment != null) {
                        articlesListFragment.setMenuVisibility(false);
                    }
                }
            }
            // Makes the pager re-ask getItemPosition for its pages against the restored offset.
            notifyDataSetChanged();
        }
    }
}
