/*
 * Mutable holder for one record's id, price, description and date, all strings, filled through
 * setters after the no-argument constructor. id has a setter but no getter, so it cannot be read
 * back through this class.
 */
package com.lorraria.model;

public class Tarakonesh {

    private String id;
    private String price;
    private String description;
    private String date;

    public Tarakonesh() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
