package com.torvodex.common.basecommon;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A module's settings, read from its moduleConfig section. Implementations are created through
 * their public no-argument constructor.
 */
public interface ModuleConfig {

    /**
     * Reads from the parser's current position up to the closing moduleConfig tag.
     */
    ModuleConfig paraseXmlConfig(XmlPullParser parser) throws XmlPullParserException, IOException;
}
