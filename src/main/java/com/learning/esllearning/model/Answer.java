/*
 * Mutable bean holding one answer's content and, beside it, the learner's response; all state
 * lives in plain fields behind getters and setters, with no checks on what is stored.
 */
package com.learning.esllearning.model;

import java.util.ArrayList;

/**
 * One answer of a question, with what the learner selected or typed for it.
 */
public class Answer {
    private String id;
    private String answerText;
    private String imageUrl;
    private String audioUrl;
    private boolean correct;
    private String questionText;
    private String hint;
    /**
     * Option texts for this answer; the setter keeps the given list itself, so later edits to that
     * list show here.
     */
    private ArrayList<String> answers;
    /**
     * An int, so it reads 0 until set.
     */
    private int order;
    /**
     * Read through is_Select; like correct, it starts false.
     */
    private boolean select;
    /**
     * What the learner typed, kept apart from answerText, the stored answer; null until set.
     */
    private String userAnswerText;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public ArrayList<String> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<String> answers) {
        this.answers = answers;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean is_Select() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getUserAnswerText() {
        return userAnswerText;
    }

    public void setUserAnswerText(String userAnswerText) {
        this.userAnswerText = userAnswerText;
    }
}
