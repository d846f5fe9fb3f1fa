/*
 * Immutable group of four strings, shopContentId, discountCode, token and eshterak, set once by
 * the constructor and read by getters. No field can change afterwards, and nulls pass through
 * unchanged.
 */
package com.lorraria.model;

public class Pay {

    private String shopContentId;
    private String discountCode;
    private String token;
    private String eshterak;

    public Pay(String shopContentId, String discountCode, String token, String eshterak) {
        this.shopContentId = shopContentId;
        this.discountCode = discountCode;
        this.token = token;
        this.eshterak = eshterak;
    }

    public String getShopContentId() {
        return shopContentId;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public String getToken() {
        return token;
    }

    public String getEshterak() {
        return eshterak;
    }
}
