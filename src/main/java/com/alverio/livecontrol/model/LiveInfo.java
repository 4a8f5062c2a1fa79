/*
 * Holds one live broadcast as public fields and as private fields with getters and setters, plus
 * the field list used in requests. LiveStatus turns the server's videoStatus code into one of
 * three states. status starts at Prepare until it is set.
 */
package com.alverio.livecontrol.model;

/**
 * 直播信息. The public fields are the data the box speaks of; the getters read the same fields.
 */
public class LiveInfo {

    /**
     * The HttpLiveInfo fields asked for in list and lookup requests (includeFileds).
     */
    public static String COMMON_STR = "liveId,subjectId,title,umLiveUrl,liveUrl,videoStatus,liveStartTime,introduce,"
            + "pilotFlag,insertPlayFlag,coverImage,schoolName,updateTime,operation,statusUpdateTime";

    /**
     * 直播状态. The box sends the ordinal, so the order must stay as it is.
     */
    public enum LiveStatus {
        /**
         * The ordinals are Prepare 0, Started 1 and stopped 2. They are not the videoStatus codes,
         * where "1" means Started and "4" means stopped, so the two numberings must not be mixed.
         */
        Prepare, Started, stopped;

        /**
         * Maps the server's videoStatus (Constants.LIVE_LIVEING 1 .. LIVE_CLOSE 4): "1" living is
         * Started, "4" closed is stopped; not started, trying (pilot) and paused are Prepare.
         */
        public static LiveStatus getStatus(String videoStatus) {
            // The literal is compared first, so a null videoStatus gives Prepare instead of a
            // NullPointerException. Any code other than "1" or "4", such as "2" or "3", also gives
            // Prepare.
            if ("1".equals(videoStatus)) {
                return Started;
            } else if ("4".equals(videoStatus)) {
                return stopped;
            }
            return Prepare;
        }
    }

    public int ID;
    public String address;
    public String subject;
    public String startTime;
    public String host;
    public String desc;
    /**
     * Defaults to Prepare, the same state that getStatus gives for an unknown code.
     */
    public LiveStatus status = LiveStatus.Prepare;

    /**
     * These private fields carry names from COMMON_STR and are reached only through their
     * accessors.
     */
    private String subjectId;
    private String pilotFlag;
    private String insertPlayFlag;
    private String coverImage;
    private String schoolName;
    private String updateTime;
    private String operation;
    private String statusUpdateTime;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public LiveStatus getStatus() {
        return status;
    }

    public void setStatus(LiveStatus status) {
        this.status = status;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getPilotFlag() {
        return pilotFlag;
    }

    public void setPilotFlag(String pilotFlag) {
        this.pilotFlag = pilotFlag;
    }

    public String getInsertPlayFlag() {
        return insertPlayFlag;
    }

    public void setInsertPlayFlag(String insertPlayFlag) {
        this.insertPlayFlag = insertPlayFlag;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getStatusUpdateTime() {
        return statusUpdateTime;
    }

    public void setStatusUpdateTime(String statusUpdateTime) {
        this.statusUpdateTime = statusUpdateTime;
    }
}
