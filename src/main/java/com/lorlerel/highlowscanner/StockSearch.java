/*
 * Runs a two-stage quote lookup. loadData encodes the field text into two URLs. Details scrapes
 * the quote JSON out of an HTML page and hands it to setJson. JSONDATA then fetches the PE figures
 * and chooses between the results and the empty view by reading e_text, which only setJson fills.
 * Both AsyncTasks use the default serial executor, so the order they are started in fixes the
 * order of their post steps. Shared state lives in activity fields that the background steps write
 * and the post steps read. The activity also hosts an adaptive banner and an interstitial that
 * shows on back.
 */
package com.lorlerel.highlowscanner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lorlerel.highlowscanner.AdsService.ProgressDialogClass;
import com.lorlerel.highlowscanner.Stocks.LoadSymbols;
import com.lorlerel.highlowscanner.constants.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Single-screen quote lookup. The symbol typed in the autocomplete field drives two background
 * fetches: a quote page and a PE endpoint. Their results fill the detail views, which stay hidden
 * until a lookup has finished.
 */
public class StockSearch extends AppCompatActivity {

    /**
     * Set only by the overload that takes a message; dismissProgressDialog closes it when it is
     * showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Created lazily by showProgressDialog(boolean) and then reused, so there is at most one
     * instance per activity.
     */
    private ProgressDialogClass progressDialogClass;
    /**
     * Wraps the result views. It stays GONE until a lookup ends with a company name, and pulling
     * it repeats the last lookup.
     */
    private SwipeRefreshLayout swipe;
    private Button search;
    /**
     * spinner is an AutoCompleteTextView; loadData reads its text as the symbol to look up.
     */
    private AutoCompleteTextView spinner;
    private TextView stName, pClose, facevale, bpercent;
    private TextView wkh, wkhdate, lastTime, spercent;
    private TextView wkl, wkldate, sectorPe, pestock;
    private TextView openp, highp, lowp, e_text;
    private TextView closep, volumev, cName;
    private TextView valuep;
    private TextView seriesname, vwapp;
    private TextView amount, sector, empty_text;
    private TextView priceUb, priceLb;
    private TextView isinNumber, stPts, stPrice;
    /**
     * bq1 to bq5 and bp1 to bp5 show buyQuantity1 to 5 and buyPrice1 to 5 from the quote JSON; sq
     * and sp hold the matching sell values.
     */
    private TextView bq1, bq2, bq3, bq4, bq5;
    private TextView bp1, bp2, bp3, bp4, bp5;
    private TextView sq1, sq2, sq3, sq4, sq5;
    private TextView sp1, sp2, sp3, sp4, sp5;
    /**
     * bqTotal and sqTotal show the totals after setJson has replaced "-" with "0" and removed the
     * commas.
     */
    private TextView bqTotal, sqTotal;
    private LinearLayout spLay;
    private ImageView clear, chart_icon;
    /**
     * The string fields below hold the last parsed row. Each lookup overwrites them, and only
     * myjson, sindex, spe and pe are reset between lookups.
     */
    private String sName, sPrice, volume, crores;
    private String cPer, weekhigh, weeklow;
    private String changepts, company, isin;
    private String series, face, value;
    private String vwap, last_update, pCprice;
    private String open, high, low;
    /**
     * myjson is written by Details on its worker thread and read by Details' post step on the main
     * thread.
     */
    private String close, myjson;
    /**
     * url is read by Details, and json_url is passed to JSONDATA as its argument.
     */
    private String url, json_url;
    private String uband, lband;
    private String hDate, lDate, companyText;
    private String buyQ1, buyQ2, buyQ3;
    private String buyQ4, buyQ5, sellQ1;
    private String sellQ2, sellQ3, sellQ4;
    private String sellQ5, buyP1, buyP2;
    private String buyP3, buyP4, buyP5;
    private String sellP1, sellP2, sellP3;
    private String sellP4, sellP5, buyTotal;
    /**
     * symbol first holds the intent extra, then the encoded field text that loadData put into the
     * URLs.
     */
    private String sellTotal, symbol, spe;
    private String pe, sindex;
    /**
     * Refers to the list LoadSymbols filled; the adapter in onCreate is built over it.
     */
    private ArrayList<String> spinner_list;
    /**
     * The first action bar title; onCreate replaces it with the symbol when one is passed in.
     */
    private String title = "Stock Search";
    // Add banner implementation
    private FrameLayout adContainerView;
    /**
     * Points to the banner loadBanner made last; the lifecycle methods pause, resume and destroy
     * that one.
     */
    private AdView adView;
    /**
     * Always created, but loaded only when the screen opens without a symbol; adShow checks
     * isLoaded before showing it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Wires the views, fills the autocomplete list and sets up both ads. It then either shows the
     * search row or starts a lookup for the passed symbol. The listeners installed here drive
     * every later lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The title calls here use the action bar directly, so the theme must supply one.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setElevation(0);

        // This runs before spinner_list is taken from LoadSymbols below, so the adapter is built
        // after the symbol file has been read.
        LoadSymbols.readSymbols(this, "symbols.csv");

        // Every view is looked up once here and kept in a field; the later methods only write
        // through these references.
        stName = findViewById(R.id.stockName);
        stPrice = findViewById(R.id.stockPrice);
        stPts = findViewById(R.id.changePts);
        cName = findViewById(R.id.cName);
        seriesname = findViewById(R.id.series);
        pClose = findViewById(R.id.pclose);
        openp = findViewById(R.id.oPrice);
        highp = findViewById(R.id.hPrice);
        lowp = findViewById(R.id.lPrice);
        closep = findViewById(R.id.cPrice);
        vwapp = findViewById(R.id.vwap);
        facevale =  findViewById(R.id.faceValue);
        volumev = findViewById(R.id.Volume);
        valuep = findViewById(R.id.value);
        amount = findViewById(R.id.crs);
        wkh =  findViewById(R.id.whigh);
        wkhdate =  findViewById(R.id.whighDate);
        wkl = findViewById(R.id.wlow);
        wkldate =  findViewById(R.id.wlowDate);
        priceLb = findViewById(R.id.lBand);
        priceUb = findViewById(R.id.uBand);
        isinNumber = findViewById(R.id.isinvalue);
        pestock = findViewById(R.id.peValue);
        sectorPe = findViewById(R.id.spV);
        sector = findViewById(R.id.sindexvalue);
        e_text = findViewById(R.id.jstock);
        spinner = findViewById(R.id.spinner);
        search = findViewById(R.id.search);
        spLay =  findViewById(R.id.spinnerL);
        swipe = findViewById(R.id.swipeRefresh);
        // The results stay hidden until JSONDATA's post step decides to show them.
        swipe.setVisibility(View.GONE);
        clear = findViewById(R.id.clear);
        bq1 =  findViewById(R.id.bQ1);
        bq2 = findViewById(R.id.bQ2);
        bq3 = findViewById(R.id.bQ3);
        bq4 =  findViewById(R.id.bQ4);
        bq5 = findViewById(R.id.bQ5);
        bp1 =  findViewById(R.id.bP1);
        bp2 =  findViewById(R.id.bP2);
        bp3 =  findViewById(R.id.bP3);
        bp4 = findViewById(R.id.bP4);
        bp5 =  findViewById(R.id.bP5);
        sq1 = findViewById(R.id.sQ1);
        sq2 =  findViewById(R.id.sQ2);
        sq3 =  findViewById(R.id.sQ3);
        sq4 =  findViewById(R.id.sQ4);
        sq5 = findViewById(R.id.sQ5);
        sp1 = findViewById(R.id.sP1);
        sp2 = findViewById(R.id.sP2);
        sp3 =  findViewById(R.id.sP3);
        sp4 = findViewById(R.id.sP4);
        sp5 =  findViewById(R.id.sP5);
        bqTotal = findViewById(R.id.tBqty);
        sqTotal = findViewById(R.id.tSqty);
        lastTime = findViewById(R.id.lastTime);
        spercent = findViewById(R.id.sellPercent);
        bpercent = findViewById(R.id.buyPercent);
        chart_icon = findViewById(R.id.chart);
        // empty_view is what JSONDATA shows when the lookup finds no company.
        empty_text = findViewById(R.id.empty_view);

        spinner_list = LoadSymbols.symbols_list;

        // The text watcher is added after the field receives the intent symbol further down, so a
        // passed-in symbol leaves this icon hidden until the text next changes.
        clear.setVisibility(View.INVISIBLE);
        // The clear icon only empties the field. The text watcher then hides the icon again,
        // because the length drops to zero.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field also runs the watcher's filter with empty text.
                spinner.setText("");
            }
        });

        chart_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()){
                    // stName holds the symbol from the last successful response, not the raw field
                    // text, so the chart opens for what is on screen.
                    String scrip = stName.getText().toString();
                    // No "EX" extra is sent, so the chart always uses the ".NS" suffix.
                    Intent chartLaunch = new Intent(StockSearch.this, Chart.class);
                    chartLaunch.putExtra("myScrip", scrip);
                    startActivity(chartLaunch);
                } else {
                    message("Network Connection error");
                }
            }
        });


        // The adapter filters spinner_list, and each suggestion row uses the spinner_row layout.
        final ArrayAdapter<String> s_adapter =new ArrayAdapter<String>(StockSearch.this, R.layout.spinner_row,spinner_list);
        spinner.setAdapter(s_adapter);
        // The "myScrip" extra names the symbol to show at once. Empty or absent, the search row
        // is shown instead.
        symbol = getIntent().getStringExtra("myScrip");
        if (symbol == null) {
            symbol = "";
        }
        spinner.setText(symbol);

        // ADs Service and connectivity
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The completion callback is empty, and the ad requests below are made without waiting
            // for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Add banner
        // Gets a reference to the FrameLayout.
        adContainerView = findViewById(R.id.ad_view_container);
        // Creates a new AdView.
        adView = new AdView(this);
        // Sets the ad unit ID for the BannerAd.
        adView.setAdUnitId(getString(R.string.Add_banner));
        // Adds the ad view to the container.
        adContainerView.addView(adView);
        // loadBanner replaces the AdView created just above and clears the container first. From
        // here on, adView and its parent refer to the banner that loadBanner built.
        loadBanner();
        final FrameLayout frameLayout = (FrameLayout) adView.getParent();
        // The banner container stays hidden until an ad arrives, so no blank strip takes space.
        frameLayout.setVisibility(View.GONE);
        // Shows the container with an animation once the banner has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A banner that never loads leaves the container GONE.
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
            }
        });
        // Because the interstitial is always created, adShow can check it on back even when
        // nothing was requested.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Add_interstitial));
        // An empty symbol shows the search row; a passed symbol hides the row and starts the fetch
        // straight away.
        if (symbol.equals("")) {
            spLay.setVisibility(View.VISIBLE);
            // The interstitial is preloaded here so that it may be ready when the back button
            // calls adShow.
            interstitialAd.loadAd(new AdRequest.Builder().build());
            getSupportActionBar().setTitle("Stock Search");
        } else {
            // With a symbol passed in, the action bar shows the raw extra, before any encoding.
            getSupportActionBar().setTitle(symbol);
            spLay.setVisibility(View.GONE);
            // loadData reads the field, which now holds the symbol, so a passed symbol gets the
            // same encoding as typed text.
            loadData();
        }

        spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (spinner.length() > 0){
                    clear.setVisibility(View.VISIBLE);
                } else {
                    clear.setVisibility(View.INVISIBLE);
                }
                // The adapter filters its suggestions on every keystroke. The clear icon shows
                // only while the field has text.
                s_adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard(StockSearch.this);
                if(isOnline()) {
                    // The results are hidden before a new lookup. JSONDATA's post step then shows
                    // them again only if the lookup produced a company name.
                    if (swipe.isShown()) {
                        swipe.setVisibility(View.GONE);
                    }
                    // e_text is cleared so that, after the fetch, an empty value means setJson
                    // found no row for this symbol.
                    e_text.setText("");
                    loadData();
                } else {
                    message("Connection Error");
                    // No fetch has started, so stopping the refresh indicator and any open dialog
                    // is all that is needed.
                    swipe.setRefreshing(false);
                    dismissProgressDialog();
                }
            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the last lookup even if the field text has changed since,
                // because it reuses the stored URLs.
                hideSoftKeyBoard(StockSearch.this);
                if(isOnline()) {
                    // A refresh reuses url and json_url from the last loadData. The swipe layout
                    // stays GONE until a lookup has finished, so both are set by the time a
                    // refresh can happen.
                    new Details().execute();
                    // Details must be started before JSONDATA. AsyncTask.execute runs tasks one
                    // after another, so Details' post step fills e_text before JSONDATA's post
                    // step checks it for "not found".
                    new JSONDATA().execute(json_url);
                }  else {
                    // Offline, the pull indicator has to be stopped here, since no post step will
                    // run to stop it.
                    message("Connection Error");
                    swipe.setRefreshing(false);
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Builds both request URLs from the field text and starts the two fetches in the order
     * JSONDATA relies on.
     */
    public void loadData(){
        // Offline or with an empty field, only a toast is shown and the refresh indicator is
        // stopped; neither task is started.
        if(isOnline()) {
            symbol = spinner.getText().toString();
            if(!symbol.isEmpty()) {
                // The intent path reaches this point without the search button's clearing, so
                // e_text is cleared here too for the not-found check.
                e_text.setText("");
                // Encodes the query value, e.g. "M&M" becomes "M%26M". Without this, "&" would
                // split the query string.
                symbol = symbol.replace("&", "%26");
                // Spaces are dropped rather than encoded, e.g. "ABC DEF" becomes "ABCDEF".
                symbol = symbol.replace(" ", "");
                try {
                    // The encoded symbol is appended as the only query parameter, and Base_URL is
                    // the prefix of both URLs.
                    url = Constants.Base_URL + "live_watch/get_quote/GetQuote.jsp?symbol="+symbol;
                    new Details().execute();
                    json_url = Constants.Base_URL + "live_watch/get_quote/getPEDetails.jsp?symbol="+symbol;
                    new JSONDATA().execute(json_url);

                } catch (RuntimeException er) {
                    // A runtime failure while building the URLs or starting the tasks only shows a
                    // toast.
                    er.printStackTrace();
                    message("Connection Error");
                }
            } else {
                message("Search field empty");
                swipe.setRefreshing(false);
            }
        } else {
            message("Connection Error");
            swipe.setRefreshing(false);
        }
    }

    /**
     * Parses the quote JSON and fills every quote view. Each entry in "data" overwrites the same
     * fields, so when there are several rows the last one is what stays on screen.
     */
    public void setJson(String jsonString) {
        // Called from Details' post step, so it runs on the main thread, where the views may be
        // touched.
        if (isOnline()) {
            // NullPointerException is caught before RuntimeException because Java rejects a
            // subclass handler placed after its superclass. Whichever handler fires stops the work
            // at the failing point: views set earlier in the row keep their new text, and later
            // ones keep the old.
            try {
                JSONObject json;
                // A null or malformed string from Details ends in one of the handlers; e_text
                // stays empty, and JSONDATA then reports the symbol as not found.
                json = new JSONObject(jsonString);
                // getString throws JSONException when a key is absent. That skips every view
                // update after the failing key.
                last_update = json.getString("lastUpdateTime");
                // lastUpdateTime is read once for the whole response and written into every row's
                // time line.
                JSONArray jsonArray = json.getJSONArray("data");
                // An empty data array fills nothing, so e_text stays empty and the lookup counts
                // as not found.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // getString turns any JSON value into text, so numbers arrive in their string
                    // form and a JSON null arrives as the text "null".
                    sName = object.getString("symbol");
                    sPrice = object.getString("lastPrice");
                    cPer = object.getString("pChange");
                    changepts = object.getString("change");
                    company = object.getString("companyName");
                    isin = object.getString("isinCode");
                    series = object.getString("series");
                    crores = object.getString("cm_ffm");
                    value = object.getString("totalTradedValue");
                    volume = object.getString("totalTradedVolume");
                    vwap = object.getString("averagePrice");
                    weekhigh = object.getString("high52");
                    weeklow = object.getString("low52");
                    pCprice = object.getString("previousClose");
                    open = object.getString("open");
                    high = object.getString("dayHigh");
                    low = object.getString("dayLow");
                    close = object.getString("closePrice");
                    // Upper band and lower band
                    uband = object.getString("pricebandupper");
                    lband = object.getString("pricebandlower");
                    face = object.getString("faceValue");
                    hDate = object.getString("cm_adj_high_dt");
                    lDate = object.getString("cm_adj_low_dt");
                    // sell and buy Quantity
                    buyQ1 = object.getString("buyQuantity1");
                    buyQ2 = object.getString("buyQuantity2");
                    buyQ3 = object.getString("buyQuantity3");
                    buyQ4 = object.getString("buyQuantity4");
                    buyQ5 = object.getString("buyQuantity5");
                    sellQ1 = object.getString("sellQuantity1");
                    sellQ2 = object.getString("sellQuantity2");
                    sellQ3 = object.getString("sellQuantity3");
                    sellQ4 = object.getString("sellQuantity4");
                    sellQ5 = object.getString("sellQuantity5");
                    // Buy and sell Prices
                    buyP1 = object.getString("buyPrice1");
                    buyP2 = object.getString("buyPrice2");
                    buyP3 = object.getString("buyPrice3");
                    buyP4 = object.getString("buyPrice4");
                    buyP5 = object.getString("buyPrice5");
                    sellP1 = object.getString("sellPrice1");
                    sellP2 = object.getString("sellPrice2");
                    sellP3 = object.getString("sellPrice3");
                    sellP4 = object.getString("sellPrice4");
                    sellP5 = object.getString("sellPrice5");
                    // Buy and sell total
                    buyTotal = object.getString("totalBuyQuantity");
                    sellTotal = object.getString("totalSellQuantity");
                    // A "-" in a total counts as zero, and the thousands separators are stripped
                    // before parsing, e.g. "1,50,000" becomes "150000".
                    if (sellTotal != null && buyTotal != null) {
                        buyTotal = buyTotal.replace("-", "0");
                        sellTotal = sellTotal.replace("-", "0");
                        buyTotal = buyTotal.replace("-", "0");
                        sellTotal = sellTotal.replace("-", "0");
                        buyTotal = buyTotal.replace(",", "");
                        sellTotal = sellTotal.replace(",", "");

                        // Buyers and Sellers percent
                        if (buyTotal.equals("0") && sellTotal.equals("0")) {
                            // Exact "0" on both sides is handled apart from the division below, so
                            // that branch does not divide by zero.
                            bpercent.setText("Buyers : 0 %");
                            spercent.setText("Sellers : 0 %");
                        } else {
                            // A total that is still not numeric throws NumberFormatException. The
                            // RuntimeException catch below takes it, and the rest of the row is
                            // left unfilled.
                            float bper = Float.parseFloat(buyTotal);
                            float sper = Float.parseFloat(sellTotal);
                            // When both totals parse to zero but are not the exact text "0", e.g.
                            // "0.00", hper is 0 and both shares are NaN. Math.round(NaN) gives 0,
                            // so the result matches the branch above.
                            float hper = bper + sper;
                            // Worked example: a buy total of 1500 and a sell total of 500 give
                            // 1500 * 100 / 2000 = 75 and 25. Each share is rounded on its own.
                            float bpervalue = (bper * 100) / hper;
                            float spervalue = (sper * 100) / hper;

                            // Rounding each share separately can make them sum to 101: totals of
                            // 101 and 99 give 50.5 and 49.5, which Math.round turns into 51 and
                            // 50.
                            int bvalue = Math.round(bpervalue);
                            int svalue = Math.round(spervalue);
                            // The second + is a unary plus on the int, so the text reads e.g.
                            // "Buyers : 75 %".
                            bpercent.setText("Buyers : " + +bvalue + " %");
                            spercent.setText("Sellers : " + +svalue + " %");
                        }
                        // end buyers and sellers
                    }
                    cName.setText(company);
                    stName.setText(sName);
                    e_text.setText(company);

                    if (sPrice != null) {
                        sPrice = sPrice.replace(",", "");
                        // The price is shown with its commas removed, e.g. "2,345.10" becomes
                        // "2345.10".
                        stPrice.setText(sPrice);
                    }
                    if (changepts != null) {
                        // Only a bare "-" becomes "0.00". Negative values such as "-3.20" keep
                        // their sign, so the colour check below still sees them.
                        if (changepts.equals("-")) {
                            changepts = changepts.replace("-", "0.00");
                        }
                    }

                    // With change "12.30" and pChange "1.25" this reads "12.30 (1.25 %)"; a bare
                    // "-" change has already become "0.00".
                    stPts.setText(changepts + " (" + cPer + " %)");
                    lastTime.setText("Last Update - " + last_update);


                    // Red is picked when the percent change contains "-". Grey is picked when the
                    // point change is exactly "0.00", and green in every other case.
                    if (cPer.contains("-")) {
                        // Each branch colours both the price and the change line, and gives the
                        // price the matching arrow on its left.
                        stPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                        stPts.setTextColor(Color.parseColor("#f7001e"));
                        stPrice.setTextColor(Color.parseColor("#f7001e"));
                    } else if (changepts.equals("0.00")) {
                        stPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                        stPts.setTextColor(Color.parseColor("#717171"));
                        stPrice.setTextColor(Color.parseColor("#717171"));
                    } else {
                        stPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                        stPts.setTextColor(Color.parseColor("#009b2c"));
                        stPrice.setTextColor(Color.parseColor("#009b2c"));
                    }
                    // The five order book levels are shown exactly as received, without removing
                    // commas.
                    bq1.setText(buyQ1);
                    bq2.setText(buyQ2);
                    bq3.setText(buyQ3);
                    bq4.setText(buyQ4);
                    bq5.setText(buyQ5);

                    sq1.setText(sellQ1);
                    sq2.setText(sellQ2);
                    sq3.setText(sellQ3);
                    sq4.setText(sellQ4);
                    sq5.setText(sellQ5);

                    bp1.setText(buyP1);
                    bp2.setText(buyP2);
                    bp3.setText(buyP3);
                    bp4.setText(buyP4);
                    bp5.setText(buyP5);

                    sp1.setText(sellP1);
                    sp2.setText(sellP2);
                    sp3.setText(sellP3);
                    sp4.setText(sellP4);
                    sp5.setText(sellP5);

                    bqTotal.setText(buyTotal);
                    sqTotal.setText(sellTotal);

                    seriesname.setText(series);
                    try {
                        // Thousands separators are stripped from the day prices, e.g. "1,234.50"
                        // becomes "1234.50".
                        pCprice = pCprice.replace(",", "");
                        // pClose shows previousClose, openp open, highp dayHigh, lowp dayLow and
                        // closep closePrice.
                        pClose.setText(pCprice);

                        open = open.replace(",", "");
                        openp.setText(open);

                        high = high.replace(",", "");
                        highp.setText(high);

                        low = low.replace(",", "");
                        lowp.setText(low);

                        close = close.replace(",", "");
                        closep.setText(close);
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    }
                    vwapp.setText(vwap);
                    facevale.setText(face);
                    volumev.setText(volume);
                    valuep.setText(value);
                    // amount shows the cm_ffm value, valuep shows totalTradedValue and volumev
                    // shows totalTradedVolume.
                    amount.setText(crores);
                    // wkl and wkh show the low52 and high52 values, and wkldate and wkhdate show
                    // the matching adjusted dates.
                    wkl.setText(weeklow);
                    wkh.setText(weekhigh);
                    // priceLb and priceUb show the lower and upper price bands from the row.
                    priceLb.setText(lband);
                    priceUb.setText(uband);
                    isinNumber.setText(isin);
                    wkhdate.setText(hDate);
                    wkldate.setText(lDate);
                }
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            } catch(JSONException js){
                js.printStackTrace();

            } catch (RuntimeException re){
                re.printStackTrace();
            }

        } else {
            // When the device is offline nothing is parsed. Only the spinners are stopped.
            dismissProgressDialog();
            swipe.setRefreshing(false);

        }
    }

    /**
     * Fetches the quote page at url with Jsoup and keeps the text of the element with id
     * "responseDiv" as the quote JSON.
     */
    public class Details extends AsyncTask<Void, Void, Void> {
        /**
         * Log tag for the post step's dump of the fetched JSON.
         */
        private static final String TAG = "Details";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opens here and is closed by JSONDATA's post step, which runs
            // after this task on the serial executor.
            showProgressDialog(true);
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // Cleared first, so a failed fetch is reported as not found instead of showing the
            // previous symbol's quote.
            myjson = null;
            // Every failure is caught inside the task, so the post step always runs and calls
            // either setJson or the offline branch.
            try {
                if(isOnline()) {
                    // Jsoup fetches and parses the page in one call; network and HTTP status
                    // failures come out as IOException, which the last handler catches.
                    Connection connection = Jsoup.connect(url);
                    Document document = connection.get();
                    // If the page has no such element, div is null. The NPE is caught below, and
                    // myjson stays null.
                    Element div = document.getElementById("responseDiv");
                    myjson = div.text();
                } else {
                    message("Connection Error");
                    dismissProgressDialog();
                }

            } catch (NullPointerException ne) {
                ne.printStackTrace();
            } catch (RuntimeException er) {
                er.printStackTrace();

            } catch (Exception ex) {
                ex.printStackTrace();

            }
            // The task returns nothing; its result travels through myjson.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The raw JSON, or null after a failure, is logged before parsing.
            Log.d(TAG, "onPostExecute: "+myjson);
            // Connectivity is checked again after the fetch; if it has dropped, the parse is
            // skipped and the indicators are stopped.
            if (isOnline()) {
                setJson(myjson);
            } else {
                message("Connection Error");
                dismissProgressDialog();
                swipe.setRefreshing(false);
            }
        }
    }

    /**
     * Reads the PE endpoint into sector, sectorPE and PE. Its post step also decides whether the
     * results or the empty view are shown.
     */
    public class JSONDATA extends AsyncTask<String, String, Void> {

        /**
         * No dialog is opened here; the one Details showed covers both fetches.
         */
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The parameter named url hides the activity's url field; url[0] is the json_url passed to
         * execute.
         */
        protected Void doInBackground(String... url) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            // Cleared first, so a failed fetch shows no figures instead of the previous symbol's.
            sindex = spe = pe = null;
            try {
                // Offline, nothing is fetched and the three values stay null.
                if(isOnline()) {
                    URL url1 = new URL(url[0]);
                    connection = (HttpURLConnection) url1.openConnection();
                    // getInputStream throws IOException for an HTTP error status, and the handlers
                    // below catch it.
                    connection.connect();
                    InputStream stream = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(stream));
                    // Lines are joined without separators, which is enough for a single JSON
                    // object.
                    StringBuffer sb = new StringBuffer();
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    // The whole response is parsed as one JSON object; an array or an HTML page
                    // throws JSONException and leaves the three values null.
                    String finalJSON = sb.toString();
                    JSONObject json;
                    json = new JSONObject(finalJSON);
                    // The keys are read in order, so a missing key leaves the ones after it null:
                    // without "sectorPE", sindex is set while spe and pe stay null.
                    sindex = json.getString("sector");
                    spe = json.getString("sectorPE");
                    pe = json.getString("PE");
                } else {
                    message("Connection error");
                    dismissProgressDialog();
                    swipe.setRefreshing(false);
                }
            } catch (NullPointerException ne) {
                ne.printStackTrace();

            } catch(JSONException js){
                js.printStackTrace();

            } catch (RuntimeException e){
                e.printStackTrace();

            } catch (MalformedURLException e) {
                // This handler comes before the IOException one because MalformedURLException
                // extends IOException, and Java rejects a superclass handler placed first.
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                // The connection and the reader are released on every path, including after a
                // parse failure.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // As in Details, the task's output is held in the three fields, not in the return
            // value.
            return null;
        }

        protected void onPostExecute(Void resp) {
            super.onPostExecute(resp);
            // pe, spe and sindex are null if this fetch failed, so the views are left empty.
            pestock.setText(pe);
            sectorPe.setText(spe);
            sector.setText(sindex);
            // The results are made visible here, and the company check below may hide them again
            // within the same call.
            if (!swipe.isShown()) {
                swipe.setVisibility(View.VISIBLE);
                empty_text.setVisibility(View.GONE);
            }

            // This closes the dialog that Details' pre step opened, whether or not the lookup
            // succeeded.
            dismissProgressDialog();
            if(swipe.isRefreshing()){
                swipe.setRefreshing(false);
            }

            // e_text was cleared before the fetch and is filled only by setJson. An empty value
            // here means the quote lookup produced no company.
            companyText = e_text.getText().toString();
            if (companyText.isEmpty()){
                swipe.setVisibility(View.GONE);
                empty_text.setVisibility(View.VISIBLE);
                message("Stock name not found");
                if(swipe.isRefreshing()){
                    swipe.setRefreshing(false);
                }
                dismissProgressDialog();
            } else {
                swipe.setVisibility(View.VISIBLE);
                empty_text.setVisibility(View.GONE);
            }
        }
    }

    //Toast message
    public void message(String message){
        // A short toast built from the application context rather than from the activity.
        Toast toast = Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    /**
     * One dialog instance is created on first use and reused for every later call.
     */
    public ProgressDialogClass showProgressDialog(boolean cancelable) {
        if (progressDialogClass == null) {
            progressDialogClass = new ProgressDialogClass(this);
        }
      // show is called on every use, including when the dialog is already open.
      progressDialogClass.show();
        return progressDialogClass;
    }

    public ProgressDialog showProgressDialog(CharSequence message, boolean cancelable) {
        // Each call builds a new ProgressDialog and keeps only the latest in progressDialog, so
        // dismissProgressDialog closes that one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_dialog));

        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Closes either kind of dialog. It does nothing when neither is showing, so repeated calls
     * from several paths are harmless.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(progressDialogClass != null && progressDialogClass.isShowing()){
            progressDialogClass.dismiss();
        }
    }

    public boolean isOnline() {
        // Called from the main thread and from the tasks' worker threads alike.
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network. The null check comes
        // first so the other two calls are not made on null.
        if((conn.getActiveNetworkInfo() != null) && (conn.getActiveNetworkInfo().isAvailable()) && (conn.getActiveNetworkInfo().isConnected())) {
           return true;
        } else {
          return  false;
        }
    }

    public static void hideSoftKeyBoard(AppCompatActivity activity) {
        // Static, so any AppCompatActivity can use it; here it is always passed this activity.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // A fresh View stands in when nothing has focus, so the hide call still gets a view to
        // take a window token from.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // The interstitial shows only if it has finished loading. Otherwise the activity closes
        // without an ad.
        adShow();
        finish();
        // Called after finish, this sets the slide animations used when leaving the screen.
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
    }

    private void adShow(){
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, so it only
        // runs while the activity is in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity goes away, so it does not outlive it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void loadBanner() {
        // Create the banner view and load an ad request into it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        // The adaptive size has to be set before loadAd; getAdSize works it out from the container
        // width, or from the screen width while the container is unmeasured.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    // Determine the screen width (less decorations) to use for the ad width.
    private AdSize getAdSize() {
        // getDefaultDisplay and getMetrics give the full display size in pixels along with its
        // density.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // density is pixels per dp, and is used below to turn the pixel width into dp.
        float density = outMetrics.density;

        // In onCreate the container has not been laid out yet, so its width is 0 and the screen
        // width is used.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The pixel width is converted to dp, e.g. 1080 px at density 2.75 gives 392 dp. The cast
        // drops the fraction.
        int adWidth = (int) (adWidthPixels / density);

        // Returns an adaptive banner size for the current orientation at that dp width.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

}
