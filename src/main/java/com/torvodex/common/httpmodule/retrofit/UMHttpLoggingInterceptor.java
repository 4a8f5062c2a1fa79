/*
 * OkHttp interceptor that logs each call through a caller-supplied Logger. It logs a request line;
 * at HEADERS or BODY it adds the headers, and at BODY also a text request body. After the call it
 * logs the status line with the elapsed time, then the reply headers and a peeked text reply body.
 * A failed call logs its IOException and rethrows it.
 */
package com.torvodex.common.httpmodule.retrofit;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and reply through a Logger, in as much detail as the Level asks for. Only
 * text and JSON bodies are logged (up to 1 MB, without consuming them); binary and streamed
 * bodies are left alone.
 */
public class UMHttpLoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long MAX_BODY = 1024 * 1024;

    public enum Level {
        /** No logs. */
        NONE,
        /** Request and reply lines and their headers. */
        HEADERS,
        /** Request and reply lines, headers and text bodies. */
        BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    /**
     * Defaults to NONE, so nothing is logged until setLevel is called. It is volatile so a change
     * made on another thread is seen by later calls.
     */
    private volatile Level level = Level.NONE;

    public UMHttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public UMHttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read into a local once, so a single call logs consistently even if setLevel runs during
        // it.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        logger.log("--> " + request.method() + ' ' + request.url()
                + (requestBody != null ? " (" + requestBody.contentLength() + "-byte body)" : ""));
        if (logHeaders) {
            if (requestBody != null && requestBody.contentType() != null) {
                logger.log("Content-Type: " + requestBody.contentType());
            }
            logHeaders(request.headers());
            if (logBody && requestBody != null && isText(requestBody.contentType())) {
                Buffer buffer = new Buffer();
                // The body is written into a separate Buffer to read it as text; the real body is
                // written again when the call proceeds.
                requestBody.writeTo(buffer);
                logger.log("");
                logger.log(buffer.readString(charset(requestBody.contentType())));
            }
            logger.log("--> END " + request.method());
        }

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        // nanoTime is monotonic, so changes to the wall clock do not skew the elapsed time.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        logger.log("<-- " + response.code() + (response.message().isEmpty() ? "" : " " + response.message())
                + ' ' + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
            ResponseBody body = response.body();
            // Code 101 is the WebSocket upgrade, whose body is a live stream that must not be
            // read.
            if (logBody && body != null && response.code() != 101 && isText(body.contentType())) {
                logger.log("");
                // peekBody copies at most MAX_BODY bytes without consuming the original, so the
                // caller still reads the full body; a longer body is logged only in part.
                logger.log(response.peekBody(MAX_BODY).string());
            }
            logger.log("<-- END HTTP");
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            logger.log(headers.name(i) + ": " + headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        // A missing content type counts as not text, so such bodies are never logged.
        return type != null && ("text".equals(type.type()) || type.subtype().contains("json")
                || type.subtype().contains("xml") || type.subtype().contains("form-urlencoded"));
    }

    private static Charset charset(MediaType type) {
        // Falls back to UTF-8 when there is no content type or no charset parameter.
        return type == null ? UTF8 : type.charset(UTF8);
    }
}
