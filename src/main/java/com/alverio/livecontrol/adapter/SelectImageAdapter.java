/*
 * Binds a grid of device images, each with a checkbox, and keeps the selection in the static map
 * SelectImageActivity.selectedImage keyed by image Uri, which the activity reads too. getView
 * reuses row views through ViewHolder, reapplies each bean's checked state and loads its
 * UTF-8-decoded address through the inherited imageLoader. A checkbox click runs onClick, which
 * recounts the selection from the map, enforces maxCount, updates both bean and map, and notifies
 * the activity through the Handler.
 */
package com.alverio.livecontrol.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.R;
import com.alverio.livecontrol.SelectImageActivity;
import com.alverio.livecontrol.model.ImageBean;
import com.alverio.livecontrol.view.MyImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机存储可选中的图片适配器
 *
 */
public class SelectImageAdapter extends ImageListAdapter implements android.view.View.OnClickListener{
	//展示的图片
	private List<ImageBean> mImgs;
	
	/**
	 * 设置最大选中图片的数量
	 * 1.聊天界面最大可选中图片的数量
	 * 2.朋友圈最大可选中图片的数量
	 */
	//聊天界面的图片最大数量
	public static final int MAX_PIC_COUNT_CHAT = 9;
	//朋友圈的图片最大数量
	public static final int MAX_PIC_COUNT_FRIEND = 9;
	
	/**
	 * Selection limit compared against checkedSize; both predefined limits above are 9.
	 */
	private int maxCount;
	protected LayoutInflater mInflater;
	private Handler handler;
	/**
	 * Recomputed from the shared map at the start of every click, so it never drifts for long from
	 * the map size.
	 */
	private int checkedSize = 0;
	
	public SelectImageAdapter(Context context,List<ImageBean> showImgs,Handler handler,int maxCount) {
		super(context);
		this.mImgs = showImgs;
		this.handler = handler;
		this.maxCount = maxCount;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mImgs.size();
	}

	@Override
	public Object getItem(int position) {
		if(position == 0){
			return null;
		}else{
			return mImgs.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**保存图片imageview最终的宽高**/
	private Point mPoint = new Point(0, 0);
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_photo_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (MyImageView) convertView.findViewById(R.id.select_photo_iv);
			viewHolder.mCheckBox = (CheckBox )convertView.findViewById(R.id.select_photo_list_check);
			// Registered once per inflated view; every measurement overwrites the single shared
			// mPoint, so it holds the size last reported by any row.
			viewHolder.mImageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mImageView.setTag(position);

		ImageBean img = mImgs.get(position); 
		viewHolder.mCheckBox.setVisibility(View.VISIBLE);
		// The bean travels in the checkbox tag so onClick can find it without a position;
		// rebinding a recycled row replaces the tag.
		viewHolder.mCheckBox.setTag(img);
		viewHolder.mCheckBox.setOnClickListener(this);
		// Recycled rows keep the previous item's check state, so it is set from the bean on every
		// bind.
		viewHolder.mCheckBox.setChecked(img.isChecked());
		Uri uri = img.getImageUri();
		if(uri != null){
		    // If decoding throws, imageString stays empty and an empty address is passed to
		    // displayImage.
		    String imageString = "";
            try {
                imageString =URLDecoder.decode(uri.toString(),"UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
			imageLoader.displayImage(imageString, viewHolder.mImageView,LiveControlApplication.options_default_icon);
		}
		return convertView;
	}
	
	@SuppressLint("NewApi")
	private void addAnimation(View view) {
		// Fourteen keyframes scale from 0.5 up to 1.3 and settle back at 1.0, all within 150 ms,
		// giving a short pop on the checkbox.
		float[] vaules = new float[]{0.5f,0.6f,0.7f,0.8f,0.9f,1f,1.1f,1.2f,1.3f,1.25f,1.2f,1.15f,1.1f,1f};
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view,"scaleX",vaules),ObjectAnimator.ofFloat(view, "scaleY", vaules));
		set.setDuration(150);
		set.start();
	}
	
	public static class ViewHolder {
		public MyImageView mImageView;
		public CheckBox mCheckBox;
	}
	
	public ArrayList<ImageBean> getSelectItems() {
		// Returns a new list, so callers can change it without touching the shared map.
		return new ArrayList<ImageBean>(SelectImageActivity.selectedImage.values());
	}
	
	/**
	 * 获取已选中图片的数量
	 * @return
	 */
	public int getSelectedImgSize(){
		return SelectImageActivity.selectedImage.size();
	}
	
	public boolean isMaxSelected(){
		// Uses equality, so it is true only when the count is exactly maxCount.
		return checkedSize == maxCount;
	}

	@Override
	public void onClick(View v) {
	    CheckBox cb = (CheckBox) v;   
		ImageBean img = (ImageBean) cb.getTag();
		// The CheckBox has already toggled when onClick runs, so this is the newly requested
		// state.
		boolean isChecked = cb.isChecked();
		checkedSize = getSelectedImgSize();
		// Example: maxCount 9 with 9 entries in the map and a tenth box ticked; the box is
		// unticked again and nothing is added.
		if (isMaxSelected() && isChecked) {
			cb.setChecked(false);
			isChecked = false;
			// Sends HANDLER_IMG_SELECTED_MAX when the limit blocks a selection and HANDLER_IMG_SELECTED_REFRESH after any change.
			handler.sendEmptyMessage(SelectImageActivity.HANDLER_IMG_SELECTED_MAX);
		} else {
			if (isChecked) {
				++checkedSize;
				// The animation and bean update run only on a real unchecked-to-checked change;
				// the put below replaces any existing entry under the same Uri.
				if (!img.isChecked()) {
					addAnimation(cb);
					img.setChecked(isChecked);
				}
				SelectImageActivity.selectedImage.put(img.getImageUri(),img);
			} else {
				img.setChecked(false);
				--checkedSize;
				// Removing a Uri that is not in the map leaves it unchanged.
				SelectImageActivity.selectedImage.remove(img.getImageUri());
			}
			handler.sendEmptyMessage(SelectImageActivity.HANDLER_IMG_SELECTED_REFRESH);
		}
	}

}
