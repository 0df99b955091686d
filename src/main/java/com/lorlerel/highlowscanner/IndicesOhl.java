/*
 * Shows a market index screen: a headline index and a list of the indices whose open price equals
 * the day's high or low. onCreate wires up the views and ads, then, if a network is up, starts
 * NEW_INDICES_URL on a fixed endpoint. The task's doInBackground parses the JSON off the UI thread
 * and writes the first entry's figures into shared activity fields. onPostExecute then reads those
 * fields into the header views and hands the filtered rows to ModelAdapter. The shared
 * ProgressDialog is shown in each task's onPreExecute and dismissed once rows are bound or the
 * task ends.
 */
package com.lorlerel.highlowscanner;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lorlerel.highlowscanner.AdsService.Ads_Service;
import com.lorlerel.highlowscanner.DataModel.DataModal;
import com.lorlerel.highlowscanner.Handler.HttpHandler;
import com.lorlerel.highlowscanner.constants.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndicesOhl extends AppCompatActivity {
    /**
     * Path segment that onCreate appends to Constants.NEW_INDICES_URL.
     */
    private String INDICES = "allIndices";
    private String INDICES_URL = Constants.Base_URL +  "live_watch/stock_watch/liveIndexWatchData.json";
    private DecimalFormat twoDForm;
    /**
     * Written in a task's doInBackground from the first entry of the "data" array and read in
     * NEW_INDICES_URL.onPostExecute on the UI thread, so they hold whatever the last completed
     * parse left.
     */
    private String main_index, time_value;
    /**
     * The open, low and high strings carry their label prefix, such as "Open : 18250.00".
     * main_index_points is set only by NEW_INDICES_URL.
     */
    private String main_index_ltp, main_index_low, main_index_open, main_index_high, main_index_per, main_index_points;
    private TextView i_name, i_ltp, i_low, i_open, i_high,i_per;
    private TextView l_update, empty_view;
    private ListView indices_list;

    /**
     * One dialog shared by both tasks and by ModelAdapter. The tasks show it before fetching, and
     * the adapter or the task dismisses it afterwards.
     */
    private ProgressDialog pd;

    private AdView adView;
    private InterstitialAd interstitialAd;
    private FrameLayout native_lay;
    private FrameLayout adContainerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indices_ohl);
        getSupportActionBar().setTitle("Index OHL Scanner");

        twoDForm = new DecimalFormat("#.##");
        pd = new ProgressDialog(IndicesOhl.this);

        indices_list = findViewById(R.id.i_ohl);
        i_name = findViewById(R.id.main_index);
        i_ltp = findViewById(R.id.main_index_ltp);
        i_per = findViewById(R.id.main_index_point);
        i_open = findViewById(R.id.main_index_open);
        i_low = findViewById(R.id.main_index_low);
        i_high = findViewById(R.id.main_index_high);
        l_update = findViewById(R.id.last_update);
        empty_view = findViewById(R.id.empty_text);
        // empty_view stands in for the list while it has no adapter or its adapter has zero rows,
        // for example when no index opened at its high or low.
        indices_list.setEmptyView(empty_view);

        // The completion listener does nothing, so the ad loads below do not wait for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // Gets the ad view container defined in layout.
        adContainerView = findViewById(R.id.ad_view_container);

        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));
        adContainerView.addView(adView);
        // loadBanner makes a fresh AdView and clears the container first. After this call, adView
        // refers to the banner that is actually loading, not the one added just above.
        loadBanner();
        // Keep the banner hidden until an ad has loaded.
        final FrameLayout frameLayout = (FrameLayout) adView.getParent();
        frameLayout.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
            }
        });
        // The interstitial is requested only here, once per activity. It is shown only if it has
        // finished loading by the time back is pressed.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Add_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        native_lay = findViewById(R.id.native_ad);
        // native_lay is handed to Ads_Service.LoadBannerAd, which fills it.
        new Ads_Service().LoadBannerAd(IndicesOhl.this,native_lay);

        // onCreate already runs on the UI thread, so this Runnable runs at once. AsyncTask.execute
        // must be called from the UI thread. When offline, no task starts, the dialog is never
        // shown, and the empty view stays visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isOnline()) {
                    INDICES_URL = Constants.NEW_INDICES_URL + INDICES;
                    // The endpoint is expected to return a top-level "timestamp" and a "data"
                    // array of index objects.
                    new NEW_INDICES_URL().execute("https://www.nseindia.com/api/allIndices");
                }
            }
        });
    }

    /**
     * Sets a ListView's height to fit all of its rows. It builds every row through the adapter,
     * measures each one with an unspecified size, and adds up the heights. A null adapter returns
     * without changing anything, and an adapter with zero rows sets the height to 0.
     */
    public static void setHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as convertView makes ModelAdapter inflate and bind a new row for each
            // position. Binding runs all of getView, including its dialog dismissal.
            view = listAdapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider height per row. Example: 3 rows of 120 px with a 2 px divider gives 360
        // + 3*2 = 366 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
        listView.setLayoutParams(params);
    }

    public void display_toast(String msg){
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * True only when there is an active network that reports itself both available and connected.
     * It is called from the UI thread, from background threads, and on every row bind.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //noinspection ConstantConditions
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Binds each DataModal to one row of the layout passed in as resource. It fills symbol,
     * prices, change, a colour by sign, and an O=L or O=H tag.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {
        private LayoutInflater inflater;
        private List<DataModal> dataModelList;
        private int resource;

        public ModelAdapter(Context context, int resource, List<DataModal> modalList) {
            super(context, resource, modalList);
            this.dataModelList = modalList;
            this.resource = resource;
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated without a parent and reused when recycled, so any view not
                // written below keeps what an earlier row set.
                convertView = inflater.inflate(resource, null);
            }

            TextView sym = convertView.findViewById(R.id.symbol);
            TextView ltp = convertView.findViewById(R.id.ltp);
            TextView open = convertView.findViewById(R.id.open);
            TextView high = convertView.findViewById(R.id.high);
            TextView low = convertView.findViewById(R.id.low);
            TextView dayChng = convertView.findViewById(R.id.points);
            TextView line = convertView.findViewById(R.id.line);
            TextView signal = convertView.findViewById(R.id.signal);

            // When offline at bind time, no text is written, and the row shows its inflated or
            // recycled content.
            if(isOnline()) {
                sym.setText(dataModelList.get(pos).getSymbol());
                ltp.setText(dataModelList.get(pos).getLtP());
                // Reads, for example, "-45.30 (-0.25 %)", with the points change first and the
                // percentage in brackets.
                dayChng.setText(dataModelList.get(pos).getPtsC() + " (" + dataModelList.get(pos).getPer() + " %)");
                open.setText("O: " + dataModelList.get(pos).getOpen());
                high.setText("H: " + dataModelList.get(pos).getHigh());
                low.setText("L: " + dataModelList.get(pos).getLow());

                String per = dataModelList.get(pos).getPer();
                // Colour follows the text of the percentage: exactly "0.00" is grey, any minus sign
                // is red, and everything else is green. A null percentage leaves the row's colours
                // as they were.
                if (per != null){
                    if (per.equals("0.00")) {
                        line.setBackgroundColor(Color.parseColor("#717171"));
                        dayChng.setTextColor(Color.parseColor("#717171"));
                        ltp.setTextColor(Color.parseColor("#717171"));
                        ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (per.contains("-")) {
                        line.setBackgroundColor(Color.parseColor("#fff7001e"));
                        dayChng.setTextColor(Color.parseColor("#fff7001e"));
                        ltp.setTextColor(Color.parseColor("#fff7001e"));
                        ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    } else {
                        line.setBackgroundColor(Color.parseColor("#009b2c"));
                        dayChng.setTextColor(Color.parseColor("#009b2c"));
                        ltp.setTextColor(Color.parseColor("#009b2c"));
                        ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }
                }

                String op = dataModelList.get(pos).getOpen();
                String low_v = dataModelList.get(pos).getLow();
                String high_v = dataModelList.get(pos).getHigh();

                if (op != null && high_v != null && low_v != null) {
                    // O=L is tested first, so an entry whose open equals both low and high is
                    // tagged O=L. NEW_INDICES_URL drops entries with high equal to low, and every
                    // row it keeps matches one of these two branches.
                    if (op.equals(low_v)) {
                        signal.setBackgroundColor(Color.parseColor("#009b2c"));
                        signal.setText("O=L");
                    } else if (op.equals(high_v)) {
                        signal.setBackgroundColor(Color.parseColor("#f7001e"));
                        signal.setText("O=H");
                    }
                }

                if(pd != null || pd.isShowing()){
                    pd.dismiss();
                }
            }else{
                if(pd != null || pd.isShowing()){
                    pd.dismiss();
                }
            }

            return convertView;
        }
    }

    /**
     * Fetches the URL with HttpURLConnection and parses string fields that may contain thousands
     * separators. Each entry whose open text equals its high or low text becomes a row. Any
     * failure returns null.
     */
    public class INDICES_JSON extends AsyncTask<String, String, List<DataModal>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Just a sec...");
            pd.setTitle("");
            pd.show();
        }

        @Override
        protected List<DataModal> doInBackground(String... params) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                // Checked on the background thread. When offline, the dialog is closed here and
                // the method falls through to return null.
                if(isOnline()) {
                    URL url = new URL(params[0]);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    InputStream stream = connection.getInputStream();

                    reader = new BufferedReader(new InputStreamReader(stream));

                    // readLine drops the line breaks, which does not change how JSON parses.
                    StringBuffer buffer = new StringBuffer();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }

                    String jsonResponse = buffer.toString();
                    JSONObject str_obj = new JSONObject(jsonResponse);

                    // A response without a "data" array throws JSONException, which is caught
                    // below, so the task yields null.
                    JSONArray varr = str_obj.getJSONArray("data");
                    List<DataModal> modelList = new ArrayList<DataModal>();

                    for (int i = 0; i < varr.length(); i++) {
                        JSONObject vobj = varr.getJSONObject(i);
                        DataModal dataModal = new DataModal();

                        // The first entry doubles as the headline index. This task does not set
                        // main_index_points, and its onPostExecute does not write the header
                        // views.
                        if (i == 0) {
                            main_index = vobj.getString("indexName");
                            time_value = "Last Update : " + vobj.getString("timeVal");
                            String open = vobj.getString("open");
                            String low = vobj.getString("low");
                            String high = vobj.getString("high");
                            String ltp = vobj.getString("last");

                            // Strips grouping commas, for example "18,250.50" becomes "18250.50",
                            // so the comparisons below work on plain digits.
                            open = open.replace(",", "");
                            low = low.replace(",", "");
                            high = high.replace(",", "");
                            ltp = ltp.replace(",", "");
                            String percChng = vobj.getString("percChange");

                            main_index_ltp = ltp;
                            main_index_per = percChng;
                            main_index_open = "Open : " + open;
                            main_index_low = "Low : " + low;
                            main_index_high = "High : " + high;
                        }

                        String open = vobj.getString("open");
                        String high = vobj.getString("high");
                        String low = vobj.getString("low");
                        String ltp = vobj.getString("last");

                        open = open.replace(",", "");
                        high = high.replace(",", "");
                        low = low.replace(",", "");
                        ltp = ltp.replace(",", "");

                        // An exact text comparison with no high-versus-low check. A flat entry
                        // where all three are equal is kept and, in the adapter, tagged O=L.
                        if (open.equals(high) || open.equals(low)) {
                            dataModal.setSymbol(vobj.getString("indexName"));
                            dataModal.setOpen(open);
                            dataModal.setHigh(high);
                            dataModal.setLow(low);
                            dataModal.setLtP(ltp);
                            dataModal.setPer(vobj.getString("percChange"));
                            modelList.add(dataModal);
                        }
                    }
                    return modelList;
                }else{
                    if(pd != null || pd.isShowing()){
                        pd.dismiss();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e){
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {
                // Runs on success too. The return at the end of the try keeps its value while the
                // connection is closed and the reader released.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<DataModal> model) {
            super.onPostExecute(model);

            if(isOnline() && model != null){
                ModelAdapter adapter = new ModelAdapter(IndicesOhl.this, R.layout.indicespage_row, model);

                indices_list.setAdapter(adapter);
                setHeightBasedOnChildren(indices_list);
                if(pd != null || pd.isShowing()){
                    pd.dismiss();
                }
            }else{
                if(pd != null || pd.isShowing()){
                    pd.dismiss();
                }
            }
        }
    }

    /**
     * Fetches the body through HttpHandler and parses numeric fields to two-decimal strings. It
     * fills the headline fields from the first entry and keeps entries whose open equals their
     * high or low while high differs from low.
     */
    public class NEW_INDICES_URL extends AsyncTask<String, String, List<DataModal>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Just a sec...");
            pd.setTitle("");
            pd.show();
        }

        @Override
        protected List<DataModal> doInBackground(String... url) {
            try {
                if (isOnline()) {
                    HttpHandler sh = new HttpHandler();
                    // Making a request to url and getting response
                    String jsonStr = sh.makeServiceCall(url[0]);
                    // A null body from makeServiceCall ends the task with null, leaving the screen
                    // as it was apart from the dialog.
                    if (jsonStr == null) {
                        return null;
                    }

                    JSONObject str_obj = new JSONObject(jsonStr);

                    // A missing "timestamp" throws before any entry is read, so the whole result
                    // is null and time_value keeps its previous text.
                    time_value = "Last Update : " + str_obj.getString("timestamp");
                    JSONArray varr = str_obj.getJSONArray("data");
                    List<DataModal> modelList = new ArrayList<DataModal>();

                    for (int i = 0; i < varr.length(); i++) {
                        JSONObject vobj = varr.getJSONObject(i);
                        DataModal dataModal = new DataModal();

                        // The headline has its own try. main_index is written before the numeric
                        // reads, so if one of those fails, the name is new while the figures stay
                        // from the previous parse, or stay null. The first entry is still tested
                        // as a row below.
                        if (i == 0) {
                            try {
                                main_index = vobj.getString("index");

                                // Locale.US keeps a dot as the decimal separator on every device.
                                // Under a comma locale, %.2f would give "0,00", and the "0.00"
                                // test in onPostExecute would never match.
                                String open = String.format(Locale.US, "%.2f", vobj.getDouble("open"));
                                String low = String.format(Locale.US, "%.2f", vobj.getDouble("low"));
                                String high = String.format(Locale.US, "%.2f", vobj.getDouble("high"));

                                String ltp = String.format(Locale.US, "%.2f", vobj.getDouble("last"));

                                String chg_pts = String.format(Locale.US, "%.2f", vobj.getDouble("variation"));

                                // Example: -0.254 becomes "-0.25". A change of -0.001 becomes
                                // "-0.00", which is not "0.00" and contains "-", so the header
                                // shows it in red.
                                String perChng = String.format(Locale.US, "%.2f", vobj.getDouble("percentChange"));

                                main_index_ltp = ltp;
                                main_index_points = chg_pts;
                                main_index_per = perChng;
                                main_index_open = "Open : " + open;
                                main_index_low = "Low : " + low;
                                main_index_high = "High : " + high;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Values are rounded to two decimals before they are compared, so an open
                        // of 18250.004 and a low of 18249.996 both become "18250.00" and count as
                        // equal. The format always writes a decimal point, and open, high and low must
                        // all go through the same format for the string equality below to hold. A
                        // missing open, high or low is not caught here, so it aborts the whole
                        // parse and the task returns null.
                        String open = String.format(Locale.US, "%.2f", vobj.getDouble("open"));
                        String high = String.format(Locale.US, "%.2f", vobj.getDouble("high"));
                        String low = String.format(Locale.US, "%.2f", vobj.getDouble("low"));

                        // Skips entries with no range. Example: open, high and low all "100.00"
                        // would match both tests but gives no O=H or O=L signal.
                        if(!high.equals(low)) {

                            if (open.equals(high) || open.equals(low)) {
                                // A missing last, variation or percentChange drops only this
                                // entry. The half-filled dataModal is discarded because the add is
                                // never reached.
                                try {
                                    dataModal.setSymbol(vobj.getString("index"));
                                    dataModal.setOpen(open);
                                    dataModal.setHigh(high);
                                    dataModal.setLow(low);
                                    dataModal.setLtP(String.format(Locale.US, "%.2f", vobj.getDouble("last")));
                                    dataModal.setPtsC(String.format(Locale.US, "%.2f", vobj.getDouble("variation")));
                                    dataModal.setPer(String.format(Locale.US, "%.2f", vobj.getDouble("percentChange")));
                                    modelList.add(dataModal);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The list may be empty, in which case the adapter has zero rows and
                    // empty_view is shown.
                    return modelList;
                } else{
                    if(pd != null || pd.isShowing()){
                        pd.dismiss();
                    }
                }
            } catch (RuntimeException e){
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<DataModal> model) {
            super.onPostExecute(model);
            // Header and list are written together and only for a successful parse. The main_index
            // fields were written by this task's doInBackground before it returned.
            if(isOnline() && model != null) {

                i_name.setText(main_index);
                i_ltp.setText(main_index_ltp);
                i_low.setText(main_index_low);
                i_open.setText(main_index_open);
                i_high.setText(main_index_high);

                l_update.setText(time_value);
                if (main_index_per != null){
                    // main_index_points and main_index_per are both two-decimal strings, for
                    // example "-45.30 (-0.25 %)".
                    i_per.setText(main_index_points + " (" + main_index_per + " %)");
                    if (main_index_per.equals("0.00")) {
                        i_per.setTextColor(Color.parseColor("#717171"));
                        i_ltp.setTextColor(Color.parseColor("#717171"));
                        i_ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (main_index_per.contains("-")) {
                        i_per.setTextColor(Color.parseColor("#fff7001e"));
                        i_ltp.setTextColor(Color.parseColor("#fff7001e"));
                        i_ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    } else {
                        i_per.setTextColor(Color.parseColor("#009b2c"));
                        i_ltp.setTextColor(Color.parseColor("#009b2c"));
                        i_ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }
                }

                // A new adapter per result replaces all rows from any earlier fetch.
                ModelAdapter adapter = new ModelAdapter(IndicesOhl.this, R.layout.indicespage_row, model);

                indices_list.setAdapter(adapter);
                setHeightBasedOnChildren(indices_list);
                if(pd != null || pd.isShowing()){
                    pd.dismiss();
                }
            }else{
                if(pd != null || pd.isShowing()){
                    pd.dismiss();
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // The activity still closes right after show is called, because super.onBackPressed
        // follows unconditionally.
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        }
        super.onBackPressed();
        // Called after super.onBackPressed so the slide animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // adView holds the banner created in loadBanner, which is the one placed in the container.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();

    }

    /**
     * Creates the banner, replaces everything in the container so that only this banner sits
     * there, sizes it to the adaptive width and starts loading.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // The size must be set before loadAd. In onCreate the container has not been laid out yet,
        // so getAdSize falls back to the screen width.
        AdSize adSize = getAdSize();
        // Set the adSize to the adaptive banner size.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    /** Determine the screen width (less decorations) to use for the ad width. */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // getWidth returns 0 before the first layout pass.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to density-independent units by integer truncation. Example: 1080 px /
        // 2.625 = 411.43, so the width is 411.
        int adWidth = (int) (adWidthPixels / density);
        //noinspection deprecation
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }
}
