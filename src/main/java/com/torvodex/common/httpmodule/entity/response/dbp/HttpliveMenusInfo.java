package com.torvodex.common.httpmodule.entity.response.dbp;

/**
 * One menu entry of a live ("menus"); the app does not read it.
 */
public class HttpliveMenusInfo {
}
