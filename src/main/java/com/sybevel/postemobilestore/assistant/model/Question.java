/*
 * Gson model of one question: its text plus an ordered list of Rule objects read from the
 * "answerMap" array.
 */
package com.sybevel.postemobilestore.assistant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable {

    @SerializedName("question")
    private String question;

    @SerializedName("answerMap")
    private ArrayList<Rule> answerMap;

    public String getQuestion() {
        return question;
    }

    public ArrayList<Rule> getAnswerMap() {
        return answerMap;
    }

}
