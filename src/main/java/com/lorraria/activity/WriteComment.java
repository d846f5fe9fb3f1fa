/*
 * Lets the user rate a piece of content and write a comment about it, then posts both to the
 * server. onCreate reads the content id from the launching intent and wires the submit button. The
 * button runs WriteCm only when a rating is set and the device is online. WriteCm sends a Volley
 * form POST whose fields are read at send time and passed through checkParams. The inner
 * SendComment task is a second, HttpURLConnection-based path: it stores the raw reply in the
 * shared response field, which handleResult reads on the UI thread.
 */
package com.lorraria.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.lorraria.R;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WriteComment extends AppCompatActivity {

    private SQLiteHandler db;
    ProgressBar progressBar;
    Toolbar toolbar;
    private ProgressDialog pDialog;
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
/**
 * Set only from the "contentId" intent extra in onCreate. It stays null when the activity starts
 * without extras, and checkParams then sends it as an empty shopContentId.
 */
String contentId;
    EditText commentText;
    ConnectionDetector connectionDetector;
    /**
     * Written by SendComment.postComment on the background thread and read by handleResult after
     * it. It keeps its previous value when the reading step throws before assigning it.
     */
    private String response;

    private String encodeCm;
    private boolean isLogin;
    public static Typeface myTypeface ;
    Boolean submitted = false;
    boolean isBusy = false;
    private int currentPage = 1;
    private View footerView;
    RelativeLayout bottomLayout;
    Button submitButton ;
    RatingBar ratingBar ;
    boolean isReady = false ;
    /**
     * An AsyncTask whose first execute argument is the target URL. Each lifecycle hook delegates
     * to a protected method, and the progress bar is shown in onPreExecute and hidden again in
     * handleResult.
     */
    public class SendComment extends AsyncTask<String, String,String> {

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(String... params) {
            // Whatever postComment returns reaches onPostExecute as result, but handleResult
            // decides the outcome from the response field, not from this value.
            return postComment(params);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String result) {
            handleResult(result);

        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onProgressUpdate(Progress[])
         */
        @Override
        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }

        /**
         * Sending the comment to the server
         *
         * @param params
         * @return
         */
        protected String postComment(String... params) {
            URL url;

            try {
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                // An unparseable URL is rethrown as an unchecked exception from doInBackground;
                // nothing in this task catches it.
                throw new IllegalArgumentException("invalid url: "
                        + params[0]);
            }

            // Nothing is appended, so body is the empty string and the fixed-length mode below
            // announces a length of 0.
            StringBuilder bodyBuilder = new StringBuilder();

            // Create a String using the StringBuilder
            String body = bodyBuilder.toString();

            Log.v("post", "Posting '" + body + "' to " + url);

            byte[] bytes = body.getBytes();

            HttpURLConnection conn = null;
            try {
                Log.d("URL", "> " + url);

                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // Must be called before the connection opens, and the byte count written
                // afterwards must equal bytes.length exactly.
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");

                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
                // handle the response

                int status = conn.getResponseCode();

                // HttpURLConnection throws IOException here for error statuses such as 404 or 500.
                // In that case response is not reassigned, and the exception is only printed by
                // the catch below.
                InputStream iss = conn.getInputStream();
                StringBuffer mResponse = new StringBuffer();
                int ch;
                // Reads one byte at a time and turns each byte into one char. For example, a reply
                // consisting of the byte 0x30 becomes the string "0".
                while ((ch = iss.read()) != -1) {
                    mResponse.append((char) ch);
                }
                Log.d("response 11 ", mResponse.toString() + " - " + status);
                response = mResponse.toString();

                // Reached only after response has been stored. A status such as 201 therefore
                // still leaves its body in response, and the thrown IOException is caught and
                // printed below.
                if (status != 200) {
                    throw new IOException("Post failed with error code " + status);
                }

            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Every path that does not throw ends here, so the task's result is always null and
            // the reply travels only through the response field.
            return null;
        }


        /**
         * Process the result sent by server
         *
         * @param result
         */
        protected void handleResult(String result) {
            progressBar.setVisibility(View.GONE);

    // A reply of "0", or no stored reply, shows the retry toast and keeps the screen open. Any
    // other reply, for example "1", shows the acknowledgement toast and closes the activity.
    if(response == null || response.compareTo("0")==0)
    {
        Toast.makeText(WriteComment.this, "نظر شما  ارسال نشد , لطفا دوباره تلاش کنید.", Toast.LENGTH_SHORT).show();
    }
            else{
        Toast.makeText(WriteComment.this, "نظر شما با موفقیت ارسال شد , پس از بررسی منتشر خواهد شد.", Toast.LENGTH_SHORT).show();
WriteComment.this.finish();
    }



        }

        /**
         * @param values
         */
        protected void updateProgress(String... values) {

        }

    }

/**
 * Replaces null values with "" in place, so every value Volley encodes is non-null. Calling put on
 * an existing key is not a structural change to a HashMap, so it is allowed during this iteration.
 */
private Map<String, String> checkParams(Map<String, String> map){
    Iterator pairs = map.entrySet().iterator();
    while(pairs.hasNext()){
        Map.Entry pair = (Map.Entry)pairs.next();
        if(pair.getValue()==null){
            map.put(pair.getKey().toString(), "");
        }
    }
    return map;
}
    /**
     * The password hash goes into the URL query, while the user id, content id, rating and comment
     * go in the form body built by getParams. The progress bar shown here is hidden only in the
     * error listener.
     */
    public void WriteCm(){

        progressBar.setVisibility(View.VISIBLE);
        StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, ServerUrls.URL+"submitShopContentComment&password="+ AppController.getInstance().getPrefManger().getHash(),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("see 2", response);
// A body of exactly "0" means failure and shows the retry toast. Any other body shows the long
// acknowledgement toast and finishes the activity.
if(response.compareTo("0")!=0 && response != null)
{
    Toast.makeText(WriteComment.this, "نظر شما با موفقیت ارسال شد , پس از بررسی منتشر خواهد شد.با تشکر", Toast.LENGTH_LONG).show();
    WriteComment.this.finish();
}
                        else {

Toast.makeText(WriteComment.this, "نظر شما  ارسال نشد , لطفا دوباره تلاش کنید.", Toast.LENGTH_SHORT).show();
    }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("see lesson", "Error: " + error.getMessage());
                        progressBar.setVisibility(View.GONE);

                        NetworkResponse response = error.networkResponse;
                        // Only a ServerError that carries a network response produces a toast.
                        // Timeouts and connection errors are only logged, apart from hiding the
                        // progress bar.
                        if (error instanceof ServerError && response != null) {
                            try {
                                String res = new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                                Toast.makeText(WriteComment.this, "با مشکل مواجه شد.", Toast.LENGTH_LONG).show();
                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            }
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the rating and text are
                // read at send time, not when WriteCm ran.
                Map<String, String>  params = new HashMap<String, String>();
Log.d("SSs", "SEND POST");
                params.put("userId", AppController.getInstance().getPrefManger().getUserId());
                params.put("shopContentId",contentId);
                // String.valueOf on the float rating, so four stars are sent as "4.0" and three
                // and a half as "3.5".
                params.put("rate",String.valueOf(ratingBar.getRating()));
                params.put("comment",commentText.getText().toString().compareTo("")==0 && commentText == null?"":commentText.getText().toString());

                return checkParams(params);
            }
        };

        // add it to the RequestQueue
        AppController.getInstance().addToRequestQueue(postRequest);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // getExtras returns null when the intent carries no extras, so the null check keeps
        // onCreate from failing in that case.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contentId = extras.getString("contentId");
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bottomLayout= (RelativeLayout)findViewById(R.id.bottom);
        ratingBar = (RatingBar)findViewById(R.id.ratingBar);
        submitButton = (Button)findViewById(R.id.submit);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        commentText = (EditText)findViewById(R.id.cmText);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // Static, so every instance shares it; it is reloaded from the asset on each onCreate.
        myTypeface = Typeface.createFromAsset(getAssets(), "fonts/isans.ttf");
        isLogin = AppController.getInstance().getPrefManger().getLogin();
        connectionDetector = new ConnectionDetector(
                getApplicationContext());
        mTitle.setTextSize(20);
        mTitle.setText("نظر شما");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rating of 0 only shows a prompt. A non-zero rating while offline does nothing
                // and shows no message, and only a non-zero rating while online reaches WriteCm.
                if(ratingBar.getRating() == (float)0.0)
                {
                    Toast.makeText(WriteComment.this, "لطفا امتیاز مورد نظر خود را وارد کنید.", Toast.LENGTH_LONG).show();
                }
                else if (connectionDetector.isConnectingToInternet()) {


                        WriteCm();
                }
            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate finishes the activity, and control still falls
            // through to super, whose return value is returned.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * "&amp;" is replaced last, so "&amp;quot;" becomes "&quot;" rather than being decoded twice
     * into a quote.
     */
    public String replaceProblematicChar(String str){
        // For example "a&#61;b&cedil;c" becomes "a=b,c". None of these entity patterns contains a
        // regex metacharacter, so replaceAll matches them literally.
        return str.replaceAll("&quot;", "\"").replaceAll("&cedil;",",").replaceAll("&#61;","=").replaceAll("&amp;","&");
    }
}
