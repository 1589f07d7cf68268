/*
 * Mutable record for one vocabulary entry: the word, its meaning, an islove flag, examples and
 * episode id, name and category, plus an optional list of other Vocabulary entries as synonyms, so
 * entries can nest. The constructor sets every String field to empty and islove to false, so those
 * getters return non-null values until a setter stores null.
 */
package com.learning.esllearning.model;

import java.util.ArrayList;

public class Vocabulary {
    private String Id;
    private String vocab;
    private String mean;
    private Boolean islove;
    /**
     * Public and also reachable through getSynonyms and setSynonyms, so code can change the list
     * directly without going through the accessors.
     */
    public ArrayList<Vocabulary> Synonyms;
    private String Examples;
    private String EpisodeId;
    private String EpisodeName;
    private String EpisodeCategory;

    public Vocabulary() {
        Id = "";
        vocab = "";
        mean = "";
        // The field is a boxed Boolean, so it is set to false here; if null is stored later,
        // unboxing the result of getIslove would throw a NullPointerException.
        islove = false;
        Examples = "";
        EpisodeId = "";
        EpisodeName = "";
        EpisodeCategory = "";
        // Unlike the other fields this one starts null, not empty, so callers must check for null
        // before iterating.
        Synonyms = null;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getVocab() {
        return vocab;
    }

    public void setVocab(String vocab) {
        this.vocab = vocab;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public Boolean getIslove() {
        return islove;
    }

    public void setIslove(Boolean islove) {
        this.islove = islove;
    }

    /**
     * Returns the stored list itself, so changes made through the result also change this entry.
     */
    public ArrayList<Vocabulary> getSynonyms() {
        return Synonyms;
    }

    public void setSynonyms(ArrayList<Vocabulary> synonyms) {
        Synonyms = synonyms;
    }

    public String getExamples() {
        return Examples;
    }

    public void setExamples(String examples) {
        Examples = examples;
    }

    public String getEpisodeId() {
        return EpisodeId;
    }

    public void setEpisodeId(String episodeId) {
        EpisodeId = episodeId;
    }

    public String getEpisodeName() {
        return EpisodeName;
    }

    public void setEpisodeName(String episodeName) {
        EpisodeName = episodeName;
    }

    public String getEpisodeCategory() {
        return EpisodeCategory;
    }

    public void setEpisodeCategory(String episodeCategory) {
        EpisodeCategory = episodeCategory;
    }
}
