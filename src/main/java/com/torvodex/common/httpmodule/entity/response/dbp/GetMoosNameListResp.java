package com.torvodex.common.httpmodule.entity.response.dbp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The Moos that the user manages, under "data".
 */
public class GetMoosNameListResp {

    @SerializedName("data")
    private List<LiveMoosInfo> moosInfos;

    public List<LiveMoosInfo> getMoosInfos() {
        return moosInfos;
    }
}
