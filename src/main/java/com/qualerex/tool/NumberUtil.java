/*
 * Checks phone-number strings and converts them into a "cloud" form and a display form.
 * getCloudNumber(String, StringBuffer) does the parsing: it writes a 00-prefixed international
 * form and returns one of the PCED codes. getDisplayNumber builds on that form, and the String
 * wrappers return an empty string on any error. Input without an international prefix is treated
 * as +86, where a leading area-code 0 is dropped, mobile prefixes 13/14/15/18 need exactly 15
 * cloud characters and 400/800 numbers need exactly 14.
 */
package com.qualerex.tool;

public class NumberUtil {

    //号码长度不正确
    public static final byte PCED_INVALID_LEN = 1;
    //号码中含有非法字符(含有非‘+’、‘-’的非数字字符)
    public static final byte PCED_ILLEGAL_CHAR = 2;
    //无国际码且无区号
    public static final byte PCED_NO_AREA_CODE = 3;
    //不正确的电话号码格式
    public static final byte PCED_INVALID_NUM = 4;
    //无错误
    public static final byte PCED_NO_ERR = 0;


    /**
     * '+' and '-' are accepted at any position, so "1-2+3" passes. An empty string returns false.
     */
    public static boolean hasIllegalChar(String num) {
        boolean result = false;
        int lenth = num.length();
        for (int i = 0; i < lenth; i++) {
            char c = num.charAt(i);
            if ((c >= '0' && c <= '9') || c == '-' || c == '+') {
                continue;
            }
            result = true;
            break;
        }

        return result;
    }

    /**
     * 这个方法接口就不要用错误值了
     * */
    public static String getCloudNumber(String inputNum) {
        StringBuffer string = new StringBuffer();
        // The buffer is cleared on error because the parser may have written into it before
        // failing. For example, "12345678" leaves "008612345678" behind with PCED_NO_AREA_CODE,
        // and this wrapper returns "".
        if (getCloudNumber(inputNum, string) != 0) {//错误
            string.delete(0, string.length());
        }
        return string.toString();
    }

    public static String getDisplayNumber(String inputNum){
        StringBuffer string = new StringBuffer();
        if (getDisplayNumber(inputNum, string) != 0) {//错误
            string.delete(0, string.length());
        }
        return string.toString();
    }

    /**
     * displayNum must be empty on entry, because getCloudNumber appends to it and the later edits
     * assume it holds only the cloud form.
     */
    public static int getDisplayNumber(String inputNum, StringBuffer displayNum){

        int code = getCloudNumber(inputNum, displayNum);
        if(code == PCED_NO_ERR){

            if(Tools.isStringEmpty(inputNum)){
                code = PCED_INVALID_LEN;
            }else if(inputNum.startsWith("95")){
                // "95" numbers are shown as they were entered, without the 0755 and 86 prefixes.
                displayNum.replace(0, displayNum.length(), inputNum);
                code = PCED_NO_ERR;
            }else{
                // The leading "00" becomes "+". For example, "008613812345678" turns into
                // "+8613812345678".
                displayNum.delete(0,2);
                displayNum.insert(0,"+");

                // For +86 numbers the "+86" is removed. Other countries keep the "+" form; for
                // example, "+447…" stays as it is.
                if(displayNum.charAt(1) == '8' && displayNum.charAt(2) == '6'){
                    displayNum.delete(0,3);

                    String prefix = displayNum.substring(0,2);

                    // Mobiles keep their bare form; for example, "+8613812345678" becomes
                    // "13812345678".
                    if (prefix.equals("13") || prefix.equals("14") || prefix.equals("15") || prefix.equals("18")){
                        code = PCED_NO_ERR;
                    }else{
                        if (displayNum.length() >= 3){
                            prefix = displayNum.substring(0,3) ;
                            // 400/800 numbers return here without the leading 0 that is added to
                            // landlines.
                            if(prefix.equals("400") || prefix.equals("800")){
                                code = PCED_NO_ERR;
                                return code;
                            }
                        }

                        // Landlines get their area-code 0 back; for example, "75512345678" becomes
                        // "075512345678".
                        displayNum.insert(0,"0");
                    }
                }

                code = PCED_NO_ERR;
            }
        }

        return code;
    }

    public static int getCloudNumber(String inputNum, StringBuffer cloudNum) {
        // Empty input, and input shorter than 3 characters, return this default of
        // PCED_INVALID_LEN.
        int result = PCED_INVALID_LEN;

        if (!Tools.isStringEmpty(inputNum)) {
            if (hasIllegalChar(inputNum)) {
                result = PCED_ILLEGAL_CHAR;
            } else if (inputNum.length() >= 3) {
                cloudNum.append(inputNum);
                boolean notHaveInterPrefix = false;
                // "95" numbers get "0755" in front and then, having no "00", also "0086". For
                // example, "95555" becomes "0086075595555" and then "008675595555" once the 0 is
                // dropped below.
                if (inputNum.startsWith("95")) {
                    cloudNum.insert(0, "0755");
                }

                // "+" is replaced by "00", but "+0…" is rejected as PCED_INVALID_NUM.
                if (inputNum.charAt(0) == '+'){
                    if (inputNum.charAt(1) == '0'){
                        return PCED_INVALID_NUM;
                    }

                    cloudNum.deleteCharAt(0);
                    cloudNum.insert(0,"00");
                }else if(inputNum.charAt(0) != '0' || inputNum.charAt(1) != '0'){
                    //没有国际码
                    notHaveInterPrefix = true;
                    // Any input not starting with "00" is treated as a Chinese number. For
                    // example, "13812345678" becomes "008613812345678".
                    cloudNum.insert(0,"0086");
                }

                // Results shorter than 6 characters keep PCED_INVALID_LEN; for example, "001" gets
                // no prefix and fails here.
                if (cloudNum.length() >= 6) {
                    if (cloudNum.charAt(2) == '8' && cloudNum.charAt(3) == '6') {//是大陆号码
                        boolean notHaveZero = true;
                        if (cloudNum.charAt(4) == '0') {//去掉区号里的"0", "019××××"
                            notHaveZero = false;

                            // The area-code 0 is removed, so "0086075512345678" becomes
                            // "008675512345678".
                            cloudNum.deleteCharAt(4);
                            // Without the 0 the cloud form may be shorter than 6 chars again.
                            if (cloudNum.length() < 6) {
                                return result;
                            }
                        }

                        char c = cloudNum.charAt(5);
                        // Mobiles must come to exactly 15 characters; "008613812345678" passes,
                        // while one digit more or less keeps PCED_INVALID_LEN.
                        if (cloudNum.charAt(4) == '1' && (c == '3' || c == '4' || c == '5' || c == '8')) {//是手机
                            //008613×××××××××
                            if (cloudNum.length() == 15) {
                                result = PCED_NO_ERR;
                            }

                            return result;
                        }

                        
                        if (cloudNum.length() >= 7){
                            String prefix = cloudNum.substring(4, 7) ;

                            // 400/800 numbers must come to exactly 14 characters; for example,
                            // "4001234567" becomes "00864001234567".
                            if(prefix.equals("400") || prefix.equals("800")){//是400&800电话
                                if(cloudNum.length()==14){
                                    result = PCED_NO_ERR;
                                }
                                return result;
                            }
                        }

                        // A local number given with neither "00"/"+" nor a leading 0 has no area
                        // code. For example, "12345678" ends here.
                        if (notHaveInterPrefix && notHaveZero) {
                            result = PCED_NO_AREA_CODE;
                            return result;
                        }

                        if ('\0' == cloudNum.charAt(4)){
                            return PCED_INVALID_NUM;
                        }
                    }

                    // The 32-character limit applies to every country, Chinese or not.
                    if (cloudNum.length() > 32) {//超过最大长度
                        result = PCED_INVALID_LEN;
                    } else {
                        result = PCED_NO_ERR;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 是否是中国手机
     */
    public static boolean isChinaMobile(String cloudNum) {
        // Expects the cloud form. The two characters after "0086" must be one of the mobile
        // prefixes.
        if (cloudNum.startsWith("0086") && cloudNum.length() >= 6) {
            String prefix = cloudNum.substring(4, 6);
            if ("13".equals(prefix) || "14".equals(prefix)
                    || "15".equals(prefix) || "18".equals(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否中国（86开头）的号码
     * */
    public static boolean isChinaNumber(String cloudNum){
        // Works only on the cloud form, because a display-form number no longer starts with
        // "0086".
        return cloudNum.startsWith("0086");
    }
}
