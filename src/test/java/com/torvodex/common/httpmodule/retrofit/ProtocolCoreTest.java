/*
 * Checks ProtocolCore.change2Protocol, which rewrites reply texts of several shapes into one form
 * with statusCode, message and data.
 */
package com.torvodex.common.httpmodule.retrofit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProtocolCoreTest {
    @Test
    public void standardAndMalformedRepliesPassUnchanged() {
        String standard = "{\"statusCode\":\"200\",\"message\":\"ok\",\"data\":1}";
        assertEquals(standard, ProtocolCore.change2Protocol(standard));
        // Text that is not a JSON object, whether malformed, an array or empty, comes back as
        // given.
        assertEquals("{not json", ProtocolCore.change2Protocol("{not json"));
        assertEquals("[1,2]", ProtocolCore.change2Protocol("[1,2]"));
        assertEquals("", ProtocolCore.change2Protocol(""));
    }

    @Test
    public void otherShapesAreNormalised() {
        // RspCode 0 counts as success: the code becomes 200, RspDesc becomes the message, and the
        // whole original object is kept as data.
        assertEquals("{\"statusCode\":\"200\",\"message\":\"done\",\"data\":{\"RspCode\":\"0\",\"RspDesc\":\"done\"}}",
                ProtocolCore.change2Protocol("{\"RspCode\":\"0\",\"RspDesc\":\"done\"}"));
        // Any other RspCode is kept as the code, and no data is added.
        assertEquals("{\"statusCode\":\"7\",\"message\":\"bad\"}",
                ProtocolCore.change2Protocol("{\"RspCode\":\"7\",\"RspDesc\":\"bad\"}"));
        // A null status gives -1, and a missing errMsg gives the message "success".
        assertEquals("{\"statusCode\":\"-1\",\"message\":\"success\"}",
                ProtocolCore.change2Protocol("{\"status\":null}"));
        assertEquals("{\"statusCode\":\"500\",\"message\":\"boom\"}",
                ProtocolCore.change2Protocol("{\"status\":500,\"errMsg\":\"boom\"}"));
        // A null errMsg counts as missing, so the message is "success" even for status 500.
        assertEquals("{\"statusCode\":\"500\",\"message\":\"success\"}",
                ProtocolCore.change2Protocol("{\"status\":500,\"errMsg\":null}"));
    }

    @Test
    public void moosSuccessUnwrapsDataAndKeepsExtraFields() {
        // Code 10000200 becomes 200, with info as the message; extra fields such as total stay and
        // come first in the output.
        assertEquals("{\"total\":3,\"statusCode\":\"200\",\"message\":\"hi\",\"data\":[1]}",
                ProtocolCore.change2Protocol("{\"statusCode\":\"10000200\",\"info\":\"hi\",\"data\":[1],\"total\":3}"));
        // For any other Moos code the data is dropped.
        assertEquals("{\"statusCode\":\"40000004\",\"message\":\"wrong\"}",
                ProtocolCore.change2Protocol("{\"statusCode\":\"40000004\",\"info\":\"wrong\",\"data\":[1]}"));
    }
}
