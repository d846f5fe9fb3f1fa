/*
 * Splash screen that starts background syncing and moves on to MainActivity after 900 ms. onCreate
 * logs the launching extras and stores the screen size in static fields. When a connection is
 * detected, it queues two Volley requests. One fetches messages after the last id stored in
 * SQLiteHandler and saves each one. The other stores upload size limits and a policy URL in the
 * preference manager. Both answer asynchronously and may arrive after the screen has closed. When
 * the stored first-run flag is false, a progress dialog covers the wait and the flag is then
 * stored.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorraria.R;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldSplash extends Activity {
    private ProgressDialog pDialog;
    boolean firstRun;
    public ProgressDialog dialog;
    private SQLiteHandler db;
    String currentLine;
    public static int screenWidth, screenHeight;
    public static String version = "";

    ConnectionDetector connectionDetector;
    Boolean loaded = false;


    /**
     * Reads a whole asset as UTF-8 and passes it to db.addWord in one call. readLine drops line
     * breaks, so lines are joined with no separator; "a" and "b" on two lines become "ab". An
     * IOException shows a long toast, and addWord is not called.
     */
    private void readFileFromAssets(String whichFile) {

        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {
            fIn = getAssets().open(whichFile);
            isr = new InputStreamReader(fIn, "UTF-8");
            input = new BufferedReader(isr);
            while ((currentLine = input.readLine()) != null) {
                returnString.append(currentLine);
            }
            input.close();
            db.addWord(returnString.toString());

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "متاسفانه دیکشنری درگوشی شما اجرا نخواهد شد", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, because Android throws if a window
        // feature is requested after the content is set.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.splash);

        // log push extras
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra is logged with getString, so values that are not strings log as null.
            for (String key : bundle.keySet()) {
                Log.d("key fcm", "Key: " + key + " Value: " + bundle.getString(key));
            }

        }
        connectionDetector = new ConnectionDetector(getApplicationContext());
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        pDialog = new ProgressDialog(this);


        // Stored in public static fields, so other classes can read the screen size without a
        // display lookup.
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        firstRun = AppController.getInstance().getPrefManger().getFirst();

        db = new SQLiteHandler(getApplicationContext());

        String go = "";
        // getLastId returns a string. Any value other than "0" is sent as the lastId query value;
        // "0" takes the fixed lastId=0 form, which gives the same query.
        if (db.getLastId().compareTo("0") != 0) {

            go = "http://app.example/App/webservice/interchangeMessages.php?lastId=" + db.getLastId();
        } else
            go = "http://app.example/App/webservice/interchangeMessages.php?lastId=0";


        Log.d("urll", go);
        // With no detected connection, neither request is queued, and the splash still moves on
        // after the delay.
        if (connectionDetector.isConnectingToInternet()) {

            JsonArrayRequest req = new JsonArrayRequest(go,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see 2", response.toString());
                            // A response whose text is exactly [{}] is treated as empty and
                            // ignored.
                            if (response.toString().compareTo("[{}]") == 0)
                                return;

                            Log.d("see ", response.toString());

                            for (int j = 0; j < response.length(); j++) {
                                // The try sits inside the loop, so an object missing a field is
                                // skipped and the others are still saved.
                                try {

                                    JSONObject obj = response.getJSONObject(j);

                                    db.addMessage(obj.getString("ID"), obj.getString("title"), obj.getString("content"), obj.getString("image"), obj.getString("category"), obj.getString("date"), obj.getString("type"), obj.getString("contentUrl"));

                                } catch (JSONException e) {
                                    e.printStackTrace();


                                }
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());

                }
            });


            AppController.getInstance().addToRequestQueue(req);
            String urlLimit = ServerUrls.URL + "uploadSizeLimit";

            JsonArrayRequest req2 = new JsonArrayRequest(urlLimit,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see limit 2", response.toString());
                            if (response.toString().compareTo("[{}]") == 0)
                                return;

                            Log.d("see limit", response.toString());

                            try {

                                // Only the first object is read. The three settings are stored in
                                // order, so if a later key is missing, for example videoSizeLimit,
                                // the image limit is already saved and the rest are not.
                                JSONObject obj = response.getJSONObject(0);

                                AppController.getInstance().getPrefManger().setImageLimit(obj.getString("imageSizeLimit"));
                                AppController.getInstance().getPrefManger().setVideoLimit(obj.getString("videoSizeLimit"));
                                AppController.getInstance().getPrefManger().setRulesUrl(obj.getString("policyDocumentUrl"));


                            } catch (JSONException e) {
                                e.printStackTrace();


                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());

                }
            });


            AppController.getInstance().addToRequestQueue(req2);
        }

        // The dialog is shown only while the flag is false, and the delayed task below dismisses
        // it.
        if (!firstRun) {

            String message = "در حال بارگذاری اولیه ..." + "\n";
            message += "ممکن است کمی طول بکشد . ";

            message += "\n";
            message += "لطفا کمی صبر کنید.";
            pDialog.setMessage(message);

            pDialog.show();


        }


        // After 900 ms both branches start MainActivity and finish this screen. Only the
        // false-flag branch dismisses the dialog and calls storeFirstTime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = null;

                if (!firstRun) {

                    pDialog.dismiss();
                    AppController.getInstance().getPrefManger().storeFirstTime();
                    mainIntent = new Intent(getApplicationContext(), MainActivity.class);


                } else {

                    mainIntent = new Intent(getApplicationContext(), MainActivity.class);

                }


                OldSplash.this.startActivity(mainIntent);
                OldSplash.this.finish();

            }
        }, 900);
    }
}
