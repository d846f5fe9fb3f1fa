/*
 * Holder for a question's text, its answer and a clicked marker, all strings. answer has a getter
 * but no setter, so this class offers no way to set it.
 */
package com.lorraria.model;

public class ExamM {

    private String quesText;
    private String answer;
    private String clicked;

    public ExamM() {
    }

    public String getQuesText() {
        return quesText;
    }

    public void setQuesText(String quesText) {
        this.quesText = quesText;
    }

    public String getAnswer() {
        return answer;
    }

    public String getClicked() {
        return clicked;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }
}
