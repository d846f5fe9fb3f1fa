/*
 * Immutable pair of an id and an up value, both strings, set by the constructor and read by
 * getters.
 */
package com.lorraria.model;

public class Rate {

    private String id;
    private String up;

    public Rate(String id, String up) {
        this.id = id;
        this.up = up;
    }

    public String getId() {
        return id;
    }

    public String getUp() {
        return up;
    }
}
