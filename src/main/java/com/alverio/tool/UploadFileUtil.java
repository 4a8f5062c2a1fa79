/*
 * Uploads a local file to Alibaba OSS and registers it as a cloud file, as one RxJava chain on a
 * single shared instance. The chain fetches a sign value and asks the service for a public bucket
 * token. It builds an OSS client from the token's STS credentials, puts the file under the token's
 * bucket and file id, then posts the bucket, file id, name and size to addCloudFile. Nothing runs
 * until the returned Observable is subscribed; the callback overload subscribes on an io thread
 * and delivers on the main thread. A failed put ends in onError, so no registration is made.
 */
package com.alverio.tool;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.manager.SignValueManager;
import com.alverio.livecontrol.model.SignValue;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.request.AddCloudFileReq;
import com.torvodex.common.httpmodule.entity.response.CloudFileIdResp;
import com.torvodex.common.httpmodule.entity.response.PublicBucketToken;
import com.torvodex.common.httpmodule.service.UMLiveService;
import com.torvodex.common.httpmodule.utils.DataUtils;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadFileUtil {

    /**
     * Eagerly created singleton; the service below is built once together with the instance.
     */
    private static UploadFileUtil instance = new UploadFileUtil();
    final UMLiveService umLiveService = HttpManager.createUmLiveService();

    /**
     * These fields hold the last client and token built by any upload, while each upload works
     * from its own copies.
     */
    private OSS oss;
    private PublicBucketToken mPublicBucketToken;

    public static UploadFileUtil getInstance() {
        return instance;
    }

    public Observable<CloudFileIdResp> uploadFile(final String path) {
        // One-element arrays let the anonymous steps write values that later steps read, because
        // captured locals must be final. They are created per call, so two calls never share them.
        final PublicBucketToken[] issued = new PublicBucketToken[1]; // this upload's token
        final OSS[] client = new OSS[1]; // this upload's client
        return SignValueManager.getInstance().getSignValue()
                .flatMap(new Func1<SignValue, Observable<PublicBucketToken>>() {
                    @Override
                    public Observable<PublicBucketToken> call(SignValue signValue) {
                        return umLiveService.getPublicBucketToken(Constants.loginId, signValue.getSign(), signValue.getValidCode())
                                .compose(DataUtils.<PublicBucketToken>dataTransformer());
                    }
                })
                .doOnNext(new Action1<PublicBucketToken>() {
                    @Override
                    public void call(PublicBucketToken token) {
                        // Kept because the last step needs the bucket and file id. The field is
                        // shared by every upload on this instance; the last step reads this
                        // upload's own token, so uploads running at once keep their file ids.
                        mPublicBucketToken = issued[0] = token;
                        // A new client is built for each token because the STS credentials arrive
                        // with it; the put uses this upload's own.
                        client[0] = initAliOSS(token);
                    }
                })
                .map(new Func1<PublicBucketToken, PutObjectResult>() {
                    @Override
                    public PutObjectResult call(PublicBucketToken token) {
                        // putObject is synchronous, so this step blocks whichever thread the chain
                        // is subscribed on; the callback overload puts it on io.
                        PutObjectRequest putObjectRequest = new PutObjectRequest(token.getBucket(), token.getOssFileId(), path);
                        // A client or service exception is printed and leaves the result null,
                        // which the next step turns into an error.
                        PutObjectResult putObjectResult = null;
                        try {
                            putObjectResult = client[0].putObject(putObjectRequest);
                        } catch (ClientException e) {
                            e.printStackTrace();
                        } catch (ServiceException e) {
                            e.printStackTrace();
                        }
                        return putObjectResult;
                    }
                })
                .doOnNext(new Action1<PutObjectResult>() {
                    @Override
                    public void call(PutObjectResult putObjectResult) {
                        // A missing result or a non-200 status throws, ending the chain with
                        // onError so that addCloudFile is never called for an incomplete upload.
                        if (putObjectResult == null || putObjectResult.getStatusCode() != 200) {
                            throw new RuntimeException();
                        }
                    }
                })
                .flatMap(new Func1<PutObjectResult, Observable<CloudFileIdResp>>() {
                    @Override
                    public Observable<CloudFileIdResp> call(PutObjectResult putObjectResult) {
                        // Reads the manager's current sign value synchronously instead of fetching
                        // one again through getSignValue().
                        SignValue signValue = SignValueManager.getInstance().getValue();
                        File file = new File(path);
                        // The content type is fixed to image/jpeg. The name and size come from the
                        // local file at the moment of registration.
                        AddCloudFileReq req = new AddCloudFileReq(issued[0].getBucket(), "image/jpeg", file.getName(), file.length(), issued[0].getOssFileId());
                        return umLiveService.addCloudFile(Constants.loginId, signValue.getSign(), signValue.getValidCode(), req)
                                .compose(DataUtils.<CloudFileIdResp>dataTransformer());
                    }
                });
    }

    /**
     * Convenience overload: both callbacks run on the main thread, and the subscription is not
     * returned, so the upload cannot be cancelled through this method.
     */
    public void uploadFile(final String path, final Action1<CloudFileIdResp> success, final Action1<Throwable> error) {
        uploadFile(path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CloudFileIdResp>() {
                    @Override
                    public void call(CloudFileIdResp cloudFileIdResp) {
                        success.call(cloudFileIdResp);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        error.call(throwable);
                    }
                });
    }

    /**
     * Builds the client from the token's endpoint and STS credentials, using the application
     * context, and returns it.
     */
    private OSS initAliOSS(PublicBucketToken token) {
        String endpoint = token.getEndpoint();

        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(token.getAccessKeyId(), token.getAccessKeySecret(), token.getSecurityToken());

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        // Turns on the SDK's logging each time a client is built.
        OSSLog.enableLog();
        // The client is also stored in the shared oss field, which each upload overwrites.
        oss = new OSSClient(LiveControlApplication.getAppInstance(), endpoint, credentialProvider, conf);
        return oss;
    }
}
