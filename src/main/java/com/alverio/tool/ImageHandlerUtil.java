/*
 * Starts the camera, gallery and crop screens for picking a photo. Each goes through
 * startActivityForResult with its own request code, so the caller's onActivityResult can tell the
 * results apart. Every request is started from whichever of the given Activity and Fragment is
 * non-null. Camera capture also tests camera access and shows a notice dialog when access fails,
 * except the first time.
 */
package com.alverio.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alverio.livecontrol.R;

import rx.functions.Action0;

/**
 * 头像通用工具类
 *
 */
public class ImageHandlerUtil {
	public static final String SPF_NAME = "app_config";
	public static final String PERSON_PHOTO = "person_photo";
	public static final String BACKGROUND_IMAGE = "background_image";

	// 处理请求码
	public static final int GET_CAMERA_IMAGE_ACTION_CODE = 1;
	/**
	 * Together with the camera code, these give each request a distinct code, and each result
	 * returns with its code.
	 */
	public static final int GET_IMAGE_LIB_ACTION_CODE = 2;
	public static final int CROP_IMAGE_CODE = 3;

	/**
	 * Image kinds that cropImageUri uses to choose the crop aspect ratio.
	 */
	public static final int PERSON_PHOTO_TYPE = 1;
	public static final int BACKGROUND_IMAGE_TYPE = 2;
    public static final int GROUP_ICON_TYPE = 3;

    public static final int REQUEST_TYPE_GROUP_ICON = 1;

	public SharedPreferences spf;



    /**
	 * 从相机获取照片的请求
	 * 
	 * @param activity
	 *            采集到的照片所展示的Activity
	 * @param fragment
	 *            采集到的照片所展示的Fragment，Activity与Fragment不可同时生效
	 */
	public static void getPhotoFromCamera(Activity activity,Fragment fragment,Uri imageUri) {
		// EXTRA_OUTPUT makes the camera app write the full photo to imageUri instead of returning
		// a thumbnail.
		Intent cameraIntent = new Intent();
		cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

		// Each non-null target starts the request, so passing both would launch the camera twice.
		if (activity != null) {
			activity.startActivityForResult(cameraIntent,
					GET_CAMERA_IMAGE_ACTION_CODE);
			// The access check runs right after the launch and opens and releases the camera
			// itself.
			showDialog(activity);
		}
		if (fragment != null) {
			fragment.startActivityForResult(cameraIntent,
					GET_CAMERA_IMAGE_ACTION_CODE);
			showDialog(fragment.getActivity());
		}
	}

	/**
	 * Holds the last notice from showDialog, which is the only place that writes it.
	 */
	private static Dialog dialog;
	/**
	 * 从图库获取照片的请求
	 * 
	 * @param activity
	 *            采集到的照片所展示的Activity
	 * @param fragment
	 *            采集到的照片所展示的Fragment，Activity与Fragment不可同时生效
	 */
	public static void getPhotoFromImageLib(Activity activity, Fragment fragment) {
		Intent imageLibIntent = new Intent();
		imageLibIntent.setAction(Intent.ACTION_PICK);
		// Restricts the pick to images in shared external storage.
		imageLibIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		if (activity != null) {
			activity.startActivityForResult(imageLibIntent,
					GET_IMAGE_LIB_ACTION_CODE);
		}

		if (fragment != null) {
			fragment.startActivityForResult(imageLibIntent,
					GET_IMAGE_LIB_ACTION_CODE);
		}
	}

	/**
	 * 对照片进行裁剪
	 * 
	 * @param activity
	 *            采集到的照片所展示的Activity
	 * @param fragment
	 *            采集到的照片所展示的Fragment，Activity与Fragment不可同时生效
	 */
	public static void cropImageUri(Activity activity, Fragment fragment,
			Uri srcUri, Uri destUri, int outputX, int outputY,int imageType) {
		// Uses the crop action with extras that crop apps read. The result is written as a JPEG to
		// destUri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		// Any other imageType sets no aspect extras.
		if (imageType == PERSON_PHOTO_TYPE) {   // 头像图片的裁剪比例是1:1
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		} else if (imageType == BACKGROUND_IMAGE_TYPE) {  // 背景图照片的裁剪比例是618：381
			intent.putExtra("aspectX", 618);
			intent.putExtra("aspectY", 381);
		} else if (imageType == GROUP_ICON_TYPE) {  // 群组头像图片的裁剪比例是1:1
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}

		// outputX and outputY give the pixel size of the cropped result.
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);

		intent.putExtra("scale", true);
		intent.putExtra("output", destUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		if (activity != null) {
			activity.startActivityForResult(intent, CROP_IMAGE_CODE);
		}

		if (fragment != null) {
			fragment.startActivityForResult(intent, CROP_IMAGE_CODE);
		}
	}


	public static void getImageName(final Context context,
			final int imageType, final Uri uri,
			final Handler handler) {

	}

	public static void upLoadPhoto(String photoName, String upLoadUrl, final String photoPath,
			final int imageType, final Context context,
			final Handler handler) {
	}

	public static void commonUpLoadPhoto(String photoName, String upLoadUrl, final String photoPath,
			final int requestType, final Context context,
			final OnCommonUpload onCommonUpload) {
	}

	public interface OnCommonUpload{
	}

	private static void upLoadResult(final Context context, final int imageType,
			final boolean result, final String externInfo) {

	}


	/**
	 * 判断照相机权限
	 *
	 * @param m_activity
	 * @return
	 */
	public static boolean isPermissionOfCamera(Activity m_activity) {
		// Opens the default camera to test access. A RuntimeException from Camera.open, such as
		// when access is denied or the camera is in use, counts as no permission. An opened camera
		// is released at once so other code can use it.
		boolean has_permission = false;
		Camera c = null;
		try {
			c = Camera.open();
			has_permission = true;
		} catch (RuntimeException e) {
			has_permission = false;
		}

		if (c != null) {
			c.release();
			c = null;
		}
		return has_permission;
	}

	/**
	 *判断权限，显示dialog，并标记第一次了
	 * @param activity
	 */
	public static void showDialog(Activity activity){
		if(!isPermissionOfCamera(activity)){
			// The key defaults to true, so the first failure only stores false in umlive_prefsname
			// without a dialog. Every later failure shows the notice.
			boolean has_frist_camera = UserConfig.getDataBoolean(activity, "jkey_frist_camera_app", true, "umlive_prefsname");
			Log.i("testt","has_frist_camera="+has_frist_camera);
			if(!has_frist_camera){
				// The empty action means the sure button only closes the notice.
				dialog = DialogUtil.createSureDialog(activity, activity.getString(R.string.chat_camera_title), activity.getString(R.string.chat_camera_content),activity.getString(R.string.chat_camera_know),new Action0() {
					@Override
					public void call() {

					}
				});
			}else{
				UserConfig.setData(activity,"jkey_frist_camera_app", false, "umlive_prefsname");
			}
		}
	}
}
