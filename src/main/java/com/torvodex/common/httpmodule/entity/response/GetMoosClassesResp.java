package com.torvodex.common.httpmodule.entity.response;

/**
 * Reply of a service call that the app never makes.
 */
public class GetMoosClassesResp {
}
