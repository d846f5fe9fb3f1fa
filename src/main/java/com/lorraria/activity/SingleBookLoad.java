/*
 * Shows one book and brings its pack onto the device. onCreate records the push ids, wires the
 * buttons and calls getData. getData requests the book's data and hands the reply's first object
 * to show. show keeps that object in book, fills the header and tabs, and calls showAction.
 * showAction picks the button from whether the pack folder exists and whether the book is bought
 * or free. DownloadPack fetches, unpacks and records the pack, then calls showAction again so the
 * button matches the new state.
 */
package com.lorraria.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.lorraria.R;
import com.lorraria.app.AppController;
import com.lorraria.app.PrefManager;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A book's page, opened with "contentId". It loads getBookData (one object with the shop fields
 * of mainPageData: ID, name, icon, zipFile, description, buyStatus, price, discountPercent,
 * priceAfterDiscount, typeId, rate, rateNum ...) and shows the description, comment and purchase
 * tabs. A locked book offers the store; a bought or free one downloads its pack (zipFile) and
 * unpacks it to ConversationLearning/conversation/<pack>/, where
 * the book screens read it, and records it with addBooks.
 */
public class SingleBookLoad extends AppCompatActivity {

    /**
     * Taken from the launching intent and URL-encoded into every getBookData request.
     */
    private String contentId;
    /**
     * Null until the first reply reaches show. isFree, zipName, packFolder and the download all
     * read it, and they are reached only from show or later.
     */
    private JSONObject book;
    private View progressBar, retryButton, noNetText;
    private Button actionButton;
    private ProgressBar downloadProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlebook);
        contentId = getIntent().getStringExtra("contentId");

        // The handler only writes the static push ids that sign-up and login send later; it may
        // run after this screen has closed.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                SingleBook.onesignalId = userId;
                SingleBook.regId = registrationId;
            }
        });

        progressBar = findViewById(R.id.progressBar);
        retryButton = findViewById(R.id.retry);
        noNetText = findViewById(R.id.nonettxt);
        actionButton = (Button) findViewById(R.id.action);
        downloadProgress = (ProgressBar) findViewById(R.id.dlprogress);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        // First load; the retry button calls the same method again.
        getData();
    }

    private void getData() {
        // Without a connection, no request is sent and the screen shows the retry button and the
        // no-network text instead; retry repeats this same check.
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            progressBar.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            noNetText.setVisibility(View.VISIBLE);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        noNetText.setVisibility(View.GONE);
        PrefManager pref = AppController.getInstance().getPrefManger();
        String url = ServerUrls.URL + "getBookData&contentId=" + Uri.encode(contentId);
        // A logged-in user sends their id and stored hash with the request, so the reply's
        // buyStatus can apply to them.
        if (pref.getLogin()) {
            url += "&userId=" + pref.getUserId() + "&password=" + pref.getHash();
        }
        AppController.getInstance().addToRequestQueue(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // Only the first object is used. A missing element or a missing required field
                    // throws JSONException.
                    show(response.getJSONObject(0));
                } catch (JSONException e) {
                    Log.e("SingleBookLoad", "getBookData", e);
                    // show may already have made the content visible before a missing field threw;
                    // the retry button then loads everything again.
                    retryButton.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
            }
        }));
    }

    private void show(final JSONObject data) throws JSONException {
        book = data;
        findViewById(R.id.contentLayout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.toolbar_title)).setText(data.getString("name"));
        ((TextView) findViewById(R.id.titletxt)).setText(data.getString("name"));
        ((NetworkImageView) findViewById(R.id.imageView)).setImageUrl(data.getString("icon"), AppController.getInstance().getImageLoader());
        ((TextView) findViewById(R.id.price)).setText(isFree()
                ? getString(R.string.book_free)
                : getString(R.string.book_price, data.getString("priceAfterDiscount")));

        // pages and titles are parallel arrays of equal length: 0 is the description, 1 the
        // comments, 2 the purchase tab.
        final Fragment[] pages = {
                TozihFragment.newInstance(data.getString("description")),
                CommentFragment.newInstance(data.getString("ID"), data.optString("rate"), data.optString("rateNum")),
                new PurchaseVideoFragment()};
        final int[] titles = {R.string.book_desc, R.string.comments, R.string.book_buy};
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter hands back the same fragment objects each time; FragmentPagerAdapter calls
        // getItem only for a position it holds no fragment for yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        showAction();
    }

    private boolean isFree() {
        // The book counts as free when either price is exactly the string "0"; "0.0" or an empty
        // value does not count. For example, price "5000" with priceAfterDiscount "0" is free.
        return book.optString("price").compareTo("0") == 0 || book.optString("priceAfterDiscount").compareTo("0") == 0;
    }

    /**
     * The folder that the book screens read: the pack name is the zip's file name before its
     * first dot.
     */
    private File packFolder() {
        // Example: a zipFile ending in lesson1.v2.zip gives the folder lesson1, because only the
        // part before the first dot is kept.
        return new File(Environment.getExternalStorageDirectory(),
                "ConversationLearning/conversation/" + zipName().split("\\.")[0]);
    }

    private String zipName() {
        // Keeps the text after the last slash. A zipFile with no slash is used whole, and a
        // missing one gives "".
        String[] parts = book.optString("zipFile").split("/");
        return parts[parts.length - 1];
    }

    /**
     * The button under the title: already downloaded, download (bought or free) or buy.
     */
    private void showAction() {
        // An existing folder means the pack is already unpacked. The button is then disabled, so a
        // second download cannot be started.
        if (packFolder().exists()) {
            actionButton.setText(R.string.book_open);
            actionButton.setEnabled(false);
        } else if (book.optString("buyStatus").compareTo("1") == 0 || isFree()) {
            // Reached when the folder is missing and buyStatus is "1" or isFree holds.
            actionButton.setText(R.string.book_download);
            actionButton.setEnabled(true);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download starts only when external storage is mounted; otherwise a toast
                    // explains why nothing happens.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        new DownloadPack().execute(book.optString("zipFile"));
                    } else {
                        Toast.makeText(SingleBookLoad.this, R.string.nostorage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Neither bought nor free, so the button leads to the store instead.
            actionButton.setText(R.string.book_buy);
            actionButton.setEnabled(true);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SingleBookLoad.this, StoreActivity.class));
                }
            });
        }
    }

    /**
     * Downloads the zip next to the pack folder, unpacks it into the folder and deletes the zip.
     * Entries under a top folder of the pack's own name lose that prefix.
     */
    private class DownloadPack extends AsyncTask<String, Integer, Boolean> {
        /**
         * Computed when the task object is created, from the book loaded at that moment.
         */
        private final File folder = packFolder();

        @Override
        protected void onPreExecute() {
            actionButton.setEnabled(false);
            downloadProgress.setProgress(0);
            downloadProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            // The zip is written beside the pack folder under its own file name. It is removed in
            // the finally block whether the download succeeds, the unpack succeeds, or neither
            // does.
            folder.getParentFile().mkdirs();
            File zip = new File(folder.getParentFile(), zipName());
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(urls[0]).openConnection();
                // Any status other than 200 ends the task as a failure, and the finally block
                // still runs.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                // The length is -1 when the server sends none; no progress is published then, and
                // the bar stays at 0.
                int length = conn.getContentLength();
                InputStream in = conn.getInputStream();
                try {
                    OutputStream out = new FileOutputStream(zip);
                    try {
                        byte[] buffer = new byte[8192];
                        long total = 0;
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            total += count;
                            if (length > 0) {
                                // total is a long so total*100 cannot overflow for large packs.
                                // For example, 4096 bytes received out of 8192 publishes 50.
                                publishProgress((int) (total * 100 / length));
                            }
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                // The result of unpack decides success. Any exception from the download or the
                // unpack ends as false through the catch below.
                return unpack(zip);
            } catch (Exception e) {
                Log.e("SingleBookLoad", "pack download", e);
                return false;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // Runs on every path, after unpack has closed the zip, and also when the zip was
                // never created.
                zip.delete();
            }
        }

        private boolean unpack(File zip) throws Exception {
            // Entries are unpacked into a sibling folder ending in ".part", which is renamed to
            // the pack folder only at the end. The real folder name therefore appears only once
            // unpacking has finished.
            File tmp = new File(folder.getPath() + ".part");
            String prefix = folder.getName() + "/";
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            int files = 0;
            try {
                while ((entry = zis.getNextEntry()) != null) {
                    String name = entry.getName();
                    // Example: for the pack lesson1, "lesson1/text/english0.txt" becomes
                    // "text/english0.txt", so zips with or without a top folder unpack to the same
                    // layout.
                    if (name.startsWith(prefix)) {
                        name = name.substring(prefix.length());
                    }
                    // The top folder's own entry becomes empty after stripping and is skipped. Any
                    // name containing ".." is skipped as well.
                    if (name.isEmpty() || name.contains("..")) {
                        continue;
                    }
                    File out = new File(tmp, name);
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // Parent folders are created for each file, because a zip need not list
                    // directory entries before the files inside them.
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        int count;
                        // zis.read returns -1 at the end of the current entry, not of the whole
                        // archive, so each file receives only its own bytes.
                        while ((count = zis.read(buffer)) != -1) {
                            os.write(buffer, 0, count);
                        }
                    } finally {
                        os.close();
                    }
                    // Only file entries are counted; directories and skipped names are not.
                    files++;
                }
            } finally {
                zis.close();
            }
            // A zip with no usable files counts as a failure and leaves no pack folder; otherwise
            // the result is whether the rename succeeded.
            return files > 0 && tmp.renameTo(folder);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            downloadProgress.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            downloadProgress.setVisibility(View.GONE);
            if (ok) {
                // The pack is recorded only once its folder is in place. The stored name is the
                // zip's file name, not the folder name.
                new SQLiteHandler(getApplicationContext()).addBooks(book.optString("ID"), book.optString("name"),
                        zipName(), book.optString("typeId"));
                Toast.makeText(SingleBookLoad.this, R.string.downloaded, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SingleBookLoad.this, R.string.downloadfailed, Toast.LENGTH_SHORT).show();
            }
            // Redraws the button. After a success the folder exists, so it turns into the disabled
            // open state; after a failure the download button is enabled again.
            showAction();
        }
    }
}
