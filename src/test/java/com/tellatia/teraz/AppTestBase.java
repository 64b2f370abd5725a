package com.tellatia.teraz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tellatia.teraz.server.NewsApiServer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app against the news API stand-in. The beans' singletons and the default EventBus
 * outlive a test inside one sandbox, so each test starts with fresh ones.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static NewsApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NewsApiServer.start();
        System.setProperty("teraz.rootUrl", server.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("teraz.rootUrl");
    }

    @Before
    public void resetSingletons() throws Exception {
        for (String bean : new String[] {"bean.ArticlesList_", "bean.SectionsList_", "bean.ArticlesStore_",
                "gservices.GcmHelper_", "gservices.AnalyticsHelper_"}) {
            setStatic(Class.forName("com.tellatia.teraz." + bean), "instance_", null);
        }
        setStatic(EventBus.class, "defaultInstance", null);
        // A subscriber that fails fails the test, instead of only being logged.
        EventBus.builder().throwSubscriberException(true).installDefaultEventBus();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Launches the main screen as the launcher would and waits for the first section's articles.
     */
    protected static ActivityController<MainActivity_> launch() throws Exception {
        final ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        waitFor(() -> controller.get().articlesList.items != null);
        return controller;
    }

    /**
     * Runs the main looper until the condition holds; background loads post their results there.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
