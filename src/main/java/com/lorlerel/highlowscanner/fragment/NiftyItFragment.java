/*
 * Shows one index's quote and its member stocks in a pull-to-refresh list, loaded in the
 * background from one of two JSON feeds. onCreateView picks the feed from the saved channel
 * preference and starts MOVERS for "NSE" or OLD_MOVERS otherwise; the first load and each swipe
 * refresh take the same path. Each task parses the header into the fragment's string fields and
 * the rows into a new DataItem list off the main thread. Its onPostExecute then writes the header,
 * colours it by the sign of the change and binds a fresh ModelAdapter. The tasks and the adapter
 * share those fields, so the header values and time_value hold whatever the last finished load
 * left.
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

/**
 * Needs an Activity host, because the adapter casts its context to Activity and the tasks and
 * refresh path call getActivity().
 */
public class NiftyItFragment extends Fragment {


    /**
     * Rows of the latest load. Each task assigns a new list to this field from its background
     * thread, so an adapter bound earlier keeps showing the list it was given, not this field.
     */
    private List<DataItem> dataModelList = new ArrayList<>();
    private JSONObject finalObject;
    private String[] indices_url_array;

    private ListView stock_list;
    private ModelAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Header values that the tasks write in doInBackground and read in onPostExecute. iltp and
     * ipts start empty so replace and equals there do not fail when the first load has no header.
     * time_value is also read by every row in ModelAdapter.
     */
    private String i_name, iltp = "", iper, ipts = "", ivol, time_value;
    private TextView indice_name, i_ltp, i_pts, i_per, i_vol, i_time, i_line, empty;
    private View trend;
    /**
     * The default endpoint, and the index path appended to it for the "NSE" channel; "%20" is a
     * URL-encoded space.
     */
    private String NEW_URL = Constants.NEW_WEB_INDICES_BASE, shortUrl = "NIFTY%20IT";
    private Preference preference;
    /**
     * True only when the channel preference is exactly "NSE". It picks the task, the endpoint and
     * the screen that a row tap opens.
     */
    private boolean isMain;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_common, container, false);

        stock_list = root.findViewById(R.id.list_data);
        empty = root.findViewById(R.id.empty);
        // The empty view shows while the list has no rows, as it does before the first load
        // finishes.
        stock_list.setEmptyView(empty);
        indice_name = root.findViewById(R.id.indices);
        i_ltp = root.findViewById(R.id.i_ltp);
        i_pts = root.findViewById(R.id.i_points);
        i_per = root.findViewById(R.id.i_per);
        i_vol = root.findViewById(R.id.i_volume);
        i_time = root.findViewById(R.id.i_time_value);
        i_line = root.findViewById(R.id.i_line);
        trend = root.findViewById(R.id.trend);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefresh);

        preference = new Preference(getActivity());
        if (preference.getCHANNEL().equals("NSE")) {
            isMain = true;
        } else {
            isMain = false;
        }

        try {
            if (isMain) {
                NEW_URL = Constants.NEW_WEB_INDICES_BASE;
                // The URL is reset to the base before appending, so a second onCreateView on the
                // same instance does not append the index path twice.
                NEW_URL = NEW_URL + shortUrl;
            } else {
                NEW_URL = "https://www1.nseindia.com/live_market/dynaContent/live_watch/stock_watch/cnxitStockWatch.json";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onCreateView already runs on the main thread, so the Runnable runs at once, and
        // AsyncTask.execute must be called from that thread. initList binds the current list
        // straight away, which is empty on the first load; the task's result replaces that adapter
        // when it finishes.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (isMain) {
                    new MOVERS().execute(NEW_URL);
                } else {
                    new OLD_MOVERS().execute(NEW_URL);
                }
                initList(dataModelList);
            }
        });

        // A refresh reruns the same task on the same URL. Offline, it only shows a toast and stops
        // the spinner, so the old data stays on screen.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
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
                }
        );

        return root;
    }

    /**
     * Does nothing unless the refresh spinner is showing. A failure, such as getActivity()
     * returning null after the fragment is detached, is only printed.
     */
    public void dismissSwipe() {
        if (swipeRefreshLayout.isRefreshing()) {
            try {
                // Run on the main thread, as the load tasks also get here from their background thread.
                getActivity().runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Binds an adapter over the given list object itself, so later reassignments of the field do
     * not reach it.
     */
    private void initList(List<DataItem> datamodel) {
        adapter = new ModelAdapter(getActivity(), R.layout.common_row, datamodel);
        stock_list.setAdapter(adapter);
    }

    public void display_toast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces any dialog already showing with a new one that uses the custom indeterminate
     * drawable. The instance is kept in progressDialog so that dismissProgressDialog can close it.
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
     * Works like the one-argument form but takes the caller's message. Unlike that form, it does
     * not dismiss a dialog already showing before reassigning progressDialog.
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
     * Called at the end of loads, from onPostExecute and from the failing doInBackground paths. It
     * always asks to stop the swipe spinner and closes the dialog only if one is showing.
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
     * True only when there is an active network that reports itself connected. It says nothing
     * about whether the feed is reachable.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }


    /**
     * Loads the feed for the "NSE" channel through HttpHandler and returns the parsed rows, or
     * null on any failure.
     */
    public class MOVERS extends AsyncTask<String, String, List<DataItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataItem> doInBackground(String... strings) {

            try {

                HttpHandler httpHandler = new HttpHandler();

                // A null response means no data. Returning null sends onPostExecute down its
                // dismiss-only path.
                String jsonStr = httpHandler.makeServiceCall(strings[0]);

                if (jsonStr == null) {
                    return null;
                }

                JSONObject finalObject = new JSONObject(jsonStr);


                // Header fields are parsed in their own try, so a missing or malformed metadata
                // block still lets the rows load. In that case the fields keep their earlier
                // values.
                try {
                    time_value = finalObject.getString("timestamp");

                    JSONObject metaData = finalObject.getJSONObject("metadata");
                    i_name = metaData.getString("indexName");
                    // Locale.US forces a dot as the decimal separator, so the "0.00" and "-"
                    // checks in onPostExecute and getView behave the same in any device locale.
                    // For example, 1234.5 becomes "1234.50", -12.3 becomes "-12.30" and 0 becomes
                    // "0.00".
                    iltp = String.format(Locale.US, "%.2f", metaData.getDouble("last"));
                    ipts = String.format(Locale.US, "%.2f", metaData.getDouble("change"));
                    iper = String.format(Locale.US, "%.2f", metaData.getDouble("percChange"));
                    ivol = String.valueOf(metaData.getLong("totalTradedVolume"));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                JSONArray jsonArray = finalObject.getJSONArray("data");

                // A new list is built so the adapter still bound to the previous list is not
                // changed from this background thread.
                dataModelList = new ArrayList<>();
                dataModelList.clear();


                // the first entry is skipped
                for (int i = 1; i < jsonArray.length(); i++) {

                    JSONObject object = jsonArray.getJSONObject(i);

                    DataItem dataModel = new DataItem();

                    // A row with a missing or non-numeric field is dropped instead of failing the
                    // whole load.
                    try {
                        dataModel.setSymbol(object.getString("symbol"));
                        dataModel.setTrdVolM(String.valueOf(object.getLong("totalTradedVolume")));
                        dataModel.setLtP(String.format(Locale.US, "%.2f",object.getDouble("lastPrice")));
                        dataModel.setPer(String.format(Locale.US, "%.2f",object.getDouble("pChange")));
                        dataModel.setPtsC(String.format(Locale.US, "%.2f",object.getDouble("change")));
                        dataModelList.add(dataModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return dataModelList;
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only after an exception. The dialog and spinner are closed here and again in
            // onPostExecute, which receives null.
            dismissProgressDialog();
            return null;
        }

        @Override
        protected void onPostExecute(List<DataItem> list) {
            super.onPostExecute(list);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (list == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (list != null) {
                try {
                    // Header text comes from the fields set in doInBackground. If the header parse
                    // failed, they still hold the previous load's values.
                    indice_name.setText(i_name);
                    iltp = iltp.replace(",", "");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    i_vol.setText("Vol: " + ivol + " shares");
                    try {
                        // Keeps only the first space-separated word of the timestamp after "NSE:".
                        // time_value is overwritten here, so the rows bound below show this label
                        // too. A null timestamp throws, which is caught, and the old label stays.
                        String time[] = time_value.split(" ");
                        time_value = "NSE:" + time[0];
                        i_time.setText(time_value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Colour rule: exactly "0.00" is grey, anything containing a minus sign is
                    // red, and everything else is green, including an empty string. For example,
                    // "-4.10" is red and "4.10" is green.
                    String ptsC = ipts;
                    if (ptsC.equals("0.00")) {
                        i_line.setBackgroundColor(Color.parseColor("#717171"));
                        i_per.setTextColor(Color.parseColor("#717171"));
                        i_pts.setTextColor(Color.parseColor("#717171"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (ptsC.contains("-")) {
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

                    // A new adapter over the returned list replaces the one bound in onCreateView
                    // or by an earlier load.
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, list);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills each row from a DataItem and opens a stock screen when the row is tapped.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {

        private int resource;
        private LayoutInflater inflater;
        /**
         * The same list object passed to the superclass, so positions match what the ArrayAdapter
         * counts.
         */
        private List<DataItem> dataModelList;

        public ModelAdapter(Context context, int resource, List<DataItem> list) {
            super(context, resource, list);
            dataModelList = list;
            this.resource = resource;
            // The cast fails unless the context is an Activity; both callers pass getActivity().
            inflater = ((Activity) getContext()).getLayoutInflater();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row is reused when one is given; otherwise a new one is inflated with no
            // parent.
            if (convertView == null) {
                if (inflater != null)
                    convertView = inflater.inflate(resource, null);
            }

            TextView symbol = convertView.findViewById(R.id.symbol);
            TextView ltp = convertView.findViewById(R.id.ltp);
            TextView points = convertView.findViewById(R.id.points);
            TextView per = convertView.findViewById(R.id.per);
            TextView vol = convertView.findViewById(R.id.volume);
            TextView time_value_v = convertView.findViewById(R.id.time_value);
            TextView line = convertView.findViewById(R.id.line);

            // Failures while filling a row are only printed, so a recycled view keeps whatever
            // text it held before.
            try {
                symbol.setText(dataModelList.get(position).getSymbol());
                points.setText(dataModelList.get(position).getPtsC());
                per.setText(dataModelList.get(position).getPer() + " %");

                String l = dataModelList.get(position).getLtP();
                l = l.replace(",", "");
                ltp.setText(l);
                vol.setText("Vol: " + dataModelList.get(position).getTrdVolM() + " shares");
                // Every row shows the same fragment-wide time_value, which is the label set by the
                // last onPostExecute.
                time_value_v.setText(time_value);

                // Same colour rule as the header: "0.00" is grey, any "-" is red and all else is
                // green.
                String ptsC = dataModelList.get(position).getPtsC();
                if (ptsC.equals("0.00")) {
                    line.setBackgroundColor(Color.parseColor("#717171"));
                    points.setTextColor(Color.parseColor("#717171"));
                    per.setTextColor(Color.parseColor("#717171"));
                    points.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                } else if (ptsC.contains("-")) {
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

            // The listener is set on every bind, so a recycled view opens the stock at its current
            // position. isMain picks the detail screen, and both screens receive the symbol under
            // "myScrip".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isMain) {
                        String data = dataModelList.get(position).getSymbol();
                        Intent intent = new Intent(getActivity(), StockSearch.class);
                        intent.putExtra("myScrip", data);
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
     * Loads the older feed for non-"NSE" channels over a plain HttpURLConnection. Header and row
     * values arrive as strings already formatted by the feed, so only commas are stripped.
     */
    public class OLD_MOVERS extends AsyncTask<String, String, List<DataItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataItem> doInBackground(String... strings) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(strings[0]);

                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                // readLine drops the line breaks, and the JSON parses the same without them.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                try {
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String finalJson = buffer.toString();
                JSONObject finalObject = new JSONObject(finalJson);

                // The header comes from the first element of latestData. Commas are removed so
                // that a value like "12,345.60" becomes "12345.60", and the colour checks see a
                // plain number.
                try {
                    time_value = finalObject.getString("time");

                    JSONArray meta = finalObject.getJSONArray("latestData");
                    i_name = meta.getJSONObject(0).getString("indexName");
                    iltp = meta.getJSONObject(0).getString("ltp");
                    iltp = iltp.replace(",", "");
                    ipts = meta.getJSONObject(0).getString("ch");
                    ipts = ipts.replace(",", "");
                    iper = meta.getJSONObject(0).getString("per");
                    iper = iper.replace(",", "");
                    // The total volume is shown as is, with " M shares" appended in onPostExecute.
                    ivol = finalObject.getString("trdVolumesumMil");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                JSONArray jsonArray = finalObject.getJSONArray("data");

                dataModelList = new ArrayList<>();
                dataModelList.clear();


                // Unlike MOVERS, every element of data is used, starting at index 0.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject object = jsonArray.getJSONObject(i);

                    DataItem dataModel = new DataItem();

                    try {
                        dataModel.setSymbol(object.getString("symbol"));
                        // Each row's volume gets an " L" suffix after the feed's value.
                        dataModel.setTrdVolM(object.getString("trdVol") + " L");
                        dataModel.setLtP(object.getString("ltP"));
                        dataModel.setPer(object.getString("per"));
                        dataModel.setPtsC(object.getString("ptsC"));
                        dataModelList.add(dataModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return dataModelList;
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgressDialog();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                dismissProgressDialog();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<DataItem> list) {
            super.onPostExecute(list);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (list == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (list != null) {
                try {
                    indice_name.setText(i_name);
                    iltp = iltp.replace(",", "");
                    i_ltp.setText(iltp);

                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    i_vol.setText("Vol: " + ivol + " M shares");
                    try {
                        // The label is "NSE: " plus the first two space-separated words, with
                        // commas removed; a time of "a b, c" gives "NSE: a b". Fewer than two
                        // words throws, which is caught, and the old label stays.
                        String time[] = time_value.split(" ");
                        time_value = "NSE: " + time[0] + " " + time[1];
                        time_value = time_value.replace(",", "");
                        i_time.setText(time_value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Same colour rule as in MOVERS, applied to the change string from the feed.
                    String ptsC = ipts;
                    if (ptsC.equals("0.00")) {
                        i_line.setBackgroundColor(Color.parseColor("#717171"));
                        i_per.setTextColor(Color.parseColor("#717171"));
                        i_pts.setTextColor(Color.parseColor("#717171"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (ptsC.contains("-")) {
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

                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, list);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
