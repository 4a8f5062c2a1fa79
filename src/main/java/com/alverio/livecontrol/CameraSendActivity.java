/*
 * Previews one picture passed in an ImageBean extra. On send, it compresses the picture with
 * PhotoUpload, uploads it through UploadFileUtil and returns the bean, now holding the cloud file
 * URL, as the activity result. The upload callback does not finish the screen itself. It posts
 * IMG_GET_URL to this class's own mBaseHandler, which puts the bean in a Bundle under
 * WebShowActivity.SINGLE_IMAGE_SELECTED, sets RESULT_OK and finishes. Cancel finishes with no
 * result set, and an upload failure only shows a toast and leaves the screen open.
 */
package com.alverio.livecontrol;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alverio.livecontrol.model.ImageBean;
import com.alverio.tool.UploadFileUtil;
import com.alverio.tool.Utils;
import com.alverio.tool.file.PhotoUpload;
import com.torvodex.common.httpmodule.entity.response.CloudFileIdResp;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

import rx.functions.Action1;

/**
 * 相片确认发送界面
 */
public class CameraSendActivity extends BaseActivity implements View.OnClickListener {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    Logger logger = Logger.getLogger(CameraSendActivity.class);

    private TextView sendBtn, cancelBtn;
    private ImageView displayImage;
    private ImageBean bean;
    /**
     * Message code for a finished upload, handled by mBaseHandler below.
     */
    public static final int IMG_GET_URL = 6;
    /**
     * Intent extra keys: IMAGE_DATA carries the ImageBean to show and send, IMAGE_TYPE a string
     * kept in imageType.
     */
    public static final String IMAGE_DATA = "image_data";
    public static final String IMAGE_TYPE = "image_type";

    private String imageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_send);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        init();
        Intent intent = this.getIntent();
        if (intent != null) {
            bean = (ImageBean) intent.getParcelableExtra(IMAGE_DATA);
            imageType = intent.getStringExtra(IMAGE_TYPE);
            sendBtn.setText(getString(R.string.finish));
        }
        if (bean != null) {
            // A bean without a URI is passed to the loader as an empty string rather than null.
            imageLoader.displayImage(bean.getImageUri() == null ? "" : bean.getImageUri().toString(), displayImage,
                    LiveControlApplication.options_default_icon);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        sendBtn = (TextView) findViewById(R.id.activity_camera_send_send);
        cancelBtn = (TextView) findViewById(R.id.activity_camera_send_cancel);
        sendBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        displayImage = (ImageView) findViewById(R.id.activity_camera_send_image);
    }

    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastDoubleClick treats as a repeat are ignored, so a quick second
        // press does not start a second upload.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.activity_camera_send_cancel:

                finish();
                break;
            case R.id.activity_camera_send_send:
                try {
                    // Compression failure by OutOfMemoryError or IOException is only logged; the
                    // finally block still uploads, then from the path the bean already had.
                    File compressFile = PhotoUpload.imgProcessSingle(this, bean.getImagePath());
                    // A null result leaves the bean's original path and URI in place.
                    if (compressFile != null) {
                        bean.setImagePath(compressFile.getAbsolutePath());
                        bean.setImageUri(Uri.fromFile(compressFile));
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bean != null) {
                        // The file is uploaded from its path: the camera's URI may be a content URI.
                        String fileUri = bean.getImagePath();
                        logger.info("weburl  开始上传图片 fileUri== " + fileUri );
                        UploadFileUtil.getInstance().uploadFile(fileUri, new Action1<CloudFileIdResp>() {
                            @Override
                            public void call(CloudFileIdResp cloudFileIdResp) {
                                //上传成功，通知网页
                                logger.info("weburl 上传图片完 cloudFileIdResp == " + cloudFileIdResp);
                                // The local URI is replaced by the returned file URL before the
                                // bean goes back to the caller.
                                bean.setImageUri(Uri.parse(cloudFileIdResp.getFileUrl()));
                                Message message = new Message();
                                message.what = IMG_GET_URL;
                                message.obj = bean;
                                // Posting hands the bean to the handler below, which runs on the
                                // main looper, where setResult and finish are called.
                                mBaseHandler.sendMessage(message);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Uses the application context for the toast; the screen stays
                                // open so the user can press send again.
                                Toast.makeText(LiveControlApplication.getContext(), "上传文件失败", Toast.LENGTH_LONG).show();
                            }
                        });

                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * This field hides BaseActivity.mBaseHandler, so within this class the name means this
     * handler. It is built with the no-argument constructor while the activity is constructed on
     * the main thread, so it runs on the main looper.
     */
    Handler mBaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IMG_GET_URL:

                    ImageBean bean = (ImageBean) msg.obj;
                    if (bean != null) {
                        Bundle bundle = new Bundle();
                        Intent intent1 = new Intent();
                        intent1.setClass(CameraSendActivity.this, WebShowActivity.class);
                        bundle.putParcelable(WebShowActivity.SINGLE_IMAGE_SELECTED, bean);
                        // The Bundle is nested under the extra key "bundle", so the receiver reads
                        // that Bundle first and then SINGLE_IMAGE_SELECTED from it.
                        intent1.putExtra("bundle", bundle);
                        setResult(RESULT_OK, intent1);
                        finish();
                    }

                    break;
                default:
                    break;
            }

        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

        }
        return super.onKeyDown(keyCode, event);
    }

}
