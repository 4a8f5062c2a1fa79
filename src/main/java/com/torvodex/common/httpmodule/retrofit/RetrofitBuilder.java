/*
 * Keeps one shared RetrofitBuilder instance, which lazily creates a single Retrofit and caches it
 * in a static field. Builder.build supplies a default OkHttpClient if none was given, writes
 * baseUrl and client into the shared instance, and clears the cached Retrofit so the next
 * retrofit() call rebuilds it with the new settings. build must therefore run before retrofit() or
 * create, so that baseUrl and client are set.
 */
package com.torvodex.common.httpmodule.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.log4j.Logger;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitBuilder {
    static Logger logger_dap = Logger.getLogger(RetrofitBuilder.class);
    static Logger logger = Logger.getLogger("okhttp");
    private OkHttpClient client;
    private String baseUrl;
    /**
     * This is static, so every caller shares it; only Builder.build resets it.
     */
    private static Retrofit mRetrofit;

    public static class Builder {
        private OkHttpClient mClient;
        private String baseUrl;
        private String accept;

        public RetrofitBuilder build() {
            ensureSaneDefaults();
            RetrofitBuilder retrofitBuilder = RetrofitBuilder.get();
            retrofitBuilder.baseUrl = baseUrl;
            retrofitBuilder.client = mClient;
            // Clearing the cache makes the next retrofit() call rebuild with the new baseUrl and
            // client rather than returning one built with the old settings.
            mRetrofit = null;
            return retrofitBuilder;
        }

        private void ensureSaneDefaults() {
            // A client supplied through client() is used as is, without the logging, result
            // interceptors or timeouts added below.
            if (mClient == null) {
                mClient = defaultClient();
            }
        }

        private OkHttpClient defaultClient() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // 自定义日志拦截器
            UMHttpLoggingInterceptor loggingInterceptor = new UMHttpLoggingInterceptor(
                    new UMHttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            logger.info(message);
                            // Newlines are removed so that each message fits on one line in the
                            // class logger, while the okhttp logger receives it unchanged.
                            String s = message.replace("\n", "");
                            logger_dap.info("http message == " + s);
                        }
            });
            loggingInterceptor.setLevel(UMHttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);

            // 对返回结果进行转化
            ResultInterceptor resultInterceptor = new ResultInterceptor();
            // OkHttp runs application interceptors in the order they are added, so the logging
            // interceptor is outermost and sees whatever response the result interceptor returns.
            builder.addInterceptor(resultInterceptor);

            builder.writeTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.connectTimeout(30, TimeUnit.SECONDS);

            return builder.build();
        }

        public Builder client(OkHttpClient client) {
            this.mClient = client;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder accept(String accept) {
            this.accept = accept;
            return this;
        }
    }

    private RetrofitBuilder() {
    }

    private static class SingletonHolder {
        private static final RetrofitBuilder INSTANCE;
        static {
            INSTANCE = new RetrofitBuilder();
        }
    }
    public static synchronized RetrofitBuilder get() {
        return SingletonHolder.INSTANCE;
    }

    protected Retrofit.Builder newRetrofitBuilder() {
        return new Retrofit.Builder();
    }

    public OkHttpClient okHttpClient() {
        return this.client;
    }

    public Retrofit retrofit() {
        // Built lazily on the first call after build and then reused.
        if (mRetrofit == null) {
            logger.info("初始化。。。");
            Retrofit.Builder builder = newRetrofitBuilder();
            mRetrofit = builder
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                    .client(this.client).build();
        }
        return mRetrofit;
    }

    public <T> T create(final Class<T> retrofitService) {
        // This goes through the shared instance, so it uses the settings from the latest build.
        return RetrofitBuilder.get().retrofit().create(retrofitService);
    }

}
