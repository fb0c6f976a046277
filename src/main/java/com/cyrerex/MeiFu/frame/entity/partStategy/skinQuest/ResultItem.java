/*
 * Data holder for one outcome of a skin test dimension: the dimension index, a title, a text, the
 * score range it covers and two skin letters. It implements Parcelable so it can be written to and
 * rebuilt from a Parcel. The public no-argument constructor builds an empty instance, and the
 * private Parcel constructor is reached only through CREATOR.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A result of a skin test dimension for scores in (minScore, maxScore]. Parcelable: it travels in a
 * SkinTestOptionMessage broadcast.
 */
public class ResultItem implements Parcelable {
    /**
     * 1-based index of the dimension.
     */
    private int testType;
    private String title;
    private String content;
    private float minScore;
    private float maxScore;
    private String skinCodeChar;
    private String skinTypeChar;

    public int getTestType() {
        return testType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public float getMinScore() {
        return minScore;
    }

    public float getMaxScore() {
        return maxScore;
    }

    public String getSkinCodeChar() {
        return skinCodeChar;
    }

    public String getSkinTypeChar() {
        return skinTypeChar;
    }

    public ResultItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: an int, two strings, two
     * floats, then two strings. Adding or reordering a field in one method but not the other
     * misaligns every later value.
     */
    private ResultItem(Parcel in) {
        this.testType = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.minScore = in.readFloat();
        this.maxScore = in.readFloat();
        this.skinCodeChar = in.readString();
        this.skinTypeChar = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.testType);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeFloat(this.minScore);
        dest.writeFloat(this.maxScore);
        dest.writeString(this.skinCodeChar);
        dest.writeString(this.skinTypeChar);
    }

    public static final Parcelable.Creator<ResultItem> CREATOR = new Parcelable.Creator<ResultItem>() {
        @Override
        public ResultItem createFromParcel(Parcel source) {
            return new ResultItem(source);
        }

        @Override
        public ResultItem[] newArray(int size) {
            return new ResultItem[size];
        }
    };
}
