/*
 * Mutable string holder for one lesson's listing and purchase fields, filled by setters after the
 * no-argument constructor; all fields start null. Only some fields can be read back: bazzarCode,
 * shortDescription, description, typeId, versionCode, ratingbar and ratingNum have setters but no
 * getters, so values stored in them cannot be read through this class.
 */
package com.lorraria.model;

public class Lesson {

    private String id;
    private String name;
    private String icon;
    /**
     * zipfile is kept only as a string; this class neither fetches nor checks it.
     */
    private String zipfile;
    private String bazzarCode;
    private String shortDescription;
    private String description;
    private String buyStatus;
    /**
     * price, discountPercent and priceAfterDiscount repeat the three price fields of BuyItem. As
     * there, none of them is derived from the others, so a caller must keep them consistent.
     */
    private String price;
    private String discountPercent;
    private String priceAfterDiscount;
    private String labelText;
    /**
     * totalBuy is a count stored as text and never parsed, so an empty or non-numeric string is
     * accepted.
     */
    private String totalBuy;
    private String typeId;
    private String versionCode;
    /**
     * ratingbar and ratingNum are strings with no range check here, so a rating has to be parsed
     * and bounded by whoever uses it.
     */
    private String ratingbar;
    private String ratingNum;

    public Lesson() {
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getZipfile() {
        return zipfile;
    }

    public void setZipfile(String zipfile) {
        this.zipfile = zipfile;
    }

    public void setBazzarCode(String bazzarCode) {
        this.bazzarCode = bazzarCode;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getPriceAfterDiscount() {
        return priceAfterDiscount;
    }

    public void setPriceAfterDiscount(String priceAfterDiscount) {
        this.priceAfterDiscount = priceAfterDiscount;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public String getTotalBuy() {
        return totalBuy;
    }

    public void setTotalBuy(String totalBuy) {
        this.totalBuy = totalBuy;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setRatingbar(String ratingbar) {
        this.ratingbar = ratingbar;
    }

    public void setRatingNum(String ratingNum) {
        this.ratingNum = ratingNum;
    }
}
