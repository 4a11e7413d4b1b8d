package com.quavaza.kampuskart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import keystore.AndroidKeyStoreProvider;

/**
 * The app's start on these machines, not part of the test run: brings the backend stand-in up,
 * installs the keystore stand-in as the device has its keystore, launches LoginActivity under Robolectric as the launcher would, and writes what the screen shows
 * to target/screenshot.png. Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /**
     * NATIVE graphics mode is needed so that draw() puts real pixels into the bitmap.
     */
    @Rule
    public Backend backend = new Backend();

    @Test
    public void launch() throws IOException {
        AndroidKeyStoreProvider.install();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Uses the size the decor view got from setup's layout; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Made absolute so the printed path can be found whatever the working directory is.
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the app: " + file);
    }
}
