/*
 * Shows an index header and a scrollable list of its member stocks, loaded from one of two JSON
 * feeds chosen by the stored channel setting. onCreateView picks the feed URL, starts a load task
 * at once and on each swipe-to-refresh while a network is connected, and binds whatever list is
 * held at that moment. MOVERS reads a feed with a metadata object and formats its numbers to two
 * decimals; OLD_MOVERS reads a feed with a latestData array and keeps its values as strings. Both
 * fill the shared header fields and a fresh dataModelList in doInBackground. Their onPostExecute
 * then writes the header, colours it by the sign of the change and installs a new ModelAdapter.
 * Each task opens the loading dialog in onPreExecute and closes it, together with the refresh
 * spinner, on success or failure.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlerel.highlowscanner.AdsService.ProgressDialogClass;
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

public class NiftyFragment extends Fragment {


    private ListView stock_list;
    private TextView empty, indice_name, i_ltp, i_pts, i_per, i_vol, i_time,i_line;
    private ModelAdapter adapter;
    private String[] indices_url_array;
    /**
     * Each task's doInBackground replaces this list rather than clearing it, so an adapter bound
     * earlier by initList keeps the list it was given.
     */
    private List<DataItem> dataModelList = new ArrayList<>();
    private JSONObject finalObject;
    private ProgressDialog progressDialog;
    private ProgressDialogClass progressDialogClass;

    private Preference preference;
    private View trend;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * onCreateView overwrites this for either channel; the first load and every refresh reuse the
     * value set there.
     */
    private String NEW_URL = Constants.NEW_WEB_INDICES_BASE;
    /**
     * Header values are written by the load tasks on their background thread and read in
     * onPostExecute; a field the latest parse did not reach keeps its earlier value. time_value is
     * also read by every list row.
     */
    private String i_name = null, iltp = "", ipts = "", iper = null, ivol = null, time_value;
    /**
     * URL-encoded index name (%20 is a space), appended to the base URL only for the NSE channel.
     */
    private String shortUrl = "NIFTY%2050";
    /**
     * True only when the stored channel is exactly "NSE"; it selects the feed URL, the task type
     * that parses it, and the activity a row click opens.
     */
    private boolean isMain = false;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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

        preference = new Preference(getActivity());
        if (preference.getCHANNEL().equals("NSE")) {
            isMain = true;
        } else {
            isMain = false;
        }


        try {
            if (isMain) {
                NEW_URL = Constants.NEW_WEB_INDICES_BASE;
                NEW_URL = NEW_URL + shortUrl;
            } else {
                NEW_URL = "https://www1.nseindia.com/live_market/dynaContent/live_watch/stock_watch/niftyStockWatch.json";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // onCreateView already runs on the main thread, so this block runs right away. execute
        // must be called on the main thread, and onPreExecute shows the dialog before initList
        // runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {



                if (isMain) {
                    new MOVERS().execute(NEW_URL);
                } else {
                    new OLD_MOVERS().execute(NEW_URL);
                }

                // Binds the list held now, which is empty on first open; the task's onPostExecute
                // later swaps in an adapter over the list it built.
                initList(dataModelList);

            }
        });



        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An offline refresh starts no task, so the spinner has to be stopped here, or it
                // would keep turning.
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
                    }catch (Exception e){
                        e.printStackTrace();
                        dismissSwipe();
                    }
                }
            }
        });
        return view;


    }

    private void initList(List<DataItem> movers) {

        // ModelAdapter casts this context to Activity to get its inflater, so it must be the host
        // activity.
        adapter = new ModelAdapter(getActivity(), R.layout.common_row, movers);
        stock_list.setAdapter(adapter);
    }

    public void display_toast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public ProgressDialogClass showProgressDialog(boolean cancelable) {
        // One dialog is made per fragment and shown again on each load.
        if (progressDialogClass == null) {
            progressDialogClass = new ProgressDialogClass(getActivity());
        }
        progressDialogClass.show();
        return progressDialogClass;
    }

    public ProgressDialog showProgressDialog(CharSequence message, boolean cancelable) {
        // Creates a new dialog on each call and keeps only the latest in progressDialog, which is
        // the one dismissProgressDialog closes.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_dialog));
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Closes whichever dialog is showing and stops the refresh spinner. It is reached from
     * doInBackground on failure as well as from onPostExecute. It expects progressDialogClass to
     * exist, so showProgressDialog(boolean) must have run first, as it does in each task's
     * onPreExecute.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                dismissSwipe();
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (progressDialogClass.isShowing()) {
            progressDialogClass.dismiss();
            try {
                dismissSwipe();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when an active network exists and reports connected; a network that is still
     * connecting counts as offline.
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

    public void dismissSwipe() {
        // Stops the spinner only if it is turning; this check runs on the calling thread, and only
        // the reset is posted.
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
     * Loads the NSE-channel feed: the header comes from its metadata object, and each entry of
     * data becomes one row, with numbers formatted to two decimals.
     */
    public class MOVERS extends AsyncTask<String, String, List<DataItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected List<DataItem> doInBackground(String... strings) {
            try {
                String jsonStr = null;
                HttpHandler sh = new HttpHandler();
                // Making a request to url and getting response
                jsonStr = sh.makeServiceCall(strings[0]);


                // A null response skips parsing and returns null, which onPostExecute treats as a
                // failed load.
                if (jsonStr != null) {
                    try {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);

                            try {
                                // The header fields are parsed in their own try. If one fails,
                                // every field not yet reached keeps its previous value (empty or
                                // null on the first load), and the list below is still parsed.
                                time_value = jsonObject.getString("timestamp");
                                JSONObject metadata = jsonObject.getJSONObject("metadata");
                                i_name = metadata.getString("indexName");
                                // Locale.US gives a dot as the decimal separator and no grouping,
                                // so the text reads like "22123.45" on any device locale, and the
                                // "0.00" and "-" checks in onPostExecute work.
                                iltp = String.format(Locale.US, "%.2f", metadata.getDouble("last"));
                                ipts = String.format(Locale.US, "%.2f", metadata.getDouble("change"));
                                iper = String.format(Locale.US, "%.2f", metadata.getDouble("percChange"));
                                long vol;
                                vol = metadata.getLong("totalTradedVolume");
                                ivol = String.valueOf(vol);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A missing data array throws to the outer catch, so the load returns
                            // null even if the header parsed.
                            JSONArray data = jsonObject.getJSONArray("data");
                            dataModelList = new ArrayList<>();
                            dataModelList.clear();
                            // Starts at index 1, so the first entry of data never becomes a row.
                            for (int i = 1; i < data.length(); i++) {
                                JSONObject o = data.getJSONObject(i);
                                DataItem model = new DataItem();
                                // A row with a missing or non-numeric field is dropped, because
                                // add comes after every setter; the other rows still load.
                                try {

                                    model.setSymbol(o.getString("symbol"));
                                    long vol;
                                    vol = o.getLong("totalTradedVolume");
                                    model.setTrdVolM(String.valueOf(vol));
                                    model.setLtP(String.format(Locale.US, "%.2f", o.getDouble("lastPrice")));
                                    model.setPer(String.format(Locale.US, "%.2f", o.getDouble("pChange")));
                                    model.setPtsC(String.format(Locale.US, "%.2f", o.getDouble("change")));
                                    dataModelList.add(model);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return dataModelList;


                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                    }
                }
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
        protected void onPostExecute(List<DataItem> dataList) {
            super.onPostExecute(dataList);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (dataList == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            try {
                indice_name.setText(i_name);

                iltp = iltp.replace(",", "");
                i_ltp.setText(iltp);
                i_per.setText(iper + " %");
                i_pts.setText(ipts);
                i_vol.setText("Vol: " + ivol + " shares");

                try {
                    // Keeps the text before the first space, so a timestamp "A B" shows as
                    // "NSE:A". time_value is overwritten with this form, which every row then
                    // shows. A null time_value throws here and leaves i_time unchanged.
                    String[] str = time_value.split(" ");
                    time_value = "NSE:" + str[0];
                    i_time.setText(time_value);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                String pts = ipts;
                // The sign is read from the formatted text: exactly "0.00" is grey, any "-" is
                // red, and anything else is green. For example, String.format(Locale.US, "%.2f", -0.001)
                // gives "-0.00", which shows red.
                if (pts.equals("0.00")) {
                    i_line.setBackgroundColor(Color.parseColor("#717171"));
                    i_per.setTextColor(Color.parseColor("#717171"));
                    i_pts.setTextColor(Color.parseColor("#717171"));
                    i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                } else if (pts.contains("-")) {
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

                // A new adapter over the freshly built list replaces the one initList bound.
                adapter = new ModelAdapter(getActivity(), R.layout.common_row, dataList);
                stock_list.setAdapter(adapter);
                dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Renders each DataItem into R.layout.common_row and colours it grey, red or green by the
     * row's point change, using the same rule as the header.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {

        private List<DataItem> datamodelList;
        private int resource;
        private LayoutInflater inflater;


        public ModelAdapter(@NonNull Context context, int resourceId, List<DataItem> dataModelsList) {
            super(context, resourceId, dataModelsList);
            datamodelList = dataModelsList;
            resource = resourceId;
            // This cast fails unless the context is an Activity.
            inflater = ((Activity) context).getLayoutInflater();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row is rebound in full, including its colours and click listener, so
            // nothing from its earlier position stays on screen.
            if (convertView == null) {
                if (inflater != null) {
                    // Inflated with a null parent, so the root layout parameters of common_row are
                    // not applied.
                    convertView = inflater.inflate(resource, null);

                }
            }

            TextView symbol = convertView.findViewById(R.id.symbol);
            TextView ltp = convertView.findViewById(R.id.ltp);
            TextView points = convertView.findViewById(R.id.points);
            TextView per = convertView.findViewById(R.id.per);
            TextView vol = convertView.findViewById(R.id.volume);
            TextView time = convertView.findViewById(R.id.time_value);
            TextView line = convertView.findViewById(R.id.line);

            try {
                symbol.setText(datamodelList.get(position).getSymbol());
                points.setText(datamodelList.get(position).getPtsC());
                per.setText(datamodelList.get(position).getPer() + " %");
                // Commas are removed from the price, so "1,234.50" shows as "1234.50".
                ltp.setText(datamodelList.get(position).getLtP().replace(",", ""));
                vol.setText("Vol: " + datamodelList.get(position).getTrdVolM() + " shares");
                // Every row shows the fragment's current time_value, as formatted by the last
                // onPostExecute.
                time.setText(time_value);

                String per1 = datamodelList.get(position).getPtsC();
                // Same sign rule as the header: exactly "0.00" is grey, any "-" is red, and
                // anything else is green.
                if (per1.equals("0.00")) {
                    line.setBackgroundColor(Color.parseColor("#717171"));
                    points.setTextColor(Color.parseColor("#717171"));
                    per.setTextColor(Color.parseColor("#717171"));
                    points.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                } else if (per1.contains("-")) {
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
            // The listener is set on every bind, so a recycled view opens the symbol at its
            // current position. The NSE channel opens StockSearch and the other channel opens
            // StockSearchDetails, both with the symbol under "myScrip".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMain) {
                        String mytext = datamodelList.get(position).getSymbol();
                        Intent intent = new Intent(getActivity(), StockSearch.class);
                        intent.putExtra("myScrip", mytext);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), StockSearchDetails.class);
                        intent.putExtra("myScrip", datamodelList.get(position).getSymbol());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Loads the other channel's feed over a plain HttpURLConnection; its values arrive as strings
     * and are shown as given, apart from comma removal.
     */
    public class OLD_MOVERS extends AsyncTask<String, String, List<DataItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected List<DataItem> doInBackground(String... strings) {

            String str = null;
            BufferedReader br = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                br = new BufferedReader(new InputStreamReader(inputStream));

                // Lines are joined without separators, which JSON parsing does not need.
                StringBuffer buffer = new StringBuffer();
                String inputline;
                while ((inputline = br.readLine()) != null)
                    buffer.append(inputline);

                try {
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                str = buffer.toString();
                JSONObject jsonObject = new JSONObject(str);

                try {
                    // The header comes from the first entry of latestData. If this part fails, the
                    // header fields keep their earlier values and the rows are still parsed.
                    time_value = jsonObject.getString("time");
                    JSONArray eachitem = jsonObject.getJSONArray("latestData");
                    i_name = eachitem.getJSONObject(0).getString("indexName");
                    iltp = eachitem.getJSONObject(0).getString("ltp");
                    // Commas are removed, so "1,234.50" becomes "1234.50" and the change text can
                    // match "0.00" exactly in onPostExecute.
                    iltp = iltp.replace(",", "");
                    ipts = eachitem.getJSONObject(0).getString("ch");
                    ipts = ipts.replace(",", "");
                    iper = eachitem.getJSONObject(0).getString("per");
                    iper = iper.replace(",", "");
                    ivol = jsonObject.getString("trdVolumesumMil");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing data array throws to the outer catch, so the load returns null even if
                // the header parsed.
                JSONArray data = jsonObject.getJSONArray("data");
                dataModelList = new ArrayList<>();
                dataModelList.clear();

                // Unlike MOVERS, this loop starts at index 0, so every entry can become a row.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);

                    DataItem movers = new DataItem();
                    try {
                        movers.setSymbol(o.getString("symbol"));
                        // The row's trade volume is shown with an " L" suffix appended to the
                        // feed's text.
                        movers.setTrdVolM(o.getString("trdVol") + " L");
                        movers.setLtP(o.getString("ltP"));
                        movers.setPer(o.getString("per"));
                        movers.setPtsC(o.getString("ptsC"));
                        dataModelList.add(movers);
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
            }
            finally {
                // Runs on both success and failure; the connection is dropped first, then the
                // reader is closed.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<DataItem> arrayList) {
            super.onPostExecute(arrayList);
            // A failed load, or one that ends after the tab was left, only closes the dialog and
            // the refresh spinner; the header and the list keep what they show.
            if (arrayList == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (arrayList != null) {
                try {
                    indice_name.setText(i_name);

                    iltp = iltp.replace(",", "");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    // This feed's volume is labelled " M shares", unlike the plain share count
                    // shown by MOVERS.
                    i_vol.setText("Vol: " + ivol + " M shares");

                    try {
                        // Keeps the first two space-separated tokens and drops commas, so "A, B C"
                        // gives "NSE: A B". Fewer than two tokens throws, which is caught below
                        // and leaves i_time unchanged.
                        String[] str = time_value.split(" ");
                        time_value = "NSE: " + str[0] + " " + str[1];
                        time_value = time_value.replace(",", "");

                        i_time.setText(time_value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    String pts = ipts;
                    // Same grey, red or green rule as in MOVERS, applied to the comma-free change
                    // text.
                    if (pts.equals("0.00")) {
                        i_line.setBackgroundColor(Color.parseColor("#717171"));
                        i_per.setTextColor(Color.parseColor("#717171"));
                        i_pts.setTextColor(Color.parseColor("#717171"));
                        i_pts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (pts.contains("-")) {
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

                    // A new adapter over the freshly built list replaces the one initList bound.
                    adapter = new ModelAdapter(getActivity(), R.layout.common_row, arrayList);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
