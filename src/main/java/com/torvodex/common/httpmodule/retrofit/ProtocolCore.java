/*
 * Normalizes JSON response bodies into one shape with statusCode, message and, only on success,
 * data. change2Protocol returns the input untouched when it is malformed, not an object, or
 * already holds both statusCode and message, as check tests. Otherwise it derives a code and
 * message from several alternative field sets (statusCode/message, RspCode/RspDesc, status/errMsg,
 * statusCode/info), where each later match overrides an earlier one, and builds a new object.
 * checkMoos detects the statusCode/info variant. toMap turns an object into a string map through a
 * Gson round trip.
 */
package com.torvodex.common.httpmodule.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.Set;

public class ProtocolCore {
    private static final String DATA = "data";
    private static final String MESSAGE = "message";
    private static final String INFO = "info";
    private static final String STATUS_CODE = "statusCode";
    private static final String STATUS = "status";
    private static final String Rsp_Code = "RspCode";
    private static final String Rsp_Desc = "RspDesc";
    /**
     * Compared against string forms of the status values, so a numeric 200 in the JSON matches
     * too, because getAsString turns it into "200".
     */
    private static final String STATU_SUCCESS = "200";

    /**
     * check format of data
     * not check the field of  "data" ,even it is not exist
     */
    private static boolean check(String json) {
        // True only when the body is a JSON object holding both statusCode and message keys,
        // whatever their values; null or empty input gives false without parsing. The cast assumes
        // an object, which change2Protocol ensures before calling.
        boolean ret = false;
        if (null != json && json.length() != 0) {
            JsonObject jo = null;
            try {
                jo = (JsonObject) new JsonParser().parse(json);

                boolean hasStatusCode = jo.has(STATUS_CODE);
                boolean hasMessage = jo.has(MESSAGE);

                // 包含这两项表示返回的是标准格式
                ret = hasStatusCode && hasMessage;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return false;
            }
        }
        return ret;
    }

    /**
     * check format of data
     * not check the field of  "data" ,even it is not exist
     */
    private static boolean checkMoos(String json) {
        // Same test as check, but with info in place of message.
        boolean ret = false;
        if (null != json && json.length() != 0) {
            JsonObject jo = null;
            try {
                jo = (JsonObject) new JsonParser().parse(json);

                boolean hasStatusCode = jo.has(STATUS_CODE);
                boolean hasMessage = jo.has(INFO);

                // 包含这两项表示返回的是标准格式
                ret = hasStatusCode && hasMessage;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return false;
            }
        }
        return ret;
    }

    /**
     * put data of json to "data" ,if it is not exist target format
     * put info of json to "message", default "success"
     * put statusCode to "statusCode", default "200"
     */
    public static String change2Protocol(final String json) {
        // The original string is returned unchanged when the body is already in the standard
        // shape.
        String jsonResult = json;
        try {
            JsonParser parser = new JsonParser();
            // Parsed only to catch a syntax error, so malformed input is returned as is instead of
            // failing later; so is input that is not an object (an array, a value, an empty body).
            JsonElement jsonElement = parser.parse(json);
            if (!jsonElement.isJsonObject()) {
                return json;
            }
        } catch (JsonSyntaxException e) {
            System.out.println("json format error!!");
            e.printStackTrace();
            // 格式错误直接返回
            return json;
        }

        if (!check(json)) {
            // 不是标准格式，进行转换
            JsonObject jsonObject = new JsonObject();
            JsonParser parser = new JsonParser();
            // 获取JsonObject
            JsonElement jsonElement = parser.parse(json);
            JsonObject inputObject = jsonElement.getAsJsonObject();
            // 设置默认消息字段
            String statusCode = STATU_SUCCESS;
            String message = "success";

            // The blocks below run in a fixed order and each may overwrite statusCode, so the
            // precedence is statusCode, then RspCode, then status, then statusCode with info.
            if (inputObject.has(STATUS_CODE)) {
                statusCode = inputObject.get(STATUS_CODE).getAsString();
            }
            // A message field that is JSON null counts as absent, here and below.
            if (inputObject.has(MESSAGE) && !inputObject.get(MESSAGE).isJsonNull()) {
                message = inputObject.get(MESSAGE).getAsString();
            }

            /****** RspCode为0说明正确返回，改为200 ******/
            if (inputObject.has(Rsp_Code)) {
                String scodeValue = inputObject.get(Rsp_Code).getAsString();
                // "0" becomes "200" and any other code passes through as is; for example, RspCode
                // "E01" gives statusCode "E01" and no data field.
                if (scodeValue.equals("0")) {
                    statusCode = STATU_SUCCESS;
                }else {
                    statusCode = scodeValue;
                }
            }
            // RspDesc对应message
            if (inputObject.has(Rsp_Desc) && !inputObject.get(Rsp_Desc).isJsonNull()) {
                message = inputObject.get(Rsp_Desc).getAsString();
            }

            // 获取status字段，为null时记为-1
            if (inputObject.has(STATUS)) {
                JsonElement status = inputObject.get(STATUS);
                // A status that is JSON null yields "-1". Since that is not "200", errMsg is then
                // looked up for the message.
                if (status instanceof JsonNull) {
                    statusCode = "-1";
                } else {
                    statusCode = status.getAsString();
                }

                // 当status不为200时获取errMsg为message
                if (!statusCode.equals(STATU_SUCCESS)) {
                    // For example, {"status":500,"errMsg":"busy"} gives statusCode "500", message
                    // "busy" and no data.
                    if (inputObject.has("errMsg") && !inputObject.get("errMsg").isJsonNull()) {
                        message = inputObject.get("errMsg").getAsString();
                    }
                }
            }
            boolean checkMoos = checkMoos(json);
            if (checkMoos) {
                // 包含statusCode,info字段，消息取info字段
                if (!inputObject.get(INFO).isJsonNull()) {
                    message = inputObject.get(INFO).getAsString();
                }
                // This replaces any code taken from RspCode or status.
                statusCode = inputObject.get(STATUS_CODE).getAsString();
                // 10000200 10000206视为正确返回
                if ("10000200".equals(statusCode) || "10000206".equals(statusCode)) {
                    statusCode = STATU_SUCCESS;
                }
                if(STATU_SUCCESS.equals(statusCode)){
                    JsonObject other=new JsonObject();
                    // This is the same object as inputObject. Copying its entries into other lets
                    // the three keys be removed without removing them from inputObject, which the
                    // data lookup below still reads.
                    Set<Map.Entry<String, JsonElement>> allReset = jsonElement.getAsJsonObject().entrySet();
                    for (Map.Entry<String, JsonElement> item : allReset) {
                        other.add(item.getKey(), item.getValue());
                    }
                    other.remove(STATUS_CODE);
                    other.remove(INFO);
                    other.remove(DATA);
                    int otherLen=other.size();
                    // For example, {"statusCode":"10000200","info":"ok","data":[1],"page":2} gives
                    // {"page":2,"statusCode":"200","message":"ok","data":[1]}.
                    if(otherLen>0){
                        Set<Map.Entry<String, JsonElement>> otherReset=other.entrySet();
                        for(Map.Entry<String, JsonElement> e:otherReset){
                            jsonObject.add(e.getKey(),e.getValue());
                        }
                    }
                }
                if(STATU_SUCCESS.equals(statusCode) && inputObject.has(DATA)){
                    // Only this branch unwraps the inner data. In every other case, data holds the
                    // whole input object, so {"RspCode":"0","RspDesc":"ok"} gives statusCode
                    // "200", message "ok" and data equal to that input.
                    jsonElement = inputObject.get(DATA);
                }
            }
            jsonObject.addProperty(STATUS_CODE, statusCode);
            jsonObject.addProperty(MESSAGE, message);
            if(STATU_SUCCESS.equals(statusCode)){
                jsonObject.add(DATA, jsonElement);
            }
            jsonResult = jsonObject.toString();
        }
        return jsonResult;
    }

    public static Map<String, String> toMap(Object object) {
        // Works on flat objects: a nested object or array value makes fromJson throw. A null
        // object serializes to "null", which yields a null map.
        Gson gson = new Gson();
        // 转化为json格式的字符串
        String gsonString = gson.toJson(object);
        // 转化回Map
        Map<String, String> retMap = gson.fromJson(gsonString, new TypeToken<Map<String, String>>() {
        }.getType());

        return retMap;
    }

    public static void main(final String[] args) {
        // Prints the first byte of "a" encoded in the platform default charset.
        byte[] bt = "a".getBytes();
        System.out.println(bt[0]);
    }

}
