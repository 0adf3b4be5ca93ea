/*
 * Carries one question with its options, right answer and favourite flag, filled through setters
 * as DataBaseHelper's lookups return it.
 */
package com.devs.gkquizbank.dto;

import java.util.List;

/**
 * A question of the qa table. answer is the 1-based number of the right option, and fav is 1 for
 * a question marked as favourite.
 */
public class Quiz {

    private int id;
    private int catId;
    private String question;
    /**
     * Matches options by position minus one: answer 2 is options.get(1).
     */
    private int answer;
    private int fav;
    /**
     * DatabaseTest expects every loaded question's answer to point into the first three entries.
     */
    private List<String> options;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public int isFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
