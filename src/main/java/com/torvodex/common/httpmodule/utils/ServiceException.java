/*
 * Unchecked business exception holding a string error code next to its message.
 */
package com.torvodex.common.httpmodule.utils;

/**
 * 业务异常
 */
public class ServiceException extends RuntimeException {

    public String errorCode;

    public ServiceException(String code, String message) {
        super(message);
        this.errorCode = code;
    }

    /**
     * Throws NumberFormatException if the code is null or not an integer.
     */
    public int getErrorCodeByInt() {
        return Integer.parseInt(errorCode);
    }

}
