/*
 * Read-only data holder for one answer: its title, a description and a float score, so an answer
 * can add a fractional amount.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest;

/**
 * An answer of a skin test question and the score it adds.
 */
public class AnswerItem {
    private String answerTitle;
    private String description;
    private float score;

    public String getAnswerTitle() {
        return answerTitle;
    }

    public String getDescription() {
        return description;
    }

    public float getScore() {
        return score;
    }
}
