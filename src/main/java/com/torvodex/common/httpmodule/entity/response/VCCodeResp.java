package com.torvodex.common.httpmodule.entity.response;

/**
 * Reply to a code request; the app does not read it.
 */
public class VCCodeResp {
}
