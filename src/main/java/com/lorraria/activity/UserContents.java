/*
 * Lists the content the logged-in user has published, fetched from the server as a JSON array.
 * onCreate reads the "box" extra, sets up the toolbar and views, and only when the user is logged
 * in and online queues a Volley request. The response listener turns each JSON object into a
 * Content, fills notiList and binds it to the list view. A tap on a row opens SingleVideo with
 * that Content. Errors and empty results show the empty-state text.
 */
package com.lorraria.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorraria.R;
import com.lorraria.adapter.ContentAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Content;
import com.lorraria.model.Notify;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserContents extends AppCompatActivity {

    /**
     * Filled only by the response listener; rows are shown through ArrayAdapter, which uses each
     * Content's toString.
     */
    private ArrayList<Content> notiList = new ArrayList<Content>();
    private ArrayList<Notify> notiDrawerItems;
    private ContentAdapter notiAdapter;
   ConnectionDetector connectionDetector;
   private String response;
    TextView emptyText;

    private ProgressBar progressBar;
    RelativeLayout messageLayout;

    public static int screenWidth;
    public static int screenHeight;

    private ProgressDialog pDialog;

    private SQLiteHandler db;

    ListView cardList;
    private TextView other;

    EditText usernameField,passwordField;

    public File file;
    public String filename;
    /**
     * Static, so the last value from any launch stays readable after this activity is gone.
     */
    public static  int box;


    private Toolbar toolbar;

    private boolean isLogin=false;

    @Override
    public void onBackPressed(){
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercontent);


        // Without extras, box keeps whatever value it held before.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            box = b.getInt("box");
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("در حال دریافت اطلاعات ...");
        // The login flag saved in preferences decides whether anything is fetched at all.
        isLogin=AppController.getInstance().getPrefManger().getLogin();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        messageLayout=(RelativeLayout)findViewById(R.id.messagelayout);
        usernameField=(EditText)findViewById(R.id.username);
        passwordField=(EditText)findViewById(R.id.password);

        Typeface myCustomFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        connectionDetector=new ConnectionDetector(getApplicationContext());



        toolbar.setTitle("");
        toolbarTitle.setText("مطالب منتشر شده");
        toolbarTitle.setTypeface(myCustomFont);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored in static fields so the screen size can be read without this instance.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        db=new SQLiteHandler(getApplicationContext());

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        cardList = (ListView) findViewById(R.id.cardlist);

        emptyText=(TextView)findViewById(R.id.text);
        emptyText.setTypeface(myCustomFont);


        notiDrawerItems=new ArrayList<>();

        // When the user is not logged in, no request is made and the message layout is hidden.
        if(isLogin){
            messageLayout.setVisibility(View.VISIBLE);

            // The user id from preferences is appended to the endpoint as a query parameter.
            String url=ServerUrls.URL+"getUserAllContent&userId="+AppController.getInstance().getPrefManger().getUserId();
            Log.d(" content  url", url+" - ");

            if(connectionDetector.isConnectingToInternet()){
                JsonArrayRequest req = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray json) {
                                Log.d("see 2", json.toString());
                                progressBar.setVisibility(View.GONE);

                                // The server reply "[{}]" counts as no content, so nothing is
                                // parsed.
                                if(json.toString().compareTo("[{}]")!=0){
                                    for (int i = 0; i < json.length(); i++) {
                                        // If any field is missing, getString throws before add, so
                                        // that one item is skipped and the loop goes on.
                                        try {
                                            JSONObject json1 = json.getJSONObject(i);

                                            Content content=new Content();

                                            content.setId(json1.getString("ID"));
                                            content.setLikeCount(json1.getString("likeCount"));

                                            content.setTitle(json1.getString("title"));
                                            content.setDescription(json1.getString("description"));
                                            content.setType(json1.getString("isImage"));
                                            content.setFeaturedImageUrl(json1.getString("featuredImageUrl"));
                                            content.setContentDataUrl(json1.getString("contentDataUrl"));
                                            content.setPublishDate(json1.getString("publishDate"));

                                            notiList.add(content);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }
                                // The empty-state text shows whenever no item parsed, even if the
                                // reply itself was not empty.
                                if (notiList.size() > 0) {
                                    emptyText.setVisibility(View.GONE);
                                }else {
                                    emptyText.setVisibility(View.VISIBLE);
                                }

                                if(notiList.size()>0){
                                    cardList.setAdapter(new ArrayAdapter<>(UserContents.this, android.R.layout.simple_list_item_1, notiList));

                                    cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Log.d("item id", notiList.get(position).getId()+" -");
                                            // The Content is passed as a Serializable extra, so
                                            // the cast fails at runtime unless Content implements
                                            // Serializable.
                                            Intent i = new Intent(UserContents.this, SingleVideo.class);

                                            i.putExtra("obj", (Serializable) notiList.get(position));
                                            i.putExtra("position", position);

                                            startActivity(i);
                                        }
                                    });
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request hides the spinner and shows the empty-state text, the
                        // same as an empty result.
                        VolleyLog.d("see lesson", "Error: " + error.getMessage());
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                });
                AppController.getInstance().addToRequestQueue(req);
            }else {
                // Offline: only a toast is shown and no request is queued.
                Toast.makeText(getApplicationContext(),"به اینترنت متصل نیستید .",Toast.LENGTH_SHORT).show();
            }


        }else {
            messageLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // The toolbar's up arrow closes the activity, just like the back key.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
