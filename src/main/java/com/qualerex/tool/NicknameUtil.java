/*
 * Turns a stored nickname, which may carry a "$phone" suffix or be a phone number itself, into
 * display text, and chooses between nickname and number for a contact's shown name.
 */
package com.qualerex.tool;

import android.text.TextUtils;

public class NicknameUtil {
    private static final String PHONE = "$phone";

    /**
     * Text from "$phone" onward is cut off unless the marker sits at index 0. If what remains
     * parses as a phone number, its display form replaces it; for example, "008613812345678"
     * becomes "13812345678".
     */
    public static String getDisplayNickname(String nickName){
        String result;
        if(nickName == null){
            result = null;
        }else{
            result = nickName;
            int pos = result.indexOf(PHONE);
            if (pos > 0) {
                result = result.substring(0, pos);
            }

            String tmp = NumberUtil.getDisplayNumber(NumberUtil.getCloudNumber(result));
            if (!Tools.isStringEmpty(tmp)) {
                result = tmp;
            }
        }
        return result;
    }

    /**
     * The cleaned nickname wins whenever it is non-empty. Otherwise the number's display form is
     * used, which is empty when the number does not parse.
     */
    public static String getDisplayName(String nickName, String number){
        String result;
        nickName = NicknameUtil.getDisplayNickname(nickName);
        number = NumberUtil.getDisplayNumber(number);
        if (!TextUtils.isEmpty(nickName)) {
            result = nickName;
            if (result.equals(number)) {
                result = number;
            }
        }else{
            result = number;
        }
        return result;
    }
}
