/*
 * Shows a quote page for one stock symbol, fetched and parsed with Jsoup, with a toggle between
 * the NSE and BSE exchanges. A symbol comes in an Intent extra or from the autocomplete field, and
 * is turned into a ".NS" or ".BO" suffixed code in the shared builder. Each search, refresh or
 * exchange change starts a GET_STOCK_DETAILS task: it shows a progress dialog, scrapes the page
 * into the s_ string fields off the UI thread, and copies them into the TextViews when done.
 * Banner, native template and interstitial ads are loaded around this flow.
 */
package com.lorlerel.highlowscanner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lorlerel.highlowscanner.AdsService.ProgressDialogClass;
import com.lorlerel.highlowscanner.AdsService.TemplateAd;
import com.lorlerel.highlowscanner.Stocks.LoadSymbols;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class StockSearchDetails extends AppCompatActivity {

    /**
     * Autocomplete source; set from LoadSymbols.symbols_list in initViews, so it must be assigned
     * before the adapter in onCreate is built.
     */
    private ArrayList<String> spinner_list;
    /**
     * Holds the suffixed code that GET_STOCK_DETAILS puts into the page request; each fetch path
     * replaces it with a new builder first.
     */
    StringBuilder builder;

    private AutoCompleteTextView spinner;
    private Button search;

    /**
     * Scraped values shared between doInBackground and onPostExecute; some are reset to "" before
     * parsing and others keep the last stock's value if their section fails.
     */
    private String s_Name, s_Ltp, s_Per, s_Time, s_Change, s_open, s_yearMoveHigh, s_yearMoveLow, s_dayMoveHigh, s_dayMoveLow,
            s_pClose, s_pe, s_eps, s_dividend_yield, s_earningDate, s_dividendDate, s_beta, s_turnover, s_volume, s_avg_volume, s_targetPrice,
            s_ask, s_bid;

    private TemplateView template;
    private TemplateView template2;

    private String forChart;

    private TextView stock_name, stock_ltp, stock_change, stock_per, stock_open, stock_yrTarget, realSymbol, last,
            stock_DayHigh, stock_DayLow, stock_YearHigh, stock_YearLow, stock_pe, stock_eps, stock_ask, stock_bid,
            stock_dividendDate, stock_dividend_yield, stock_beta, stock_avgVolume, stock_earningDate, stock_volume,
            stock_pClose, stock_turnover;

    private ProgressDialog progressDialog;
    private ProgressDialogClass progressDialogClass;

    private LinearLayout empty_view;
    private ScrollView scrollView;

    RadioGroup switch_exchange;
    private RadioButton ex_nse, ex_bse;
    /**
     * Exchange label, "NSE" or "BSE", passed to the chart screen; the fetch itself reads only the
     * suffix in builder.
     */
    String EX;

    private InterstitialAd interstitialAd;
    private AdView adView;
    private FrameLayout adContainerView;

    /**
     * Bare symbol without exchange suffix; null until an Intent extra or a search supplies one,
     * and every fetch path checks it first.
     */
    String SYMBOL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_search_details);

        // Runs before initViews, which takes LoadSymbols.symbols_list as the list the autocomplete
        // adapter shows.
        LoadSymbols.readSymbols(StockSearchDetails.this, "symbols.csv");

        // Finds switch_exchange among the other views, so it must run before the check and
        // listener calls below use it.
        initViews();

        search = findViewById(R.id.search);
        spinner = findViewById(R.id.spinner);
        ex_nse = findViewById(R.id.nse);
        ex_bse = findViewById(R.id.bse);

        builder = new StringBuilder();

        interstitialAd = new InterstitialAd(this);

        ArrayAdapter<String> adp = new ArrayAdapter<String>(this, R.layout.spinner_row, spinner_list);
        spinner.setAdapter(adp);

        MobileAds.initialize(StockSearchDetails.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // getExtras() gives null when the Intent has no extras; the resulting exception is caught
        // and SYMBOL stays null.
        try {
            Bundle extras = getIntent().getExtras();
            SYMBOL = extras.getString("myScrip");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opened with a symbol, the screen fetches the NSE quote at once and loads no
        // interstitial, so adShow finds nothing loaded on back press.
        if (SYMBOL != null) {
            spinner.setText(SYMBOL);

            builder = new StringBuilder();
            // For a symbol such as "ABC" the code becomes "ABC.NS".
            builder.append(SYMBOL);
            builder.append(".NS");
            EX = "NSE";
            // The change listener is only attached further down, so this check does not start a
            // second fetch.
            switch_exchange.check(R.id.nse);

            GET_STOCK_DETAILS get_stock_details = new GET_STOCK_DETAILS();
            get_stock_details.execute();

        } else {
            // Only a screen opened without a symbol loads the interstitial that onBackPressed may
            // show.
            interstitialAd.setAdUnitId(getString(R.string.Add_interstitial));
            interstitialAd.loadAd(new AdRequest.Builder().build());

        }

        search.setOnClickListener(view -> {

            if (isOnline()) {
                // Blank input does nothing; the raw text, untrimmed, becomes SYMBOL.
                if (spinner.getText().toString() != null && !spinner.getText().toString().isEmpty()) {
                    SYMBOL = spinner.getText().toString();
                    StockSearchDetails.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isOnline()) {
                                // Runs only if the network is still up when the posted runnable
                                // executes.
                                hideSoftKeyBoard(StockSearchDetails.this);
                                StockSearchDetails.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A new search always resets to NSE, whatever exchange was
                                        // selected before.
                                        builder = new StringBuilder();
                                        builder.append(SYMBOL);
                                        builder.append(".NS");
                                        EX = "NSE";
                                        switch_exchange.check(R.id.nse);

                                        GET_STOCK_DETAILS get_stock_details = new GET_STOCK_DETAILS();
                                        get_stock_details.execute();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });


        //banner ad implementation
        adContainerView = findViewById(R.id.ad_view_container);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));

        adContainerView.addView(adView);

        // loadBanner swaps in a fresh AdView in place of the one just added, so the parent lookup
        // and listener below apply to that new view held in adView.
        loadBanner();

        FrameLayout frameLayout = (FrameLayout) adView.getParent();
        // The banner container stays hidden until an ad loads, then slides in from the bottom.
        frameLayout.setVisibility(View.GONE);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                frameLayout.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.makeInChildBottomAnimation(adView.getContext());
                frameLayout.startAnimation(anim);
            }
        });

        //switch listener for exchange
        switch_exchange.setOnCheckedChangeListener((radioGroup, i) -> {

            // With no symbol yet, a toggle only records EX and fetches nothing.
            switch (i) {
                case R.id.nse:
                    EX = "NSE";

                    if (SYMBOL != null && !SYMBOL.isEmpty()) {
                        builder = new StringBuilder();
                        builder.append(SYMBOL);
                        builder.append(".NS");

                        GET_STOCK_DETAILS get_stock_details = new GET_STOCK_DETAILS();
                        get_stock_details.execute();
                    }
                    break;
                case R.id.bse:
                    if (SYMBOL != null && !SYMBOL.isEmpty()) {

                        builder = new StringBuilder();
                        builder.append(SYMBOL);
                        // BSE codes take the ".BO" suffix, e.g. "ABC" becomes "ABC.BO".
                        builder.append(".BO");

                        GET_STOCK_DETAILS get_stock_details = new GET_STOCK_DETAILS();
                        get_stock_details.execute();
                    }
                    EX = "BSE";
                    break;
            }
        });

    }

    //clear editText entered data
    public void clearText(View view) {
        spinner.setText("");
    }

    //check for internet
    protected boolean isOnline() {

        // getActiveNetworkInfo() returns null when no network is active, which counts as offline
        // here.
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    //init views
    private void initViews() {
        empty_view = findViewById(R.id.empty_view);
        scrollView = findViewById(R.id.scrollable);
        // Takes the shared list as it stands, so the adapter sees whatever LoadSymbols holds at
        // this point.
        spinner_list = LoadSymbols.symbols_list;
        template = findViewById(R.id.my_template);
        template2 = findViewById(R.id.my_template2);

        //native template ads
        TemplateAd templateAd = new TemplateAd();
        // The same TemplateAd loader fills both native ad slots.
        templateAd.LoadTemplateAd(StockSearchDetails.this, template);
        templateAd.LoadTemplateAd(StockSearchDetails.this, template2);

        //textView identification
        stock_name = findViewById(R.id.stock_name);
        stock_ltp = findViewById(R.id.stock_ltp);
        stock_change = findViewById(R.id.stock_change);
        stock_per = findViewById(R.id.stock_per);
        stock_open = findViewById(R.id.stock_open);
        stock_yrTarget = findViewById(R.id.stock_yrTarget);
        realSymbol = findViewById(R.id.realSymbol);
        last = findViewById(R.id.last);
        stock_volume = findViewById(R.id.stock_volume);
        stock_pClose = findViewById(R.id.stock_pClose);
        stock_turnover = findViewById(R.id.stock_turnover);

        stock_DayHigh = findViewById(R.id.stock_DayHigh);
        stock_DayLow = findViewById(R.id.stock_DayLow);
        stock_YearHigh = findViewById(R.id.stock_YearHigh);
        stock_YearLow = findViewById(R.id.stock_YearLow);
        stock_pe = findViewById(R.id.stock_pe);
        stock_eps = findViewById(R.id.stock_eps);
        stock_ask = findViewById(R.id.stock_ask);
        stock_bid = findViewById(R.id.stock_bid);
        stock_dividendDate = findViewById(R.id.stock_dividendDate);
        stock_dividend_yield = findViewById(R.id.stock_dividend_yield);
        stock_beta = findViewById(R.id.stock_beta);
        stock_avgVolume = findViewById(R.id.stock_avgVolume);
        stock_earningDate = findViewById(R.id.stock_earningDate);

        // Needed by onCreate for the initial check and the exchange listener.
        switch_exchange = findViewById(R.id.exchange_toggle);

    }

    //stock get Details class asyncTask function
    class GET_STOCK_DETAILS extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates or reuses the ProgressDialogClass, which dismissProgressDialog later expects
            // to be non-null.
            showProgressDialog(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // builder is read when the background work starts, not when the task is created. The
            // name is cleared first, so a failed page request also shows the empty view.
            s_Name = "";
            try {

                // Page text is parsed by CSS class names and list positions, so any change in the
                // page markup shifts which value lands in which field.
                Document doc = Jsoup.connect("https://in.finance.yahoo.com/quote/" + builder.toString() + "?p=" + builder.toString()).get();

                //stock name
                try {
                    s_Name = "";
                    Elements data1 = doc.getElementsByClass("D(ib) Fz(18px)");
                    // With no match, get(0) throws, the name stays "" and onPostExecute shows the
                    // empty view instead of the details.
                    s_Name = data1.get(0).text();

                    // Strips the exchange suffix from the shown name so both exchanges display the
                    // same title.
                    s_Name = s_Name.replace(".NS", "");
                    s_Name = s_Name.replace(".BO", "");

                    Elements data2 = doc.getElementsByClass("Trsdu(0.3s) Fw(b) Fz(36px) Mb(-4px) D(ib)");

                    s_Ltp = data2.text();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    //stock change percent
                    Elements data3 = doc.getElementsByClass("Trsdu(0.3s)");

                    // Picks the change text by its position among the matched elements; a missing
                    // element skips the change, percent and time values together.
                    s_Change = data3.get(10).text();

                    s_Change = s_Change.replace("(", "");
                    s_Change = s_Change.replace(")", "");
                    s_Change = s_Change.replace("+", "");
                    // Example: "+1.50 (+0.75%)" loses brackets and plus signs to give "1.50
                    // 0.75%", split into change "1.50" and percent "0.75%"; a fall keeps its minus
                    // sign, which onPostExecute uses for colouring.
                    String[] a = s_Change.split(" ");
                    s_Change = a[0];

                    s_Per = "";
                    s_Per = a[1];

                    //stock last updated
                    Element data4 = doc.getElementById("quote-market-notice");
                    s_Time = "";
                    s_Time = data4.text();

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The summary values are read by position in this list: previous close, open, bid,
                // ask, day range, year range, volume, average volume, then the other stats up to
                // index 15.
                Elements elements = doc.getElementsByClass("Ta(end) Fw(600) Lh(14px)");

                //quote summary elements

                try {
                    s_pClose = "";
                    s_pClose = elements.get(0).text();

                    s_open = "";
                    s_open = elements.get(1).text();

                    s_bid = "";
                    s_bid = elements.get(2).text();

                    s_ask = "";
                    s_ask = elements.get(3).text();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This read is outside the inner try blocks, so fewer than five matches throws to
                // the outer catch and leaves every later field unparsed.
                String dayMove = elements.get(4).text();
                // A range like "100.00 - 110.00" splits on the hyphen into low "100.00" and high
                // "110.00" after trimming.
                String[] dayMoveSplit = dayMove.split("-");

                try {
                    s_dayMoveLow = dayMoveSplit[0].trim();
                    s_dayMoveHigh = dayMoveSplit[1].trim();

                    Log.e("s_dayMoveLow", dayMoveSplit[0]);
                    Log.e("s_dayMoveHigh", dayMoveSplit[1]);


                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // The year range is split like the day range; a failure anywhere in this block
                    // leaves all later fields in it at their previous values.
                    String yearMove = elements.get(5).text();
                    String[] yearMoveSplit = yearMove.split("-");

                    s_yearMoveLow = yearMoveSplit[0].trim();
                    s_yearMoveHigh = yearMoveSplit[1].trim();

                    s_volume = "";
                    s_volume = elements.get(6).text();

                    s_avg_volume = "";
                    s_avg_volume = elements.get(7).text();

                    s_turnover = "";
                    s_turnover = elements.get(8).text();


                    s_beta = "";
                    s_beta = elements.get(9).text();

                    s_pe = "";
                    s_pe = elements.get(10).text();

                    s_eps = "";
                    s_eps = elements.get(11).text();

                    s_earningDate = "";
                    s_earningDate = elements.get(12).text();

                    s_dividend_yield = "";
                    s_dividend_yield = elements.get(13).text();

                    s_dividendDate = "";
                    s_dividendDate = elements.get(14).text();

                    // Not reset before reading, unlike its neighbours, so a failed read keeps the
                    // previous stock's target.
                    s_targetPrice = elements.get(15).text();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (NullPointerException npe) {
                npe.printStackTrace();
                // onPostExecute still runs after this and calls dismissProgressDialog again; the
                // isShowing checks there make the second call do nothing.
                dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the UI thread, so the views can be set from the fields written in
            // doInBackground.
            try {
                //setting values to textViews
                stock_name.setText(s_Name);  //name
                stock_ltp.setText(s_Ltp); // current price
                stock_per.setText(s_Per);  //percentage change
                stock_pClose.setText(s_pClose); // p close
                stock_open.setText(s_open); // open
                last.setText("Last Traded : " + s_Time); //last updated time

                //quick stats
                stock_volume.setText(s_volume); // volume
                stock_turnover.setText(s_turnover);

                stock_DayHigh.setText(s_dayMoveHigh);
                stock_DayLow.setText(s_dayMoveLow);

                stock_YearHigh.setText(s_yearMoveHigh);
                stock_YearLow.setText(s_yearMoveLow);

                stock_pe.setText(s_pe);
                stock_eps.setText(s_eps);

                stock_ask.setText(s_ask);
                stock_bid.setText(s_bid);

                stock_beta.setText(s_beta);
                stock_yrTarget.setText(s_targetPrice);

                stock_dividendDate.setText(s_dividendDate);
                stock_dividend_yield.setText(s_dividend_yield);

                stock_avgVolume.setText(s_avg_volume);
                stock_earningDate.setText(s_earningDate);


                // set change with drawable
                stock_change.setText(s_Change);

                // The scraped name decides the state: an empty name means the page gave no quote
                // and the empty view replaces the details.
                if (stock_name.getText().toString().isEmpty()) {
                    empty_view.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                } else {
                    empty_view.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // s_Change is null only if no fetch has yet parsed a change value.
            if (s_Change != null) {

                // A minus sign means a fall: red text with a down icon; exactly "0.00" is grey
                // with no icon; anything else is a rise in green with an up icon.
                if (s_Change.contains("-")) {
                    stock_change.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drop_down, 0, 0, 0);
                    stock_change.setTextColor(Color.parseColor("#f7001e"));
                } else if (s_Change.equals("0.00")) {
                    stock_change.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    stock_change.setTextColor(Color.parseColor("#717171"));
                } else {
                    stock_change.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drop_up, 0, 0, 0);
                    stock_change.setTextColor(Color.parseColor("#009b2c"));
                }
            }

            dismissProgressDialog();

        }
    }


    //getChart
    public void getChart(View view) {

        // With no symbol yet, the chart button does nothing; otherwise Chart gets the bare symbol
        // and the exchange label.
        if (SYMBOL != null) {
            Intent intent = new Intent(StockSearchDetails.this, Chart.class);
            intent.putExtra("myScrip", SYMBOL);
            intent.putExtra("EX", EX);
            startActivity(intent);

        }

    }

    //getRefresh
    public void getRefrsh(View view) {

        // Repeats the fetch for the exchange the radio group shows, rebuilding the suffixed code
        // from SYMBOL.
        if (ex_bse.isChecked()) {

            if (SYMBOL != null && !SYMBOL.isEmpty()) {
                builder = new StringBuilder();
                builder.append(SYMBOL);
                builder.append(".BO");

                GET_STOCK_DETAILS get_stock_details = new GET_STOCK_DETAILS();
                get_stock_details.execute();
            }

            EX = "BSE";
        } else if (ex_nse.isChecked()) {
            EX = "NSE";
            if (SYMBOL != null && !SYMBOL.isEmpty()) {
                builder = new StringBuilder();
                builder.append(SYMBOL);
                builder.append(".NS");

                GET_STOCK_DETAILS get_stock_details = new GET_STOCK_DETAILS();
                get_stock_details.execute();
            }
        }

    }

    //progressDialog methods
    public ProgressDialogClass showProgressDialog(boolean cancelable) {

        // One dialog instance is created lazily and reused for every fetch.
        if (progressDialogClass == null) {
            progressDialogClass = new ProgressDialogClass(this);
        }
        progressDialogClass.show();
        return progressDialogClass;
    }

    /**
     * Builds a new ProgressDialog on each call and stores it in progressDialog, which
     * dismissProgressDialog also closes.
     */
    public ProgressDialog showProgressDialog(CharSequence message, boolean cancelable) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog
                .setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_dialog));
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    public void dismissProgressDialog() {

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // progressDialogClass is not null-checked here, so a dismiss must come after
        // showProgressDialog(boolean) has run at least once, as every fetch does in onPreExecute.
        if (progressDialogClass.isShowing())
            progressDialogClass.dismiss();
    }

    //hide softKeyboard
    public static void hideSoftKeyBoard(Activity activity) {

        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        View currentFocus = activity.getCurrentFocus();

        // With nothing focused, a new unattached View supplies the window token for the hide
        // request.
        if (currentFocus == null)
            currentFocus = new View(activity);

        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    //banner ad pause,resume,destroy
    @Override
    public void onPause() {
        // Forwards the activity lifecycle to the banner so it pauses, resumes and is destroyed
        // with the screen.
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
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    //banner ad methods
    private void loadBanner() {


        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));

        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // In onCreate the container has not been laid out yet, so its width is 0 and the full
        // screen width is used.
        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp, e.g. 1080 px at density 2.625 gives an ad width of 411.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);

    }

    //interstitial ad
    @Override
    public void onBackPressed() {
        // The interstitial shows only if one finished loading; either way the back press then
        // closes the screen.
        adShow();
        super.onBackPressed();
    }

    public void adShow() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
