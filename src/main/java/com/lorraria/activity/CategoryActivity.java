/*
 * Fetches the category list from the server's getCategoryList endpoint and shows it as a
 * three-column grid. onCreate sets up the toolbar, the font and the static screen sizes, clears
 * the empty text, and only then calls getContents. getContents checks connectivity and queues a
 * Volley JsonArrayRequest on the AppController queue. On success, the response listener turns each
 * JSON object into a Categ and attaches NewCategoryAdapter. The error listener and the offline
 * branch each hide the progress bar and show a message instead.
 */
package com.lorraria.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorraria.R;
import com.lorraria.adapter.NewCategoryAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Categ;
import com.lorraria.model.Content;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {

    private Toolbar toolbar;
    ConnectionDetector connectionDetector;
    private TextView other;

    public String filename;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Static, so its value is shared across instances and only replaced when the launching intent
     * carries extras.
     */
    public static int box;
    private ArrayList<Content> notiDrawerItems;
    private ArrayList<Content> conDrawerItems;
    private ProgressBar progressBar;
    private SQLiteHandler db;
    private ArrayList<Categ> categoryList;
    NewCategoryAdapter newCategoryAdapter;
    RecyclerView recyclerView;
    TextView emptyText;
    public File file;
    /**
     * Rebuilt from ServerUrls.URL on each call to getContents.
     */
    private String url;

    @Override
    public void onBackPressed() {

        finish();

    }

    private void getContents() {

        url = ServerUrls.URL + "getCategoryList";
        // A new list is created on every call, and the response listener adds to the list this
        // field holds when the response arrives.
        categoryList = new ArrayList<>();

        Log.d(" content  url", url + " - ");
        // Connectivity is checked once, before queuing. When offline, a toast is shown, the
        // progress bar is hidden and the empty text shows the no-network message.
        if (connectionDetector.isConnectingToInternet()) {
            // making fresh volley request and getting json
            JsonArrayRequest jsonReq = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see 2", response.toString());
                            progressBar.setVisibility(View.GONE);
                            // Parsing is skipped only when the serialized response equals the text
                            // "0". Otherwise every array element is visited.
                            if (response.toString().compareTo("0") != 0) {
                                for (int i = 0; i < response.length(); i++) {
                                    // The try wraps a single element, so a bad item is logged and
                                    // skipped while the rest are still parsed. For example, with
                                    // five objects where one lacks "totalTime", four categories
                                    // are added.
                                    try {
                                        JSONObject obj = response.getJSONObject(i);

                                        Categ categ = new Categ();
                                        // getString throws JSONException when a key is absent, and
                                        // it returns non-string values in their text form.
                                        categ.setId(obj.getString("categoryId"));
                                        categ.setName(obj.getString("categoryName"));
                                        categ.setImage(obj.getString("categoryIcon"));
                                        categ.setTotalContent(obj.getString("totalContent"));
                                        categ.setTotalTime(obj.getString("totalTime"));

                                        categoryList.add(categ);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            // With no parsed categories, no adapter is set and emptyText shows a
                            // message.
                            if (categoryList.size() > 0){
                                emptyText.setVisibility(View.GONE);
                            newCategoryAdapter = new NewCategoryAdapter(CategoryActivity.this, categoryList);
                                recyclerView.setHasFixedSize(true);
                                // A span count of 3 places the categories three to a row.
                                GridLayoutManager llm = new GridLayoutManager(CategoryActivity.this, 3);
                                recyclerView.setLayoutManager(llm);
                                recyclerView.setAdapter(newCategoryAdapter);
                                // Disabling nested scrolling lets an enclosing scrolling parent
                                // handle the scroll, as setHasFixedSize tells the RecyclerView its
                                // size does not depend on the adapter contents.
                                recyclerView.setNestedScrollingEnabled(false);
                            } else {
                                emptyText.setText("No categories found");
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any request failure, including HTTP errors and timeouts, ends here and shows
                    // the same text as an empty result.
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    // hide the progress bar
                    progressBar.setVisibility(View.GONE);
                    emptyText.setText("No categories found");
                    emptyText.setVisibility(View.VISIBLE);
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonReq);
        } else {
            // In the offline branch, no request is made and nothing is retried.
            Toast.makeText(getApplicationContext(), R.string.nonet, Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            emptyText.setText(R.string.nonet);
            emptyText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // getInt returns 0 if the extras exist but lack the "box" key.
            box = extras.getInt("box");


        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);

        ImageView btnretur = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        btnretur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Typeface type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");

        connectionDetector = new ConnectionDetector(getApplicationContext());

        toolbar.setTitle("");

        // Unlike Bookmarks, the title here is a literal string rather than a string resource.
        title.setText("Categories");

        title.setTypeface(type);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;


        recyclerView = (RecyclerView) findViewById(R.id.cardlist);

        // The progress bar keeps the layout's initial visibility while the request is pending, and
        // every outcome of getContents hides it.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        emptyText = (TextView) findViewById(R.id.text);
        // The text is cleared here. The fetch paths set its text when they show it.
        emptyText.setText("");
        // The no-network and no-categories messages inherit this font.
        emptyText.setTypeface(type);


        // Called last because the offline branch uses progressBar and emptyText synchronously, and
        // the listeners also use recyclerView, so all of them must already be assigned.
        getContents();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes the activity on the up button and still passes the item to the
                // superclass.
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
