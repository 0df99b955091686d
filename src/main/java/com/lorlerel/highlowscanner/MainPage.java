/*
 * Lets the user pick a market index from a spinner, downloads that index's stock list in the
 * background and shows only the stocks whose open price equals the day's high ("O=H") or the day's
 * low ("O=L"). The saved channel preference, read once in onCreate, decides which spinner names
 * and URL arrays are loaded and which task fetches the data: NEW_WEB_TASK when the channel is
 * "NSE", OLD_WEB_TASK otherwise. A task writes the index summary fields (name, last price, change,
 * advances, declines, time) on the worker thread, then on the main thread builds a ModelAdapter
 * over the kept rows and copies those fields into the header views. The adapter keeps full_list
 * and sort_list in step with its rows, so the filter spinner and the three sort headers can narrow
 * or reorder the list without another download. Banner, native and interstitial ads and the
 * overflow menu's navigation run alongside the data flow.
 */
package com.lorlerel.highlowscanner;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.lorlerel.highlowscanner.AdsService.ProgressDialogClass;
import com.lorlerel.highlowscanner.DataModel.DataModal;
import com.lorlerel.highlowscanner.Handler.HttpHandler;
import com.lorlerel.highlowscanner.constants.Constants;
import com.lorlerel.highlowscanner.preferences.Preference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class MainPage extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    /**
     * Its height is set to the sum of all row heights by setHeightBasedOnChildren after every
     * load, filter and sort, so all rows are measured and laid out at once.
     */
    private ListView stocks_list;
    /**
     * ltp and change are recoloured and given an arrow drawable by whichever task loaded last;
     * sort_ltp and sort_change show the direction of the last sort with an up or down arrow.
     */
    private TextView indices,ltp,change,update,sort_ltp,sort_change;
    /**
     * indices_array holds the names shown in the index spinner and indices_url_array the URL, or
     * URL suffix, at the same position; both come from a different pair of resource arrays
     * depending on isChannel.
     */
    private String [] indices_array,indices_url_array,yahoo_url,old_web_url;
    /**
     * The summary strings are written by a task's doInBackground and read by its onPostExecute;
     * sort, ltpSort and changeSort are two-state toggles flipped on each tap of their header.
     */
    private String indices_name,change_price,change_per,ltp_price,sort,ltpSort,changeSort,short_url,base_url,time_value;
    /**
     * adv, dec and unch come from the downloaded summary; FILTER_TEXT holds the last filter choice
     * taken from filter_array, starting at "Both".
     */
    private String adv,dec,unch,NEW_base_url,FILTER_TEXT = "Both";
    /**
     * full_list is an unfiltered copy of the current rows that filter_text restores from; myResult
     * is the same list object the adapter was built on, so a tapped position indexes the rows in
     * their current sorted and filtered order.
     */
    private List<DataModal>full_list,myResult;
    private Button getData;
    private RelativeLayout empty_list;
    private ProgressBar pg;
    private ModelAdapter modelAdapter;
    /**
     * Each new ModelAdapter appends its rows here, and filter_text clears and refills it with the
     * rows left after filtering.
     */
    private ArrayList<DataModal> sort_list;
    private Spinner filter_spinner;
    private TextView status,adv_text,dec_text,unch_text,name;
    private ProgressDialog pd;
    private ProgressDialogClass progressDialogClass;
    private FrameLayout adContainerView;
    private AdView adView;
    /**
     * True only when the saved channel is exactly "NSE"; it picks the resource arrays, the task
     * class, the search screen and the details screen opened from a row.
     */
    private boolean isChannel;
    private Preference preferences;
    /**
     * json_url is set in onItemSelected for every position except 0 and is reused by the Get Data
     * button to reload the same index.
     */
    private String CHANNEL_NAME,market_status,json_url;
    /**
     * "Both" keeps every row; the other two entries are matched against the status string the
     * tasks put on each row.
     */
    private String [] filter_array = {"Both","O=L","O=H"};
    /**
     * Last position of the index spinner; 0 means no index is chosen, which disables the Get Data
     * button and makes the filter spinner's handler do nothing. Each task copies it when created.
     */
    private int pos;
    private FrameLayout native_lay;
    /**
     * Loaded once in onCreate and shown by adShow on back press only if loading has finished by
     * then.
     */
    private InterstitialAd interstitialAd;
    private View signal_view;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);

        // The channel is read once here, so changing it in settings takes effect only when this
        // activity is created again.
        preferences = new Preference(this);
        CHANNEL_NAME = preferences.getCHANNEL();

        // equals is called on the stored value, so the preference must return a non-null channel
        // or onCreate throws.
        if (CHANNEL_NAME.equals("NSE")){
            isChannel = true;
        } else {
            isChannel = false;
        }

        base_url = Constants.Base_URL+"live_watch/stock_watch/";
        short_url = "https://in.finance.yahoo.com/quote/";
        NEW_base_url = Constants.NEW_Base_URL;

        indices = findViewById(R.id.indices);
        ltp = findViewById(R.id.ltp);
        change = findViewById(R.id.change);
        getData = findViewById(R.id.data);
        status = findViewById(R.id.status);
        adv_text = findViewById(R.id.adv);
        dec_text = findViewById(R.id.dec);
        unch_text = findViewById(R.id.unch);
        update = findViewById(R.id.update_text);
        signal_view = findViewById(R.id.signal_view);
        pg = findViewById(R.id.pg);
        empty_list = findViewById(R.id.empty_view);
        stocks_list = findViewById(R.id.list_view);
        stocks_list.setEmptyView(empty_list);
        sort_list = new ArrayList<>();
        full_list = new ArrayList<>();
        name = findViewById(R.id.name);
        sort_ltp = findViewById(R.id.sort_ltp);
        sort_change = findViewById(R.id.sort_change);
        // Starting values decide the first tap: the name header first sorts A to Z, and the price
        // and change headers first sort from low to high.
        sort = "descending";
        ltpSort = "fromHigh";
        changeSort = "fromHigh";

        Spinner indices_spinner = findViewById(R.id.spinner);

        // Each name array and its URL array must have the same length and order, because
        // onItemSelected indexes the URL array with the spinner position.
        if (isChannel) {
            indices_array = getResources().getStringArray(R.array.spinner_value);
            indices_url_array = getResources().getStringArray(R.array.new_indices_url);
        } else {
            indices_url_array = getResources().getStringArray(R.array.old_web_url);
            indices_array = getResources().getStringArray(R.array.old_spinner_value);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,R.layout.spinner_text_style,indices_array);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        indices_spinner.setAdapter(arrayAdapter);
        // A Spinner reports its initial position through this listener as well; position 0 only
        // disables the Get Data button.
        indices_spinner.setOnItemSelectedListener(this);

        yahoo_url = getResources().getStringArray(R.array.y_url);

        filter_spinner = findViewById(R.id.filter);
        final ArrayAdapter<String> filter_spinner_adapter = new ArrayAdapter<>(this,R.layout.filters_pinner_text_style,filter_array);
        filter_spinner_adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        filter_spinner.setAdapter(filter_spinner_adapter);
        // Its handler ignores changes while no index is chosen, and onItemSelected resets it to
        // "Both" after each load it starts.
        filter_spinner.setSelected(false);

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });


        adContainerView = findViewById(R.id.ad_view_container);

        // This first AdView is added to the container, then loadBanner removes it and puts a
        // freshly sized one in its place.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));
        adContainerView.addView(adView);

        // After this call adView refers to the AdView made inside loadBanner, so the listener set
        // below is attached to the view that is actually loading.
        loadBanner();

        // The parent is adContainerView, because loadBanner added the current adView to it; it
        // stays hidden until an ad has loaded.
        FrameLayout banner_lay = (FrameLayout) adView.getParent();
        banner_lay.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {
                // Only a successful load reveals the container; if no ad ever loads it stays gone
                // and takes no space.
                banner_lay.setVisibility(View.VISIBLE);

                // Apply an translate animation to the ad
                Animation animation = AnimationUtils.makeInChildBottomAnimation(adView.getContext());
                banner_lay.startAnimation(animation);
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Add_interstitial));
        // The interstitial is requested once; adShow shows it only if this request has completed.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        native_lay = findViewById(R.id.native_ad);

        Ads_Service ads_service = new Ads_Service();
        // The native ad container is handed to Ads_Service, which loads into it independently of
        // the banner above.
        ads_service.LoadBannerAd(this,native_lay);

        // Reloads the index that is currently chosen; the button is enabled only after a non-zero
        // position was selected, so json_url has been set before any click gets here.
        getData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (isOnline())
                {
                    pg.setVisibility(View.VISIBLE);

                    // Click handlers already run on the main thread, so the Runnable runs at once;
                    // AsyncTask.execute has to be called from the main thread.
                    runOnUiThread (new Runnable() {
                        public void run() {
                            if (isChannel) {
                                new NEW_WEB_TASK().execute(json_url);
                            } else {
                                // For the non-NSE channel json_url holds the whole URL from
                                // indices_url_array, so the same field serves both tasks.
                                new OLD_WEB_TASK().execute(json_url);
                            }
                        }
                    });
                }
                else
                {
                    display_toast("Connection Error");
                }
            }
        });

        filter_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    // Filtering runs only once an index has been chosen; if its load hasn't
                    // finished, modelAdapter is still null and the resulting exception is caught
                    // below without changing anything.
                    if(pos != 0)
                    {
                        // When offline the choice is ignored and FILTER_TEXT keeps its old value,
                        // although the spinner still shows the new entry.
                        if (isOnline())
                        {
                            FILTER_TEXT = filter_spinner_adapter.getItem(position);
                            modelAdapter.filter_text(FILTER_TEXT);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
    {
        // pos must be stored before a task is created, because each task copies pos into its own
        // field when it is constructed.
        pos = position;

        if (pos != 0)
        {
            getData.setEnabled(true);
            getData.setTextColor(Color.parseColor("#ffffff"));

            if (isChannel){
                // The NSE arrays hold only suffixes, so the URL is the constant base plus the
                // entry at this position; the other channel's entries are already whole URLs.
                json_url = Constants.NEW_Base_URL + indices_url_array[pos];
            } else {
                json_url = indices_url_array[pos];
            }

            if (isOnline()){
                pg.setVisibility(View.VISIBLE);
                runOnUiThread (new Runnable() {
                    public void run() {
                        if (isChannel) {
                            // The new task reads pos as set above, so a later spinner change
                            // doesn't change how this load is parsed.
                            new NEW_WEB_TASK().execute(json_url);
                        } else {
                            // position equals pos here, so this is the same URL that was just
                            // stored in json_url.
                            new OLD_WEB_TASK().execute(indices_url_array[position]);
                        }
                        // Puts the filter spinner back on "Both", matching the unfiltered rows a
                        // new adapter starts with.
                        filter_spinner.setSelection(0);
                    }
                });
            } else {
                display_toast("Connection failed");
            }

        } else {
            // Position 0 is the placeholder entry, so the button is disabled and its text greyed.
            getData.setEnabled(false);
            getData.setTextColor(Color.parseColor("#acacac"));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Does nothing until a load has built modelAdapter. Each tap flips sort and applies the
     * matching order: from the starting "descending", the first tap sorts symbols A to Z and shows
     * the up arrow, the next sorts Z to A with the down arrow.
     */
    public void nameSort(View view)
    {
        if (modelAdapter != null) {
            if (sort.equals("ascending")) {
                try {
                    sort = "descending";
                    modelAdapter.descendingSort();
                    name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_drop_down, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    sort = "ascending";
                    name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_drop_up, 0);
                    modelAdapter.ascendingSort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Toggles between low-to-high and high-to-low by last price; the first tap sorts lowest price
     * first and sets the up arrow, because ltpSort starts as "fromHigh".
     */
    public void getSortByLtp(View view)
    {
        if (modelAdapter != null) {
            if (ltpSort.equals("fromHigh"))
            {
                try
                {
                    ltpSort = "fromLow";
                    modelAdapter.sortByLtpLowHigh();
                    sort_ltp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_drop_up, 0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            else
            {
                try
                {
                    ltpSort = "fromHigh";
                    modelAdapter.sortByLtpHighLow();
                    sort_ltp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_drop_down, 0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Same toggle as the price sort but by percentage change, using sortByPerLowHigh and
     * sortByPerHighLow on the adapter's rows.
     */
    public void getSortByChange(View view)
    {
        if (modelAdapter != null) {
            if (changeSort.equals("fromHigh"))
            {
                try
                {
                    changeSort = "fromLow";
                    modelAdapter.sortByPerLowHigh();
                    sort_change.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_drop_up, 0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                try
                {
                    changeSort = "fromHigh";
                    modelAdapter.sortByPerHighLow();
                    sort_change.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_drop_down, 0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    }

    public void display_toast(String value)
    {
        // The application context is used, so the toast does not hold on to this activity.
        Toast.makeText(getApplicationContext(),value, Toast.LENGTH_SHORT).show();
    }

    public boolean isOnline()
    {
        // getActiveNetworkInfo returns null when there is no active network, which the first check
        // catches before isAvailable and isConnected are asked.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected());
    }

    @Override
    public void onBackPressed() {
        // The interstitial shows only if it has already loaded; finish runs either way, so the
        // activity closes whether or not an ad appeared.
        adShow();
        finish();
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
    }

    public void adShow()
    {
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
    }

    //--------------------------------------------OVERFLOW MENU--------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each item that opens a network screen checks isOnline first and returns false with a
        // toast when offline; settings, share, update and rate open without that check.
        int id = item.getItemId();

        if (id == R.id.search_symbol)
        {
            if (isOnline())
            {
                Intent intent;

                // The NSE channel opens StockSearch with an empty "myScrip" extra; the other
                // channel opens StockSearchDetails with no extra.
                if (isChannel){
                    intent = new Intent(MainPage.this, StockSearch.class);
                    intent.putExtra("myScrip","");
                } else {
                    intent = new Intent(MainPage.this, StockSearchDetails.class);
                }

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                return true;
            }
            else
            {
                display_toast("Connection failed...!");
                return false;
            }

        }
        else if (id == R.id.movers)
        {
            if (isOnline())
            {
                Intent intent = new Intent(MainPage.this, Movers.class);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                return true;
            }
            else
            {
                display_toast("Connection failed...!");
                return false;
            }

        }
        else if (id == R.id.indicesOhl)
        {
            if (isOnline())
            {
                Intent intent = new Intent(MainPage.this, IndicesOhl.class);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                return true;
            }
            else
            {
                display_toast("Connection failed...!");
                return false;
            }

        }
        else if (id == R.id.vMovers)
        {
            if (isOnline())
            {
                Intent intent = new Intent(MainPage.this, ValueMovers.class);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                return true;
            }
            else
            {
                display_toast("Connection failed...!");
                return false;
            }

        }
        else if (id == R.id.setting)
        {
            Intent icon_intent = new Intent(MainPage.this, Setting.class);
            startActivity(icon_intent);

            overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

            return true;
        }
        else if (id == R.id.share)
        {
            share_it();

            return true;
        }
        else if (id == R.id.update)
        {
            app_link();

            return true;
        }
        else if (id == R.id.moreApps)
        {
            if (isOnline())
            {
                Intent intent = new Intent(MainPage.this, MoreApps.class);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                return true;
            }
            else
            {
                display_toast("Connection failed...!");
                return false;
            }

        }
        else if (id == R.id.rate)
        {
            rate_us();

            return true;
        }
        else if (id == R.id.about)
        {
            if (isOnline())
            {
                Intent about = new Intent(MainPage.this, AboutUs.class);
                startActivity(about);

                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                return true;
            }
            else
            {
                // When offline the about item falls through to the final return false.
                display_toast("Connection failed...!");
            }

        }
        // Reached by item ids not handled above and by the offline about case.
        return false;
    }

    //--------------------------------------------RATE US--------------------------------------------

    public void rate_us()
    {
        // Any change of rating closes the dialog and opens the store page through app_link,
        // whatever value was picked; "ignore now" only closes it.
        final Dialog rate_us_dialog = new Dialog(MainPage.this);
        rate_us_dialog.setContentView(R.layout.rate_us);

        RatingBar rating_bar = rate_us_dialog.findViewById(R.id.appRating);
        final TextView ignore_now = rate_us_dialog.findViewById(R.id.igoneNow);

        rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser)
            {
                rate_us_dialog.dismiss();
                app_link();
            }
        });

        ignore_now.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rate_us_dialog.dismiss();
            }
        });

        // The back key can't close the dialog, while a touch outside it can.
        rate_us_dialog.setCancelable(false);
        rate_us_dialog.setCanceledOnTouchOutside(true);
        // The window animation is set on the dialog's window before show so it applies to the
        // opening animation.
        rate_us_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogBounce;
        rate_us_dialog.show();
    }

    //--------------------------------------------SHARE ONLY--------------------------------------------

    public void share_it()
    {
        String app_id = getPackageName();
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        String shareTitle = "Let me recommend you this Application.";
        // The store link is built from this app's package name, so it points to whichever package
        // the code runs as.
        String shareBody = "https://play.google.com/store/apps/details?id=" + app_id;

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n \n" + shareBody);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    //--------------------------------------------UPDATE YOUR APP--------------------------------------------

    public void app_link()
    {
        // The market scheme is tried first; if no app handles it, startActivity throws
        // ActivityNotFoundException and the web store page is opened instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try
        {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" +getPackageName())));
        }
    }

    //--------------------------------------------MORE APPS--------------------------------------------

    public void moreApps()
    {
        // Same market-then-web fallback as app_link, but the web attempt is wrapped as well, so a
        // device with neither handler gets a toast instead of a crash.
        Uri uri = Uri.parse("market://search?q=pub:" + "EXAMPLE-PUBLISHER");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try
        {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:" + "EXAMPLE-PUBLISHER")));
            }
            catch (Exception e1)
            {
                display_toast("Install_google_play_store");
            }
        }
    }

    //--------------------------------------------LISTVIEW HEIGHT--------------------------------------------

    public static void setHeightBasedOnChildren(ListView listView)
    {
        // Gives a ListView the full height of all its rows so every row is shown at once. Each row
        // view is built fresh through the adapter and measured with an unspecified size, then one
        // divider per row is added. Example: three rows of 60 px with a 2 px divider give 180 + 3
        // × 2 = 186 px. A null adapter leaves the height unchanged; an empty one sets it to 0.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null)
        {
            int totalHeight = 0;

            int i = 0;
            while (i < listAdapter.getCount())
            {
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes a zero MeasureSpec, which means an unspecified size, so
                // each row reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
                ++i;
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() ));
            listView.setLayoutParams(params);
        }
    }

    //--------------------------------------------CUSTOM PROGRESS DIALOG--------------------------------------------

    public ProgressDialogClass showProgressDialog(boolean cancelable)
    {
        // The cancelable argument isn't used; one ProgressDialogClass is created on first call and
        // reused for every later load.
        if (progressDialogClass == null)
        {
            progressDialogClass = new ProgressDialogClass(this);
        }
        progressDialogClass.show();

        return progressDialogClass;
    }
    public ProgressDialog showProgressDialog(CharSequence message, boolean cancelable)
    {
        // Each call makes a new ProgressDialog and replaces pd, so dismissProgressDialog can only
        // close the last one made.
        pd  = new ProgressDialog(this);
        pd.setMessage(message);
        pd.setCancelable(cancelable);
        pd.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.custom_progress_dialog));
        pd.show();

        return pd;
    }

    /**
     * Closes whichever progress dialogs are showing; it expects showProgressDialog(boolean) to
     * have run first, as each task's onPreExecute does, so that progressDialogClass exists.
     */
    public void dismissProgressDialog() {

        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }

        if (progressDialogClass.isShowing())
        {
            progressDialogClass.dismiss();
        }
    }

    @Override
    public void onPause()
    {
        // The banner is paused before the activity pauses and resumed after it resumes, so it
        // never runs while the activity is in the background.
        if (adView != null)
        {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (adView != null)
        {
            adView.resume();
        }
    }

    @Override
    public void onDestroy()
    {
        if (adView != null)
        {
            // The AdView is destroyed before the activity's own teardown.
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Builds the banner that stays on screen: it replaces adView with a new AdView, clears the
     * container of any earlier one, sizes the new one to the screen width and starts the request.
     */
    private void loadBanner()
    {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the available width from pixels to density-independent units, which adaptive
     * banners expect. Example: with the container not yet laid out its width is 0, so the screen's
     * 1080 px is used, and at density 2.75 that gives (int) 392.7 = 392.
     */
    private AdSize getAdSize()
    {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Use the container width, or the screen width if the container is not laid out yet.
        float widthPixels = adContainerView.getWidth();
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        // The cast truncates, so the ad width is rounded down and never wider than the space.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    //--------------------------------------------THIS IS FOR MAINPAGE CUSTOM LIST --------------------------------------------

    public class ModelAdapter extends ArrayAdapter implements ListAdapter
    {

        /**
         * The constructor replaces this with the list it is given; that one list is shared by
         * ArrayAdapter, myResult and the task's result, so sorting or filtering it in place
         * changes what the rows and the click handler see.
         */
        private List<DataModal> dataModelList = new ArrayList<>();
        private int resource;
        private LayoutInflater inflater;

        /**
         * Besides storing the rows, it refreshes the activity's full_list with a separate copy of
         * them, because filter_text empties dataModelList before refilling it from full_list.
         */
        public ModelAdapter(Context context, int resource, List<DataModal> objects)
        {
            super(context, resource, objects);

            dataModelList.clear();
            dataModelList = objects;

            this.resource = resource;
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //--------------------------------SEARCH ARRAY--------------------------------

            full_list.clear();
            full_list.addAll(dataModelList);

            //--------------------------------SORT ARRAY--------------------------------

            sort_list.addAll(dataModelList);
        }

        /**
         * Fills each row from the shared list at the given position, reusing convertView when
         * Android passes one back. When offline the row's fields are left as they are and only the
         * progress indicators are hidden.
         */
        public View getView(final int position, View convertView, final ViewGroup parent)
        {

            //------------------------CONVERTS XML CONTENT INTO ITS CORRESPONDING VIEW OBJECT--------------------------

            if (convertView == null) {
                convertView = inflater.inflate(resource, null);
            }

            final TextView symbol = convertView.findViewById(R.id.symbol);
            final TextView ltp = convertView.findViewById(R.id.ltp);
            final TextView open = convertView.findViewById(R.id.open);
            final TextView high = convertView.findViewById(R.id.high);
            final TextView low = convertView.findViewById(R.id.low);
            final TextView points = convertView.findViewById(R.id.points);
            final TextView line = convertView.findViewById(R.id.line);
            final TextView list_signal = convertView.findViewById(R.id.signal);

            //------------------------------------- INTERNET CONNECTION -------------------------------------------------

            if (isOnline())
            {
                // ltp is a double, so String.valueOf shows it without fixed decimals, while open,
                // high, low and points are shown as the tasks stored them.
                symbol.setText(dataModelList.get(position).getSymbol());

                ltp.setText(String.valueOf(dataModelList.get(position).getMyltp()));
                points.setText(dataModelList.get(position).getPtsC() + " ( " + dataModelList.get(position).getMyPer() + " %)");

                open.setText("O: " + dataModelList.get(position).getOpen());
                high.setText("H: " + dataModelList.get(position).getHigh());
                low.setText("L: " + dataModelList.get(position).getLow());

                // NEW_WEB_TASK formats this value with two decimals, so a zero change reaches here
                // as "0.00"; OLD_WEB_TASK passes the downloaded text through unchanged.
                String point_value = dataModelList.get(position).getPtsC();
                // Colour follows the text of the points change: exactly "0.00" is grey, any minus
                // sign is red, and everything else is green.
                if (point_value.equals("0.00"))
                {
                    line.setBackgroundColor(Color.parseColor("#717171"));
                    points.setTextColor(Color.parseColor("#717171"));
                    ltp.setTextColor(Color.parseColor("#717171"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow,0,0,0);
                }
                else if (point_value.contains("-"))
                {
                    line.setBackgroundColor(Color.parseColor("#fff7001e"));
                    points.setTextColor(Color.parseColor("#fff7001e"));
                    ltp.setTextColor(Color.parseColor("#fff7001e"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow,0,0,0);
                }
                else
                {
                    line.setBackgroundColor(Color.parseColor("#009b2c"));
                    points.setTextColor(Color.parseColor("#009b2c"));
                    ltp.setTextColor(Color.parseColor("#009b2c"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow,0,0,0);
                }

                try {
                    // A null status, or one other than the two signals, leaves the signal view
                    // with whatever a reused row last showed.
                    String get_status = dataModelList.get(position).getStatus();
                    if (get_status != null)
                    {
                        if (get_status.equals("O=L"))
                        {
                            list_signal.setBackgroundColor(Color.parseColor("#009b2c"));
                            list_signal.setText("O=L");
                        }
                        else if (get_status.equals("O=H"))
                        {
                            list_signal.setBackgroundColor(Color.parseColor("#f7001e"));
                            list_signal.setText("O=H");
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    if (pg.isShown() || pg != null) {
                        pg.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                dismissProgressDialog();
                if (pg.isShown() || pg != null) {
                    pg.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        //--------------------------------FILTER--------------------------------

        public void filter_text(String text)
        {
            try {
                // Upper-casing both sides makes the match case-insensitive; statuses set by the
                // tasks are already upper case.
                text = text.toUpperCase(Locale.getDefault());

                // Clearing the shared list also empties myResult, since both refer to the same
                // object.
                dataModelList.clear();

                if (text.length() == 0 || text.equals("BOTH")) {
                    dataModelList.addAll(full_list);
                } else {
                    for (DataModal s : full_list) {
                        if (s.getStatus().toUpperCase(Locale.getDefault()).contains(text)) {
                            dataModelList.add(s);
                        }
                    }
                }

                // sort_list is rebuilt to hold exactly the rows left after filtering.
                sort_list.clear();
                sort_list.addAll(dataModelList);
                notifyDataSetChanged();

                // The row count changes with the filter, so the list's fixed height has to be
                // recalculated.
                setHeightBasedOnChildren(stocks_list);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        //--------------------------------SORTING ASCENDING--------------------------------

        public void ascendingSort()
        {
            try
            {
                // String.compareTo orders by character code, so upper-case symbols sort before
                // lower-case ones. Sorting leaves full_list alone, so a later filter restores rows
                // in download order.
                Collections.sort(dataModelList,new SortByName());
                notifyDataSetChanged();
                setHeightBasedOnChildren(stocks_list);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        //--------------------------------SORTING DESCENDING--------------------------------

        public void descendingSort()
        {
            try {

                // reverseOrder flips the name comparator, giving Z to A with the same case rule.
                Collections.sort(dataModelList, Collections.reverseOrder(new SortByName()));
                notifyDataSetChanged();
                setHeightBasedOnChildren(stocks_list);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        //--------------------------------SORTING BY LTP--------------------------------

        public void sortByLtpLowHigh()
        {
            try {

                // The comparator puts the lowest last price first; any error is logged and its
                // message shown in a toast.
                Collections.sort(dataModelList,  new SortByLtp() );
                notifyDataSetChanged();
                setHeightBasedOnChildren(stocks_list);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

        public void sortByLtpHighLow()
        {
            try {

                // Same comparison reversed, so the highest last price comes first.
                Collections.sort(dataModelList,  Collections.reverseOrder( new SortByLtp() ));
                //notify data change to the update view
                notifyDataSetChanged();
                setHeightBasedOnChildren(stocks_list);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        //--------------------------------SORTING BY CHANGE--------------------------------

        public void sortByPerLowHigh()
        {
            try {

                // Orders by percentage change, most negative first.
                Collections.sort(dataModelList, new SortByChange());
                notifyDataSetChanged();
                setHeightBasedOnChildren(stocks_list);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

        public void sortByPerHighLow()
        {
            try {

                // Reversed percentage order, largest gain first.
                Collections.sort(dataModelList, Collections.reverseOrder(new SortByChange()));
                notifyDataSetChanged();
                setHeightBasedOnChildren(stocks_list);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    //-------------------------------- SORTING BY NAME -------------------------------------------------

    public class SortByName implements Comparator<DataModal>
    {

        @Override
        public int compare(DataModal m1, DataModal m2)
        {
            // A row with a null symbol would make this throw; the sort methods catch it and leave
            // the list as it was.
            return m1.getSymbol().compareTo(m2.getSymbol());

        }
    }

    //-------------------------------- SORTING BY LTP -------------------------------------------------

    public class SortByLtp implements Comparator<DataModal>
    {

        @Override
        public int compare(DataModal o1, DataModal o2)
        {
            // Returns 1 when the first price is higher, -1 when lower, otherwise 0. Example: 120.5
            // against 98.0 gives 1, so 98.0 comes first in the low-to-high sort.
            return o1.getMyltp() > o2.getMyltp() ? 1
                    : (o1.getMyltp() < o2.getMyltp() ? -1
                    : 0);
        }
    }


    //--------------------------------SORTING BY CHANGE--------------------------------

    public class SortByChange implements Comparator<DataModal>
    {

        @Override
        public int compare(DataModal o1, DataModal o2)
        {
            // Same three-way comparison on percentage change; equal values keep their order
            // because Collections.sort is stable.
            return o1.getMyPer() > o2.getMyPer() ? 1
                    : (o1.getMyPer() < o2.getMyPer() ? -1
                    : 0);
        }
    }

//------------------------------- AsyncTask ---------------------------------------------

    /*------------------------------ NEW WEB TASK  ---------------------------*/

    public class NEW_WEB_TASK extends AsyncTask<String,String,List<DataModal>>
    {
        // The index chosen when the load was started, whatever the spinner shows by the time it
        // runs.
        private final int pos = MainPage.this.pos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog is showing before the
            // request starts.
            showProgressDialog(true);
        }

        @Override
        protected List<DataModal> doInBackground(String... urls)
        {
            String open,high,low;

            try {

                // Any failure from here to the end of parsing returns null, which onPostExecute
                // treats as a failed load.
                HttpHandler sh = new HttpHandler();

                // Making a request to url and getting response
                String jsonStr = sh.makeServiceCall(urls[0]);

                // A null body means the request failed, and the task ends with no list.
                if (jsonStr == null) {
                    return null;
                }

                Log.e("DataResponseOK", jsonStr);

                // The body must be one JSON object with "advance", "marketStatus", "timestamp" and
                // "data"; a missing key throws JSONException, caught at the end, and the whole
                // load returns null.
                JSONObject obj = new JSONObject(jsonStr);

                JSONObject advance_data = obj.getJSONObject("advance");

                adv = advance_data.getString("advances");
                dec = advance_data.getString("declines");
                unch = advance_data.getString("unchanged");

                JSONObject status_data = obj.getJSONObject("marketStatus");
                market_status = status_data.getString("marketStatusMessage");

                // index lists skip the first row of "data", the F&O list keeps it
                int first_row;

                // Position 30 is handled as the F&O list, labelled "(FO STOCKS)", whose summary
                // lives in marketStatus; every other position reads it from "metadata".
                if (pos != 30) {
                    JSONObject metadata_data = obj.getJSONObject("metadata");

                    indices_name = metadata_data.getString("indexName");
                    // Locale.US keeps a dot as the decimal separator whatever the device language,
                    // e.g. 17856.5 becomes "17856.50".
                    ltp_price = String.format(Locale.US, "%.2f", metadata_data.getDouble("last"));
                    change_price = String.format(Locale.US, "%.2f", metadata_data.getDouble("change"));
                    change_per = String.format(Locale.US, "%.2f", metadata_data.getDouble("percChange"));

                    first_row = 1;

                } else {

                    // For the F&O list the heading is the index name from marketStatus with " (FO
                    // STOCKS)" appended.
                    indices_name = status_data.getString("index") + " (FO STOCKS)";
                    ltp_price = String.format(Locale.US, "%.2f", status_data.getDouble("last"));
                    change_price = String.format(Locale.US, "%.2f", status_data.getDouble("variation"));
                    change_per = String.format(Locale.US, "%.2f", status_data.getDouble("percentChange"));

                    first_row = 0;
                }

                time_value = obj.getString("timestamp");

                JSONArray jsonArray = obj.getJSONArray("data");
                List<DataModal> list = new ArrayList<>();

                // Example: a "data" array of 51 entries for an index gives rows 1 to 50, while the
                // F&O list uses all 51.
                for (int j = first_row; j < jsonArray.length(); j++)
                {
                    JSONObject jobj = jsonArray.getJSONObject(j);
                    DataModal m = new DataModal();

                    // Reset for each row so a failed parse can never leave the previous row's
                    // prices in place.
                    open = null;
                    high = null;
                    low = null;

                    // Formatting each price to two decimals makes the equality tests below compare
                    // rounded text: open 101.2 and dayHigh 101.20 both become "101.20" and count
                    // as equal.
                    try {
                        open = String.format(Locale.US, "%.2f", jobj.getDouble("open"));
                        high = String.format(Locale.US, "%.2f", jobj.getDouble("dayHigh"));
                        low = String.format(Locale.US, "%.2f", jobj.getDouble("dayLow"));
                    } catch (Exception e) {
                        e.printStackTrace();

                        // This runs on the worker thread, so the progress bar is hidden through
                        // runOnUiThread.
                        dismissProgressDialog();
                        if (pg.isShown() || pg != null) {
                            runOnUiThread(() -> pg.setVisibility(View.GONE));
                        }
                        // A row without these prices can't be scanned, so only it is skipped.
                        continue;
                    }

                    // high must differ from low, so a flat row where open equals both is left out.
                    // Example: open 50.00, high 50.00, low 48.10 is kept as O=H; open, high and
                    // low all 50.00 is dropped.
                    if ((!high.equals(low)) && (open.equals(high) || open.equals(low)))
                    {
                        try {
                            m.setSymbol(jobj.getString("symbol"));
                            m.setOpen(String.format(Locale.US, "%.2f", jobj.getDouble("open")));
                            m.setHigh(String.format(Locale.US, "%.2f", jobj.getDouble("dayHigh")));
                            m.setLow(String.format(Locale.US, "%.2f", jobj.getDouble("dayLow")));
                            m.setMyltp(jobj.getDouble("lastPrice"));
                            m.setPtsC(String.format(Locale.US, "%.2f", jobj.getDouble("change")));
                            m.setMyPer(jobj.getDouble("pChange"));

                            // Because high differs from low, open can't match both, so the order
                            // of these checks doesn't change the result; every kept row gets a
                            // status.
                            if (open.equals(high))
                            {
                                m.setStatus("O=H");
                            }
                            else if (open.equals(low))
                            {
                                m.setStatus("O=L");
                            }

                            list.add(m);
                        } catch (Exception e) {
                            e.printStackTrace();

                            dismissProgressDialog();
                            if (pg.isShown() || pg != null) {
                                runOnUiThread(() -> pg.setVisibility(View.GONE));
                            }
                        }
                    }

                }
                // An empty list, when no row matched, is still a success and replaces the previous
                // list.
                return list;
            }

            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<DataModal> dataModels)
        {
            // Runs on the main thread, so the header views and the list can be updated here.
            super.onPostExecute(dataModels);

            if (dataModels != null)
            {
                myResult = dataModels;

                // Building the adapter also refreshes full_list and adds these rows to sort_list,
                // so filtering and sorting apply to this load from now on.
                modelAdapter = new ModelAdapter(MainPage.this, R.layout.mainpage_row, dataModels);

                stocks_list.setAdapter(modelAdapter);

                //----------------------------MY ADAPTER--------------------------------------------------

                setHeightBasedOnChildren(stocks_list);

                indices.setText(indices_name);
                ltp.setText(ltp_price);

                adv_text.setText("Adv : "+adv);
                dec_text.setText("Dec : "+dec);
                unch_text.setText("Unch : "+unch);

                update.setText("Last update : " + time_value);
                status.setText(market_status);

                // "Closed" is checked first; a message containing "Session" or "session" gets the
                // second colour, and anything else the third.
                if (market_status.contains("Closed"))
                {
                    status.setTextColor(Color.parseColor("#f7001e"));
                }
                else if (market_status.contains("Session") || market_status.contains("session"))
                {
                    status.setTextColor(Color.parseColor("#ff7810"));
                }
                else
                {
                    status.setTextColor(Color.parseColor("#009b2c"));
                }

                //------------------------------ FOR CHANGE AND PERCENTAGE ----------------------------------------------

                if (change_price != null) {

                    change_price = change_price.replace(",", "");

                    change.setText(change_price + " ( " + change_per + " % )");

                    // The minus test comes first: a tiny negative change formatted as "-0.00"
                    // counts as a fall, and only an exact "0.00" counts as unchanged.
                    if (change_price.contains("-"))
                    {
                        signal_view.setBackgroundColor(Color.parseColor("#f7001e"));
                        change.setTextColor(Color.parseColor("#f7001e"));

                        ltp.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.drop_down,0);
                    }

                    else if (change_price.equals("0.00"))
                    {
                        signal_view.setBackgroundColor(Color.parseColor("#717171"));
                        change.setTextColor(Color.parseColor("#717171"));

                        ltp.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.drop_nutral,0);
                    }

                    else
                    {
                        signal_view.setBackgroundColor(Color.parseColor("#009b2c"));
                        change.setTextColor(Color.parseColor("#009b2c"));

                        ltp.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.drop_up,0);
                    }

                }

                if (pg.isShown() || pg != null)
                {
                    pg.setVisibility(View.GONE);
                }

                dismissProgressDialog();

            }
            else
            {
                // On failure only the progress indicators are hidden; the header and list keep the
                // previous load's content.
                dismissProgressDialog();

                if (pg.isShown() || pg != null)
                {
                    pg.setVisibility(View.GONE);
                }
            }

            // The listener is set after success and failure alike; it reads myResult, which still
            // holds the last successful list after a failed load.
            stocks_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if (isOnline())
                    {
                        // position indexes the shared list, so the tapped row's symbol matches
                        // even after sorting or filtering.
                        String get_symbol = myResult.get(position).getSymbol();

                        Intent intent = new Intent(MainPage.this,StockSearch.class);
                        intent.putExtra("myScrip",get_symbol);
                        startActivity(intent);

                    }
                    else
                    {
                        display_toast("Network Connection error");
                    }
                }
            });
        }
    }

    /*--------------------------- OLD WEB ---------------------------*/

    public class OLD_WEB_TASK extends AsyncTask<String,String,List<DataModal>>
    {
        // The index chosen when the load was started, whatever the spinner shows by the time it
        // runs.
        private final int pos = MainPage.this.pos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the same reused progress dialog as NEW_WEB_TASK before the download starts.
            showProgressDialog(true);
        }

        @Override
        protected List<DataModal> doInBackground(String... urls)
        {
            try {
                // The whole body is read line by line and joined without line breaks, which JSON
                // parsing doesn't need.
                URL url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line;

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String data = buffer.toString();

                Log.e("DataResponseOK", data);

                JSONObject jobj = new JSONObject(data);
                // This feed has no market status, so the status view is set to an empty string.
                market_status = "";

                time_value = jobj.getString("time");

                // In this channel's arrays position 27 is handled as the F&O list, labelled "(FO
                // STOCKS)"; its counts use the keys "adv", "dec" and "noChg" and it has no index
                // price.
                if (pos != 27) {

                    adv = jobj.getString("advances");
                    dec = jobj.getString("declines");
                    unch = jobj.getString("unchanged");

                    JSONArray l1 = jobj.getJSONArray("latestData");

                    // The index summary comes from the first entry of "latestData"; commas are
                    // stripped, so "17,856.50" becomes "17856.50".
                    indices_name = l1.getJSONObject(0).getString("indexName");
                    ltp_price = l1.getJSONObject(0).getString("ltp");
                    ltp_price = ltp_price.replace(",", "");                     //---------- REMOVE COMMA
                    change_price = l1.getJSONObject(0).getString("ch");
                    change_price = change_price.replace(",", "");
                    change_per = l1.getJSONObject(0).getString("per");
                    change_per = change_per.replace(",", "");

                } else {

                    adv = jobj.getString("adv");
                    dec = jobj.getString("dec");
                    unch = jobj.getString("noChg");

                    indices_name = "REFER NIFTY "+" (FO STOCKS)";
                    ltp_price = "";
                    // Empty strings rather than null, so onPostExecute still takes its change
                    // branch for this list.
                    change_price = "";
                    change_per = "";
                }

                JSONArray jarr = jobj.getJSONArray("data");
                List<DataModal> list = new ArrayList<>();

                for (int i = 0; i < jarr.length(); i++)
                {
                    JSONObject obj = jarr.getJSONObject(i);
                    DataModal model = new DataModal();

                    String open,high,low;

                    // Prices are compared as raw text without formatting, so "101.2" and "101.20"
                    // would not count as equal here.
                    open = obj.getString("open");
                    high = obj.getString("high");
                    low = obj.getString("low");

                    // Rows where high equals low are skipped, so only rows with a real range can
                    // be marked.
                    if (!high.equals(low)) {

                        if ((open.equals(high) || open.equals(low))) {

                            model.setSymbol(obj.getString("symbol"));
                            model.setOpen(obj.getString("open"));
                            model.setHigh(obj.getString("high"));
                            model.setLow(obj.getString("low"));
                            // Commas are removed before parsing, e.g. "1,234.50" becomes 1234.5;
                            // text that isn't a number throws NumberFormatException, caught below,
                            // which drops the whole list rather than one row.
                            model.setMyltp(Double.valueOf(obj.getString("ltP").replace(",", "")));
                            // ptsC is kept as downloaded, and the row's grey test in getView
                            // compares this exact text with "0.00".
                            model.setPtsC(obj.getString("ptsC"));
                            model.setMyPer(Double.valueOf(obj.getString("per").replace(",", "")));

                            if (open.equals(high)) {
                                model.setStatus("O=H");
                            } else if (open.equals(low)) {
                                model.setStatus("O=L");
                            }
                            list.add(model);

                        }
                    }
                }
                Log.e("DataResponseOK", "SIZE - "+list.size());
                return list;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<DataModal> result)
        {
            super.onPostExecute(result);

            if (result != null) {

                // The adapter is built on the same list stored in myResult, keeping row clicks
                // aligned with the sorted and filtered order.
                modelAdapter = new ModelAdapter(MainPage.this, R.layout.mainpage_row, result);
                stocks_list.setAdapter(modelAdapter);

                myResult = result;
                //----------------------------MY ADAPTER--------------------------------------------------

                setHeightBasedOnChildren(stocks_list);

                indices.setText(indices_name);
                ltp.setText(ltp_price);

                adv_text.setText("Adv : " + adv);
                dec_text.setText("Dec : " + dec);
                unch_text.setText("Unch : " + unch);

                update.setText("Last update : " + time_value);
                status.setText(market_status);

                //------------------------------ FOR CHANGE AND PERCENTAGE ----------------------------------------------

                if (change_price != null) {

                    change_price = change_price.replace(",", "");

                    change.setText(change_price + " ( " + change_per + " % )");

                    if (change_price.contains("-")) {
                        signal_view.setBackgroundColor(Color.parseColor("#f7001e"));
                        change.setTextColor(Color.parseColor("#f7001e"));

                        ltp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down, 0);

                    }
                    else if (change_price.equals("0.00")) {
                        signal_view.setBackgroundColor(Color.parseColor("#717171"));
                        change.setTextColor(Color.parseColor("#717171"));

                        ltp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_nutral, 0);

                    }
                    else {
                        signal_view.setBackgroundColor(Color.parseColor("#009b2c"));
                        change.setTextColor(Color.parseColor("#009b2c"));

                        ltp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_up, 0);
                    }
                }

                if (pg.isShown() || pg != null) {
                    pg.setVisibility(View.GONE);
                }

                dismissProgressDialog();

            }
            else
            {
                dismissProgressDialog();

                if (pg.isShown() || pg != null)
                {
                    pg.setVisibility(View.GONE);
                }
            }
            // This channel opens StockSearchDetails for the tapped symbol, while NEW_WEB_TASK
            // opens StockSearch.
            stocks_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if (isOnline())
                    {
                        String get_symbol = myResult.get(position).getSymbol();

                        Intent intent = new Intent(MainPage.this,StockSearchDetails.class);
                        intent.putExtra("myScrip",get_symbol);
                        startActivity(intent);

                    }
                    else
                    {
                        display_toast("Network Connection error");
                    }
                }
            });
        }
    }


    // Old-Web Url Task
    public class OLD_WEB extends AsyncTask<String,String,List<DataModal>>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same download and parse shape as OLD_WEB_TASK, with the connection and reader closed
            // in a finally block and a looser rule for which rows are kept.
            showProgressDialog(true);
        }

        @Override
        protected List<DataModal> doInBackground(String... urls)
        {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line;

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String data = buffer.toString();
                JSONObject jobj = new JSONObject(data);

                // No copy of pos is taken here, so this reads the activity's current spinner
                // position when the background work runs.
                if (pos != 30) {
                    adv = jobj.getString("advances");
                    dec = jobj.getString("declines");
                    unch = jobj.getString("unchanged");

                    JSONArray l1 = jobj.getJSONArray("latestData");
                    JSONObject ob1 = l1.getJSONObject(0);

                    indices_name = ob1.getString("indexName");
                    ltp_price = ob1.getString("ltp");
                    change_price = ob1.getString("ch");
                    change_per = ob1.getString("per");

                } else {

                    adv = jobj.getString("adv");
                    dec = jobj.getString("dec");
                    unch = jobj.getString("noChg");
                }

                // Read after the summary, so a missing "time" key still fails the whole load.
                time_value = jobj.getString("time");

                JSONArray jarr = jobj.getJSONArray("data");
                List<DataModal> list = new ArrayList<>();

                for (int i = 0; i < jarr.length(); i++)
                {
                    JSONObject obj = jarr.getJSONObject(i);
                    DataModal model = new DataModal();

                    String open,high,low;

                    open = obj.getString("open");
                    high = obj.getString("high");
                    low = obj.getString("low");

                    // There is no high-versus-low test, so a flat row where open equals both is
                    // kept; no status is set, and prices are stored with setLtP and setPer instead
                    // of the numeric setters.
                    if ((open.equals(high) || open.equals(low))) {

                        model.setSymbol(obj.getString("symbol"));
                        model.setOpen(obj.getString("open"));
                        model.setHigh(obj.getString("high"));
                        model.setLow(obj.getString("low"));
                        model.setLtP(obj.getString("ltP"));
                        model.setPtsC(obj.getString("ptsC"));
                        model.setPer(obj.getString("per"));
                        list.add(model);

                    }
                }
                return list;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs after success and failure alike, disconnecting and
                // closing the reader before the list or null is returned.
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(List<DataModal> result)
        {
            super.onPostExecute(result);

            if (result != null) {

                // The adapter is kept in a local variable, so modelAdapter still refers to any
                // earlier adapter and the sort and filter handlers keep acting on that one.
                myResult = result;

                //----------------------------MY ADAPTER--------------------------------------------------

                ModelAdapter adapter = new ModelAdapter(MainPage.this, R.layout.mainpage_row, result);

                stocks_list.setAdapter(adapter);

                setHeightBasedOnChildren(stocks_list);

                indices.setText(indices_name);
                ltp.setText(ltp_price);

                adv_text.setText("Adv : " + adv);
                dec_text.setText("Dec : " + dec);
                unch_text.setText("Unch : " + unch);

                update.setText("Last update : " + time_value);

                //------------------------------ FOR CHANGE AND PERCENTAGE ----------------------------------------------

                if (change_price != null && pos != 2) {
                    change_price = change_price.replace(",", "");

                    change.setText(change_price + " ( " + change_per + " % )");

                    if (change_price.contains("-")) {
                        signal_view.setBackgroundColor(Color.parseColor("#f7001e"));
                        change.setTextColor(Color.parseColor("#f7001e"));

                        ltp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down, 0);
                    } else if (change_price.equals("0.0")) {
                        signal_view.setBackgroundColor(Color.parseColor("#717171"));
                        change.setTextColor(Color.parseColor("#717171"));

                        ltp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_nutral, 0);
                    } else {
                        signal_view.setBackgroundColor(Color.parseColor("#009b2c"));
                        change.setTextColor(Color.parseColor("#009b2c"));

                        ltp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_up, 0);
                    }
                } else {
                    change.setText("");
                    indices.setText("REFER NIFTY");
                    ltp.setText("");
                    ltp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    signal_view.setBackgroundColor(Color.parseColor("#000000"));
                }
                if (pg.isShown() || pg != null) {
                    pg.setVisibility(View.GONE);
                }

                dismissProgressDialog();

            }
            else
            {
                dismissProgressDialog();

                if (pg.isShown() || pg != null)
                {
                    pg.setVisibility(View.GONE);
                }

            }
            stocks_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isOnline()) {
                        String get_symbol = myResult.get(position).getSymbol();

                        // Row taps open StockSearch with the tapped symbol, looked up in myResult
                        // by position.
                        Intent intent = new Intent(MainPage.this, StockSearch.class);
                        intent.putExtra("myScrip", get_symbol);
                        startActivity(intent);

                    } else {
                        display_toast("Network Connection error");
                    }
                }
            });
        }
    }

}
