/*
 * Holds the logger settings: console and file output, log path, level, app name and terminal type.
 * They are filled either through the fluent Builder or from a moduleConfig XML element. The
 * config's own setters are private, so after construction only build and paraseXmlConfig change
 * it. The defaults are console and file output on, level DEBUG and empty strings, and they are
 * repeated in both the class and its Builder.
 */
package com.torvodex.common.loggermodule;

import android.text.TextUtils;

import com.torvodex.common.basecommon.ModuleConfig;

import java.io.IOException;

import org.apache.log4j.Level;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoggerConfig implements ModuleConfig {

    private boolean consoleEnable = true;
    private boolean fileEnable = true;
    private String appLogPath = "";
    private Level level = Level.DEBUG;
    private String appName = "";
    private String terminalType = "";

    public LoggerConfig() {

    }

    public String getAppLogPath() {
        return appLogPath;
    }

    public Level getLevel() {
        return level;
    }

    public boolean isConsoleEnable() {
        return consoleEnable;
    }

    public boolean isFileEnable() {
        return fileEnable;
    }

    private void setConsoleEnable(boolean consoleEnable) {
        this.consoleEnable = consoleEnable;
    }

    private void setFileEnable(boolean fileEnable) {
        this.fileEnable = fileEnable;
    }

    private void setAppLogPath(String appLogPath) {
        this.appLogPath = appLogPath;
    }

    private void setLevel(Level level) {
        this.level = level;
    }

    public String getAppName() {
        return appName;
    }

    public String getTerminalType() {
        return terminalType;
    }

    private void setAppName(String appName) {
        this.appName = appName;
    }

    private void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects values with chained setters, and each build call makes a new LoggerConfig, so one
     * Builder can produce several configs.
     */
    public static class Builder {
        /**
         * These defaults decide every built config, because build copies all six fields over the
         * outer defaults.
         */
        private boolean consoleEnable = true;
        private boolean fileEnable = true;
        private String appLogPath = "";
        private Level level = Level.DEBUG;
        private String appName = "";
        private String terminalType = "";

        public LoggerConfig build() {
            LoggerConfig loggerConfig = new LoggerConfig();
            loggerConfig.setAppLogPath(appLogPath);
            loggerConfig.setConsoleEnable(consoleEnable);
            loggerConfig.setFileEnable(fileEnable);
            loggerConfig.setLevel(level);
            loggerConfig.setAppName(appName);
            loggerConfig.setTerminalType(terminalType);
            return loggerConfig;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setTerminalType(String terminalType) {
            this.terminalType = terminalType;
            return this;
        }

        public Builder setConsoleEnable(boolean consoleEnable) {
            this.consoleEnable = consoleEnable;
            return this;
        }

        public Builder setFileEnable(boolean fileEnable) {
            this.fileEnable = fileEnable;
            return this;
        }

        public Builder setAppLogPath(String appLogPath) {
            this.appLogPath = appLogPath;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }
    }

    /**
     * Reads from the parser's current event up to the end tag named moduleConfig, then returns
     * this same object with the matching child values applied. Unknown tags are ignored, and tags
     * that are absent leave their current values in place.
     */
    @Override
    public ModuleConfig paraseXmlConfig(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        for (; ; ) {
            // The name is read before the switch, so it belongs to the current START_TAG or
            // END_TAG.
            String name = parser.getName();
            switch (eventType) {
                // nextText consumes the element's text and leaves the parser on its end tag, which
                // the next() call below steps past.
                case XmlPullParser.START_TAG:
                    if (TextUtils.equals(name, "consoleEnable")) {
                        // parseBoolean yields true only for "true" in any letter case, so any
                        // other text, including empty text, turns the flag off.
                        setConsoleEnable(Boolean.parseBoolean(parser.nextText()));
                    } else if (TextUtils.equals(name, "fileEnable")) {
                        setFileEnable(Boolean.parseBoolean(parser.nextText()));
                    } else if (TextUtils.equals(name, "appLogPath")) {
                        setAppLogPath(parser.nextText());
                    } else if (TextUtils.equals(name, "level")) {
                        // log4j's toLevel falls back to DEBUG for unrecognised names, so a
                        // misspelt level still gives DEBUG.
                        setLevel(Level.toLevel(parser.nextText()));
                    } else if (TextUtils.equals(name, "appName")) {
                        setAppName(parser.nextText());
                    } else if (TextUtils.equals(name, "terminalType")) {
                        setTerminalType(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only this end tag stops the loop, while the end tags of child elements fall
                    // through to next().
                    if (TextUtils.equals(name, "moduleConfig")) {
                        return this;
                    }
                    break;
            }
            eventType = parser.next();
        }
    }


}
