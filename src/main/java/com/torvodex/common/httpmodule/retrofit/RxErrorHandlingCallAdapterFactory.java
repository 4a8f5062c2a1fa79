/*
 * Wraps Retrofit's RxJava call adapter factory. For each service method it asks the stock factory
 * for an adapter and, when one exists, wraps it so the resulting Observable's errors are mapped to
 * RetrofitException through onErrorResumeNext. An existing RetrofitException passes unchanged,
 * HttpException becomes an HTTP error carrying the reply and the Retrofit instance, IOException
 * becomes a network error, and anything else becomes an unexpected error.
 */
package com.torvodex.common.httpmodule.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.functions.Func1;

/**
 * RxJava call adapters whose Observables fail with RetrofitException only: a non-2xx reply
 * (including one ResultInterceptor marked with the server's statusCode) keeps its code, a network
 * failure keeps its IOException as the cause.
 */
public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    /**
     * The stock factory does the actual adapting; this class only decorates the adapters it
     * returns.
     */
    private final RxJavaCallAdapterFactory original = RxJavaCallAdapterFactory.create();

    private RxErrorHandlingCallAdapterFactory() {
    }

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @SuppressWarnings("unchecked")
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> adapter = original.get(returnType, annotations, retrofit);
        // A null from the stock factory means the return type is not one it handles; returning
        // null lets Retrofit try its other factories. The unchecked cast fits the adapter to the
        // wrapper's generic type.
        return adapter == null ? null : new RxCallAdapterWrapper<>(retrofit, (CallAdapter<Object, ?>) adapter);
    }

    private static class RxCallAdapterWrapper<R> implements CallAdapter<R, Object> {
        private final Retrofit retrofit;
        private final CallAdapter<R, ?> wrapped;

        RxCallAdapterWrapper(Retrofit retrofit, CallAdapter<R, ?> wrapped) {
            this.retrofit = retrofit;
            this.wrapped = wrapped;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object adapt(Call<R> call) {
            Object adapted = wrapped.adapt(call);
            // Other reactive types the stock factory may produce are returned without error
            // mapping.
            if (!(adapted instanceof Observable)) {
                return adapted;
            }
            return ((Observable<Object>) adapted).onErrorResumeNext(new Func1<Throwable, Observable<Object>>() {
                @Override
                public Observable<Object> call(Throwable throwable) {
                    return Observable.error(asRetrofitException(throwable));
                }
            });
        }

        private RetrofitException asRetrofitException(Throwable throwable) {
            // Checked first, so an error that is already mapped is not wrapped a second time.
            if (throwable instanceof RetrofitException) {
                return (RetrofitException) throwable;
            }
            if (throwable instanceof HttpException) {
                // Retrofit raises HttpException for a non-2xx reply, so the reply's code and body
                // stay available through the new exception.
                return RetrofitException.httpError(((HttpException) throwable).response(), retrofit);
            }
            if (throwable instanceof IOException) {
                return RetrofitException.networkError((IOException) throwable);
            }
            return RetrofitException.unexpectedError(throwable);
        }
    }
}
