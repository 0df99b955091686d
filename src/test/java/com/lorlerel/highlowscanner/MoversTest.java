/*
 * Robolectric tests for the Movers and ValueMovers screens, served by MarketRouting, which every
 * test installs first. Movers has 14 action-bar tabs. Tabs 0–9 each show one index and its
 * constituents, 10 is a common tab with filters and search, 11 and 12 are gainers and losers, and
 * 13 is pre-open. ValueMovers has a value tab and a volume tab. Each test selects a tab, then
 * waits with Market.waitUntil until a readiness condition holds, such as a header text or a row
 * count, and only then reads the list through rows. Many tests switch the saved channel between
 * NSE and OLD, since OLD groups thousands with commas and opens StockSearchDetails instead of
 * StockSearch.
 */
package com.lorlerel.highlowscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoversTest {

    /** The ten index tabs: the index each shows and its constituents in the stand-in's data. */
    static final String[][] INDEX_TABS = {
            {"NIFTY 50", "RELIANCE", "TCS", "HDFCBANK", "INFY", "ICICIBANK", "SBIN", "ITC", "HINDUNILVR", "TATASTEEL", "SUNPHARMA", "MARUTI", "AXISBANK"},
            {"NIFTY NEXT 50", "BANKBARODA", "PNB", "DMART", "PIDILITIND", "ADANIGREEN"},
            {"NIFTY BANK", "HDFCBANK", "ICICIBANK", "SBIN", "AXISBANK", "KOTAKBANK", "INDUSINDBK", "BANKBARODA", "PNB", "FEDERALBNK", "IDFCFIRSTB"},
            {"NIFTY IT", "TCS", "INFY", "WIPRO", "HCLTECH", "TECHM"},
            {"NIFTY FINANCIAL SERVICES", "HDFCBANK", "ICICIBANK", "SBIN", "AXISBANK", "KOTAKBANK", "BAJFINANCE"},
            {"NIFTY FMCG", "ITC", "HINDUNILVR", "NESTLEIND", "BRITANNIA"},
            {"NIFTY METAL", "TATASTEEL", "HINDALCO", "JSWSTEEL", "VEDL"},
            {"NIFTY PHARMA", "SUNPHARMA", "CIPLA", "DRREDDY", "LUPIN"},
            {"NIFTY PSU BANK", "SBIN", "BANKBARODA", "PNB", "CANBK"},
            {"NIFTY PRIVATE BANK", "HDFCBANK", "ICICIBANK", "AXISBANK", "KOTAKBANK", "INDUSINDBK", "FEDERALBNK", "IDFCFIRSTB"}};

    @Before
    public void route() throws Exception {
        // Installed before every test, because every screen here loads its data from the market as
        // soon as it opens.
        Market.route();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View screen(AppCompatActivity activity) {
        // The decor view is searched rather than the activity, because each tab's views live
        // somewhere in the window's tree.
        return activity.getWindow().getDecorView();
    }

    static void selectTab(AppCompatActivity activity, int position) {
        ActionBar bar = activity.getSupportActionBar();
        bar.selectTab(bar.getTabAt(position));
    }

    /** The rows of a list, each as the text of the given views of its row. */
    static List<String> rows(ListView list, int... ids) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet yields an empty list rather than failing, so callers can poll
        // row counts before the load ends.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter inflate a fresh row for each
            // position.
            View row = adapter.getView(i, null, list);
            StringBuilder line = new StringBuilder();
            for (int id : ids) {
                // Columns are joined with single spaces, so an empty cell still leaves its
                // separator, for example "A  B".
                line.append(line.length() == 0 ? "" : " ").append(text(row, id));
            }
            rows.add(line.toString());
        }
        return rows;
    }

    /** Selects an index tab and waits for its header and constituents. */
    private static void loadIndexTab(Movers movers, int tab) throws Exception {
        String[] index = INDEX_TABS[tab];
        selectTab(movers, tab);
        // The null check covers the moment before the tab's layout is inflated. The header check
        // stops rows left over from the previous tab from passing, and the size check waits for
        // the whole list.
        Market.waitUntil(() -> screen(movers).findViewById(R.id.indices) != null
                && text(screen(movers), R.id.indices).equals(index[0])
                && rows(screen(movers).findViewById(R.id.list_data), R.id.symbol).size() == index.length - 1);
        List<String> symbols = rows(screen(movers).findViewById(R.id.list_data), R.id.symbol);
        // Comparing after the wait checks the order and the symbols themselves, not just the
        // count.
        assertEquals(List.of(index).subList(1, index.length), symbols);
    }

    private static void checkIndexTabs(Movers movers) throws Exception {
        for (int tab = 0; tab < INDEX_TABS.length; tab++) {
            loadIndexTab(movers, tab);
        }
    }

    private static boolean noDialogShowing() {
        // This also holds when no dialog was ever shown.
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    /** Each text is a price or change with a decimal point and two decimals. */
    private static void assertPointDecimals(List<String> texts) {
        for (String text : texts) {
            // Each text must be one or more numbers with an optional minus and exactly two
            // decimals after a point, optionally followed by %. "2881.35 -9.15" matches, while
            // "2881,35" and "1,866.40" do not.
            assertTrue(text, text.matches("(-?\\d+\\.\\d\\d ?)+%?"));
        }
    }

    @Test
    public void eachIndexTabShowsItsHeaderAndConstituentsOnBothChannels() throws Exception {
        Movers movers = MainPageTest.fromMenu(R.id.movers, Movers.class);
        // Ten index tabs plus common, gainers, losers and pre-open make 14.
        assertEquals(14, movers.getSupportActionBar().getTabCount());
        // Every index tab is visited before tab 0 is reselected below, so the values checked next
        // come from a reload of a tab already visited.
        checkIndexTabs(movers);

        selectTab(movers, 0);
        Market.waitUntil(() -> text(screen(movers), R.id.indices).equals("NIFTY 50")
                && ((ListView) screen(movers).findViewById(R.id.list_data)).getCount() == 12);
        View screen = screen(movers);
        assertEquals("24642.75", text(screen, R.id.i_ltp));
        assertEquals("132.35", text(screen, R.id.i_points));
        assertEquals("0.54 %", text(screen, R.id.i_per));
        assertEquals("Vol: 96425900 shares", text(screen, R.id.i_volume));
        // The positive change (132.35) gives the header line the same green that Market.colour
        // calls green.
        assertEquals(Color.parseColor("#009b2c"), ((ColorDrawable) screen.findViewById(R.id.i_line).getBackground()).getColor());
        ListView list = screen.findViewById(R.id.list_data);
        assertEquals(List.of("RELIANCE -9.15 -0.32 % 2881.35", "TCS 42.45 1.03 % 4152.70"),
                rows(list, R.id.symbol, R.id.points, R.id.per, R.id.ltp).subList(0, 2));
        View hindunilvr = list.getAdapter().getView(7, null, list);
        // HINDUNILVR's change is unchanged, so its points text uses the grey that Market.colour
        // calls grey.
        assertEquals(Color.parseColor("#717171"), ((TextView) hindunilvr.findViewById(R.id.points)).getCurrentTextColor());
        list.getAdapter().getView(1, null, list).performClick();
        Intent intent = shadowOf(movers).getNextStartedActivity();
        assertEquals(StockSearch.class.getName(), intent.getComponent().getClassName());
        // On NSE a row click opens StockSearch with the symbol under myScrip. On OLD it opens
        // StockSearchDetails instead, as checked below.
        assertEquals("TCS", intent.getStringExtra("myScrip"));

        MainPageTest.channel("OLD");
        Movers old = Robolectric.buildActivity(Movers.class).setup().get();
        checkIndexTabs(old);
        selectTab(old, 0);
        Market.waitUntil(() -> text(screen(old), R.id.indices).equals("NIFTY 50")
                && ((ListView) screen(old).findViewById(R.id.list_data)).getCount() == 12);
        // OLD shows the same volume as 96425900 shares, written in millions with two decimals.
        assertEquals("Vol: 96.43 M shares", text(screen(old), R.id.i_volume));
        ListView oldList = screen(old).findViewById(R.id.list_data);
        oldList.getAdapter().getView(0, null, oldList).performClick();
        intent = shadowOf(old).getNextStartedActivity();
        assertEquals(StockSearchDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals("RELIANCE", intent.getStringExtra("myScrip"));
    }

    @Test
    public void swipingAnIndexTabReloadsItAndOfflineOnlyToasts() throws Exception {
        Movers movers = Robolectric.buildActivity(Movers.class).setup().get();
        Market.waitUntil(() -> text(screen(movers), R.id.i_ltp).equals("24642.75"));
        ((TextView) screen(movers).findViewById(R.id.i_ltp)).setText("");
        SwipeRefreshLayout swipe = screen(movers).findViewById(R.id.swipeRefresh);
        swipe.setRefreshing(true);
        // setRefreshing does not call the refresh listener, so the private listener is fetched by
        // reflection and called as a swipe would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Market.waitUntil(() -> text(screen(movers), R.id.i_ltp).equals("24642.75"));

        MainPageTest.offline();
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Going offline is detected before any load starts, so the toast and the stopped spinner
        // can be checked at once without waiting.
        assertEquals("Connection error", ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aFailedReloadOfAnIndexTabStopsItsSpinnerAndKeepsItsRows() throws Exception {
        for (String channel : new String[]{"NSE", "OLD"}) {
            MainPageTest.channel(channel);
            Movers movers = Robolectric.buildActivity(Movers.class).setup().get();
            for (int tab = 0; tab < INDEX_TABS.length; tab++) {
                loadIndexTab(movers, tab);
                SwipeRefreshLayout swipe = screen(movers).findViewById(R.id.swipeRefresh);
                // The failure lasts only for this reload. Closing it before the next tab lets that
                // tab load normally.
                try (AutoCloseable down = Market.networkDown()) {
                    swipe.setRefreshing(true);
                    ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
                    Market.waitUntil(() -> !swipe.isRefreshing() && noDialogShowing());
                }
                // The spinner only goes away through its scale-down animation, which a call off the
                // main thread never starts.
                Animation scaleDown = ReflectionHelpers.getField(swipe, "mScaleDownAnimation");
                assertTrue(channel + " " + INDEX_TABS[tab][0], scaleDown.hasStarted());
                // After the failed reload, the tab still shows its full constituent count from the
                // earlier load.
                assertEquals(channel + " " + INDEX_TABS[tab][0], INDEX_TABS[tab].length - 1,
                        ((ListView) screen(movers).findViewById(R.id.list_data)).getCount());
            }
        }
    }

    @Test
    public void whenTheFeedsFailEachTabClosesItsLoadingDialog() throws Exception {
        // The network stays down for the whole loop, so no tab on either channel ever gets data,
        // and each must still close its loading dialog.
        try (AutoCloseable down = Market.networkDown()) {
            for (String channel : new String[]{"NSE", "OLD"}) {
                MainPageTest.channel(channel);
                Movers movers = Robolectric.buildActivity(Movers.class).setup().get();
                for (int tab = 0; tab < movers.getSupportActionBar().getTabCount(); tab++) {
                    selectTab(movers, tab);
                    Market.waitUntil(MoversTest::noDialogShowing);
                }
                ValueMovers value = Robolectric.buildActivity(ValueMovers.class).setup().get();
                // Tab 0 of ValueMovers starts loading at setup, and tab 1 is selected so that both
                // of its tabs are covered.
                selectTab(value, 1);
                Market.waitUntil(MoversTest::noDialogShowing);
            }
        }
    }

    @Test
    public void leavingATabBeforeItsLoadEndsClosesItsDialogWithoutACrash() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // AsyncTask bodies are queued instead of run, so the loads of tabs 10 and 13 are still
        // pending when tab 11 replaces each of them.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Movers movers = Robolectric.buildActivity(Movers.class).setup().get();
        for (int tab : new int[]{10, 13}) {
            selectTab(movers, tab);
            shadowOf(Looper.getMainLooper()).idle();
            selectTab(movers, 11);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Running the held work afterwards delivers results to tabs that are no longer shown,
        // including tab 11's own loads.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noDialogShowing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void underADecimalCommaLocaleEveryTabShowsItsFiguresWithAPoint() throws Exception {
        Movers movers = Robolectric.buildActivity(Movers.class).setup().get();
        for (int tab = 0; tab < INDEX_TABS.length; tab++) {
            loadIndexTab(movers, tab);
            ListView list = screen(movers).findViewById(R.id.list_data);
            assertPointDecimals(rows(list, R.id.ltp, R.id.points));
            assertPointDecimals(List.of(text(screen(movers), R.id.i_ltp), text(screen(movers), R.id.i_points)));
            if (tab == 0) {
                // Position 7 is HINDUNILVR on NIFTY 50, whose unchanged figure must still read as
                // grey when formatted under this locale.
                assertEquals("grey", Market.colour(list.getAdapter().getView(7, null, list)));
            }
        }
        selectTab(movers, 10);
        Market.waitUntil(() -> screen(movers).findViewById(R.id.indice) != null
                && text(screen(movers), R.id.indice).equals("NIFTY AUTO"));
        assertPointDecimals(List.of(text(screen(movers), R.id.i_ltp)));
        ListView common = screen(movers).findViewById(R.id.listView);
        assertPointDecimals(rows(common, R.id.ltp, R.id.points));
        ListAdapter before = common.getAdapter();
        screen(movers).findViewById(R.id.unch).performClick();
        // A filter installs a new adapter, so the wait is for the adapter object to change.
        Market.waitUntil(() -> common.getAdapter() != before);
        assertEquals(List.of("BAJAJ-AUTO"), rows(common, R.id.symbol));

        assertEquals("TATASTEEL 156.10 2.46 % Qty: 34567800", tabRows(movers, 11, 6).get(0));
        assertEquals("INFY 1866.40 -0.76 % Qty: 5432100", tabRows(movers, 12, 4).get(0));
        selectTab(movers, 13);
        // Tab 13 is selected first because preOpenRows only picks a segment and waits for it.
        assertEquals("RELIANCE 2915.00 24.50 0.85 % Pclose: 2890.50 Qty: 152300", preOpenRows(movers, 0, 12).get(0));

        ValueMovers value = Robolectric.buildActivity(ValueMovers.class).setup().get();
        assertEquals("RELIANCE 2881.35 -0.32 % Value in Lakh: 180103.48", tabRows(value, 0, 10).get(0));
        assertEquals("PNB 106.35 2.01 % Qty: 45678000", tabRows(value, 1, 10).get(0));
    }

    @Test
    public void theCommonTabFiltersByAdvanceDeclineAndUnchangedAndSearchesBySymbol() throws Exception {
        Movers movers = Robolectric.buildActivity(Movers.class).setup().get();
        selectTab(movers, 10);
        Market.waitUntil(() -> screen(movers).findViewById(R.id.indice) != null
                && text(screen(movers), R.id.indice).equals("NIFTY AUTO"));
        ListView list = screen(movers).findViewById(R.id.listView);
        // The common tab opens on NIFTY AUTO with five stocks, split 1 advancing, 3 declining and
        // 1 unchanged in the counters below.
        assertEquals(List.of("MARUTI", "TATAMOTORS", "M&M", "BAJAJ-AUTO", "EICHERMOT"), rows(list, R.id.symbol));
        assertEquals("Adv:1", text(screen(movers), R.id.adv));
        assertEquals("DEC:3", text(screen(movers), R.id.dec));
        assertEquals("UNCH:1", text(screen(movers), R.id.unch));

        // Each button's expected symbols are at the same index in expected. clear_btn brings back
        // all five.
        int[][] filters = {{R.id.adv}, {R.id.dec}, {R.id.unch}, {R.id.clear_btn}};
        String[][] expected = {{"EICHERMOT"}, {"MARUTI", "TATAMOTORS", "M&M"}, {"BAJAJ-AUTO"},
                {"MARUTI", "TATAMOTORS", "M&M", "BAJAJ-AUTO", "EICHERMOT"}};
        for (int i = 0; i < filters.length; i++) {
            ListAdapter before = list.getAdapter();
            screen(movers).findViewById(filters[i][0]).performClick();
            // Every filter swaps in a new adapter, so this waits for that new adapter before
            // reading the rows.
            Market.waitUntil(() -> list.getAdapter() != before);
            assertEquals(List.of(expected[i]), rows(list, R.id.symbol));
        }

        screen(movers).findViewById(R.id.more_btn).performClick();
        EditText search = screen(movers).findViewById(R.id.search_text);
        assertEquals(View.VISIBLE, search.getVisibility());
        // The list filters as soon as the text is set, and without regard to case: "mot" keeps
        // TATAMOTORS and EICHERMOT.
        search.setText("mot");
        assertEquals(List.of("TATAMOTORS", "EICHERMOT"), rows(list, R.id.symbol));
        screen(movers).findViewById(R.id.more_btn).performClick();
        // A second click on more_btn drops the search and shows all five stocks again.
        assertEquals(5, list.getAdapter().getCount());

        // Unlike the other tabs, the common list is clicked through its item-click listener.
        // Position 2 is M&M.
        list.performItemClick(null, 2, 0);
        Intent intent = shadowOf(movers).getNextStartedActivity();
        assertEquals(StockSearch.class.getName(), intent.getComponent().getClassName());
        assertEquals("M&M", intent.getStringExtra("myScrip"));
    }

    private static List<String> tabRows(AppCompatActivity activity, int tab, int count) throws Exception {
        selectTab(activity, tab);
        Market.waitUntil(() -> screen(activity).findViewById(R.id.value_list) != null
                && ((ListView) screen(activity).findViewById(R.id.value_list)).getCount() == count);
        return rows(screen(activity).findViewById(R.id.value_list), R.id.symbol, R.id.ltp, R.id.netP, R.id.volume);
    }

    @Test
    public void gainersAndLosersTabsOnBothChannels() throws Exception {
        Movers movers = Robolectric.buildActivity(Movers.class).setup().get();
        List<String> gainers = tabRows(movers, 11, 6);
        // Gainers come in falling order of percentage change, from 2.46 down to 0.89.
        assertEquals(List.of("TATASTEEL 156.10 2.46 % Qty: 34567800", "ICICIBANK 1284.20 1.49 % Qty: 7654300",
                "SBIN 821.55 1.12 % Qty: 12345600", "TCS 4152.70 1.03 % Qty: 1823400",
                "HDFCBANK 1729.85 1.02 % Qty: 9876500", "SUNPHARMA 1801.15 0.89 % Qty: 2109800"), gainers);
        List<String> losers = tabRows(movers, 12, 4);
        // Losers start with the largest fall, from -0.76 up to -0.32.
        assertEquals(List.of("INFY 1866.40 -0.76 % Qty: 5432100", "MARUTI 12588.45 -0.49 % Qty: 456700",
                "ITC 466.10 -0.47 % Qty: 11234000", "RELIANCE 2881.35 -0.32 % Qty: 6234500"), losers);
        ListView list = screen(movers).findViewById(R.id.value_list);
        list.getAdapter().getView(0, null, list).performClick();
        Intent intent = shadowOf(movers).getNextStartedActivity();
        assertEquals(StockSearch.class.getName(), intent.getComponent().getClassName());
        assertEquals("INFY", intent.getStringExtra("myScrip"));

        MainPageTest.channel("OLD");
        Movers old = Robolectric.buildActivity(Movers.class).setup().get();
        // OLD groups thousands with commas in both price and quantity, while NSE prints them
        // ungrouped.
        assertEquals("TATASTEEL 156.10 2.46 % Qty: 34,567,800", tabRows(old, 11, 6).get(0));
        assertEquals("INFY 1,866.40 -0.76 % Qty: 5,432,100", tabRows(old, 12, 4).get(0));
        list = screen(old).findViewById(R.id.value_list);
        list.getAdapter().getView(0, null, list).performClick();
        intent = shadowOf(old).getNextStartedActivity();
        assertEquals(StockSearchDetails.class.getName(), intent.getComponent().getClassName());
    }

    private static List<String> preOpenRows(Movers movers, int segment, int count) throws Exception {
        // The search field appears only once the pre-open layout is inflated, and the spinner is
        // used only after that.
        Market.waitUntil(() -> screen(movers).findViewById(R.id.autoText) != null);
        ((Spinner) screen(movers).findViewById(R.id.spinner)).setSelection(segment);
        Market.waitUntil(() -> ((ListView) screen(movers).findViewById(R.id.listView)).getCount() == count);
        return rows(screen(movers).findViewById(R.id.listView), R.id.symbol, R.id.ltp, R.id.points, R.id.per,
                R.id.time_value, R.id.volume);
    }

    @Test
    public void preOpenListsEachSegmentOnBothChannelsAndSearches() throws Exception {
        // Each load runs whole inside execute(), so suggestions are only right when the segment's
        // listener clears them before it starts the load.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Movers movers = Robolectric.buildActivity(Movers.class).setup().get();
        selectTab(movers, 13);
        // Indexed by segment: the number of rows each pre-open segment lists.
        int[] counts = {12, 10, 1, 34, 4, 39};
        // Counting down from 5 makes every setSelection a change from the current position, which
        // starts at 0.
        for (int segment = 5; segment >= 0; segment--) {
            assertEquals(counts[segment], preOpenRows(movers, segment, counts[segment]).size());
            if (segment < 5) {
                ListAdapter suggestions = ((AutoCompleteTextView) screen(movers).findViewById(R.id.autoText)).getAdapter();
                List<String> offered = new ArrayList<>();
                for (int i = 0; i < suggestions.getCount(); i++) {
                    offered.add((String) suggestions.getItem(i));
                }
                // The suggestions must be exactly the segment's symbols in list order, so none may
                // be left over from a previous segment.
                assertEquals(rows(screen(movers).findViewById(R.id.listView), R.id.symbol), offered);
            }
        }
        assertEquals("RELIANCE 2915.00 24.50 0.85 % Pclose: 2890.50 Qty: 152300",
                preOpenRows(movers, 0, 12).get(0));
        // Segment 2 holds a single stock.
        assertEquals(List.of("KRISHNASM 86.00 1.50 1.78 % Pclose: 84.50 Qty: 8000"), preOpenRows(movers, 2, 1));

        // Segment 0 is reloaded so that the search below runs over its twelve rows.
        preOpenRows(movers, 0, 12);
        screen(movers).findViewById(R.id.search).performClick();
        ((AutoCompleteTextView) screen(movers).findViewById(R.id.autoText)).setText("bank");
        ListView list = screen(movers).findViewById(R.id.listView);
        // Typing "bank" narrows the twelve rows to the three symbols that contain it, ignoring
        // case.
        assertEquals(List.of("HDFCBANK", "ICICIBANK", "AXISBANK"), rows(list, R.id.symbol));
        list.getAdapter().getView(0, null, list).performClick();
        Intent intent = shadowOf(movers).getNextStartedActivity();
        assertEquals(StockSearch.class.getName(), intent.getComponent().getClassName());
        assertEquals("HDFCBANK", intent.getStringExtra("myScrip"));

        MainPageTest.channel("OLD");
        Movers old = Robolectric.buildActivity(Movers.class).setup().get();
        selectTab(old, 13);
        assertEquals("RELIANCE 2915.00 24.50 0.85 % Pclose: 2,890.50 Qty: 152,300", preOpenRows(old, 0, 12).get(0));
        // Segment 4 lists four rows on OLD as well.
        assertEquals(4, preOpenRows(old, 4, 4).size());
    }

    @Test
    public void valueMoversListTheMostActiveByValueAndVolumeOnBothChannels() throws Exception {
        ValueMovers movers = MainPageTest.fromMenu(R.id.vMovers, ValueMovers.class);
        assertEquals(2, movers.getSupportActionBar().getTabCount());
        List<String> value = tabRows(movers, 0, 10);
        // The value tab sorts by traded value in lakh, highest first: 180103.48 comes before
        // 170193.82.
        assertEquals("RELIANCE 2881.35 -0.32 % Value in Lakh: 180103.48", value.get(0));
        assertEquals("HDFCBANK 1729.85 1.02 % Value in Lakh: 170193.82", value.get(1));
        List<String> volume = tabRows(movers, 1, 10);
        // The volume tab sorts by quantity, highest first: 45678000 comes before 34567800.
        assertEquals("PNB 106.35 2.01 % Qty: 45678000", volume.get(0));
        assertEquals("TATASTEEL 156.10 2.46 % Qty: 34567800", volume.get(1));

        MainPageTest.channel("OLD");
        ValueMovers old = Robolectric.buildActivity(ValueMovers.class).setup().get();
        assertEquals("RELIANCE 2,881.35 -0.32 % Value in Lakh: 180,103.48", tabRows(old, 0, 10).get(0));
        assertEquals("PNB 106.35 2.01 % Qty: 45,678,000", tabRows(old, 1, 10).get(0));
    }
}
