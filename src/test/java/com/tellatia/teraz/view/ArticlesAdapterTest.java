/*
 * Checks the window ArticlesAdapter gives the articles pager. Page 0 holds the articles list
 * fragment, and article pages follow from the first dynamic item. Fragments are found by article
 * id through the activity's fragment manager, and getItemPosition tells the pager which pages
 * moved or left. The tests compare positions before and after moving the window, and across a
 * recreate of the activity.
 */
package com.tellatia.teraz.view;

import static androidx.viewpager.widget.PagerAdapter.POSITION_NONE;
import static androidx.viewpager.widget.PagerAdapter.POSITION_UNCHANGED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tellatia.teraz.AppTestBase;
import com.tellatia.teraz.ArticleFragment;
import com.tellatia.teraz.ArticlesListFragment;
import com.tellatia.teraz.MainActivity_;
import com.tellatia.teraz.R;
import com.tellatia.teraz.bean.Preferences_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ArticlesAdapterTest extends AppTestBase {

    private static ViewPager pager(MainActivity_ activity) {
        return activity.findViewById(R.id.articles_pager);
    }

    /** The first added fragment for an article, or the list fragment for id 0. */
    private static Fragment fragment(MainActivity_ activity, long articleId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (articleId == 0 ? f instanceof ArticlesListFragment
                    : f instanceof ArticleFragment && ((ArticleFragment) f).getArticleId() == articleId)
                return f;
        return null;
    }

    /**
     * Loading more on tap only, so that the list page loads no more pages by itself meanwhile.
     */
    @Before
    public void loadMoreOnTap() {
        new Preferences_(RuntimeEnvironment.getApplication()).edit().moreOnClick().put(true).apply();
    }

    @Test
    public void windowFollowsFirstDynamicItem() throws Exception {
        MainActivity_ activity = launch().get();
        ArticlesAdapter adapter = (ArticlesAdapter) pager(activity).getAdapter();
        waitFor(() -> fragment(activity, 1002) != null);
        Fragment first = fragment(activity, 1001), second = fragment(activity, 1002);
        // Home's first page of 10 articles plus the list page makes 11, with article 1002 at
        // position 2.
        assertEquals(11, adapter.getCount());
        assertEquals(POSITION_UNCHANGED, adapter.getItemPosition(adapter.getItem(0)));
        assertEquals(2, adapter.getItemPosition(second));
        // Starting at 1002 drops 1001, giving 1 + 9 = 10 pages. Article 1002 moves to position 1,
        // and 1001's fragment gets POSITION_NONE so the pager removes it.
        adapter.setFirstDynamicItem(1002);
        assertEquals(10, adapter.getCount());
        assertEquals(1, adapter.getItemPosition(second));
        assertEquals(POSITION_NONE, adapter.getItemPosition(first));
        // An id that is not in the list leaves the window as it was, still 10 pages.
        adapter.setFirstDynamicItem(9999);
        assertEquals(10, adapter.getCount());
    }

    @Test
    public void recreatedAdapterKeepsWindowAndFragments() throws Exception {
        ActivityController<MainActivity_> controller = launch();
        ArticlesAdapter adapter = (ArticlesAdapter) pager(controller.get()).getAdapter();
        // Starting at 1003 gives 1 + 8 = 9 pages; showing page 1 leads to a fragment for the
        // neighbouring 1004, which the wait below checks for.
        adapter.setFirstDynamicItem(1003);
        pager(controller.get()).setCurrentItem(1);
        waitFor(() -> fragment(controller.get(), 1004) != null);
        controller.recreate();
        MainActivity_ activity = controller.get();
        ArticlesAdapter restored = (ArticlesAdapter) pager(activity).getAdapter();
        waitFor(() -> fragment(activity, 1003) != null);
        // After the recreate, the window, the current page and the existing fragments carry over,
        // and the restored adapter returns the same fragment objects, not new ones.
        assertEquals(9, restored.getCount());
        assertEquals(1, pager(activity).getCurrentItem());
        Fragment page = fragment(activity, 1003);
        assertSame(page, restored.getItem(1));
        assertEquals(1, restored.getItemPosition(page));
        assertEquals(2, restored.getItemPosition(fragment(activity, 1004)));
        assertSame(fragment(activity, 0), restored.getItem(0));
    }
}
