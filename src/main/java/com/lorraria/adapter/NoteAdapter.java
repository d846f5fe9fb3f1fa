/*
 * Shows a list of Note objects, one row each with title, content and time, using the view-holder
 * pattern. A new row is inflated, its three text views are looked up once, and they are kept in
 * the row's tag. Recycled rows take their holder back from the tag and only get new texts.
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
import com.lorraria.model.Note;

import java.util.ArrayList;

/**
 * The rows of the Notes list: title, the start of the text and the date. Notes handles the taps
 * by position.
 */
public class NoteAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Note> notes;
    private Typeface isans;

    public NoteAdapter(Context context, ArrayList<Note> notes) {
        this.context = context;
        this.notes = notes;
        // Loaded once here and shared by every row; the date view keeps the layout's own font.
        this.isans = Typeface.createFromAsset(context.getAssets(), "fonts/isans.ttf");
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.note_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            // Fonts are set only when a row is created, because recycled rows keep them.
            holder.title.setTypeface(isans);
            holder.content.setTypeface(isans);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three texts are set on every bind, so a reused row shows only the current note.
        Note note = notes.get(position);
        holder.title.setText(note.getTitle());
        holder.content.setText(note.getContent());
        holder.date.setText(note.getTime());
        return convertView;
    }

    /**
     * Holds the three text views of one row, so binding skips findViewById.
     */
    static class ViewHolder {
        TextView title, content, date;
    }
}
