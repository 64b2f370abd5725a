package com.tellatia.teraz;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launchLoadsSectionsAndFirstSectionArticles() throws Exception {
        final MainActivity_ activity = launch().get();
        final ListView list = activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("Teraz HOME", activity.getTitle().toString());
    }
}
