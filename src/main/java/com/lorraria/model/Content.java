/*
 * Serializable holder for one content item, with every field a string: its text, media URLs,
 * category, counters, author fields, neighbouring lesson ids and access values. It can be built
 * empty and filled by setters, or filled at once by the positional constructor. toString returns
 * the title, so anything that renders items through toString shows titles.
 */
package com.lorraria.model;

import java.io.Serializable;

public class Content implements Serializable {

    private String id;
    private String title;
    private String description;
    private String type;
    private String featuredImageUrl;
    private String contentDataUrl;
    private String publishDate;
    private String categoryName;
    private String categoryID;
    /**
     * likeCount defaults to "0", so an item built empty reports zero likes rather than null.
     * commentCount and viewCount have no such default and start null.
     */
    private String likeCount = "0";
    private String commentCount;
    private String viewCount;
    private String userId;
    private String userRealName;
    private String userPictureUrl;
    private String userScore;
    /**
     * userId through userDescription describe the author as flat strings rather than a nested user
     * object, so copying an author means copying each field.
     */
    private String userDescription;
    private String englishDesc;
    private String persianDesc;
    /**
     * nextLessonID and previusLessonId are plain ids with no reference to another Content object.
     * Null or empty values are stored as given.
     */
    private String nextLessonID;
    private String previusLessonId;
    /**
     * access starts as an empty string rather than null, so String methods can be called on it for
     * an instance built with the empty constructor.
     */
    private String access = "";
    private String userType;
    private String levelIcon;
    private String categoryUrl;
    private String accessDownload;

    public Content() {
    }

    /**
     * Takes 22 strings by position, so swapping two of them (for example categoryName and
     * categoryID) still compiles and shows up only in the data. It overwrites both field defaults:
     * passing null for likeCount or access leaves them null, unlike the empty constructor.
     * userType, levelIcon, categoryUrl and accessDownload are not arguments and stay null until
     * their setters run.
     */
    public Content(String id, String title, String description, String type, String featuredImageUrl, String contentDataUrl, String publishDate, String categoryName, String categoryID, String likeCount, String commentCount, String viewCount, String userId, String userRealName, String userPictureUrl, String userScore, String userDescription, String englishDesc, String persianDesc, String nextLessonID, String previusLessonId, String access) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.type = type;
        this.featuredImageUrl = featuredImageUrl;
        this.contentDataUrl = contentDataUrl;
        this.publishDate = publishDate;
        this.categoryName = categoryName;
        this.categoryID = categoryID;
        // The value is assigned as passed, so here the "0" default gives no protection against
        // null.
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.viewCount = viewCount;
        this.userId = userId;
        this.userRealName = userRealName;
        this.userPictureUrl = userPictureUrl;
        this.userScore = userScore;
        this.userDescription = userDescription;
        this.englishDesc = englishDesc;
        this.persianDesc = persianDesc;
        this.nextLessonID = nextLessonID;
        this.previusLessonId = previusLessonId;
        // access is also assigned as passed, so a null argument here undoes the empty-string
        // default.
        this.access = access;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFeaturedImageUrl() {
        return featuredImageUrl;
    }

    public void setFeaturedImageUrl(String featuredImageUrl) {
        this.featuredImageUrl = featuredImageUrl;
    }

    public String getContentDataUrl() {
        return contentDataUrl;
    }

    public void setContentDataUrl(String contentDataUrl) {
        this.contentDataUrl = contentDataUrl;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public void setUserPictureUrl(String userPictureUrl) {
        this.userPictureUrl = userPictureUrl;
    }

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public String getEnglishDesc() {
        return englishDesc;
    }

    public void setEnglishDesc(String englishDesc) {
        this.englishDesc = englishDesc;
    }

    public String getPersianDesc() {
        return persianDesc;
    }

    public void setPersianDesc(String persianDesc) {
        this.persianDesc = persianDesc;
    }

    public String getNextLessonID() {
        return nextLessonID;
    }

    public void setNextLessonID(String nextLessonID) {
        this.nextLessonID = nextLessonID;
    }

    public String getPreviusLessonId() {
        return previusLessonId;
    }

    public void setPreviusLessonId(String previusLessonId) {
        this.previusLessonId = previusLessonId;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getCategoryUrl() {
        return categoryUrl;
    }

    public void setCategoryUrl(String categoryUrl) {
        this.categoryUrl = categoryUrl;
    }

    public String getAccessDownload() {
        return accessDownload;
    }

    public void setAccessDownload(String accessDownload) {
        this.accessDownload = accessDownload;
    }

    /** The title, as a plain list row shows it (UserContents). */
    @Override
    public String toString() {
        // Returns null when no title is set, and string concatenation then yields the text "null".
        return title;
    }
}
