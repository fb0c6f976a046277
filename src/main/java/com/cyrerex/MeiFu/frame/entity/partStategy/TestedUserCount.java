/*
 * Wraps the number of users who completed an exam, which arrives as the single Gson-exposed field
 * completeExamUser.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy;

import com.google.gson.annotations.Expose;

public class TestedUserCount {

    /**
     *   {"completeExamUser":"325904"}
     */
    @Expose
    private String completeExamUser;

    /**
     *
     * @return
     *     The completeExamUser
     */
    public String getCompleteExamUser() {
        // Returns the raw text, as in the quoted sample, so any numeric use needs parsing first.
        return completeExamUser;
    }

    /**
     *
     * @param completeExamUser
     *     The completeExamUser
     */
    public void setCompleteExamUser(String completeExamUser) {
        this.completeExamUser = completeExamUser;
    }

}
