/*
 * Shows a list of the day's losing stocks and opens a detail screen when a row is tapped. When the
 * view is created, the stored channel picks one of two JSON feeds. The matching AsyncTask
 * downloads and parses that feed off the main thread into DataModal rows. Its onPostExecute then
 * builds a fresh ModelAdapter over the new list and closes the progress dialog opened in
 * onPreExecute. The tasks, adapters and setData share the fields dataModelList, time_value and
 * isMain, so every row shows the time fetched last and its tap target follows the channel chosen
 * at creation.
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

public class LosersFragment extends Fragment {

    /**
     * Rebuilt on each successful load, because an adapter keeps the list reference it was built
     * with and does not see a list that later replaces the field.
     */
    private ModelAdapter adapter;
    /**
     * Starts empty, so the first adapter shows no rows; both loader tasks assign a new list here
     * from their background thread.
     */
    private List<DataModal> dataModelList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private ProgressDialogClass progressDialogClass;
    private ListView stock_list;
    /**
     * Holds the last JSON element read by setData; nothing else in the fragment reads it.
     */
    private JSONObject finalObject;
    /**
     * Written by the loaders and setData, and read by the adapters when each row is drawn, so all
     * rows show the same latest time rather than the time of their own fetch.
     */
    private String time_value;
    /**
     * Set once per view creation; it chooses both the feed to load and the screen a tapped row
     * opens.
     */
    private boolean isMain;
    private Preference preference;
    private String NEW_URL;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_movers, container, false);

        stock_list = view.findViewById(R.id.value_list);

        preference = new Preference(getActivity());

        // A channel of exactly "NSE" selects the new feed; any other stored value selects the old
        // feed.
        if (preference.getCHANNEL().equals("NSE")) {
            isMain = true;
        } else {
            isMain = false;
        }

        // onCreateView already runs on the main thread, where runOnUiThread runs the Runnable at
        // once, so the task starts before the view is returned; AsyncTask.execute must be called
        // from that thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMain) {
                    // The suffix is appended exactly as written to form the request path.
                    NEW_URL = Constants.NEW_WEB_MARKET_MOVERS + "loosers";
                    new LOSERS_MOVERS().execute(NEW_URL);
                } else {
                    NEW_URL = Constants.OLD_WEB_NIFTY_LOSERS;
                    new OLD_WEB_LOSERS().execute(NEW_URL);
                }

                // Runs right after the task starts and before it can finish, so the list is bound
                // to the still-empty rows until onPostExecute replaces the adapter.
                initList(dataModelList);
            }
        });


        return view;
    }

    /**
     * Binds the given list to the ListView through a new ModelAdapter with the movers_row layout.
     */
    private void initList(List<DataModal> dataModelList) {
        adapter = new ModelAdapter(getActivity(), R.layout.movers_row, dataModelList);
        stock_list.setAdapter(adapter);
    }

    public void display_toast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the ProgressDialogClass on first use and reuses that one instance afterwards, so
     * repeated loads show the same dialog again.
     */
    public ProgressDialogClass showProgressDialog(boolean cancelable) {
        if (progressDialogClass == null) {
            progressDialogClass = new ProgressDialogClass(getActivity());
        }
        progressDialogClass.show();
        return progressDialogClass;
    }

    /**
     * Builds a new dialog on every call and keeps only the newest in progressDialog, which is the
     * one dismissProgressDialog can close.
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
     * Closes whichever of the two dialogs is currently showing; the loader tasks call it both when
     * they finish and from their error paths.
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
     * Downloads one fixed JSON path under Constants.Base_URL and hands a non-null body to setData;
     * any failure leaves the result null and the list unchanged.
     */
    private class getDayData extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String dataString = null;
            try {
                String check_url = Constants.Base_URL + "live_analysis/losers/niftyLosers1.json";
                URL url = new URL(check_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();

                String line = "";

                // readLine drops line terminators, so the body is joined into one string with no
                // newlines, which JSON parsing does not need.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                dataString = buffer.toString();
                Log.e("DataResponseOK", dataString);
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

            return dataString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                Log.e("response", result);
                // A null body means the download failed, so nothing is parsed and the list keeps
                // its rows.
                if (result != null) {
                    setData(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            }

        }
    }

    /**
     * Expects an object with a "time" string and a "data" array of objects holding symbol, ltp,
     * netPrice and tradedQuantity. Rows are appended to the current list rather than replacing it.
     * A missing key throws JSONException out of the loop, so rows added before it stay in the list
     * but the adapter is not rebuilt.
     */
    private void setData(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        time_value = jsonObject.getString("time");

        for (int i = 0; i < jsonArray.length(); i++) {
            finalObject = jsonArray.getJSONObject(i);
            DataModal model = new DataModal();
            model.setSymbol(finalObject.getString("symbol"));
            model.setLtp(finalObject.getString("ltp"));
            model.setNetPrice(finalObject.getString("netPrice"));
            model.setTradedQuantity(finalObject.getString("tradedQuantity"));
            // Each row also stores the batch time, though the adapters draw the time from the
            // fragment field.
            model.setTimeValue(time_value);
            dataModelList.add(model);
        }
        adapter = new ModelAdapter(getActivity(), R.layout.movers_row, dataModelList);
        stock_list.setAdapter(adapter);
    }

    /**
     * Rows show symbol, price, percent change and quantity; a tap opens a stock screen chosen by
     * isMain. The context passed in must be an Activity, because the constructor casts it to get
     * the layout inflater.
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

            // Recycled row views are reused as they are; only a missing one is inflated, with no
            // parent.
            if (convertView == null) {
                if (inflater != null) {
                    convertView = inflater.inflate(resource, null);
                }
            }
            // A missing view id or a null field in the row throws here; the exception is printed
            // and the row stays partly filled.
            try {
                TextView symbol = convertView.findViewById(R.id.symbol);
                TextView ltp = convertView.findViewById(R.id.ltp);
                TextView timeValue = convertView.findViewById(R.id.m_time);
                TextView trade_quantity = convertView.findViewById(R.id.volume);
                TextView net_price = convertView.findViewById(R.id.netP);
                TextView line = convertView.findViewById(R.id.line);

                symbol.setText(dataModelList.get(position).getSymbol());
                net_price.setText(dataModelList.get(position).getNetPrice() + " %");
                ltp.setText(dataModelList.get(position).getLtp());
                trade_quantity.setText("Qty: " + dataModelList.get(position).getTradedQuantity());
                // Uses the fragment-wide time_value, so after a new fetch every visible row shows
                // the new time once redrawn.
                timeValue.setText("NSE:" + time_value + " IST");

                // Sign test on the text: exactly "0.00" takes the neutral style, "-1.25" contains
                // a minus and takes the falling style, "2.40" takes the rising style. "-0.00",
                // which String.format gives for -0.001, also takes the falling style, since only
                // the exact "0.00" string counts as unchanged.
                String net_value = dataModelList.get(position).getNetPrice();
                if (net_value.equals("0.00")) {
                    line.setBackgroundColor(Color.parseColor("#717171"));
                    net_price.setTextColor(Color.parseColor("#717171"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                } else if (net_value.contains("-")) {
                    line.setBackgroundColor(Color.parseColor("#f7001e"));
                    net_price.setTextColor(Color.parseColor("#f7001e"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                } else {
                    line.setBackgroundColor(Color.parseColor("#009b2c"));
                    net_price.setTextColor(Color.parseColor("#009b2c"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener is set on every bind, capturing this position, so a recycled view
            // always opens the symbol it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both targets receive the symbol under the same "myScrip" extra; only the
                    // Activity class differs by channel.
                    if (isMain) {
                        String symbol = dataModelList.get(position).getSymbol();
                        Intent intent = new Intent(getActivity(), StockSearch.class);
                        intent.putExtra("myScrip", symbol);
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
     * Same row binding as ModelAdapter, but it shortens the time, opens Chart on tap, and has no
     * try block, so a bad row throws out of getView.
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                if (inflater != null) {
                    convertView = inflater.inflate(resource, null);
                }
            }

            TextView symbol = convertView.findViewById(R.id.symbol);
            TextView ltp = convertView.findViewById(R.id.ltp);
            TextView timeValue = convertView.findViewById(R.id.m_time);
            TextView trade_quantity = convertView.findViewById(R.id.volume);
            TextView net_price = convertView.findViewById(R.id.netP);
            TextView line = convertView.findViewById(R.id.line);

            symbol.setText(dataModelList.get(position).getSymbol());
            net_price.setText(dataModelList.get(position).getNetPrice() + " %");
            ltp.setText(dataModelList.get(position).getLtp());
            trade_quantity.setText("Qty: " + dataModelList.get(position).getTradedQuantity());

            // Splits the time on spaces and needs at least four tokens, the fourth holding a
            // colon. For "t0 t1 t2 10:15:30" it shows "t0 t1 10:15", dropping the third token and
            // the seconds. Fewer tokens throw ArrayIndexOutOfBoundsException.
            if (time_value != null) {
                String[] parts = time_value.split(" ");
                String[] time = parts[3].split(":");
                String final_time = parts[0] + " " + parts[1] + " " + time[0] + ":" + time[1];
                timeValue.setText("NSE: " + final_time);
            }


            String net_value = dataModelList.get(position).getNetPrice();
            if (net_value.equals("0.00")) {
                line.setBackgroundColor(Color.parseColor("#717171"));
                net_price.setTextColor(Color.parseColor("#717171"));
                ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
            } else if (net_value.contains("-")) {
                // The eight-digit form carries a leading alpha byte; ff is fully opaque, so the
                // line matches the six-digit text color beside it.
                line.setBackgroundColor(Color.parseColor("#fff7001e"));
                net_price.setTextColor(Color.parseColor("#f7001e"));
                ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
            } else {
                line.setBackgroundColor(Color.parseColor("#009b2c"));
                net_price.setTextColor(Color.parseColor("#009b2c"));
                ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String symbol = dataModelList.get(position).getSymbol();
                    Intent intent = new Intent(getContext(), Chart.class);
                    intent.putExtra("myScrip", symbol);
                    startActivity(intent);
                }
            });

            // Called on every row bind, so the dialog closes as soon as the first row is drawn.
            dismissProgressDialog();
            return convertView;
        }
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * getActiveNetworkInfo returns null and this returns false.
     */
    protected boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Loads the new feed through HttpHandler, expecting a "NIFTY" object holding "timestamp" and a
     * "data" array with numeric ltp, net_price and trade_quantity.
     */
    public class LOSERS_MOVERS extends AsyncTask<String, String, List<DataModal>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected List<DataModal> doInBackground(String... params) {
            try {
                HttpHandler httpHandler = new HttpHandler();
                String jsonStr = httpHandler.makeServiceCall(params[0]);
                // A null body means the service call failed; returning null makes onPostExecute
                // only close the dialog.
                if (jsonStr == null) {
                    return null;
                }

                JSONObject overallObj = new JSONObject(jsonStr);
                JSONObject topLosersObj = overallObj.getJSONObject("NIFTY");

                // Stored before the rows are parsed, so a later failure can change the shown time
                // while the list stays the same.
                time_value = topLosersObj.getString("timestamp");
                JSONArray dataArray = topLosersObj.getJSONArray("data");

                // Replaced rather than changed in place, so the adapter currently on screen keeps
                // its old rows until onPostExecute binds a new one.
                dataModelList = new ArrayList<>();
                dataModelList.clear();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject data = dataArray.getJSONObject(i);
                    DataModal model = new DataModal();
                    // A row missing a field or holding a non-numeric value is skipped, because the
                    // add comes last; the other rows still load.
                    try {
                        model.setSymbol(data.getString("symbol"));
                        // Locale.US keeps a dot as the decimal separator whatever the device
                        // locale, and two places match the "0.00" test: 1234.5 becomes "1234.50",
                        // 0.0 becomes "0.00".
                        model.setLtp(String.format(Locale.US, "%.2f", data.getDouble("ltp")));
                        model.setNetPrice(String.format(Locale.US, "%.2f", data.getDouble("net_price")));
                        // getLong drops any fraction, so a quantity of 1500.7 shows as "1500".
                        model.setTradedQuantity(String.valueOf(data.getLong("trade_quantity")));
                        dataModelList.add(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return dataModelList;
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

        @Override
        protected void onPostExecute(List<DataModal> s) {
            super.onPostExecute(s);
            // A failed load, or one that ends after the tab was left, only closes the dialog; the
            // list keeps what it shows.
            if (s == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (s != null) {
                try {
                    // Builds the adapter from the field, which on success holds the same list
                    // returned as s.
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
     * Loads the old feed with a direct HTTP read, expecting "time" and a "data" array of string
     * fields. The strings are stored as received, so the zero test in the adapter relies on the
     * server sending exactly "0.00".
     */
    public class OLD_WEB_LOSERS extends AsyncTask<String, String, List<DataModal>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected List<DataModal> doInBackground(String... strings) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String dataString = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Any connection, read or JSON error jumps to the catches below, skipping the list
                // update.
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();

                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                dataString = buffer.toString();

                JSONObject jsonObject = new JSONObject(dataString);
                time_value = jsonObject.getString("time");
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Assigned only after the body parsed and both keys were found, so a malformed
                // response leaves the old list in place.
                dataModelList = new ArrayList<>();
                dataModelList.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    DataModal model = new DataModal();
                    // As in the new feed, a row missing any key is skipped and the loop continues.
                    try {
                        model.setSymbol(item.getString("symbol"));
                        model.setLtp(item.getString("ltp"));
                        model.setNetPrice(item.getString("netPrice"));
                        model.setTradedQuantity(item.getString("tradedQuantity"));
                        dataModelList.add(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The finally block still runs before this value is returned, closing the
                // connection and reader.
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
            // Reached only after one of the catches ran, so every failure returns null to
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(List<DataModal> s) {
            super.onPostExecute(s);
            // A failed load, or one that ends after the tab was left, only closes the dialog; the
            // list keeps what it shows.
            if (s == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            if (s != null) {
                try {
                    // Binds the freshly parsed field list; ModelAdapter is used for both feeds, so
                    // taps still branch on isMain.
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
