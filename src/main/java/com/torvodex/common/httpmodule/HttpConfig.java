/*
 * Holds the HTTP module's base URL, read from that module's block in the module XML.
 */
package com.torvodex.common.httpmodule;

import android.text.TextUtils;

import com.torvodex.common.basecommon.ModuleConfig;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpConfig implements ModuleConfig {

    private String baseUrl = "";

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public ModuleConfig paraseXmlConfig(XmlPullParser parser) throws XmlPullParserException, IOException {
        int type = parser.getEventType();

        do{
            String name = parser.getName();

            if(type == XmlPullParser.START_TAG){
                if(TextUtils.equals(name, "baseUrl")){
                    setBaseUrl(parser.nextText());
                }
            }else if(type == XmlPullParser.END_TAG && TextUtils.equals(name, "moduleConfig")){
                break;
            }

            type = parser.next();
        } while(true);

        return this;
    }
}
