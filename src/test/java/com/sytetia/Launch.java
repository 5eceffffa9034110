/*
 * Starts the app once for inspection rather than for assertions. The test starts the local
 * ApiServer, builds MainActivity, and takes the splash it opens from the started-activity queue.
 * It then prints the visible texts of both screens and draws MainActivity's window into a PNG.
 * Native graphics mode is needed so that Canvas drawing produces real pixels, and the qualifiers
 * fix the screen size that the bitmap takes.
 */
package com.sytetia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.ApiServer;

/**
 * Starts the app: the backend replacement, then MainActivity through the manifest's
 * application; prints the texts of the first screen it shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        // The server is started before MainActivity, because the api.host property must be set
        // before the first request.
        ApiServer server = Host.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity opens the splash (the guide on a first run) over itself.
        Activity splash = Host.next();
        Host.settle();
        System.out.println("splash: " + Host.texts(splash.getWindow().getDecorView()));
        View decor = main.getWindow().getDecorView();
        System.out.println("main: " + Host.texts(decor));
        // The bitmap has the laid-out size of the decor view. At 360x640dp and xhdpi, that is
        // 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
