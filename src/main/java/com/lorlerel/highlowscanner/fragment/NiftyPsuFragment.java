/*
 * Shows one stock index and its member stocks in a pull-to-refresh list, loading them over HTTP in
 * one of two JSON formats chosen by a stored channel preference. onCreateView picks the URL and a
 * loader task, MOVERS for the newer format or OLD_MOVERS for the older one, and starts it; the
 * swipe listener starts a fresh one when the device is online. Each task parses on a background
 * thread into shared fields (the header strings, time_value and dataModelList), then on the main
 * thread fills the header, colours it by the sign of the change, and installs a new ModelAdapter
 * over the returned rows. The success path and the failure paths call dismissProgressDialog, which
 * ends both the dialog and the refresh spinner.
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

public class NiftyPsuFragment extends Fragment {

    /**
     * Rows of the latest load. Each task's background step replaces this field with a new list, so
     * an adapter built from it earlier keeps pointing at the old list.
     */
    private List<DataItem> dataModelList = new ArrayList<>();
    private ModelAdapter adapter;
    /**
     * Header values and timestamp, written by a task's background step and read on the main thread
     * in onPostExecute. iltp and ipts start empty so the replace and equals calls there do not
     * throw if header parsing failed on the first load. time_value is also read by every row in
     * ModelAdapter.
     */
    private String i_name, iltp = "", ipts = "", iper, ivol, time_value, indices_url_array[];
    private ProgressDialog progressDialog;
    private JSONObject finalObject;
    /**
     * True when the channel preference matches the checked value. It chooses the newer URL, MOVERS
     * and StockSearch as the row click target; otherwise the fixed older URL, OLD_MOVERS and
     * StockSearchDetails are used.
     */
    private boolean isMain;
    private Preference preference;

    private ListView stock_list;
    private TextView indice_name, i_ltp, i_pts, i_per, i_vol, i_line, i_time, empty;
    private View trend;
    private SwipeRefreshLayout swipeRefreshLayout;

    private String NEW_URL = Constants.NEW_WEB_INDICES_BASE;
    /**
     * Percent-encoded index name appended to the newer base URL, where %20 encodes a space.
     */
    private String shortUrl = "NIFTY%20PSU%20BANK";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootview = inflater.inflate(R.layout.fragment_common, container, false);

        stock_list = rootview.findViewById(R.id.list_data);
        empty = rootview.findViewById(R.id.empty);
        // The ListView shows the empty view whenever its adapter has no rows, which includes the
        // time before the first load ends.
        stock_list.setEmptyView(empty);

        indice_name = rootview.findViewById(R.id.indices);
        i_ltp = rootview.findViewById(R.id.i_ltp);
        i_pts = rootview.findViewById(R.id.i_points);
        i_per = rootview.findViewById(R.id.i_per);
        i_vol = rootview.findViewById(R.id.i_volume);
        i_time = rootview.findViewById(R.id.i_time_value);
        i_line = rootview.findViewById(R.id.i_line);
        trend = rootview.findViewById(R.id.trend);
        swipeRefreshLayout = rootview.findViewById(R.id.swipeRefresh);

        preference = new Preference(getActivity());

        //CHANNEL
        String CHANNEL = preference.getCHANNEL();
        if (CHANNEL.equals("NSE")) { isMain = true; }
        else { isMain = false; }

        try {
            if (isMain) {
                NEW_URL = Constants.NEW_WEB_INDICES_BASE;
                NEW_URL += shortUrl;
            } else {
                NEW_URL = "https://www1.nseindia.com/live_market/dynaContent/live_watch/stock_watch/cnxPSUStockWatch.json";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onCreateView already runs on the main thread, so runOnUiThread runs this at once. The
        // task starts before initList, which binds whatever list the field holds at that moment;
        // onPostExecute later replaces that adapter with one over the loaded rows.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (isMain) {
                    MOVERS movers = new MOVERS();
                    movers.execute(NEW_URL);
                }
                else {
                    OLD_MOVERS movers = new OLD_MOVERS();
                    movers.execute(NEW_URL);
                }
                initList(dataModelList);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection no task starts, so the spinner that the swipe turned on
                // must be stopped here. dismissSwipe runs in both branches so the spinner stops
                // even if showing the toast throws.
                if(isOnline()) {
                    if (isMain) {
                        MOVERS movers = new MOVERS();
                        movers.execute(NEW_URL);
                    }
                    else {
                        OLD_MOVERS movers = new OLD_MOVERS();
                        movers.execute(NEW_URL);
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

        return rootview;
    }

    /**
     * Stops the pull-to-refresh spinner only if it is showing. If the fragment is detached,
     * getActivity returns null, the resulting exception is caught and nothing is done.
     */
    public void dismissSwipe() {
        if(swipeRefreshLayout.isRefreshing())
            try {
                // Run on the main thread, as the load tasks also get here from their background thread.
                getActivity().runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Binds a new adapter over the given list to the ListView, replacing any adapter set before.
     */
    private void initList(List<DataItem> dataModelList) {
        adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataModelList);
        stock_list.setAdapter(adapter);
    }

    /**
     * Draws one row per DataItem from the common_row layout, styles it by the sign of its points
     * change, and opens a detail screen on click. It keeps its own reference to the list it was
     * built with, so later reassignments of the fragment's field do not reach it.
     */
    public class ModelAdapter extends ArrayAdapter<DataItem> implements ListAdapter {
        private int resource;
        private LayoutInflater inflater;
        private List<DataItem> dataModelList;

        public ModelAdapter(Context context, int layoutResourceId, List<DataItem> dataItems) {
            super(context, layoutResourceId, dataItems);
            dataModelList = dataItems;
            resource = layoutResourceId;
            // The context must be an Activity because the inflater is taken from it; every
            // construction in this fragment passes getActivity().
            inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled convertView is reused as is; only a missing one is inflated, with no
            // parent passed.
            if (view == null) {
                if (inflater != null) {
                    view = inflater.inflate(resource, null);
                }
            }

             TextView symbol = view.findViewById(R.id.symbol);
             TextView ltp = view.findViewById(R.id.ltp);
             TextView pts = view.findViewById(R.id.points);
             TextView per = view.findViewById(R.id.per);
             TextView vol = view.findViewById(R.id.volume);
             TextView time_value = view.findViewById(R.id.time_value);
             TextView line = view.findViewById(R.id.line);

            // All setters share one try, so a row with a missing field keeps whatever was set
            // before the failure, plus any text left over from a recycled view, instead of
            // breaking the whole list.
            try {
                symbol.setText(dataModelList.get(position).getSymbol());
                pts.setText(dataModelList.get(position).getPtsC());
                per.setText(dataModelList.get(position).getPer() + " %");
                String ltp_val = dataModelList.get(position).getLtP();
                // Commas are removed from the price, for example 1,234.50 becomes 1234.50. Prices
                // formatted by MOVERS already carry no commas.
                ltp_val = ltp_val.replace(",", "");
                ltp.setText(ltp_val);
                vol.setText("Vol: " + dataModelList.get(position).getTrdVolM() + " shares");
                // Every row shows the fragment-wide time_value, which onPostExecute has rewritten
                // to the prefixed label before building this adapter.
                time_value.setText(NiftyPsuFragment.this.time_value);

                // The style is chosen from the points string. Exactly 0.00 gives the black-arrow
                // style, any string containing a minus sign, such as -1.25, gives the red-arrow
                // style, and anything else, such as 2.40, gives the green-arrow style. The check
                // is textual, so 0 or 0.0 would take the green branch.
                String ptsC = dataModelList.get(position).getPtsC();
                if(ptsC.equals("0.00")) {
                    line.setBackgroundColor(Color.parseColor("#717171"));
                    pts.setTextColor(Color.parseColor("#717171"));
                    per.setTextColor(Color.parseColor("#717171"));
                    pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                } else if (ptsC.contains("-")) {
                    line.setBackgroundColor(Color.parseColor("#fff7001e"));
                    pts.setTextColor(Color.parseColor("#f7001e"));
                    per.setTextColor(Color.parseColor("#f7001e"));
                    pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                } else {
                    line.setBackgroundColor(Color.parseColor("#009b2c"));
                    pts.setTextColor(Color.parseColor("#009b2c"));
                    per.setTextColor(Color.parseColor("#009b2c"));
                    pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener is set on each bind so the captured position matches the row now
            // shown in a recycled view. Both targets receive the symbol under the myScrip extra.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMain) {
                        String stock_name = dataModelList.get(position).getSymbol();
                        Intent i = new Intent(getActivity(), StockSearch.class);
                        i.putExtra("myScrip", stock_name);
                        startActivity(i);
                    }
                    else{
                        Intent intent = new Intent(getContext(), StockSearchDetails.class);
                        intent.putExtra("myScrip", dataModelList.get(position).getSymbol());
                        startActivity(intent);
                    }
                }
            });
            // Return the completed view to render on screen
            return view;
        }
    }

    /**
     * Loader for the newer JSON format. It fetches through HttpHandler, reads the header from
     * metadata and the rows from data, and formats every number itself.
     */
    public class MOVERS extends AsyncTask<String, String, List<DataItem>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataItem> doInBackground(String... urls) {
            HttpHandler sh = new HttpHandler();
            String jsonStr = null;

            try {
                // If the call returns null, the task yields null and onPostExecute only dismisses
                // the dialog and spinner.
                jsonStr = sh.makeServiceCall(urls[0]);

                if (jsonStr == null) {
                    return null;
                }

                JSONObject jsonObject = new JSONObject(jsonStr);

                // Header parsing has its own try, so a bad header does not stop the rows loading.
                // The header fields then keep their previous values, or stay empty or null on the
                // first load.
                try {
                    time_value = jsonObject.getString("timestamp");

                    JSONObject jobj = jsonObject.getJSONObject("metadata");

                    i_name = jobj.getString("indexName");
                    // Numbers are formatted with Locale.US to two decimals so the separator is
                    // always a dot. For example, a change of -3 becomes -3.00 and 0 becomes 0.00,
                    // which is the exact form the 0.00 check in onPostExecute compares against.
                    iltp = String.format(Locale.US, "%.2f", jobj.getDouble("last"));
                    ipts = String.format(Locale.US, "%.2f", jobj.getDouble("change"));
                    iper = String.format(Locale.US, "%.2f", jobj.getDouble("percChange"));
                    ivol = String.valueOf(jobj.getLong("totalTradedVolume"));
                } catch (Exception e){e.printStackTrace();}

                JSONArray jarray = jsonObject.getJSONArray("data");
                // The field is replaced, not cleared in place, so any adapter already bound to the
                // old list is unaffected until onPostExecute swaps adapters.
                dataModelList = new ArrayList<>();
                dataModelList.clear();

                // The first entry is skipped
                for (int i = 1; i < jarray.length(); i++) {
                    JSONObject jobj = jarray.getJSONObject(i);
                    DataItem dataItem = new DataItem();
                    // Each row has its own try, so a row missing a key or holding a non-numeric
                    // value is dropped and the others still load. A data array of three entries
                    // therefore gives at most two rows.
                    try {
                        dataItem.setSymbol(jobj.getString("symbol"));
                        dataItem.setTrdVolM(String.valueOf(jobj.getLong("totalTradedVolume")));
                        dataItem.setLtP(String.format(Locale.US, "%.2f", jobj.getDouble("lastPrice")));
                        dataItem.setPer(String.format(Locale.US, "%.2f", jobj.getDouble("pChange")));
                        dataItem.setPtsC(String.format(Locale.US, "%.2f", jobj.getDouble("change")));

                        dataModelList.add(dataItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return dataModelList;
            } catch (NullPointerException e) {
                e.printStackTrace();
                dismissProgressDialog();
            } catch (RuntimeException e) {
                e.printStackTrace();
                dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<DataItem> dataModel) {
            super.onPostExecute(dataModel);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (dataModel == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (null != dataModel) {
                try {
                    // The header is filled from the fields set in doInBackground; if header
                    // parsing failed, they still hold the previous load's values.
                    indice_name.setText(i_name);
                    iltp = iltp.replace(",", "");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    i_vol.setText("Vol: " + ivol + " shares");

                    try {
                        // Keeps only the first space-separated token of the timestamp behind the
                        // label prefix, so A B becomes the prefix followed by A. If time_value is
                        // null, the exception is caught and the time text stays as it was.
                        String[] time = time_value.split(" ");
                        time_value = "NSE:"+time[0];
                        i_time.setText(time_value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The index change is styled by the same three-way rule as the rows.
                    if(ipts.equals("0.00")) {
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

                    // A new adapter over the returned list replaces the one set by initList. The
                    // dialog is closed here on the success path.
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataModel);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();

                } catch (Exception e) {e.printStackTrace();}
            }
        }
    }

    /**
     * Loader for the older JSON format at a fixed URL. It reads the body with HttpURLConnection
     * and keeps the server's strings, stripping commas from the header numbers.
     */
    public class OLD_MOVERS extends AsyncTask<String, String, List<DataItem>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataItem> doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String jsonStr = null;

            try {
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // Lines are appended without separators; JSON parsing is unaffected, since line
                // breaks in JSON are only whitespace between tokens.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                try {
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();
                } catch (Exception e) { e.printStackTrace(); }
                jsonStr = buffer.toString();
                JSONObject jsonObject = new JSONObject(jsonStr);

                try {
                    time_value = jsonObject.getString("time");

                    JSONArray data_array = jsonObject.getJSONArray("latestData");

                    // Header values come from the first element of latestData and the volume from
                    // the top level. Commas are stripped, so 1,234.50 becomes 1234.50.
                    i_name = data_array.getJSONObject(0).getString("indexName");
                    iltp = data_array.getJSONObject(0).getString("ltp");
                    iltp = iltp.replace(",", "");
                    ipts = data_array.getJSONObject(0).getString("ch");
                    ipts = ipts.replace(",", "");
                    iper = data_array.getJSONObject(0).getString("per");
                    iper = iper.replace(",", "");
                    ivol = jsonObject.getString("trdVolumesumMil");
                } catch (Exception e){e.printStackTrace();}

                JSONArray jarray = jsonObject.getJSONArray("data");
                dataModelList = new ArrayList<>();
                dataModelList.clear();

                // Unlike MOVERS, this loop starts at index 0. Values are stored as given, with an
                // L suffix on the volume, so the row style depends on the server writing an
                // unchanged value as exactly 0.00.
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jobj = jarray.getJSONObject(i);
                    DataItem dataItem = new DataItem();
                    try {
                        dataItem.setSymbol(jobj.getString("symbol"));
                        dataItem.setTrdVolM(jobj.getString("trdVol") + " L");
                        dataItem.setLtP(jobj.getString("ltP"));
                        dataItem.setPer(jobj.getString("per"));
                        dataItem.setPtsC(jobj.getString("ptsC"));

                        dataModelList.add(dataItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return dataModelList;
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgressDialog();
            } catch (NullPointerException e) {
                e.printStackTrace();
                dismissProgressDialog();
            } catch (RuntimeException e) {
                e.printStackTrace();
                dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            } finally {
                // The finally block runs on every path, including after the return above, closing
                // the connection and the reader.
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
            return null;
        }

        @Override
        protected void onPostExecute(List<DataItem> dataModel) {
            super.onPostExecute(dataModel);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (dataModel == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }

            if (null != dataModel) {
                try {
                    indice_name.setText(i_name);
                    iltp = iltp.replace(",", "");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    i_vol.setText("Vol: " + ivol + " M shares");

                    try {
                        // Keeps the first two space-separated tokens behind the label prefix, then
                        // removes commas. For example, X, Y Z becomes the prefix, a space, then X
                        // Y. With fewer than two tokens, the index exception is caught and the
                        // time text is left as it was.
                        String[] time = time_value.split(" ");
                        time_value = "NSE: " + time[0] + " " + time[1];
                        time_value = time_value.replace(",", "");
                        i_time.setText(time_value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(ipts.equals("0.00")) {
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

                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataModel);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();

                } catch (Exception e) {e.printStackTrace();}
            }
        }
    }

    public void display_toast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces any showing dialog with a new one whose cancelability the caller sets. The dialog
     * is also kept in progressDialog so dismissProgressDialog can close it.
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
     * Unlike the one-argument form, this does not dismiss a dialog already showing. The field is
     * overwritten, so dismissProgressDialog can then reach only the newest dialog.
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
     * Stops the refresh spinner first on every call, whether or not a dialog exists, so loads that
     * never showed a dialog still end the spinner. It then closes a showing dialog, catching any
     * failure from dismiss.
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
     * Returns true only when there is an active network that is connected. With no active network
     * the info is null and the result is false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
