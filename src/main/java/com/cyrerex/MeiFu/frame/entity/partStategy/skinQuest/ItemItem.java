/*
 * Read-only pair of a question's text and its answer list, which is returned without copying.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest;

import java.util.List;

/**
 * A skin test question and its answers.
 */
public class ItemItem {
    private String questionTitle;
    private List<AnswerItem> answer;

    public String getQuestionTitle() {
        return questionTitle;
    }

    public List<AnswerItem> getAnswer() {
        return answer;
    }
}
