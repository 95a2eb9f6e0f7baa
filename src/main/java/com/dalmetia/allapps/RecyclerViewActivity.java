/*
 * Full-screen activity that downloads a list of apps, shows it in a four-column grid, filters it
 * by name and opens a detail dialog on tap. onCreate shows the instruction dialog and sets up the
 * grid and its touch listener. It then either sends a Volley POST or shows a "No Internet"
 * snackbar. A successful response is parsed into a map keyed by grid position. That map is stored
 * in the static field and in the application object, and is given to the adapter. Only after that
 * is the search box enabled. Failures and lost connections end in snackbars whose RETRY action
 * calls request() again. The connectivity listener, registered on each onResume, refetches
 * whenever the network comes back. The shown field must always match what the adapter displays,
 * because tap positions are looked up in it.
 */
package com.dalmetia.allapps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmetia.allapps.connection.ConnectivityReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewActivity extends AppCompatActivity
        implements ConnectivityReceiver.ConnectivityReceiverListener,View.OnClickListener {
    private static final String TAG = RecyclerViewActivity.class.getSimpleName();
    /**
     * This map is static, so it is shared by every instance of the activity. Each successful
     * response replaces it. Its keys are the server ID minus one.
     */
    private static HashMap<Integer,AppRow> data;
    /** The rows the grid shows: data, or the last filter() result, keyed by grid position. */
    private HashMap<Integer,AppRow> shown;
    private ImageView instruction;
    private ProgressDialog progressDialog;
    private EditText editTextSearch;
    private String url = "http://printedbooks.apps.example/AllAppsDalmeTia/s1/data";
    private String tag_json_obj = "json_obj_req";
    private RecyclerView recyclerView;
    private LinearLayout promptLinear;
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, RecyclerViewActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, otherwise the platform
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recycler_view);


        editTextSearch=(EditText)findViewById(R.id.editTextSearch);
        // The dialog cannot be cancelled, so the user cannot dismiss it during a load. The same
        // instance is shown and hidden for every request().
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Loading....");
        progressDialog.setCancelable(false);

        // This local variable hides the ImageView field of the same name, which is why the next
        // lines assign the field through this.
        Instruction instruction=new Instruction();
        instruction.setCancelable(true);
        instruction.show(getSupportFragmentManager(),"instruction");
        this.instruction = (ImageView)findViewById(R.id.instruction);
        this.instruction.setOnClickListener(this);
        recyclerView= findViewById(R.id.recyclerView);
        promptLinear=findViewById(R.id.prompt);
        promptLinear.setVisibility(View.GONE);
        // Four columns, so grid position 5 is row 2, column 2.
        recyclerView.setLayoutManager(new GridLayoutManager(this ,4));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {

                Log.d("hello", "onClick: "+position);
                // The position is the grid position, and shown is keyed the same way. After a
                // filter, a tap therefore resolves to the filtered row, not to the row at that
                // index in data.
                final AppRow appRow = shown.get(position);

                PromptDialog promptDialog=new PromptDialog();
                Bundle bundle=new Bundle();
                // These are the same four keys that PromptDialognew reads in its onCreateView.
                bundle.putString("icon",appRow.getIcon());
                bundle.putString("appPackageName",appRow.getPackagename());
                bundle.putString("appName",appRow.getAppName());
                bundle.putString("ssubheading",appRow.getSubHeading());
                promptDialog.setArguments(bundle);

                FragmentManager manager=getSupportFragmentManager();
                promptDialog.setCancelable(true);
                promptDialog.show(manager,"PromptDialog");

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // The first load starts only if a network is already connected. Otherwise the user gets
        // the snackbar, and the connectivity callback takes over from there.
        if(isNetworkAvailable())
        {
            request();
        }
        else {
            checknet();
        }

    }


    /**
     * This is called only after a successful parse, so filter never sees a null data map. It adds
     * a new TextWatcher on every call.
     */
    private void SearchFunctionality() {
        editTextSearch.setEnabled(true);
        editTextSearch.setHint(getResources().getString(R.string.star));
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is matched again after every edit. Clearing the box shows
                // all rows.
                filter(s.toString());
            }
        });
    }

    private void request() {
        // The dialog is hidden again on success, on a JSON error and on a network error.
        progressDialog.show();
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "response" + response);
                try  {
                    JSONObject reply=new JSONObject(response);
                    JSONArray jsonArray=reply.getJSONArray("data");
                    // Each row goes in at key ID minus one. For example, ID "1" becomes key 0,
                    // which is grid position 0. A repeated ID overwrites the earlier row. A
                    // non-numeric ID throws NumberFormatException, which is not caught by the
                    // JSONException handler below.
                    data = new HashMap<>(jsonArray.length());

                    for (int i = 0; i < jsonArray.length() ; i++) {
                        final JSONObject row= jsonArray.getJSONObject(i);
                        data.put(Integer.parseInt(row.getString("ID"))-1,
                                new AppRow(row.getString("ID"),
                                        row.getString("Icon"),
                                        row.getString("AppName"),
                                        row.getString("SubHeading"),
                                        row.getString("PackageName")));
                    }

                    MyApplication.getInstance().setAppRowList(data);
                    // shown and data are the same map object until the first filter() replaces
                    // shown.
                    shown = data;
                    recyclerView.setAdapter(new Adapter(data));
                    // hide() keeps the dialog for the next request(); onDestroy dismisses it.
                    progressDialog.hide();
                    SearchFunctionality();
                }catch (JSONException e){
                    progressDialog.hide();
                    errorcheck();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("Error ", " : " + error.getMessage());
                progressDialog.hide();
                errorcheck();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("authenticate","com.dalmetia.allapps");

                return params;
            }
        };
        // The request is queued on the application's shared Volley queue under this tag.
        MyApplication.getInstance().addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Every reconnect calls request() again and replaces the adapter, even when the list is
     * already loaded. Any filter text stays in the box but is not applied again.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.d("onNetworkChanged", ": " + isConnected);
        if (isConnected) {
            request();


        } else {
            checknet();
        }
    }
    public void errorcheck()
    {
        // The snackbar stays until RETRY is tapped or another snackbar replaces it. RETRY checks
        // the network again before requesting.
        final Snackbar snackbar=Snackbar.make(recyclerView, "Something went wrong Please Try Again !!!",Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNetworkAvailable()) {
                    request();
                }
                else {
                    checknet();
                }

            }
        });
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        // The message text is looked up by the design library's own id so that it can be
        // recoloured.
        TextView textView = (TextView)snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);

        snackbar.show();
    }
    public void checknet()
    {
        final Snackbar snackbar=Snackbar.make(recyclerView, "No Internet Connection",Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This retry does not check the network first. If the request fails, the user gets
                // the errorcheck snackbar instead.
                request();

            }
        });
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView)snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);

        snackbar.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered again on every resume, so connectivity changes reach this
        // activity.
        MyApplication.getInstance().setConnectivityListener(this);
    }
    // Method to manually check connection status
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(progressDialog!=null) {
            // The progress dialog is dismissed before the activity finishes, because request()
            // only ever hides it.
            progressDialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // This dismisses the dialog that request() only hides, before the window goes away.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Taps on the instruction image open a new instruction dialog each time.
        if(v ==instruction)
        {
            Instruction instruction=new Instruction();
            instruction.setCancelable(true);
            instruction.show(getSupportFragmentManager(),"instructuion");
        }
    }

    /**
     * Case-insensitive substring match on the app name, keyed by position in the filtered grid,
     * which gets the result. Empty text matches every row. A gap in the keys makes data.get(i) null.
     */
    private void filter(String text) {
        HashMap<Integer,AppRow> filterdNames = new HashMap<>();
        Integer keyValue;
        // The loop reads data keys 0 to size-1 in order. For example, with names "Alpha", "Beta",
        // "Gamma" and text "ga", only Gamma matches and it becomes key 0.
        for(int i=0;i<data.size();i++) {
            if(data.get(i).getAppName().toLowerCase().contains(text.toLowerCase()) )
            {
                // Using the current size as the key gives the matches consecutive keys 0, 1, 2 and
                // so on, the same as their grid positions.
                keyValue = filterdNames.size();
                Log.e(TAG,"key value is inside filter"+ keyValue);
                filterdNames.put(keyValue,new AppRow(
                        data.get(i).getID(),
                        data.get(i).getIcon(),
                        data.get(i).getAppName(),
                        data.get(i).getSubHeading(),
                        data.get(i).getPackagename())
                );
            }
        }
        // shown is updated together with the adapter so that tap lookups use the filtered rows.
        // The cast assumes the adapter set in request() is still the one attached.
        shown = filterdNames;
        ((Adapter) recyclerView.getAdapter()).filterList(filterdNames);
    }

}
