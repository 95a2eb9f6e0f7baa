/*
 * Shows a list of category rows and fills their app counts from a POST to the server. onCreate
 * builds the rows from two string arrays and a counts list that the category adapter shares.
 * loadApps overwrites every entry of that same list with the number of apps in the reply, then
 * tells the adapter to redraw. A tap on the first category opens the grid activity; a tap on any
 * other posts again and lists the returned apps below. Tapping one of those apps passes its fields
 * to a PromptDialognew. A network or parse error only shows a toast.
 */
package com.dalmetia.allapps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen: the categories from res/values arrays, each counting the apps the server sends.
 * "All Apps" opens the grid, "Updated Apps" lists the apps below the categories, and a tap on one
 * of them shows PromptDialognew.
 */
public class Navigation_Drawer extends AppCompatActivity implements ContactsAdapter.ContactsAdapterListener {

    private String url = "http://printedbooks.apps.example/AllAppsDalmeTia/s1/data";
    private RecyclerView updatedApps;
    private RecyclerView categories;
    /**
     * Shared with the category adapter, so it must keep one entry per category name and be changed
     * in place, never replaced.
     */
    private List<String> counts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        categories = findViewById(R.id.categories);
        categories.setLayoutManager(new LinearLayoutManager(this));
        List<String> names = Arrays.asList(getResources().getStringArray(R.array.category_names));
        // Starts with one empty string per category, so rows show no count until the reply
        // arrives. The ArrayList copy is needed because the list from nCopies can't be changed,
        // and Collections.fill would throw on it.
        counts = new ArrayList<>(Collections.nCopies(names.size(), ""));
        categories.setAdapter(new ContactsAdapterCopy(this, names,
                Arrays.asList(getResources().getStringArray(R.array.category_images)), counts));
        updatedApps = findViewById(R.id.updated_apps);
        updatedApps.setLayoutManager(new LinearLayoutManager(this));
        // Counts only: the updated-apps list stays without an adapter until a category other than
        // the first is tapped.
        loadApps(false);
    }

    public void Main_Category_ItemClick(int position) {
        if (position == 0) {
            RecyclerViewActivity.startActivity(this);
        } else {
            // Posts again instead of reusing the first reply, so both this list and the counts
            // reflect the server at the time of the tap.
            loadApps(true);
        }
    }

    /** Posts for the apps; the reply sets the category counts and, when asked, the "Updated Apps" list. */
    private void loadApps(final boolean showApps) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    List<Contact> contacts = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        Contact contact = new Contact();
                        // getString throws JSONException when a key is missing, so one incomplete
                        // row sends the whole reply to failed() and nothing is shown.
                        contact.ID = row.getString("ID");
                        contact.AppName = row.getString("AppName");
                        contact.SubHeading = row.getString("SubHeading");
                        contact.Icon = row.getString("Icon");
                        contact.PackageName = row.getString("PackageName");
                        contacts.add(contact);
                    }
                    // Every category gets the same text: a reply with six rows makes each count
                    // read "6 Apps".
                    Collections.fill(counts, contacts.size() + " Apps");
                    // Needed because the adapter holds the counts list itself and redraws only
                    // when told.
                    categories.getAdapter().notifyDataSetChanged();
                    if (showApps) {
                        // The activity is both the context and the listener that receives
                        // onContactSelected.
                        updatedApps.setAdapter(new ContactsAdapter(Navigation_Drawer.this, contacts, Navigation_Drawer.this));
                    }
                } catch (JSONException e) {
                    failed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                failed();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("authenticate", "com.dalmetia.allapps");
                return params;
            }
        };
        // The application's shared queue sends the request. Volley calls the listeners back on the
        // main thread, which is why they can touch views and show toasts.
        MyApplication.getInstance().addToRequestQueue(stringRequest, "json_obj_req");
    }

    private void failed() {
        Toast.makeText(this, "Something went wrong Please Try Again !!!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onContactSelected(Contact contact) {
        PromptDialognew promptDialog = new PromptDialognew();
        Bundle bundle = new Bundle();
        bundle.putString("icon", contact.Icon());
        bundle.putString("appPackageName", contact.PackageName());
        bundle.putString("appName", contact.AppName());
        // These four keys, including "ssubheading" as spelled, are the only arguments the dialog
        // is given.
        bundle.putString("ssubheading", contact.SubHeading());
        promptDialog.setArguments(bundle);
        promptDialog.setCancelable(true);
        promptDialog.show(getSupportFragmentManager(), "PromptDialognew");
    }
}
