/*
 * Shows a stock index screen: a header with the index name, price, point and percent change,
 * volume and time, above a list of its member stocks. The channel preference, read once into
 * isMain, picks the endpoint and parser (MOVERS for the newer JSON layout, OLD_MOVERS for the
 * older one) and the detail screen opened when a row is tapped. Each task parses off the main
 * thread into shared fields, then onPostExecute copies them into the header views and sets a new
 * ModelAdapter over the returned list. Pull to refresh repeats the load when connected.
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NiftyPvtFragment extends Fragment {

    /**
     * Shared between the load tasks and the UI: each task assigns a fresh list here on its
     * background thread, and the first initList call binds an adapter to whatever list this field
     * holds at that moment.
     */
    private List<DataItem> dataModelList = new ArrayList<>();
    private ModelAdapter adapter;
    private TextView empty;
    private String[] indices_url_array;

    /**
     * Timestamp text from the last response; onPostExecute rewrites it with a prefix before
     * building the new adapter, so every row's time label shows the same prefixed value as the
     * header.
     */
    private String time_value;

    private JSONObject finalObject;

    private ListView stock_list;

    /**
     * Replaced in onCreateView by the endpoint chosen from the channel preference; the initial
     * value only holds until then.
     */
    private String NEW_URL = Constants.NEW_WEB_INDICES_BASE;
    /**
     * URL-encoded index name appended to the base address in the isMain branch.
     */
    private String shortUrl = "NIFTY%20PRIVATE%20BANK";
    /**
     * True when the stored channel equals the checked literal; set once in onCreateView and read
     * by the load choice, the refresh handler and the row click handler.
     */
    private boolean isMain;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;

    private Preference preference;

    private TextView indice_name, i_ltp, i_pts, i_per, i_vol, i_time;
    private View trend;
    private TextView i_line;
    /**
     * Header values produced by the background parse and shown by onPostExecute. iltp and ipts
     * start as empty strings rather than null because onPostExecute calls replace on iltp and
     * equals on ipts even when the header parse failed on the first load; an empty ipts matches
     * neither "0.00" nor "-" and so colours the header green.
     */
    private String i_name, iltp = "", iper, ipts = "", ivol;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_common, container, false);

        stock_list = rootView.findViewById(R.id.list_data);
        empty = rootView.findViewById(R.id.empty);
        stock_list.setEmptyView(empty);

        indice_name = rootView.findViewById(R.id.indices);
        i_ltp = rootView.findViewById(R.id.i_ltp);
        i_pts = rootView.findViewById(R.id.i_points);
        i_per = rootView.findViewById(R.id.i_per);
        i_vol = rootView.findViewById(R.id.i_volume);
        i_time = rootView.findViewById(R.id.i_time_value);
        i_line = rootView.findViewById(R.id.i_line);
        trend = rootView.findViewById(R.id.trend);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefresh);

        preference = new Preference(getActivity());

        // Decided only when the view is created, so a changed preference takes effect the next
        // time this view is built.
        if (preference.getCHANNEL().equals("NSE")) {
            isMain = true;
        } else {
            isMain = false;
        }

        try {

            // The newer endpoint is the base plus the encoded index name; the other branch uses a
            // fixed JSON address that OLD_MOVERS parses.
            if (isMain) {
                NEW_URL = Constants.NEW_WEB_INDICES_BASE;
                NEW_URL = NEW_URL + shortUrl;
            } else {
                NEW_URL = "https://www1.nseindia.com/live_market/dynaContent/live_watch/stock_watch/niftyPvtBankStockWatch.json";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // onCreateView already runs on the main thread, so runOnUiThread runs this body at once,
        // which also meets AsyncTask's rule that execute is called from the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isMain) {
                    new MOVERS().execute(NEW_URL);
                } else {
                    new OLD_MOVERS().execute(NEW_URL);
                }
                // Shows the list as it is now (empty on the first load, so the empty view appears)
                // until onPostExecute replaces the adapter; the running task assigns a new list to
                // the field, which this adapter never sees.
                initList(dataModelList);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Without a connection no task starts, so the spinner that the swipe turned on has
                // to be stopped here.
                if (isOnline()) {

                    if (isMain) {
                        new MOVERS().execute(NEW_URL);
                    } else {
                        new OLD_MOVERS().execute(NEW_URL);
                    }
                    initList(dataModelList);
                } else {
                    // The spinner is stopped whether or not the Toast call throws.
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

        return rootView;
    }

    /**
     * Only acts while the spinner is showing, so repeated calls from several end paths do nothing
     * after the first.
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

    /**
     * Used for the initial display before a task returns; the adapter is built over the passed
     * list object.
     */
    private void initList(List<DataItem> dataItem_list) {
        adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataItem_list);
        stock_list.setAdapter(adapter);
    }

    public void display_toast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismisses a dialog still showing before creating the new one, so the field refers to the
     * dialog on screen and dismissProgressDialog can close it.
     */
    public ProgressDialog showProgressDialog(boolean cancelable) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(cancelable);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_dialog));
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Variant with a caller-given message; the field is pointed at the new dialog, which
     * dismissProgressDialog then closes.
     */
    public ProgressDialog showProgressDialog(CharSequence message, boolean cancelable) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(message);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_dialog));
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Stops the refresh spinner first even when no dialog is open, so a task end path can call
     * this alone to clear both indicators.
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
     * Row adapter for the stock list. It keeps its own reference to the list it was built with,
     * and each load builds a new instance rather than changing an existing one.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {
        private int resource;
        private List<DataItem> dataModelList;
        private LayoutInflater inflater;

        public ModelAdapter(Context context, int resource, List<DataItem> dataModelList) {
            super(context, resource, dataModelList);

            this.dataModelList = dataModelList;
            this.resource = resource;
            // The context must be an Activity, since the inflater is taken from it; callers pass
            // getActivity().
            inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the ListView offers one; only a null convertView
            // causes inflation.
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
            TextView time_val = convertView.findViewById(R.id.time_value);
            TextView line = convertView.findViewById(R.id.line);

            try {

                symbol.setText(dataModelList.get(position).getSymbol());
                points.setText(dataModelList.get(position).getPtsC());
                per.setText(dataModelList.get(position).getPer() + " %");
                // Commas are stripped from the price, so a value such as "1,234.50" shows as
                // "1234.50".
                ltp.setText(dataModelList.get(position).getLtP().replace(",", ""));
                // On the older feed trdVolM already ends in " L", so a row reads like "Vol: 12.5 L
                // shares"; on the newer feed it is a whole share count.
                volume.setText("Vol: " + dataModelList.get(position).getTrdVolM() + " shares");
                // Every row shows the same timestamp, taken from the shared field as rewritten by
                // the last onPostExecute.
                time_val.setText(time_value);

                String s = dataModelList.get(position).getPtsC();

                // Colour is chosen from the text of the change: exactly "0.00" is grey, any text
                // with a minus sign red, anything else green. For example "-4.15" is red and
                // "2.30" green; a tiny negative change formatted as "-0.00" also goes red because
                // it does not equal "0.00".
                if (s.equals("0.00")) {
                    String c = "#717171";                      //grey
                    line.setBackgroundColor(Color.parseColor(c));
                    points.setTextColor(Color.parseColor(c));
                    per.setTextColor(Color.parseColor(c));
                    points.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                } else if (s.contains("-")) {
                    // #fff7001e is the ARGB form with full alpha, so it is the same opaque red as
                    // #f7001e used for the text.
                    String c = "#fff7001e";                          //red
                    line.setBackgroundColor(Color.parseColor(c));
                    points.setTextColor(Color.parseColor("#f7001e"));
                    per.setTextColor(Color.parseColor("#f7001e"));
                    points.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);

                } else {
                    String c = "#009b2c";                       //green

                    line.setBackgroundColor(Color.parseColor(c));
                    points.setTextColor(Color.parseColor(c));
                    per.setTextColor(Color.parseColor(c));
                    points.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen follows the same channel flag as the load: the tapped
                    // symbol is passed under "myScrip" to one of two activities.
                    if (isMain) {
                        String itemVal = dataModelList.get(position).getSymbol();
                        Intent intent = new Intent(getActivity(), StockSearch.class);
                        intent.putExtra("myScrip", itemVal);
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

    /**
     * False when there is no active network or it is not connected; checked before a manual
     * refresh, not before the first load.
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
     * Loader for the newer JSON layout. The header comes from the "metadata" object and the
     * top-level "timestamp", the rows from the "data" array with numbers formatted to two
     * decimals.
     */
    public class MOVERS extends AsyncTask<String, String, List<DataItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataItem> doInBackground(String... params) {

            try {
                String url = params[0];

                // A null response returns null, which sends onPostExecute down its failure path.
                String response = new HttpHandler().makeServiceCall(url);
                if (response == null) {
                    return null;
                }

                JSONObject responseObject = new JSONObject(response);

                // If any header field fails, the later header fields keep their values from the
                // previous load (empty or null on the first load), while the row list is still parsed
                // below.
                try {

                    time_value = responseObject.getString("timestamp");

                    JSONObject metadata = responseObject.getJSONObject("metadata");

                    i_name = metadata.getString("indexName");
                    // Locale.US keeps a dot as the decimal separator whatever the device language,
                    // so the later "0.00" and "-" checks see a fixed form; for example 123.456
                    // becomes "123.46".
                    iltp = String.format(Locale.US, "%.2f", metadata.getDouble("last"));
                    ipts = String.format(Locale.US, "%.2f", metadata.getDouble("change"));
                    iper = String.format(Locale.US, "%.2f", metadata.getDouble("percChange"));
                    ivol = String.valueOf(metadata.getLong("totalTradedVolume"));


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A missing or non-array "data" throws here and fails the whole load, unlike a
                // failed header field.
                JSONArray dataArray = responseObject.getJSONArray("data");

                // A new list object leaves the one held by the on-screen adapter untouched while
                // rows are added below.
                dataModelList = new ArrayList<>();
                dataModelList.clear();

                // The first entry of "data" is skipped
                for (int i = 1; i < dataArray.length(); i++) {

                    JSONObject dataObject = dataArray.getJSONObject(i);

                    DataItem dataItem = new DataItem();

                    try {

                        // The item is added only after every field is read, so a row missing a key
                        // or with a non-numeric value is dropped while the rest are kept.
                        dataItem.setSymbol(dataObject.getString("symbol"));
                        dataItem.setTrdVolM(String.valueOf(dataObject.getLong("totalTradedVolume")));

                        dataItem.setLtP(String.format(Locale.US, "%.2f", dataObject.getDouble("lastPrice")));
                        dataItem.setPer(String.format(Locale.US, "%.2f", dataObject.getDouble("pChange")));
                        dataItem.setPtsC(String.format(Locale.US, "%.2f", dataObject.getDouble("change")));

                        dataModelList.add(dataItem);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // An empty list still counts as success: with one or no entries in "data" the
                // header updates and the empty view shows.
                return dataModelList;
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                dismissProgressDialog();
                return null;
            } catch (RuntimeException re) {
                re.printStackTrace();
                dismissProgressDialog();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<DataItem> result) {
            super.onPostExecute(result);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (result == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (result != null) {
                try {
                    indice_name.setText(i_name);

                    iltp = iltp.replace(",", "");
                    i_ltp.setText(iltp);

                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);

                    i_vol.setText("Vol: " + ivol + " shares");

                    try {
                        // Only the text before the first space is kept and given the prefix; the
                        // result is written back to time_value, which the new adapter's rows then
                        // show.
                        String[] time_val = time_value.split(" ");
                        time_value = "NSE:" + time_val[0];
                        i_time.setText(time_value);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Same colour rule as the rows, applied to the header from the index change.
                    String s = ipts;

                    if (s.equals("0.00")) {
                        String c = "#717171";                      //grey
                        i_line.setBackgroundColor(Color.parseColor(c));
                        i_per.setTextColor(Color.parseColor(c));
                        i_pts.setTextColor(Color.parseColor(c));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (s.contains("-")) {
                        String c = "#fff7001e";                          //red
                        i_line.setBackgroundColor(Color.parseColor(c));
                        i_per.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);

                    } else {
                        String c = "#009b2c";                       //green

                        i_line.setBackgroundColor(Color.parseColor(c));
                        i_pts.setTextColor(Color.parseColor(c));
                        i_per.setTextColor(Color.parseColor(c));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }


                    // A new adapter over the returned list replaces the old one, so the list
                    // updates without notifying the previous adapter.
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, result);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loader for the older JSON layout, read with a plain HttpURLConnection. Values arrive as
     * strings and are shown as given apart from comma removal; the header comes from the first
     * "latestData" entry and the top-level "time" and "trdVolumesumMil".
     */
    public class OLD_MOVERS extends AsyncTask<String, String, List<DataItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataItem> doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(strings[0]);

                //  connect to the URL.
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                //   Input Stream.
                InputStream inputStream = urlConnection.getInputStream();

                // Read the input stream into a String
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line;

                // readLine drops line breaks, so the lines are joined directly; the JSON parser
                // does not need them.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                try {
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                String stockJsonStr = buffer.toString();

                JSONObject responseObject = new JSONObject(stockJsonStr);

                try {
                    time_value = responseObject.getString("time");

                    // Index summary is the first entry of "latestData"
                    JSONArray latestObject = responseObject.getJSONArray("latestData");

                    i_name = latestObject.getJSONObject(0).getString("indexName");
                    iltp = latestObject.getJSONObject(0).getString("ltp");
                    // Commas are removed from the header numbers, so "1,234.50" becomes "1234.50"
                    // and a "-12.30" change still keeps the minus sign used for colouring.
                    iltp = iltp.replace(",", "");

                    ipts = latestObject.getJSONObject(0).getString("ch");
                    ipts = ipts.replace(",", "");

                    iper = latestObject.getJSONObject(0).getString("per");
                    iper = iper.replace(",", "");
                    ivol = responseObject.getString("trdVolumesumMil");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONArray dataArray = responseObject.getJSONArray("data");

                dataModelList = new ArrayList<>();
                dataModelList.clear();

                // Unlike MOVERS, every entry of "data" becomes a row, starting at index 0.
                for (int i = 0; i < dataArray.length(); i++) {

                    JSONObject dataObject = dataArray.getJSONObject(i);

                    DataItem dataItem = new DataItem();

                    try {

                        dataItem.setSymbol(dataObject.getString("symbol"));
                        // trdVol gets a " L" suffix, which the row view puts between "Vol: " and "
                        // shares".
                        dataItem.setTrdVolM(dataObject.getString("trdVol") + " L");

                        dataItem.setLtP(dataObject.getString("ltP"));
                        dataItem.setPer(dataObject.getString("per"));
                        dataItem.setPtsC(dataObject.getString("ptsC"));

                        dataModelList.add(dataItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return dataModelList;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                dismissProgressDialog();
                return null;
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                dismissProgressDialog();
                return null;
            } catch (RuntimeException re) {
                re.printStackTrace();
                dismissProgressDialog();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            } finally {
                // Runs on every exit, including after a return value has been chosen, so the
                // connection and reader are released on success and failure alike.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(List<DataItem> result) {
            super.onPostExecute(result);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (result == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (result != null) {
                try {
                    indice_name.setText(i_name);

                    iltp = iltp.replace(",", "");
                    i_ltp.setText(iltp);

                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);

                    // The header volume here is the top-level "trdVolumesumMil" value, labelled in
                    // millions.
                    i_vol.setText("Vol: " + ivol + " M shares");

                    try {
                        // Keeps the first two space-separated parts, adds the prefix and removes
                        // commas. With fewer than two parts the index throws before time_value is
                        // reassigned, so the label keeps its old text and the rows show the raw
                        // time.
                        String[] time_val = time_value.split(" ");
                        time_value = "NSE: " + time_val[0] + " " + time_val[1];
                        time_value = time_value.replace(",", "");

                        i_time.setText(time_value);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String s = ipts;

                    if (s.equals("0.00")) {
                        String c = "#717171";                      //grey
                        i_line.setBackgroundColor(Color.parseColor(c));
                        i_per.setTextColor(Color.parseColor(c));
                        i_pts.setTextColor(Color.parseColor(c));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (s.contains("-")) {
                        String c = "#fff7001e";                          //red
                        i_line.setBackgroundColor(Color.parseColor(c));
                        i_per.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);

                    } else {
                        String c = "#009b2c";                       //green

                        i_line.setBackgroundColor(Color.parseColor(c));
                        i_pts.setTextColor(Color.parseColor(c));
                        i_per.setTextColor(Color.parseColor(c));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }


                    // As in MOVERS, a new adapter over the returned list replaces the old one
                    // before the dialog and spinner are closed.
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, result);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
