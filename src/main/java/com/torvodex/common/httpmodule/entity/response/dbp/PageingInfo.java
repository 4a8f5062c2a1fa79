package com.torvodex.common.httpmodule.entity.response.dbp;

/**
 * Paging of a live list ("pageVo"); the app does not read it.
 */
public class PageingInfo {
}
