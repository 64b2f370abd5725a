package com.tellatia.teraz;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellatia.teraz.server.NewsApiServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host, not a test: it starts the news API stand-in, points the app at it,
 * launches MainActivity_ under Robolectric as the launcher would, lets the sections and the first
 * section's articles load, prints the title and the rows on screen and writes a screenshot of the
 * window to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        NewsApiServer server = NewsApiServer.start();
        System.setProperty("teraz.rootUrl", server.rootUrl());
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        long end = System.currentTimeMillis() + 20000;
        while (list.getChildCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Title: " + activity.getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.title);
            TextView time = row.findViewById(R.id.time);
            System.out.println(title == null ? "[" + ((TextView) row).getText() + "]"
                    : "- " + title.getText() + " (" + time.getText() + ")");
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
        server.stop();
    }
}
