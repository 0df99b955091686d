package com.lorlerel.highlowscanner;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndicesOhlTest {

    @Before
    public void route() throws Exception {
        Market.route();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theMenuItemListsTheIndicesThatOpenedAtTheirHighOrLow() throws Exception {
        IndicesOhl ohl = MainPageTest.fromMenu(R.id.indicesOhl, IndicesOhl.class);
        ListView list = ohl.findViewById(R.id.i_ohl);
        Market.waitUntil(() -> list.getAdapter() != null);

        View screen = ohl.getWindow().getDecorView();
        assertEquals("NIFTY 50", text(screen, R.id.main_index));
        assertEquals("24642.75", text(screen, R.id.main_index_ltp));
        assertEquals("132.35 (0.54 %)", text(screen, R.id.main_index_point));
        assertEquals("Open : 24550.10", text(screen, R.id.main_index_open));
        assertEquals("High : 24690.55", text(screen, R.id.main_index_high));
        assertEquals("Low : 24480.20", text(screen, R.id.main_index_low));

        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.symbol) + " " + text(row, R.id.signal));
        }
        assertEquals(List.of("NIFTY BANK O=L", "NIFTY IT O=H", "NIFTY AUTO O=H"), rows);
    }
}
