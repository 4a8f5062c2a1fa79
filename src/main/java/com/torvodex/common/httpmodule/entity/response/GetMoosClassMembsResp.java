/*
 * Holds a member list alongside classId, hash and etag strings, on top of the ErrorModel fields.
 * Gson fills each of the four from its JSON key, and keys that are absent leave their fields null.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.ErrorModel;

import java.util.List;

/**
 * moos班级成员返回json
 */
public class GetMoosClassMembsResp extends ErrorModel {

    @SerializedName("classId")
    private String classId;

    @SerializedName("hash")
    private String hash;

    @SerializedName("etag")
    private String etag;

    /**
     * The list is null, not empty, when the JSON has no data key, so code that iterates it needs a
     * null check.
     */
    @SerializedName("data")
    private List<ClassMemberInfo> classMemberInfos;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public List<ClassMemberInfo> getClassMemberInfos() {
        return classMemberInfos;
    }

    public void setClassMemberInfos(List<ClassMemberInfo> classMemberInfos) {
        this.classMemberInfos = classMemberInfos;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    @Override
    public String toString() {
        // Builds a debug string in field order. The list part comes from List.toString, and null
        // fields print as "null".
        return "GetMoosClassMembsResp{" +
                "classId='" + classId + '\'' +
                ", hash='" + hash + '\'' +
                ", etag='" + etag + '\'' +
                ", classMemberInfos=" + classMemberInfos +
                '}';
    }
}
