/*
 * Turns a stream of APIResult envelopes into a stream of their data payloads, through an RxJava
 * transformer that callers apply with compose.
 */
package com.torvodex.common.httpmodule.utils;

import com.torvodex.common.httpmodule.entity.APIResult;

import rx.Observable;
import rx.functions.Func1;

public class DataUtils {

    public static <T> Observable.Transformer<APIResult<T>, T> dataTransformer() {
        return new Observable.Transformer<APIResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<APIResult<T>> apiResultObservable) {
                return apiResultObservable
                        .map(new Func1<APIResult<T>, T>() {
                            @Override
                            public T call(APIResult<T> result) {
                                // Everything in the envelope other than data is dropped here, and
                                // upstream errors pass through map unchanged.
                                return result.data;
                            }
                        });
            }
        };
    }


}
