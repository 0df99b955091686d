/*
 * Displays one market index's header figures and its list of constituents. The list comes from a
 * JSON feed at Constants.NEW_Base_URL plus the static s_url. Each load runs an AsyncTask: its
 * background step parses the response into DataModal rows and header strings, kept in fields. Its
 * UI step then binds those rows to a ModelAdapter, colors the header and sets a row click that
 * opens the scrip in another activity. The advance, decline and unchanged buttons set
 * filter_status and refetch, so that filtering happens during parsing. The search box filters the
 * loaded rows in memory through ModelAdapter.filter.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.lorlerel.highlowscanner.constants.Constants;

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

/**
 * All views and parsed values live in instance fields, so whichever load task finishes last
 * decides what the header and list show.
 */
public class CommonFrag extends Fragment {

    private ListView listData;
    private TextView indice_name;
    private TextView i_line;
    private TextView i_ltp;
    private TextView i_pts;
    private TextView i_per;
    private TextView i_time;
    private TextView i_vol;
    /**
     * Static, so the URL is shared by every instance of this fragment; it is rebuilt from s_url by
     * getUrl before each load.
     */
    private static String full_url;
    /**
     * Must be assigned before onCreate and before any filter button is clicked, because every
     * reload rebuilds full_url from its current value.
     */
    public static String s_url;
    private TextView adv,dec,unch;
    private TextView emptyView;
    /**
     * Header strings written by a task's background step and read in its onPostExecute; on a
     * partial parse they can keep values from an earlier load.
     */
    private String iltp,iper,ipts,ivol,i_name;
    /**
     * Stays null until the first successful load, which is why the search watcher checks it before
     * filtering.
     */
    private ModelAdapter adapter;
    private EditText search_text;
    /**
     * The parse loops treat "adv", "dec" and "unch" specially; any other value, including the
     * initial "all" and the "clear" set by the clear button, keeps every row.
     */
    private String filter_status="all";
    /**
     * Raw timestamp from the last response, read both by the header code and by every row in
     * ModelAdapter.getView.
     */
    private  String time_value;
    private ImageButton clear,more;
    /**
     * Advance, decline and unchanged counts from the response, copied into the adv/dec/unch labels
     * whenever a row is drawn.
     */
    private String adv_text,dec_text,unch_text;
    private Button a_button,d_button,u_button;
    private LinearLayout layout;
    /**
     * Only used by the message-taking showProgressDialog overload and checked again in
     * dismissProgressDialog.
     */
    private ProgressDialog pd;
    /**
     * Created lazily on the first showProgressDialog(boolean) call and reused for every later
     * load.
     */
    private ProgressDialogClass progressDialogClass;

    /**
     * Concatenates at call time, so a change to s_url takes effect on the next load, not on URLs
     * already passed to a running task.
     */
    public static void getUrl()
    {
        full_url = Constants.NEW_Base_URL + s_url;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate already runs on the UI thread, so runOnUiThread runs this at once.
        // AsyncTask.execute must be called from that thread. The first load starts here, before
        // onCreateView has bound the views that onPostExecute later fills.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                   getUrl();
                    new NEW_WEB_TASK().execute(full_url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_common, container, false);
        listData = view.findViewById(R.id.listView);
        indice_name = view.findViewById(R.id.indice);
        i_ltp = view.findViewById(R.id.i_ltp);
        i_pts = view.findViewById(R.id.i_points);
        i_per = view.findViewById(R.id.i_per);
        i_vol = view.findViewById(R.id.i_volume);
        i_time = view.findViewById(R.id.i_time_value);
        i_line = view.findViewById(R.id.i_line);
        adv = view.findViewById(R.id.adv);
        dec = view.findViewById(R.id.dec);
        unch = view.findViewById(R.id.unch);
        emptyView = view.findViewById(R.id.empty_view);
        search_text = view.findViewById(R.id.search_text);
        layout = view.findViewById(R.id.lay);
        more = view.findViewById(R.id.more_btn);
        clear = view.findViewById(R.id.clear_btn);
        // The search box starts hidden; the more button toggles it through hideShow.
        search_text.setVisibility(View.GONE);

        // These are the same views as adv, dec and unch, so each count label also acts as the
        // button that reloads with its filter.
        a_button = view.findViewById(R.id.adv);
        d_button = view.findViewById(R.id.dec);
        u_button = view.findViewById(R.id.unch);
        // The counts row stays hidden until ModelAdapter.getView draws at least one row and makes
        // it visible, so an empty result never shows it.
        layout.setVisibility(View.GONE);

        // The ListView shows emptyView whenever the adapter has no rows, such as when a filter
        // matches nothing.
        listData.setEmptyView(emptyView);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "clear" matches none of the filter names, so the reload falls to the branch that
                // keeps every row.
                filter_status="clear";
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        getUrl();
                        new NEW_WEB_TASK().execute(full_url);
                    }
                });
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShow();
            }
        });

        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") calls in hideShow, so an empty
                // box restores the full list.
                String text = search_text.getText().toString().toUpperCase(Locale.getDefault());
                if (adapter != null)
                {
                    adapter.filter(text);
                }
            }
        });

        a_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filtering by direction refetches the whole feed instead of filtering the rows
                // already loaded; the next parse reads filter_status to pick rows.
                filter_status = "adv";
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        getUrl();
                        new NEW_WEB_TASK().execute(full_url);
                    }
                });
            }
        });

        d_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter_status = "dec";
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        getUrl();
                        new NEW_WEB_TASK().execute(full_url);
                    }
                });
            }
        });

        u_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter_status = "unch";
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        getUrl();
                        new NEW_WEB_TASK().execute(full_url);
                    }
                });
            }
        });
        return view;
    }

    /**
     * Both branches clear the text first, so the adapter is reset to its full list whether the box
     * is being shown or hidden.
     */
    public void hideShow()
    {
        if(search_text.isShown())
        {
            // setText("") fires the TextWatcher, which calls adapter.filter("") and brings back
            // every row before the box is hidden.
            search_text.setText("");
            search_text.setVisibility(View.GONE);
        }
        else {
            search_text.setText("");
            search_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is read but not used; handling is left entirely to the base Fragment.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    // ------------------------------http task  New URL----------------------------------------------------------- //
    public class NEW_WEB_TASK extends AsyncTask<String, String, List<DataModal>> {

        @Override
        protected List<DataModal> doInBackground(String... strings) {

            try{
                HttpHandler httpHandler = new HttpHandler();
                // Making a request to url and getting response
                String jsonStr = httpHandler.makeServiceCall(strings[0]);

                // A null body from makeServiceCall ends the task with null before any field is
                // touched, so the header keeps its previous values.
                if (jsonStr == null)
                {return null;}
                else
                {

                    // A missing "advance", "timestamp", "metadata" or "data" key throws
                    // JSONException out of this block, so the whole load returns null.
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    JSONObject js_adv = jsonObject.getJSONObject("advance");

                    adv_text = js_adv.getString("advances");
                    dec_text = js_adv.getString("declines");
                    unch_text = js_adv.getString("unchanged");

                    time_value=jsonObject.getString("timestamp");

                    JSONObject js_index_data = jsonObject.getJSONObject("metadata");

                    // Header errors are caught here so the rows can still load. Fields assigned
                    // before the failing key get the new values, and the rest keep the previous
                    // load's.
                    try {
                        i_name = js_index_data.getString("indexName");
                        // Locale.US forces a '.' decimal separator, which the "0.00" and "-"
                        // checks later depend on; for example 3.456 becomes "3.46".
                        iltp = String.format(Locale.US, "%.2f", js_index_data.getDouble("last"));
                        ipts = String.format(Locale.US, "%.2f", js_index_data.getDouble("change"));
                        iper = String.format(Locale.US, "%.2f", js_index_data.getDouble("percChange"));
                        ivol = String.valueOf(js_index_data.getLong("totalTradedVolume"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONArray arrData = jsonObject.getJSONArray("data");

                    List<DataModal> modelList = new ArrayList<>();
                    String ptsC;
                    // the first entry is skipped
                    for(int i = 1; i < arrData.length() ; i++) {
                        // Each remaining element is one constituent; getJSONObject throws if an
                        // element is not an object, which aborts the whole load.
                        JSONObject dataObj = arrData.getJSONObject(i);
                        // Classification uses the rounded text, not the double. A change of -1.5
                        // gives "-1.50", so it counts as a decline. 0.004 gives "0.00", so it
                        // counts as unchanged. -0.004 gives "-0.00", which contains "-" and counts
                        // as a decline.
                        ptsC=String.format(Locale.US, "%.2f",dataObj.getDouble("change"));
                        // In each filtered branch, a row with a missing or mistyped field is
                        // skipped by its own try, and the other rows still load.
                        if (filter_status.equals("dec"))
                        {
                            if (ptsC.contains("-"))//dec
                            {
                                try {
                                    DataModal dataModal = new DataModal();
                                    dataModal.setSymbol(dataObj.getString("symbol"));
                                    dataModal.setTrdVolM(String.valueOf(dataObj.getLong("totalTradedVolume")));
                                    dataModal.setLtP(String.format(Locale.US, "%.2f",dataObj.getDouble("lastPrice")));
                                    dataModal.setPer(String.format(Locale.US, "%.2f",dataObj.getDouble("pChange")));
                                    dataModal.setPtsC(String.format(Locale.US, "%.2f",dataObj.getDouble("change")));
                                    modelList.add(dataModal);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else if (filter_status.equals("unch"))
                        {
                            if (ptsC.equals("0.00"))//unch
                            {
                                try {
                                    DataModal dataModal = new DataModal();
                                    dataModal.setSymbol(dataObj.getString("symbol"));
                                    dataModal.setTrdVolM(String.valueOf(dataObj.getLong("totalTradedVolume")));
                                    dataModal.setLtP(String.format(Locale.US, "%.2f",dataObj.getDouble("lastPrice")));
                                    dataModal.setPer(String.format(Locale.US, "%.2f",dataObj.getDouble("pChange")));
                                    dataModal.setPtsC(String.format(Locale.US, "%.2f",dataObj.getDouble("change")));
                                    modelList.add(dataModal);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else if (filter_status.equals("adv"))
                        {
                            // Advance means neither negative nor "0.00"; for example a change of
                            // 2.1 gives "2.10" and is kept.
                            if (!ptsC.contains("-") && !(ptsC.equals("0.00")))
                            {
                                //advance
                                try {
                                    DataModal dataModal = new DataModal();
                                    dataModal.setSymbol(dataObj.getString("symbol"));
                                    dataModal.setTrdVolM(String.valueOf(dataObj.getLong("totalTradedVolume")));
                                    dataModal.setLtP(String.format(Locale.US, "%.2f",dataObj.getDouble("lastPrice")));
                                    dataModal.setPer(String.format(Locale.US, "%.2f",dataObj.getDouble("pChange")));
                                    dataModal.setPtsC(String.format(Locale.US, "%.2f",dataObj.getDouble("change")));
                                    modelList.add(dataModal);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            // This branch has no per-row try, so one bad row escapes to the outer
                            // catch and the whole load returns null.
                            DataModal dataModal = new DataModal();
                            dataModal.setSymbol(dataObj.getString("symbol"));
                            dataModal.setTrdVolM(String.valueOf(dataObj.getLong("totalTradedVolume")));
                            dataModal.setLtP(String.format(Locale.US, "%.2f",dataObj.getDouble("lastPrice")));
                            dataModal.setPer(String.format(Locale.US, "%.2f",dataObj.getDouble("pChange")));
                            dataModal.setPtsC(String.format(Locale.US, "%.2f",dataObj.getDouble("change")));
                            modelList.add(dataModal);
                        }
                    }
                    // Each returned row holds its change, percent and price as two-decimal strings
                    // and its volume as a whole number.
                    return modelList;
                }
            }catch (final RuntimeException e)
            {
                e.printStackTrace();
            }catch (final JSONException e)
            {
                e.printStackTrace();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // Reached only after one of the catches above, so any parse or network exception shows
            // up as a failed load.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background step and creates progressDialogClass if
            // needed, which dismissProgressDialog later relies on.
            showProgressDialog(true);
        }

        @Override
        protected void onPostExecute(final List<DataModal> data_list) {

            super.onPostExecute(data_list);
            // On a failed load, or one that ends after the tab was left, only the dialog is closed;
            // the previous adapter and click listener stay in place.
            if (data_list == null || getActivity() == null)
            {
                dismissProgressDialog();
                return;
            }
            // Replaces any earlier adapter, so a search typed before this reload no longer applies
            // to the new list.
            adapter = new ModelAdapter(getActivity(),R.layout.common_row,data_list);
            if (adapter != null)
            {
                try{
                listData.setAdapter(adapter);
                indice_name.setText(i_name);
                iltp = iltp.replace(",","");
                i_ltp.setText(iltp);
                i_per.setText(iper + " %");
                i_pts.setText(ipts);
                i_vol.setText("Vol: " + ivol + " shares");
               try{
                    // Only the text before the first space is shown; a timestamp "A 10:15:30" is
                    // displayed as "NSE:A", and an exception here is caught so the header colors
                    // still apply.
                    String[] sep = time_value.split(" ");
                    i_time.setText("NSE:" + sep[0]);
                }catch (Exception e){e.printStackTrace();}

                // The header color follows the change string: "0.00" is grey, a leading minus such
                // as "-12.35" is red, and anything else is green. The arrow is drawn to the right
                // of the price.
                String pts = ipts;
                if (pts.equals("0.00"))
                {
                    i_line.setBackgroundColor(Color.parseColor("#717171"));
                    i_per.setTextColor(Color.parseColor("#717171"));
                    i_pts.setTextColor(Color.parseColor("#717171"));
                    i_ltp.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_black_arrow,0);
                }
                else if (pts.contains("-"))
                {
                    i_line.setBackgroundColor(Color.parseColor("#fff7001e"));
                    i_per.setTextColor(Color.parseColor("#f7001e"));
                    i_pts.setTextColor(Color.parseColor("#f7001e"));
                    i_ltp.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_red_arrow, 0);
                }
                else
                {
                    i_line.setBackgroundColor(Color.parseColor("#009b2c"));
                    i_pts.setTextColor(Color.parseColor("#009b2c"));
                    i_per.setTextColor(Color.parseColor("#009b2c"));
                    i_ltp.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_green_arrow, 0);
                }
                dismissProgressDialog();
            } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
        }
        else
            {
                dismissProgressDialog();
            }
        // data_list is the same list object the adapter displays and filters, so a position in the
        // filtered view maps to the right row here.
        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening the scrip is blocked when no connected network is found, and a centered
                // toast is shown instead.
                if (isOnline()) {
                    String element = data_list.get(position).getSymbol();
                    Intent intent = new Intent(getActivity(), StockSearch.class);
                    intent.putExtra("myScrip", element);
                    startActivity(intent);
                } else {
                    message("Network Connection error");
                }
            }
        });
    }
}

    /**
     * Shows DataModal rows and supports in-memory symbol search. The list given to the constructor
     * is the one displayed and changed by filter, while full_list keeps every row from the load.
     */
    public class ModelAdapter extends ArrayAdapter implements ListAdapter {
        private List<DataModal> dataModelList;
        private int resource;
        List<DataModal> full_list;
        private LayoutInflater inflater;
        public ModelAdapter(Context context, int resource, List<DataModal> priceModelList) {
            super(context, resource, priceModelList);
            // The caller's list is kept by reference and also handed to ArrayAdapter, so clearing
            // or refilling it in filter changes what the ListView shows.
            this.dataModelList = priceModelList;
            this.resource = resource;
            inflater= getActivity().getLayoutInflater();
            // Snapshot copy taken once, so filter can rebuild the visible list after it has been
            // cleared.
            full_list = new ArrayList<>();
            full_list.addAll(dataModelList);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; every text, color and drawable below is set
            // again on each call, so nothing from the previous row stays.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(resource,null);
            }

            final TextView symbol = view.findViewById(R.id.symbol);
            final TextView ltp = view.findViewById(R.id.ltp);
            final TextView ptsCom = view.findViewById(R.id.points);
            final TextView per = view.findViewById(R.id.per);
            final TextView vol = view.findViewById(R.id.volume);
            final TextView time_value = view.findViewById(R.id.time_value);
            final TextView line = view.findViewById(R.id.line);

            try {

                    symbol.setText(dataModelList.get(pos).getSymbol());
                    ptsCom.setText(dataModelList.get(pos).getPtsC());
                    per.setText(dataModelList.get(pos).getPer() + " %");
                    ltp.setText(dataModelList.get(pos).getLtP().replace(",",""));
                    vol.setText("Vol: " + dataModelList.get(pos).getTrdVolM() + " shares");

                    try{
                        // All rows show the same value, taken from the fragment's last timestamp
                        // in the same "NSE:" plus first-token form as the header.
                        String[] sep = CommonFrag.this.time_value.split(" ");
                        time_value.setText("NSE:" + sep[0]);
                    }catch (Exception e){e.printStackTrace();}

                String ptsC = dataModelList.get(pos).getPtsC();
                // Same three-way rule as the header, but the arrow is drawn to the left of the
                // change text.
                if (ptsC.equals("0.00"))
                {
                    line.setBackgroundColor(Color.parseColor("#717171"));
                    ptsCom.setTextColor(Color.parseColor("#717171"));
                    per.setTextColor(Color.parseColor("#717171"));
                    ptsCom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow,0,0,0);
                }
                else if (ptsC.contains("-"))
                {
                    line.setBackgroundColor(Color.parseColor("#fff7001e"));
                    ptsCom.setTextColor(Color.parseColor("#f7001e"));
                    per.setTextColor(Color.parseColor("#f7001e"));
                    ptsCom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                }
                else
                {
                    line.setBackgroundColor(Color.parseColor("#009b2c"));
                    ptsCom.setTextColor(Color.parseColor("#009b2c"));
                    per.setTextColor(Color.parseColor("#009b2c"));
                    ptsCom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                }

                // advance  dec unch
                adv.setText("Adv:" + adv_text);
                // The counts are rewritten on every row draw; they only change when a load
                // replaces adv_text, dec_text and unch_text.
                dec.setText("DEC:" + dec_text);
                unch.setText("UNCH:" + unch_text);
                // This is the only place that shows the counts row hidden in onCreateView.
                layout.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * Matching is a case-insensitive substring test on the symbol. For example "inf" is
         * uppercased to "INF" and keeps every symbol containing INF. An empty string restores all
         * rows in their original order.
         */
        public void filter(String s) {
            try {
                String charText = s.toUpperCase(Locale.getDefault());
                // Clears the shared display list in place instead of replacing it, so the adapter
                // and the click listener keep pointing at the same object.
                dataModelList.clear();
                if (charText.length() == 0) {
                    dataModelList.addAll(full_list);
                } else {
                    for (DataModal model : full_list) {
                        if (model.getSymbol().toUpperCase(Locale.getDefault()).contains(charText)) {
                            dataModelList.add(model);
                        }
                    }
                }
                // Tells the ListView to redraw from the changed list; the empty view appears if
                // nothing matched.
                notifyDataSetChanged();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * A second loader for a different response shape. It reads the body with HttpURLConnection,
     * uses string fields as sent, keeps every element of "data" and opens the Chart activity on a
     * row click.
     */
    public class JSON_TASK extends AsyncTask<String, String, List<DataModal>> {

        @Override
        protected List<DataModal> doInBackground(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            JSONObject js_index_data = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                // Lines are joined without separators, which is harmless for JSON because line
                // breaks between tokens are only whitespace.
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String finaljson = buffer.toString();
                JSONObject parentJsonObject = new JSONObject(finaljson);

                // These top-level keys are required; a missing one throws JSONException and the
                // task returns null before any rows are built.
                time_value=parentJsonObject.getString("time");
                ivol = parentJsonObject.getString("trdVolumesumMil");
                adv_text = parentJsonObject.getString("advances");
                dec_text = parentJsonObject.getString("declines");
                unch_text = parentJsonObject.getString("unchanged");

                JSONArray js_arr_index = parentJsonObject.getJSONArray("latestData");
                // The header comes from the first element of "latestData"; an empty array throws
                // here and fails the whole load.
                js_index_data = js_arr_index.getJSONObject(0);
                i_name = js_index_data.getString("indexName");
                iltp = js_index_data.getString("ltp");
                ipts = js_index_data.getString("ch");
                iper = js_index_data.getString("per");


                JSONArray parentJsonArray = parentJsonObject.getJSONArray("data");
                List<DataModal> modelList = new ArrayList<>();
                // Unlike NEW_WEB_TASK, this loop starts at index 0, so no element is skipped.
                for (int i = 0; i < parentJsonArray.length(); i++) {
                    JSONObject objectinarray = parentJsonArray.getJSONObject(i);
                    // Commas are stripped only for classification, so "1,234.50" is read as an
                    // advance, while the stored ptsC keeps the original text with its comma.
                    String ptsC = objectinarray.getString("ptsC").replace(",","");
                    if (filter_status.equals("dec"))
                    {
                        if (ptsC.contains("-"))//dec
                        {
                            try {
                                DataModal dataModal = new DataModal();
                                dataModal.setSymbol(objectinarray.getString("symbol"));
                                dataModal.setTrdVolM(objectinarray.getString("trdVolM"));
                                dataModal.setLtP(objectinarray.getString("ltP"));
                                dataModal.setPer(objectinarray.getString("per"));
                                dataModal.setPtsC(objectinarray.getString("ptsC"));
                                modelList.add(dataModal);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else if (filter_status.equals("unch"))
                    {
                        if (ptsC.equals("0.00"))//unch
                        {
                            try {
                                DataModal dataModal = new DataModal();
                                dataModal.setSymbol(objectinarray.getString("symbol"));
                                dataModal.setTrdVolM(objectinarray.getString("trdVolM"));
                                dataModal.setLtP(objectinarray.getString("ltP"));
                                dataModal.setPer(objectinarray.getString("per"));
                                dataModal.setPtsC(objectinarray.getString("ptsC"));
                                modelList.add(dataModal);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else if (filter_status.equals("adv"))
                    {
                        if (!ptsC.contains("-") && !(ptsC.equals("0.00")))
                        {
                            //advance
                            try {
                                DataModal dataModal = new DataModal();
                                dataModal.setSymbol(objectinarray.getString("symbol"));
                                dataModal.setTrdVolM(objectinarray.getString("trdVolM"));
                                dataModal.setLtP(objectinarray.getString("ltP"));
                                dataModal.setPer(objectinarray.getString("per"));
                                dataModal.setPtsC(objectinarray.getString("ptsC"));
                                modelList.add(dataModal);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        DataModal dataModal = new DataModal();
                        dataModal.setSymbol(objectinarray.getString("symbol"));
                        dataModal.setTrdVolM(objectinarray.getString("trdVolM"));
                        dataModal.setLtP(objectinarray.getString("ltP"));
                        dataModal.setPer(objectinarray.getString("per"));
                        dataModal.setPtsC(objectinarray.getString("ptsC"));
                        modelList.add(dataModal);
                    }
                }
                return modelList;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on every caught exception, so the connection and reader are
                // released either way.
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
            // Reached only when an exception was caught, so onPostExecute sees a failed load.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected void onPostExecute(final List<DataModal> data_list) {

            super.onPostExecute(data_list);
            if (data_list != null && getActivity() != null) {

                // As in NEW_WEB_TASK, this replaces the adapter, and with it any search result
                // shown before.
                adapter = new ModelAdapter(getActivity(),R.layout.common_row,data_list);
                if (adapter != null)
                {
                    try{
                    listData.setAdapter(adapter);
                    indice_name.setText(i_name);
                    iltp = iltp.replace(",","");
                    i_ltp.setText(iltp);
                    i_per.setText(iper + " %");
                    i_pts.setText(ipts);
                    // Volume is shown with an "m" suffix because this response carries it in
                    // millions.
                    i_vol.setText("Vol: " + ivol + "m");

                    // Needs at least four space-separated tokens, the fourth holding a colon. "A B
                    // C 10:15:30" becomes "A B 10:15". A shorter value throws, and the catch skips
                    // the coloring below and only closes the dialog.
                    String[] sep = time_value.split(" ");
                    String[] sep2 = sep[3].split(":");
                    String time = sep[0] + " " + sep[1] + " " + sep2[0] + ":" + sep2[1];

                    i_time.setText(time);

                    // Commas are removed before the comparison so the same grey, red and green
                    // rule as the other header code applies.
                    String pts = ipts.replace(",","");
                    if (pts.equals("0.00"))
                    {
                        i_line.setBackgroundColor(Color.parseColor("#717171"));
                        i_per.setTextColor(Color.parseColor("#717171"));
                        i_pts.setTextColor(Color.parseColor("#717171"));
                        i_ltp.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_black_arrow,0);
                    }
                    else if (pts.contains("-"))
                    {
                        i_line.setBackgroundColor(Color.parseColor("#fff7001e"));
                        i_per.setTextColor(Color.parseColor("#f7001e"));
                        i_pts.setTextColor(Color.parseColor("#f7001e"));
                        i_ltp.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_red_arrow, 0);
                    }
                    else
                    {
                        i_line.setBackgroundColor(Color.parseColor("#009b2c"));
                        i_pts.setTextColor(Color.parseColor("#009b2c"));
                        i_per.setTextColor(Color.parseColor("#009b2c"));
                        i_ltp.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_green_arrow, 0);
                    }
                    dismissProgressDialog();
                } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                    }
            }
            else
                {
                    dismissProgressDialog();
                }
            // No network check is made here, unlike NEW_WEB_TASK's listener; data_list is the
            // adapter's live list, so filtered positions still match.
            listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String element = data_list.get(position).getSymbol();
                    Intent intent = new Intent(getActivity(), Chart.class);
                    intent.putExtra("myScrip", element);
                    startActivity(intent);
                }
            });
        }
        else
            {
                dismissProgressDialog();
            }
    }
}

    /**
     * Returns false when the fragment is detached. Otherwise it needs an active network that
     * reports both available and connected.
     */
    public boolean isOnline() {
        if (getActivity() != null)
        {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected());
        }
        else
        {
            return false;
        }
    }

    /**
     * Shows a short toast centered on the screen; it needs an attached activity for its context.
     */
    public void message(String s)
    {
        Toast toast = Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Reuses one dialog for the fragment's lifetime; the cancelable flag is not passed on to it.
     */
    public ProgressDialogClass showProgressDialog(boolean cancelable) {
        if (progressDialogClass == null) {
            progressDialogClass = new ProgressDialogClass(getActivity());
        }
        progressDialogClass.show();
        return progressDialogClass;
    }

    /**
     * Any dialog already showing is dismissed before a new one replaces it in pd, so at most one
     * of these is on screen.
     */
    public ProgressDialog showProgressDialog(CharSequence message, boolean cancelable) {
        if (pd != null && pd.isShowing())
        {
            pd.dismiss();
        }
        pd = new ProgressDialog(getContext());
        pd.setMessage(message);
        pd.setCancelable(cancelable);
        pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_dialog));
        pd.show();
        return pd;
    }

    /**
     * Closes whichever of the two dialogs is showing. Each task calls it on success, failure and
     * detach.
     */
    public void dismissProgressDialog()
    {
        if (pd != null && pd.isShowing())
        {
        pd.dismiss();
        }
        // progressDialogClass is not null-checked, so this requires an earlier
        // showProgressDialog(boolean) call; each task's onPreExecute makes that call before any
        // path reaches here.
        if (progressDialogClass.isShowing()) {
            progressDialogClass.dismiss();
        }
    }
}
