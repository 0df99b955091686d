package com.lorlerel.highlowscanner;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example (see README): opens MainPage as the launcher does, prints what the screen
 * shows and writes a screenshot to the file named by -Dscreenshot (target/mainpage.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Spinner spinner = page.findViewById(R.id.spinner);
        System.out.println("Index spinner (" + spinner.getCount() + " entries):");
        for (int i = 0; i < spinner.getCount(); i++) {
            System.out.println("  " + i + ": " + spinner.getItemAtPosition(i));
        }

        View decor = page.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String file = System.getProperty("screenshot", "target/mainpage.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
