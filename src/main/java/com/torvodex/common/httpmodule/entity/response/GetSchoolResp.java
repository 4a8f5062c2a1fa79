/*
 * Adds one MoosInfo, read from the JSON "data" object, to the ErrorModel fields. It stays null
 * when data is absent.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.ErrorModel;

public class GetSchoolResp extends ErrorModel {

    @SerializedName("data")
    private MoosInfo moosInfo;

    public MoosInfo getMoosInfo() {
        return moosInfo;
    }

    public void setMoosInfo(MoosInfo moosInfo) {
        this.moosInfo = moosInfo;
    }
}
