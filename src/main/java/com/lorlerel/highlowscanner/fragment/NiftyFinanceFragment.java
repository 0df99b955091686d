/*
 * Shows one stock index, with its header figures and a list of its stocks, and loads them from one
 * of two JSON feeds chosen by the saved channel preference. onCreateView wires the views, picks
 * the URL and the loader (MOVERS when the channel is "NSE", OLD_MOVERS otherwise) and starts it; a
 * swipe refresh starts a new loader of the same kind when the device is online. Each loader parses
 * in doInBackground into the shared header fields and a new DataItem list. Its onPostExecute then
 * writes the header, colours it by the sign of the points change and binds a new ModelAdapter.
 * ModelAdapter renders each row with the same sign colouring and, on tap, opens a detail screen
 * that is also chosen by the channel.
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

public class NiftyFinanceFragment extends Fragment {

    /**
     * Rows of the latest load. Each loader's doInBackground replaces this field with a new list on
     * its worker thread, so an adapter built earlier keeps pointing at the older list; the rows
     * that finally appear come from the list handed to onPostExecute.
     */
    private List<DataItem> dataModelList = new ArrayList<>();
    /**
     * Endpoint for the current loader; this starting value is replaced in onCreateView before any
     * task starts.
     */
    private String NEW_URL = Constants.NEW_WEB_INDICES_BASE;
    private String[] indices_url_array;
    /**
     * URL-encoded index name (%20 is an encoded space), appended to the base endpoint for the NSE
     * channel.
     */
    private String shortUrl = "NIFTY%20FINANCIAL%20SERVICES";
    /**
     * Header figures shared between the loaders and the UI: doInBackground writes them on a worker
     * thread and onPostExecute reads them afterwards. iltp and ipts start as empty strings so the
     * replace and equals calls in onPostExecute still run when the header failed to parse;
     * time_value is also read by every list row.
     */
    private String time_value, i_name, iltp = "", ipts = "", iper, ivol;
    private ModelAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Single dialog slot; showProgressDialog overwrites it and dismissProgressDialog closes
     * whatever it holds.
     */
    private ProgressDialog progressDialog;

    private View trend;
    private ListView stock_list;
    private TextView indice_name, empty,
            i_ltp,
            i_pts,
            i_per,
            i_vol,
            i_time,
            i_line;
    private JSONObject finalObject;
    private Preference preference;
    /**
     * True when the saved channel is "NSE"; it selects the URL, the loader and the screen opened
     * on a row tap.
     */
    private boolean isMain;

    /**
     * Binds the header and list views, picks the URL and loader from the channel, starts the first
     * load and installs the pull-to-refresh handler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_common, container, false);

        stock_list = v.findViewById(R.id.list_data);
        empty = v.findViewById(R.id.empty);
        // The empty view shows while the list has no rows, which covers the time before the first
        // load completes.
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

        // Exact, case-sensitive match: any other channel value, such as "nse", takes the
        // OLD_MOVERS path.
        if(preference.getCHANNEL().equals("NSE")){
            isMain = true;
        }else{
            isMain = false;
        }

        try {
            if (isMain) {
                // Reset to the base first so the suffix is appended once, giving the base followed
                // by "NIFTY%20FINANCIAL%20SERVICES".
                NEW_URL = Constants.NEW_WEB_INDICES_BASE;
                NEW_URL = NEW_URL + shortUrl;
            } else {
                // The other channel uses a fixed full URL, which OLD_MOVERS reads in its own JSON
                // format.
                NEW_URL = "https://www1.nseindia.com/live_market/dynaContent/live_watch/stock_watch/cnxFinanceStockWatch.json";
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // onCreateView already runs on the main thread, so runOnUiThread runs this at once;
        // AsyncTask.execute has to be called from the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isMain == true) {
                    // An AsyncTask instance can be executed only once, so every load creates a new
                    // one.
                    new MOVERS().execute(NEW_URL);
                }else {
                    new OLD_MOVERS().execute(NEW_URL);
                }

                // Binds the list as it stands now (empty on first creation) while the task is
                // still running, so the empty view shows until onPostExecute installs an adapter
                // over the loaded rows.
                initList(dataModelList);
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // When online, the spinner is stopped later by the task through
                // dismissProgressDialog; when offline it is stopped here right after the toast.
                if (isOnline()) {
                    if(isMain == true) {
                        new MOVERS().execute(NEW_URL);
                    }else {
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
     * Stops the pull-to-refresh spinner and does nothing when it is not spinning; the isRefreshing
     * check runs on the calling thread, and only setRefreshing is posted.
     */
    public void dismissSwipe() {
        if (swipeRefreshLayout.isRefreshing()) {
            // After the fragment is detached getActivity returns null, and the resulting exception
            // is caught and logged.
            try {
                // Run on the main thread, as the load tasks also get here from their background thread.
                getActivity().runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new ModelAdapter over the given list; the adapter stores that same list reference
     * in its own field.
     */
    private void initList(List<DataItem> dataItemList) {
        adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataItemList);
        stock_list.setAdapter(adapter);
    }

    public void display_toast(String message) {

        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

    }
    /**
     * Row adapter over DataItem values. It keeps its own reference to the list it was built with
     * and reads rows from that, not from the fragment's field of the same name.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {
        private List<DataItem> dataModelList;
        private int resource;
        private LayoutInflater inflater;


        public ModelAdapter(Context context, int resource, List<DataItem> objects) {
            super(context, resource, objects);
            this.dataModelList = objects;
            this.resource = resource;
            // The context must be an Activity for this cast; both callers in this class pass
            // getActivity().
            inflater = ((Activity) context).getLayoutInflater();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; otherwise it inflates the row layout
            // without a parent.
            if (convertView == null) {
                if (inflater != null)
                    convertView = inflater.inflate(resource, null);
            }

            // Views are looked up again on every call, with no holder cached on the row.
            TextView symbol = convertView.findViewById(R.id.symbol);
            TextView ltp = convertView.findViewById(R.id.ltp);
            TextView pts = convertView.findViewById(R.id.points);
            TextView per = convertView.findViewById(R.id.per);
            TextView volume = convertView.findViewById(R.id.volume);
            TextView timeValue = convertView.findViewById(R.id.time_value);
            TextView line = convertView.findViewById(R.id.line);


            // A failure while binding, such as a null points value reaching equals, is logged and
            // leaves the row partly filled.
            try {

                symbol.setText(dataModelList.get(position).getSymbol());
                pts.setText(dataModelList.get(position).getPtsC());
                // Percent is shown with a trailing " %", so "1.25" becomes "1.25 %".
                per.setText(dataModelList.get(position).getPer() + " %");
                // Commas are removed from the price, so "1,234.50" shows as "1234.50".
                ltp.setText(dataModelList.get(position).getLtP().replace(",", ""));
                volume.setText("Vol: " + dataModelList.get(position).getTrdVolM() + " shares");
                // Every row shows the same header time string, as last rewritten by onPostExecute.
                timeValue.setText(time_value);

                // Colour is chosen from the text of the points change. Exactly "0.00" takes the
                // ic_black_arrow branch, any text containing "-" takes ic_red_arrow, and
                // everything else takes ic_green_arrow. For example "-12.40" goes red, "3.10" goes
                // green, and "-0.00", which %.2f yields for small negative values, also goes red
                // because it does not equal "0.00".
                String ptsV = dataModelList.get(position).getPtsC();
                if (ptsV.equals("0.00")) {
                    line.setBackgroundColor(Color.parseColor("#717171"));
                    pts.setTextColor(Color.parseColor("#717171"));
                    per.setTextColor(Color.parseColor("#717171"));
                    pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0
                            , 0, 0);
                } else if (ptsV.contains("-")) {
                    line.setBackgroundColor(Color.parseColor("#fff7001e"));
                    pts.setTextColor(Color.parseColor("#f7001e"));
                    per.setTextColor(Color.parseColor("#f7001e"));
                    pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0
                            , 0, 0);
                } else {
                    line.setBackgroundColor(Color.parseColor("#009b2c"));
                    pts.setTextColor(Color.parseColor("#009b2c"));
                    per.setTextColor(Color.parseColor("#009b2c"));
                    pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0
                            , 0, 0);
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // A new listener is set on every bind, replacing the one from the row's previous
            // position; the final position it captures picks the symbol.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The main channel opens StockSearch and the other opens StockSearchDetails;
                    // both receive the symbol under the extra key "myScrip".
                    if (isMain == true) {
                        String myScrip = dataModelList.get(position).getSymbol();

                        Intent intent = new Intent(getActivity(), StockSearch.class);
                        intent.putExtra("myScrip", myScrip);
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
     * Closes a dialog still showing from an earlier call before creating the new one, then shows
     * it and returns it.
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
     * Same as the one-argument form but with a caller-supplied message, and without first closing
     * a dialog already held in the field.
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
     * Ends both loading indicators: the swipe spinner through dismissSwipe, and the progress
     * dialog if it is showing. The loaders also call this from their worker thread inside their
     * catch blocks.
     */
    public void dismissProgressDialog() {
        dismissSwipe();
        if ((progressDialog != null) && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports whether the active network is connected; getActiveNetworkInfo returns null when
     * there is no active network, and that counts as offline.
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
     * Loader for the NSE channel. It fetches the JSON through HttpHandler, fills the header fields
     * from "metadata" and the rows from "data", and shows both on the main thread.
     */
    public class MOVERS extends AsyncTask<String, String, List<DataItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Returns the new row list, or null when there was no response or when parsing the
         * top-level object or the "data" array failed; onPostExecute treats null as a failed load.
         */
        @Override
        protected List<DataItem> doInBackground(String... params) {

            try {
                HttpHandler sh = new HttpHandler();

                // Making a request to url and getting response
                String jsonStr = sh.makeServiceCall(params[0]);

                JSONObject jsonObj = null;

                // A null body from makeServiceCall means no response, and the load ends with null.
                if (jsonStr != null) {

                    jsonObj = new JSONObject(jsonStr);
                    // The header is parsed in its own try, so missing or malformed metadata leaves
                    // the header fields at their previous values while the rows below still load;
                    // fields are set in order, so a failure partway leaves the earlier ones
                    // updated.
                    try {

                        time_value = jsonObj.getString("timestamp");
                        JSONObject metaData = jsonObj.getJSONObject("metadata");
                        i_name = metaData.getString("indexName");
                        // Locale.US keeps '.' as the decimal separator whatever the device locale,
                        // so the "0.00" colour check can match; 1234.5 becomes "1234.50" and -3
                        // becomes "-3.00".
                        iltp = String.format(Locale.US, "%.2f", metaData.getDouble("last"));
                        ipts = String.format(Locale.US, "%.2f", metaData.getDouble("change"));
                        iper = String.format(Locale.US, "%.2f", metaData.getDouble("percChange"));
                        // getLong gives the volume as plain digits with no grouping separators.
                        ivol = String.valueOf(metaData.getLong("totalTradedVolume"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Getting JSON Array node
                    JSONArray dataArray = jsonObj.getJSONArray("data");


                    dataModelList = new ArrayList<>();
                    dataModelList.clear();

                    // looping through all stocks, skipping the first entry
                    int j = 1;
                    // Starts at index 1, so the entry at index 0 never becomes a row; an array of
                    // length 1 yields an empty list.
                    for (int i = j; i < dataArray.length(); i++) {

                        JSONObject c = dataArray.getJSONObject(i);
                        DataItem dataItem = new DataItem();
                        // A stock missing any field is logged and left out, because add() comes
                        // after every setter; the other rows still load.
                        try {
                            dataItem.setSymbol(c.getString("symbol"));//SYMBOL
                            dataItem.setTrdVolM(String.valueOf(c.getLong("totalTradedVolume"))); //TOTAL TRADED VOLUME
                            dataItem.setLtP(String.format(Locale.US, "%.2f", c.getDouble("lastPrice"))); //LAST TRADE PRICE
                            dataItem.setPer(String.format(Locale.US, "%.2f", c.getDouble("pChange")));  //PERCENTAGE CHANGE
                            dataItem.setPtsC(String.format(Locale.US, "%.2f", c.getDouble("change")));  //POINTS CHANGE

                            dataModelList.add(dataItem);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                } else {

                    //No response
                    return null;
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

        /**
         * Runs on the main thread. The parameter shadows the field of the same name, so the
         * adapter is built over the list this task returned.
         */
        @Override
        protected void onPostExecute(List<DataItem> dataModelList) {
            super.onPostExecute(dataModelList);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (dataModelList == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if(dataModelList!= null) {
                try {

                    indice_name.setText(i_name);
                    // Strips commas again; for this feed the value was already formatted without
                    // them.
                    iltp = iltp.replace(",","");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    i_vol.setText("Vol: " + ivol + " shares");

                    try {
                        // Keeps only the text before the first space of the timestamp, with "NSE:"
                        // in front, so a value "A B" becomes "NSE:A". The result is written back
                        // to time_value, which every list row then displays.
                        String[] timevalue = time_value.split(" ");

                        time_value = "NSE:" + timevalue[0];
                        i_time.setText(time_value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Same sign rule as the rows, applied to the header points change and its
                    // i_line bar.
                    String ptsV = ipts;
                    if (ptsV.equals("0.00")) {
                        i_line.setBackgroundColor(Color.parseColor("#717171"));
                        i_per.setTextColor(Color.parseColor("#717171"));
                        i_pts.setTextColor(Color.parseColor("#717171"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0
                                , 0, 0);
                    } else if (ptsV.contains("-")) {
                        i_line.setBackgroundColor(Color.parseColor("#fff7001e"));
                        i_per.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0
                                , 0, 0);
                    } else {
                        i_line.setBackgroundColor(Color.parseColor("#009b2c"));
                        i_pts.setTextColor(Color.parseColor("#009b2c"));
                        i_per.setTextColor(Color.parseColor("#009b2c"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0
                                , 0, 0);
                    }


                    // A new adapter over this task's list replaces the one set by initList or by a
                    // previous load; then both loading indicators stop.
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataModelList);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();

                } catch (Exception ex) {
                    // If a header view update throws, the adapter binding and
                    // dismissProgressDialog after it are skipped.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loader for any other channel. It reads the fixed feed with HttpURLConnection, takes the
     * header from the first "latestData" entry and the rows from "data", and shows both on the
     * main thread.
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
            JSONObject jsonObject = null;
            try {
                URL url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // getInputStream throws on an HTTP error status, and the catch blocks turn that
                // into a null result.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                // The reader uses the platform default charset, and lines are joined without their
                // line breaks, which the JSON parse does not need.
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                try {
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String response = buffer.toString();

                //parse your JSONObject here
                jsonObject = new JSONObject(response);

                // The header is parsed in its own try, so a bad "latestData" block leaves the
                // header fields as they were while the rows still load.
                try {

                    time_value = jsonObject.getString("time");

                    // Getting JSON Array node
                    JSONArray trades = jsonObject.getJSONArray("latestData");

                    //SET INDICES NAME
                    JSONObject json_data = trades.getJSONObject(0);
                    i_name = json_data.getString("indexName");
                    // Values keep the feed's own strings with commas removed, so "1,234.50"
                    // becomes "1234.50"; they are not reformatted to two decimals, so the "0.00"
                    // colour rule sees the feed's own text.
                    iltp = json_data.getString("ltp");
                    iltp = iltp.replace(",", "");
                    ipts = json_data.getString("ch");
                    ipts = ipts.replace(",", "");
                    iper = json_data.getString("per");
                    iper = iper.replace(",", "");
                    // Volume comes from the top-level object, not from latestData, and the header
                    // shows it with " M shares".
                    ivol = jsonObject.getString("trdVolumesumMil");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Getting JSON Array node
                JSONArray dataArray = jsonObject.getJSONArray("data");


                dataModelList = new ArrayList<>();
                dataModelList.clear();

                // looping through all stocks
                int j = 0;
                // Starts at index 0, so every entry of "data" becomes a row, whereas MOVERS skips
                // the first one.
                for (int i = j; i < dataArray.length(); i++) {

                    JSONObject c = dataArray.getJSONObject(i);
                    DataItem dataItem = new DataItem();
                    // An entry missing a field is logged and left out, because add() follows the
                    // setters.
                    try {
                        dataItem.setSymbol(c.getString("symbol"));//SYMBOL
                        // Traded volume gets a " L" suffix, so its row reads "Vol: <value> L
                        // shares".
                        dataItem.setTrdVolM(c.getString("trdVol") + " L"); //LAST TRADED VOLUME
                        dataItem.setLtP(c.getString("ltP")); //LAST TRADE PRICE
                        dataItem.setPer(c.getString("per"));  //PERCENTAGE CHANGE
                        dataItem.setPtsC(c.getString("ptsC"));  //POINTS CHANGE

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
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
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

        /**
         * Same flow as MOVERS.onPostExecute, but with this feed's volume unit and time format.
         */
        @Override
        protected void onPostExecute(List<DataItem> dataModelList) {
            super.onPostExecute(dataModelList);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (dataModelList == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (dataModelList != null) {
                try {
                    indice_name.setText(i_name);
                    iltp = iltp.replace(",","");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    i_vol.setText("Vol: " + ivol + " M shares");

                    try {
                        // Keeps the first two space-separated tokens and then drops commas, so "A,
                        // B C" gives "NSE: A, B" and then "NSE: A B". With fewer than two tokens
                        // the index throws, the error is logged and i_time keeps its old text.
                        String[] timevalue = time_value.split(" ");

                        time_value = "NSE: " + timevalue[0] + " " + timevalue[1];
                        time_value = time_value.replace(",","");
                        i_time.setText(time_value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    String ptsV = ipts;
                    if (ptsV.equals("0.00")) {
                        i_line.setBackgroundColor(Color.parseColor("#717171"));
                        i_per.setTextColor(Color.parseColor("#717171"));
                        i_pts.setTextColor(Color.parseColor("#717171"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0
                                , 0, 0);
                    } else if (ptsV.contains("-")) {
                        i_line.setBackgroundColor(Color.parseColor("#fff7001e"));
                        i_per.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0
                                , 0, 0);
                    } else {
                        i_line.setBackgroundColor(Color.parseColor("#009b2c"));
                        i_pts.setTextColor(Color.parseColor("#009b2c"));
                        i_per.setTextColor(Color.parseColor("#009b2c"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0
                                , 0, 0);
                    }


                    // Rebinds the list to this task's rows and stops both indicators; this is
                    // skipped if a header update above threw.
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataModelList);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
