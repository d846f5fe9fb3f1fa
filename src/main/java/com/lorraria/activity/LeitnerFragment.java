/*
 * Shows one flashcard of a Leitner review session as a pager page: the word on the front and its
 * meaning behind a ViewFlipper tap, with cards to speak, edit or delete the word. newInstance
 * packs the page index, the whole word list, a last-page flag and the answer list into arguments,
 * and onCreateView reads them back and wires every listener. A right or wrong answer animates the
 * answer panel's colour. After a timer delay it writes the word's new step through SQLiteHandler
 * and records "true" or "false" in answerList. It then either moves NewLeitnerBox.mPager on or, on
 * the last page, tallies every answer and opens a pie-chart dialog. The inner dialogs reuse the
 * fragment's fonts, db, word list and text views.
 */
package com.lorraria.activity;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.lorraria.R;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Word;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance backs one pager page; all of its per-page state comes from the arguments bundle, so
 * a page is only usable when it is created through newInstance.
 */
public class LeitnerFragment extends Fragment {
    public static final int Progress_Dialog_Progress = 0;
    int pageIndex;
    private static final String TAG = "LeitnerFragment";
    private Toolbar mToolbar;
    public static boolean changing;
    /**
     * Static, so every page shares the same player; onDestroy of any page releases it and sets it
     * to null.
     */
    public static MediaPlayer mp;
    public static File file;
    boolean unusedFlag = false;
    private ConnectionDetector cd;
    private boolean isInternetPresent;
    byte[] readBuffer = new byte[1024];
    private String nohtmlalltext;
    public String wordsearched;
    public String meaning;
    private ArrayList<Word> wordItems;
    private SQLiteHandler db;
    public ImageButton download;
    long lastTime = 0;
    /**
     * Set the first time setUserVisibleHint reports the page as visible, and never reset.
     */
    boolean wasShown = false;
    /**
     * When true, answering this card ends the session with the result chart instead of advancing
     * the pager.
     */
    private boolean lastpage = false;
    private String filePath;
    private LinearLayout trueanswer;
    private LinearLayout falseanswer;
    Typeface ralewayFont;
    Typeface isansFont;
    TextToSpeech textToSpeech;
    CardView wordCard;
    CardView meanCard;
    ViewFlipper viewFlipper;
    CardView readWordCard;
    CardView editWordCard;
    CardView deleteWordCard;
    private TextView wordTextview;
    private TextView answerTextview;
    /**
     * Becomes true after the first tap on the flipper, so the meaning can be revealed once and the
     * card never flips back.
     */
    private boolean flipper = false;

    private RelativeLayout answerlayout;
    /**
     * These three counters start at zero and are filled only by the tally loop on the last page,
     * then read by ShowChart.addData to size the pie slices.
     */
    private int truenum=0;
    private int falsenum=0;
    private int nonum=0;
    /**
     * One entry per page. The tally counts "true" and "false" and counts any other value as
     * unanswered; pageIndex is used as an index into it.
     */
    private ArrayList<String> answerList;

    /**
     * Arguments are used instead of constructor parameters because the framework restores a
     * fragment's arguments when it recreates the fragment. pageIndex must be a valid index into
     * both lists.
     */
    public static LeitnerFragment newInstance(int pageIndex, ArrayList<Word> wordArrayList,boolean last,ArrayList<String> answer) {
        // Create new fragment
        LeitnerFragment fragment = new LeitnerFragment();

        // Passing the ArrayList to the FragmentContent
        Bundle args = new Bundle();
        args.putInt("page", pageIndex);
        args.putParcelableArrayList("wordItems", wordArrayList);
        args.putBoolean("lastpage", last);
        args.putStringArrayList("answerList", answer);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment


        View view = inflater.inflate(
                R.layout.activity_singleleitner, container, false);



        // getArguments() is non-null only when the fragment was built by newInstance; otherwise
        // these lines throw.
        pageIndex = this.getArguments().getInt("page");
        wordItems = this.getArguments().getParcelableArrayList("wordItems");
        lastpage = this.getArguments().getBoolean("lastpage");
        answerList= this.getArguments().getStringArrayList("answerList");
        db = new SQLiteHandler(view.getContext());
        ralewayFont = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/raleway.ttf");
        isansFont = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/isans.ttf");
        wordCard = (CardView) view.findViewById(R.id.word);
        meanCard = (CardView) view.findViewById(R.id.mean);
        trueanswer = (LinearLayout) view.findViewById(R.id.trueanswer);
        falseanswer = (LinearLayout) view.findViewById(R.id.falseanswer);
        answerlayout = (RelativeLayout) view.findViewById(R.id.answerlayout);
        answerTextview = (TextView) view.findViewById(R.id.answer);
        wordTextview = (TextView) view.findViewById(R.id.wordtxt);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewflipper);
        readWordCard = (CardView) view.findViewById(R.id.readword);
        editWordCard = (CardView) view.findViewById(R.id.editword);
        deleteWordCard = (CardView) view.findViewById(R.id.deleteword);
        // Initialisation is asynchronous: the UK locale is applied only once the engine reports
        // success, and a speak call made before that may produce no sound.
        textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);

                }
            }
        });
        // answerList must be non-null here, or onCreateView fails before any view is bound.
        Log.d("answer sized ", answerList.size() + " -");

        // pageIndex selects this page's word, so an index past the end of wordItems throws here.
        String word = wordItems.get(pageIndex).getWord();
        wordTextview.setText(word);
        String mean_persian = wordItems.get(pageIndex).getMean();
        // Meanings are stored as HTML with "~" markers. The markers are stripped and the HTML is
        // rendered to plain text, so "a~b<br>c" displays as "ab", a line break, then "c".
        mean_persian = mean_persian.replaceAll("~", "");
        mean_persian = String.valueOf(Html.fromHtml(mean_persian));

        answerTextview.setText(mean_persian);
        readWordCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The current keyboard subtype's locale is read only for the log line; when
                    // there is no subtype the code falls back to an empty language code. Speech
                    // always uses the locale set at init, and any exception, such as a detached
                    // activity, ends in a short toast.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    InputMethodSubtype ims = imm.getCurrentInputMethodSubtype();
                    String languageCode = ims != null ? ims.getLocale() : "";
                    Locale locale = new Locale(languageCode);
                    String language = locale.getDisplayLanguage();
                    Log.d("cur lan", language + " -");
                    textToSpeech.speak(wordItems.get(pageIndex).getWord(), TextToSpeech.QUEUE_FLUSH, null);

                } catch (Exception e) {
                    Toast.makeText(getActivity(), "انجام نشد .", Toast.LENGTH_SHORT).show();
                }

            }
        });
        deleteWordCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the delete confirmation for this page's word; the deletion itself happens
                // in Custom.onClick.
                Custom cdd = new Custom(getActivity(), wordItems.get(pageIndex));
                cdd.show();
            }
        });
        editWordCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit form for this page's word; saving updates the database, the
                // in-memory Word and both text views.
                EditWordDialog cdd = new EditWordDialog(getActivity(), wordItems.get(pageIndex));
                cdd.show();
            }
        });
        // Both colour animators are built once per view and restarted on each answer tap: white to
        // the "right" colour here, and white to dark red for a wrong answer, each over 300 ms.
        int colorFrom = getResources().getColor(R.color.whitee);
        int colorTo = getResources().getColor(R.color.colorbook3);
        ValueAnimator true_ = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        true_.setDuration(300);
        true_.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each animation frame repaints the panel background and sets the meaning text to
                // white, so it stays readable against the darker colour.
                answerlayout.setBackgroundColor((int) animator.getAnimatedValue());
                answerTextview.setTextColor(getResources().getColor(R.color.whitee));
            }

        });
        int colorFrom2 = getResources().getColor(R.color.whitee);
        int colorTo2 = getResources().getColor(R.color.darkred);
        ValueAnimator false_ = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom2, colorTo2);
        false_.setDuration(300);
        false_.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                answerlayout.setBackgroundColor((int) animator.getAnimatedValue());
                answerTextview.setTextColor(getResources().getColor(R.color.whitee));

            }

        });


        // The flipper advances only while flipper is false, so extra taps after the reveal do
        // nothing.
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flipper) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right));
                    viewFlipper.showNext();
                    flipper = true;
                }
            }
        });
        trueanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling the button blocks repeat taps while the delay runs. On a middle page
                // it is re-enabled after the pager moves, but on the last page it stays disabled
                // behind the chart dialog.
                trueanswer.setEnabled(false);
                // java.util.Timer runs its task on its own background thread, so all view and
                // pager work below is posted with runOnUiThread. Cancelling inside the task ends
                // that thread after this single run.
                Timer newTimer = new Timer();
                true_.start();
                newTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        newTimer.cancel();
                        Activity activity = getActivity();
                        // If the fragment was detached during the 700 ms delay, there is no
                        // activity to post to and the answer is dropped without touching the
                        // database.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (lastpage) {
                                    // A correct answer moves the word up one box past the current
                                    // one: with NewLeitnerBox.box at 3 the stored step becomes
                                    // "5"; a learned word (step 7) stays learned. The last
                                    // argument to updateWord is always "false".
                                    wordItems.get(pageIndex).setStep(String.valueOf(Math.min(NewLeitnerBox.box + 2, 7)));


                                    db.updateWord(wordItems.get(pageIndex).getId(), wordItems.get(pageIndex).getWord(), wordItems.get(pageIndex).getMean(), wordItems.get(pageIndex).getStep(), "false");
                                      // The current answer is stored before the loop, so this card
                                      // is counted. For example, ["true","false",""] with this
                                      // card at index 2 becomes two "true" and one "false":
                                      // truenum 2, falsenum 1, nonum 0.
                                      answerList.set(pageIndex, "true");

                                    for (int i = 0; i < answerList.size(); i++) {

                                       Log.d("num" + i, answerList.get(i) + "- \n");
                                        if (answerList.get(i).compareTo("true") == 0) {
                                            truenum += 1;
                                        } else if (answerList.get(i).compareTo("false") == 0) {
                                            falsenum += 1;
                                        } else {
                                            nonum += 1;
                                        }

                                    }

                                    // The chart cannot be dismissed by a touch or by cancelling,
                                    // so the session ends only through its back handling or its
                                    // go-back button, both of which return to MainActivity.
                                    ShowChart cdd2 = new ShowChart(getActivity());
                                    cdd2.setCanceledOnTouchOutside(false);
                                    cdd2.setCancelable(false);
                                    cdd2.show();
                                } else {

                                    // This uses the same promotion rule as the last-page branch,
                                    // and the step is saved before the pager moves away from this
                                    // page.
                                    wordItems.get(pageIndex).setStep(String.valueOf(Math.min(NewLeitnerBox.box + 2, 7)));

                                    db.updateWord(wordItems.get(pageIndex).getId(), wordItems.get(pageIndex).getWord(), wordItems.get(pageIndex).getMean(), wordItems.get(pageIndex).getStep(), "false");

                                    trueanswer.setEnabled(true);
                                    // The pager moves to the next word; this branch runs only when
                                    // lastpage is false.
                                    NewLeitnerBox.mPager.setCurrentItem(pageIndex + 1);
                                     answerList.set(pageIndex, "true");

                                    Log.d("answer", answerList.get(pageIndex) + "-" + pageIndex);
                                }
                            }
                        });

                    }
                }, 700);
            }
        });

        falseanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A wrong answer follows the same pattern as a right one, with a 900 ms delay
                // instead of 700 ms. The stored step is set to "2" whatever box the session is
                // reviewing.
                falseanswer.setEnabled(false);
                Timer newTimer = new Timer();
                false_.start();
                newTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        newTimer.cancel();
                        // If the fragment was detached during the delay, the task returns and
                        // neither the database nor answerList changes.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (lastpage) {
                                     // The answer is recorded before the tally, so this card
                                     // counts as "false" in the chart.
                                     answerList.set(pageIndex, "false");

                                    db.updateWord(wordItems.get(pageIndex).getId(), wordItems.get(pageIndex).getWord(), wordItems.get(pageIndex).getMean(), "2", "false");

                                    for (int i = 0; i < answerList.size(); i++) {
                                        Log.d("num" + i, answerList.get(i) + "- \n");
                                        if (answerList.get(i).compareTo("true") == 0) {
                                            truenum += 1;
                                        } else if (answerList.get(i).compareTo("false") == 0) {
                                            falsenum += 1;
                                        } else {
                                            nonum += 1;
                                        }

                                    }
                                    ShowChart cdd2 = new ShowChart(getActivity());
                                    cdd2.setCanceledOnTouchOutside(false);
                                    cdd2.setCancelable(false);
                                    cdd2.show();
                                } else {
                                    falseanswer.setEnabled(true);

                                    // Unlike the right-answer path, the in-memory Word keeps its
                                    // old step; only the database row gets "2".
                                    db.updateWord(wordItems.get(pageIndex).getId(), wordItems.get(pageIndex).getWord(), wordItems.get(pageIndex).getMean(), "2", "false");

                                    NewLeitnerBox.mPager.setCurrentItem(pageIndex + 1);
                                    answerList.set(pageIndex, "false");

                                    Log.d("answer", answerList.get(pageIndex) + "- " + pageIndex);
                                }
                            }
                        });
                    }
                }, 900);

            }
        });
        return view;
    }

    /**
     * Result dialog for the finished session: a pie chart built from truenum, falsenum and nonum.
     * Leaving it always starts MainActivity with pageNum 1 and finishes the host activity.
     */
    public class ShowChart extends Dialog {
        public Activity activity;
        public Dialog dialog;
        PieChart chart;

        Button goBackButton;



        private float[] yData;
        private String[] xData;

        private TextToSpeech textToSpeech;

        public ShowChart(Activity a) {
            super(a);

            this.activity = a;
        }

        /**
         * Only non-zero categories become entries, and each one appends its colour in the same
         * order, so slice i takes colour i. For example, truenum 4, falsenum 0 and nonum 1 give
         * two slices, coloured dark green and the intro colour. If all three are zero the data set
         * is empty.
         */
        private void addData() {
            ArrayList<PieEntry> yvalues = new ArrayList<PieEntry>();
            List<Integer> colors = new ArrayList<>();

            if (truenum > 0) {
                yvalues.add(new PieEntry(truenum, getString(R.string.right)));
                colors.add(getResources().getColor(R.color.darkgreen));
               }
            if (falsenum > 0) {
                yvalues.add(new PieEntry(falsenum, getString(R.string.falsee)));
                colors.add(getResources().getColor(R.color.red));
            }
            if (nonum > 0) {
                yvalues.add(new PieEntry(nonum, getString(R.string.noanswer)));
                colors.add(getResources().getColor(R.color.colorIntro));
            }


            //create pie data set
            PieDataSet dataSet = new PieDataSet(yvalues, "");
            PieData data = new PieData(dataSet);
            dataSet.setSliceSpace(3);
            dataSet.setSelectionShift(5);
            data.setValueTextColor(getResources().getColor(R.color.whitee));
            data.setValueTypeface(isansFont);
            data.setValueTextSize(16);

            dataSet.setColors(colors);
            //finally
            chart.setData(data);
            chart.invalidate();
        }

        /**
         * This repeats the go-back button's navigation, so pressing Back on the chart also returns
         * to MainActivity instead of just closing the dialog.
         */
        @Override
        public void onBackPressed() {
            super.onBackPressed();
            dismiss();
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("pageNum", 1);
            startActivity(intent);
            getActivity().finish();
        }

        /**
         * The chart must be found and styled before addData runs, because addData calls setData on
         * it.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_showchart);
            //our chart

            chart = (PieChart) findViewById(R.id.chart);
            chart.setDrawHoleEnabled(false);
            chart.setHoleColor(R.color.whitee);
            chart.setEntryLabelColor(R.color.whitee);
            chart.setCenterTextTypeface(isansFont);
            chart.setCenterTextSize(16);
            chart.setEntryLabelTextSize(16);
            chart.setEntryLabelTypeface(isansFont);

            chart.setHoleRadius(7);
            chart.setTransparentCircleRadius(5);
            chart.setCenterTextColor(R.color.white);
            chart.setTransparentCircleColor(Color.WHITE);

            chart.setTransparentCircleAlpha(110);

            // These later values replace the 7 and 5 set above; when a setter is called twice,
            // only the last call takes effect.
            chart.setHoleRadius(58f);
            chart.setTransparentCircleRadius(61f);


            // A Description with empty text is set so that the chart draws no description label.
            Description description = new Description();
            description.setText("");
            chart.setDescription(description);


            chart.setRotationAngle(0);
            chart.setRotationEnabled(false);


            Legend l = chart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            // These three calls override the label colour, typeface and size 16 set earlier, so
            // entry labels end up white at size 12.
            chart.setEntryLabelColor(Color.WHITE);
            chart.setEntryLabelTypeface(isansFont);
            chart.setEntryLabelTextSize(12);




            addData();

            goBackButton = (Button) findViewById(R.id.goback);

            goBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("pageNum", 1);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
        }
    }


    /**
     * Confirmation dialog for removing the current word from the Leitner box; "no" only closes it.
     */
    public class Custom extends Dialog implements
            android.view.View.OnClickListener {
        public Activity activity;
        public Dialog dialog;
        Button yesButton;
        Button noButton;
        TextView meanView;
        private final Word item;

        public Custom(Activity a, Word item) {
            super(a);
            this.activity = a;
            this.item = item;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_delete);
            dialog = new Dialog(getContext());
            yesButton = (Button) findViewById(R.id.yes);
            noButton = (Button) findViewById(R.id.no);

            meanView = (TextView) findViewById(R.id.mean);
            meanView.setTypeface(isansFont);
            yesButton.setOnClickListener(this);
            noButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.yes:
                    Log.d(" delete leitner", item.getWord() + " - ");

                    // The row is deleted by its word text, not by id. NewLeitnerBox is then
                    // restarted for the same box, and the current activity is finished so the
                    // deleted word no longer appears in the pager.
                    db.deleteWord(item.getWord());
                    Toast.makeText(activity, R.string.deletefromleitner, Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(activity, NewLeitnerBox.class);
                    intent.putExtra("box", NewLeitnerBox.box);
                    getContext().startActivity(intent);
                    dismiss();
                    activity.finish();


                    break;
                case R.id.no:
                    dismiss();
                    break;
                default:
                    break;


            }
        }
    }

    /**
     * Edit form that saves a changed word and meaning to the database and updates this page's text
     * views without reloading the pager.
     */
    public class EditWordDialog extends Dialog implements
            android.view.View.OnClickListener {
        public Activity activity;
        public Dialog dialog;
        private final Word item;
        EditText wordEdit;
        EditText meaningEdit;
        Button submitButton;
        TextView addTitleView;
        TextView wordLabel;
        TextView meanLabel;


        public EditWordDialog(Activity a, Word item) {
            super(a);
            this.activity = a;
            this.item = item;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_leitner);
            dialog = new Dialog(getContext());
            submitButton = (Button) findViewById(R.id.submit);
            wordEdit = (EditText) findViewById(R.id.wordadd);
            meaningEdit = (EditText) findViewById(R.id.meaning);
            addTitleView = (TextView) findViewById(R.id.textadd);
            wordLabel = (TextView) findViewById(R.id.word);
            meanLabel = (TextView) findViewById(R.id.mean);
            addTitleView.setTypeface(ralewayFont);
            wordLabel.setTypeface(ralewayFont);
            meanLabel.setTypeface(ralewayFont);
            submitButton.setTypeface(ralewayFont);

            wordEdit.setTypeface(ralewayFont);
            meaningEdit.setTypeface(isansFont);
            addTitleView.setText("Edit Word");
            submitButton.setText("Update Word");


            // The word comes from item and the meaning from wordItems at pageIndex; in the shown
            // call item is that same element.
            wordEdit.setText(item.getWord());

            // The meaning is stripped of "~" and rendered from HTML to plain text, as on the card,
            // so the user edits readable text instead of markup.
            String mean_persian = wordItems.get(pageIndex).getMean();
            mean_persian = mean_persian.replaceAll("~", "");
            mean_persian = String.valueOf(Html.fromHtml(mean_persian));

            meaningEdit.setText(mean_persian);
            submitButton.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.submit:
                    // Both fields must be non-empty; otherwise a toast asks the user to fill them
                    // in and the dialog stays open.
                    if (wordEdit.getText().toString().compareTo("") != 0 && meaningEdit.getText().toString().compareTo("") != 0) {
                        // Newlines become <br> so the stored meaning keeps the HTML form used
                        // elsewhere. For example, "a" newline "b" is saved as "a<br>b" and
                        // rendered back as two lines.
                        String message = meaningEdit.getText().toString().replaceAll("\\n", "<br>");
                        Log.d("messafee", message);
                        // The word keeps its current step; only the text fields change.
                        db.editWord(item.getId(), wordEdit.getText().toString(), message, item.getStep(), "false");
                        // Updating the in-memory Word matters because the answer handlers later
                        // pass getWord and getMean to updateWord, so they save the edited text.
                        wordItems.get(pageIndex).setWord(wordEdit.getText().toString());
                        wordItems.get(pageIndex).setMean(message);

                        wordTextview.setText(wordEdit.getText().toString());

                        String mean_persian = message;
                        mean_persian = mean_persian.replaceAll("~", "");
                        mean_persian = String.valueOf(Html.fromHtml(mean_persian));

                        answerTextview.setText(mean_persian);
                        dismiss();
                    } else {
                        Toast.makeText(v.getContext(), R.string.fillall, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Releasing the shared static player here stops any page from using it afterwards until a new
     * one is assigned.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.release();
            mp = null;
        }



    }

    /**
     * Built on the framework android.app.Fragment, not the support Fragment the outer class uses;
     * it only inflates the card-front layout.
     */
    public static class CardFrontFragment extends android.app.Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_card_front, container, false);
        }
    }

    /**
     * A fragment representing the back of the card.
     */
    public static class CardBackFragment extends android.app.Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_card_back, container, false);
        }
    }

    /**
     * Each onCreateView creates a new TextToSpeech, so it is shut down here to release the engine
     * when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        textToSpeech.shutdown();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A pager may call this before onCreateView; it only records that the page was shown once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !wasShown) { // only when visible fo user and wasn't shown before
            wasShown = true;

        }
    }
}
