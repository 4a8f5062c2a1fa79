package com.torvodex.common.httpmodule.entity.response.dbp;

import com.google.gson.annotations.SerializedName;

/**
 * A Moos (school) that the user manages.
 */
public class LiveMoosInfo {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
