// A stand-in for the in-app billing purchase record, written for this project: the product id and its purchase token.
package com.lorraria.util;

public class Purchase {

    private final String sku;
    private final String token;

    public Purchase(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase(sku: " + sku + ", token: " + token + ")";
    }
}
