/*
 * Runs MainPage once, as the launcher would, against the market installed by Market.route, and
 * prints what the screen shows. The index comes from the index system property, defaulting to
 * NIFTY 50, and is picked in the spinner. After the list's adapter appears, it prints the header
 * figures and one line per listed stock. It then lays the window out at a fixed 480×800, draws it
 * into a bitmap and writes a PNG to the path in the screenshot property. Native graphics mode
 * makes that drawing produce real pixels.
 */
package com.lorlerel.highlowscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example (see README): opens MainPage as the launcher does, against the market
 * stand-in, picks the index named by -Dindex (NIFTY 50), prints what the screen shows and writes a
 * screenshot to the file named by -Dscreenshot (target/mainpage.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Market.route();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // Idling lets the work that setup posted to the main thread run before the spinner is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Spinner spinner = page.findViewById(R.id.spinner);
        String index = System.getProperty("index", "NIFTY 50");
        System.out.println("Index spinner (" + spinner.getCount() + " entries), choosing " + index);
        // Every matching entry is selected, so the last match wins, and a name with no match
        // leaves the spinner where setup put it.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(index)) {
                spinner.setSelection(i);
            }
        }
        ListView list = page.findViewById(R.id.list_view);
        // The list has no adapter until the load finishes. If none arrives, waitUntil fails after
        // ten seconds.
        Market.waitUntil(() -> list.getAdapter() != null);

        System.out.println(text(page, R.id.indices) + "  " + text(page, R.id.ltp) + "  " + text(page, R.id.change));
        System.out.println(text(page, R.id.adv) + "  " + text(page, R.id.dec) + "  " + text(page, R.id.unch)
                + "  " + text(page, R.id.status) + "  " + text(page, R.id.update_text));
        System.out.println(list.getAdapter().getCount() + " stocks opened at their high or low:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + text(row, R.id.signal) + "  " + text(row, R.id.symbol) + "  LTP "
                    + text(row, R.id.ltp) + "  " + text(row, R.id.points) + "  " + text(row, R.id.open)
                    + "  " + text(row, R.id.high) + "  " + text(row, R.id.low));
        }

        View decor = page.getWindow().getDecorView();
        // The decor view is never laid out by a real window here, so it is measured and laid out
        // at an exact 480×800 to match the bitmap before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String file = System.getProperty("screenshot", "target/mainpage.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Assumes the view with that id is a TextView present in the given tree, and casts it without
     * a check.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
