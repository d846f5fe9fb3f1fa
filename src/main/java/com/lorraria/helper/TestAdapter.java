/*
 * Wraps an SQLiteHandler for one named database and runs raw queries on it. Callers first create
 * the database, then call open or open2, which sets mDb. Every query method reads mDb, so calling
 * one before opening fails. IO failures while creating become an Error, and SQL failures are
 * logged and rethrown.
 */
package com.lorraria.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.lorraria.model.Word;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class TestAdapter {

    private final Context mContext;
    private SQLiteDatabase mDb;
    private SQLiteHandler mDbHelper;

    public TestAdapter(Context context, String dbname) {
        this.mContext = context;
        this.mDbHelper = new SQLiteHandler(mContext, dbname);
    }

    public void close() {
        this.mDbHelper.close();
    }

    /**
     * createDatabase2 calls the matching handler method; both variants return this, so create and
     * open can be chained.
     */
    public TestAdapter createDatabase() {
        try {
            this.mDbHelper.createDataBase();
            return this;
        } catch (IOException e) {
            Log.e("DataAdapter", e.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
    }

    public TestAdapter createDatabase2() {
        try {
            this.mDbHelper.createDataBase2();
            return this;
        } catch (IOException e) {
            Log.e("DataAdapter", e.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
    }

    /**
     * Lists every table in sqlite_master and shows one short toast per name; the finally block
     * closes the cursor whether the loop ends normally or throws.
     */
    public void getTables(FragmentActivity f){
        Cursor cur = null;
        try {
            cur = mDb
                    .rawQuery(
                            "SELECT name FROM sqlite_master WHERE type='table'",
                            null);
            if (cur.moveToFirst()) {
                while (cur.isAfterLast() == false) {
                    Toast.makeText(f,"Table Name=> "+cur.getString(0),Toast.LENGTH_SHORT).show();
                    cur.moveToNext();
                }
            }
        } catch (SQLException mSQLException) {
            Log.e("DataAdapter", "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        } finally {
            if (cur != null)
                cur.close();
        }
    }

    /**
     * Returns an open cursor over all rows of e1, already moved to its first row; with no rows it
     * is already past the end. The caller must close it.
     */
    public Cursor getTestData() {
        try {
            String sql = "SELECT * FROM e1 ";
            Cursor mCur = mDb.rawQuery(sql, null);
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            Log.e("DataAdapter", "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        }
    }

    /**
     * With browseAll false, only rows whose column matches word are read; with true, every row is
     * read. Columns are read by position 0 to 4, so the table's column order must match. Example:
     * one matching row gives a Word built from that row, and no rows give null.
     */
    public Word getWordA(String word, boolean browseAll){
        Cursor c = null;
        HashMap<String, String> map = new HashMap<String, String>();
        String query = "";
        query = query + "SELECT * FROM e2 ";
        if(!browseAll)
            query = query + " WHERE en = ?";

        Log.d("searchah",query);

        // the searched word is bound as a parameter, not pasted into the SQL
        String[] args = browseAll ? null : new String[]{String.valueOf(word)};
        c = mDb.rawQuery(query, args);
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
        ArrayList<Word> words = new ArrayList<>();

        if (c.moveToFirst()) {
            while ( !c.isAfterLast() ) {
                map.put("id", c.getString(0));
                map.put("word", c.getString(1));
                map.put("mean", c.getString(2));
                map.put("step", c.getString(3));
                map.put("click", c.getString(4));
                map.put("time","");

                wordList.add(map);
                words.add(new Word(wordList.get(0).get("id"), wordList.get(0).get("word"), wordList.get(0).get("mean"), wordList.get(0).get("step"), wordList.get(0).get("click"), ""));

                c.moveToNext();
            }
        }
        c.close();
        // This closes the shared database, so open must be called again before the next query on
        // this adapter.
        mDb.close();
        if(words.size() > 0)
            return words.get(0);
        else
            return null;
    }

    /**
     * The handler is closed right after openDataBase, and mDb is then taken from
     * getReadableDatabase; a failure at either step is logged and rethrown.
     */
    public TestAdapter open() throws SQLException {
        try {
            mDbHelper.openDataBase();
            mDbHelper.close();
            mDb = mDbHelper.getReadableDatabase();
            return this;
        } catch (SQLException mSQLException) {
            Log.e("DataAdapter", "open >>" + mSQLException.toString());
            throw mSQLException;
        }
    }

    public TestAdapter open2() throws SQLException {
        try {
            mDbHelper.openDataBase2();
            mDbHelper.close();
            mDb = mDbHelper.getReadableDatabase();
            return this;
        } catch (SQLException mSQLException) {
            Log.e("DataAdapter", "open >>" + mSQLException.toString());
            throw mSQLException;
        }
    }

}
