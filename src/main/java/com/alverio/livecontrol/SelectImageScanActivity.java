/*
 * Shows the images passed in the intent one per page, lets the user check or uncheck each one, and
 * hands the checked images back to SelectImageActivity. The finish button gathers the checked
 * beans and starts a pool thread. Unless original pictures are to be sent, that thread compresses
 * each image, and it posts each one to SelectImageActivity.mHandler. The check button updates the
 * bean, the static SelectImageActivity.selectedImage map and the counters, then sends two handler
 * messages. Views must be found in onCreate before any listener runs, because every handler reads
 * them.
 */
package com.alverio.livecontrol;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alverio.livecontrol.adapter.ImagePagerAdapter;
import com.alverio.livecontrol.model.BaseRunable;
import com.alverio.livecontrol.model.ImageBean;
import com.alverio.livecontrol.view.HackyViewPager;
import com.alverio.tool.file.PhotoUpload;
import com.torvodex.common.basecommon.Constants;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 显示选择的图片的Activity
 */
public class SelectImageScanActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PhotoViewAttacher.OnViewTapListener, CompoundButton.OnCheckedChangeListener
{

	private HackyViewPager mViewPager;
	/**
	 * Pager position and list index are the same, so the adapter, the title and the check box all
	 * look up beans by position.
	 */
	private List<ImageBean> imageBeans;
	private boolean isSendSourcePic;
	private TextView selectedTextView;
	/**
	 * Denominator of the "current/total" title.
	 */
	private int totals;
	private ImagePagerAdapter imagePagerAdapter;
	/**
	 * Filled once when finish is pressed; after that, its being non-empty marks the images as
	 * already sent.
	 */
	private ArrayList<ImageBean> selectedImgs = new ArrayList<ImageBean>();
	/**
	 * Running count of checked images: it drives the finish button's text and whether the button
	 * can be clicked.
	 */
	private int selectedSize;
	public static final String IMG_SELECTED_TOTAL_KEY = "img_selected_total";
	public static final String IMG_SELECTED_WORKLINE_IMGNUM = "workline_imgnum";
	private TextView finishButton;
	private CheckBox photoCheckBox;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes.
	 */
	public static final int MAX_PIC_SEND_SIZE = 5 * 1024 * 1024;
	private boolean isCompress;// 是否压缩

	/** 格式化为小数点后两位 */
	public static final Format numFormat = new DecimalFormat("0.00");
	private long sendImgsSize; // 选择图片的总大小
	private int workline_imgnum;// 工作圈最多选择图片数量

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, which looks up its views by id.
		setContentView(R.layout.activity_image_scan_pager);
		getIntent();
		findViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Reads the extras, binds the pager adapter, syncs the check box to page 0 and sets the title.
	 * imageBeans must be non-null, since size() is called on it.
	 */
	private void findViews()
	{
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(this);
		Intent intent = getIntent();
		imageBeans = intent.getParcelableArrayListExtra("selected_images");
		totals = intent.getIntExtra(IMG_SELECTED_TOTAL_KEY, 0);
		selectedSize = intent.getIntExtra(IMG_SELECTED_TOTAL_KEY, 0);
		workline_imgnum = intent.getIntExtra(IMG_SELECTED_WORKLINE_IMGNUM, 0);
		imagePagerAdapter = new ImagePagerAdapter(imageBeans, this);
		mViewPager.setAdapter(imagePagerAdapter);
		photoCheckBox = (CheckBox) findViewById(R.id.friends_photo_pager_check);
		// An empty list leaves the check box in its layout default instead of failing on get(0).
		if (imageBeans.size() > 0)
		{
			photoCheckBox.setChecked(imageBeans.get(0).isChecked());
		}

		finishButton = (TextView) findViewById(R.id.friends_photo_pager_finish);
		finishButton.setText(SelectImageActivity.getFinishButtonText(selectedSize));
		selectedTextView = (TextView) findViewById(R.id.common_title_middle_text);
		// Evaluated left to right, so the int sum comes first: with a fresh adapter on item 0 and
		// totals 4, this gives 0 + 1 = 1, then "1/4".
		selectedTextView.setText(mViewPager.getCurrentItem() + 1 + "/" + totals);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		buttonView.getId();
		// The pool thread reads this flag when it runs, so a change made before the thread reaches
		// an image still takes effect.
		isSendSourcePic = isChecked;
	}

	/**
	 * 显示选择图片的大小
	 */
	private void showImgSize()
	{
		// Reset first, so the sum covers only the beans checked now; it stays 0 when original
		// pictures are not being sent.
		sendImgsSize = 0;
		if (isSendSourcePic)
		{
			for (ImageBean bean : imageBeans)
			{
				if (bean.isChecked())
				{
					sendImgsSize += bean.getImgSize();
				}
			}
			if (sendImgsSize > 0)
			{
			}
		}
	}

	/**
	 * 按钮事件处理
	 * 
	 * @param v
	 */
	public void onClickHandler(View v)
	{
		switch (v.getId())
		{
		// 完成按钮
		case R.id.friends_photo_pager_finish:

			// The images are sent once: a later tap would clear the list the worker below is still
			// iterating, and send the same images to SelectImageActivity a second time.
			if (!selectedImgs.isEmpty())
			{
				break;
			}
			selectedImgs.clear();
			// Collects the checked beans in list order, which is the order in which the handler
			// messages are sent.
			Iterator<ImageBean> itImageBean = imageBeans.iterator();
			while (itImageBean.hasNext())
			{
				ImageBean bean = itImageBean.next();
				if (bean.isChecked())
				{
					selectedImgs.add(bean);
				}
			}
			// Runs on Constants.cachedThreadPool, so compression happens off the UI thread.
			BaseRunable run = new BaseRunable()
			{
				@Override
				public void run()
				{
					if (selectedImgs != null && selectedImgs.size() > 0)
					{
						for (ImageBean imageBean : selectedImgs)
						{
							try
							{
								// Unless original pictures are to be sent, each image path and URI
								// are replaced by the file from imgProcessSingle; a null result
								// keeps the original.
								if(!isSendSourcePic)
								{
									File compressImgFile = PhotoUpload.imgProcessSingle(SelectImageScanActivity.this,imageBean.getImagePath());
									if (compressImgFile != null)
									{
										imageBean.setImagePath(compressImgFile.getAbsolutePath());
										imageBean.setImageUri(Uri.fromFile(compressImgFile));
									}
								}
							} catch (OutOfMemoryError e)
							{
								e.printStackTrace();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
							finally
							{
								// The finally block posts IMG_UPLOAD_URL for every selected image, even
								// after OutOfMemoryError or IOException, so SelectImageActivity
								// gets one message per image whether or not compression worked.
								if(SelectImageActivity.mHandler != null)
								{
									Message msg = new Message();
									msg.what = SelectImageActivity.IMG_UPLOAD_URL;
									msg.obj = imageBean;
									SelectImageActivity.mHandler.sendMessage(msg);
								}
							}
						}
					}
				}
			};
			Constants.cachedThreadPool.execute(run);
			break;
		// 选择按钮
		case R.id.friends_photo_pager_check:
			// The pager's current item gives the bean that the check box stands for.
			int index = mViewPager.getCurrentItem();
			ImageBean bean = imageBeans.get(index);
			boolean isCheck = photoCheckBox.isChecked();
			bean.setChecked(isCheck);
			if (isCheck)
			{
				selectedSize++;
				// The map is keyed by image URI, so checking the same image again replaces its
				// entry rather than adding a second one.
				SelectImageActivity.selectedImage.put(bean.getImageUri(), bean);
			}
			else
			{
				selectedSize--;
				SelectImageActivity.selectedImage.remove(bean.getImageUri());
			}
			selectedTextView.setText(index + 1 + "/" + totals);
			// With zero checked images the finish button stops taking clicks.
			finishButton.setClickable(selectedSize != 0);
			finishButton.setText(SelectImageActivity.getFinishButtonText(selectedSize));
			// HANDLER_IMG_PAGER_CHECKED carries the bean's own index in arg1 and 1 or 0 for checked in arg2;
			// HANDLER_IMG_SELECTED_REFRESH follows it.
			Message msg = Message.obtain();
			msg.arg1 = bean.getIndex();
			msg.arg2 = isCheck ? 1 : 0;
			msg.what = SelectImageActivity.HANDLER_IMG_PAGER_CHECKED;
			SelectImageActivity.mHandler.sendMessage(msg);
			SelectImageActivity.mHandler.sendEmptyMessage(SelectImageActivity.HANDLER_IMG_SELECTED_REFRESH);
		default:
			break;
		}
	}

	/**
	 * 滑动状态的监听
	 */
	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	/**
	 * 滑动图片的监听
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	/**
	 * 当前大图片的监听
	 */
	@Override
	public void onPageSelected(int position)
	{
		// For position 2 with totals 5 the title becomes "3/5", and the check box takes the state
		// stored in that page's bean.
		selectedTextView.setText(position + 1 + "/" + totals);
		boolean isCheck = imageBeans.get(position).isChecked();
		photoCheckBox.setChecked(isCheck);

	}

	/**
	 * Tap 事件监听
	 */
	@Override
	public void onViewTap(View view, float x, float y)
	{
		// A tap on the image closes the screen with RESULT_OK and an empty intent, the same as the
		// back key.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back key event, not an auto-repeat, closes the screen. The method returns
		// false in every case, so the event is reported as unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}
}
