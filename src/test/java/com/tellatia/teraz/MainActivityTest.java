package com.tellatia.teraz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tellatia.teraz.bean.Preferences_;
import com.tellatia.teraz.view.ArticlesListItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launchLoadsSectionsAndFirstSectionArticles() throws Exception {
        // launch waits only for the items, and the adapter can lag behind, hence the second wait.
        final MainActivity_ activity = launch().get();
        final ListView list = activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("Teraz HOME", activity.getTitle().toString());
    }

    @Test
    public void slidingMenuTogglesByHomeKeyAndSwipeAndPicksASection() throws Exception {
        final MainActivity_ activity = launch().get();
        final SlidingMenu menu = activity.slidingMenu;
        // The home button opens the menu, and the title follows whether the menu is open.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(menu.isMenuShowing());
        assertEquals("Teraz SECTIONS", activity.getTitle().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(menu.isMenuShowing());
        assertEquals("Teraz HOME", activity.getTitle().toString());
        // The menu key toggles the menu too and reports the event as handled.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertTrue(menu.isMenuShowing());
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertFalse(menu.isMenuShowing());

        // Full-screen touch mode on the list page: a right swipe from the middle opens.
        drag(menu, 120, 200, 260, 200);
        // A 140-pixel right drag starting at x 120, well inside the screen, is enough in this
        // mode.
        assertTrue(menu.isMenuShowing());
        final ListView sections = activity.findViewById(R.id.sections_list_view);
        // Row 1 of the sections list is the second section, whose first article id is 2001.
        // Choosing it closes the menu and reloads the list.
        sections.performItemClick(sections.getChildAt(1), 1, sections.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isMenuShowing());
        // items is already non-null from the home section, so the first id is what tells the new
        // list apart.
        waitFor(() -> activity.articlesList.items != null && activity.articlesList.items.get(0).id == 2001);
        assertEquals("Teraz WORLD", activity.getTitle().toString());

        // Margin touch mode on an article: only a swipe from the left edge opens.
        openArticle(activity, 0);
        // Starts 10 pixels from the left edge, inside the margin, so the menu opens.
        drag(menu, 10, 200, 150, 200);
        assertTrue(menu.isMenuShowing());
        // A leftward drag closes the menu.
        drag(menu, 300, 200, 100, 200);
        assertFalse(menu.isMenuShowing());
        // The same mid-screen drag that opened the menu on the list page now does nothing.
        drag(menu, 120, 200, 260, 200);
        assertFalse(menu.isMenuShowing());
    }

    @Test
    public void clickedArticleOpensInThePager() throws Exception {
        final MainActivity_ activity = launch().get();
        final ArticleFragment page = openArticle(activity, 2);
        // Page 0 is the list, so the article clicked in row 2, id 1003, sits at page 1.
        assertEquals(1, activity.articlesPager.getCurrentItem());
        assertEquals(1003, page.getArticleId());
        assertTrue(shadowOf(page.webview).getLastLoadDataWithBaseURL().data.contains("<h1>New tram line tested</h1>"));
        // The article title takes the section name, and the action-bar title still reads the
        // section.
        assertEquals("Home", activity.currentArticleTitle);
        assertEquals("Teraz HOME", activity.getTitle().toString());
    }

    @Test
    public void swipingRebasesTheWindowLoadsMoreAndNextLinkMovesOn() throws Exception {
        // Loading more on tap keeps the list from loading by itself, so only the pager's rule loads.
        new Preferences_(RuntimeEnvironment.getApplication()).edit().moreOnClick().put(true).apply();
        final MainActivity_ activity = launch().get();
        // Row 7 holds article 1008.
        openArticle(activity, 7);
        // Swiping to page 2 shows 1009. The adapter then re-bases so that 1009 is back at page 1
        // of a three-page window, and the pager's rule starts loading more.
        swipeTo(activity, 2);
        assertEquals(1, activity.articlesPager.getCurrentItem());
        assertEquals(1009, shownArticle(activity).getArticleId());
        assertEquals(3, activity.articlesAdapter.getCount());
        waitFor(() -> activity.articlesList.items.size() > 10);

        // Once the pager settles it may re-base again, so the page shown is what counts.
        shownArticle(activity).nextArticle();
        // Lets the move to the next article run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // 1010 follows 1009 in list order.
        assertEquals(1010, shownArticle(activity).getArticleId());
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        // Loading more on tap keeps the list from loading a page by itself meanwhile.
        new Preferences_(RuntimeEnvironment.getApplication()).edit().moreOnClick().put(true).apply();
        final MainActivity_ activity = launch().get();
        final ArrayList<ArticlesListItem> before = activity.articlesList.items;
        final PullToRefreshListView ptr = activity.findViewById(R.id.ptr_list);
        // Pulls down 200 pixels from near the top of the list, which the test expects to start a
        // refresh.
        drag(ptr, 100, 20, 100, 220);
        // While the refresh runs, the first child is the refreshing header row.
        final View refreshingRow = ptr.getChildAt(0);
        assertEquals(View.VISIBLE, refreshingRow.getVisibility());
        waitFor(() -> activity.articlesList.items != before);
        // A refresh replaces the list with the first page alone, ten articles.
        assertEquals(10, activity.articlesList.items.size());
        // The header row hides once the load ends.
        assertEquals(View.GONE, refreshingRow.getVisibility());
    }

    @Test
    public void listPageWithoutItsViewCatchesUpWhenItComesBack() throws Exception {
        final MainActivity_ activity = launch().get();
        Fragment listPage = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof ArticlesListFragment)
                listPage = f;
        // commitNow applies the detach at once, so the reload below runs while the page has no
        // views.
        activity.getSupportFragmentManager().beginTransaction().detach(listPage).commitNow();
        // Detached, the page has no views but still hears list loads and preference changes.
        final ArrayList<ArticlesListItem> before = activity.articlesList.items;
        activity.articlesList.reload();
        waitFor(() -> activity.articlesList.items != before);
        // As the settings screen writes it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("moreOnClick", false).apply();
        // Reattaching rebuilds the views, which must show the finished load and the new setting
        // without another load.
        activity.getSupportFragmentManager().beginTransaction().attach(listPage).commitNow();
        final View page = listPage.getView();
        assertEquals(View.GONE, page.findViewById(R.id.progress_container).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.list_container).getVisibility());
        // Eleven rows: the ten reloaded articles plus one footer row.
        assertEquals(11, ((ListView) page.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void moreOnClickLoadsOnlyWhenTheFooterIsClicked() throws Exception {
        new Preferences_(RuntimeEnvironment.getApplication()).edit().moreOnClick().put(true).apply();
        final MainActivity_ activity = launch().get();
        final ListView list = scrollToEnd(activity);
        // With moreOnClick on, reaching the end of the list has not loaded more.
        assertEquals(10, activity.articlesList.items.size());
        final View footer = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Tap for more", ((TextView) footer).getText().toString());
        // Position 10 is the footer, right after the ten articles. Clicking it loads one more
        // page, taking the count from 10 to 20.
        list.performItemClick(footer, 10, list.getItemIdAtPosition(10));
        waitFor(() -> activity.articlesList.items.size() == 20);
    }

    @Test
    public void moreLoadsByItselfAtTheEndOfTheList() throws Exception {
        final MainActivity_ activity = launch().get();
        scrollToEnd(activity);
        // Without moreOnClick, reaching the last row starts the next page load by itself.
        waitFor(() -> activity.articlesList.items.size() > 10);
    }

    @Test
    public void connectionErrorShowsAlertAndStopsProgress() throws Exception {
        // Points the app at a root URL the test expects every load to fail against, so each one
        // reports a connection error.
        System.setProperty("teraz.rootUrl", "http://127.0.0.1:1/api.php?action=");
        final List<Runnable> loads = new ArrayList<>();
        // Holds the background tasks instead of running them, so setup completes before any load
        // fails.
        BackgroundExecutor.setExecutor(loads::add);
        try {
            final MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
            // The loads fail while the screen is up, as they do after a network time-out.
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
            // Runs the held loads now on the real executor.
            loads.forEach(BackgroundExecutor.DEFAULT_EXECUTOR::execute);
            final ArrayList<View> alerts = new ArrayList<>();
            waitFor(() -> {
                // Collects any view in the activity's window that shows the connection_error text.
                activity.getWindow().getDecorView().findViewsWithText(alerts,
                        activity.getString(R.string.connection_error), View.FIND_VIEWS_WITH_TEXT);
                return !alerts.isEmpty();
            });
            // A failed load must not leave the spinner up: progress hides and the list container
            // shows.
            assertEquals(View.GONE, activity.findViewById(R.id.progress_container).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.list_container).getVisibility());
        } finally {
            // Restores the executor and the server URL that the later tests in this class rely on.
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
            System.setProperty("teraz.rootUrl", server.rootUrl());
        }
    }

    @Test
    public void backLeavesArticleThenMenuThenScreenAndTitlesSurviveRecreation() throws Exception {
        final ActivityController<MainActivity_> controller = launch();
        final MainActivity_ activity = controller.get();
        openArticle(activity, 1);
        // recreate destroys and rebuilds the activity, passing it the saved state.
        controller.recreate();
        final MainActivity_ recreated = controller.get();
        assertEquals("Teraz HOME", recreated.getTitle().toString());
        // Both the section title and the article title come back after recreation.
        assertEquals("Home", recreated.currentSectionTitle);
        assertEquals("Home", recreated.currentArticleTitle);

        // The first back returns the pager to the list page and clears the article title.
        recreated.onBackPressed();
        assertEquals(0, recreated.articlesPager.getCurrentItem());
        assertEquals(null, recreated.currentArticleTitle);
        recreated.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // The second back only closes the menu that the menu key opened.
        recreated.onBackPressed();
        assertFalse(recreated.slidingMenu.isMenuShowing());
        assertFalse(recreated.isFinishing());
        recreated.onBackPressed();
        // The third back, with no article or menu open, finishes the activity.
        assertTrue(recreated.isFinishing());
    }

    @Test
    @Config(qualifiers = "w820dp-h1180dp")
    public void dualPaneShowsListsBesideArticlesAndJoinsTitles() throws Exception {
        final ActivityController<MainActivity_> controller = launch();
        final MainActivity_ activity = controller.get();
        // At this width a side pager holds two pages, the sections list and the articles list, and
        // the article pager holds no list.
        assertEquals(2, activity.sidePager.getAdapter().getCount());
        assertNotNull(activity.sidePager.findViewById(R.id.sections_list_view));
        assertNotNull(activity.sidePager.findViewById(android.R.id.list));
        assertNull(activity.articlesPager.findViewById(android.R.id.list));
        // Dual pane shows the first article, 1001, without any click.
        waitFor(() -> shownArticle(activity) != null);
        assertEquals(1001, shownArticle(activity).getArticleId());
        assertEquals("Teraz HOME", activity.getTitle().toString());

        assertEquals(1003, openArticle(activity, 2).getArticleId());
        // With no list page in front, the clicked article sits at page 0.
        assertEquals(0, activity.articlesPager.getCurrentItem());
        swipeTo(activity, 1);
        // Once a swipe selects a page, the title joins the two parts with " :: ".
        waitFor(() -> activity.getTitle().toString().equals("Teraz HOME :: HOME"));
        // The pager comes back on page 0 and reports no selection, so only the saved titles keep it.
        controller.recreate();
        assertEquals("Teraz HOME :: HOME", controller.get().getTitle().toString());
    }

    @Test
    public void sectionChangeAndArticleSelectionAreLogged() throws Exception {
        final MainActivity_ activity = launch().get();
        // Opens the menu directly, without a touch or a key.
        activity.slidingMenu.showMenu();
        final ListView sections = activity.findViewById(R.id.sections_list_view);
        // Row 2 is the third section, whose articles start at id 3001.
        sections.performItemClick(sections.getChildAt(2), 2, sections.getItemIdAtPosition(2));
        waitFor(() -> activity.articlesList.items != null && activity.articlesList.items.get(0).id == 3001);
        // The section change is logged with item_id 3.
        assertTrue(logged(3, "content_type=section"));

        // A loaded article is logged; once selected, it is logged again with its section as source.
        openArticle(activity, 0);
        // Loading article 3002 logs it, but without a source.
        waitFor(() -> logged(3002, "content_type=article"));
        assertFalse(logged(3002, "source_id=3"));
        swipeTo(activity, 2);
        // Once selected, the same article is logged again with source_id 3, the section it came
        // from.
        assertTrue(logged(3002, "content_type=article", "source_id=3"));
    }

    /** Clicks a row of the articles list and waits for the article the pager shows. */
    static ArticleFragment openArticle(MainActivity_ activity, int row) throws Exception {
        final ListView list = activity.findViewById(android.R.id.list);
        // performItemClick stands in for a tap on the row.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        // Lets the pager's scroll settle; while it runs, the pager takes every touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A page appears before its load finishes, so this waits until the shown page has its
        // article.
        waitFor(() -> shownArticle(activity) != null && shownArticle(activity).getArticle() != null);
        return shownArticle(activity);
    }

    /** The article page the pager has made current (its menu is the visible one). */
    static ArticleFragment shownArticle(MainActivity_ activity) {
        // Each article page is a fragment, and only the current page's menu is visible, which is
        // what marks it.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof ArticleFragment && f.isMenuVisible())
                return (ArticleFragment) f;
        // null until the pager has shown an article page.
        return null;
    }

    /** Moves the pager as a swipe does: select the page, then report the scroll settled. */
    static void swipeTo(MainActivity_ activity, int page) {
        activity.articlesPager.setCurrentItem(page);
        // Called directly because nothing scrolls in the test. The adapter acts on the settled
        // state, for example by re-basing its window.
        activity.articlesAdapter.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
    }

    /** A finger drag: down, two moves (half way, to the end) and up. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        // All four events share this down time and are 20 ms apart, so they read as one 60 ms
        // gesture.
        final long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // For drag(menu, 120, 200, 260, 200), this move goes to (190, 200).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static ListView scrollToEnd(MainActivity_ activity) throws Exception {
        final ListView list = activity.findViewById(android.R.id.list);
        // getCount includes the footer row when there is one, so this selects that last row.
        list.setSelection(list.getCount() - 1);
        // setSelection takes effect on the next layout, which runs on the main looper.
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        return list;
    }

    /** Whether analytics logged select_content for this id with all these parameters. */
    static boolean logged(long id, String... params) {
        // Searches the analytics library's log lines that Robolectric captured under its tag. The
        // word boundaries let id 3 match item_id=3 but not item_id=3001, since a digit follows the
        // 3 there.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            if (item.msg.startsWith("Logging event: select_content ") && item.msg.matches(".*\\bitem_id=" + id + "\\b.*")
                    && Arrays.stream(params).allMatch(item.msg::contains))
                return true;
        // No line had the id and every parameter.
        return false;
    }
}
