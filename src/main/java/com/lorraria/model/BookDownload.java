/*
 * Immutable record of four strings, set once by the constructor and read by getters. There are no
 * setters, so a changed value needs a new instance, and nulls are returned exactly as given.
 */
package com.lorraria.model;

public class BookDownload {

    private String id;
    private String title;
    private String filename;
    private String type;

    public BookDownload(String id, String title, String filename, String type) {
        this.id = id;
        this.title = title;
        this.filename = filename;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFilename() {
        return filename;
    }

    public String getType() {
        return type;
    }
}
