/*
 * Shows a pre-open market list for a chosen index segment, with a search box that narrows both the
 * symbol suggestions and the visible rows, and a tap on a row that opens a per-symbol screen.
 * onCreateView reads the stored channel once; "NSE" sets isMain, which makes loadData run
 * PRE_OPEN_NEW_WEB against a keyword URL, while any other channel makes it run PRE_OPEN_OLD_WEB
 * against a JSON file URL. Both loaders show the progress dialog, parse the response's "data"
 * array into DataModal rows off the main thread, and append each symbol to the shared stock_list.
 * On success their onPostExecute installs a fresh suggestion adapter and a fresh ModelAdapter for
 * the list view.
 */
package com.lorlerel.highlowscanner.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreOpenFrag extends Fragment {
    private ListView listData;
    /**
     * Reassigned by both loaders on their background threads; each successful load hands this same
     * list object to the ModelAdapter it creates.
     */
    private List<DataModal> dataModelList;
    private Spinner search_spinner;
    /**
     * Holds the URL of the most recent request made by loadData.
     */
    private String full_url;
    /**
     * Set only by the two-argument showProgressDialog, so it stays null unless that overload has
     * run.
     */
    private ProgressDialog progressDialog;
    /**
     * Created lazily on the first showProgressDialog(boolean) call and then reused for every later
     * load.
     */
    private ProgressDialogClass progressDialogClass;
    /**
     * Suggestion source for the search box; the spinner clears it before a load, and the loaders
     * append one symbol per parsed row.
     */
    private ArrayList<String> stock_list;
    private ArrayAdapter stock_adapter;
    /**
     * Spinner labels; their insertion order defines the positions the selection listener switches
     * on.
     */
    private ArrayList<String> arrayList;
    private ArrayAdapter adapter;
    private ImageView search_img;
    /**
     * True only when the stored channel is "NSE"; it picks the feed, the URL scheme and the
     * activity a row tap opens.
     */
    private boolean isMain;
    private Preference preference;
    private AutoCompleteTextView autoText;
    /**
     * The list adapter currently on screen, and the target of the search box's row filter; null
     * until the first successful load.
     */
    private ModelAdapter mAdapter;
    /**
     * Collects the rows of each successful load from either loader.
     */
    private List<DataModal> mylist = new ArrayList<>();

    /**
     * The framework re-creates fragments reflectively when restoring state, which needs a public
     * no-argument constructor.
     */
    public PreOpenFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment container attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_preopen, container, false);
         preference = new Preference(getActivity());

        // The comparison is exact and case-sensitive, so only "NSE" selects the keyword feed; any
        // other value, including "nse", takes the file-based feed.
        if (preference.getCHANNEL().equals("NSE")) {
            isMain = true;
        } else {
            isMain = false;
        }
        listData = view.findViewById(R.id.listView);
        search_spinner = view.findViewById(R.id.spinner);
        search_img = view.findViewById(R.id.search);
        autoText =  view.findViewById(R.id.autoText);
        // The search box starts hidden and only appears when the search icon toggles it.
        autoText.setVisibility(View.GONE);
        stock_list = new ArrayList<>();
        arrayList = new ArrayList<>();

        //Add elements to the ArrayList.
        arrayList.add("NIFTY");
        arrayList.add("NIFTY BANK");
        arrayList.add("EMERGE");
        arrayList.add("SECURITIES in F&O");
        arrayList.add("OTHERS");
        arrayList.add("ALL");

        // Spinner positions 0 to 5 follow the order of the labels added above, and the listener
        // below maps each position to a feed key, so reordering or inserting a label must be
        // matched there.
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, arrayList);

        //Set the above defined adapter for the Spinner.
        search_spinner.setAdapter(adapter);

        // A Spinner reports its initial selection after layout, so position 0 (NIFTY) loads
        // without any user action.
        search_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Emptying the box fires the text watcher with empty text, which restores the old
                // list in full before it is replaced by the new load.
                if(autoText.isShown()){
                    autoText.setText("");
                    autoText.setVisibility(View.GONE);
                }

                // Example: picking position 1 ("NIFTY BANK") calls loadData("BANKNIFTY") on the
                // NSE channel and loadData("niftybank.json") otherwise; when offline nothing is
                // requested and the previous list stays on screen.
                if (position == 0) {
                    if (isOnline()) {
                        // The suggestion list is shared and only ever appended to by the loaders.
                        // It is cleared on each switch, before the load starts, so the dropdown
                        // holds the symbols of the chosen index.
                        stock_list.clear();

                        if (isMain){
                            loadData("NIFTY");
                        }
                        else {
                            loadData("nifty.json");
                        }
                    }
                }
                if (position == 1) {
                    if (isOnline()) {
                        stock_list.clear();

                        if (isMain){
                            loadData("BANKNIFTY");
                        }
                        else {
                            loadData("niftybank.json");
                        }
                    }
                }
                if (position == 2) {
                    if (isOnline()) {
                        stock_list.clear();

                        if (isMain){
                            loadData("SME");
                        }
                        else {
                            loadData("sme.json");
                        }
                    }
                }
                if (position == 3) {
                    if (isOnline()) {
                        stock_list.clear();
                        if (isMain){
                            loadData("FO");
                        }
                        else {
                            loadData("fo.json");
                        }
                    }
                }
                if (position == 4) {
                    if (isOnline()) {
                        stock_list.clear();
                        if (isMain){
                            loadData("OTHERS");
                        }
                        else {
                            loadData("other.json");
                        }
                    }
                }
                if (position == 5) {
                    if (isOnline()) {
                        stock_list.clear();
                        if (isMain){
                            loadData("ALL");
                        }
                        else {
                            loadData("all.json");
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The search icon toggles the search box through hideShow.
        search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideShow();
            }
        });


        // Typed text drives two separate filters: the dropdown suggestions in onTextChanged and
        // the list rows in afterTextChanged.
        autoText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // stock_adapter is null until the first load finishes, so typing earlier leaves
                // the suggestions untouched.
                if (stock_adapter != null) {
                    if (s != null) {
                        stock_adapter.getFilter().filter(s);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // mAdapter is null until a load succeeds, so text typed before then does not
                // filter any rows.
                if (mAdapter != null) {
                    if (s != null) {
                        // Upper-cased with the default locale here and again inside filter, so
                        // both sides of the match use the same case.
                        String text = autoText.getText().toString().toUpperCase(Locale.getDefault());
                        mAdapter.filter(text);
                    }
                }
            }
        });

        return view;
    }

   /**
    * Hiding clears the text first, so the text watcher runs filter with an empty string and the
    * full row list comes back.
    */
   public void hideShow(){
        if(autoText.isShown()){
            autoText.setText("");
            autoText.setVisibility(View.GONE);
        }
        else{
            autoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * AsyncTask.execute must be called on the main thread, so the request is posted there.
     * Example: on the NSE channel "FO" becomes Constants.PRE_OPEN_URL + "FO"; otherwise "fo.json"
     * becomes Constants.Base_URL + "live_analysis/pre_open/fo.json".
     */
    public void loadData(String url) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Connectivity is checked again at run time, and the user gets a toast instead of
                // a request when offline.
                if (isOnline()) {
                    try {

                        if (isMain){
                            full_url = Constants.PRE_OPEN_URL+ url;
                            new PRE_OPEN_NEW_WEB().execute(full_url);

                        }
                        else {
                            full_url = Constants.Base_URL + "live_analysis/pre_open/" + url;
                            new PRE_OPEN_OLD_WEB().execute(full_url);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Internet, Please connect the Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * No menu item is handled here, so every selection goes straight to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns false whenever the fragment has no activity, and otherwise only when the active
     * network is both available and connected.
     */
    public boolean isOnline() {
        boolean connected = false;
        if (getActivity() != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                    && cm.getActiveNetworkInfo().isConnected()) {
                connected = true;
            }

        }
        return connected;
    }

    /**
     * Loads the flat-field format that PRE_OPEN_OLD_WEB also reads, but it builds a local list
     * and, on success, also attaches an item-click listener to the list view.
     */
    public class JSONTask extends AsyncTask<String, String, List<DataModal>> {


        @Override
        protected List<DataModal> doInBackground(String... urls) {
            // When offline it closes the dialog that onPreExecute opened and returns null without
            // any request.
            if (isOnline()) {
                HttpURLConnection connection = null;
                BufferedReader reader = null;

                try {
                    URL url = new URL(urls[0]);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    InputStream stream = connection.getInputStream();

                    reader = new BufferedReader(new InputStreamReader(stream));

                    // Lines are joined without separators, which is harmless for JSON because
                    // newlines there are only whitespace.
                    StringBuffer buffer = new StringBuffer();
                    String line = "";

                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }

                    String finalJson = buffer.toString();

                    JSONObject parentObject = new JSONObject(finalJson);
                    // Expects a top-level object with a "data" array; a missing key or any of the
                    // six string fields missing in a record throws JSONException, which is logged,
                    // and null is returned.
                    JSONArray parentArray = parentObject.getJSONArray("data");

                    List<DataModal> dataModalList = new ArrayList<>();


                    for (int i = 0; i < parentArray.length(); i++) {
                        JSONObject finalObject = parentArray.getJSONObject(i);
                        DataModal dataModal = new DataModal();
                        dataModal.setSymbol(finalObject.getString("symbol"));
                        // Symbols go into the shared suggestion list as they are parsed, from the
                        // background thread.
                        stock_list.add(finalObject.getString("symbol"));
                        dataModal.setIep(finalObject.getString("iep"));
                        dataModal.setChn(finalObject.getString("chn"));
                        dataModal.setPerChn(finalObject.getString("perChn"));
                        dataModal.setpCls(finalObject.getString("pCls"));
                        dataModal.setTrdQnty(finalObject.getString("trdQnty"));

                        dataModalList.add(dataModal);
                    }
                    return dataModalList;

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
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
                    }
                }
                return null;
            } else {
                dismissProgressDialog();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog opens before doInBackground starts, so every exit path must dismiss it.
            showProgressDialog(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final List<DataModal> result) {
            super.onPostExecute(result);
            // The suggestion adapter is rebuilt even when the result is null, using whatever
            // stock_list holds at that point.
            stock_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, stock_list);
            autoText.setAdapter(stock_adapter);

            if (isOnline()) {
                // A null result, whether from a failure or from being offline, only closes the
                // dialog and leaves the previous list in place.
                if (result != null) {
                    mAdapter = new ModelAdapter(getActivity(), R.layout.common_row, result);
                    if (mAdapter != null) {
                        listData.setAdapter(mAdapter);
                        dismissProgressDialog();
                    } else {
                        dismissProgressDialog();
                    }

                    /* Intent search Activity */

                    listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (isOnline()){
                            // ModelAdapter filters this same list object in place, so position
                            // indexes the rows currently shown rather than the original order.
                            DataModal dataModal = result.get(position);

                            String scrip = dataModal.getSymbol();
                            Intent intent = new Intent(getActivity(), StockSearch.class);
                            intent.putExtra("myScrip", scrip);
                            startActivity(intent);
                            }else {
                                message("Network Connection error");
                            }
                        }
                    });


                } else {
                    dismissProgressDialog();
                }
            } else {
                dismissProgressDialog();
            }
        }
    }

    /**
     * Shows a short toast centred on the screen.
     */
    public void message(String msg) {
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Reuses one ProgressDialogClass instance, so repeated loads show the same dialog rather than
     * stacking new ones.
     */
    public ProgressDialogClass showProgressDialog(boolean cancelable) {
        if (progressDialogClass == null) {
            progressDialogClass = new ProgressDialogClass(getActivity());
        }
        progressDialogClass.show();
        return progressDialogClass;
    }

    /**
     * Builds a new ProgressDialog on each call and keeps it in progressDialog so that
     * dismissProgressDialog can close it later.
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
     * progressDialog is null-checked because it exists only after the two-argument overload has
     * run; progressDialogClass is not, which relies on showProgressDialog(boolean) having run
     * first, as each loader's onPreExecute does.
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
     * dataModelList is the same list passed to super, so editing it in place changes what the
     * ArrayAdapter reports; full_list is a copy taken at construction and is the source every
     * filter rebuilds from.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {
        private LayoutInflater inflater;
        private int resource;
        private List<DataModal> dataModelList;
        List<DataModal> full_list ;

        public ModelAdapter(Context context, int resource, List<DataModal> dataModelList) {
            super(context, resource, dataModelList);
            this.dataModelList = dataModelList;
            this.resource = resource;
            // Rows are inflated with the hosting activity's inflater.
            inflater = getActivity().getLayoutInflater();

            full_list = new ArrayList<DataModal>();
            full_list.addAll(this.dataModelList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and a new row is inflated only when none is handed
            // in.
            if (convertView == null) {
                convertView = inflater.inflate(resource, null);
            }

            TextView symbol = convertView.findViewById(R.id.symbol);
            TextView ltp = convertView.findViewById(R.id.ltp);
            TextView points = convertView.findViewById(R.id.points);
            TextView per = convertView.findViewById(R.id.per);
            TextView time = convertView.findViewById(R.id.time_value);
            TextView vol = convertView.findViewById(R.id.volume);
            TextView lowvalue = convertView.findViewById(R.id.line);

            // A failure while filling the row, such as a null field, is logged and closes the
            // dialog, which can leave the row partly filled.
            try {
                symbol.setText(dataModelList.get(position).getSymbol());
                // Commas are stripped from the price, so "1,234.50" shows as "1234.50".
                ltp.setText(dataModelList.get(position).getIep().replace(",", ""));
                points.setText(dataModelList.get(position).getChn());
                // The percent change gets a suffix, so "1.25" shows as "1.25 %".
                per.setText(dataModelList.get(position).getPerChn() + " %");


                vol.setText("Qty: " + dataModelList.get(position).getTrdQnty());
                time.setText("Pclose: " + dataModelList.get(position).getpCls());

                String chn = dataModelList.get(position).getChn();

                // The colour depends only on the change string: exactly "0.00" is grey with no
                // arrow, any text containing "-" is red with a down arrow, and anything else is
                // green. For example "-3.10" is red, "0.00" is grey, "0" is green, and "-0.00"
                // counts as red.
                if (chn.equals("0.00")) {
                    lowvalue.setBackgroundColor(Color.parseColor("#717171"));
                    points.setTextColor(Color.parseColor("#717171"));
                    points.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    per.setTextColor(Color.parseColor("#717171"));
                } else if (chn.contains("-")) {
                    lowvalue.setBackgroundColor(Color.parseColor("#fff7001e"));
                    points.setTextColor(Color.parseColor("#f7001e"));
                    points.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    per.setTextColor(Color.parseColor("#f7001e"));
                } else {
                    lowvalue.setBackgroundColor(Color.parseColor("#009b2c"));
                    points.setTextColor(Color.parseColor("#009b2c"));
                    points.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    per.setTextColor(Color.parseColor("#009b2c"));
                }



            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            }

            // The listener is replaced on every bind so it captures the row's current position; on
            // the NSE channel it opens StockSearch, otherwise StockSearchDetails, and both receive
            // the symbol under "myScrip".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMain) {
                        String scrip = dataModelList.get(position).getSymbol();
                        Intent intent = new Intent(getActivity(), StockSearch.class);
                        intent.putExtra("myScrip", scrip);
                        startActivity(intent);
                    }
                    else {
                        String scrip = dataModelList.get(position).getSymbol();
                        Intent intent = new Intent(getContext(),StockSearchDetails.class);
                        intent.putExtra("myScrip", scrip);
                        startActivity(intent);
                    }
                }
            });


            return convertView;
        }
        /**
         * Rebuilds the shown rows from full_list: empty text restores all of them, and otherwise
         * only symbols that contain the text are kept, so "BANK" keeps "AXISBANK" and
         * "BANKBARODA". notifyDataSetChanged then redraws the list.
         */
        public void filter(String charText) {
            if (charText != null) {
                try {
                    charText = charText.toUpperCase(Locale.getDefault());
                    dataModelList.clear();
                    if (charText.length() == 0) {
                        dataModelList.addAll(full_list);

                    } else {
                        for (DataModal country : full_list) {
                            if (country.getSymbol().toUpperCase(Locale.getDefault()).contains(charText)) {

                                dataModelList.add(country);
                            }
                        }
                    }
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }



    }


    /**
     * Reads the keyword feed, where each "data" element nests its values under "metadata" and
     * prices are numbers rather than strings.
     */
    public class PRE_OPEN_NEW_WEB extends AsyncTask<String, String, List<DataModal>> {

        @Override
        protected List<DataModal> doInBackground(String... urls) {
            try {
                HttpHandler httpHandler = new HttpHandler();
                String jsonStr = httpHandler.makeServiceCall(urls[0]);
                // A null response from the handler yields null, so onPostExecute only closes the
                // dialog.
                if (jsonStr == null) return null;
                else {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray parentArray = jsonObj.getJSONArray("data");
                    // The new list is stored in the fragment field and then returned, so the
                    // adapter built in onPostExecute wraps this same object.
                    dataModelList = new ArrayList<>();
                    dataModelList.clear();
                    for (int a = 0; a < parentArray.length(); a++) {

                        JSONObject finalObject = parentArray.getJSONObject(a);
                        DataModal dataModal = new DataModal();
                        JSONObject metadata = finalObject.getJSONObject("metadata");
                        metadata.getString("symbol");
                        dataModal.setSymbol(metadata.getString("symbol"));
                        stock_list.add(metadata.getString("symbol"));
                        // Numbers are formatted with Locale.US to two decimals, so the decimal
                        // mark is "." on any device; for example 1234.5 becomes "1234.50" and a
                        // zero change becomes "0.00", which matches the grey rule in getView.
                        dataModal.setIep(String.format(Locale.US, "%.2f",metadata.getDouble("iep")));
                        dataModal.setChn(String.format(Locale.US, "%.2f",metadata.getDouble("change")));
                        dataModal.setPerChn(String.format(Locale.US, "%.2f",metadata.getDouble("pChange")));
                        dataModal.setpCls(String.format(Locale.US, "%.2f",metadata.getDouble("previousClose")));
                        // The quantity is read as a long and shown as a plain integer string.
                        dataModal.setTrdQnty(String.valueOf(metadata.getLong("finalQuantity")));
                        dataModelList.add(dataModal);
                    }
                    return dataModelList;
                }
            } catch (JSONException e) {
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
            // Opens the shared dialog before the request starts.
            showProgressDialog(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<DataModal> s) {
            super.onPostExecute(s);
            // The list and suggestion adapters are replaced only on success, and while the tab is
            // shown. On failure the last good list stays on screen.
            if (s != null && getActivity() != null) {
                // stock_list now holds the symbols appended during this load, because the spinner
                // cleared it before the request.
                stock_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, stock_list);
                autoText.setAdapter(stock_adapter);
                mylist.addAll(s);
                // The adapter wraps s directly, so search filtering edits s itself while the
                // adapter keeps its own full copy.
                mAdapter = new ModelAdapter(PreOpenFrag.this.getActivity(), R.layout.common_row, s);
                if (mAdapter != null) {

                    listData.setAdapter(mAdapter);
                }
                dismissProgressDialog();
            } else {
                dismissProgressDialog();
            }
        }
    }



    /**
     * Reads the file-based feed over HttpURLConnection, where each "data" element has flat string
     * fields that are shown as received.
     */
    public class PRE_OPEN_OLD_WEB extends AsyncTask<String, String, List<DataModal>> {


        @Override
        protected List<DataModal> doInBackground(String... urls) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                // Response lines are concatenated into one string before parsing.
                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJson = buffer.toString();

                JSONObject parentObject = new JSONObject(finalJson);
                // A missing "data" key or a missing field in any record throws JSONException,
                // which is logged, the dialog is closed, and null is returned.
                JSONArray parentArray = parentObject.getJSONArray("data");


                // As in the keyword loader, the fragment field is replaced with the new list and
                // that same object is returned.
                dataModelList = new ArrayList<>();
                dataModelList.clear();
                for (int i = 0; i < parentArray.length(); i++) {
                    JSONObject finalObject = parentArray.getJSONObject(i);
                    DataModal dataModal = new DataModal();
                    dataModal.setSymbol(finalObject.getString("symbol"));
                    stock_list.add(finalObject.getString("symbol"));
                    dataModal.setIep(finalObject.getString("iep"));
                    dataModal.setChn(finalObject.getString("chn"));
                    dataModal.setPerChn(finalObject.getString("perChn"));
                    dataModal.setpCls(finalObject.getString("pCls"));
                    dataModal.setTrdQnty(finalObject.getString("trdQnty"));

                    dataModelList.add(dataModal);
                }

                return dataModelList;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                dismissProgressDialog();
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgressDialog();
            } catch (JSONException e) {
                e.printStackTrace();
                dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            } finally {
                // The connection and reader are released whether parsing succeeded or failed.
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
        protected void onPreExecute() {
            showProgressDialog(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final List<DataModal> s) {
            super.onPostExecute(s);

            // The activity check skips the UI update when the fragment was detached before the
            // response arrived, and only closes the dialog.
            if (s != null && getActivity() != null) {
                mylist.addAll(s);
                stock_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, stock_list);
                autoText.setAdapter(stock_adapter);

                // The new adapter wraps s, so later filtering works on this load's rows and their
                // snapshot copy.
                mAdapter = new ModelAdapter(PreOpenFrag.this.getActivity(), R.layout.common_row, s);
                if (mAdapter != null) {
                    listData.setAdapter(mAdapter);
                }
                dismissProgressDialog();
            } else {
                dismissProgressDialog();
            }
        }
    }


}
