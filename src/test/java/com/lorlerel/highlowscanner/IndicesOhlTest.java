/*
 * Opens the indices screen through the main page's menu item and checks two things once its list
 * has loaded: the NIFTY 50 header values and the rows of indices whose open matched their high or
 * low.
 */
package com.lorlerel.highlowscanner;

import static com.lorlerel.highlowscanner.MoversTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndicesOhlTest {

    @Before
    public void route() throws Exception {
        Market.route();
    }

    @Test
    public void theMenuItemListsTheIndicesThatOpenedAtTheirHighOrLow() throws Exception {
        IndicesOhl ohl = MainPageTest.fromMenu(R.id.indicesOhl, IndicesOhl.class);
        ListView list = ohl.findViewById(R.id.i_ohl);
        // The list has no adapter until the load finishes, and the header is filled by that same
        // load, so nothing is read before the adapter appears.
        Market.waitUntil(() -> list.getAdapter() != null);

        View screen = ohl.getWindow().getDecorView();
        assertEquals("NIFTY 50", text(screen, R.id.main_index));
        assertEquals("24642.75", text(screen, R.id.main_index_ltp));
        assertEquals("132.35 (0.54 %)", text(screen, R.id.main_index_point));
        assertEquals("Open : 24550.10", text(screen, R.id.main_index_open));
        assertEquals("High : 24690.55", text(screen, R.id.main_index_high));
        assertEquals("Low : 24480.20", text(screen, R.id.main_index_low));

        // Each expected row joins symbol, signal and points change, then the colour of that
        // change. Here a positive change is green, a negative one red and a zero one grey.
        assertEquals(List.of("NIFTY BANK O=L 365.15 (0.70 %) green", "NIFTY IT O=H -225.70 (-0.55 %) red",
                "NIFTY AUTO O=H -140.70 (-0.60 %) red", "NIFTY MEDIA O=L 0.00 (0.00 %) grey"),
                Market.colouredRows(list, R.id.symbol, R.id.signal, R.id.points));
    }
}
