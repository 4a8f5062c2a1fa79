/*
 * Shows a web page in a WebView and bridges its script to native features. onCreate reads the
 * title and URL extras, registers a MoosJsStarListener on the shared MoosJsScopeManage singleton,
 * and then configures and loads the WebView. Page script reaches native code in two ways: the
 * qualeRexJs object, with direct getters, close and live-list refresh, and the injected MoosApi
 * scope, whose calls arrive through the listener. Image requests go through the camera then
 * CameraSendActivity, or through SelectImageActivity. Both come back through onActivityResult to
 * setPicListToWeb, which, like the sign request, answers the pending JS get-listener once and then
 * clears it.
 */
package com.alverio.livecontrol;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.livecontrol.manager.SignValueManager;
import com.alverio.livecontrol.model.ImageBean;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.livecontrol.model.SignValue;
import com.alverio.livecontrol.view.TitleView;
import com.alverio.livecontrol.view.WaitHUD;
import com.alverio.tool.DialogUtil;
import com.alverio.tool.Utils;
import com.alverio.tool.permission.PermissionsChecker;
import com.alverio.tool.web.MoosJsScope;
import com.alverio.tool.web.MoosJsScopeManage;
import com.alverio.tool.web.MoosJsStarListener;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class WebShowActivity extends BaseActivity {
    /**
     * Intent extra keys read by initInent; a caller opening this screen puts the title and page
     * URL under these.
     */
    public static String TITLE = "title";
    public static String CURRENTURL = "CurrentUrl";
    /**
     * Keys looked up in the result's "bundle" extra: a single ImageBean is read as a Parcelable
     * after the camera flow, and a list is read as a Serializable after the gallery flow.
     */
    public static String SINGLE_IMAGE_SELECTED = "single_image_selected";//单张图
    public static String MORE_IMAGE_SELECTED = "more_image_selected";//多张图

    /**
     * Overwritten by initInent with the CURRENTURL extra before initWebView loads it.
     */
    private String url = "https://www.baidu.com";

    protected Activity mContext;
    private TitleView view_titlebar = null;
    private WebView webView;
    private String title;
    private Logger logger = Logger.getLogger(WebShowActivity.class);
    private QualeRexJS qualeRexJS;
    /**
     * CAMERA_WITH_DATA is the request code for the CameraSendActivity step; the camera capture
     * itself uses the literal request code 1.
     */
    private static final int CAMERA_WITH_DATA = 2225; //照相
    private static final int PHOTO_PICKED_WITH_DATA = 2226;// 图库
    private String image_file_location;
    /**
     * Set by doTakePhoto and read in onActivityResult case 1. It holds a FileProvider content URI
     * on API 24+ and a file URI below that.
     */
    private Uri cameraImg;
    private String photoPath;//相机拍照后的
    private Handler handler;
    /**
     * Kept in a field so onDestroy can compare identity before clearing the singleton's listener.
     */
    private MoosJsStarListener jsStarListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityt_webshow);
        mContext = WebShowActivity.this;
        // Order matters: the handler must exist before the bridge can post to it, initInent must
        // supply title and url before initData and initWebView use them, and initView must find
        // view_titlebar before initData sets it up.
        initHandler();
        initInent();
        initView();
        initData();
        initWebView();
    }

    //等待更新直播列表
    public static final  int MSG_LIVE_LIST_REFRESH = 1;
    private void initHandler() {
        // Created in onCreate, so it is bound to the main looper. Messages posted from the JS
        // bridge thread are therefore handled on the UI thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case MSG_LIVE_LIST_REFRESH:
                        //更新直播列表
                        LiveMgrImpl.getInstance().startGetLivelist(1, LiveInfo.COMMON_STR);
                        break;
                }
            }
        };

    }

    private void initWebView() {
        // InjectedChromeClient exposes MoosJsScope to page script under the name MoosApi. Calls
        // made there reach this activity through the listener registered in initData.
        MyWebChromeClient webChromeClient = new MyWebChromeClient("MoosApi", MoosJsScope.class);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(webChromeClient);
        //设置 缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        //这里开启缓存，同时设置缓存路径
        String cacheFilePath = getApplicationContext().getDir("app_cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setAppCachePath(cacheFilePath);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With MIXED_CONTENT_NEVER_ALLOW, an HTTPS page may not load HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String ua = webView.getSettings().getUserAgentString();
        // The suffix is appended with no separator, for example "...Mobile
        // Safari/537.36livecontrol", so pages can match on that trailing text.
        webView.getSettings().setUserAgentString(ua + "livecontrol");
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        qualeRexJS = new QualeRexJS();
        // Second bridge, named qualeRexJs in script. Its @JavascriptInterface methods run on the
        // WebView's bridge thread, not the UI thread, so UI work inside them is posted.
        webView.addJavascriptInterface(qualeRexJS, "qualeRexJs");
        webView.loadUrl(url);
    }

    private void initData() {
        view_titlebar.setTitleText(title);
        view_titlebar.setLeftBtnImgResId(R.drawable.title_back);
        view_titlebar.setRightBtnTextResId(R.string.save);
        // Replaces whatever listener the singleton held. The assignment also stores it in
        // jsStarListener for the identity check in onDestroy.
        MoosJsScopeManage.getInstance().setJsStarlistener(jsStarListener = new MoosJsStarListener() {
            @Override
            public void getPictureUrl(String selectType, final String count) {

                //MoosLogo 上传
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadMoosLogo(count);
                    }
                });

            }

            @Override
            public void getSign(String result) {
                //获取最新签名
                logger.info("weburl  getSign");
                SignValueManager.getInstance().getSignValue().subscribe(new Action1<SignValue>() {
                    @Override
                    public void call(SignValue signValue) {
                        final String str = signValue.getSign();
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If no get-listener is pending, because it was never set or was
                                // already answered, the sign is dropped. Clearing it after
                                // onSuccess means a later emission cannot answer the same request
                                // twice.
                                if(MoosJsScopeManage.getInstance().getJsGetlistener()!=null){
                                    logger.info("weburl  signValue.getSign() received");
                                    MoosJsScopeManage.getInstance().getJsGetlistener().onSuccess(MoosJsScope.GET_SIGN,str);
                                    MoosJsScopeManage.getInstance().setJsGetlistener(null);
                                }
                            }
                        });

                    }
                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it is still this page's: a page opened since keeps its own.
        if (MoosJsScopeManage.getInstance().getJsStarlistener() == jsStarListener) {
            MoosJsScopeManage.getInstance().setJsStarlistener(null);
        }
    }

    private void initInent() {
        Intent intent = getIntent();
        title = intent.getStringExtra(TITLE);
        // getStringExtra returns null when the extra is absent, and that null then replaces the
        // default url.
        url = intent.getStringExtra(CURRENTURL);
        logger.info("weburl   url == " + url + " " + this);
    }

    private void initView() {
        view_titlebar = (TitleView) findViewById(R.id.view_titlebar);
        webView = (WebView) findViewById(R.id.web_show);
    }

    /**
     * Both title-bar buttons end with finish(); the right one only shows a toast first.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                //返回
                finish();
                break;
            case R.id.titlebar_tv_right:
                Toast.makeText(mContext, "保存", Toast.LENGTH_SHORT).show();
                finish();
                //保存

                break;
        }
    }

    /**
     * Opens a chooser dialog with three listeners in this order: camera, gallery, cancel. Only the
     * gallery path uses count.
     */
    public void uploadMoosLogo(final String count) {
        logger.info("weburl  uploadMoosLogo 添加图片  ");
        DialogUtil.showAddMoreImgFromSelectDialog(mContext, "", "", "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //拍照上传
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        PermissionsChecker mPermissionsChecker = new PermissionsChecker(mContext);
                        // On API 23+, if any of the three permissions is missing, a request is
                        // made with code 0x32C and this tap ends without opening the camera.
                        if (mPermissionsChecker.lacksPermissions(permissions)) {
                            // 缺少权限时, 进入权限配置页面
                            requestPermissions(permissions, 0x32C);
                            return;
                        }
                    }
                    doTakePhoto();
                } else {
                    Toast.makeText(mContext, "没有SD卡", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //从相册上传
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    PermissionsChecker mPermissionsChecker = new PermissionsChecker(mContext);
                    // Same pattern for the gallery path with two permissions and request code
                    // 0x331.
                    if (mPermissionsChecker.lacksPermissions(permissions)) {
                        // 缺少权限时, 进入权限配置页面
                        requestPermissions(permissions, 0x331);
                        return;
                    }
                }
                doPickPhotoFromGallery(count);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消
            }
        });
    }

    private void doPickPhotoFromGallery(String count) {
        logger.info("weburl  doPickPhotoFromGallery 添加图片  ");
        try {
            // count travels as a String extra named "count".
            Intent intent = new Intent(this, SelectImageActivity.class);
            intent.putExtra("count", count);
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void doTakePhoto() {
        logger.info("weburl  doTakePhoto 添加图片  ");
        // Each shot gets a new random UUID file name inside the image_files directory, so repeated
        // captures do not overwrite each other.
        File file = new File(Utils.getPath("/image_files/"));
        file.mkdirs();
        String fileName = UUID.randomUUID() + ".jpg";//用随机UUID给图片命名
        File photoFile = new File(file.getAbsolutePath() + "/" + fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The authority is the package name plus ".fileprovider" and must match a
                // FileProvider registered under that name. If this throws, only a log line is
                // written and cameraImg keeps whatever it held before.
                cameraImg = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", photoFile);
            } catch (Exception e) {
              logger.info("weburl Exception == "+e.getMessage());
            }
        } else {
            cameraImg = Uri.fromFile(photoFile);
        }
        // Stored whether or not the URI was built, for use as the ImageBean path after capture.
        photoPath = photoFile.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImg);
        // The camera writes the image to the EXTRA_OUTPUT URI, so the result intent is not read
        // for case 1.
        startActivityForResult(intent, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled camera or picker, is ignored for
        // every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        if (cameraImg != null) {
                            Intent intent = new Intent(this, CameraSendActivity.class);
                            // Wraps the captured URI and path in an ImageBean and sends it as
                            // "image_data" to CameraSendActivity, whose OK result returns under
                            // CAMERA_WITH_DATA.
                            ImageBean bean = new ImageBean(0, 0L, null, cameraImg, photoPath, null, 1, true);
                            intent.putExtra("image_data", bean);
                            startActivityForResult(intent, CAMERA_WITH_DATA);
                        } else {
                            if (cameraImg == null) {
                            }
                        }
                    }
                    break;
                case CAMERA_WITH_DATA:
                    //从相机拍照后返回
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            // The result must carry a "bundle" extra; getParcelable is called on
                            // it directly.
                            Bundle bd = data.getBundleExtra("bundle");
                            ImageBean bean = (ImageBean) bd.getParcelable(SINGLE_IMAGE_SELECTED);
                            ArrayList<ImageBean> imageBeens = new ArrayList<>();
                            // A single-item list lets the camera and gallery paths share
                            // setPicListToWeb.
                            imageBeens.add(bean);
                            setPicListToWeb(imageBeens);
                            logger.info("weburl bean == " + bean);
                        }
                    }
                    break;
                case PHOTO_PICKED_WITH_DATA:
                    //从图库中选择后返回
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            Bundle bd = data.getBundleExtra("bundle");
                            // Unchecked cast from the Serializable. A null list is skipped, so
                            // nothing is sent to the page.
                            final ArrayList<ImageBean> imageBeens = (ArrayList<ImageBean>) bd.getSerializable(MORE_IMAGE_SELECTED);
                            if (imageBeens != null) {
                                for (ImageBean bean : imageBeens) {
                                    logger.info("weburl bean == " + bean);
                                }
                                setPicListToWeb(imageBeens);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds {"picList":[{"picUrl":...}]} with one entry per bean, in list order, from
     * getImageUri. For example, one bean whose URI prints as u gives {'picList':[{'picUrl':'u'}]}.
     * A JSONException is only printed, and whatever was built so far is still sent.
     */
    public void setPicListToWeb(ArrayList<ImageBean> imageBeens) {
        JSONObject picListJson = new JSONObject();
        try {
            JSONArray dataArray = new JSONArray();
            for (ImageBean bean : imageBeens) {
                JSONObject picJson = new JSONObject();
                picJson.put("picUrl", bean.getImageUri());
                dataArray.put(picJson);
            }
            picListJson.put("picList", dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every double quote becomes a single quote, including any inside values, so the text
        // passed on is no longer strict JSON.
        final String resultInfo = picListJson.toString().replace("\"", "'");
        // Delivered only to a pending get-listener, which is cleared after one answer. With no
        // listener pending, the result is only logged.
        if (MoosJsScopeManage.getInstance().getJsGetlistener() != null) {
            MoosJsScopeManage.getInstance().getJsGetlistener().onSuccess(MoosJsScope.GETPICTUREURL, resultInfo);
            MoosJsScopeManage.getInstance().setJsGetlistener(null);
        }
        logger.info("weburl  resultInfo== " + resultInfo);
    }


    /**
     * Methods here are called synchronously from page script on the bridge thread; return values
     * go straight back to the caller in script.
     */
    class QualeRexJS {
        //初始化WEB
        @JavascriptInterface
        public int getTokenType() {
            logger.info("weburl  JavascriptInterface  getTokenType");
            // Returns the constant 1 for every caller.
            return 1;
        }

        //初始化WEB
        @JavascriptInterface
        public String getJid() {
            logger.info("weburl  JavascriptInterface  getJid");
            // Constants.profileId followed by the fixed suffix "@y/android".
            return Constants.profileId + "@y/android";
        }

        //关闭窗口
        @JavascriptInterface
        public void closeWebShow() {
            logger.info("weburl  JavascriptInterface  closeWebShow Thread == " + Thread.currentThread().getId());
            // finish() is posted to the UI thread because this call arrives on the bridge thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        //获取签名
        @JavascriptInterface
        public String getSignBean() {
            // Synchronous read of SignValueManager's current value serialized with toJson, unlike
            // the listener's getSign, which waits on an observable.
            String str = SignValueManager.getInstance().getValue().toJson();
            logger.info("weburl JavascriptInterface  getSignBean");
            return str;
        }

        //获取登录ID
        @JavascriptInterface
        public String getLoginId() {
            String str = Constants.loginId;
            logger.info("weburl JavascriptInterface  getLoginId  str ==   " + str);
            return str;
        }

        //获取验证码
        @JavascriptInterface
        public String getValidCode() {
            // Reads the validCode of the same current SignValue that getSignBean serializes.
            String str = SignValueManager.getInstance().getValue().getValidCode();
            logger.info("weburl JavascriptInterface  getValidCode");
            return str;
        }
        //更新直播列表
        @JavascriptInterface
        public void setLiveListRefresh(String data) {
            // Expects an object whose "refresh" member reads as a number, such as {"refresh":"1"}
            // or {"refresh":1}; getAsString accepts both. For "1" this gives 1 and posts
            // MSG_LIVE_LIST_REFRESH. Malformed JSON and non-numeric text are caught and printed.
            logger.info("weburl  JavascriptInterface  setLiveListRefresh str == " + data);
            try {
                JsonParser parser = new JsonParser();
                JsonElement el = parser.parse(data);
                JsonObject obj = el.getAsJsonObject();
                String refresh = obj.get("refresh").getAsString();
                Integer refresh_int  = Integer.valueOf(refresh);
                logger.info("weburl  JavascriptInterface  setLiveListRefresh  refresh_int == " + refresh_int);
                if(refresh_int==1){
                    Message msg = new Message();
                    msg.what = MSG_LIVE_LIST_REFRESH;
                    // Posting through the main-thread handler makes the LiveMgrImpl call run on
                    // the UI thread instead of the bridge thread.
                    handler.sendMessage(msg);
                }
            }catch (JsonParseException e1){
                e1.printStackTrace();
            }catch (NumberFormatException e2){
                e2.printStackTrace();
            }


        }

    }
    /**
     * 处理页面请求
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logger.info("weburl  shouldOverrideUrlLoading url== " + url + ")(mContext==" + mContext);
            // Returning false lets the WebView load each navigation itself instead of handing it
            // to another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            logger.info("weburl onPageFinished  url == " + url);
            // Pairs with showLoadingMessage in onPageStarted, so each page load shows the loading
            // HUD and then dismisses it.
            WaitHUD.dismiss();
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WaitHUD.showLoadingMessage(mContext, "加载中...", true);
            super.onPageStarted(view, url, favicon);
            logger.info("weburl onPageStarted  url == " + url + " " + this);
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load rather than proceeding. The url logged here is the
            // activity's field, not the failing request's URL.
            handler.cancel();
            logger.info("weburl onReceivedSslError  url == " + url + " error=" + error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Again logs the activity's url field, along with the HTTP status code of the failing
            // resource.
            logger.info("weburl  onReceivedHttpError url == " + url + ")(errorResponse == " + errorResponse.getStatusCode());
        }
    }

    /**
     * 显示js 信号或者 进度条
     */
    private class MyWebChromeClient extends InjectedChromeClient {
        public MyWebChromeClient(String injectedName, Class injectedCls) {
            // Passes the MoosApi name and the MoosJsScope class to InjectedChromeClient, which
            // exposes them to page script.
            super(injectedName, injectedCls);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The super call is kept so InjectedChromeClient still receives each progress update;
            // the logged url is the activity's field.
            super.onProgressChanged(view, newProgress);
            logger.info("weburl  onProgressChanged url == " + url + ")(newProgress == " + newProgress);
            if (newProgress == 100) {
                logger.info("weburl  onProgressChanged url == " + url + ")(newProgress == " + newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert text is shown in a two-button native dialog whose sure() and cancel()
            // bodies are empty. What the page gets as the alert outcome comes from the superclass
            // call below.
            DialogUtil.showCommondCancelDialog(message, "取消", "确定", WebShowActivity.this, new DialogUtil.CommonDialogListener() {
                @Override
                public void sure() {

                }

                @Override
                public void cancel() {

                }
            });
            return super.onJsAlert(view, url, message, result);
        }
    }
}
