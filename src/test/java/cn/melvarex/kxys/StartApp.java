package cn.melvarex.kxys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README: "Start the app"), not part of the test suite: boots the app from its
 * manifest against the backend stand-in (logged in first as the seeded user whose mobile the
 * property start.mobile names, if set), prints the screen that the launcher activity opens with its visible texts, and writes a
 * PNG of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0);
        System.setProperty("kxys.backend", backend.baseUrl());
        String mobile = System.getProperty("start.mobile");
        if (mobile != null) {
            Flows.logIn(backend, mobile);
        }
        Activity screen = AppStarter.start();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Reached: " + screen.getClass().getName());
        for (String text : AppStarter.visibleTexts(root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
