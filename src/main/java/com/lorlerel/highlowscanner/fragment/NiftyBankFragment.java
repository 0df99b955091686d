/*
 * Shows a bank index header (name, last price, change, percent, volume, time) above a list of its
 * constituent stocks, all loaded over HTTP as JSON. onCreateView reads the channel preference to
 * pick one of two feed formats: MOVERS for the endpoint built from Constants.NEW_WEB_INDICES_BASE,
 * or OLD_MOVERS for a fixed stock-watch URL. The same choice runs again on each swipe refresh.
 * Each task parses off the main thread into shared fields (i_name, iltp, ipts, iper, ivol,
 * time_value, dataModelList). Its onPostExecute then copies those fields into the header views,
 * colours them by the sign of the change and binds a fresh ModelAdapter. Tapping a row opens a
 * stock screen chosen by the same channel flag.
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
import android.util.Log;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header strings and the row list are fields so that each loader's background parse can hand them
 * to its onPostExecute on the main thread; the list is also passed as the task result, but the
 * header values travel only through these fields.
 */
public class NiftyBankFragment extends Fragment {

    private ListView stock_list;
    /**
     * Row list shared by initList, setData and both loaders. The loaders assign a new list instead
     * of filling this one, so an adapter bound earlier keeps the old list until onPostExecute
     * binds a new adapter.
     */
    private List<DataItem> dataModelList = new ArrayList<>();
    private JSONObject finalObject;
    private ModelAdapter adapter;
    private String time_value;
    /**
     * Overwritten in onCreateView once the channel is known; the default alone is only the base,
     * without the index suffix.
     */
    private String NEW_URL = Constants.NEW_WEB_INDICES_BASE;
    private TextView empty;
    private TextView indice_name, i_ltp, i_pts, i_per, i_vol, i_time, i_line;
    /**
     * iltp and ipts start as empty strings so the header code can call replace and equals on them
     * even before a header has been parsed; iper and ivol start null.
     */
    private String i_name, iltp = "", ipts = "", iper, ivol;
    private View trend;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Preference preference;
    /**
     * True when the stored channel equals the main channel value. It selects the loader, the feed
     * URL and which screen a row tap opens.
     */
    private boolean isMain;
    private ProgressDialog progressDialog;
    /**
     * URL-encoded index name, where %20 is a space, appended to the base to form the MOVERS
     * request.
     */
    private String shortUrl = "NIFTY%20BANK";
    private String [] indices_url_array;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_common, container, false);
        stock_list = view.findViewById(R.id.list_data);
        empty = view.findViewById(R.id.empty);
        stock_list.setEmptyView(empty);

        indice_name = view.findViewById(R.id.indices);
        i_ltp = view.findViewById(R.id.i_ltp);
        i_pts = view.findViewById(R.id.i_points);
        i_per = view.findViewById(R.id.i_per);
        i_vol = view.findViewById(R.id.i_volume);
        i_time = view.findViewById(R.id.i_time_value);
        i_line = view.findViewById(R.id.i_line);
        trend = view.findViewById(R.id.trend);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);

        // The channel is read only here, so a preference change takes effect the next time this
        // view is created.
        preference = new Preference(getActivity());
        if(preference.getCHANNEL().equals("NSE")){
            isMain = true;
        }else{
            isMain= false;
        }

        try {
            if (isMain) {
                // Resetting to the base before appending keeps the suffix from being added twice
                // when the same fragment instance creates its view again, since the field survives
                // view recreation.
                NEW_URL = Constants.NEW_WEB_INDICES_BASE;
                NEW_URL += shortUrl;

            } else {
                NEW_URL = "https://www1.nseindia.com/live_market/dynaContent/live_watch/stock_watch/bankNiftyStockWatch.json";
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // onCreateView already runs on the main thread, so this runnable runs at once.
        // AsyncTask.execute must be called from the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMain) {
                    new MOVERS().execute(NEW_URL);
                } else {

                    new OLD_MOVERS().execute(NEW_URL);
                }
                // Binds whatever the field holds now, which is empty on first load, so the empty
                // view shows until the task's onPostExecute binds the loaded rows.
                initList(dataModelList);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // When offline, no task starts, so nothing would reach onPostExecute to
                        // stop the spinner; the else branch stops it directly.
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
                }
        );



        return view;
    }

    /**
     * Posts only while the spinner is running. If the fragment is detached, getActivity() returns
     * null and the resulting exception is caught and printed.
     */
    public void dismissSwipe() {
        if (swipeRefreshLayout.isRefreshing()) {
            try {
                // Run on the main thread, as the load tasks also get here from their background thread.
                getActivity().runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initList(List<DataItem> dataModelList) {
        adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataModelList);
        stock_list.setAdapter(adapter);
    }

    public void display_toast(String s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismisses any dialog still showing before replacing the reference, so the field points at
     * the dialog that is visible.
     */
    public ProgressDialog showProgressDialog(boolean cancelable) {

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait..");

        progressDialog.setCancelable(cancelable);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_dialog));
        progressDialog.show();
        return progressDialog;
    }


    /**
     * Unlike the overload above, a dialog already showing is not dismissed first; the field is
     * simply replaced.
     */
    public ProgressDialog showProgressDialog(CharSequence message, boolean cancelable) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(message);

        progressDialog.setCancelable(cancelable);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_dialog));
        progressDialog.show();
        return progressDialog;
    }

    /**
     * The spinner is stopped first so it stops even when no dialog is showing; both steps do
     * nothing when nothing is active.
     */
    public void dismissProgressDialog() {
        dismissSwipe();
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                dismissSwipe();
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the stock-watch format (keys data, time, latestData, trdVolumesumMil) and writes the
     * header views directly, so it must run on the main thread, as it does from
     * getDayData.onPostExecute. A missing header key throws JSONException before the list or views
     * change. A missing row key throws after the list has been cleared.
     */
    private void setData(String mString) throws JSONException {

        JSONObject jsonObject = new JSONObject(mString);
        JSONArray dataArray = jsonObject.getJSONArray("data");
        time_value = jsonObject.getString("time");

        JSONArray latestArray = jsonObject.getJSONArray("latestData");
        // Only the first latestData entry supplies the header.
        JSONObject ltjObject = latestArray.getJSONObject(0);

        i_name = ltjObject.getString("indexName");
        iltp = ltjObject.getString("ltp");
        ipts = ltjObject.getString("ch");
        iper = ltjObject.getString("per");
        ivol = jsonObject.getString("trdVolumesumMil");

        // Cleared and refilled in place, so an adapter holding this same list object reads the new
        // rows.
        dataModelList.clear();
        for (int i = 0; i < dataArray.length(); i++) {

            finalObject = dataArray.getJSONObject(i);

            DataItem dataModel = new DataItem();

            dataModel.setSymbol(finalObject.getString("symbol"));
            dataModel.setLtP(finalObject.getString("ltP"));
            dataModel.setPer(finalObject.getString("per"));
            dataModel.setPtsC(finalObject.getString("ptsC"));
            dataModel.setTrdVolM(finalObject.getString("trdVolM"));
            dataModel.setTime(time_value);
            dataModelList.add(dataModel);
        }

        indice_name.setText(i_name);

        if (i_ltp != null) {
            // Thousands separators are removed; e.g. "1,234.50" shows as "1234.50".
            iltp = iltp.replace(",", "");
            i_ltp.setText(iltp);
        }

        i_per.setText(iper + " %");
        i_pts.setText(ipts);
        i_vol.setText("Vol: " + ivol + "m");


        String [] times;

        // Expects at least four space-separated tokens, with a colon-separated clock as the
        // fourth. E.g. "A B C 15:30:45" shows as "A B 15:30". Fewer tokens throw
        // ArrayIndexOutOfBoundsException out of setData.
        if (time_value != null) {
            times = time_value.split(" ");
            String c_times = times[3];
            String [] finals = c_times.split(":");

            String display_time = times[0]+" "+times[1]+" "+finals[0] + ":" + finals[1];
            i_time.setText(display_time);
        }

        // Sign rule: exactly "0.00" after comma removal is grey, any minus sign is red and
        // anything else is green. E.g. "-12.40" is red and "12.40" is green. Here the trend view
        // is recoloured too.
        if(ipts !=null){
            String pts_value = ipts.replace(",", "");
            if(pts_value.equals("0.00")){
                i_line.setBackgroundColor(Color.parseColor("#717171"));
                i_per.setTextColor(Color.parseColor("#717171"));
                i_pts.setTextColor(Color.parseColor("#717171"));
                trend.setBackgroundColor(Color.parseColor("#717171"));
                i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);

            }else if (pts_value.contains("-")) {
                i_line.setBackgroundColor(Color.parseColor("#fff7001e"));
                i_per.setTextColor(Color.parseColor("#f7001e"));
                i_pts.setTextColor(Color.parseColor("#f7001e"));
                trend.setBackgroundColor(Color.parseColor("#f7001e"));

                i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
            }  else{
                i_line.setBackgroundColor(Color.parseColor("#009b2c"));
                i_pts.setTextColor(Color.parseColor("#009b2c"));
                i_per.setTextColor(Color.parseColor("#009b2c"));
                trend.setBackgroundColor(Color.parseColor("#009b2c"));
                i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
            }
        }

        // Reached only when parsing succeeds; a JSONException instead lands in the catch of
        // getDayData.onPostExecute, which closes both.
        dismissProgressDialog();
        dismissSwipe();
    }

    /**
     * getActiveNetworkInfo returns null when there is no network, which yields false, as does a
     * network that exists but is not connected.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Fetches the stock-watch JSON from Constants.Base_URL plus a fixed path and hands the body to
     * setData on the main thread. The fetch returns null on any failure, and its catch blocks
     * close the dialog and spinner.
     */
    private class getDayData extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            BufferedReader brd = null;
            String response = null;
            String mURL = Constants.Base_URL + "live_watch/stock_watch/bankNiftyStockWatch.json";
            try {

                URL url = new URL(mURL);

                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Lines are joined without separators; JSON does not depend on line breaks, so
                // parsing is unaffected.
                brd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = brd.readLine()) != null) {
                    buffer.append(line);
                }
                response = buffer.toString();
                Log.e("DataResponseOK", response);
            } catch (IOException e) {
                e.printStackTrace();

                dismissProgressDialog();
                dismissSwipe();

            } catch (NullPointerException ex) {
                ex.printStackTrace();

                dismissProgressDialog();
                dismissSwipe();

            } catch (RuntimeException ex) {
                ex.printStackTrace();

                dismissProgressDialog();
                dismissSwipe();

            } catch (Exception ex) {
                ex.printStackTrace();

                dismissProgressDialog();
                dismissSwipe();

            } finally {
                // Runs on success and failure alike: it disconnects and closes the reader, and a
                // failed close also closes the dialog and spinner.
                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    if (brd != null)
                        brd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    dismissSwipe();

                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                Log.e("response", response);

                // A null body means the fetch failed, and its catch has already closed the dialog
                // and spinner.
                if (response != null) {
                    setData(response);
                }

            } catch (Exception e) {
                e.printStackTrace();

                dismissProgressDialog();
                dismissSwipe();

            }
        }
    }

    /**
     * Renders one row per DataItem from the list it was given. The Context must be an Activity
     * because the inflater is taken from it; any other Context throws ClassCastException in the
     * constructor.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {

        private int resource;
        private List<DataItem> dataModelList;
        private LayoutInflater inflater;

        public ModelAdapter(Context context, int resource, List<DataItem> objects) {
            super(context, resource, objects);
            this.dataModelList = objects;
            this.resource = resource;
            inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused as is, and only a missing one is inflated from the row
            // layout.
            if (convertView == null) {
                if (inflater != null) {
                    convertView = inflater.inflate(resource, null);
                }
            }

            TextView symbol = convertView.findViewById(R.id.symbol);
            TextView ltp = convertView.findViewById(R.id.ltp);
            TextView points = convertView.findViewById(R.id.points);
            TextView per = convertView.findViewById(R.id.per);
            TextView volume = convertView.findViewById(R.id.volume);
            TextView time = convertView.findViewById(R.id.time_value);
            TextView line = convertView.findViewById(R.id.line);

            // An exception while filling, such as a null field on the item, is caught and printed,
            // and the row keeps whatever was set before it.
            try {

                symbol.setText(dataModelList.get(position).getSymbol());

                points.setText(dataModelList.get(position).getPtsC());
                per.setText(dataModelList.get(position).getPer() + " %");


                String ltp_data = dataModelList.get(position).getLtP().replace(",", "");
                ltp.setText(ltp_data);

                volume.setText("Vol: " + dataModelList.get(position).getTrdVolM() + " shares");
                // Every row shows the fragment-wide time_value rather than the item's own time, so
                // each row shows the value the header shows after the last load.
                time.setText(time_value);

                // Same sign rule as the header: "0.00" is grey, a minus sign is red, anything else
                // is green; e.g. "-3.50" is red.
                String data = dataModelList.get(position).getPtsC();
                if (data.equals("0.00")) {
                    line.setBackgroundColor(Color.parseColor("#717171"));
                    points.setTextColor(Color.parseColor("#717171"));
                    per.setTextColor(Color.parseColor("#717171"));
                    points.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                } else if (data.contains("-")) {
                    line.setBackgroundColor(Color.parseColor("#fff7001e"));
                    points.setTextColor(Color.parseColor("#f7001e"));
                    per.setTextColor(Color.parseColor("#f7001e"));
                    points.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                } else {
                    line.setBackgroundColor(Color.parseColor("#009b2c"));
                    points.setTextColor(Color.parseColor("#009b2c"));
                    per.setTextColor(Color.parseColor("#009b2c"));
                    points.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set again on every bind so a recycled row opens the stock at its current position.
            // The symbol is passed as the myScrip extra to a screen chosen by the channel flag.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMain) {
                        String sear_value = dataModelList.get(position).getSymbol();
                        Intent intent = new Intent(getActivity(), StockSearch.class);
                        intent.putExtra("myScrip", sear_value);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getContext(), StockSearchDetails.class);
                        intent.putExtra("myScrip", dataModelList.get(position).getSymbol());
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Loads the metadata feed. Numbers are formatted to two decimals with a decimal point in every
     * locale, e.g. 1234.5 becomes "1234.50", as the "0.00" checks expect.
     */
    public class MOVERS extends AsyncTask<String, String, List<DataItem>> {


        /**
         * Runs off the main thread and writes the header fields directly. The views read those
         * fields in onPostExecute, after this method returns.
         */
        @Override
        protected List<DataItem> doInBackground(String... strings) {
            HttpHandler sh = new HttpHandler();

            try {
                String jsonStr = sh.makeServiceCall(strings[0]);
                if (jsonStr != null) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Header parsing has its own catch. If a metadata key is missing, the header
                    // fields not yet reached keep their previous values while the rows still load.
                    try {

                        time_value = jsonObject.getString("timestamp");
                        JSONObject metaData = jsonObject.getJSONObject("metadata");

                        i_name = metaData.getString("indexName");

                        Double dv = metaData.getDouble("last");
                        String result_ltp = String.format(Locale.US, "%.2f", dv);
                        iltp = result_ltp;


                        Double value = metaData.getDouble("change");
                        // E.g. a change of 0.0 becomes "0.00", which the header paints grey, and
                        // -85.3 becomes "-85.30", which is red.
                        String result_pts = String.format(Locale.US, "%.2f", value);
                        ipts = result_pts;

                        Double per = metaData.getDouble("percChange");
                        String result_per = String.format(Locale.US, "%.2f", per);
                        iper = result_per;

                        long total = metaData.getLong("totalTradedVolume");
                        // The volume is kept as the raw integer count, with no scaling.
                        ivol = String.valueOf(total);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONArray dataArray = jsonObject.getJSONArray("data");

                    // A new list is assigned, so the adapter bound by initList keeps the earlier
                    // list; onPostExecute binds this one.
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();
                    // Starts at index 1, so the first entry of data never becomes a row.
                    for (int i = 1; i < dataArray.length(); i++) {

                        JSONObject jsonObject1 = dataArray.getJSONObject(i);
                        DataItem dataModel = new DataItem();

                        // Per-row catch: an entry with a missing or non-numeric field is left out,
                        // and the other entries are still listed.
                        try {

                            dataModel.setSymbol(jsonObject1.getString("symbol"));

                            long tvol = jsonObject1.getLong("totalTradedVolume");
                            dataModel.setTrdVolM(String.valueOf(tvol));


                            Double ltp = jsonObject1.getDouble("lastPrice");
                            String result_l = String.format(Locale.US, "%.2f", ltp);
                            dataModel.setLtP(result_l);

                            Double per = jsonObject1.getDouble("pChange");
                            String per_value = String.format(Locale.US, "%.2f", per);
                            dataModel.setPer(per_value);

                            Double chan = jsonObject1.getDouble("change");
                            String result = String.format(Locale.US, "%.2f", chan);
                            dataModel.setPtsC(result);

                            dataModelList.add(dataModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    return dataModelList;
                }
                // A null body from makeServiceCall gives a null result, which onPostExecute treats
                // as a failed load.
                return null;
            } catch (NullPointerException e) {
                e.printStackTrace();

                dismissProgressDialog();

                return null;
            } catch (RuntimeException e) {
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            } catch (Exception e) {
                e.printStackTrace();

                dismissProgressDialog();

                return null;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<DataItem> dataModelList) {
            super.onPostExecute(dataModelList);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (dataModelList == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }

            try {
                // The header shows whatever header fields were last parsed; the price and change
                // are empty until one is.
                indice_name.setText(i_name);

                iltp = iltp.replace(",", "");
                i_ltp.setText(iltp);
                i_per.setText(iper + " %");
                i_pts.setText(ipts);
                i_vol.setText("Vol: " + ivol + " shares");

                try {
                    // Keeps only the first space-separated token of the timestamp, behind a fixed
                    // prefix; e.g. "T1 T2" becomes the prefix plus "T1". The rewritten value stays
                    // in time_value, which the rows also read.
                    String[] times = time_value.split(" ");
                    time_value = "NSE:" + times[0];
                    i_time.setText(time_value);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (ipts.equals("0.00")) {
                    i_line.setBackgroundColor(Color.parseColor("#717171"));
                    i_per.setTextColor(Color.parseColor("#717171"));
                    i_pts.setTextColor(Color.parseColor("#717171"));
                    i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                } else if (ipts.contains("-")) {
                    i_line.setBackgroundColor(Color.parseColor("#fff7001e"));
                    i_per.setTextColor(Color.parseColor("#f7001e"));
                    i_pts.setTextColor(Color.parseColor("#f7001e"));
                    i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                } else {
                    i_line.setBackgroundColor(Color.parseColor("#009b2c"));
                    i_pts.setTextColor(Color.parseColor("#009b2c"));
                    i_per.setTextColor(Color.parseColor("#009b2c"));
                    i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                }
                // A failed load keeps the current list instead of binding a null one
                if (dataModelList != null) {
                    // The new adapter over the returned list replaces the one bound by initList,
                    // so the loaded rows appear.
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataModelList);
                    stock_list.setAdapter(adapter);
                }

                dismissProgressDialog();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the stock-watch format, with the same keys setData reads, through HttpURLConnection.
     * Fields are kept as the feed's strings instead of being formatted from numbers. The task
     * returns the row list, or null on failure.
     */
    public class OLD_MOVERS extends AsyncTask<String, String, List<DataItem>> {


        @Override
        protected List<DataItem> doInBackground(String... strings) {
            String mURL = strings[0];
            HttpURLConnection conn = null;
            BufferedReader brd = null;
            String response = null;
            try {
                URL url = new URL(mURL);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                brd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = brd.readLine()) != null) {
                    buffer.append(line);
                }

                try {
                    // Reset before parsing and reassigned again before the loop, so the returned
                    // list is the one the loop builds.
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();
                }catch (Exception e){
                    e.printStackTrace();
                }
                response = buffer.toString();

                JSONObject jsonObj = new JSONObject(response);

                // Header parsing has its own catch; if a key is missing, the fields not yet
                // reached keep their previous values while the rows still load.
                try {

                    time_value = jsonObj.getString("time");

                    JSONArray jsonArray =  jsonObj.getJSONArray("latestData");
                    i_name = jsonArray.getJSONObject(0).getString("indexName");
                    iltp = jsonArray.getJSONObject(0).getString("ltp");
                    // Commas are stripped from price, change and percent, e.g. "1,234.50" becomes
                    // "1234.50", so the header's "0.00" check sees the plain number.
                    iltp = iltp.replace(",", "");
                    ipts = jsonArray.getJSONObject(0).getString("ch");
                    ipts = ipts.replace(",","");
                    iper = jsonArray.getJSONObject(0).getString("per");
                    iper = iper.replace(",","");
                    ivol = jsonObj.getString("trdVolumesumMil");



                } catch (Exception e) {
                    e.printStackTrace();

                }

                JSONArray cmp = jsonObj.getJSONArray("data");
                dataModelList = new ArrayList<>();
                dataModelList.clear();
                // Starts at index 0, unlike MOVERS. Each row's volume gets an " L" suffix, and an
                // entry missing any key is left out by the inner catch.
                for (int i = 0; i < cmp.length(); i++) {
                    JSONObject mData = cmp.getJSONObject(i);
                    DataItem dataModel = new DataItem();
                    try {
                        dataModel.setSymbol(mData.getString("symbol"));
                        String trdVOl = mData.getString("trdVol");
                        dataModel.setTrdVolM(trdVOl + " L");
                        String ltp = mData.getString("ltP");
                        dataModel.setLtP(ltp);
                        String per_value= mData.getString("per");
                        dataModel.setPer(per_value);
                        String result=mData.getString("ptsC");
                        dataModel.setPtsC(result);

                        dataModelList.add(dataModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                return dataModelList;
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                dismissProgressDialog();
                return null;
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                dismissProgressDialog();
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
                dismissProgressDialog();
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    if (brd != null)
                        brd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<DataItem> dataModelList) {
            super.onPostExecute(dataModelList);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (dataModelList == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }

            try {
                if(dataModelList!=null) {
                    indice_name.setText(i_name);

                    iltp = iltp.replace(",", "");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    // The header volume gets an " M shares" suffix, while rows carry the " L"
                    // suffix added in doInBackground.
                    i_vol.setText("Vol: " + ivol + " M shares");

                    try {
                        // Keeps the first two tokens and then drops commas; e.g. "X, Y Z" becomes
                        // the prefix plus "X Y". Fewer than two tokens throws, the exception is
                        // caught, and the time view keeps its previous text.
                        String[] times = time_value.split(" ");
                        time_value = "NSE: "+times[0]+" "+times[1];
                        time_value = time_value.replace(",","");
                        i_time.setText(time_value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Same sign rule as the other header code: "0.00" is grey, a minus sign is
                    // red, anything else is green; the trend view is not recoloured here.
                    if (ipts.equals("0.00")) {
                        i_line.setBackgroundColor(Color.parseColor("#717171"));
                        i_per.setTextColor(Color.parseColor("#717171"));
                        i_pts.setTextColor(Color.parseColor("#717171"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (ipts.contains("-")) {
                        i_line.setBackgroundColor(Color.parseColor("#fff7001e"));
                        i_per.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    } else {
                        i_line.setBackgroundColor(Color.parseColor("#009b2c"));
                        i_pts.setTextColor(Color.parseColor("#009b2c"));
                        i_per.setTextColor(Color.parseColor("#009b2c"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }
                    // The new adapter over the returned list replaces the one bound by initList,
                    // so the loaded rows appear.
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataModelList);
                    stock_list.setAdapter(adapter);

                    dismissProgressDialog();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
