/*
 * Runs one exam of a downloaded word-book lesson from start to retake. Lessons.downloaded prepares
 * words1.zip, SingleExam lists 12 questions, each answer1 button opens a dialog listing the
 * choices, and sendAnswer shows a result dialog. The result dialog's buttons start CorrectExam or
 * a fresh SingleExam at position 0. The corrected exam is checked through the static
 * CorrectExam.trueList.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A word-book lesson's exam: answering, scoring, the corrected exam and a retake. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    @Test
    public void examTakesAnswersScoresThemShowsTheCorrectedExamAndCanBeRetaken() throws Exception {
        Lessons.downloaded("7", "Common Verbs", "words1.zip", "2", "words1");
        SingleExam exam = Robolectric.buildActivity(SingleExam.class, new Intent()
                .putExtra("position", 0).putExtra("file", "words1.zip")).setup().visible().get();
        ListView questions = exam.findViewById(R.id.cardList);
        // Twelve questions are listed; the counts in the result dialog below add up to this.
        assertEquals(12, questions.getAdapter().getCount());

        // populateItems makes the ListView create its child views, so getChildAt(0) and
        // getChildAt(1) exist without layout.
        shadowOf(questions).populateItems();
        questions.getChildAt(0).findViewById(R.id.answer1).performClick();
        ListView answers = ShadowDialog.getLatestDialog().findViewById(R.id.cardList);
        shadowOf(answers).populateItems();
        // The choice is picked by the word's index in exam.keyList, so the test picks words, not
        // fixed positions: question 0 gets "quiet" and question 1 gets "brave".
        shadowOf(answers).performItemClick(exam.keyList.indexOf("quiet"));
        questions.getChildAt(1).findViewById(R.id.answer1).performClick();
        answers = ShadowDialog.getLatestDialog().findViewById(R.id.cardList);
        shadowOf(answers).populateItems();
        shadowOf(answers).performItemClick(exam.keyList.indexOf("brave"));

        exam.findViewById(R.id.sendAnswer).performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        // The expected strings are matched exactly, leading spaces and spelling included, as the
        // result dialog writes them: 1 right, 1 wrong and 10 unanswered.
        assertEquals(" Write Answers : 1", ((TextView) result.findViewById(R.id.correct)).getText().toString());
        assertEquals("Wrong Answers : 1", ((TextView) result.findViewById(R.id.notcorrect)).getText().toString());
        assertEquals(" No Answers  : 10", ((TextView) result.findViewById(R.id.nazade)).getText().toString());
        assertEquals("Your Percent : 5.56%", ((TextView) result.findViewById(R.id.percent)).getText().toString());
        result.dismiss();
        // Sending again after dismissing must report the same single right answer, so scoring
        // twice does not add to the earlier count.
        exam.findViewById(R.id.sendAnswer).performClick();
        assertEquals(" Write Answers : 1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.correct)).getText().toString());
        result = ShadowDialog.getLatestDialog();

        result.findViewById(R.id.viewcorrect).performClick();
        Intent corrected = shadowOf(exam).getNextStartedActivity();
        CorrectExam correct = Robolectric.buildActivity(CorrectExam.class, corrected).setup().get();
        assertEquals(12, ((ListView) correct.findViewById(R.id.cardList)).getAdapter().getCount());
        // The corrected exam also lists all 12 questions, and its first right answer is "quiet",
        // the word chosen for question 0.
        assertEquals("quiet", CorrectExam.trueList.get(0));

        SingleExam again = Robolectric.buildActivity(SingleExam.class, new Intent()
                .putExtra("position", 0).putExtra("file", "words1.zip")).setup().visible().get();
        again.findViewById(R.id.sendAnswer).performClick();
        result = ShadowDialog.getLatestDialog();
        // A new exam sent with nothing answered reports all 12 as unanswered.
        assertEquals(" No Answers  : 12", ((TextView) result.findViewById(R.id.nazade)).getText().toString());
        // The "again" button starts SingleExam once more at the same position 0.
        result.findViewById(R.id.again).performClick();
        Intent retake = shadowOf(again).getNextStartedActivity();
        assertEquals(SingleExam.class.getName(), retake.getComponent().getClassName());
        assertEquals(0, retake.getIntExtra("position", -1));
    }
}
