/*
 * Shows one index's header figures and a list of its member stocks, fetched as JSON in the
 * background and rebuilt each time a load finishes. The value of the stored CHANNEL preference
 * fixes isMain once, in onCreateView. isMain picks the URL, which of the two AsyncTask subclasses
 * parses the reply, and which screen a row click opens. Each task's doInBackground writes the
 * shared header fields and dataModelList on a worker thread; its onPostExecute then reads them on
 * the main thread. onPostExecute fills the header and sets a fresh ModelAdapter, whose getView
 * also reads the shared time_value. Every failure path ends in dismissProgressDialog, so the
 * dialog and the swipe spinner are closed even when nothing is shown.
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

public class NiftyFmcgFragment extends Fragment {
    private ListView stock_list;
    private ModelAdapter adapter;
    /**
     * Starts empty, so the adapter set in onCreateView first shows the empty view. Each
     * doInBackground assigns a new list here rather than filling the old one, so an adapter made
     * earlier keeps its own old list.
     */
    private List<DataItem> dataModelList = new ArrayList<>();
    /**
     * Only a starting value; onCreateView always replaces it before any task runs.
     */
    private String NEW_URL = Constants.NEW_WEB_INDICES_BASE;
    /**
     * Appended to the base URL in the NSE branch; "%20" is the URL encoding of a space.
     */
    private String shortUrl = "NIFTY%20FMCG";
    private JSONObject finalObject;
    private TextView indice_name, i_ltp, i_pts, i_per, i_vol, i_time, i_line;
    /**
     * Header values written by the tasks' doInBackground and read in onPostExecute. iltp and ipts
     * start as "" so their replace and equals calls have a string to work on if the header was
     * never parsed.
     */
    private String i_name, iltp = "", ipts = "", iper, ivol;
    private View trend;
    /**
     * Holds the raw time text after parsing, then the "NSE:"-prefixed form once onPostExecute
     * reformats it; getView shows that same value on every row.
     */
    private String time_value;
    private String[] indices_url_array;
    private ProgressDialog progressDialog;
    private boolean isMain;
    private Preference preference;
    private TextView empty;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Binds the shared layout, decides the mode, starts the first load and wires pull-to-refresh.
     * It returns the inflated view without waiting for the load.
     */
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
        // Only an exact "NSE" match selects the newer endpoint and parser; any other channel value
        // selects the older one.
        if (preference.getCHANNEL().equals("NSE"))
            isMain = true;
        else
            isMain = false;

        try {
            // In the NSE mode the URL is the base constant plus shortUrl; otherwise it is a fixed
            // address that returns the older JSON shape read by OLD_MOVERS.
            if (isMain) {
                NEW_URL = Constants.NEW_WEB_INDICES_BASE;
                NEW_URL = NEW_URL + shortUrl;
            } else {
                NEW_URL = "https://www1.nseindia.com/live_market/dynaContent/live_watch/stock_watch/cnxFMCGStockWatch.json";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // onCreateView already runs on the main thread, so runOnUiThread runs this Runnable at
        // once rather than posting it.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (isMain) {
                    new MOVERS().execute(NEW_URL);
                } else {
                    new OLD_MOVERS().execute(NEW_URL);
                }
                // Sets an adapter over the current list straight away, which is empty on the first
                // load or the previous rows on a refresh. onPostExecute replaces this adapter when
                // the task finishes.
                initList(dataModelList);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // No task is started while offline; the toast is shown and the spinner is stopped
                // at once, since no onPostExecute would otherwise stop it.
                if (isOnline()) {

                    if (isMain) {
                        new MOVERS().execute(NEW_URL);
                    } else {
                        new OLD_MOVERS().execute(NEW_URL);
                    }
                    initList(dataModelList);
                } else {
                    // If the toast fails, for example because getActivity() returned null, the
                    // catch still stops the spinner.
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
     * Checks isRefreshing first, so calling it when no swipe is in progress does nothing. That
     * makes it harmless to call it from every dismiss path.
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
     * Builds the adapter from the list passed in, not from the field, so the rows shown are the
     * ones in that list object.
     */
    private void initList(List<DataItem> dataModelList) {
        adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataModelList);
        stock_list.setAdapter(adapter);
    }


    public void display_toast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismisses any dialog that is still showing before creating a new one, so only one stays on
     * screen and the field always points at the visible one.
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
     * Unlike the one-argument form, it does not dismiss a dialog that is already showing before it
     * replaces the field.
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
     * Stops the swipe spinner before checking the dialog, so a refresh started by swipe ends even
     * when no dialog is showing.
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
     * Renders each DataItem as a row with a colour and an arrow drawable chosen from the sign of
     * its point change. A click opens the matching details screen for that row's symbol.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {
        private List<DataItem> dataModelList;
        private int resource;
        private LayoutInflater inflater;

        public ModelAdapter(Context context, int resource, List<DataItem> data_list) {
            super(context, resource, data_list);
            dataModelList = data_list;
            this.resource = resource;
            // The context is cast to Activity to get its inflater, so this adapter must be built
            // with an Activity; passing another kind of Context throws ClassCastException here.
            this.inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View rowView = view;

            // A recycled row view is reused as is; only a null view is inflated anew, and every
            // field is reset below, so no old text or colour is carried over.
            if (rowView == null) {
                if (inflater != null)
                    rowView = inflater.inflate(resource, null);
            }

            TextView symbol = rowView.findViewById(R.id.symbol);
            TextView ltp = rowView.findViewById(R.id.ltp);
            TextView pts = rowView.findViewById(R.id.points);
            TextView per = rowView.findViewById(R.id.per);
            TextView vol = rowView.findViewById(R.id.volume);
            TextView time = rowView.findViewById(R.id.time_value);
            TextView line = rowView.findViewById(R.id.line);

            // A null field in the DataItem, such as a missing point change, stops styling at that
            // point; the catch keeps the row returned with whatever was set before.
            try {
                symbol.setText(dataModelList.get(position).getSymbol());
                pts.setText(dataModelList.get(position).getPtsC());
                per.setText(dataModelList.get(position).getPer() + " %");
                // Commas are removed from the price, so an old-format value such as "1,234.50" is
                // shown as "1234.50".
                ltp.setText(dataModelList.get(position).getLtP().replace(",", ""));
                vol.setText("Vol: " + dataModelList.get(position).getTrdVolM() + " shares");
                time.setText(time_value);
                String points = dataModelList.get(position).getPtsC();
                // Three cases follow. An exact "0.00" picks ic_black_arrow, any "-" picks
                // ic_red_arrow, and anything else picks ic_green_arrow. For example "-12.35" picks
                // the ic_red_arrow branch, and "-0.00" also goes there because it is not equal to
                // "0.00".
                if (points.equals("0.00")) {
                    line.setBackgroundColor(Color.parseColor("#717171"));
                    pts.setTextColor(Color.parseColor("#717171"));
                    per.setTextColor(Color.parseColor("#717171"));
                    pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                } else if (points.contains("-")) {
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


            // The listener captures position, so each click reads that index from this adapter's
            // list. The NSE mode opens StockSearch and the other opens StockSearchDetails, both
            // under the key "myScrip".
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isMain) {
                        String scrip = dataModelList.get(position).getSymbol();

                        Intent intent = new Intent(getActivity(), StockSearch.class);
                        intent.putExtra("myScrip", scrip);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), StockSearchDetails.class);
                        intent.putExtra("myScrip", dataModelList.get(position).getSymbol());
                        startActivity(intent);
                    }
                }
            });
            return rowView;
        }

    }

    /**
     * Loads the newer JSON shape. doInBackground returns the stock list, or null on any failure,
     * and onPostExecute turns a non-null list into the header and a new adapter.
     */
    public class MOVERS extends AsyncTask<String, String, List<DataItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataItem> doInBackground(String... args) {
            try {
                HttpHandler httpHandler = new HttpHandler();
                // A null body from the handler returns null at once, before any JSON parsing, so
                // onPostExecute only closes the dialog.
                String jsonStr = httpHandler.makeServiceCall(args[0]);
                if (jsonStr == null) {
                    return null;
                }
                JSONObject parentObject = new JSONObject(jsonStr);
                try {
                    // The header is parsed in its own try, so a missing "metadata" or a missing
                    // key leaves the header fields at their earlier values. The stock rows below
                    // are still read.
                    time_value = parentObject.getString("timestamp");

                    JSONObject jsonObject = parentObject.getJSONObject("metadata");

                    i_name = jsonObject.getString("indexName");
                    // Locale.US keeps a dot as the decimal mark with no grouping, so 1234.5
                    // becomes "1234.50" on any device. This also lets the "0.00" check in the
                    // colour branches match.
                    iltp = String.format(Locale.US, "%.2f", jsonObject.getDouble("last"));
                    ipts = String.format(Locale.US, "%.2f", jsonObject.getDouble("change"));
                    iper = String.format(Locale.US, "%.2f", jsonObject.getDouble("percChange"));
                    ivol = String.valueOf(jsonObject.getLong("totalTradedVolume"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike the header, a missing "data" array throws to the outer catches and the
                // whole load returns null.
                JSONArray dataArray = parentObject.getJSONArray("data");

                // A new list is assigned rather than clearing the old one, so the adapter set by
                // initList keeps its old rows until onPostExecute swaps adapters.
                dataModelList = new ArrayList<>();
                dataModelList.clear();

                // the first entry of "data" is skipped
                for (int i = 1; i < dataArray.length(); i++) {
                    JSONObject jsonObject1 = dataArray.getJSONObject(i);
                    DataItem item = new DataItem();

                    // Each row has its own try, so a row missing any key is dropped while the rest
                    // are kept. With a one-entry "data" array the loop never runs and the list is
                    // empty.
                    try {
                        item.setSymbol(jsonObject1.getString("symbol"));
                        item.setTrdVolM(String.valueOf(jsonObject1.getLong("totalTradedVolume")));
                        item.setLtP(String.format(Locale.US, "%.2f", jsonObject1.getDouble("lastPrice")));
                        item.setPer(String.format(Locale.US, "%.2f", jsonObject1.getDouble("pChange")));
                        item.setPtsC(String.format(Locale.US, "%.2f", jsonObject1.getDouble("change")));
                        dataModelList.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return dataModelList;
            } catch (final NullPointerException e) {
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            } catch (final RuntimeException e) {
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
        protected void onPostExecute(List<DataItem> stringList) {
            super.onPostExecute(stringList);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (stringList == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (stringList != null) {
                try {
                    indice_name.setText(i_name);
                    // The value is formatted without grouping here, so this replace has nothing to
                    // strip in this path.
                    iltp = iltp.replace(",", "");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    i_vol.setText("Vol: " + ivol + " shares");
                    try {
                        // Only the first space-separated token is kept, so a value "x y" is shown
                        // as "NSE:x". The result is written back to time_value, and the rows built
                        // next show it too.
                        String[] parts = time_value.split(" ");
                        time_value = "NSE:" + parts[0];
                        i_time.setText(time_value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The header uses the same three-way sign check as the rows. If the header was
                    // never parsed, ipts is "", which matches neither test and takes the
                    // ic_green_arrow branch.
                    String points = ipts;
                    if (points.equals("0.00")) {
                        i_line.setBackgroundColor(Color.parseColor("#717171"));
                        i_per.setTextColor(Color.parseColor("#717171"));
                        i_pts.setTextColor(Color.parseColor("#717171"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (points.contains("-")) {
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
                    // A new adapter is built over the returned list, which is the same object
                    // doInBackground stored in dataModelList.
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, stringList);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the older JSON shape over a plain HttpURLConnection. Its values arrive as strings and
     * are mostly kept as text, with commas removed, instead of being reformatted as numbers.
     */
    public class OLD_MOVERS extends AsyncTask<String, String, List<DataItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataItem> doInBackground(String... args) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            // Will contain the raw JSON response as a string.
            String jsonStr = null;

            try {
                // A malformed URL or a failed connection throws IOException, which the first catch
                // turns into a null result.
                URL url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line;
                // Lines are joined without separators; this does not affect JSON parsing but drops
                // any line breaks in the body.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                try {
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                jsonStr = buffer.toString();
                JSONObject parentObject = new JSONObject(jsonStr);
                try {
                    time_value = parentObject.getString("time");

                    JSONArray latestArray = parentObject.getJSONArray("latestData");

                    // The header comes only from the first element of "latestData"; commas are
                    // stripped so that "1,234.50" becomes "1234.50".
                    i_name = latestArray.getJSONObject(0).getString("indexName");
                    iltp = latestArray.getJSONObject(0).getString("ltp");
                    iltp = iltp.replace(",", "");
                    ipts = latestArray.getJSONObject(0).getString("ch");
                    ipts = ipts.replace(",", "");
                    iper = latestArray.getJSONObject(0).getString("per");
                    iper = iper.replace(",", "");
                    // Volume comes from the top-level object, not from latestData, and
                    // onPostExecute labels it in millions.
                    ivol = parentObject.getString("trdVolumesumMil");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONArray dataArray = parentObject.getJSONArray("data");

                dataModelList = new ArrayList<>();
                dataModelList.clear();

                // Unlike MOVERS, this loop starts at index 0, so every entry of "data" becomes a
                // row.
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject1 = dataArray.getJSONObject(i);
                    DataItem item = new DataItem();

                    try {
                        item.setSymbol(jsonObject1.getString("symbol"));
                        // The text value gets " L" appended as is; no unit conversion is done.
                        item.setTrdVolM(jsonObject1.getString("trdVol") + " L");
                        // The row price keeps its commas here; getView strips them when it shows
                        // the row.
                        item.setLtP(jsonObject1.getString("ltP"));
                        item.setPer(jsonObject1.getString("per"));
                        item.setPtsC(jsonObject1.getString("ptsC"));
                        dataModelList.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return dataModelList;
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            } catch (final NullPointerException e) {
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            } catch (final RuntimeException e) {
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            } finally {
                // Runs on success and on every failure, releasing the connection and then the
                // reader. An IOException while closing only prints and closes the dialog; the
                // value already chosen is still returned.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(List<DataItem> stringList) {
            super.onPostExecute(stringList);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (stringList == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (stringList != null) {
                try {
                    indice_name.setText(i_name);
                    iltp = iltp.replace(",", "");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    // The " M shares" label goes with the trdVolumesumMil field read above, unlike
                    // the plain "shares" label in MOVERS.
                    i_vol.setText("Vol: " + ivol + " M shares");
                    try {
                        // Keeps the first two space-separated tokens and then removes commas, so
                        // "A B,C" becomes "NSE: A BC". Fewer than two tokens throws
                        // ArrayIndexOutOfBoundsException, which is caught and leaves i_time
                        // unchanged.
                        String[] parts = time_value.split(" ");
                        time_value = "NSE: " + parts[0] + " " + parts[1];
                        time_value = time_value.replace(",", "");
                        i_time.setText(time_value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String points = ipts;
                    if (points.equals("0.00")) {
                        i_line.setBackgroundColor(Color.parseColor("#717171"));
                        i_per.setTextColor(Color.parseColor("#717171"));
                        i_pts.setTextColor(Color.parseColor("#717171"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (points.contains("-")) {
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

                    // The new adapter is built only after time_value has its final form, so every
                    // row shows the same reformatted time.
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, stringList);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only if an active network exists and reports itself connected. A null
     * NetworkInfo, meaning no active network, gives false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
}
