/*
 * Shows the comments for one content item, whose id arrives as the "contentId" intent extra, and
 * lets a logged-in user post a new one. Page 1 is fetched with Volley in getComments, which builds
 * the adapter around commentItems. Scrolling to the last row bumps currentPage and calls
 * newgetComments, which appends to that same list and notifies the adapter. The loadingMore and
 * noMoreComments flags are shared between the scroll listener and these callbacks to keep the
 * listener from firing repeat page requests. Posting goes through SendComment, an AsyncTask that
 * sends the request off the main thread and reports the outcome from the response field it fills.
 */
package com.lorraria.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorraria.R;
import com.lorraria.adapter.CommentAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Comment;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comments extends AppCompatActivity {



    /**
     * Taken from the "contentId" extra and sent as the contentId parameter of both the fetch URLs
     * and the submit URL.
     */
    String contentId;

    private ProgressDialog pDialog;
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";

    CommentAdapter adapter;

    /**
     * Static, so one Typeface is shared by every instance, and it is reloaded from assets on each
     * onCreate.
     */
    public static Typeface myTypeface;


    Toolbar toolbar;
    private SQLiteHandler db;
    /**
     * Number of the last page requested; the load-more error path steps it back so the same page
     * is retried on the next scroll.
     */
    private int currentPage = 1;
    /**
     * Holds every loaded comment: page 1 fills it and later pages append to it, and it is the list
     * handed to CommentAdapter.
     */
    private ArrayList<Comment> commentItems;
    private EditText cmName;
    /**
     * Set once a page comes back empty; together with loadingMore it stops the scroll listener
     * from asking for more.
     */
    boolean noMoreComments = false;
    boolean loadingMore = false;
    ListView listView;
    EditText commentText;
    TextView emptyText;
    ConnectionDetector connectionDetector;
    /**
     * Captured in onCreate and refreshed by the scroll listener; the submit button reads it
     * without checking again.
     */
    Boolean connected = false;
    ProgressBar progressBar;
    /**
     * Raw body of the last comment post, written by postComment on the background thread and read
     * by showResult; null marks a failed request.
     */
    private String response;
    /**
     * Read once in onCreate, so a login made while this screen is open is not seen until the
     * activity is created again.
     */
    private boolean isLogin;
    /**
     * Row shown at the bottom of the list while a comment is being sent; it is added on submit and
     * removed in showResult.
     */
    private View footerView;

    /**
     * Uptime in milliseconds, from SystemClock.elapsedRealtime, of the last accepted submit click,
     * used to drop double taps.
     */
    private long mLastClickTime = 0;
    private String encodeCm;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        Bundle extras=getIntent().getExtras();
        if(extras !=null)
        {
            contentId = extras.getString("contentId");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView backIcon = (ImageView) toolbar.findViewById(R.id.toolbar_back);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        myTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/isans.ttf");
        isLogin = AppController.getInstance().getPrefManger().getLogin();


        tv.setTextSize(20);
        tv.setText("Comments");



        listView = (ListView) findViewById(R.id.list_view);

        emptyText = (TextView) findViewById(R.id.nobook);

        pDialog = new ProgressDialog(this);


        commentItems = new ArrayList<>();



        connectionDetector = new ConnectionDetector(getApplicationContext());
        connected = connectionDetector.isConnectingToInternet();

        // The request is queued before progressBar and the later views are looked up; this works
        // because Volley delivers the response on the main thread, which can only happen after
        // onCreate has returned.
        getComments(contentId,1);

        Button submit = (Button) findViewById(R.id.submit);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        // Offline case: hide the spinner and put the no-network text in the empty view;
        // getComments has already shown a toast for it.
        if (!connected) {
            progressBar.setVisibility(View.GONE);
            emptyText.setText(R.string.nonet);
            emptyText.setVisibility(View.VISIBLE);
        }
        commentText = (EditText) findViewById(R.id.cmtext);

        db = new SQLiteHandler(getApplicationContext());

        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       // Inflated without a parent so it can be attached to the list as a footer later.
       footerView = mInflater.inflate(R.layout.footerview, null, false);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {



            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen, e.g. first visible 12 plus 8 visible equals
                // 20 total; the zero check skips the empty list before the first page arrives.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    //here we'll use our flags to prevent an unwanted repeated call to load more
                    // data when it's already loading
                    connected = connectionDetector.isConnectingToInternet();
                    if (connected && !loadingMore && !noMoreComments) {
                        // update the variable to true
                        // because now we'll load data
                        loadingMore = true;
                        // increment the page number to fetch
                        currentPage++;
                        // call our method or function to load
                        // data from an API
                        Log.d("Current" , ""+ currentPage);

                        // loadingMore is cleared again only in newgetComments' callbacks, so no
                        // second page request starts while this one is pending.
                        newgetComments(contentId,currentPage);
                    }
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isLogin) {
                    if (commentText.getText().length() > 0) {
                        if (connected) {

                            // Clicks less than a second after the last accepted one are ignored,
                            // e.g. clicks at 5000 ms and 5600 ms keep only the first, while a
                            // click at 6100 ms is accepted.
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            // Adding the footer only when none is present keeps repeated submits
                            // from stacking footers.
                            if (listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(footerView);
                            }


                        try{
                            // URL-encoding keeps the text from breaking the query string, e.g.
                            // "a&b c" becomes "a%26b+c".
                            encodeCm = URLEncoder.encode(commentText.getText().toString(), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Every value, including the user id and password hash from the preference
                        // manager, travels in the query string; postComment sends an empty body.
                        String url =  ServerUrls.URL +"submitUserComment" +
                                "&userId=" +AppController.getInstance().getPrefManger().getUserId() +
                                "&contentId=" +contentId +
                                "&comment=" +encodeCm +
                                "&password=" + AppController.getInstance().getPrefManger().getHash();




                        // The network call runs on a worker thread, and showResult then handles
                        // the outcome on the main thread.
                        new SendComment().execute(url);
                    }
                } else if (commentText.getText().length() == 0) {
                    Toast.makeText(Comments.this, getResources().getString(R.string.notext), Toast.LENGTH_SHORT).show();
                }
                } else {
                    Toast toast = Toasty.warning(Comments.this, "You must be logged in to post a comment.", Toast.LENGTH_SHORT, true);
                    toast.show();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home arrow closes the screen, and the event is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Entities are replaced in this order with &amp; last, so "&quot;hi&quot; &amp; bye" becomes
     * "\"hi\" & bye", while "&amp;quot;" becomes "&quot;" and not a quote mark.
     */
    public String replaceProblematicChar(String description){
        String newString = description.replaceAll("&quot;","\"");
        newString = newString.replaceAll("&cedil;",",");
        newString = newString.replaceAll("&#61;","=");
        newString = newString.replaceAll("&amp;","&");


        return newString;
    }

    /**
     * Loads the first page and sets a fresh adapter on the list; the currentPage parameter shadows
     * the field of the same name.
     */
    private void getComments(String code, int currentPage ) {

        String url = ServerUrls.URL + "getContentComments" +
                "&contentId=" + code +
                "&commentPage=" + currentPage;

        Log.d(" content  url" ,url + " - " );

        if (connectionDetector.isConnectingToInternet()) {


            JsonArrayRequest jsonReq = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {


                            Log.d("see 2", response.toString());
                            // The spinner is hidden on every response, whether or not it holds
                            // comments.
                            progressBar.setVisibility(View.GONE);

                            // the server answers [{}] when there are no comments
                            if (response.toString().compareTo("[{}]")==0)
                            {
                                noMoreComments =true;

                                // Replacing the list with an empty one makes the size check below
                                // show the empty text.
                                commentItems = new ArrayList<>();

                            } else {


                                // A row missing any of the keys read here throws JSONException and
                                // is skipped, while the other rows still load.
                                for (int i = 0; i < response.length(); i++) {

                                    try {
                                        JSONObject obj = response.getJSONObject(i);


                                        Comment item = new Comment();
                                        item.setCmid(obj.getString("ID"));
                                        item.setComment(obj.getString("comment"));
                                        item.setPositivesCount(obj.getString("positivesCount"));
                                        item.setNegativesCount(obj.getString("negativesCount"));
                                        item.setDate(obj.getString("date"));
                                        item.setUserId(obj.getString("userId"));
                                        item.setUserRealName(obj.getString("userRealName"));
                                        item.setUserDescription(obj.getString("userDescription"));
                                        item.setUserPictureUrl(obj.getString("userPictureUrl"));
                                        item.setUserScore(obj.getString("userScore"));


                                        commentItems.add(item);


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (commentItems.size() > 0) {
                                emptyText.setVisibility(View.GONE);
                                // A new adapter is built around commentItems each time the first
                                // page loads.
                                adapter = new CommentAdapter(getApplicationContext(),
                                        commentItems);


                                listView.setAdapter(adapter);

                            }
                            else {
                                emptyText.setVisibility(View.VISIBLE);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    progressBar.setVisibility(View.GONE);
                    // On failure the empty view is shown with whatever text it already holds.
                    emptyText.setVisibility(View.VISIBLE);
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonReq);

        } else {
            Toast toast = Toasty.warning(getApplicationContext(), getResources().getString(R.string.nonet), Toast.LENGTH_SHORT, true);
            toast.show();

        }
    }

    /**
     * Appends the next page to commentItems; it needs getComments to have created the adapter
     * first, since it calls adapter.notifyDataSetChanged without creating one.
     */
    private void newgetComments(String code, int currentPage ) {

        String url = ServerUrls.URL + "getContentComments" +
                "&contentId=" + code +
                "&commentPage=" + currentPage;

        Log.d(" content  url" ,url + " - " );

        if (connectionDetector.isConnectingToInternet()) {


            JsonArrayRequest jsonReq = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {



                              Log.d("see 2", response.toString());
                            progressBar.setVisibility(View.GONE);

                            if (response.toString().compareTo("[{}]")==0)
                            {
                                noMoreComments =true;

                                commentItems = new ArrayList<>();

                            } else {


                                for (int i = 0; i < response.length(); i++) {

                                    try {
                                        JSONObject obj = response.getJSONObject(i);


                                        Comment item = new Comment();
                                        item.setCmid(obj.getString("ID"));
                                        item.setComment(obj.getString("comment"));
                                        item.setPositivesCount(obj.getString("positivesCount"));
                                        item.setNegativesCount(obj.getString("negativesCount"));
                                        item.setDate(obj.getString("date"));
                                        item.setUserId(obj.getString("userId"));
                                        item.setUserRealName(obj.getString("userRealName"));

                                        item.setUserPictureUrl(obj.getString("userPictureUrl"));



                                        commentItems.add(item);


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (commentItems.size() > 0) {
                                // notifying list adapter about data changes
                                // so that it renders the list view with updated data
                                adapter.notifyDataSetChanged();
                                listView.requestLayout();
                                noMoreComments = false;
                                // Clearing loadingMore only on success re-arms the scroll
                                // listener.
                                loadingMore = false;
                            }
                            else {
                                // loadingMore stays true here as well, so further scrolling
                                // requests nothing.
                                noMoreComments = true;
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    progressBar.setVisibility(View.GONE);
                    // Undoes the increment from onScroll, e.g. if page 3 fails currentPage goes
                    // back to 2, so the next scroll asks for page 3 again.
                    Comments.this.currentPage--;
                    loadingMore = false;
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonReq);

        } else {
            Toast toast = Toasty.warning(getApplicationContext(), getResources().getString(R.string.nonet), Toast.LENGTH_SHORT, true);
            toast.show();

        }
    }


    /**
     * Sends the comment with doInBackground on a worker thread; onPostExecute runs afterwards on
     * the main thread to show the outcome.
     */
    public class SendComment extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... urls) {

            // Only the first URL passed to execute is used.
            final String URL = urls[0];
            String result = null;

            // postComment returns null on every path; the outcome it produced is left in the
            // response field.
            result = postComment(URL);


            return result;
        }

        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String feed) {
            showResult(feed);
        }

        /**
         * Success means response is neither null nor exactly "0"; the result argument is not read.
         */
        private void showResult(String result) {
            listView.removeFooterView(footerView);

            if (response == null || response.compareTo("0") == 0) {
                Toast toast = Toasty.warning(Comments.this, getResources().getString(R.string.erroroccur), Toast.LENGTH_LONG, true);
                toast.show();
            } else {
                Toast toast = Toasty.success(Comments.this, "Your comment has been submitted successfully, after the review will be published.", Toast.LENGTH_LONG, true);
                toast.show();
               // The text box is cleared only on success, so text from a failed post stays in
               // place.
               commentText.setText("");
            }

        }

        /**
         * Opens the URL as a POST with a zero-length body and stores the reply text in response,
         * or null on an I/O or HTTP failure.
         */
        protected String postComment(String... params) {
            URL url;
            try {
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                // Turned into an unchecked IllegalArgumentException, which nothing inside
                // doInBackground catches.
                throw new IllegalArgumentException("invalid url: " + params[0]);
            }
            StringBuilder bodyBuilder = new StringBuilder();
            String body = bodyBuilder.toString();
            // the query string carries the password, so only host and path are logged
            Log.v("post", "Posting '" + body + "' to " + url.getHost() + url.getPath());
            // The body is empty, so bytes has length 0 and the fixed-length mode below declares a
            // zero Content-Length.
            byte[] bytes = body.getBytes();
            HttpURLConnection conn = null;
            try {
                Log.d("URL", "> " + url.getHost() + url.getPath());

                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // Streaming mode has to be set before the connection opens, which getOutputStream
                // below does.
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
                // post the request
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
                // handle the response
                int status = conn.getResponseCode();

                // For status 400 and above getInputStream throws, ending in the IOException catch;
                // other statuses are read first and then rejected below.
                InputStream is = conn.getInputStream();
                int inChar;
                StringBuffer sb = new StringBuffer();
                // Reads one byte at a time and appends each one to the buffer as a char.
                while ((inChar = is.read()) != -1) {
                    sb.append((char) inChar);
                }
                Log.d("response 11 ", sb.toString() + " - " + status);
                // Set before the status check; a status other than 200 then throws, and the catch
                // resets it to null.
                response = sb.toString();


                // If response is not success
                if (status != 200) {
                    throw new IOException("Post failed with error code " + status);
                }
            } catch (ProtocolException ex) {
                ex.printStackTrace();
                response = null;
            } catch (IOException ex) {
                ex.printStackTrace();
                response = null;
            } finally {
                if (conn != null) {
                    // The finally block releases the connection on both success and failure.
                    conn.disconnect();
                }
            }
            return null;
        }

    }


}
