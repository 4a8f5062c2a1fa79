/*
 * Maps a failure from the HTTP layer to an ErrorModel by parsing the error body of a
 * RetrofitException, and returns null for any other throwable.
 */
package com.torvodex.common.httpmodule.utils;

import com.torvodex.common.httpmodule.entity.ErrorModel;
import com.torvodex.common.httpmodule.retrofit.RetrofitException;

import java.io.IOException;

/**
 * 处理错误
 */

public final class ErrorHandler {
    public static ErrorModel handleThrowable(Throwable throwable) {

        ErrorModel model = null;

        if (throwable instanceof RetrofitException) {
            RetrofitException retrofitException = (RetrofitException) throwable;
            try {
                model = retrofitException.getErrorBodyAs(ErrorModel.class);
            } catch (IOException e) {
                e.printStackTrace();
                // When reading the body fails, the caller still gets a model, with code 500 and
                // the exception's message.
                model = new ErrorModel(500, e.getLocalizedMessage());
            }
        }

        return model;
    }
}
