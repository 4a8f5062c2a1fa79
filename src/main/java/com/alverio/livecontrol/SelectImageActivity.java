/*
 * Lets the user pick a limited number of JPEG or PNG images from external storage, grouped by
 * folder, then compresses and uploads them and returns the uploaded items to the caller. Loading
 * and compression run on Constants.cachedThreadPool and report back through the static mHandler,
 * which SelectGroupActivity and the adapter also post to. The UI updates, group switches and
 * upload counting all happen inside that handler. goToSend starts the upload chain with one
 * IMG_UPLOAD_URL message per selected image, and IMG_GET_URL ends it once every upload has
 * reported.
 */
package com.alverio.livecontrol;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alverio.livecontrol.adapter.SelectImageAdapter;
import com.alverio.livecontrol.model.BaseRunable;
import com.alverio.livecontrol.model.ImageBean;
import com.alverio.tool.UploadFileUtil;
import com.alverio.tool.Utils;
import com.alverio.tool.file.PhotoUpload;
import com.torvodex.common.basecommon.Constants;
import com.torvodex.common.httpmodule.entity.response.CloudFileIdResp;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rx.functions.Action1;

public class SelectImageActivity extends BaseActivity {
	private Logger logger = Logger.getLogger(SelectImageActivity.class);
	public static final int TYPE_SELECT = 2;
	private static final String TAG = "SelectPhotoListActivity";
	
	/**
	 * Message codes for mHandler; the public ones can be sent by other classes, as
	 * SelectGroupActivity does with HANDLER_SCAN_GROUP.
	 */
	private static final int HANDLER_SCAN_ALL = 0;
	public static final int HANDLER_SCAN_GROUP = 1;
	public static final int HANDLER_IMG_SELECTED_REFRESH = 2;
	public static final int HANDLER_IMG_SELECTED_MAX = 3;
	public static final int HANDLER_IMG_PAGER_CHECKED = 4;
	public static final int HANDLER_CLOSE_VIEW = 5 ;
	public static final int IMG_GET_URL = 6 ;
	public static final int IMG_UPLOAD_URL = 7 ;

	public static final String SELECTED_IMAGES = "selected_images";
	/**
	 * Static, so it outlives any one screen; clearImgs empties it on each onCreate.
	 */
	public static final Map<Uri, ImageBean> selectedImage = new HashMap<Uri, ImageBean>();
	public final static int MAX_PIC_SEND_SIZE = 5242880; // 5MB

	public final static Format numFormat = new DecimalFormat("0.00");
	
	private static int maxCount;
	private int workline_imgnum = 0; // 已发图片数量
	
	/**
	 * Maps a folder name to its images in insertion order; the loader inserts the all-images entry
	 * first, so it becomes the first group.
	 */
	private LinkedHashMap<String, List<ImageBean>> imgGruopMap = new LinkedHashMap<String, List<ImageBean>>();

	private int index = 0;
	private GridView photoScanGrid;
	private TextView photoGroupTitle;
	
	private TextView sendBt,previewBt;
	private Uri cameraImg;
	
	private String photoPath;
	private TextView photoGroupTv;
	
	private String allImg;
	/**
	 * One summary entry per non-empty group, built by subGroupOfImage and handed to
	 * SelectGroupActivity.
	 */
	private ArrayList<ImageBean> imgsIndex = new ArrayList<ImageBean>();
	/**
	 * The grid adapter is built with this list; group switches refill this same list in place
	 * rather than replacing it, so the adapter sees the change.
	 */
	private List<ImageBean> currShowImgs = new  ArrayList<ImageBean>();
	private List<ImageBean> allImgs = new  ArrayList<ImageBean>();
	
	private SelectImageAdapter photoAdapter;
	
	private ProgressDialog mProgressDialog;
	private long sendImgsSize;
	private boolean isSendSourcePic , isShowToast ;
	private int selectedSize;
	private int totalImgSize;
	@SuppressLint("HandlerLeak")
	public static Handler mHandler;
	
	private boolean isOnBackSendView; // 是否返回发送

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photos);
		Intent intent = getIntent();
		if (null != intent) {
			String count = intent.getStringExtra("count");
			logger.info("weburl count ==  "+count);
			try {
				// Integer.valueOf also throws NumberFormatException for null, so a missing or
				// non-numeric count extra gives the default of 9.
				maxCount = Integer.valueOf(count);
			} catch (NumberFormatException e) {
				maxCount = 9;
			}
			logger.info("weburl maxCount ==  "+maxCount);
			logger.info(maxCount);
		}

		// The handler and adapter must exist before getImages starts its thread, because that
		// thread posts to mHandler when it finishes.
		clearImgs();
		initViews();
		getImages();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@SuppressLint("HandlerLeak")
	private void initViews() {
		allImg = getText(R.string.all_imgs).toString();
		
		// Created without a Looper argument, so it binds to the looper of the thread running
		// onCreate; messages from worker threads therefore update views on that thread.
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_SCAN_GROUP:
					// arg1 is a position in imgsIndex. Example: with groups [all, a, b], arg1 = 1
					// loads the images of group a, sets the title to a and leaves only entry 1
					// checked.
					currShowImgs.clear();
					index = msg.arg1;
					ImageBean imgBean = imgsIndex.get(index);
					currShowImgs.addAll(imgGruopMap.get(imgBean.getFolderName()));
					totalImgSize = currShowImgs.size();
					photoGroupTitle.setText(imgBean.getFolderName());
					int size = imgsIndex.size();
					for(int i=0; i<size; i++) {
						ImageBean item = imgsIndex.get(i);
						if(i == index) {
							item.setChecked(true);
						} else {
							item.setChecked(false);
						}
					}
					photoAdapter.notifyDataSetChanged();
					break;
				case HANDLER_SCAN_ALL:
					// Sent once the loader thread has filled the lists; the adapter is attached
					// only at this point.
					mProgressDialog.dismiss();
					photoScanGrid.setAdapter(photoAdapter);
					break;
				case HANDLER_IMG_SELECTED_REFRESH:
					selectedSize = photoAdapter.getSelectedImgSize();
					sendBt.setText(getFinishButtonText(selectedSize));
					previewBt.setText(getPreviewButtonText(selectedSize));
					if(selectedSize == 0) {
						previewBt.setClickable(false);
						sendBt.setClickable(false);
					} else {
						previewBt.setClickable(true);
						sendBt.setClickable(true);
					}
					showImgSize();
					break;
				case HANDLER_IMG_SELECTED_MAX:
					String msgStr = "你最多只能选择" + maxCount + "张图片";
					Toast.makeText(LiveControlApplication.getContext(), msgStr, Toast.LENGTH_LONG).show();
					break;
				case HANDLER_IMG_PAGER_CHECKED:
					ImageBean imgBean1 = allImgs.get(msg.arg1);
					imgBean1.setChecked(msg.arg2==0 ? false : true);
					photoAdapter.notifyDataSetChanged();
					showImgSize();
					break;
				case HANDLER_CLOSE_VIEW:
					finish();
					break;
				case IMG_GET_URL:
					ArrayList<ImageBean> imgs = photoAdapter.getSelectItems();
					int totalSelected = imgs.size();
					// Runs after every upload callback and acts only when successes plus failures
					// equal the current selection count, e.g. 3 selected with 2 ok and 1 failed.
					// If any upload succeeded, the uploaded beans are returned in a bundle under
					// WebShowActivity.MORE_IMAGE_SELECTED; if none did, a toast is shown instead.
					// The screen closes in both cases.
					if ((uploadOk + uploadFail) == totalSelected) {
						if (uploadOk > 0) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable(WebShowActivity.MORE_IMAGE_SELECTED, imageViewBeenList);
							intent.putExtra("bundle",bundle);
							setResult(RESULT_OK,intent);
							finish();
						} else {
							Toast.makeText(LiveControlApplication.getContext(), "上传图片失败，请检测网络状态", Toast.LENGTH_LONG).show();
						}
						finish();
					}
					break;
				case IMG_UPLOAD_URL:
					// Starts one upload for the bean posted by goToSend. The success callback
					// stores the returned URL as the bean's URI and adds the bean to
					// imageViewBeenList, the failure callback counts the failure, and both then
					// post IMG_GET_URL.
					final ImageBean bean = (ImageBean) msg.obj;
					if (bean != null) {
						String fileUri = bean.getImagePath();
						logger.info("weburl  开始上传图片 fileUri== "+fileUri);
						UploadFileUtil.getInstance().uploadFile(fileUri, new Action1<CloudFileIdResp>() {
							@Override
							public void call(CloudFileIdResp cloudFileIdResp) {
								logger.info("weburl  cloudFileIdResp == " + cloudFileIdResp);
								Message message = new Message();
								uploadOk++;
								bean.setImageUri(Uri.parse(cloudFileIdResp.getFileUrl()));
								message.obj = bean;
								if(bean != null)
									imageViewBeenList.add(bean);
								message.what = IMG_GET_URL;
								mHandler.sendMessage(message);
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								Toast.makeText(LiveControlApplication.getContext(), "上传文件失败", Toast.LENGTH_LONG).show();
								Message message = new Message();
								uploadFail++;
								message.what = IMG_GET_URL;
								mHandler.sendMessage(message);
							}
						});
					}

					break;
				}
				
				return true;
			}
		});

		// The adapter gets currShowImgs by reference, plus a quota of maxCount minus
		// workline_imgnum.
		photoAdapter = new SelectImageAdapter(SelectImageActivity.this, currShowImgs, mHandler, maxCount - workline_imgnum);

		sendBt = (TextView) findViewById(R.id.activity_select_photo_send);
		sendBt.setClickable(false);
		sendBt.setText(getFinishButtonText(photoAdapter.getSelectedImgSize()));
		
		previewBt = (TextView) findViewById(R.id.activity_select_preview_bt);
		previewBt.setText(getPreviewButtonText(photoAdapter.getSelectedImgSize()));
		previewBt.setClickable(false);
		
		photoScanGrid = (GridView) findViewById(R.id.app_img_grid);
		
		photoGroupTv = (TextView) findViewById(R.id.photo_group_text);
		photoGroupTitle = (TextView) findViewById(R.id.activity_select_image_text);
		photoGroupTitle.setText(getString(R.string.all_imgs));
		
		totalImgSize = currShowImgs.size();
	}
	
	public void onClickHandler(View view) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.activity_select_photo_send:
			goToSend();
			break;
		case R.id.activity_select_cancel:
			finish();
			break;
		case R.id.activity_select_preview_bt:
			goToPhotoScan();
			break;
		case R.id.photo_group_text:
			goToGroupScan();
			break;
		}
	}
	/**
	 * 上传成功的图片
	 */
	ArrayList<ImageBean> imageViewBeenList = new ArrayList<>();

	private int uploadOk = 0; // 文件上传成功的个数
	private int uploadFail = 0; // 上传失败的个数


	private void goToSend() {
		final ArrayList<ImageBean> selectedImgs = photoAdapter.getSelectItems();
		BaseRunable baseRunable = new BaseRunable() {
			@Override
			public void run() {
				// Selected images are compressed one by one. When compression yields a file, the
				// bean's path and URI are pointed at it; otherwise the original path is kept. The
				// finally block posts IMG_UPLOAD_URL even after an IOException or
				// OutOfMemoryError, so each selected image gets one upload attempt and the
				// counters can reach the total.
				if (selectedImgs != null && selectedImgs.size() > 0) {
					for (ImageBean imageBean : selectedImgs) {
						File compressFile = null;
						try {
							compressFile = PhotoUpload.imgProcessSingle(SelectImageActivity.this,imageBean.getImagePath());
							if(compressFile != null){
								imageBean.setImagePath(compressFile.getAbsolutePath());
								imageBean.setImageUri(Uri.fromFile(compressFile));
							}

						}  catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (mHandler != null) {
								Message message = new Message();
								message.what = IMG_UPLOAD_URL;
								message.obj = imageBean;
								mHandler.sendMessage(message);
							}
						}

					}
				}
			}
		};

		Constants.cachedThreadPool.execute(baseRunable);

	}
	
	private void goToPhotoScan() {
		ArrayList<ImageBean> selectedImgs = photoAdapter.getSelectItems();
		Intent intent = new Intent(this, SelectImageScanActivity.class);
		intent.putParcelableArrayListExtra(SELECTED_IMAGES, selectedImgs);
		intent.putExtra("img_selected_total", selectedSize);
		// Request code 32; onActivityResult is empty, so nothing is read back from the preview.
		startActivityForResult(intent, 32);
	}
	
	private void goToGroupScan() {
		Intent intent  = new Intent(this, SelectGroupActivity.class);
		// SelectGroupActivity reports the chosen group through mHandler rather than through a
		// result, so a plain startActivity is enough.
		intent.putParcelableArrayListExtra(SelectGroupActivity.IMGS_KEY, imgsIndex);
		startActivity(intent);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void getImages() {
		// 判断SD卡是否存在
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Nothing is loaded and no dialog appears when external storage is not mounted;
			// otherwise the HANDLER_SCAN_ALL case dismisses this dialog.
			mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
			BaseRunable baseRunable = new BaseRunable() {
				@Override
				public void run() {
					Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver mContentResolver = SelectImageActivity.this.getContentResolver();
					// 只查询jpeg和png的图片
					Cursor mCursor = mContentResolver.query(mImageUri, null,
							MediaStore.Images.Media.MIME_TYPE + "=? or "
									+ MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED+" desc");
					
					ArrayList<ImageBean> imgs = new ArrayList<ImageBean>();
					imgGruopMap.put(allImg, imgs);
					ImageBean imgBean = null;
					File parentFile;
					Uri uri = null;
					File top;
					long imgSize;
					String parentName;
					int imgIndex = 0;
					// Groups are keyed by the parent directory's name alone. Example: rows
					// a/1.jpg, b/2.jpg, a/3.jpg, newest first, give all [1,2,3], a [1,3] and b
					// [2]. Only the first image of each folder gets the URI as its third
					// constructor argument and 1 as its seventh; later images get null and 0.
					// imgIndex is each image's position in the all-images list.
					while (mCursor.moveToNext()) {
						// 获取图片的路径
						top = new File(mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
						imgSize = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
						parentFile = top.getParentFile();
						parentName = parentFile.getName();
						uri = Uri.fromFile(top);
						if(!imgGruopMap.containsKey(parentName)) {
							List<ImageBean> chileList = new ArrayList<ImageBean>();
							imgBean = new ImageBean(imgIndex, imgSize, uri, uri,top.getAbsolutePath(), parentName, 1, false);
							chileList.add(imgBean);
							imgGruopMap.put(parentName, chileList);
						} else {
							List<ImageBean> groupImgs = imgGruopMap.get(parentName);
							imgBean = new ImageBean(imgIndex, imgSize, null, uri,top.getAbsolutePath(), parentName, 0, false);
							groupImgs.add(imgBean);
						}
						imgIndex ++;
						imgs.add(imgBean);
					}
					mCursor.close();
					
					currShowImgs.addAll(imgs);
					allImgs.addAll(imgs);
					// Until this point imgsIndex is the empty list left by clearImgs.
					imgsIndex = subGroupOfImage(imgGruopMap);
					
					mHandler.sendEmptyMessage(HANDLER_SCAN_ALL);
				}

			};
			Constants.cachedThreadPool.execute(baseRunable);
		}
	}

	private void clearImgs() {
		allImgs.clear();
		selectedImage.clear();
		imgGruopMap.clear();
		currShowImgs.clear();
		imgsIndex.clear();
	}

	/**
	 * 为图片分组
	 * 
	 * @param mGruopMap
	 */
	private ArrayList<ImageBean> subGroupOfImage(HashMap<String, List<ImageBean>> mGruopMap) {
		// Returns null for an empty map. Otherwise it builds one summary per group with the folder
		// name, the image count and the first image's top path, skipping empty groups such as the
		// all-images group when the cursor returned nothing. The first kept entry is checked; the
		// example above yields all (3), a (2), b (1).
		if (mGruopMap.size() == 0) {
			return null;
		} else {
			ArrayList<ImageBean> list = new ArrayList<ImageBean>();
			Iterator<Map.Entry<String, List<ImageBean>>> it = mGruopMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<ImageBean>> entry = it.next();
				ImageBean mImageBean = new ImageBean();
				String key = entry.getKey();
				List<ImageBean> value = entry.getValue();
				mImageBean.setFolderName(key);
				int size = value.size(); 
				mImageBean.setImageCounts(value.size());
				if(size > 0) {
					mImageBean.setTopImagePath(value.get(0).getTopImagePath());
					list.add(mImageBean);
				}
			}
			
			if (list.size() > 0) {
				list.get(0).setChecked(true);
			}
			return list;
		}
	}
	
	/**
	 * Example: 0 gives 完成 and 3 gives 完成(3).
	 */
	public static String getFinishButtonText(int selected) {
		if (selected == 0) {
			return "完成";
		} else {
			return "完成" + "(" + selected +")";
		}
	}

	public static String getPreviewButtonText(int selected) {
		return "预览";
	}

	private void showImgSize() {
		// Sums the byte sizes of the selected images into sendImgsSize only when isSendSourcePic
		// is set; otherwise it stays 0.
		sendImgsSize = 0l; 
		
		if (isSendSourcePic) {
			ArrayList<ImageBean> selectedImgs = photoAdapter.getSelectItems();
			for (ImageBean imageBean : selectedImgs) {
				sendImgsSize += imageBean.getImgSize();
			}
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_BACK:
			// When isOnBackSendView is set, Back sends the selection once. Other keys keep their
			// default handling.
			if (isOnBackSendView) {
				goToSend();
				isOnBackSendView = false;
				return true;
			}
				return super.onKeyDown(keyCode, event);
		    
		default: 
			return super.onKeyDown(keyCode, event);
		}
	}

}
