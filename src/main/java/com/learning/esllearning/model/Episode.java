/*
 * Fields are set one at a time through setters with no validation, so an Episode can be only
 * partly filled. Getters return the stored values as they are, except the four text getters.
 */
package com.learning.esllearning.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * One episode as the lists, the database and the detail screen share it. It travels in Bundles,
 * so it is Serializable; the vocabulary and question lists of a loaded episode stay behind.
 * Transcript, vocabulary, summary and grammar read "" when unset or stored as NULL.
 */
public class Episode implements Serializable {
    private String id;
    private String episodeName;
    private String category;
    /**
     * Set separately from category; nothing here derives it, so it stays null unless set.
     */
    private String categoryName;
    private String transcript;
    private String vocabulary;
    private String summary;
    private String grammar;
    private String fileUrl;
    /**
     * A second audio address kept beside fileUrl; the class does not choose between them.
     */
    private String secondFileUrl;
    private String thumbImage;
    private String year;
    private String publishedDate;
    /**
     * The publication date as a Date, kept beside the publishedDate and year Strings; nothing here
     * keeps the three in step.
     */
    private Date originalPublishedDate;
    /**
     * Boxed values that start false; a setter given null stores null, the getter then returns
     * null, and unboxing that in a condition throws.
     */
    private Boolean favourite = false;
    private Boolean downLoad = false;
    private Boolean isRead = false;
    /**
     * Serialization skips both, so a copy that comes back through serialization, such as one
     * restored from saved state, holds null lists until they are set again.
     */
    private transient ArrayList<Vocabulary> vocabularies;
    private transient ArrayList<Question> questions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTranscript() {
        // The stored field may still be null; only the getter turns it into "", so code reading
        // through getTranscript can call length or split directly.
        return transcript == null ? "" : transcript;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    public String getVocabulary() {
        return vocabulary == null ? "" : vocabulary;
    }

    public void setVocabulary(String vocabulary) {
        this.vocabulary = vocabulary;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getGrammar() {
        return grammar == null ? "" : grammar;
    }

    public void setGrammar(String grammar) {
        this.grammar = grammar;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getSecondFileUrl() {
        return secondFileUrl;
    }

    public void setSecondFileUrl(String secondFileUrl) {
        this.secondFileUrl = secondFileUrl;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public Date getOriginalPublishedDate() {
        return originalPublishedDate;
    }

    public void setOriginalPublishedDate(Date originalPublishedDate) {
        this.originalPublishedDate = originalPublishedDate;
    }

    public Boolean getFavourite() {
        return favourite;
    }

    public void setFavourite(Boolean favourite) {
        this.favourite = favourite;
    }

    public Boolean getDownLoad() {
        return downLoad;
    }

    public void setDownLoad(Boolean downLoad) {
        this.downLoad = downLoad;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public ArrayList<Vocabulary> getVocabularies() {
        return vocabularies;
    }

    public void setVocabularies(ArrayList<Vocabulary> vocabularies) {
        this.vocabularies = vocabularies;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }
}
