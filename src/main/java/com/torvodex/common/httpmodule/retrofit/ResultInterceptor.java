package com.torvodex.common.httpmodule.retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * Brings every JSON object reply to the {statusCode, message, data} form with ProtocolCore. When
 * the resulting statusCode is not 200 (and is a number outside 200-299) it becomes the reply's
 * code and its message the reply's message, so Retrofit reports a failure that
 * RxErrorHandlingCallAdapterFactory turns into a RetrofitException with that code. Empty, non-JSON
 * and binary (streamed) bodies and the WebSocket upgrade are passed on untouched and unread.
 */
public class ResultInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (response.code() == 101 || body == null || body.contentLength() == 0
                || !isTextType(body.contentType()) || !startsWithObject(body.source())) {
            return response;
        }

        MediaType contentType = body.contentType();
        Charset charset = contentType == null ? UTF8 : contentType.charset(UTF8);
        byte[] bytes = body.bytes();
        String text = new String(bytes, charset);
        String result;
        try {
            result = ProtocolCore.change2Protocol(text);
        } catch (RuntimeException e) {
            result = text;
        }

        Response.Builder builder = response.newBuilder();
        if (result.equals(text)) {
            builder.body(ResponseBody.create(contentType, bytes));
        } else {
            builder.body(ResponseBody.create(contentType, result.getBytes(charset)));
        }
        try {
            JsonObject json = new JsonParser().parse(result).getAsJsonObject();
            String statusCode = asString(json.get("statusCode"));
            if (statusCode != null && !"200".equals(statusCode)) {
                int code = Integer.parseInt(statusCode);
                if (code >= 0 && (code < 200 || code >= 300)) {
                    String message = asString(json.get("message"));
                    builder.code(code).message(message == null ? "" : message);
                }
            }
        } catch (RuntimeException e) {
            // not an object with a numeric statusCode: the reply stays as it came
        }
        return builder.build();
    }

    private static String asString(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * No content type, text/* or any JSON type; binaries such as APK downloads are not.
     */
    private static boolean isTextType(MediaType type) {
        return type == null || "text".equals(type.type()) || type.subtype().contains("json");
    }

    /**
     * Looks at the first non-blank byte without consuming anything.
     */
    private static boolean startsWithObject(BufferedSource source) throws IOException {
        for (long i = 0; source.request(i + 1); i++) {
            byte b = source.buffer().getByte(i);
            if (b != ' ' && b != '\n' && b != '\r' && b != '\t') {
                return b == '{';
            }
        }
        return false;
    }
}
