/*
 * Checks paging in ArticlesList against the served data, where, as the asserts read it, Home holds
 * articles 1001 to 1025 and World holds 2001 to 2008. Sections are switched by posting a
 * SectionChanged event on the default EventBus, the same event the sections list posts. Loads run
 * on the annotations' BackgroundExecutor, so each test waits for the item count and for the
 * loading flag to clear before it asserts.
 */
package com.tellatia.teraz.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tellatia.teraz.AppTestBase;
import com.tellatia.teraz.Events;
import com.tellatia.teraz.net.TerazService;
import com.tellatia.teraz.view.SectionsListItem;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ArticlesListTest extends AppTestBase {

    private ArticlesList list;

    @Before
    public void selectHome() throws Exception {
        list = ArticlesList_.getInstance_(RuntimeEnvironment.getApplication());
        select(1, "Home");
        // Each test starts from Home's first page of 10 items, ids 1001 to 1010.
        waitForItems(10);
    }

    /** Selects a section as the sections list does. */
    private static void select(long id, String name) {
        SectionsListItem section = new SectionsListItem();
        section.id = id;
        section.name = name;
        EventBus.getDefault().post(new Events.SectionChanged(section, null));
    }

    private void waitForItems(int count) throws Exception {
        // A list counts as ready only when it has the wanted size and no load is running; checking
        // the size alone could pass while a late page is still due.
        waitFor(() -> list.items != null && list.items.size() == count && !list.isLoading());
    }

    private void assertIds(long first, int count) {
        assertEquals(count, list.items.size());
        for (int i = 0; i < count; i++)
            assertEquals(first + i, list.items.get(i).id);
    }

    @Test
    public void pagesAppendOlderItemsAndFirstPagesReplace() throws Exception {
        assertIds(1001, 10);
        // Pages append in order. The count goes to 10, then 20, and the third page holds only the
        // remaining 5, so there are 25 in all.
        list.loadMore();
        waitForItems(20);
        list.loadMore();
        waitForItems(25);
        assertIds(1001, 25);
        // Both reload and a loadMore on an empty list start again from the first page, so they
        // replace the items instead of appending to them.
        list.reload();
        waitForItems(10);
        assertIds(1001, 10);
        list.items = new ArrayList<>();
        list.loadMore();
        waitForItems(10);
        assertIds(1001, 10);
    }

    @Test
    public void loadWhileLoadingIsDropped() throws Exception {
        list.loadMore();
        list.loadMore();
        waitFor(() -> list.items.size() > 10 && !list.isLoading());
        // The pause and the looper idle give a second page time to arrive if one had been
        // requested; 20 here, not 30, shows the second call was dropped.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertIds(1001, 20);
    }

    @Test
    public void sectionChangeClearsAndLoadsNewSection() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Queueing background tasks in place of running them shows what select does at once: it
        // clears the items and sets section id 2 before any load. The finally block puts the
        // default executor back for later tests.
        BackgroundExecutor.setExecutor(loads::add);
        try {
            select(2, "World");
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        assertNull(list.items);
        assertEquals(2, list.getCurrentSectionId());
        // Running the held tasks now loads World's first page, 8 items starting at 2001.
        loads.forEach(BackgroundExecutor.DEFAULT_EXECUTOR::execute);
        waitForItems(8);
        assertIds(2001, 8);
    }

    @Test
    public void sectionChosenWhileAPageLoadsGetsItsOwnArticles() throws Exception {
        // Home's next page is held back until World is chosen; World's first page until it is seen.
        final TerazService service = list.terazService;
        final CountDownLatch homeRequested = new CountDownLatch(1), homeReleased = new CountDownLatch(1);
        final CountDownLatch worldRequested = new CountDownLatch(1), worldReleased = new CountDownLatch(1);
        // The proxy forwards every call to the real service but blocks on the first argument, the
        // section id. World's call blocks before its request, and Home's blocks after its result
        // is in hand, so Home's page arrives only after World has been chosen.
        list.terazService = (TerazService) Proxy.newProxyInstance(TerazService.class.getClassLoader(),
                new Class<?>[] {TerazService.class}, (proxy, method, args) -> {
                    if (args[0].equals(2L)) {
                        worldRequested.countDown();
                        worldReleased.await();
                    }
                    Object result = method.invoke(service, args);
                    if (args[0].equals(1L)) {
                        homeRequested.countDown();
                        homeReleased.await();
                    }
                    return result;
                });
        list.loadMore();
        homeRequested.await();
        select(2, "World");
        homeReleased.countDown();
        // World's request starts within ten seconds even though Home's load is still in flight.
        assertTrue(worldRequested.await(10, TimeUnit.SECONDS));
        // Home's late page is dropped, not shown under World.
        assertNull(list.items);
        worldReleased.countDown();
        waitForItems(8);
        assertIds(2001, 8);
    }
}
