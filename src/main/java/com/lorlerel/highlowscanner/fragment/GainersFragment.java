/*
 * Loads a list of top-gaining stocks from one of two web sources and shows it in a ListView, where
 * tapping a row opens a stock screen. The stored channel preference sets isMain, which decides
 * both the source URL and the screen a tap opens. onCreateView starts a background AsyncTask and
 * at once binds an adapter to the current list. The task parses the JSON into DataModal rows,
 * replaces dataModelList and sets time_value off the UI thread. Its onPostExecute then binds a
 * fresh ModelAdapter to that list and closes the progress dialog shown in onPreExecute.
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
import com.lorlerel.highlowscanner.Chart;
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

public class GainersFragment extends Fragment {

    /**
     * Rebuilt each time a load finishes; always points at the adapter currently attached to
     * stock_list.
     */
    private ModelAdapter adapter;
    /**
     * Shared between the loaders, which assign a new list on their worker thread, and the
     * adapters, which read rows from whichever list object they were built with.
     */
    private List<DataModal> dataModelList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private ListView stock_list;
    private ProgressDialogClass progressDialogClass;
    private JSONObject finalObject;
    /**
     * Timestamp string from the last parsed response; the parsers write it and the adapters show
     * it in every row.
     */
    private String time_value;
    /**
     * True only when the stored channel equals "NSE"; selects the JSON source and which activity a
     * row tap opens.
     */
    private boolean isMain;

    private Preference preference;

    /**
     * URL of the most recently started load.
     */
    private String NEW_URL;

    public GainersFragment() {
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View view = inflater.inflate(R.layout.fragment_movers, container, false);
        stock_list = view.findViewById(R.id.value_list);

        preference = new Preference(getActivity());
        if (preference.getCHANNEL().equals("NSE")) {
            isMain = true;
        }else {
            isMain = false;
        }
        // Called from onCreateView on the main thread, so the runnable runs straight away; the
        // task is started and the adapter bound before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMain){
                    NEW_URL = Constants.NEW_WEB_MARKET_MOVERS + "gainers";
                    new GAINERS_MOVERS().execute(NEW_URL);
                }else {
                    NEW_URL = Constants.OLD_WEB_NIFTY_GAINERS;
                    new OLD_WEB_GAINERS().execute(NEW_URL);
                }

                // Binds the list object that exists now, usually empty; the loader later builds a
                // new list and a new adapter rather than filling this one.
                initList(dataModelList);
            }
        });

        return view;
    }

    private void initList(List<DataModal> dataModelList) {
        adapter = new ModelAdapter(getActivity(), R.layout.movers_row, dataModelList);
        stock_list.setAdapter(adapter);
    }

    public void display_toast(String value) {
        Toast.makeText(getContext(), value, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the custom dialog once and reuses the same instance on every call, so
     * dismissProgressDialog always closes the same one.
     */
    public ProgressDialogClass showProgressDialog(boolean cancelable) {
        if (progressDialogClass == null) {
            progressDialogClass = new ProgressDialogClass(getActivity());
        }
        progressDialogClass.show();
        return progressDialogClass;
    }

    /**
     * Unlike the other overload, this builds a new ProgressDialog on each call and replaces the
     * stored reference.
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
     * Closes whichever dialogs are open; the progressDialogClass check depends on that instance
     * having been created by showProgressDialog(boolean), which each loader's onPreExecute calls.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialogClass.isShowing()) {
            progressDialogClass.dismiss();
        }
    }

    /**
     * Row adapter that shortens the shared timestamp and opens the Chart screen on tap.
     */
    public class ModelAdapters extends ArrayAdapter implements ListAdapter {

        private List<DataModal> dataModelList;
        private int resource;
        private LayoutInflater inflater;

        public ModelAdapters(Context context, int resource, List<DataModal> objects) {
            super(context, resource, objects);
            dataModelList = objects;
            this.resource = resource;

            // The context must be an Activity, because the cast is used to obtain the inflater.
            inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                if (inflater != null) {
                    // Inflates without a parent only when no recycled row is given; otherwise the
                    // recycled view is rebound in place.
                    convertView = inflater.inflate(resource, null);
                }
            }

            TextView symbol = convertView.findViewById(R.id.symbol);
            TextView ltp = convertView.findViewById(R.id.ltp);
            TextView m_time = convertView.findViewById(R.id.m_time);
            TextView volume = convertView.findViewById(R.id.volume);
            TextView netP = convertView.findViewById(R.id.netP);
            TextView line = convertView.findViewById(R.id.line);

            symbol.setText(dataModelList.get(position).getSymbol());

            netP.setText(dataModelList.get(position).getNetPrice()+" %");
            ltp.setText(dataModelList.get(position).getLtp());
            volume.setText("Qty: " + dataModelList.get(position).getTradedQuantity());

            // Keeps tokens 0, 1 and 3 of the space-separated timestamp and trims seconds from the
            // time, e.g. "A B C 10:15:30" becomes "A B 10:15"; this needs at least four tokens and
            // a colon in the fourth.
            if (time_value != null) {
                String[] raw = (time_value).split(" ");
                String date = raw[0];
                String month = raw[1];
                String time = raw[3];
                String[] mins = time.split(":");
                time = mins[0] + ":" + mins[1];
                String getTime = date + " " + month + " " + time;
                m_time.setText("NSE: " + getTime);
            }

            // Colour rule: exactly "0.00" gets the black arrow, any value with a minus sign the
            // red arrow, anything else the green arrow; "-1.20" is red, "2.05" green and "0.0"
            // green, since only the exact string counts as zero.
            String check_value = dataModelList.get(position).getNetPrice();
            if (check_value.equals("0.00")) {
                line.setBackgroundColor(Color.parseColor("#717171"));
                netP.setTextColor(Color.parseColor("#717171"));
                ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
            }else {
                if (check_value.contains("-")) {
                    line.setBackgroundColor(Color.parseColor("#fff7001e"));
                    netP.setTextColor(Color.parseColor("#f7001e"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                } else {
                    line.setBackgroundColor(Color.parseColor("#009b2c"));
                    netP.setTextColor(Color.parseColor("#009b2c"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                }
            }
            // position is captured as final so each row's listener opens the symbol of the row it
            // was bound for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), Chart.class);
                    i.putExtra("myScrip", dataModelList.get(position).getSymbol());
                    startActivity(i);
                }
            });

            return convertView;
        }
    }

    /**
     * Fetches a fixed gainers path under Constants.Base_URL and passes the raw body to setData,
     * which appends rows to the list rather than replacing it.
     */
    private class getDayData extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(Constants.Base_URL + "live_analysis/gainers/niftyGainers1.json");
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                // readLine drops line breaks, so the JSON is rebuilt as one line; JSON parsing
                // does not depend on them.
                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String jsonStr = buffer.toString();
                Log.e("DataResponseOK", jsonStr);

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
                // The finally block still runs after this return, so the connection and reader are
                // released a second time there.
                return jsonStr;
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means the fetch failed, and the dialog was already dismissed in
            // doInBackground.
            if (result != null) {
                try {
                    Log.e("response", result);
                    setData(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }
    }

    /**
     * Adapter used by every load path; it shows the full timestamp and routes taps by isMain.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {

        private List<DataModal> dataModelList;
        private int resource;
        private LayoutInflater inflater;

        public ModelAdapter(Context context, int resource, List<DataModal> objects) {
            super(context, resource, objects);
            dataModelList = objects;
            this.resource = resource;

            inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                if (inflater != null) {
                    convertView = inflater.inflate(resource, null);
                }
            }

            // Binding is wrapped so that one malformed row, such as one with a null net price,
            // leaves that row partly filled instead of stopping the list from drawing.
            try {
                TextView symbol = convertView.findViewById(R.id.symbol);
                TextView ltp = convertView.findViewById(R.id.ltp);
                TextView m_time = convertView.findViewById(R.id.m_time);
                TextView volume = convertView.findViewById(R.id.volume);
                TextView netP = convertView.findViewById(R.id.netP);
                TextView line = convertView.findViewById(R.id.line);

                symbol.setText(dataModelList.get(position).getSymbol());

                netP.setText(dataModelList.get(position).getNetPrice()+" %");
                ltp.setText(dataModelList.get(position).getLtp());
                volume.setText("Qty: " + dataModelList.get(position).getTradedQuantity());
                // Shows time_value unchanged between fixed labels, unlike ModelAdapters, which
                // reformats it.
                m_time.setText("NSE:" + time_value + " IST");

                String check_value = dataModelList.get(position).getNetPrice();
                // Same colour rule as in ModelAdapters: only the exact string "0.00" is neutral,
                // and any minus sign means a loss.
                if (check_value.equals("0.00")) {
                    line.setBackgroundColor(Color.parseColor("#717171"));
                    netP.setTextColor(Color.parseColor("#717171"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                } else {
                    if (check_value.contains("-")) {
                        line.setBackgroundColor(Color.parseColor("#f7001e"));
                        netP.setTextColor(Color.parseColor("#f7001e"));
                        ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    } else {
                        line.setBackgroundColor(Color.parseColor("#009b2c"));
                        netP.setTextColor(Color.parseColor("#009b2c"));
                        ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isMain is read at tap time, not at bind time, so the current value of the
                    // field picks the target screen.
                    if (isMain){
                        String scrip = dataModelList.get(position).getSymbol();
                        Intent i = new Intent(getActivity(), StockSearch.class);
                        i.putExtra("myScrip", scrip);
                        startActivity(i);
                    }else {
                        Intent i = new Intent(getContext(), StockSearchDetails.class);
                        i.putExtra("myScrip", dataModelList.get(position).getSymbol());
                        startActivity(i);
                    }


                }
            });
            return convertView;
        }
    }

    /**
     * Expects a top-level "data" array and a "time" string; a missing key throws JSONException to
     * the caller before any row is added.
     */
    private void setData(String result) throws JSONException {

        JSONObject jo = new JSONObject(result);
        JSONArray jsonArray = jo.getJSONArray("data");
        // The shared timestamp is also copied into each model through setTimeValue.
        time_value = jo.getString("time");

        for (int i = 0; i < jsonArray.length(); i++) {
            finalObject = jsonArray.getJSONObject(i);
            DataModal dataModal = new DataModal();

            dataModal.setSymbol(finalObject.getString("symbol"));
            dataModal.setLtp(finalObject.getString("ltp"));
            dataModal.setNetPrice(finalObject.getString("netPrice"));
            dataModal.setTradedQuantity(finalObject.getString("tradedQuantity"));
            dataModal.setTimeValue(time_value);
            // Appends to the existing list, so calling this twice with the same response
            // duplicates every row.
            dataModelList.add(dataModal);
        }

        // The new adapter is bound to the same list that was just appended to, so the view shows
        // old and new rows together.
        adapter = new ModelAdapter(getActivity(), R.layout.movers_row, dataModelList);
        stock_list.setAdapter(adapter);

        dismissProgressDialog();
    }

    /**
     * Reports connectivity from the active network only; a null result from getActiveNetworkInfo
     * counts as offline.
     */
    protected boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Loader for the endpoint used when isMain is true; it reads the "NIFTY" object, its
     * "timestamp" and its "data" array.
     */
    public class GAINERS_MOVERS extends AsyncTask<String, String, List<DataModal>> {

        @Override
        protected List<DataModal> doInBackground(String... strings) {
            try {
                // A null body from the HTTP helper ends the task with null, which onPostExecute
                // handles by closing the dialog.
                String data = new HttpHandler().makeServiceCall(strings[0]);

                if (data == null) {
                    return null;
                }

                JSONObject jo = new JSONObject(data);
                JSONObject niftyGainer = jo.getJSONObject("NIFTY");
                time_value = niftyGainer.getString("timestamp");
                JSONArray topGainer = niftyGainer.getJSONArray("data");
                // A new list is assigned rather than clearing the old one, so the adapter bound in
                // initList keeps its own, older list.
                dataModelList = new ArrayList<>();
                dataModelList.clear();
                for (int i = 0; i < topGainer.length(); i++) {
                    JSONObject jsonObject = topGainer.getJSONObject(i);
                    DataModal dataModal = new DataModal();
                    // The try is per element, so a row with a missing or non-numeric field is
                    // skipped while the rest still load.
                    try {
                        dataModal.setSymbol(jsonObject.getString("symbol"));
                        // Numbers are formatted to two decimals with Locale.US, so the decimal
                        // point is always '.', and a zero change becomes "0.00" and matches the
                        // adapter's neutral check; 1.5 is shown as "1.50".
                        dataModal.setLtp(String.format(Locale.US, "%.2f",jsonObject.getDouble("ltp")));
                        dataModal.setNetPrice(String.format(Locale.US, "%.2f",jsonObject.getDouble("net_price")));
                        // Read as a long so large volumes are not truncated, then shown as plain
                        // digits.
                        dataModal.setTradedQuantity(String.valueOf(jsonObject.getLong("trade_quantity")));
                        dataModelList.add(dataModal);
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
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected void onPostExecute(List<DataModal> dataModals) {
            super.onPostExecute(dataModals);
            // A failed load, or one that ends after the tab was left, only closes the dialog; the
            // list keeps what it shows.
            if (dataModals == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (dataModals != null) {
                try {
                    // Binds the field dataModelList, which doInBackground set to the same list it
                    // returned.
                    adapter = new ModelAdapter(getActivity(), R.layout.movers_row, dataModelList);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loader for the endpoint used when isMain is false; it reads top-level "time" and "data" and
     * keeps every value as the server's string.
     */
    public class OLD_WEB_GAINERS extends AsyncTask<String, String, List<DataModal>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected List<DataModal> doInBackground(String... strings) {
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

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                // The whole body is held in memory before parsing; an empty or non-JSON body
                // throws JSONException, which the generic catch handles.
                String jsonStr = buffer.toString();

                JSONObject jo = new JSONObject(jsonStr);
                time_value = jo.getString("time");
                JSONArray jsonArray = jo.getJSONArray("data");
                // Replaced with a new list, as in GAINERS_MOVERS, so the adapter bound earlier is
                // not changed in place.
                dataModelList = new ArrayList<>();
                dataModelList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DataModal dataModal = new DataModal();
                    try {
                        dataModal.setSymbol(jsonObject.getString("symbol"));
                        // Values stay unformatted, so a net price only counts as neutral if the
                        // server sends exactly "0.00".
                        dataModal.setLtp(jsonObject.getString("ltp"));
                        dataModal.setNetPrice(jsonObject.getString("netPrice"));
                        dataModal.setTradedQuantity(jsonObject.getString("tradedQuantity"));
                        dataModelList.add(dataModal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The finally block runs after this return as well, closing the connection and
                // reader on success and on failure.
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
        protected void onPostExecute(List<DataModal> data) {
            super.onPostExecute(data);
            // A failed load, or one that ends after the tab was left, only closes the dialog; the
            // list keeps what it shows.
            if (data == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (data != null) {
                try {
                    // Builds the adapter from the field, which doInBackground set to the returned
                    // list.
                    adapter = new ModelAdapter(getActivity(), R.layout.movers_row, dataModelList);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
