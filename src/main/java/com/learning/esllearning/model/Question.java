/*
 * Mutable holder for one quiz question, filled through setters; only the type, order, answer
 * values, hide-answer flag and the answers list can be read back here.
 */
package com.learning.esllearning.model;

import java.util.ArrayList;

/**
 * A quiz question; its answers list starts empty, and the requests add to it.
 */
public class Question {
    private String id;
    private String questionText;
    private String imageUrl;
    private String audioUrl;
    private String questionType;
    private int order;
    private String description;
    private String category;
    /**
     * An int, so it reads 0 until set.
     */
    private int score;
    /**
     * A String index, separate from the int order.
     */
    private String questionIndex;
    /**
     * Null until setAnswerValues; the setter keeps the given list itself.
     */
    private ArrayList<String> answerValues;
    /**
     * Both hide flags start false.
     */
    private boolean hideQuestion;
    private boolean hideAnswer;
    /**
     * Created empty with the question and never replaced, since there is no setter; getAnswers
     * returns this same list, so callers fill it by adding to it.
     */
    private ArrayList<Answer> answers = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setQuestionIndex(String questionIndex) {
        this.questionIndex = questionIndex;
    }

    public ArrayList<String> getAnswerValues() {
        return answerValues;
    }

    public void setAnswerValues(ArrayList<String> answerValues) {
        this.answerValues = answerValues;
    }

    public void setHideQuestion(boolean hideQuestion) {
        this.hideQuestion = hideQuestion;
    }

    public boolean isHideAnswer() {
        return hideAnswer;
    }

    public void setHideAnswer(boolean hideAnswer) {
        this.hideAnswer = hideAnswer;
    }

    public ArrayList<Answer> getAnswers() {
        return answers;
    }
}
