/*
 * Adds the JSON "data" object, read as an AccountTempInfo, to the fields inherited from
 * ErrorModel.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.ErrorModel;

/**
 * 获取账号信息返回json
 */
public class GetAccountResp extends ErrorModel {

    @SerializedName("data")
    private AccountTempInfo accountinfo;

    public AccountTempInfo getAccountinfo() {
        return accountinfo;
    }

    /**
     * Gson sets accountinfo by reflection, not through this setter, whose name differs from the
     * getter's.
     */
    public void setAccountInfo(AccountTempInfo accountinfo) {
        this.accountinfo = accountinfo;
    }

}
