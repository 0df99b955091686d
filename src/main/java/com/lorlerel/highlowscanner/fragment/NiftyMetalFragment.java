/*
 * Shows one index's header (name, last value, change, percent, volume, time) above a list of its
 * member stocks, loaded from one of two JSON feeds picked by the stored channel preference.
 * onCreateView chooses the URL and starts MOVERS for the "NSE" channel or OLD_MOVERS otherwise;
 * swipe-to-refresh starts the same task again. Each task parses in the background into fragment
 * fields (the header strings, time_value and dataModelList). Its onPostExecute then writes the
 * header, styles it by the sign of the change and installs a new ModelAdapter. ModelAdapter reads
 * time_value on every getView, so rows show whatever timestamp the last task left in that field.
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

public class NiftyMetalFragment extends Fragment
{
    private String[] indices_url_array;

    private ListView stock_list;
    private ModelAdapter adapter;
    private TextView empty;
    private JSONObject finalObject;
    private TextView indice_name,i_ltp,i_per,i_pts,i_vol,i_time;
    private View trend;
    private TextView i_line;
    /**
     * iltp and ipts start as empty strings, so the replace and equals calls in onPostExecute still
     * get a value when header parsing fails before assigning them.
     */
    private String iltp = "",ipts = "",iper,ivol,i_name,time_value;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Preference preference;
    private ProgressDialog progressDialog;
    /**
     * True only when the stored channel equals "NSE". It decides the feed URL, which parser task
     * runs and which activity a row tap opens.
     */
    private boolean isMain;
    /**
     * Each task's doInBackground replaces this with a new list, so a reference taken before a task
     * finishes keeps pointing at the older list.
     */
    private List<DataItem> dataModelList = new ArrayList<>();
    /**
     * Starts as the base URL; onCreateView appends shortUrl for the "NSE" channel or swaps in the
     * other feed's full URL.
     */
    private String NEW_URL = Constants.NEW_WEB_INDICES_BASE;
    /**
     * Already percent-encoded, so it is appended to the base URL as it stands.
     */
    private String shortUrl = "NIFTY%20METAL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_common, container, false);

        //assigning view
        stock_list = v.findViewById(R.id.list_data);
        empty = v.findViewById(R.id.empty);
        // The empty view shows whenever the adapter has no items, for example while the first load
        // is still running.
        stock_list.setEmptyView(empty);
        //1st row
        indice_name =v.findViewById(R.id.indices);
        i_ltp =v.findViewById(R.id.i_ltp);
        i_pts = v.findViewById(R.id.i_points);
        i_per = v.findViewById(R.id.i_per);
        i_vol = v.findViewById(R.id.i_volume);
        //2nd line
        i_time = v.findViewById(R.id.i_time_value);
        i_line = v.findViewById(R.id.i_line);
        trend = v.findViewById(R.id.trend);
        swipeRefreshLayout = v.findViewById(R.id.swipeRefresh);

        preference = new Preference(getActivity());
        // The stored channel value is compared with equals, so any other value, including a
        // different letter case, selects the older feed.
        if (preference.getCHANNEL().equals("NSE"))
        {
            isMain = true;
        }
        else {
            isMain = false;
        }
        try
        {
            if (isMain)
            {
                // Resetting to the base before appending keeps shortUrl from being added twice if
                // onCreateView runs again on the same fragment instance.
                NEW_URL = Constants.NEW_WEB_INDICES_BASE;

                NEW_URL = NEW_URL + shortUrl;
            }
            else {
                NEW_URL = "https://www1.nseindia.com/live_market/dynaContent/live_watch/stock_watch/cnxMetalStockWatch.json";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // onCreateView already runs on the main thread, so runOnUiThread runs this block at once.
        // AsyncTask.execute must be called from the main thread either way.
        getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (isMain) {
                    // A new task object is created each time because an AsyncTask instance can
                    // only be executed once.
                    new MOVERS().execute(NEW_URL);
                }
                else {
                    new OLD_MOVERS().execute(NEW_URL);
                }

                // This runs before the task finishes, so it binds the current list, which is empty
                // on first start, and the empty view shows until onPostExecute installs the loaded
                // rows.
                initList(dataModelList);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh() {

                // When offline, no task starts, so the spinner is stopped here. When online, the
                // task stops it through dismissProgressDialog, whether the load succeeds or fails.
                if (isOnline())
                {
                    if (isMain) {
                        new MOVERS().execute(NEW_URL);
                    }
                    else {
                        new OLD_MOVERS().execute(NEW_URL);
                    }
                    initList(dataModelList);
                }
                else {
                    try {
                        Toast.makeText(getActivity(), "Connection error", Toast.LENGTH_SHORT).show();
                        dismissSwipe();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        dismissSwipe();
                    }
                }
            }
        });

        return v;
    }

    /**
     * Does nothing unless a refresh is in progress. If the fragment is detached, getActivity()
     * returns null and the resulting exception is caught and printed.
     */
    public void dismissSwipe() {
        if (swipeRefreshLayout.isRefreshing())
        {
            try
            {
                // Run on the main thread, as the load tasks also get here from their background thread.
                getActivity().runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a fresh adapter over the given list each time instead of notifying the old one.
     */
    private void initList(List<DataItem> dataModelList) {
        adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataModelList);
        stock_list.setAdapter(adapter);
    }

    public void display_toast(String message)
    {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismisses any dialog still showing before creating a new one, so this overload leaves at
     * most one on screen. The field always holds the latest dialog.
     */
    public ProgressDialog showProgressDialog(boolean cancelable) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(cancelable);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_dialog));
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Unlike the other overload, this one replaces the field without dismissing a dialog that is
     * already showing.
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
     * Stops the refresh spinner first, even when no dialog exists. The background tasks call this
     * too, which is why dismissSwipe posts its change to the main thread.
     */
    public void dismissProgressDialog() {

        dismissSwipe();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    dismissSwipe();
                    progressDialog.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    protected boolean isOnline()
    {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (activeNetworkInfo != null)&&(activeNetworkInfo.isConnected());
    }

    /**
     * Raw ArrayAdapter over the list it is given. It keeps its own reference to that list for
     * getView and the click handler, separate from the fragment's dataModelList field.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {

        private LayoutInflater inflater;
        private int resource;
        private List<DataItem> dataModelList;

        public ModelAdapter(Context context, int resource, List<DataItem> dataModelList) {
            super(context, resource, dataModelList);
            this.dataModelList = dataModelList;
            this.resource = resource;
            // The context must be an Activity; the fragment passes getActivity().
            inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses a recycled row when the ListView offers one; otherwise inflates without a
            // parent.
            if (view == null) {
                if (inflater != null) {
                    view = inflater.inflate(resource, null);
                }
            }

            TextView symbol = view.findViewById(R.id.symbol);
            TextView ltp = view.findViewById(R.id.ltp);
            TextView points = view.findViewById(R.id.points);
            TextView per = view.findViewById(R.id.per);
            TextView volume = view.findViewById(R.id.volume);
            TextView time = view.findViewById(R.id.time_value);
            TextView line = view.findViewById(R.id.line);

            try
            {
                symbol.setText(dataModelList.get(position).getSymbol());
                points.setText(dataModelList.get(position).getPtsC());
                per.setText(dataModelList.get(position).getPer() + " %");
                // Commas are removed from the price, for example "1,234.50" becomes "1234.50".
                ltp.setText(dataModelList.get(position).getLtP().replace(",",""));
                // With the older feed, volume already ends in " L", so a value of "12.3" shows as
                // "Vol: 12.3 L shares".
                volume.setText("Vol: " + dataModelList.get(position).getTrdVolM() + " shares");
                // time_value is the fragment field, already reformatted by the last onPostExecute,
                // so every row shows the same time as the header.
                time.setText(time_value);

                String sign = dataModelList.get(position).getPtsC();
                // The change string decides the style by text, not by number. "0.00" gets
                // ic_black_arrow, anything containing "-" such as "-4.10" or "-0.00" gets
                // ic_red_arrow, and everything else gets ic_green_arrow. That includes "0" from
                // the older feed, since it is not exactly "0.00".
                if (sign.equals("0.00"))
                {
                    line.setBackgroundColor(Color.parseColor("#717171"));
                    points.setTextColor(Color.parseColor("#717171"));
                    per.setTextColor(Color.parseColor("#717171"));
                    points.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow,0,0,0);
                }
                else if (sign.contains("-"))
                {
                    line.setBackgroundColor(Color.parseColor("#fff7001e"));
                    points.setTextColor(Color.parseColor("#f7001e"));
                    per.setTextColor(Color.parseColor("#f7001e"));
                    points.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow,0,0,0);
                }
                else
                {
                    line.setBackgroundColor(Color.parseColor("#009b2c"));
                    points.setTextColor(Color.parseColor("#009b2c"));
                    per.setTextColor(Color.parseColor("#009b2c"));
                    points.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow,0,0,0);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // The listener is set again on every getView because recycled views move between
            // positions. The captured position must match the row now shown.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // isMain is read when the tap happens, not when the row was built.
                    if (isMain) {
                        String myScrip = dataModelList.get(position).getSymbol();
                        Intent intent = new Intent(getActivity(), StockSearch.class);
                        intent.putExtra("myScrip", myScrip);
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(getContext(), StockSearchDetails.class);
                        intent.putExtra("myScrip", dataModelList.get(position).getSymbol());
                        startActivity(intent);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Loads the newer feed through HttpHandler. Header values come from its "metadata" object and
     * are formatted as numbers; rows come from its "data" array.
     */
    public class MOVERS extends AsyncTask<String, String, List<DataItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataItem> doInBackground(String[] p1) {
            try {
                HttpHandler sh = new HttpHandler();

                // Making a request to url and getting response
                String jsonStr = sh.makeServiceCall(p1[0]);

                // A null response means the request failed; returning null makes onPostExecute
                // only close the dialog and spinner.
                if (jsonStr != null) {
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    //assigning global timestamp n indices name
                    try {
                        time_value = jsonObject.getString("timestamp");
                        JSONObject jsonObject1 = jsonObject.getJSONObject("metadata");
                        i_name = jsonObject1.getString("indexName");
                        // Locale.US keeps "." as the decimal separator, which the "0.00"
                        // comparison relies on. For example 1234.5 becomes "1234.50", and a change
                        // of -0.001 becomes "-0.00".
                        iltp = String.format(Locale.US, "%.2f",jsonObject1.getDouble("last"));
                        ipts = String.format(Locale.US, "%.2f",jsonObject1.getDouble("change"));
                        iper = String.format(Locale.US, "%.2f",jsonObject1.getDouble("percChange"));
                        // Total volume is shown as a plain whole number with no unit scaling.
                        ivol = String.valueOf(jsonObject1.getLong("totalTradedVolume"));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    //extracting data model
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();
                    // Starts at index 1, so the first element of "data" never becomes a row. A
                    // "data" array of length 0 or 1 gives an empty list.
                    for (int i=1;i<jsonArray.length();i++)
                    {
                        JSONObject myObject = jsonArray.getJSONObject(i);
                            DataItem dataModel = new DataItem();
                            // Each item has its own try, so an item missing a key is left out
                            // while the others still load.
                            try {
                                dataModel.setSymbol(myObject.getString("symbol"));
                                dataModel.setTrdVolM(String.valueOf(myObject.getLong("totalTradedVolume")));
                                dataModel.setLtP(String.format(Locale.US, "%.2f",myObject.getDouble("lastPrice")));
                                dataModel.setPer(String.format(Locale.US, "%.2f",myObject.getDouble("pChange")));
                                dataModel.setPtsC(String.format(Locale.US, "%.2f",myObject.getDouble("change")));
                                dataModelList.add(dataModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                    return dataModelList;
                } else {
                    return null;
                }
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

        /**
         * Runs on the main thread with the list from doInBackground; getActivity() is checked
         * because the task may finish after the fragment is detached.
         */
        @Override
        protected void onPostExecute(List<DataItem> dataItems) {
            super.onPostExecute(dataItems);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (dataItems == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            try
            {
                indice_name.setText(i_name);
                // Commas are already absent from formatted numbers; this strip matters only for
                // values that arrive as text.
                iltp = iltp.replace(",","");
                i_ltp.setText(iltp);
                i_per.setText(iper + " %");
                i_pts.setText(ipts);
                i_vol.setText("Vol: " + ivol + " shares");

                //setting time
                try {
                    // Keeps only the first space-separated token, so a timestamp "A B" becomes
                    // "NSE:A". This overwrites the field the rows read.
                    String[] timeval = time_value.split(" ");
                    time_value = "NSE:" + timeval[0];
                    i_time.setText(time_value);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                //setting up indicator
                String sign = ipts;
                // Same sign rule as the rows: exactly "0.00" is flat, any "-" is falling, anything
                // else is rising.
                if (sign.equals("0.00"))
                {
                    i_line.setBackgroundColor(Color.parseColor("#717171"));
                    i_per.setTextColor(Color.parseColor("#717171"));
                    i_pts.setTextColor(Color.parseColor("#717171"));
                    i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow,0,0,0);
                }
                else if (sign.contains("-"))
                {
                    i_line.setBackgroundColor(Color.parseColor("#fff7001e"));
                    i_per.setTextColor(Color.parseColor("#f7001e"));
                    i_pts.setTextColor(Color.parseColor("#f7001e"));
                    i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow,0,0,0);
                }
                else
                {
                    i_line.setBackgroundColor(Color.parseColor("#009b2c"));
                    i_pts.setTextColor(Color.parseColor("#009b2c"));
                    i_per.setTextColor(Color.parseColor("#009b2c"));
                    i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow,0,0,0);
                }

                // The header and list change only after a successful parse, so a failed refresh
                // leaves the previous data on screen.
                adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataItems);
                stock_list.setAdapter(adapter);
                // Inside the try, so if a view update above throws, the dialog is not dismissed
                // here.
                dismissProgressDialog();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the older feed with a plain HttpURLConnection. Values arrive as strings and are shown
     * mostly unchanged apart from comma removal; the header comes from the first element of
     * "latestData".
     */
    public class OLD_MOVERS extends AsyncTask<String, String, List<DataItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DataItem> doInBackground(String[] p1) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(p1[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine drops line breaks, so the pieces are joined without them. The JSON
                // parser accepts that because JSON does not need line breaks between tokens.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                try {
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //main json
                String finalJson = buffer.toString();
                JSONObject jsonObject = new JSONObject(finalJson);

                //assigning global timestamp n indices name n all others
                try {
                    // The header block has its own try, so a missing "latestData" leaves the
                    // previous header values but still lets the rows load.
                    time_value = jsonObject.getString("time");
                    JSONArray jsonArray2 = jsonObject.getJSONArray("latestData");
                    i_name = jsonArray2.getJSONObject(0).getString("indexName");
                    iltp = jsonArray2.getJSONObject(0).getString("ltp");
                    // Commas are removed so "1,234.50" shows as "1234.50" and the later equals
                    // check on ipts sees no separators.
                    iltp = iltp.replace(",", "");
                    ipts = jsonArray2.getJSONObject(0).getString("ch");
                    ipts = ipts.replace(",", "");
                    iper = jsonArray2.getJSONObject(0).getString("per");
                    iper = iper.replace(",", "");
                    // Volume is used as given; onPostExecute adds " M shares" after it.
                    ivol = jsonObject.getString("trdVolumesumMil");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //extracting data model
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                dataModelList = new ArrayList<>();
                dataModelList.clear();
                // Starts at index 0, unlike MOVERS, so every element of "data" can become a row.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject myObject = jsonArray.getJSONObject(i);
                    DataItem dataModel = new DataItem();
                    try
                    {
                        dataModel.setSymbol(myObject.getString("symbol"));
                        // " L" is added to the traded volume here, so rows show it between the
                        // number and "shares".
                        dataModel.setTrdVolM(myObject.getString("trdVol") + " L");
                        // The price keeps its commas here; ModelAdapter strips them when showing
                        // it.
                        dataModel.setLtP(myObject.getString("ltP"));
                        dataModel.setPer(myObject.getString("per"));
                        dataModel.setPtsC(myObject.getString("ptsC"));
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
            finally {
                // Runs after both successful and failed reads, releasing the connection and the
                // reader. A failure to close only logs and closes the spinner.
                if (connection!=null)
                {
                    connection.disconnect();
                }
                if (reader!=null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        dismissProgressDialog();
                    }
                }
            }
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
                    iltp = iltp.replace(",", "");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    i_vol.setText("Vol: " + ivol + " M shares");

                    //setting time
                    try {
                        String[] timeval = time_value.split(" ");
                        // Keeps the first two space-separated tokens and removes commas, so "A, B
                        // C" becomes "NSE: A B". With fewer than two tokens the index throws, the
                        // exception is caught, and the header time is left unchanged.
                        time_value = "NSE: " + timeval[0] + " " + timeval[1];
                        time_value = time_value.replace(",", "");
                        i_time.setText(time_value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //setting up indicator
                    String sign = ipts;
                    if (sign.equals("0.00")) {
                        i_line.setBackgroundColor(Color.parseColor("#717171"));
                        i_per.setTextColor(Color.parseColor("#717171"));
                        i_pts.setTextColor(Color.parseColor("#717171"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (sign.contains("-")) {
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

                    // Rows come from a new adapter over the parsed list; the header styling above
                    // uses the same sign rule as the rows.
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataItems);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
