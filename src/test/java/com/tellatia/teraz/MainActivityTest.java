package com.tellatia.teraz;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launchLoadsSectionsAndFirstSectionArticles() throws Exception {
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        final MainActivity_ activity = controller.get();
        waitFor(() -> activity.articlesList.items != null);
        final ListView list = activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("Teraz HOME", activity.getTitle().toString());
    }
}
