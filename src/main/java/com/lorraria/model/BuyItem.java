/*
 * Mutable string holder for one purchasable item. The no-argument constructor leaves every field
 * null; setters fill the fields and matching getters read them.
 */
package com.lorraria.model;

public class BuyItem {

    private String id;
    private String title;
    private String titleGift;
    private String image;
    /**
     * price, priceAfterDiscount and discountPercent are separate strings with no arithmetic
     * between them. Setting one never updates the others, and nothing here parses them, so a
     * non-numeric price is stored without error.
     */
    private String price;
    private String priceAfterDiscount;
    private String discountPercent;
    /**
     * buyStatus is stored as given; no fixed set of values is checked here.
     */
    private String buyStatus;
    private String bazzarCode;

    public BuyItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleGift() {
        return titleGift;
    }

    public void setTitleGift(String titleGift) {
        this.titleGift = titleGift;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceAfterDiscount() {
        return priceAfterDiscount;
    }

    public void setPriceAfterDiscount(String priceAfterDiscount) {
        this.priceAfterDiscount = priceAfterDiscount;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }

    public String getBazzarCode() {
        return bazzarCode;
    }

    public void setBazzarCode(String bazzarCode) {
        this.bazzarCode = bazzarCode;
    }
}
