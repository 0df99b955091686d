/*
 * Drives the main screen under Robolectric. Each test picks a spinner entry, waits for the loaded
 * list, and then checks its rows, header, filter, sorting, row taps and offline toast on both
 * channels. The static helpers here are also imported by other test classes. The channel must be
 * saved before scan builds a page, so that the page's load uses that feed.
 */
package com.lorlerel.highlowscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorlerel.highlowscanner.DataModel.DataModal;
import com.lorlerel.highlowscanner.preferences.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Before
    public void route() throws Exception {
        Market.route();
    }

    static void channel(String channel) {
        // Writes the same preference the app reads, so call it before building the page whose load
        // should use the channel.
        new Preference(RuntimeEnvironment.getApplication()).setCHANNEL(channel);
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info in the shadow connectivity manager, the app sees no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Opens the screen a MainPage menu item starts, with the intent the item sends. */
    static <T extends Activity> T fromMenu(int item, Class<T> screen) {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // clickMenuItem returns false when the page does not handle the item, which fails the test
        // here.
        assertTrue(shadowOf(page).clickMenuItem(item));
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The started intent must target the expected screen before that screen is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the target from the recorded intent hands it the item's extras, as a real start
        // would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(MainPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Chooses the spinner entry and waits for the list the load shows. */
    static MainPage scan(int position) throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        ((Spinner) page.findViewById(R.id.spinner)).setSelection(position);
        // The list has no adapter until the load started by the selection has finished, so this
        // waits for one instead of reading at once.
        Market.waitUntil(() -> ((ListView) page.findViewById(R.id.list_view)).getAdapter() != null);
        return page;
    }

    /** The rows the list shows, as "SYMBOL STATUS". */
    static List<String> rows(MainPage page) {
        ListAdapter adapter = ((ListView) page.findViewById(R.id.list_view)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item is cast to DataModal, so this only fits lists backed by that model.
            DataModal row = (DataModal) adapter.getItem(i);
            rows.add(row.getSymbol() + " " + row.getStatus());
        }
        return rows;
    }

    @Test
    public void startsWithIndexSpinnerFilterAndMenu() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        Spinner spinner = page.findViewById(R.id.spinner);
        // There are 31 entries: NIFTY 50 is at position 1 and the F&O entry is last, at 30.
        assertEquals(31, spinner.getCount());
        assertEquals("NIFTY 50", spinner.getItemAtPosition(1));
        assertEquals("SECURITIES IN F&O", spinner.getItemAtPosition(30));
        assertEquals(3, ((Spinner) page.findViewById(R.id.filter)).getCount());
        // The data button stays disabled until a scan has loaded.
        assertFalse(((Button) page.findViewById(R.id.data)).isEnabled());
        assertTrue(shadowOf(page).clickMenuItem(R.id.search_symbol));
    }

    @Test
    public void scanOfAnIndexListsItsOpenHighAndOpenLowStocksWithTheHeader() throws Exception {
        MainPage page = scan(1);

        // Only stocks with an O=H or O=L signal are listed, and they keep the loaded order.
        assertEquals(List.of("RELIANCE O=H", "INFY O=L", "SBIN O=L", "ITC O=H", "MARUTI O=H"), rows(page));
        assertEquals("NIFTY 50", text(page, R.id.indices));
        assertEquals("24642.75", text(page, R.id.ltp));
        assertEquals("132.35 ( 0.54 % )", text(page, R.id.change));
        // The positive change of 132.35 is drawn in the green #009b2c.
        assertEquals(Color.parseColor("#009b2c"), ((TextView) page.findViewById(R.id.change)).getCurrentTextColor());
        assertEquals("Adv : 6", text(page, R.id.adv));
        assertEquals("Dec : 4", text(page, R.id.dec));
        assertEquals("Unch : 2", text(page, R.id.unch));
        assertTrue(List.of("Normal Market is Open", "Market is Closed").contains(text(page, R.id.status)));
        assertTrue(text(page, R.id.update_text).startsWith("Last update : "));
        assertTrue(((Button) page.findViewById(R.id.data)).isEnabled());

        ListView list = page.findViewById(R.id.list_view);
        ListAdapter before = list.getAdapter();
        page.findViewById(R.id.data).performClick();
        // Tapping data reloads and sets a new adapter, so the test waits for one that differs from
        // the old one and then expects the same five rows.
        Market.waitUntil(() -> list.getAdapter() != before);
        assertEquals(5, list.getAdapter().getCount());

        ((Spinner) page.findViewById(R.id.spinner)).setSelection(0);
        // Selecting entry 0 again turns the data button off once the selection has been handled.
        Market.waitUntil(() -> !page.findViewById(R.id.data).isEnabled());
    }

    @Test
    public void scanOnTheOlderFeedsListsTheSameStocks() throws Exception {
        // The older feeds must give the same rows and header values as the newer API for the same
        // index.
        channel("OLD");
        MainPage page = scan(1);

        assertEquals(List.of("RELIANCE O=H", "INFY O=L", "SBIN O=L", "ITC O=H", "MARUTI O=H"), rows(page));
        assertEquals("NIFTY 50", text(page, R.id.indices));
        assertEquals("24642.75", text(page, R.id.ltp));
        assertEquals("132.35 ( 0.54 % )", text(page, R.id.change));
        assertEquals("Adv : 6", text(page, R.id.adv));
    }

    /** The rows as the list shows them: symbol, points change and the colour of the change. */
    private static List<String> colouredRows(MainPage page) {
        return Market.colouredRows(page.findViewById(R.id.list_view), R.id.symbol, R.id.points);
    }

    @Test
    public void theFoEntryListsTheFoStocksOnBothChannelsColouredByTheirChange() throws Exception {
        List<String> fo = List.of("RELIANCE O=H", "INFY O=L", "SBIN O=L", "ITC O=H", "MARUTI O=H",
                "INDUSINDBK O=L", "WIPRO O=H", "JSWSTEEL O=L", "BAJAJ-AUTO O=H");
        // On the NSE channel the F&O entry is at position 30, while the older feeds list it at 27.
        // Both must yield the same nine stocks in the same order.
        MainPage page = scan(30);
        assertEquals(fo, rows(page));
        assertEquals("NIFTY 50 (FO STOCKS)", text(page, R.id.indices));
        List<String> coloured = colouredRows(page);
        // Rows 0, 2 and 8 cover a negative, a positive and a zero change, shown red, green and
        // grey.
        assertEquals(List.of("RELIANCE -9.15 ( -0.32 %) red", "SBIN 9.10 ( 1.12 %) green", "BAJAJ-AUTO 0.00 ( 0.0 %) grey"),
                List.of(coloured.get(0), coloured.get(2), coloured.get(8)));

        channel("OLD");
        page = scan(27);
        assertEquals(fo, rows(page));
        // The older feeds title the list differently, but the rows and every colour must match the
        // NSE result exactly.
        assertEquals("REFER NIFTY  (FO STOCKS)", text(page, R.id.indices));
        assertEquals(coloured, colouredRows(page));
    }

    @Test
    public void filterKeepsOnlyTheChosenSignal() throws Exception {
        MainPage page = scan(1);
        Spinner filter = page.findViewById(R.id.filter);

        // Filter 1 keeps only the O=L rows, which are 2 of the 5.
        filter.setSelection(1);
        // The filtered list appears after the selection is handled, so the test waits for the
        // expected count before comparing.
        Market.waitUntil(() -> rows(page).size() == 2);
        assertEquals(List.of("INFY O=L", "SBIN O=L"), rows(page));

        // Filter 2 keeps the three O=H rows in their loaded order.
        filter.setSelection(2);
        Market.waitUntil(() -> rows(page).size() == 3);
        assertEquals(List.of("RELIANCE O=H", "ITC O=H", "MARUTI O=H"), rows(page));

        filter.setSelection(0);
        // Filter 0 brings back all five rows.
        Market.waitUntil(() -> rows(page).size() == 5);
    }

    @Test
    public void headerTapsSortAndEachTapFlipsTheOrderAndArrow() throws Exception {
        MainPage page = scan(1);
        TextView name = page.findViewById(R.id.name);

        // The first tap on the name header sorts the rows alphabetically and sets the up arrow as
        // the right-hand compound drawable, at index 2. The second tap reverses the order and
        // shows the down arrow.
        name.performClick();
        assertEquals(List.of("INFY O=L", "ITC O=H", "MARUTI O=H", "RELIANCE O=H", "SBIN O=L"), rows(page));
        assertEquals(R.drawable.arrow_drop_up, shadowOf(name.getCompoundDrawables()[2]).getCreatedFromResId());
        name.performClick();
        assertEquals(List.of("SBIN O=L", "RELIANCE O=H", "MARUTI O=H", "ITC O=H", "INFY O=L"), rows(page));
        assertEquals(R.drawable.arrow_drop_down, shadowOf(name.getCompoundDrawables()[2]).getCreatedFromResId());

        page.findViewById(R.id.sort_ltp).performClick();
        // On the price and change headers as well, a second tap gives the exact reverse of the
        // first.
        assertEquals(List.of("ITC O=H", "SBIN O=L", "INFY O=L", "RELIANCE O=H", "MARUTI O=H"), rows(page));
        page.findViewById(R.id.sort_ltp).performClick();
        assertEquals(List.of("MARUTI O=H", "RELIANCE O=H", "INFY O=L", "SBIN O=L", "ITC O=H"), rows(page));

        page.findViewById(R.id.sort_change).performClick();
        assertEquals(List.of("INFY O=L", "MARUTI O=H", "ITC O=H", "RELIANCE O=H", "SBIN O=L"), rows(page));
        page.findViewById(R.id.sort_change).performClick();
        assertEquals(List.of("SBIN O=L", "RELIANCE O=H", "ITC O=H", "MARUTI O=H", "INFY O=L"), rows(page));
    }

    @Test
    public void rowTapOpensTheQuoteScreenOfItsChannel() throws Exception {
        MainPage page = scan(1);
        ListView list = page.findViewById(R.id.list_view);
        // Position 2 is SBIN in the loaded order. On the NSE channel the tap opens StockSearch
        // with the symbol in the myScrip extra.
        list.performItemClick(null, 2, 0);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(StockSearch.class.getName(), intent.getComponent().getClassName());
        assertEquals("SBIN", intent.getStringExtra("myScrip"));

        channel("OLD");
        page = scan(1);
        ((ListView) page.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        intent = shadowOf(page).getNextStartedActivity();
        // On the older feeds a row tap opens StockSearchDetails instead, still passing the symbol
        // as myScrip.
        assertEquals(StockSearchDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals("RELIANCE", intent.getStringExtra("myScrip"));
    }

    @Test
    public void offlineAChoiceOnlyToastsTheConnectionFailure() throws Exception {
        offline();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        ((Spinner) page.findViewById(R.id.spinner)).setSelection(1);
        // The toast is the only sign of the failed load, so the test waits for it.
        Market.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        // No adapter is set and the header stays empty, so the failed load leaves the screen as it
        // was.
        assertNull(((ListView) page.findViewById(R.id.list_view)).getAdapter());
        assertEquals("", text(page, R.id.indices));
    }
}
