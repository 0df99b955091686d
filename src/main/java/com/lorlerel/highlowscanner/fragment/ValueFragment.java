/*
 * Shows a list of stocks ranked by traded value, loaded from one of two JSON web feeds chosen by
 * the saved channel preference. onCreateView picks the feed and starts an AsyncTask for it. The
 * task parses the response into DataModal rows in the background and assigns them as a new list to
 * dataModelList; onPostExecute then builds a fresh ModelAdapter over that list on the UI thread
 * and closes the progress dialog. dataModelList, time_value and isMain are instance state shared
 * by the tasks and the adapters, and isMain also decides which detail screen a tapped row opens.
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
 * Takes no arguments; its whole setup comes from Preference when the view is created, and a load
 * starts every time the view is created.
 */
public class ValueFragment extends Fragment {

    private ProgressDialog progressDialog;
    private ListView stock_list;
    /**
     * Starts empty so the first initList call has a list to bind before any load ends; the loading
     * tasks assign a new list here rather than filling the bound one.
     */
    private List<DataModal> dataModelList = new ArrayList<>();
    private JSONObject finalObject;
    /**
     * Timestamp text from the last parsed response, written by the tasks and read by the adapters
     * on every getView; null until a response has been parsed.
     */
    private String time_value;
    private ProgressDialogClass progressDialogClass;
    private ModelAdapter adapter;
    private Preference preference;
    /**
     * Static, so it is shared by all instances and holds the URL of the last load started by any
     * of them.
     */
    private static String NEW_URL;
    /**
     * True only when the channel is NSE; it selects both the feed and the screen opened by a
     * tapped row.
     */
    private boolean isMain;

    public ValueFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movers, container, false);

        stock_list = view.findViewById(R.id.value_list);

        preference = new Preference(getActivity());
        // Only the exact string NSE picks the newer feed; any other value, including a different
        // letter case, takes the older feed.
        if (preference.getCHANNEL().equals("NSE")) {
            isMain = true;
        } else {
            isMain = false;
        }

        // onCreateView already runs on the UI thread, so runOnUiThread runs this block at once,
        // before the view is returned, rather than queueing it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMain) {
                    // The newer feed's URL is its movers base with the word value appended.
                    NEW_URL = Constants.NEW_WEB_BEST_MOVERS + "value";
                    new VALUE_MOVERS().execute(NEW_URL);
                } else {
                    NEW_URL = Constants.OLD_WEB_TOP_VALUE;
                    new OLD_WEB_VALUE().execute(NEW_URL);
                }

                // Binds the still-empty list so the ListView has an adapter right away; when the
                // task ends it replaces this adapter instead of notifying it, because
                // dataModelList then refers to a different list.
                initList(dataModelList);
            }
        });
        return view;
    }

    private void initList(List<DataModal> modalList) {
        adapter = new ModelAdapter(getActivity(), R.layout.movers_row, modalList);
        stock_list.setAdapter(adapter);
    }

    public void display_toast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates one ProgressDialogClass per fragment on first use and shows that same instance on
     * later loads; dismissProgressDialog relies on this call having run first.
     */
    public ProgressDialogClass showProgressDialog(boolean cancelable) {
        if (progressDialogClass == null) {
            progressDialogClass = new ProgressDialogClass(getActivity());
        }

        progressDialogClass.show();
        return progressDialogClass;
    }

    /**
     * Builds a new ProgressDialog on each call and overwrites the field, so dismissProgressDialog
     * can only close the most recent one.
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
     * Closes whichever of the two dialogs is showing. The ProgressDialog is checked for null, but
     * progressDialogClass is not, so this needs a prior showProgressDialog(boolean) call.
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
     * Parses a body holding a time string and a data array, and appends one row per element to
     * dataModelList without clearing it, so a second call adds to the rows already there. org.json
     * throws JSONException when a key is missing, which ends the method before the adapter is
     * rebound.
     */
    private void setData(String response) throws JSONException {
        JSONObject jsonTime = new JSONObject(response);
        JSONArray jsonArray = jsonTime.getJSONArray("data");
        time_value = jsonTime.getString("time");

        for (int i = 0; i < jsonArray.length(); i++) {
            // The field is overwritten on each pass and ends up holding the array's last element.
            finalObject = jsonArray.getJSONObject(i);
            DataModal modal = new DataModal();
            modal.setSymbol(finalObject.getString("symbol"));
            modal.setLtp(finalObject.getString("ltp"));
            modal.setNetPrice(finalObject.getString("netPrice"));
            modal.setTurnoverInLakhs(finalObject.getString("turnoverInLakhs"));
            // Every row parsed from one response gets the same timestamp.
            modal.setTimeValue(time_value);
            dataModelList.add(modal);
        }

        // Rebinds with a new adapter over the field list and closes the dialog only after all rows
        // parsed.
        adapter = new ModelAdapter(getActivity(), R.layout.movers_row, dataModelList);
        stock_list.setAdapter(adapter);
        dismissProgressDialog();
    }

    /**
     * Binds DataModal rows to the movers_row layout, showing pChange as the percentage and using
     * it to choose the row's colour and arrow icon.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {
        private List<DataModal> dataModelList;
        private int resource;
        private LayoutInflater inflater;

        public ModelAdapter(Context context, int resource, List<DataModal> objects) {
            super(context, resource, objects);
            dataModelList = objects;
            this.resource = resource;
            // The cast needs an Activity context; the callers pass getActivity().
            inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view and inflates the layout only when none is given.
            if (convertView == null) {
                if (inflater != null)
                    convertView = inflater.inflate(resource, null);
            }

            // Any failure while binding, such as a missing view id or a null pChange, is logged
            // and binding stops there, so the row is returned only partly filled.
            try {
                TextView symbol = convertView.findViewById(R.id.symbol);
                TextView ltp = convertView.findViewById(R.id.ltp);
                TextView mTime = convertView.findViewById(R.id.m_time);
                TextView volume = convertView.findViewById(R.id.volume);
                TextView net = convertView.findViewById(R.id.netP);
                TextView mView = convertView.findViewById(R.id.line);

                symbol.setText(dataModelList.get(position).getSymbol());
                net.setText(dataModelList.get(position).getpChange() + " %");
                ltp.setText(dataModelList.get(position).getLtp());
                volume.setText("Value in Lakh: " + dataModelList.get(position).getTurnoverInLakhs());
                // Prints the raw timestamp from the last response between the NSE prefix and the
                // IST suffix, the same text on every row.
                mTime.setText("NSE:" + time_value + " IST");

                final String new_value = dataModelList.get(position).getpChange();
                // Exactly 0.00 gets the neutral style, any text with a minus sign the negative
                // style, and everything else the positive style; for example -1.25 gets
                // ic_red_arrow, and -0.00 also takes the minus branch because only the exact text
                // 0.00 is neutral.
                if (new_value.equals("0.00")) {
                    mView.setBackgroundColor(Color.parseColor("#717171"));
                    net.setTextColor(Color.parseColor("#717171"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                } else if (new_value.contains("-")) {
                    mView.setBackgroundColor(Color.parseColor("#f7001e"));
                    net.setTextColor(Color.parseColor("#f7001e"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                } else {
                    mView.setBackgroundColor(Color.parseColor("#009b2c"));
                    net.setTextColor(Color.parseColor("#009b2c"));
                    ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener is set on each bind, replacing the old one, so a recycled view opens
            // the symbol at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both screens get the tapped symbol under the myScrip extra; only the target
                    // activity depends on isMain.
                    if (isMain) {
                        String scrip = dataModelList.get(position).getSymbol();
                        Intent search = new Intent(getActivity(), StockSearch.class);
                        search.putExtra("myScrip", scrip);
                        startActivity(search);
                    } else {
                        Intent search = new Intent(getContext(), StockSearchDetails.class);
                        search.putExtra("myScrip", dataModelList.get(position).getSymbol());
                        startActivity(search);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * A variant that reads netPrice instead of pChange, shortens the timestamp, and always opens
     * StockSearch on a tap.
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
                if (inflater != null)
                    convertView = inflater.inflate(resource, null);
            }

            TextView symbol = convertView.findViewById(R.id.symbol);
            TextView ltp = convertView.findViewById(R.id.ltp);
            TextView mTime = convertView.findViewById(R.id.m_time);
            TextView volume = convertView.findViewById(R.id.volume);
            TextView net = convertView.findViewById(R.id.netP);
            TextView mView = convertView.findViewById(R.id.line);

            symbol.setText(dataModelList.get(position).getSymbol());
            net.setText(dataModelList.get(position).getNetPrice() + " %");
            ltp.setText(dataModelList.get(position).getLtp());
            volume.setText("Value in Lakh: " + dataModelList.get(position).getTurnoverInLakhs());

            // Keeps the first two space-separated tokens and the hour and minute of the fourth;
            // for example "a b c 10:15:30" becomes "NSE: a b 10:15". With fewer than four tokens,
            // or no colon in the fourth, an index exception leaves getView, since this adapter has
            // no try block.
            if (time_value != null) {
                String[] parts = time_value.split(" ");
                String[] time = parts[3].split(":");
                final String final_time = parts[0] + " " + parts[1] + " " + time[0] + ":" + time[1];
                mTime.setText("NSE: " + final_time);
            }

            final String new_value = dataModelList.get(position).getNetPrice();
            if (new_value.equals("0.00")) {
                mView.setBackgroundColor(Color.parseColor("#717171"));
                net.setTextColor(Color.parseColor("#717171"));
                ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
            } else if (new_value.contains("-")) {
                // An eight-digit code is read by Color.parseColor as alpha plus RGB; with full
                // alpha it gives the same opaque colour as the six-digit text colour.
                mView.setBackgroundColor(Color.parseColor("#fff7001e"));
                net.setTextColor(Color.parseColor("#f7001e"));
                ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
            } else {
                mView.setBackgroundColor(Color.parseColor("#009b2c"));
                net.setTextColor(Color.parseColor("#009b2c"));
                ltp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent search = new Intent(getContext(), StockSearch.class);
                    search.putExtra("myScrip", dataModelList.get(position).getSymbol());
                    startActivity(search);
                }
            });

            return convertView;
        }
    }

    /**
     * True only when an active network exists and reports connected; getContext must be non-null,
     * so the fragment has to be attached.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Loads the newer feed through HttpHandler and turns each data element into a row, formatting
     * numbers to two decimals.
     */
    public class VALUE_MOVERS extends AsyncTask<String, String, List<DataModal>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected List<DataModal> doInBackground(String... args) {
            try {
                HttpHandler sh = new HttpHandler();
                String jsonStr = sh.makeServiceCall(args[0]);

                // A null response string skips parsing and falls through to return null, which
                // onPostExecute treats as a failed load.
                if (jsonStr != null) {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    time_value = jsonObj.getString("timestamp");
                    JSONArray jsonData = jsonObj.getJSONArray("data");
                    // The new list is assigned from the background thread; the bound adapter keeps
                    // showing the old list until onPostExecute swaps in an adapter over this one.
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();

                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject jObj = jsonData.getJSONObject(i);
                        DataModal modal = new DataModal();
                        // A row with a missing or non-numeric field is logged and left out; the
                        // other rows are still kept.
                        try {
                            modal.setSymbol(jObj.getString("symbol"));
                            // Locale.US keeps a dot as the decimal separator whatever the device
                            // locale, so 1234.5 becomes 1234.50.
                            modal.setLtp(String.format(Locale.US, "%.2f", jObj.getDouble("lastPrice")));
                            modal.setpChange(String.format(Locale.US, "%.2f", jObj.getDouble("pChange")));
                            // The value is rounded to two decimals, parsed back, and then divided
                            // by 100000 to give lakhs; for example 12345678.9 becomes 12345678.90,
                            // then 123.456789, and is shown as 123.46.
                            double value = Double.valueOf(String.format(Locale.US, "%.2f", jObj.getDouble("totalTradedValue")));
                            double valueLacs = value / 100000;
                            modal.setTurnoverInLakhs(String.format(Locale.US, "%.2f", valueLacs));
                            dataModelList.add(modal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return dataModelList;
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
        protected void onPostExecute(List<DataModal> dataModalList) {
            super.onPostExecute(dataModalList);
            // A failed load, or one that ends after the tab was left, only closes the dialog; the
            // list keeps what it shows.
            if (dataModalList == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            try {
                if (dataModalList != null) {
                    // Binds the field, which at this point is the same list the background step
                    // returned.
                    adapter = new ModelAdapter(getActivity(), R.layout.movers_row, dataModelList);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches a fixed path under Constants.Base_URL with a plain HttpURLConnection and hands the
     * raw body to setData on the UI thread.
     */
    private class getDayData extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String check_url = Constants.Base_URL + "live_analysis/most_active/allTopValue1.json";
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String jsonStr = null;
            try {
                URL url = new URL(check_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();

                StringBuffer buffer = new StringBuffer();

                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // readLine strips line breaks, so the body is joined into one line; JSON parsing
                // is not affected by this.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                jsonStr = buffer.toString();
                Log.e("DataResponseOK", jsonStr);
                return jsonStr;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only a non-null body is parsed; if setData throws, the dialog is closed here
            // instead.
            if (s != null) {
                try {
                    Log.e("response", s);
                    setData(s);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }

    }

    /**
     * Loads the older feed, whose fields are already text, and copies them into rows without
     * reformatting.
     */
    public class OLD_WEB_VALUE extends AsyncTask<String, String, List<DataModal>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected List<DataModal> doInBackground(String... args) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String jsonStr = buffer.toString();
                JSONObject jsonObject = new JSONObject(jsonStr);
                // This feed names its timestamp key time, where the newer feed uses timestamp.
                time_value = jsonObject.getString("time");
                JSONArray dataArray = jsonObject.getJSONArray("data");

                dataModelList = new ArrayList<>();
                dataModelList.clear();

                // A row missing a key is logged and skipped; the others are kept.
                for (int j = 0; j < dataArray.length(); j++) {
                    JSONObject c = dataArray.getJSONObject(j);
                    DataModal modal = new DataModal();
                    try {
                        modal.setSymbol(c.getString("symbol"));
                        modal.setLtp(c.getString("ltp"));
                        // netPrice is stored as pChange, so ModelAdapter shows it as the
                        // percentage and uses it for the row's colour and arrow.
                        modal.setpChange(c.getString("netPrice"));
                        modal.setTurnoverInLakhs(c.getString("turnoverInLakhs"));
                        dataModelList.add(modal);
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
                // Closes the connection and the reader on success and on failure alike.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<DataModal> dataModalList) {
            super.onPostExecute(dataModalList);
            // A failed load, or one that ends after the tab was left, only closes the dialog; the
            // list keeps what it shows.
            if (dataModalList == null || getActivity() == null) {
                dismissProgressDialog();
                return;
            }
            try {
                if (dataModalList != null) {
                    // Binds the field list, which is the list returned by the background step once
                    // it has succeeded.
                    adapter = new ModelAdapter(getActivity(), R.layout.movers_row, dataModelList);
                    stock_list.setAdapter(adapter);
                    dismissProgressDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
