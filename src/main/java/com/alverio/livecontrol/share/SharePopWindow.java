/*
 * Builds and shows a bottom popup listing six share targets, and routes each tap to a share action
 * for one LiveInfo. initData fills the item list, and showPopupWindow inflates the popup and
 * attaches a MyShareUmAdapter over that list. A tap reaches setOnItemClick, which calls one share
 * method and then dismiss. Social shares go through switchTypeShare, which builds a web link card
 * from the LiveInfo and hands it to the Umeng ShareAction; umShareListener shows mDialog when a
 * share starts and closes it on result, error or cancel. showPopupWindow must run before a share
 * method, since sharePopupWindow is only created there.
 */
package com.alverio.livecontrol.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.R;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.livecontrol.model.ShareUmBean;
import com.alverio.tool.CustomProgressDialog;
import com.alverio.tool.QRCodeUtil;
import com.alverio.tool.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SharePopWindow {
    private Context mContext;
    private ArrayList<ShareUmBean> datas;
    private Bitmap wxThumb;
    private Bitmap wbThumb;
    private String wxIconUrl;
    private String weiboIconUrl;
    //popupwindow
    private PopupWindow sharePopupWindow;
    private RecyclerView shareRecyclerView;
    private ShareUmAdapter mAdapter;
    Logger logger = Logger.getLogger(SharePopWindow.class);


    private Dialog mDialog;
    private LiveInfo liveInfo;

    /**
     * Icons in item order. Index i pairs with entry i of share_umhelp_arrays and with case i in
     * setOnItemClick; for example, index 2 is the QQ friends icon, handled by shareToTxqq.
     */
    private int[] share_images = {R.drawable.share_weixin_frends, R.drawable.share_weixin_group, R.drawable.share_qq_frends, R.drawable.share_qq_qzone, R.drawable.share_to_message, R.drawable.share_lianjie};

    public static final int WEB = 0;
    public static final int GET_WXTHUMH_SUCCESS = 1;
    public static final int GET_WBTHUMH_SUCCESS = 2;
    /**
     * Only WEB has a branch in switchTypeShare and in the pre-KitKat SMS path, and it is the
     * default for the constructors that take no type.
     */
    private int contentType = WEB;
    private UMShareAPI umShareAPI;
    private String localUrl;

    /**
     * Creates its own progress dialog for the share callbacks, while the other constructors take
     * the caller's dialog instead.
     */
    public SharePopWindow(Context context, LiveInfo liveInfo) {
        this.mContext = context;
        this.liveInfo = liveInfo;
        umShareAPI = UMShareAPI.get(context);
        mDialog = CustomProgressDialog.createDialog(context);
        initData();
    }

    /**
     * Only constructor that sets localUrl; the others leave it null.
     */
    public SharePopWindow(Context context, LiveInfo liveInfo, int type, Dialog dialog, String localUrl) {
        this.mContext = context;
        this.liveInfo = liveInfo;
        umShareAPI = UMShareAPI.get(context);
        mDialog = dialog;
        contentType = type;
        this.localUrl = localUrl;
        initData();
    }

    public SharePopWindow(Context context, LiveInfo liveInfo, int type, Dialog dialog) {
        this.mContext = context;
        this.liveInfo = liveInfo;
        umShareAPI = UMShareAPI.get(context);
        mDialog = dialog;
        contentType = type;
        initData();
    }

    public SharePopWindow(Context context, LiveInfo liveInfo, Dialog dialog) {
        this.mContext = context;
        this.liveInfo = liveInfo;
        umShareAPI = UMShareAPI.get(context);
        mDialog = dialog;
        initData();
    }

    /**
     * Builds one ShareUmBean per icon and reads the label from the string array at the same index.
     * The array therefore needs at least as many entries as share_images (six), or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private void initData() {
        String[] share_strings = mContext.getResources().getStringArray(R.array.share_umhelp_arrays);
        datas = new ArrayList<ShareUmBean>();
        ShareUmBean shareUmBean = null;
        for (int i = 0; i < share_images.length; i++) {
            shareUmBean = new ShareUmBean();
            shareUmBean.setShareImage(share_images[i]);
            shareUmBean.setShareText(share_strings[i]);
            datas.add(shareUmBean);
        }
    }

    private void initAdapter() {
        mAdapter = new MyShareUmAdapter();
    }

    private class MyShareUmAdapter extends ShareUmAdapter{


        /**
         * Hands the datas list built by initData to the base adapter, so item positions match the
         * indices used there.
         */
        public MyShareUmAdapter() {
            super(datas);
        }

        /**
         * Each branch starts the share first and then closes the popup. Position 5 also shows a
         * toast, even when copyTorvoDexURL copied nothing.
         */
        @Override
        public void setOnItemClick(View view , int position) {
            switch (position) {
                case 0:
                    shareToWeixin(0);
                    dismiss();
                    break;
                case 1:
                    shareToWeixin(1);
                    dismiss();
                    break;
                case 2:
                    shareToTxqq();
                    dismiss();
                    break;
                case 3:
                    shareToQzone();
                    dismiss();
                    break;
                case 4:
                    shareToSMS();
                    dismiss();
                    break;
                case 5:
                    copyTorvoDexURL();
                    dismiss();
                    Toast.makeText(LiveControlApplication.getContext(), "分享链接已复制", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param sendToFriends :0 发送给朋友    1  发送到朋友圈
     */
    private void shareToWeixin(final int sendToFriends) {
        // Nothing happens unless the context is an Activity, because isInstall and ShareAction
        // both take one. If the client is missing, the popup is closed without sharing, and a
        // value other than 0 or 1 shares nothing.
        if(mContext instanceof Activity){
            if (!umShareAPI.isInstall((Activity) mContext, SHARE_MEDIA.WEIXIN)) {
                sharePopupWindow.dismiss();
            } else {
                if (sendToFriends == 0) {
                    switchTypeShare(SHARE_MEDIA.WEIXIN);
                } else if (sendToFriends == 1) {
                    switchTypeShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            }
        }
    }

    /***
     * 共享到QQ
     */

    public void shareToTxqq() {
        if(mContext instanceof Activity){
            if (!umShareAPI.isInstall((Activity) mContext, SHARE_MEDIA.QQ)) {
                sharePopupWindow.dismiss();
            } else {
                switchTypeShare(SHARE_MEDIA.QQ);
            }
        }
    }
    /**
     * Detects QQ by asking the PackageManager for the app's info. The lookup succeeds only when
     * the package is installed; otherwise the NameNotFoundException it throws leaves the result
     * false.
     */
    public static boolean isQQClientAvailable(Context context) {
        boolean available = false;
        try {
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq", 0);
            available = true;
        } catch (PackageManager.NameNotFoundException e) {
            // QQ is not installed
        }
        return available;
    }
    /***
     * 共享到QQ空间
     */
    private void shareToQzone() {
        if(mContext instanceof Activity){
            if (!umShareAPI.isInstall((Activity) mContext, SHARE_MEDIA.QQ)) {
                sharePopupWindow.dismiss();
            } else {
                switchTypeShare(SHARE_MEDIA.QZONE);
            }
        }
    }

    /***
     * 发到新浪微博
     */
    private void sendToWeibo(boolean text, boolean img, boolean video) {
        // Casts mContext without the instanceof check the other share methods use, so it needs an
        // Activity context.
        if (!umShareAPI.isInstall((Activity) mContext, SHARE_MEDIA.SINA)) {
            sharePopupWindow.dismiss();
        } else {
            switchTypeShare(SHARE_MEDIA.SINA);
        }
    }

    public void switchTypeShare(SHARE_MEDIA share_media) {
        // Only WEB content is handled; any other contentType matches no case and shares nothing.
        switch (contentType) {
            case WEB:
                logger.info("SharePopWindow  switchTypeShare ()  liveInfo.getCoverImage() == " + liveInfo.getCoverImage());
                // The cover image address becomes the card thumbnail.
                UMImage thumb = new UMImage(mContext, liveInfo.getCoverImage());
                UMWeb web = null;
                // A missing address falls back to a fixed URL, so the card always has a link
                // target.
                if (Utils.isNull(liveInfo.getAddress())) {
                    web = new UMWeb("https://www.baidu.com/");
                } else {
                    web = new UMWeb(liveInfo.getAddress());
                }
                web.setTitle(liveInfo.getSubject());
                web.setThumb(thumb);
                // When Utils.isNull reports no description, the subject doubles as the card
                // description.
                if (Utils.isNull(liveInfo.getDesc())) {
                    web.setDescription(liveInfo.getSubject());
                } else {
                    web.setDescription(liveInfo.getDesc());
                }
                // Results come back through umShareListener, which opens and closes mDialog around
                // the share.
                new ShareAction((Activity)mContext).setPlatform(share_media).withText("").withMedia(web).setCallback(umShareListener).share();
                break;
        }
    }

    /**
     * Each call inflates a new view, adapter and PopupWindow and replaces sharePopupWindow, which
     * the share methods and dismiss then act on.
     */
    public void showPopupWindow(View parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_daobopei_popup, null);
        shareRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareRecyclerView.setLayoutManager(layoutManager);
        initAdapter();
        shareRecyclerView.setAdapter(mAdapter);
        // The popup fills the window, and both ll_popupwindow_top and the pup_dismiss button close
        // it.
        sharePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        Button pup_dismiss = (Button) view.findViewById(R.id.pup_dismiss);
        LinearLayout ll_popupwindow_top = (LinearLayout) view.findViewById(R.id.ll_popupwindow_top);
        LinearLayout share_to_QRCode = (LinearLayout) view.findViewById(R.id.ll_share_qr_code);
        // The QR code entry is made visible here. When tapped, it opens the QR dialog for the
        // LiveInfo before closing the popup.
        share_to_QRCode.setVisibility(View.VISIBLE);
        ll_popupwindow_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        pup_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        share_to_QRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRCodeUtil.showQRCodeDialog(mContext, liveInfo);
                dismiss();
            }
        });
    }

    /**
     * The null check lets this run before showPopupWindow, or a second time after a share method
     * has already closed the popup.
     */
    private void dismiss() {
        if (sharePopupWindow != null) {
            sharePopupWindow.dismiss();
        }
    }

    /***
     * 取得指定值
     */
    private String getString(int resId) {
        return mContext.getString(resId);
    }

    /***
     * 发送到短信
     */
    private void shareToSMS() {
        // KitKat and later send a plain-text share to the default SMS app. Older versions open the
        // SMS composer, and do so only when contentType is WEB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            shareToSMSByKITKAT();
        } else {
            String appName = getString(R.string.app_name);
            String webDescription = null;
            String webUrl = null;
            if (contentType == WEB) {
                webDescription = liveInfo.getSubject();
                webUrl = liveInfo.getAddress();
                // Subject and address are joined with no separator, so subject "Final" and address
                // "X" end the body with "Final" followed directly by "X".
                String body = "分享来自" + appName + "app: " + webDescription + webUrl;
                Uri sms_uri = Uri.parse("smsto:");
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, sms_uri);
                sendIntent.putExtra("sms_body", body);
                // setType clears the smsto: data set in the constructor, so the intent is matched
                // on the MMS/SMS type. The result returns to the Activity under request code 1002.
                sendIntent.setType("vnd.android-dir/mms-sms");
                ((Activity) mContext).startActivityForResult(sendIntent, 1002);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void shareToSMSByKITKAT() {

        String appName = getString(R.string.app_name);
        String webDescription = null;
        String webUrl = null;
        String body = null;
        webDescription = liveInfo.getSubject();
        webUrl = liveInfo.getAddress();
        // Unlike the older path, this body is built whatever contentType is.
        body = "分享来自" + appName + "app: " + webDescription + webUrl;

        // May be null when no default SMS app is set. The intent is then left without a package,
        // so any app that accepts text/plain can handle it.
        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mContext);  //获取最新的默认包名
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        if (defaultSmsPackageName != null) {  //默认包名不为空则将包名设置
            sendIntent.setPackage(defaultSmsPackageName);
        }
        // Uses startActivity on mContext, so no result comes back here, unlike the older path.
        mContext.startActivity(sendIntent);
    }

    /***
     * 复制链接
     */
    private void copyTorvoDexURL() {
        if (liveInfo != null) {
            // Copies the address after it passes through Utils.DeleteCDATA, and copies nothing
            // when liveInfo is null.
            String copyURL = Utils.DeleteCDATA(liveInfo.getAddress());
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("newPlainTextLabel", copyURL));
        }
    }

    /**
     * Brackets each share with mDialog: onStart shows it, and each of onResult, onError and
     * onCancel closes it, logging the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            SocializeUtils.safeShowDialog(mDialog);
            logger.info("SharePopWindow  onStart ()  platform == " + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            logger.info("SharePopWindow  onResult ()  platform == " + platform);
            SocializeUtils.safeCloseDialog(mDialog);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(mDialog);
            // Reads t.getMessage(), so this callback expects a non-null Throwable.
            logger.info("SharePopWindow  onError ()  platform == " + platform + ")" + "(t == " + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            logger.info("SharePopWindow  onCancel  platform " + platform);
            SocializeUtils.safeCloseDialog(mDialog);
        }

    };

}
