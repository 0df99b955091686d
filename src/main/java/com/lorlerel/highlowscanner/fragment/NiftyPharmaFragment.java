/*
 * Shows one stock index's header figures and its member stocks in a pull-to-refresh list, loaded
 * from one of two JSON feeds chosen by the saved channel preference. onCreateView picks the feed
 * URL and starts the matching AsyncTask. The background step parses header values into shared
 * fields and builds a fresh DataItem list. onPostExecute then copies those fields into the header
 * views, colours them by the sign of the change and installs a new ModelAdapter. The adapter reads
 * the shared time_value field for every row, and a row tap opens one of two search screens
 * depending on the same channel flag.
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

public class NiftyPharmaFragment extends Fragment {

    /**
     * List most recently built by a load task. Each doInBackground run replaces the field with a
     * new list, so an adapter created earlier keeps the list it was given.
     */
    ArrayList<DataItem> dataModelList = new ArrayList<>();
    /**
     * Reassigned in onCreateView to either the base plus shortUrl or the fixed legacy feed, and
     * reused unchanged by every refresh.
     */
    String NEW_URL = Constants.NEW_WEB_INDICES_BASE;
    ListView stock_list;
    TextView empty, indice_name, i_ltp, i_pts, i_vol, i_per, i_time, i_line;
    ProgressDialog progressDialog;
    JSONObject finalObject;
    /**
     * Raw timestamp string from the last feed. onPostExecute rewrites it into display form before
     * building the adapter, and every row of ModelAdapter shows that same value.
     */
    String time_value;
    ModelAdapter adapter;
    /**
     * Header values written on the background thread and read in onPostExecute. If header parsing
     * throws, they keep whatever the previous load left; iltp and ipts start as empty strings
     * rather than null.
     */
    String i_name, iltp = "", ipts = "", ivol, iper;
    /**
     * Already URL-encoded, because it is appended to the base URL with no further encoding.
     */
    String shortUrl = "NIFTY%20PHARMA";
    private SwipeRefreshLayout swipeRefreshLayout;
    Preference preference;
    /**
     * True when the channel preference is "NSE". It selects MOVERS and its feed, the header
     * formats in onPostExecute, and the activity a row tap opens.
     */
    private boolean isMain;
    private String[] indices_url_array;
    private View trend;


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

        // getCHANNEL must return non-null, or the equals call below throws inside onCreateView.
        preference = new Preference(getActivity());

        if( preference.getCHANNEL().equals("NSE"))
        {
            isMain = true;
        }
        else
        {
            isMain=false;
        }
        try {
            if(isMain) {
                NEW_URL = Constants.NEW_WEB_INDICES_BASE;
                NEW_URL = NEW_URL + shortUrl;
            }
            else
            {
                // Legacy feed whose JSON shape (time, latestData, data) is what OLD_MOVERS parses.
                NEW_URL = "https://www1.nseindia.com/live_market/dynaContent/live_watch/stock_watch/cnxPharmaStockWatch.json";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onCreateView already runs on the main thread, so runOnUiThread runs this block at once;
        // the task starts before initList attaches an adapter.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if(isMain) {
                    new MOVERS().execute(NEW_URL);
                }
                else
                {
                    new OLD_MOVERS().execute(NEW_URL);
                }
                // On first creation the list is empty, so this adapter makes the ListView show the
                // empty view until onPostExecute installs the loaded rows.
                initList(dataModelList);
            }
        });



        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh starts a load only when a network is connected. Otherwise the toast
                // and dismissSwipe end the spinner, since no task will reach
                // dismissProgressDialog.
                if (isOnline()) {

                    if (isMain) {
                        new MOVERS().execute(NEW_URL);
                    } else {
                        new OLD_MOVERS().execute(NEW_URL);
                    }
                    // Reattaches an adapter over whatever list the field holds at this moment,
                    // usually the previous load's rows, while the task builds a new list.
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

        return rootView;
    }

    /**
     * The check avoids posting when no refresh is showing. getActivity() is null once the fragment
     * is detached; the resulting exception is caught and printed.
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
     * Builds a new adapter on every call rather than updating the existing one.
     */
    private void initList(List<DataItem> dataModelList) {
        adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataModelList);
        stock_list.setAdapter(adapter);
    }

    public void display_toast(String string) {
        Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismisses a dialog that is already showing, so only one is visible. The overload below does
     * not do this before overwriting the field.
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

    public ProgressDialog showProgressDialog(CharSequence message, boolean cancelable) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_dialog));
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Stops the refresh spinner first, so a failed load ends it even when no dialog was shown. The
     * dialog itself is dismissed only if it is showing.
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
     * Looks only at the active network and returns false when there is none. getContext() must be
     * non-null here.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the newer feed through HttpHandler. It returns the row list, or null on any failure,
     * and onPostExecute treats null as "leave the display as it is".
     */
    public class MOVERS extends AsyncTask<String, String, List<DataItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataItem> doInBackground(String... strings) {

            try {
                HttpHandler sh = new HttpHandler();
                String jsonStr = sh.makeServiceCall(strings[0]);
                // A null response from makeServiceCall ends the load as a failure without parsing.
                if (jsonStr == null) {
                    return null;
                }
                JSONObject jsonObj = new JSONObject(jsonStr);
                try {
                    // Header fields sit in their own try, so a missing timestamp or metadata key
                    // still lets the rows load. Locale.US with two decimals gives, for example,
                    // last 1234.5 as "1234.50" and change -3 as "-3.00", so the colour test sees
                    // "0.00" for no change.
                    time_value = jsonObj.getString("timestamp");

                    JSONObject value = jsonObj.getJSONObject("metadata");
                    i_name = value.getString("indexName");
                    iltp = String.format(Locale.US, "%.2f", value.getDouble("last"));
                    ipts = String.format(Locale.US, "%.2f", value.getDouble("change"));
                    iper = String.format(Locale.US, "%.2f", value.getDouble("percChange"));
                    ivol = String.valueOf(value.getLong("totalTradedVolume"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A missing "data" array throws to the outer catch, and the task returns null.
                JSONArray dataArray = jsonObj.getJSONArray("data");
                // A fresh list per load keeps rows from the previous load out. The clear on a new,
                // empty list has no effect.
                dataModelList = new ArrayList<>();
                dataModelList.clear();

                // The first entry is skipped
                for (int i = 1; i < dataArray.length(); i++) {
                    JSONObject c = dataArray.getJSONObject(i);
                    DataItem dataItem = new DataItem();
                    // A row missing any key, or holding a non-numeric value, throws here and is
                    // dropped; the other rows are kept.
                    try {
                        dataItem.setSymbol(c.getString("symbol"));
                        dataItem.setTrdVolM(String.valueOf(c.getLong("totalTradedVolume")));
                        dataItem.setLtP(String.format(Locale.US, "%.2f", c.getDouble("lastPrice")));
                        dataItem.setPer(String.format(Locale.US, "%.2f", c.getDouble("pChange")));
                        dataItem.setPtsC(String.format(Locale.US, "%.2f", c.getDouble("change")));


                        dataModelList.add(dataItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return dataModelList;

            } catch (NullPointerException ex) {
                ex.printStackTrace();
                dismissProgressDialog();
            } catch (RuntimeException rep) {
                rep.printStackTrace();
                dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            return null;
        }


        @Override
        protected void onPostExecute(List<DataItem> dataItems) {
            super.onPostExecute(dataItems);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (dataItems == null || getActivity() == null) {
                // getActivity() is null once the fragment is detached, so views and adapters are
                // not touched then.
                dismissProgressDialog();
                return;
            }

            if (dataItems != null) {
                try {
                    indice_name.setText(i_name);
                    // Strips grouping commas. With the Locale.US "%.2f" format used in MOVERS,
                    // none are produced.
                    iltp = iltp.replace(",", "");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    i_vol.setText("Vol: " + ivol + " shares");

                    try {
                        // Keeps only the text before the first space, so "A B" becomes "NSE:A". If
                        // time_value is null because header parsing failed on the first load, the
                        // exception is caught and the time label keeps its old text.
                        String[] time_value_array = time_value.split(" ");
                        time_value = "NSE:" + time_value_array[0];
                        i_time.setText(time_value);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The change string picks the colour. Exactly "0.00" gets grey with a black
                    // arrow. Any string containing "-" gets red, including "-0.00". Everything
                    // else gets green, including the empty string left when no header was ever
                    // parsed.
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
                    // Created after time_value is rewritten, so every row shows the display form
                    // of the time.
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
     * Reads the legacy feed with a plain HttpURLConnection. Header and row values are used as the
     * feed's own strings, without numeric reformatting.
     */
    public class OLD_MOVERS extends AsyncTask<String, String, List<DataItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataItem> doInBackground(String... strings) {

            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(strings[0]);

                // Open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // Lines are joined with no separator.
                StringBuffer buffer = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    buffer.append(line);
                }

                try {
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String res = buffer.toString();
                JSONObject jsonObject = new JSONObject(res);
                try {

                    time_value = jsonObject.getString("time");
                    JSONArray value = jsonObject.getJSONArray("latestData");
                    // Header values come from the first element of latestData. Grouping commas are
                    // removed, so "1,234.50" becomes "1234.50".
                    i_name = value.getJSONObject(0).getString("indexName");
                    iltp = value.getJSONObject(0).getString("ltp");
                    iltp = iltp.replace(",", "");
                    ipts = value.getJSONObject(0).getString("ch");
                    ipts = ipts.replace(",", "");
                    iper = value.getJSONObject(0).getString("per");
                    iper = iper.replace(",", "");
                    // onPostExecute appends " M shares" to this value.
                    ivol = jsonObject.getString("trdVolumesumMil");


                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONArray array = jsonObject.getJSONArray("data");
                dataModelList = new ArrayList<>();
                dataModelList.clear();
                // Unlike MOVERS, this loop starts at index 0, so every entry of "data" becomes a
                // row.
                for (int j = 0; j < array.length(); j++) {
                    JSONObject object = array.getJSONObject(j);
                    DataItem dataItem = new DataItem();
                    try {
                        dataItem.setSymbol(object.getString("symbol"));
                        // The " L" suffix combines with the adapter's format, so a row reads "Vol:
                        // X L shares".
                        dataItem.setTrdVolM(object.getString("trdVol") + " L");
                        dataItem.setLtP(object.getString("ltP"));
                        dataItem.setPer(object.getString("per"));
                        dataItem.setPtsC(object.getString("ptsC"));

                        dataModelList.add(dataItem);
                    } catch (Exception parseException) {
                        parseException.printStackTrace();
                    }
                }
                return dataModelList;

            } catch (IOException e) {
                e.printStackTrace();
                dismissProgressDialog();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                dismissProgressDialog();
            } catch (RuntimeException rep) {
                rep.printStackTrace();
                dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            } finally {
                // Runs after the return above as well as after a failure. It disconnects, then
                // closes the reader, whose close errors are only printed.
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

            return null;
        }

        @Override
        protected void onPostExecute(List<DataItem> dataModels) {
            super.onPostExecute(dataModels);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (dataModels == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (dataModels != null) {
                try {
                    indice_name.setText(i_name);
                    iltp = iltp.replace(",", "");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    i_vol.setText("Vol: " + ivol + " M shares");

                    try {
                        // Needs at least two space-separated tokens. For "A, B C" it builds "NSE:
                        // A, B" and then "NSE: A B". With fewer tokens the array index throws, the
                        // exception is caught, and the time label keeps its old text.
                        String[] time_value_array = time_value.split(" ");
                        time_value = "NSE: " + time_value_array[0] + " " + time_value_array[1];
                        time_value = time_value.replace(",", "");
                        i_time.setText(time_value);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // ipts here is the feed's own text, so grey applies only when the feed sends
                    // exactly "0.00". For example, "0" contains no "-" and takes the green branch.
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
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataModels);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds a fixed list of DataItem rows into the common_row layout. The context must be an
     * Activity, because the constructor casts it to get the inflater.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {

        private List<DataItem> dataModelList;
        private int resource;
        private LayoutInflater inflater;

        public ModelAdapter(Context context, int resources, List<DataItem> dataModelList) {
            super(context, resources, dataModelList);
            this.dataModelList = dataModelList;
            this.resource = resources;
            this.inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            // Reuses a recycled row view when the ListView supplies one; otherwise it inflates the
            // row layout with no parent.
            if (convertView == null) {
                if (inflater != null) {
                    view = inflater.inflate(resource, null);
                }
            } else {
                view = convertView;
            }
            // The row layout must contain all these ids, or the setText calls below throw and are
            // caught.
            TextView symbol = view.findViewById(R.id.symbol);
            TextView ltp = view.findViewById(R.id.ltp);
            TextView points = view.findViewById(R.id.points);
            TextView per = view.findViewById(R.id.per);
            TextView volume = view.findViewById(R.id.volume);
            TextView time_value_item = view.findViewById(R.id.time_value);
            TextView line = view.findViewById(R.id.line);

            // A failure while filling one row is caught, so the view is still returned, possibly
            // with only part of its text set.
            try {
                symbol.setText(dataModelList.get(position).getSymbol());
                points.setText(dataModelList.get(position).getPtsC());
                per.setText(dataModelList.get(position).getPer() + " %");
                ltp.setText(dataModelList.get(position).getLtP().replace(",",""));
                volume.setText("Vol: " + dataModelList.get(position).getTrdVolM() + " shares");
                // Every row shows the same shared time_value, not a per-row time.
                time_value_item.setText(time_value);

                // Same colour rule as the header. The MOVERS rows format this to two decimals,
                // while OLD_MOVERS rows pass the feed's text through.
                String point = dataModelList.get(position).getPtsC();
                if (point.equals("0.00")) {
                    line.setBackgroundColor(Color.parseColor("#717171"));
                    points.setTextColor(Color.parseColor("#717171"));
                    per.setTextColor(Color.parseColor("#717171"));
                    points.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);

                } else if (point.contains("-")) {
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

            // A new listener is set on every bind, so a recycled view always opens the row at its
            // current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isMain picks the target screen. Both branches pass the row's symbol under
                    // the "myScrip" extra.
                    if(isMain) {
                        String sc = dataModelList.get(position).getSymbol();
                        Intent intent = new Intent(getActivity(), StockSearch.class);
                        intent.putExtra("myScrip", sc);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(getContext(), StockSearchDetails.class);
                        intent.putExtra("myScrip", dataModelList.get(position).getSymbol());
                        startActivity(intent);
                    }
                }
            });
            return view;
        }
    }
}
