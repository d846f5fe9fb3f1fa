/*
 * Word entry with an important flag, made Parcelable so it can travel in an Intent or Bundle. The
 * two public constructors differ only in notshow, which the six-argument constructor leaves null;
 * neither sets important, which starts false. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, because a Parcel is read back by position.
 */
package com.lorraria.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Word implements Parcelable {

    private String id;
    private String word;
    private String mean;
    private String step;
    private String clicked;
    private String time;
    private String notshow;
    /**
     * important is the only field that is not a string and not a constructor argument. It changes
     * only through setImportant or when an instance is rebuilt from a parcel.
     */
    private boolean important = false;

    public Word(String id, String word, String mean, String step, String clicked, String time) {
        this.id = id;
        this.word = word;
        this.mean = mean;
        this.step = step;
        this.clicked = clicked;
        this.time = time;
    }

    public Word(String id, String word, String mean, String step, String clicked, String time, String notshow) {
        this(id, word, mean, step, clicked, time);
        this.notshow = notshow;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding a field means adding
     * it at the same position in both methods, or every later read shifts. The boolean travels as
     * one byte, and any nonzero byte reads back as true.
     */
    protected Word(Parcel in) {
        id = in.readString();
        word = in.readString();
        mean = in.readString();
        step = in.readString();
        clicked = in.readString();
        time = in.readString();
        notshow = in.readString();
        important = in.readByte() != 0;
    }

    public static final Creator<Word> CREATOR = new Creator<Word>() {
        @Override
        public Word createFromParcel(Parcel in) {
            return new Word(in);
        }

        @Override
        public Word[] newArray(int size) {
            return new Word[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so null fields survive the round
        // trip. The order of these writes defines the layout that the Parcel constructor reads.
        dest.writeString(id);
        dest.writeString(word);
        dest.writeString(mean);
        dest.writeString(step);
        dest.writeString(clicked);
        dest.writeString(time);
        dest.writeString(notshow);
        // true is written as 1 and false as 0, which matches the != 0 test when the word is read
        // back.
        dest.writeByte((byte) (important ? 1 : 0));
    }

    public String getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String isClicked() {
        return clicked;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }

    public String getTime() {
        return time;
    }

    public String getNotshow() {
        return notshow;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }
}
