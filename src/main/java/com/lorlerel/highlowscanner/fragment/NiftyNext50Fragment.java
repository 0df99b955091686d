/*
 * Shows one stock index's header figures and its member stocks in a swipe-to-refresh list, loading
 * them with one of two background tasks. The preference channel chooses the task and URL once per
 * view creation: "NSE" selects MOVERS against the newer endpoint, and any other value selects
 * OLD_MOVERS against a fixed older feed. Each task parses JSON on a worker thread into the
 * fragment's header fields and a fresh list of DataItem rows. Its onPostExecute then writes the
 * header, colours it by the sign of the point change and installs a new ModelAdapter. Tapping a
 * row opens a search screen chosen by the same channel flag.
 */
package com.lorlerel.highlowscanner.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlerel.highlowscanner.DataModel.DataItem;
import com.lorlerel.highlowscanner.Handler.HttpHandler;
import com.lorlerel.highlowscanner.R;
import com.lorlerel.highlowscanner.StockSearch;
import com.lorlerel.highlowscanner.StockSearchDetails;
import com.lorlerel.highlowscanner.constants.Constants;
import com.lorlerel.highlowscanner.preferences.Preference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The header strings and time_value are fields of the fragment, not of a task. They are written by
 * whichever task last ran doInBackground and read later by onPostExecute and by every row's
 * getView.
 */
public class NiftyNext50Fragment extends Fragment {
    private TextView i_ltp, i_pts, i_per, i_line, i_vol, i_time,indice_name,empty;
    /**
     * iltp and ipts start as empty strings, but iper, ivol, i_name and time_value start null until
     * a task has parsed them.
     */
    private String iltp = "", ipts = "", iper, ivol,i_name,time_value,NEW_URL,shortUrl;
    private View trend;
    private ListView stock_list;
    /**
     * Each task's doInBackground replaces this reference with a new list rather than filling the
     * one an adapter already holds. An adapter built from the old reference therefore keeps the
     * old rows.
     */
    private List<DataItem> dataModelList = new ArrayList<>();
    private ModelAdapter adapter;
    private ProgressDialog progressDialog;
    private JSONObject finalObject;
    private String[] indices_url_array;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Preference preference;
    /**
     * Set in onCreateView from the stored channel; it picks the task, the URL and the activity a
     * row tap opens.
     */
    private boolean isMain;

    /**
     * Keeps the base URL and the index path separately so onCreateView can join them; onCreateView
     * resets NEW_URL before appending, so the suffix is added only once per view creation.
     */
    public NiftyNext50Fragment() {
        this.NEW_URL = Constants.NEW_WEB_INDICES_BASE;
        this.shortUrl = "NIFTY%20NEXT%2050";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_common, container, false);

        stock_list = v.findViewById(R.id.list_data);
        empty = v.findViewById(R.id.empty);
        stock_list.setEmptyView(empty);

        indice_name = v.findViewById(R.id.indices);
        i_ltp = v.findViewById(R.id.i_ltp);
        i_pts = v.findViewById(R.id.i_points);
        i_per = v.findViewById(R.id.i_per);
        i_vol = v.findViewById(R.id.i_volume);
        i_time = v.findViewById(R.id.i_time_value);
        i_line = v.findViewById(R.id.i_line);
        trend = v.findViewById(R.id.trend);

        swipeRefreshLayout = v.findViewById(R.id.swipeRefresh);

        preference = new Preference(getActivity());
        // Only the exact string "NSE" selects the newer feed; any other channel value, including
        // different case, selects the older one.
        if(preference.getCHANNEL().equals("NSE")){
            isMain = true;
        }else {
            isMain = false;
        }

        try {
            if(isMain) {
                // NEW_URL is reset to the base first, so a second onCreateView on the same
                // instance does not append shortUrl twice.
                NEW_URL = Constants.NEW_WEB_INDICES_BASE;
                NEW_URL = NEW_URL + shortUrl;
            }else {
                NEW_URL = "https://www1.nseindia.com/live_market/dynaContent/live_watch/stock_watch/juniorNiftyStockWatch.json";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The task must be started from the main thread, since AsyncTask runs onPostExecute on the
        // thread of its Looper.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stuff that updates the UI
                if (isMain) {
                    new MOVERS().execute(NEW_URL);
                } else {
                    new OLD_MOVERS().execute(NEW_URL);
                }
                // Runs right after execute returns, so the list first shows dataModelList as it is
                // now, empty on first load. onPostExecute later swaps in a new adapter with the
                // parsed rows.
                initList(dataModelList);
            }
        });



        // With no active network, the refresh only shows a toast and stops the spinner; the shown
        // data is kept. When online, the same task as the first load is started, and the spinner
        // stops in dismissProgressDialog once it ends.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isOnline()) {
                    if (isMain) {
                        new MOVERS().execute(NEW_URL);
                    } else {
                        new OLD_MOVERS().execute(NEW_URL);
                    }
                    initList(dataModelList);
                } else {
                    try {
                        Toast.makeText(getActivity(), "Connection error", Toast.LENGTH_SHORT).show();
                        dismissSwipe();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissSwipe();
                    }
                }
            }
        });

        return v;
    }

    /**
     * Builds a fresh adapter over the given list each time instead of notifying the old one, so
     * the list always shows exactly the passed reference.
     */
    private void initList(List<DataItem> dataItemList) {
        adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataItemList);
        stock_list.setAdapter(adapter);
    }

    /**
     * Only acts while the spinner is showing, so calls from loads that were not started by a swipe
     * do nothing.
     */
    public  void dismissSwipe(){
        if(swipeRefreshLayout.isRefreshing()){
            try {
                // Run on the main thread, as the load tasks also get here from their background thread.
                getActivity().runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void display_toast(String str){
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes a dialog that is already showing before making a new one, so at most one of this
     * overload's dialogs is visible. The field always ends up pointing at the newest dialog.
     */
    public ProgressDialog showProgressDialog(boolean cancelable)
    {
        if (this.progressDialog != null && this.progressDialog.isShowing())
            this.progressDialog.dismiss();
        this.progressDialog = new ProgressDialog(getContext());
        this.progressDialog.setMessage("Please wait..");
        this.progressDialog.setCancelable(cancelable);
        this.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_dialog));
        this.progressDialog.show();
        return this.progressDialog;
    }

    /**
     * Unlike the other overload, this one does not dismiss a dialog that is already showing before
     * replacing the field, so the earlier dialog can no longer be dismissed through
     * progressDialog.
     */
    public ProgressDialog showProgressDialog(CharSequence message, boolean cancelable)
    {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_dialog));
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Dismiss Progress Dialog
     */
    public void dismissProgressDialog()
    {
        // Called outside the check so the refresh spinner stops even when no progress dialog was
        // ever shown, which is the case for every load started in this fragment.
        dismissSwipe();
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                dismissSwipe();
                progressDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so that case counts as
     * offline.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Loads the newer feed: index figures from "metadata", a "timestamp" string, and stock rows
     * from the "data" array.
     */
    public class MOVERS extends AsyncTask<String, String, List<DataItem>> {

        public MOVERS() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The flow is fetch, then parse the header, then parse the rows, then return the list. It
         * returns null when the response is null or any uncaught exception occurs, and that null
         * makes onPostExecute skip all UI updates.
         */
        @Override
        protected List<DataItem> doInBackground(String... strings) {
            try {
                String url = strings[0];
                HttpHandler sh = new HttpHandler();
                // Making a request to url and getting response
                String jsonStr = sh.makeServiceCall(url);

                if (jsonStr != null) {
                    JSONObject obj = new JSONObject(jsonStr);
                    // The header is parsed in its own try, so a missing header key still lets the
                    // stock rows load. Fields parsed before the failing key keep their new values,
                    // and the rest keep values from the previous load.
                    try {
                        time_value = obj.getString("timestamp");
                        JSONObject dataObj = obj.getJSONObject("metadata");

                        i_name = dataObj.getString("indexName");
                        Double x = dataObj.getDouble("last");
                        // Locale.US keeps a dot as the decimal separator whatever the device
                        // locale. For example, 1234.5 becomes "1234.50", and a zero change becomes
                        // "0.00", which is the string the colour checks compare against.
                        iltp = String.format(Locale.US, "%.2f", x);
                        x = dataObj.getDouble("change");
                        ipts = String.format(Locale.US, "%.2f", x);
                        x = dataObj.getDouble("percChange");
                        iper = String.format(Locale.US, "%.2f",x);
                        Long vol = dataObj.getLong("totalTradedVolume");
                        ivol = String.valueOf(vol);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // getJSONArray throws if "data" is missing, and that is handled by the outer
                    // catch, which returns null.
                    JSONArray itemsArray = obj.getJSONArray("data");
                    JSONObject jsonObject;
                    DataItem movModel;
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();
                    // Starts at index 1, so element 0 of "data" is never turned into a row. An
                    // array of 51 entries yields at most 50 rows.
                    for (int i = 1; i < itemsArray.length(); i++) {
                        jsonObject = itemsArray.getJSONObject(i);
                        movModel = new DataItem();
                        // A row with any missing or non-numeric field is skipped on its own; the
                        // other rows are still added.
                        try {
                            movModel.setSymbol(jsonObject.getString("symbol"));
                            Long vol = jsonObject.getLong("totalTradedVolume");
                            movModel.setTrdVolM(String.valueOf(vol));
                            Double x = jsonObject.getDouble("lastPrice");
                            movModel.setLtP(String.format(Locale.US, "%.2f", x));
                            x = jsonObject.getDouble("pChange");
                            movModel.setPer(String.format(Locale.US, "%.2f", x));
                            x = jsonObject.getDouble("change");
                            movModel.setPtsC(String.format(Locale.US, "%.2f", x));

                            dataModelList.add(movModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return dataModelList;

                }
            }catch (NullPointerException e){
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            }catch (RuntimeException e) {
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            }catch (Exception e){
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<DataItem> dataItems) {
            super.onPostExecute(dataItems);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (dataItems == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (dataItems != null) {
                try {
                    indice_name.setText(i_name);
                    // Removes any grouping commas before display; values formatted with %.2f above
                    // contain none, so the text stays unchanged.
                    iltp = iltp.replace(",","");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    i_vol.setText("Vol: " + ivol + " shares");
                    try {
                        // Keeps only the text before the first space and prefixes it. For example,
                        // "x y" becomes "NSE:x". The result is also written back to time_value,
                        // which every row then shows.
                        String[] dataArray = time_value.split(" ");
                        time_value = "NSE:" + dataArray[0];
                        i_time.setText(time_value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The point-change text decides the colour. "0.00" gives the grey branch, any
                    // text containing "-" such as "-12.35" gives the red branch, and anything else
                    // gives the green branch.
                    String pts = ipts;
                    if(pts.equals("0.00")){
                        i_line.setBackgroundColor(Color.parseColor("#717171"));//grey
                        i_per.setTextColor(Color.parseColor("#717171"));
                        i_pts.setTextColor(Color.parseColor("#717171"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    }else if (pts.contains("-")){
                        i_line.setBackgroundColor(Color.parseColor("#fff7001e"));//red
                        i_per.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);

                    }else{
                        i_line.setBackgroundColor(Color.parseColor("#009b2c"));//green
                        i_pts.setTextColor(Color.parseColor("#009b2c"));
                        i_per.setTextColor(Color.parseColor("#009b2c"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }

                    // The adapter is created only after time_value has been rewritten above, so
                    // rows built from it show the prefixed time.
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataItems);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Loads the older feed, which supplies values as ready-made strings. The header comes from the
     * first "latestData" entry plus "time" and "trdVolumesumMil", and the rows come from "data".
     */
    public class OLD_MOVERS extends AsyncTask<String, String, List<DataItem>> {

        public OLD_MOVERS() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataItem> doInBackground(String... strings) {
            try {
                String url = strings[0];
                HttpHandler sh = new HttpHandler();
                // Making a request to url and getting response
                String jsonStr = sh.makeServiceCall(url);

                if (jsonStr != null) {
                    JSONObject obj = new JSONObject(jsonStr);
                    try {
                        // All four header strings come from latestData[0]; an empty array throws
                        // here and leaves the remaining header fields unchanged from the previous
                        // load.
                        time_value = obj.getString("time");
                        JSONArray dataArray = obj.getJSONArray("latestData");

                        i_name = dataArray.getJSONObject(0).getString("indexName");
                        iltp = dataArray.getJSONObject(0).getString("ltp");
                        // Grouping commas are stripped so a value like "1,234.50" shows as
                        // "1234.50"; the numbers are never parsed.
                        iltp = iltp.replace(",","");

                        ipts = dataArray.getJSONObject(0).getString("ch");
                        ipts = ipts.replace(",","");

                        iper = dataArray.getJSONObject(0).getString("per");
                        iper = iper.replace(",","");

                        // The volume is taken as given and shown with " M shares" appended in
                        // onPostExecute.
                        ivol = obj.getString("trdVolumesumMil");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONArray itemsArray = obj.getJSONArray("data");
                    JSONObject jsonObject;
                    DataItem movModel;
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();
                    // Unlike MOVERS, this loop starts at 0, so every entry of "data" becomes a
                    // row.
                    for (int i = 0; i < itemsArray.length(); i++) {
                        jsonObject = itemsArray.getJSONObject(i);
                        movModel = new DataItem();
                        try {
                            movModel.setSymbol(jsonObject.getString("symbol"));
                            // " L" is appended here and the adapter later appends " shares". A
                            // trdVol of "5" therefore shows as "Vol: 5 L shares".
                            String x = jsonObject.getString("trdVol");
                            x += " L";
                            movModel.setTrdVolM(x);
                            movModel.setLtP(jsonObject.getString("ltP"));
                            movModel.setPer(jsonObject.getString("per"));
                            movModel.setPtsC(jsonObject.getString("ptsC"));
                            dataModelList.add(movModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return dataModelList;
                }
            }catch (NullPointerException e){
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            }catch (RuntimeException e) {
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            }catch (Exception e){
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<DataItem> dataItems) {
            super.onPostExecute(dataItems);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (dataItems == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (dataItems != null) {
                try {
                    indice_name.setText(i_name);
                    iltp = iltp.replace(",","");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    i_vol.setText("Vol: " + ivol + " M shares");
                    try {
                        // Keeps the first two space-separated tokens and then drops commas. For
                        // example, "a b, c" becomes "NSE: a b,", which becomes "NSE: a b". A time
                        // string with only one token throws, and that is caught below, leaving
                        // i_time unchanged.
                        String[] dataArray = time_value.split(" ");
                        time_value = "NSE: " + dataArray[0] + " " + dataArray[1];
                        time_value = time_value.replace(",", "");
                        i_time.setText(time_value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // ipts here is the feed's own text with commas removed. It goes through the
                    // same three-way test, so only the exact string "0.00" is shown grey.
                    String pts = ipts;
                    if(pts.equals("0.00")){
                        i_line.setBackgroundColor(Color.parseColor("#717171"));//grey
                        i_per.setTextColor(Color.parseColor("#717171"));
                        i_pts.setTextColor(Color.parseColor("#717171"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    }else if (pts.contains("-")){
                        i_line.setBackgroundColor(Color.parseColor("#fff7001e"));//red
                        i_per.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);

                    }else{
                        i_line.setBackgroundColor(Color.parseColor("#009b2c"));//green
                        i_pts.setTextColor(Color.parseColor("#009b2c"));
                        i_per.setTextColor(Color.parseColor("#009b2c"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataItems);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds each DataItem to a common_row view and reuses the fragment's time_value and isMain.
     * The rows therefore reflect the most recent load and the channel read when the view was
     * created.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {
        private List<DataItem> dataModelList;
        private int resource;
        private LayoutInflater inflater;

        public ModelAdapter(Context context, int resource, List<DataItem> objects) {
            super(context, resource, objects);
            dataModelList = objects;
            this.resource = resource;
            // The cast requires the context to be an Activity; each call in this fragment passes
            // getActivity().
            inflater = (Activity.class.cast(context)).getLayoutInflater();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row view is reused as is, and all its texts, colours and drawables are
            // set again below. Leftover colours from an earlier position are therefore
            // overwritten.
            if (convertView == null) {
                if (inflater != null) {
                    convertView = inflater.inflate(resource, null);
                }
            }

            TextView symbol_txt = convertView.findViewById(R.id.symbol);
            TextView ltp_txt = convertView.findViewById(R.id.ltp);
            TextView points_txt = convertView.findViewById(R.id.points);
            TextView per_txt = convertView.findViewById(R.id.per);
            TextView vol_txt = convertView.findViewById(R.id.volume);
            TextView time_txt = convertView.findViewById(R.id.time_value);
            TextView line_txt = convertView.findViewById(R.id.line);

            try {
                symbol_txt.setText(dataModelList.get(position).getSymbol());
                points_txt.setText(dataModelList.get(position).getPtsC());
                per_txt.setText(dataModelList.get(position).getPer() + " %");
                ltp_txt.setText(dataModelList.get(position).getLtP().replace(",",""));
                vol_txt.setText("Vol: " + dataModelList.get(position).getTrdVolM() + " shares");
                // Every row shows the same fragment-wide time value, not a time of its own.
                time_txt.setText(time_value);


                // Uses the same grey, red and green test as the header, applied to this row's
                // point change.
                String pts = dataModelList.get(position).getPtsC();

                if(pts.equals("0.00")){
                    line_txt.setBackgroundColor(Color.parseColor("#717171"));//grey
                    points_txt.setTextColor(Color.parseColor("#717171"));
                    per_txt.setTextColor(Color.parseColor("#717171"));
                    points_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                }else if (pts.contains("-")){
                    line_txt.setBackgroundColor(Color.parseColor("#fff7001e"));//red
                    points_txt.setTextColor(Color.parseColor("#f7001e"));
                    per_txt.setTextColor(Color.parseColor("#f7001e"));
                    points_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);

                }else{
                    line_txt.setBackgroundColor(Color.parseColor("#009b2c"));//green
                    points_txt.setTextColor(Color.parseColor("#009b2c"));
                    per_txt.setTextColor(Color.parseColor("#009b2c"));
                    points_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // position is captured when the view is bound, and the listener is replaced on each
            // bind, so a recycled view opens the stock it currently shows. The symbol goes in the
            // "myScrip" extra for either target activity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMain) {
                        String scripName = dataModelList.get(position).getSymbol();
                        Intent intent = new Intent(getActivity(), StockSearch.class);
                        intent.putExtra("myScrip", scripName);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), StockSearchDetails.class);
                        intent.putExtra("myScrip", dataModelList.get(position).getSymbol());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

    }

}
