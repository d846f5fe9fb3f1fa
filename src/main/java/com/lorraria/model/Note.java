/*
 * Immutable record of a note's id, title, content, step and time. All are strings set once in the
 * constructor and exposed only through getters, so every value, null included, comes back exactly
 * as passed.
 */
package com.lorraria.model;

public class Note {

    private String id;
    private String title;
    private String content;
    private String step;
    private String time;

    public Note(String id, String title, String content, String step, String time) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.step = step;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStep() {
        return step;
    }

    public String getTime() {
        return time;
    }
}
