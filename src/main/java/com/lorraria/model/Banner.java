/*
 * Mutable holder for one slide's fields, all kept as strings: the no-argument constructor leaves
 * every field null, setters fill them and getters read them back. id and versionShow have setters
 * but no getters, so once stored they cannot be read through this class.
 */
package com.lorraria.model;

public class Banner {

    private String id;
    private String title;
    private String slideImageUrl;
    /**
     * The class enforces no link between slideTypeId, internalId and externalUrl, so a caller may
     * set any combination of them, including none.
     */
    private String slideTypeId;
    private String internalId;
    private String externalUrl;
    /**
     * backgroundColor is stored as raw text and never parsed here, so a malformed colour value is
     * accepted without error.
     */
    private String backgroundColor;
    private String versionShow;

    public Banner() {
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

    public String getSlideImageUrl() {
        return slideImageUrl;
    }

    public void setSlideImageUrl(String slideImageUrl) {
        this.slideImageUrl = slideImageUrl;
    }

    public String getSlideTypeId() {
        return slideTypeId;
    }

    public void setSlideTypeId(String slideTypeId) {
        this.slideTypeId = slideTypeId;
    }

    public String getInternalId() {
        return internalId;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setVersionShow(String versionShow) {
        this.versionShow = versionShow;
    }
}
