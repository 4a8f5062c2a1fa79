/*
 * Holds one entry of a live list, read by Gson from the JSON keys named in each SerializedName.
 * Nearly every field is a String, including times, counts and flags, so no parsing or range
 * checking happens here. Four fields are lists: advertising, insertCloudVoIds and seriesLives hold
 * strings, and menus holds HttpliveMenusInfo. Each getter only returns its field and each setter
 * only assigns it, so keys missing from the JSON stay null. Three fields, insertPlayFlag, schoolId
 * and createUser, are declared below their accessors; Java allows this, and Gson matches them by
 * annotation.
 */
package com.torvodex.common.httpmodule.entity.response.dbp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HttpLiveInfo {

    /**
     * subjectId, parentId, liveId and shareId are kept as plain text. Nothing here checks that
     * they are present, non-empty or consistent with each other.
     */
    @SerializedName("subjectId")
    private String subjectId;
    @SerializedName("parentId")
    private String parentId;
    @SerializedName("liveId")
    private String liveId;
    @SerializedName("shareId")
    private String shareId;
    @SerializedName("selfTypeIdTwo")
    private String selfTypeIdTwo;
    @SerializedName("selfTypeIdOne")
    private String selfTypeIdOne;
    /**
     * createTime, updateTime and the other time fields keep whatever text the JSON carries. Gson
     * does not convert them, so any date handling happens outside this class.
     */
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("updateTime")
    private String updateTime;
    @SerializedName("liveStartTime")
    private String liveStartTime;
    @SerializedName("liveEndTime")
    private String liveEndTime;
    @SerializedName("shareEndTime")
    private String shareEndTime;
    /**
     * Count-like values such as sendNum and subscribeNum are Strings. If the JSON sends a number,
     * Gson's string reading stores 42 as "42", and a JSON true becomes "true".
     */
    @SerializedName("sendNum")
    private String sendNum;
    @SerializedName("isShowShare")//--是否显示分享
    private String isShowShare;
    @SerializedName("subscribeNum")
    private String subscribeNum;
    @SerializedName("speakerId")
    private String speakerId;
    @SerializedName("speakerName")
    private String speakerName;
    @SerializedName("tagType")
    private String tagType;
    @SerializedName("schoolName")
    private String schoolName;
    @SerializedName("videoStatus")
    private String videoStatus;
    @SerializedName("coverImage")
    private String coverImage;
    @SerializedName("isContentPush")
    private String isContentPush;
    /**
     * advertising expects a JSON array of strings. An array whose elements are objects makes Gson
     * fail while reading the whole entry, not just this field.
     */
    @SerializedName("advertising")
    private ArrayList<String> advertising;
    @SerializedName("activityRule")
    private String activityRule;
    @SerializedName("pilotFlag")
    private String pilotFlag;
    @SerializedName("playTimes")
    private String playTimes;
    @SerializedName("lastSendNoticTime")
    private String lastSendNoticTime;
    @SerializedName("introduce")
    private String introduce;
    /**
     * liveUrl is stored exactly as received, with no URL validation or normalising.
     */
    @SerializedName("liveUrl")
    private String liveUrl;
    @SerializedName("sourceFrom")
    private String sourceFrom;
    /**
     * praiseNumber and playTimes follow the same String rule as sendNum, so any arithmetic on them
     * needs a parse first.
     */
    @SerializedName("praiseNumber")
    private String praiseNumber;
    @SerializedName("title")
    private String title;
    /**
     * update, ban, isUpper and isContentPush are flag-like Strings. No boolean conversion happens
     * here, so any truth test is a string comparison.
     */
    @SerializedName("update")
    private String update;
    @SerializedName("ban")
    private String ban;
    @SerializedName("duration")
    private String duration;
    /**
     * cloudVodId and cloudFileId are separate keys, and nothing here keeps them in step.
     */
    @SerializedName("cloudVodId")
    private String cloudVodId;
    @SerializedName("cloudFileId")
    private String cloudFileId;
    @SerializedName("quality")
    private String quality;
    @SerializedName("videoType")
    private String videoType;
    @SerializedName("isUpper")
    private String isUpper;
    @SerializedName("account")
    private String account;
    @SerializedName("insertVideoStatus")//插入视频的状态
    private String insertVideoStatus;
    /**
     * insertCloudVoIds and seriesLives are string arrays. They stay null, not empty, when the JSON
     * omits them.
     */
    @SerializedName("insertCloudVoIds")
    private ArrayList<String> insertCloudVoIds;
    @SerializedName("seriesLives")
    private ArrayList<String> seriesLives;
    @SerializedName("viewAuthority")
    private String viewAuthority;
    @SerializedName("typeOne")
    private String typeOne;
    @SerializedName("selfTypeIdThree")
    private String selfTypeIdThree;
    @SerializedName("typeTwo")
    private String typeTwo;
    @SerializedName("typeThree")
    private String typeThree;
    @SerializedName("documentName")
    private String documentName;
    /**
     * menus is decoded element by element into HttpliveMenusInfo objects. A null or missing menus
     * key leaves the list null.
     */
    @SerializedName("menus")
    private ArrayList<HttpliveMenusInfo> menus;
    /**
     * relationCloudVodId and relationVideoStatus are read independently of cloudVodId and
     * videoStatus. Setting one pair leaves the other unchanged.
     */
    @SerializedName("relationCloudVodId")
    private String relationCloudVodId;
    @SerializedName("relationVideoStatus")
    private String relationVideoStatus;
    @SerializedName("operation")
    private String operation;
    @SerializedName("statusUpdateTime")
    private String statusUpdateTime;
    @SerializedName("umLiveUrl")
    private String umLiveUrl;

    /**
     * The operation and statusUpdateTime accessors sit ahead of the rest. Like all of them, they
     * store and return the value without checks.
     */
    public String getOperation() {
        return operation;
    }

    public String getStatusUpdateTime() {
        return statusUpdateTime;
    }

    public void setStatusUpdateTime(String statusUpdateTime) {
        this.statusUpdateTime = statusUpdateTime;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * This getter and its setter use insertPlayFlag, whose field is declared just below them. Java
     * resolves field names across the whole class body, so the order has no effect on compilation.
     */
    public String getInsertPlayFlag() {
        return insertPlayFlag;
    }

    public void setInsertPlayFlag(String insertPlayFlag) {
        this.insertPlayFlag = insertPlayFlag;
    }

    //--插入视频流动画播放标志
    @SerializedName("insertPlayFlag")
    private String insertPlayFlag;


    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getActivityRule() {
        return activityRule;
    }

    public void setActivityRule(String activityRule) {
        this.activityRule = activityRule;
    }

    /**
     * Returns the stored list itself rather than a copy. A caller that adds or removes elements
     * changes this entry, and the same holds for insertCloudVoIds, seriesLives and menus.
     */
    public ArrayList<String> getAdvertising() {
        return advertising;
    }

    /**
     * Stores the caller's list reference as it is. Passing null clears the field, and later
     * changes the caller makes to that list show here too.
     */
    public void setAdvertising(ArrayList<String> advertising) {
        this.advertising = advertising;
    }

    public String getBan() {
        return ban;
    }

    public void setBan(String ban) {
        this.ban = ban;
    }

    public String getCloudFileId() {
        return cloudFileId;
    }

    public void setCloudFileId(String cloudFileId) {
        this.cloudFileId = cloudFileId;
    }

    public String getCloudVodId() {
        return cloudVodId;
    }

    public void setCloudVodId(String cloudVodId) {
        this.cloudVodId = cloudVodId;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * createUser is declared at the very end of the class. It stays null until Gson reads a
     * "createUser" key or this setter runs.
     */
    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public ArrayList<String> getInsertCloudVoIds() {
        return insertCloudVoIds;
    }

    public void setInsertCloudVoIds(ArrayList<String> insertCloudVoIds) {
        this.insertCloudVoIds = insertCloudVoIds;
    }

    public String getInsertVideoStatus() {
        return insertVideoStatus;
    }

    public void setInsertVideoStatus(String insertVideoStatus) {
        this.insertVideoStatus = insertVideoStatus;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIsContentPush() {
        return isContentPush;
    }

    public void setIsContentPush(String isContentPush) {
        this.isContentPush = isContentPush;
    }

    public String getIsShowShare() {
        return isShowShare;
    }

    public void setIsShowShare(String isShowShare) {
        this.isShowShare = isShowShare;
    }

    public String getIsUpper() {
        return isUpper;
    }

    public void setIsUpper(String isUpper) {
        this.isUpper = isUpper;
    }

    public String getLastSendNoticTime() {
        return lastSendNoticTime;
    }

    public void setLastSendNoticTime(String lastSendNoticTime) {
        this.lastSendNoticTime = lastSendNoticTime;
    }

    public String getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(String liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPilotFlag() {
        return pilotFlag;
    }

    public void setPilotFlag(String pilotFlag) {
        this.pilotFlag = pilotFlag;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public String getPraiseNumber() {
        return praiseNumber;
    }

    public void setPraiseNumber(String praiseNumber) {
        this.praiseNumber = praiseNumber;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getRelationCloudVodId() {
        return relationCloudVodId;
    }

    public void setRelationCloudVodId(String relationCloudVodId) {
        this.relationCloudVodId = relationCloudVodId;
    }

    public String getRelationVideoStatus() {
        return relationVideoStatus;
    }

    public void setRelationVideoStatus(String relationVideoStatus) {
        this.relationVideoStatus = relationVideoStatus;
    }

    /**
     * schoolId is likewise declared at the end. It maps to the "schoolId" key and is independent
     * of schoolName.
     */
    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSelfTypeIdOne() {
        return selfTypeIdOne;
    }

    public void setSelfTypeIdOne(String selfTypeIdOne) {
        this.selfTypeIdOne = selfTypeIdOne;
    }

    public String getSelfTypeIdThree() {
        return selfTypeIdThree;
    }

    public void setSelfTypeIdThree(String selfTypeIdThree) {
        this.selfTypeIdThree = selfTypeIdThree;
    }

    public String getSelfTypeIdTwo() {
        return selfTypeIdTwo;
    }

    public void setSelfTypeIdTwo(String selfTypeIdTwo) {
        this.selfTypeIdTwo = selfTypeIdTwo;
    }

    public String getSendNum() {
        return sendNum;
    }

    public void setSendNum(String sendNum) {
        this.sendNum = sendNum;
    }

    public ArrayList<String> getSeriesLives() {
        return seriesLives;
    }

    public void setSeriesLives(ArrayList<String> seriesLives) {
        this.seriesLives = seriesLives;
    }

    public String getShareEndTime() {
        return shareEndTime;
    }

    public void setShareEndTime(String shareEndTime) {
        this.shareEndTime = shareEndTime;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public String getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    /**
     * subjectId here is read from the response. Requests built elsewhere default their own
     * subjectId to an empty string, but this field stays null when the key is absent.
     */
    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(String subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeOne() {
        return typeOne;
    }

    public void setTypeOne(String typeOne) {
        this.typeOne = typeOne;
    }

    public String getTypeThree() {
        return typeThree;
    }

    public void setTypeThree(String typeThree) {
        this.typeThree = typeThree;
    }

    public String getTypeTwo() {
        return typeTwo;
    }

    public void setTypeTwo(String typeTwo) {
        this.typeTwo = typeTwo;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getViewAuthority() {
        return viewAuthority;
    }

    public void setViewAuthority(String viewAuthority) {
        this.viewAuthority = viewAuthority;
    }

    /**
     * Hands back the live menus list itself, so edits through the returned reference change this
     * entry.
     */
    public ArrayList<HttpliveMenusInfo> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<HttpliveMenusInfo> menus) {
        this.menus = menus;
    }

    /**
     * umLiveUrl is read from its own key, separate from liveUrl. The two are never linked here, so
     * setting one leaves the other as it was.
     */
    public String getUmLiveUrl() {
        return umLiveUrl;
    }

    public void setUmLiveUrl(String umLiveUrl) {
        this.umLiveUrl = umLiveUrl;
    }

    /**
     * schoolId and createUser follow every accessor. Gson matches JSON keys to them by
     * SerializedName, so reading works the same wherever these fields sit.
     */
    @SerializedName("schoolId")
    private String schoolId;

    @SerializedName("createUser")
    private String createUser;
}
