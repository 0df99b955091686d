/*
 * Robolectric tests of the StockSearch quote screen, opened either with a symbol in the intent or
 * from the main menu with a search row. Each test waits for a quote or a toast, then checks the
 * formatted figures, the price colour for a fall, a rise and no change, swipe-to-refresh, the
 * Chart launch and how failed lookups show.
 */
package com.lorlerel.highlowscanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

    @Before
    public void route() throws Exception {
        Market.route();
    }

    private static String text(StockSearch search, int id) {
        return ((TextView) search.findViewById(id)).getText().toString();
    }

    /**
     * The myScrip extra is always set, even to the empty string that the last test passes.
     */
    private static StockSearch open(String symbol) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockSearch.class).putExtra("myScrip", symbol);
        return Robolectric.buildActivity(StockSearch.class, intent).setup().get();
    }

    private static void waitForQuote(StockSearch search) throws Exception {
        // Ends on either outcome, the quote block shown or a toast raised, so a failing lookup
        // also ends the wait.
        Market.waitUntil(() -> search.findViewById(R.id.swipeRefresh).getVisibility() == View.VISIBLE
                || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aSymbolPassedInShowsItsQuoteAtOnce() throws Exception {
        StockSearch search = open("RELIANCE");
        waitForQuote(search);

        // With a symbol passed in, the search row is hidden and the title is the symbol.
        assertEquals(View.GONE, search.findViewById(R.id.spinnerL).getVisibility());
        assertEquals("RELIANCE", search.getSupportActionBar().getTitle());
        assertEquals("RELIANCE", text(search, R.id.stockName));
        assertEquals("Reliance Industries Limited", text(search, R.id.cName));
        // Prices here have two decimals without grouping, unlike the bands and 52-week figures.
        // -9.15 (-0.32 %) is 2,881.35 - 2,890.50, and that difference over 2,890.50.
        assertEquals("2881.35", text(search, R.id.stockPrice));
        assertEquals("-9.15 (-0.32 %)", text(search, R.id.changePts));
        assertEquals(Color.parseColor("#f7001e"), ((TextView) search.findViewById(R.id.stockPrice)).getCurrentTextColor());
        assertEquals("2915.00", text(search, R.id.oPrice));
        assertEquals("2915.00", text(search, R.id.hPrice));
        assertEquals("2870.10", text(search, R.id.lPrice));
        assertEquals("2890.50", text(search, R.id.pclose));
        // The bands sit 20% either side of the previous close: 2,890.50 × 1.2 = 3,468.60 and × 0.8
        // = 2,312.40.
        assertEquals("3,468.60", text(search, R.id.uBand));
        assertEquals("2,312.40", text(search, R.id.lBand));
        assertEquals("3,217.90", text(search, R.id.whigh));
        assertEquals("08-JUL-2026", text(search, R.id.whighDate));
        // The best bid holds 82,400, a fifth of the total 412000, priced at 2,881.35 - 0.05 =
        // 2,881.30.
        assertEquals("82,400", text(search, R.id.bQ1));
        assertEquals("2,881.30", text(search, R.id.bP1));
        assertEquals("412000", text(search, R.id.tBqty));
        assertEquals("Buyers : 51 %", text(search, R.id.buyPercent));
        assertEquals("Sellers : 49 %", text(search, R.id.sellPercent));
        assertEquals("28.08", text(search, R.id.peValue));
        assertEquals("OIL & GAS", text(search, R.id.sindexvalue));
        assertEquals("28.08", text(search, R.id.spV));

        search.findViewById(R.id.chart).performClick();
        Intent chart = shadowOf(search).getNextStartedActivity();
        assertEquals(Chart.class.getName(), chart.getComponent().getClassName());
        assertEquals("RELIANCE", chart.getStringExtra("myScrip"));
    }

    @Test
    public void fromTheMenuTheSearchRowOffersSuggestionsAndSearches() throws Exception {
        // Opened from the menu there is no symbol, so the search row shows and the title is the
        // generic one.
        StockSearch search = MainPageTest.fromMenu(R.id.search_symbol, StockSearch.class);

        assertEquals(View.VISIBLE, search.findViewById(R.id.spinnerL).getVisibility());
        assertEquals("Stock Search", search.getSupportActionBar().getTitle());
        AutoCompleteTextView field = search.findViewById(R.id.spinner);
        field.setText("HDFC");
        // Suggestions fill in asynchronously. HDFC is expected to match one symbol only.
        Market.waitUntil(() -> field.getAdapter().getCount() == 1);
        assertEquals("HDFCBANK", field.getAdapter().getItem(0));

        field.setText("TCS");
        search.findViewById(R.id.search).performClick();
        waitForQuote(search);
        assertEquals("TCS", text(search, R.id.stockName));
        assertEquals("42.45 (1.03 %)", text(search, R.id.changePts));
        assertEquals(Color.parseColor("#009b2c"), ((TextView) search.findViewById(R.id.stockPrice)).getCurrentTextColor());

        SwipeRefreshLayout swipe = search.findViewById(R.id.swipeRefresh);
        ((TextView) search.findViewById(R.id.cName)).setText("");
        swipe.setRefreshing(true);
        // setRefreshing(true) only shows the spinner and never calls the listener. The private
        // mListener field is therefore read by reflection and called, as a swipe would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Market.waitUntil(() -> !swipe.isRefreshing());
        assertEquals("Tata Consultancy Services Limited", text(search, R.id.cName));
    }

    @Test
    public void anUnchangedStockWithNoOrdersShowsGreyAndNoBuyersOrSellers() throws Exception {
        StockSearch search = open("HINDUNILVR");
        waitForQuote(search);

        // No change formats as zero and greys the price. With no orders, both shares are expected
        // to read 0 %.
        assertEquals("0.00 (0.00 %)", text(search, R.id.changePts));
        assertEquals(Color.parseColor("#717171"), ((TextView) search.findViewById(R.id.stockPrice)).getCurrentTextColor());
        assertEquals("Buyers : 0 %", text(search, R.id.buyPercent));
        assertEquals("Sellers : 0 %", text(search, R.id.sellPercent));
    }

    @Test
    public void aSymbolWithAnAmpersandIsFound() throws Exception {
        // The & has to reach the server encoded: otherwise a query symbol=M&M would end the symbol
        // at M and the company name would not be found.
        StockSearch search = open("M&M");
        waitForQuote(search);
        assertEquals("Mahindra & Mahindra Limited", text(search, R.id.cName));
    }

    @Test
    public void anEmptyFieldAndAnUnknownSymbolToast() throws Exception {
        StockSearch search = open("");
        search.findViewById(R.id.search).performClick();
        // This is asserted straight after the click, so the toast must be raised synchronously.
        assertEquals("Search field empty", ShadowToast.getTextOfLatestToast());

        ((AutoCompleteTextView) search.findViewById(R.id.spinner)).setText("NOSUCHSTOCK");
        search.findViewById(R.id.search).performClick();
        // An unknown symbol must end with this toast, the empty view shown and the quote block
        // hidden.
        Market.waitUntil(() -> "Stock name not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.swipeRefresh).getVisibility());

        // After a quote is shown, a lookup whose fetch fails is not found rather than the old quote.
        ((AutoCompleteTextView) search.findViewById(R.id.spinner)).setText("TCS");
        search.findViewById(R.id.search).performClick();
        // TCS must be on screen before the outage, so the failing INFY lookup has an old quote to
        // replace.
        Market.waitUntil(() -> search.findViewById(R.id.swipeRefresh).getVisibility() == View.VISIBLE);
        try (AutoCloseable down = Market.networkDown()) {
            ((AutoCompleteTextView) search.findViewById(R.id.spinner)).setText("INFY");
            search.findViewById(R.id.search).performClick();
            Market.waitUntil(() -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        }
        assertEquals(View.GONE, search.findViewById(R.id.swipeRefresh).getVisibility());
    }
}
