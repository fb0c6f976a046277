/*
 * Carries a skin-questionnaire test's finished flag and its ResultItem between Android components
 * as a Parcelable. writeToParcel and the private Parcel constructor must handle the same fields in
 * the same order (the flag as one byte, then the result), and CREATOR rebuilds instances from a
 * Parcel through that constructor.
 */
package com.cyrerex.MeiFu.frame.broadcastreceiver.messageBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.ResultItem;

/**
 * 肌肤问卷中的肌肤测试选项是否选择的消息
 */

public class SkinTestOptionMessage implements Parcelable {

    /**
     * 测试是否结束
     */
    boolean isFinished;
    /**
     * 测试结果
     */
    ResultItem result;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as a byte, 1 for true and 0 for false.
        dest.writeByte(this.isFinished ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.result, flags);
    }

    public SkinTestOptionMessage() {
    }

    private SkinTestOptionMessage(Parcel in) {
        // Any nonzero byte reads back as true.
        this.isFinished = in.readByte() != 0;
        // ResultItem's class loader is passed so the nested Parcelable's class can be resolved
        // while unparcelling.
        this.result = in.readParcelable(ResultItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<SkinTestOptionMessage> CREATOR = new Parcelable
            .Creator<SkinTestOptionMessage>() {
        @Override
        public SkinTestOptionMessage createFromParcel(Parcel source) {
            return new SkinTestOptionMessage(source);
        }

        @Override
        public SkinTestOptionMessage[] newArray(int size) {
            return new SkinTestOptionMessage[size];
        }
    };

    public boolean isFinished() {
        return isFinished;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public ResultItem getResult() {
        return result;
    }

    public void setResult(ResultItem result) {
        this.result = result;
    }
}
