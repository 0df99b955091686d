/*
 * Robolectric tests that drive StockSearchDetails through its intent, search field, exchange
 * toggle and its Refresh, Clear and Chart buttons, then check the figures it shows and the Chart
 * activity it starts. Market.route() runs before each test. Figures arrive asynchronously, so each
 * check first waits with Market.waitUntil on the stock name or price.
 */
package com.lorlerel.highlowscanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StockSearchDetailsTest {

    @Before
    public void route() throws Exception {
        Market.route();
    }

    private static String text(StockSearchDetails details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /**
     * Waits on the name-and-symbol heading. An empty name is what a failed lookup leaves, and the
     * second test relies on that.
     */
    private static void waitForName(StockSearchDetails details, String name) throws Exception {
        Market.waitUntil(() -> text(details, R.id.stock_name).equals(name));
    }

    /** The button of the screen that shows this text. */
    static View button(View view, String text) {
        // Searches depth-first and returns the first Button in child order whose text matches
        // exactly. It gives null when none matches, so a missing button fails as a
        // NullPointerException at performClick.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static StockSearchDetails open(String symbol) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockSearchDetails.class);
        // Without a symbol the myScrip extra is left out, so the screen opens on its search field
        // instead of a lookup.
        if (symbol != null) {
            intent.putExtra("myScrip", symbol);
        }
        return Robolectric.buildActivity(StockSearchDetails.class, intent).setup().get();
    }

    @Test
    public void aSymbolPassedInShowsTheQuotePageFiguresAndTheExchangeToggleReloads() throws Exception {
        StockSearchDetails details = open("RELIANCE");
        // The expected figures agree: -9.15 is 2,881.35 minus the previous close 2,890.50, -0.32%
        // is -9.15 / 2,890.50 rounded to two places, and PE 28.08 is 2,881.35 / 102.60.
        waitForName(details, "Reliance Industries Limited (RELIANCE)");

        assertEquals(View.VISIBLE, details.findViewById(R.id.scrollable).getVisibility());
        assertEquals("2,881.35", text(details, R.id.stock_ltp));
        assertEquals("-9.15", text(details, R.id.stock_change));
        assertEquals(Color.parseColor("#f7001e"), ((TextView) details.findViewById(R.id.stock_change)).getCurrentTextColor());
        assertEquals("-0.32%", text(details, R.id.stock_per));
        assertEquals("2,890.50", text(details, R.id.stock_pClose));
        assertEquals("2,915.00", text(details, R.id.stock_open));
        assertEquals("2,870.10", text(details, R.id.stock_DayLow));
        assertEquals("2,915.00", text(details, R.id.stock_DayHigh));
        assertEquals("2,220.30", text(details, R.id.stock_YearLow));
        assertEquals("3,217.90", text(details, R.id.stock_YearHigh));
        assertEquals("6,234,500", text(details, R.id.stock_volume));
        assertEquals("28.08", text(details, R.id.stock_pe));
        assertEquals("102.60", text(details, R.id.stock_eps));

        ((RadioGroup) details.findViewById(R.id.exchange_toggle)).check(R.id.bse);
        // The toggle alone must reload: the wait ends only when the BSE price 2,881.80 replaces
        // the NSE one, and -8.70 is 2,881.80 - 2,890.50.
        Market.waitUntil(() -> text(details, R.id.stock_ltp).equals("2,881.80"));
        assertEquals("-8.70", text(details, R.id.stock_change));

        ((TextView) details.findViewById(R.id.stock_ltp)).setText("");
        // The price was blanked so that only a fresh fetch brings 2,881.80 back, which also shows
        // that Refresh keeps the BSE choice.
        button(details.getWindow().getDecorView(), "Refresh").performClick();
        Market.waitUntil(() -> text(details, R.id.stock_ltp).equals("2,881.80"));

        button(details.getWindow().getDecorView(), "Chart").performClick();
        // Robolectric records the started intent instead of launching it, so the Chart activity is
        // built from it by hand.
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals("RELIANCE", intent.getStringExtra("myScrip"));
        assertEquals("BSE", intent.getStringExtra("EX"));
        Chart chart = Robolectric.buildActivity(Chart.class, intent).setup().get();
        // Chart is expected to make its WebView the first child of the content frame. With EX set
        // to BSE the URL gets the .BO suffix.
        WebView web = (WebView) ((ViewGroup) chart.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://in.finance.yahoo.com/chart/RELIANCE.BO", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aTypedSymbolIsSearchedOnNseAndAnUnlistedOneShowsTheEmptyView() throws Exception {
        StockSearchDetails details = open(null);
        AutoCompleteTextView field = details.findViewById(R.id.spinner);
        field.setText("INFY");
        details.findViewById(R.id.search).performClick();
        waitForName(details, "Infosys Limited (INFY)");
        assertEquals("1,866.40", text(details, R.id.stock_ltp));
        field.setText("TCS");
        // The handle is closed when the block ends, even if the wait throws, so the steps after it
        // run outside the outage.
        try (AutoCloseable down = Market.networkDown()) {
            details.findViewById(R.id.search).performClick();
            // The failed lookup must clear the name rather than leave the previous stock's name on
            // screen.
            waitForName(details, "");
        }
        assertEquals(View.VISIBLE, details.findViewById(R.id.empty_view).getVisibility());

        button(details.getWindow().getDecorView(), "Clear").performClick();
        assertEquals("", field.getText().toString());

        // HDFCBANK is found on NSE but is expected to have no BSE quote, so switching to BSE must
        // replace its figures with the empty view.
        field.setText("HDFCBANK");
        details.findViewById(R.id.search).performClick();
        waitForName(details, "HDFC Bank Limited (HDFCBANK)");
        ((RadioGroup) details.findViewById(R.id.exchange_toggle)).check(R.id.bse);
        waitForName(details, "");
        assertEquals(View.VISIBLE, details.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.scrollable).getVisibility());
    }

    @Test
    public void theChartOfAnNseSymbol() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Chart.class).putExtra("myScrip", "TCS");
        Chart chart = Robolectric.buildActivity(Chart.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) chart.findViewById(android.R.id.content)).getChildAt(0);
        // With no EX extra the chart falls back to the NSE suffix .NS.
        assertEquals("https://in.finance.yahoo.com/chart/TCS.NS", shadowOf(web).getLastLoadedUrl());
    }
}
