/*
 * Mutable string holder for a category's fields: the no-argument constructor leaves all of them
 * null, setters fill them, and getters return them unchanged. Category extends this class without
 * adding fields, so both share this layout.
 */
package com.lorraria.model;

public class Categ {

    private String id;
    private String name;
    private String image;
    private String desc;
    /**
     * score, totalContent and totalTime stay strings that are never parsed here, so a value that
     * is not a number is kept as is and fails only where it is converted.
     */
    private String score;
    private String totalContent;
    private String totalTime;
    private String type;

    public Categ() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTotalContent() {
        return totalContent;
    }

    public void setTotalContent(String totalContent) {
        this.totalContent = totalContent;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
