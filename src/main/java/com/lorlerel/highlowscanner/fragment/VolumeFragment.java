/*
 * Loads a list of high-volume stocks from one of two JSON web feeds and shows it in a ListView,
 * with each row's colour and arrow set by the sign of its percentage change. onCreateView reads
 * the saved channel: "NSE" starts VOLUME_MOVERS on the newer endpoint through HttpHandler, and any
 * other value starts OLD_WEB_VOLUME, which reads the older endpoint over HttpURLConnection. Each
 * task shows a progress dialog, parses rows into DataModal objects in the background, and replaces
 * the shared dataModelList and time_value. On success it binds a new ModelAdapter on the UI thread
 * and closes the dialog. Tapping a row opens a detail screen with the row's symbol.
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

import com.lorlerel.highlowscanner.AdsService.ProgressDialogClass;
import com.lorlerel.highlowscanner.DataModel.DataModal;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are state shared between the loading tasks and the adapters. Tasks write the list and
 * timestamp, and adapters read them when rows are drawn.
 */
public class VolumeFragment extends Fragment {
    private ListView stock_list;
    private JSONObject finalObject;
    private ModelAdapter adapter;
    /**
     * Starts as an empty list so the first adapter has something to bind. Both tasks assign a new
     * list here instead of filling this one, so an adapter built earlier keeps its old list until
     * a new adapter is set.
     */
    private List<DataModal> dataModelList = new ArrayList<>();
    /**
     * Written by whichever task ran last, from the "timestamp" or "time" key, and read by every
     * row in getView, so all rows show the same time label.
     */
    private String time_value;
    private Preference preference;
    /**
     * True only for an exact, case-sensitive "NSE" channel. It picks both the feed and the screen
     * a row tap opens.
     */
    private boolean isMain;
    private ProgressDialog progressDialog;
    private ProgressDialogClass progressDialogClass;
    /**
     * Static, so it is shared by every instance of this fragment and holds whichever URL was
     * chosen last.
     */
    private static String NEW_URL;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movers, container, false);

        stock_list = view.findViewById(R.id.value_list);
        preference = new Preference(getActivity());
        // Any channel other than "NSE" selects the older feed.
        if (preference.getCHANNEL().equals("NSE")) {
            isMain = true;
        } else {
            isMain = false;
        }
        // onCreateView already runs on the UI thread, and runOnUiThread runs the action at once in
        // that case. The block therefore finishes before the view is returned.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (isMain) {
                    NEW_URL = Constants.NEW_WEB_BEST_MOVERS + "volume";
                    // execute returns at once; parsing happens on a worker thread and the list is
                    // bound later in onPostExecute.
                    new VOLUME_MOVERS().execute(NEW_URL);
                } else {
                    NEW_URL = Constants.OLD_WEB_TOP_VOLUME;
                    new OLD_WEB_VOLUME().execute(NEW_URL);
                }

                // Binds an adapter to the current list, empty on first creation, so the ListView
                // has an adapter while the task is still loading.
                initList(dataModelList);
            }
        });

        return view;
    }

    private void initList(List<DataModal> data) {
        // ModelAdapter casts its context to Activity, so this relies on getActivity() returning
        // the hosting Activity.
        adapter = new ModelAdapter(getActivity(), R.layout.movers_row, data);
        stock_list.setAdapter(adapter);
    }

    public void display_toast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reuses one ProgressDialogClass per fragment: it is created on first call and shown again on
     * later calls.
     */
    public ProgressDialogClass showProgressDialog(boolean cancelable) {
        if (progressDialogClass == null)
            progressDialogClass = new ProgressDialogClass(getActivity());
        progressDialogClass.show();
        return progressDialogClass;

    }

    /**
     * Builds a new ProgressDialog on every call and stores it in progressDialog, which
     * dismissProgressDialog reads.
     */
    public ProgressDialog showProgressDialog(CharSequence message, boolean cancelable) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.custom_progress_dialog));
        progressDialog.show();

        return progressDialog;
    }

    /**
     * Closes whichever dialog is showing. The plain ProgressDialog is null-checked, and the
     * ProgressDialogClass is expected to have been created by showProgressDialog(boolean) first.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (progressDialogClass.isShowing())
            progressDialogClass.dismiss();
    }

    //set data list
    private List<DataModal> setData(String object) throws JSONException {
        // Expects an object with a "time" string and a "data" array, and each element needs
        // symbol, ltp, netPrice and tradedQuantity. Rows are appended to the current dataModelList
        // without clearing it, so each call adds to what is already there.
        JSONObject obj = new JSONObject(object);
        JSONArray jsonArray = obj.getJSONArray("data");
        // A missing "time" key throws JSONException before any row is added.
        time_value = obj.getString("time");

        for (int j = 0; j < jsonArray.length(); j++) {
            finalObject = jsonArray.getJSONObject(j);

            DataModal pp = new DataModal();
            pp.setSymbol(finalObject.getString("symbol"));
            pp.setLtp(finalObject.getString("ltp"));
            pp.setNetPrice(finalObject.getString("netPrice"));
            pp.setTradedQuantity(finalObject.getString("tradedQuantity"));
            dataModelList.add(pp);

        }
        // Rebinding with a new adapter makes the ListView show the appended rows.
        adapter = new ModelAdapter(getActivity(), R.layout.movers_row, dataModelList);
        stock_list.setAdapter(adapter);

        return dataModelList;

    }

    /**
     * Fetches one fixed path under Constants.Base_URL and hands the raw body to setData. The
     * result is null when offline or when the request fails.
     */
    private class getDayData extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String line;
            // When offline, no request is made and null is returned, so onPostExecute skips
            // parsing.
            if (isOnline()) {
                try {
                    URL url = new URL(Constants.Base_URL + "live_analysis/most_active/allTopVolume1.json");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.connect();
                    InputStream inputStream = urlConnection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer buffer = new StringBuffer();

                    // readLine strips line breaks, so the body is joined into one line. JSON
                    // parses the same way without them.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    String finalResult = buffer.toString();
                    Log.e("DataResponseOK", finalResult);

                    return finalResult;

                } catch (IOException io) {
                    io.printStackTrace();
                } catch (NullPointerException nulr) {
                    nulr.printStackTrace();
                } catch (RuntimeException run) {
                    run.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    dismissProgressDialog();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException io) {
                            io.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // A null body from an offline device or a failed request leaves the list unchanged.
            if (response != null) {
                try {
                    Log.e("response", response);
                    setData(response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    dismissProgressDialog();
                }
            }

        }
    }

    /**
     * Row adapter for the older feed's field layout. It shows netPrice as the percentage, and a
     * tap opens StockSearchDetails whatever the channel is.
     */
    public class ModelAdapters extends ArrayAdapter implements ListAdapter {
        private List<DataModal> dataModelList;
        private int resource;
        private LayoutInflater inflater;

        public ModelAdapters(Context context, int resource, List<DataModal> objects) {
            super(context, resource, objects);
            dataModelList = objects;
            this.resource = resource;
            inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled convertView is reused as is; a new row is inflated only when none is
            // supplied.
            if (view == null && inflater != null) {
                view = inflater.inflate(resource, null);
            }
            try {

                TextView symbol = view.findViewById(R.id.symbol);
                TextView ltp = view.findViewById(R.id.ltp);
                TextView m_time = view.findViewById(R.id.m_time);
                TextView volume = view.findViewById(R.id.volume);
                TextView netPrice = view.findViewById(R.id.netP);
                TextView line = view.findViewById(R.id.line);

                symbol.setText(dataModelList.get(position).getSymbol());
                netPrice.setText(dataModelList.get(position).getNetPrice() + " %");
                ltp.setText(dataModelList.get(position).getLtp());
                volume.setText("Qty: " + dataModelList.get(position).getTradedQuantity());
                // Every row gets the same timestamp from the shared time_value.
                m_time.setText("NSE:" + time_value + " IST");

                String result = dataModelList.get(position).getNetPrice();

                // Only the exact string "0.0" is grey, and any value containing "-" is red. For
                // example, "0.0" is grey, "-1.2" is red, and "1.2" or "0.00" are green.
                if (result.equals("0.0")) {
                    line.setBackgroundColor(Color.parseColor("#717171"));
                    netPrice.setTextColor(Color.parseColor("#717171"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);

                } else if (result.contains("-")) {
                    line.setBackgroundColor(Color.parseColor("#fff7001e"));
                    netPrice.setTextColor(Color.parseColor("#f7001e"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);

                } else {

                    line.setBackgroundColor(Color.parseColor("#009b2c"));
                    netPrice.setTextColor(Color.parseColor("#009b2c"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                dismissProgressDialog();
            }

            // A listener is set on each bind, so a recycled view gets the position it currently
            // shows.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), StockSearchDetails.class);
                    intent.putExtra("myScrip", dataModelList.get(position).getSymbol());
                    startActivity(intent);

                }
            });

            return view;
        }
    }

    /**
     * Returns false when there is no active network, and also when a network exists but is not
     * connected.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Row adapter used by both tasks and by initList. The percentage text and colour come from
     * pChange, which each task fills in its own way.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {
        private List<DataModal> dataModelList;
        private int resource;
        private LayoutInflater inflater;

        public ModelAdapter(Context context, int resource, List<DataModal> objects) {
            super(context, resource, objects);
            dataModelList = objects;
            this.resource = resource;
            // The context must be an Activity because its LayoutInflater is taken from it.
            inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // A recycled convertView is reused; a new row is inflated only when none is passed in.
            if (view == null && inflater != null) {
                view = inflater.inflate(resource, null);
            }
            try {

                TextView symbol = view.findViewById(R.id.symbol);
                TextView ltp = view.findViewById(R.id.ltp);
                TextView m_time = view.findViewById(R.id.m_time);
                TextView volume = view.findViewById(R.id.volume);
                TextView netPrice = view.findViewById(R.id.netP);
                TextView line = view.findViewById(R.id.line);

                symbol.setText(dataModelList.get(position).getSymbol());
                // Shows pChange with a percent sign, e.g. "1.25 %".
                netPrice.setText(dataModelList.get(position).getpChange() + " %");
                ltp.setText(dataModelList.get(position).getLtp());
                volume.setText("Qty: " + dataModelList.get(position).getTradedQuantity());

                m_time.setText("NSE:" + time_value + " IST");
                String result = dataModelList.get(position).getpChange();

                // Grey needs an exact "0.00", the form VOLUME_MOVERS produces for zero. A tiny
                // negative value such as -0.004 formats as "-0.00" and turns red because it
                // contains "-".
                if (result.equals("0.00")) {
                    line.setBackgroundColor(Color.parseColor("#717171"));
                    netPrice.setTextColor(Color.parseColor("#717171"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                } else if (result.contains("-")) {
                    line.setBackgroundColor(Color.parseColor("#f7001e"));
                    netPrice.setTextColor(Color.parseColor("#f7001e"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                } else {
                    line.setBackgroundColor(Color.parseColor("#009b2c"));
                    netPrice.setTextColor(Color.parseColor("#009b2c"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The NSE channel opens StockSearch and other channels open
                    // StockSearchDetails. Both get the symbol under the "myScrip" extra.
                    if (isMain) {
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
            return view;
        }
    }

    /*==Main URL VolumeData==*/

    public class VOLUME_MOVERS extends AsyncTask<String, String, List<DataModal>> {

        /**
         * Fetches the newer feed through HttpHandler and maps the "data" array into DataModal
         * rows. It returns null when there is no body or the top-level JSON cannot be parsed.
         */
        @Override
        protected List<DataModal> doInBackground(String... strings) {
            try {
                HttpHandler httpHandler = new HttpHandler();

                // Make Request to URL and Get JSON file
                String jsonString = httpHandler.makeServiceCall(strings[0]);
                // A null body means the request failed. Returning null lets onPostExecute close
                // the dialog without touching the list.
                if (jsonString == null) {
                    return null;
                }
                JSONObject jsonObject = new JSONObject(jsonString);

                // The newer feed names its time field "timestamp", while the older one uses
                // "time".
                time_value = jsonObject.getString("timestamp");
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // A new list is assigned, so the adapter already bound keeps its old rows until
                // onPostExecute binds the new list.
                dataModelList = new ArrayList<>();
                dataModelList.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    DataModal dataModal = new DataModal();
                    // Each row has its own try, so a bad field leaves that DataModal partly filled
                    // but it is still added. The row count then matches the array length.
                    try {
                        dataModal.setSymbol(jsonObj.getString("symbol"));
                        // Locale.US keeps '.' as the decimal separator on every device, e.g.
                        // 1234.5 becomes "1234.50".
                        dataModal.setLtp(String.format(Locale.US, "%.2f", jsonObj.getDouble("lastPrice")));
                        dataModal.setpChange(String.format(Locale.US, "%.2f", jsonObj.getDouble("pChange")));
                        // Volume is read as a long and shown without decimals, e.g. 1500000
                        // becomes "1500000".
                        dataModal.setTradedQuantity(String.valueOf(jsonObj.getLong("totalTradedVolume")));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    dataModelList.add(dataModal);
                }
                return dataModelList;
            } catch (NullPointerException nulr) {
                nulr.printStackTrace();
                dismissProgressDialog();
            } catch (RuntimeException run) {
                run.printStackTrace();
                dismissProgressDialog();
            } catch (Exception ex) {
                ex.printStackTrace();
                dismissProgressDialog();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progress dialog here
            showProgressDialog(true);
        }

        @Override
        protected void onPostExecute(List<DataModal> dataModels) {
            super.onPostExecute(dataModels);

            // A failed load, or one that ends after the tab was left, only closes the dialog; the
            // list keeps what it shows.
            if (dataModels == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (dataModels != null) {
                try {
                    // Binds the field dataModelList, which is the same list this task returned as
                    // dataModels.
                    adapter = new ModelAdapter(getActivity(), R.layout.movers_row, dataModelList);

                    stock_list.setAdapter(adapter);
                    // The dialog is closed only after the new adapter is bound.
                    dismissProgressDialog();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /*==Top Volume OLD URL==*/

    public class OLD_WEB_VOLUME extends AsyncTask<String, String, List<DataModal>> {

        /**
         * Reads the older feed directly over HttpURLConnection and expects a "time" string plus a
         * "data" array of string fields. Any failure returns null.
         */
        @Override
        protected List<DataModal> doInBackground(String... strings) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String line;

            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();

                // Lines are joined without separators, which JSONObject parses the same way.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String jsonString = buffer.toString();
                JSONObject jsonObject = new JSONObject(jsonString);

                time_value = jsonObject.getString("time");
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // A new list is assigned so the bound adapter keeps showing old rows until
                // onPostExecute rebinds.
                dataModelList = new ArrayList<>();
                dataModelList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    DataModal dataModal = new DataModal();
                    // A missing field keeps the partly filled row in the list, so row count
                    // follows the array.
                    try {
                        dataModal.setSymbol(jsonObj.getString("symbol"));
                        dataModal.setLtp(jsonObj.getString("ltp"));
                        // The older feed's netPrice goes into pChange because ModelAdapter reads
                        // the percentage from pChange.
                        dataModal.setpChange(jsonObj.getString("netPrice"));
                        dataModal.setTradedQuantity(jsonObj.getString("tradedQuantity"));


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    dataModelList.add(dataModal);
                }
                return dataModelList;

            } catch (IOException io) {
                io.printStackTrace();
                dismissProgressDialog();
            } catch (NullPointerException nulr) {
                nulr.printStackTrace();
                dismissProgressDialog();
            } catch (RuntimeException run) {
                run.printStackTrace();
                dismissProgressDialog();
            } catch (Exception ex) {
                ex.printStackTrace();
                dismissProgressDialog();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException io) {
                        io.printStackTrace();
                        dismissProgressDialog();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progress dialog here
            showProgressDialog(true);
        }

        @Override
        protected void onPostExecute(List<DataModal> dataModels) {
            super.onPostExecute(dataModels);

            // A failed load, or one that ends after the tab was left, only closes the dialog; the
            // list keeps what it shows.
            if (dataModels == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (dataModels != null) {
                try {
                    // The returned dataModels and the field dataModelList are the same list here.
                    adapter = new ModelAdapter(getActivity(), R.layout.movers_row, dataModelList);

                    stock_list.setAdapter(adapter);
                    // Closes the dialog once the new rows are bound.
                    dismissProgressDialog();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
