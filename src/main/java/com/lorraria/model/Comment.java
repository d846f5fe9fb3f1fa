/*
 * Serializable holder for one comment and an optional answer to it, with every field a string. The
 * no-argument constructor leaves every field null, setters fill the fields and getters read them.
 * Because it implements Serializable and all its fields are Strings, a whole instance can be
 * serialized as it is, for example as a Serializable extra in an Android Bundle.
 */
package com.lorraria.model;

import java.io.Serializable;

public class Comment implements Serializable {

    private String cmid;
    private String comment;
    private String positivesCount;
    private String negativesCount;
    private String date;
    private String userId;
    /**
     * The user* fields describe the comment's writer, and the answer* fields below repeat the same
     * set for the answer. They are flat strings rather than nested objects.
     */
    private String userRealName;
    private String userDescription;
    private String userPictureUrl;
    private String userScore;
    /**
     * isAnswer and answerCount are strings, not a boolean and an int. Nothing here checks that
     * isAnswer agrees with whether the answer* fields are set, so each answer field has to be
     * tested for null on its own.
     */
    private String isAnswer;
    private String answerCount;
    private String answerId;
    private String answerComment;
    private String answerDate;
    private String answerUserId;
    private String answerUserRealName;
    private String answerUserDescription;
    private String answerUserPictureUrl;
    private String answerUserScore;
    /**
     * commentRate is independent of positivesCount and negativesCount: setting the counts never
     * changes it.
     */
    private String commentRate;

    public Comment() {
    }

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * positivesCount and negativesCount can be written but have no getter in this class. Their
     * values are still carried when the object is serialized.
     */
    public void setPositivesCount(String positivesCount) {
        this.positivesCount = positivesCount;
    }

    public void setNegativesCount(String negativesCount) {
        this.negativesCount = negativesCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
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

    public String getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(String isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(String answerCount) {
        this.answerCount = answerCount;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswerComment() {
        return answerComment;
    }

    public void setAnswerComment(String answerComment) {
        this.answerComment = answerComment;
    }

    public String getAnswerDate() {
        return answerDate;
    }

    public void setAnswerDate(String answerDate) {
        this.answerDate = answerDate;
    }

    public String getAnswerUserId() {
        return answerUserId;
    }

    public void setAnswerUserId(String answerUserId) {
        this.answerUserId = answerUserId;
    }

    public String getAnswerUserRealName() {
        return answerUserRealName;
    }

    public void setAnswerUserRealName(String answerUserRealName) {
        this.answerUserRealName = answerUserRealName;
    }

    public String getAnswerUserDescription() {
        return answerUserDescription;
    }

    public void setAnswerUserDescription(String answerUserDescription) {
        this.answerUserDescription = answerUserDescription;
    }

    public String getAnswerUserPictureUrl() {
        return answerUserPictureUrl;
    }

    public void setAnswerUserPictureUrl(String answerUserPictureUrl) {
        this.answerUserPictureUrl = answerUserPictureUrl;
    }

    public String getAnswerUserScore() {
        return answerUserScore;
    }

    public void setAnswerUserScore(String answerUserScore) {
        this.answerUserScore = answerUserScore;
    }

    public String getCommentRate() {
        return commentRate;
    }

    public void setCommentRate(String commentRate) {
        this.commentRate = commentRate;
    }
}
