/*
 * Holder for one notification's fields, all strings. The eleven-argument constructor sets every
 * field, and the no-argument one leaves all of them null. url is the only field with a setter, so
 * an instance built empty can gain a url but no other value.
 */
package com.lorraria.model;

public class Notify {

    private String id;
    private String title;
    private String content;
    private String image;
    /**
     * singleseen and seen are separate strings and neither is a boolean. Nothing here keeps them
     * in step, so any test on them is a string comparison.
     */
    private String singleseen;
    private String seen;
    private String time;
    private String category;
    private String create;
    private String type;
    private String url;

    public Notify() {
    }

    public Notify(String id, String title, String content, String image, String singleseen, String seen, String time, String category, String create, String type, String url) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.image = image;
        this.singleseen = singleseen;
        this.seen = seen;
        this.time = time;
        this.category = category;
        this.create = create;
        this.type = type;
        this.url = url;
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

    public String getImage() {
        return image;
    }

    public String getSingleseen() {
        return singleseen;
    }

    public String getSeen() {
        return seen;
    }

    public String getTime() {
        return time;
    }

    public String getCategory() {
        return category;
    }

    public String getCreate() {
        return create;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * url is the only field that can change after construction.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
