/*
 * Test helpers that point the app's market requests at MarketRouting, can make those requests fail
 * for a scoped stretch, and wait on the main looper for background loads to finish. waitUntil is
 * the sync point every screen test uses. It idles the looper so results posted from worker threads
 * reach the views before a condition is checked. colour and colouredRows turn a list row's change
 * colour into a word, so a test can compare the colour with plain strings.
 */
package com.lorlerel.highlowscanner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

import marketstub.MarketRouting;

/** Test helpers: the market stand-in and waiting for the app's background loads. */
public class Market {

    /** Sends the app's market requests to the stand-in (started once per JVM). */
    public static void route() throws Exception {
        MarketRouting.install();
    }

    /** Makes every market request fail, as when the network drops, until the result is closed. */
    static AutoCloseable networkDown() {
        // The previous value is captured before it is overwritten, so closing the returned handle
        // puts it back and a try-with-resources block limits the outage to its body.
        String port = System.getProperty("market.port.bound");
        System.setProperty("market.port.bound", "1");
        return () -> System.setProperty("market.port.bound", port);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The ten-second deadline is wall-clock time, so it also covers the 20 ms sleeps between
        // polls.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs whatever background work has posted to the main thread, so a
            // condition that is already true returns after one pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep gives worker threads time to finish before the next idle and check.
            Thread.sleep(20);
        }
        // fail throws, so this line is reached only after the deadline passes without the
        // condition holding.
        fail("timed out waiting for the screen to load");
    }

    /** The colour of a list row's price change as a word: grey unchanged, green rising, red falling. */
    static String colour(View row) {
        int colour = ((TextView) row.findViewById(R.id.points)).getCurrentTextColor();
        // Only the two exact colours map to grey and green, and any other colour reads as red, so
        // an unexpected colour would still be reported as a fall.
        return colour == Color.parseColor("#717171") ? "grey" : colour == Color.parseColor("#009b2c") ? "green" : "red";
    }

    /** The rows of a list as MoversTest.rows gives them, each followed by the colour of its change. */
    static List<String> colouredRows(ListView list, int... ids) {
        // rows returns one mutable entry per adapter position, which is why set(i, …) below can
        // append to it and why index i matches the row fetched at position i.
        List<String> rows = MoversTest.rows(list, ids);
        for (int i = 0; i < rows.size(); i++) {
            rows.set(i, rows.get(i) + " " + colour(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }
}
