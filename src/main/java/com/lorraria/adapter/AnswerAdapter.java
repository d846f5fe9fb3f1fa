/*
 * Fills a list view with one text row per answer string, reusing recycled rows; it keeps the
 * caller's list itself, so changes to that list show once the adapter is told to refresh.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.R;

import java.util.ArrayList;

/**
 * One row a key: the answers an exam question can be given.
 */
public class AnswerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> keys;

    public AnswerAdapter(Context context, ArrayList<String> keys) {
        this.context = context;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index.
        return position;
    }

    @Override
    public View getView(int position, View current, ViewGroup parent) {
        View v = current;
        // A recycled row is reused as it is, and its text and font are set again below, so no
        // earlier answer stays on it.
        if (v == null)
            v = LayoutInflater.from(context).inflate(R.layout.answer_layout, parent, false);
        TextView answer = (TextView) v.findViewById(R.id.answer);
        // The font is loaded from assets again on every bind.
        answer.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/raleway.ttf"));
        answer.setText(keys.get(position));
        return v;
    }
}
