/*
 * The app's start under Robolectric, its host here, kept out of the default test run (run it with
 * -Dtest=Launcher): launches MainActivity over the sample device state in stubs/, lets the status
 * rows tick once, saves the screen and the login dialog on top of it as PNG files under target/
 * and prints their paths.
 */
package com.example.users.wi_fisettings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Files.copy(Paths.get("stubs/sample-device"), Paths.get(System.getenv("WL_DEVICE")), StandardCopyOption.REPLACE_EXISTING);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        save(main.getWindow().getDecorView(), "target/screen-main.png");
        save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "target/screen-login.png");
    }

    private static void save(View view, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + new File(path).getAbsolutePath());
    }
}
