package com.lorraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.helper.SQLiteHandler;

/**
 * Leitner tab: the five boxes and the learned words, each with its word count. Box n holds the
 * words of step n + 1 and the learned words are step 7. A box opens NewLeitnerBox with "box" 1-6.
 */
public class LeitnerBoxFragment extends Fragment {

    private static final int[] BOX_TITLES = {
            R.string.main_leitner_box1, R.string.main_leitner_box2, R.string.main_leitner_box3,
            R.string.main_leitner_box4, R.string.main_leitner_box5, R.string.main_leitner_learned};

    private TextView[] countTexts = new TextView[BOX_TITLES.length];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_leitnerbox, container, false);
        LinearLayout boxes = (LinearLayout) v.findViewById(R.id.leitner_boxes);

        for (int i = 0; i < BOX_TITLES.length; i++) {
            final int box = i + 1;
            View row = inflater.inflate(R.layout.leitnerbox_item, boxes, false);
            ((TextView) row.findViewById(R.id.box_title)).setText(BOX_TITLES[i]);
            countTexts[i] = (TextView) row.findViewById(R.id.box_count);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), NewLeitnerBox.class);
                    intent.putExtra("box", box);
                    startActivity(intent);
                }
            });
            boxes.addView(row);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        showCounts();
    }

    /** The tabs stay alive in the pager, so the counts are read again each time this tab is shown. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            showCounts();
        }
    }

    private void showCounts() {
        SQLiteHandler db = new SQLiteHandler(getContext());
        int[] counts = {
                db.getWordDetailsStep1().size(), db.getWordDetailsStep2().size(),
                db.getWordDetailsStep3().size(), db.getWordDetailsStep4().size(),
                db.getWordDetailsStep5().size(), db.getWordsLearned().size()};
        for (int i = 0; i < counts.length; i++) {
            countTexts[i].setText(getString(R.string.main_leitner_count, counts[i]));
        }
    }
}
