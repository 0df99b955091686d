package com.lorlerel.highlowscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorlerel.highlowscanner.DataModel.DataModal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Before
    public void route() throws Exception {
        Market.route();
    }

    private static String text(MainPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The rows the list shows, as "SYMBOL STATUS". */
    static List<String> rows(MainPage page) {
        ListView list = page.findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DataModal row = (DataModal) list.getAdapter().getItem(i);
            rows.add(row.getSymbol() + " " + row.getStatus());
        }
        return rows;
    }

    @Test
    public void startsWithIndexSpinnerFilledAndGetDataDisabled() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        Spinner spinner = page.findViewById(R.id.spinner);
        assertEquals(31, spinner.getCount());
        assertEquals("NIFTY 50", spinner.getItemAtPosition(1));
        assertEquals("SECURITIES IN F&O", spinner.getItemAtPosition(30));
        assertFalse(((Button) page.findViewById(R.id.data)).isEnabled());
    }

    @Test
    public void scanOfAnIndexListsItsOpenHighAndOpenLowStocksWithTheHeader() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        ((Spinner) page.findViewById(R.id.spinner)).setSelection(1);
        Market.waitUntil(() -> ((ListView) page.findViewById(R.id.list_view)).getAdapter() != null);

        assertEquals(List.of("RELIANCE O=H", "INFY O=L", "SBIN O=L", "ITC O=H", "MARUTI O=H"), rows(page));
        assertEquals("NIFTY 50", text(page, R.id.indices));
        assertEquals("24642.75", text(page, R.id.ltp));
        assertEquals("132.35 ( 0.54 % )", text(page, R.id.change));
        assertEquals("Adv : 6", text(page, R.id.adv));
        assertEquals("Dec : 4", text(page, R.id.dec));
        assertEquals("Unch : 2", text(page, R.id.unch));
    }
}
