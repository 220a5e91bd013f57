package com.dalnolix.dstd.and;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Not a test: the README's start command. It starts the API replacement, the app and its main screen,
 * waits for the home feed and prints what the screen shows; with NATIVE graphics (x86_64) it also
 * saves target/screenshots/main.png.
 */
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("API replacement at " + server.getBaseUrl());
        final MainActivity activity = start(MainActivity.class, null);
        final View root = activity.getWindow().getDecorView();
        waitFor("the home feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = findList(root);
                return list != null && list.getChildCount() > 0;
            }
        });
        // let the images arrive
        for (int i = 0; i < 10; i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("The screen shows:");
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Fresco fades an image in only while it is drawn: start the fades, pass them, then draw again
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            bitmap.eraseColor(Color.TRANSPARENT);
            root.draw(canvas);
            File out = new File("target/screenshots/main.png");
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Saved " + out.getAbsolutePath());
        }
    }
}
