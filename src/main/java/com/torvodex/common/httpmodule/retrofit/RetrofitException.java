package com.torvodex.common.httpmodule.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every failure of a service call reaches the subscriber as this exception. For a reply that
 * ResultInterceptor marked as failed, getCode() is the server's statusCode; for a network failure
 * the IOException (e.g. SocketTimeoutException) is the cause and getCode() is -1.
 */
public class RetrofitException extends RuntimeException {

    private final int code;
    private final Response<?> response;
    private final Retrofit retrofit;

    public static RetrofitException httpError(Response<?> response, Retrofit retrofit) {
        return new RetrofitException(response.message(), response.code(), response, retrofit, null);
    }

    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), -1, null, null, exception);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), -1, null, null, exception);
    }

    private RetrofitException(String message, int code, Response<?> response, Retrofit retrofit, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.response = response;
        this.retrofit = retrofit;
    }

    public int getCode() {
        return code;
    }

    /**
     * The reply's body read as the given type; null when there was no reply.
     */
    public <T> T getErrorBodyAs(Class<T> type) throws IOException {
        if (response == null || response.errorBody() == null) {
            return null;
        }
        Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
        return converter.convert(response.errorBody());
    }
}
