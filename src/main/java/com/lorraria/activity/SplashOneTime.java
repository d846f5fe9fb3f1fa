/*
 * Runs once at first launch, when the "new first" preference is still false. It shows a progress
 * dialog and, on a background task, copies every entry of the bundled oxfoard.zip asset into a
 * LearnEnglish folder on external storage. It then builds the "oxfoard" and "fa_en" databases
 * through TestAdapter, loads words.sql from the assets into SQLiteHandler, stores the first-time
 * preferences and opens MainActivity. On any later launch it goes straight to MainActivity and
 * forwards the shop flag. UnzippOxfoard is a second task that unpacks an archive already on
 * external storage and reports whether that worked.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.TestAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SplashOneTime extends Activity {
    private SQLiteHandler db;

    /**
     * Display size in pixels, set in onCreate and static so other classes can read it without an
     * instance of this activity.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Read from the preference manager in onCreate; false selects the unpack path.
     */
    boolean isNewFirst;
    /**
     * Holds the line being read in readFileFromAssets and becomes null when the asset is
     * exhausted.
     */
    String lastLine;
    public ProgressDialog dialog;;
    Boolean unzipDone = false;

    /**
     * Target of the entry being written, replaced for each entry by unpackZip and unpackZip2.
     */
    File unzippedFile;
    ConnectionDetector connectionDetector;
    /**
     * Built in onCreate before either task starts, because both tasks show or dismiss it.
     */
    private ProgressDialog pDialog;
 /**
  * Taken from the "shop" extra and passed on as "isShop" only when the unpack is skipped.
  */
 private boolean isShop= false;
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker, so
     * the file copy happens off the UI thread while the dialog is showing.
     */
    public class Unzipp extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The two string resources go on separate lines of the dialog message.
            String initMessage = getString(R.string.initial)+"\n";
            String message = initMessage + getString(R.string.waitalittle);

            pDialog.setMessage(message);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // The boolean result is dropped and any exception is swallowed, so onPostExecute
                // always goes on to finishUnpack, whatever the copy did.
                unpackZip();
            } catch (Exception h河马) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            finishUnpack(unused);
        }

        /**
         * The steps run in this order: build the oxfoard database, build the fa_en database, load
         * the word data, dismiss the dialog, store the first-time flag, then leave. finish() keeps
         * Back from returning to the splash screen.
         */
        protected void finishUnpack(String unused) {
            TestAdapter mDbHelper = new TestAdapter(getApplicationContext(), "oxfoard");
            mDbHelper.createDatabase();
            mDbHelper.open();
            mDbHelper.close();
            new TestAdapter(getApplicationContext(), "fa_en").createDatabase();
            readFileFromAssets("words.sql");
            pDialog.dismiss();
            AppController.getInstance().getPrefManger().storeFirstTime();
            Intent intent = AppController.getInstance().getPrefManger().getHelpSeen() ?
                    new Intent(getApplicationContext(),
                            MainActivity.class) :
                    new Intent(getApplicationContext(), MainActivity.class);

            startActivity(intent);
            finish();
        }
    }

    /**
     * Unpacks an archive that already sits in LearnEnglish on external storage, instead of one
     * from the assets, and then builds the oxfoard database with the "2" variants of TestAdapter.
     */
    public class UnzippOxfoard extends AsyncTask<String, String, String> {

        /**
         * Stays false when unpackZip2 returns false or throws; finishOxfoardUnpack reads it on the
         * UI thread.
         */
        boolean unzipped;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                unzipped = unpackZip2(Environment.getExternalStorageDirectory() +
                                "/LearnEnglish/",
                        "oxfoard");
            } catch (Exception hk) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(String unused) {
            finishOxfoardUnpack(unused);
        }

        private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {

            android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
            builder.setMessage(message)
                    .setPositiveButton("ارتباط با پشتیبانی", okListener)
                    .create()
                    .show();
        }

        /**
         * Both branches dismiss the dialog, store the first-time flag and open MainActivity. Only
         * a successful unpack also deletes the archive and creates the database.
         */
        protected void finishOxfoardUnpack(String unused) {
            Intent intent;
            if (unzipped) {
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/LearnEnglish/", "oxfoard.zip");
                file.delete();
                TestAdapter mDbHelper = new TestAdapter(getApplicationContext(), "oxfoard");
                mDbHelper.createDatabase2();
                mDbHelper.open2();
                mDbHelper.close();
                Log.d("unzip oxfoard", "end");
                pDialog.dismiss();
                AppController.getInstance().getPrefManger().storeFirstTime();
                intent = new Intent(getApplicationContext(),
                        MainActivity.class);
            } else {
                pDialog.dismiss();
                AppController.getInstance().getPrefManger().storeFirstTime();
                intent = new Intent(getApplicationContext(),
                        MainActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Reads the asset as UTF-8 and appends the lines with no separator, so line breaks are
     * dropped; lines "a" and "b" become "ab". The whole text then goes to db.addWord in one call.
     */
    private void readFileFromAssets(String fileName) {
        BufferedReader reader = null;

        StringBuilder builder = new StringBuilder();

        try {
            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open(fileName), "UTF-8"));

            lastLine = reader.readLine();
            while (lastLine != null) {
                // read line by line until the end of the file
                builder.append(lastLine);


                lastLine = reader.readLine();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) try { reader.close(); } catch (IOException ignored) { }
        }

        // Also runs after an IOException, passing whatever text was read up to that point, which
        // may be empty.
        db.addWord(builder.toString());

    }

    /**
     * Streams each entry of the asset archive into LearnEnglish in 1024-byte chunks. Any
     * IOException, including a rejected entry path, returns false, and the entries already written
     * stay on disk.
     */
    private boolean unpackZip() {

        String zipname = "oxfoard.zip";
        InputStream is;
        ZipInputStream zis = null;
        try {

            is = getAssets().open(zipname);
            zis = new ZipInputStream(
                    new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                Log.d("unzipp", filename + " -");


                File folder = new File(Environment.getExternalStorageDirectory(), "LearnEnglish");
                folder.mkdirs();
                // entryFile throws for names that resolve outside the folder, and that ends the
                // whole unpack.
                unzippedFile = entryFile(folder, filename);
                // Deleting and recreating the file means an earlier copy is fully replaced on each
                // run.
                if (unzippedFile.exists()) {
                    unzippedFile.delete();
                }
                unzippedFile.createNewFile();

                FileOutputStream fout = new FileOutputStream(unzippedFile);

                try {
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive, so the loop copies one entry at a time.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    // Closes the output file even when a read or write throws.
                    fout.close();
                }
                zis.closeEntry();
            }

            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zis != null) try { zis.close(); } catch (IOException ignored) { }
        }
        return true;
    }

    /**
     * Same copy loop as unpackZip, but the archive is opened at path + zipname joined directly, so
     * path must end with a separator. Output always goes to LearnEnglish on external storage,
     * whatever path is given.
     */
    private boolean unpackZip2(String path, String zipname) {
        FileInputStream fis = null;
        ZipInputStream zis = null;
        //create a buffer to improve copy performance later.
        byte[] buffer = new byte[1024];

        try {

            fis =
                    new FileInputStream(path + zipname);

            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze;
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                Log.d("unzipp", filename + " -");


                File folder = new File(Environment.getExternalStorageDirectory(), "LearnEnglish");
                folder.mkdirs();
                unzippedFile = entryFile(folder, filename);
                if (unzippedFile.exists()) {
                    unzippedFile.delete();
                }
                unzippedFile.createNewFile();

                FileOutputStream fout = new FileOutputStream(unzippedFile);

                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
                zis.closeEntry();
            }

            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Closing the zip stream also closes the FileInputStream it wraps, so fis is
                // closed on its own only when the zip stream was never built.
                if (zis != null) zis.close(); else if (fis != null) fis.close();
            } catch (IOException ignored) { }
        }
        return true;
    }

    /**
     * Compares canonical paths with the folder path plus a separator, so a sibling such as
     * LearnEnglishX does not pass. For example, "../a.db" under /sdcard/LearnEnglish resolves to
     * /sdcard/a.db, which does not start with "/sdcard/LearnEnglish/", so an IOException is
     * thrown.
     */
    private File entryFile(File folder, String name) throws IOException {
        File file = new File(folder, name);
        String base = folder.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Zip entry outside target folder: " + name);
        }
        return file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isShop = extras.getBoolean("shop");

        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // False means the unpack has not been done yet.
        isNewFirst = AppController.getInstance().getPrefManger().getNewFirst();
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version name from the package info is shown after the R.string.version label.
        String version = pInfo.versionName;
        ((TextView) findViewById(R.id.textView4)).setText(getString(R.string.version) + version);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        db = new SQLiteHandler(getApplicationContext());

        // Has to be created before Unzipp.execute(), because onPreExecute calls setMessage and
        // show on it.
        pDialog = new ProgressDialog(SplashOneTime.this);

        if(!isNewFirst){

        // execute returns at once, so the new-first flag is stored before the unpack has finished.
        new Unzipp().execute();
        AppController.getInstance().getPrefManger().storeNewFirstTime();
        }else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("isShop", isShop);

            startActivity(intent);
            finish();

        }
    }

}
