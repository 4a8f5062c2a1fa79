package com.torvodex.common.httpmodule.entity.request;

/**
 * Body of a service call that the app never makes.
 */
public class WXOpenID {
}
