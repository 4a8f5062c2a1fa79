/*
 * Adds a single ClassMemberInfo, read from the JSON "data" key, to the fields inherited from
 * ErrorModel. The field stays null when data is missing.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.ErrorModel;

public class GetClassMemberResp extends ErrorModel {

    @SerializedName("data")
    private ClassMemberInfo classMemberInfo;

    public ClassMemberInfo getClassMemberInfo() {
        return classMemberInfo;
    }

    public void setClassMemberInfo(ClassMemberInfo classMemberInfo) {
        this.classMemberInfo = classMemberInfo;
    }
}
