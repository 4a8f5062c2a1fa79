/*
 * Shows the image folder groups handed over in the IMGS_KEY extra as a list and lets the user pick
 * one. A tap on a group that is not yet checked makes it the only checked entry and posts
 * HANDLER_SCAN_GROUP with the tapped position to SelectImageActivity.mHandler, so that activity
 * must have created its handler before this one opens. The screen then closes. The cancel label
 * also just closes the screen.
 */
package com.alverio.livecontrol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.livecontrol.adapter.ImageListAdapter;
import com.alverio.livecontrol.model.ImageBean;
import com.alverio.livecontrol.view.MyImageView;

import java.util.ArrayList;

public class SelectGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String IMGS_KEY = "SELECT_PIC_KEY";
	
	private TextView cancelBtn; 
	private ListView picList;
	private SelectPicAdapter spAdapter;
	/**
	 * Group entries taken from the IMGS_KEY extra; the adapter reads this list directly, so it
	 * must be non-null before the list asks for its count.
	 */
	private ArrayList<ImageBean> imgs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_group);
		findViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void findViews() {
		picList = (ListView) findViewById(R.id.activity_select_group_dir_list);

		Intent intent = getIntent();
		if(null != intent) {
			imgs =  intent.getParcelableArrayListExtra(IMGS_KEY);
		}
		spAdapter = new SelectPicAdapter(this);
		picList.setAdapter(spAdapter);
		picList.setOnItemClickListener(this);
		
		cancelBtn = (TextView) findViewById(R.id.activity_select_group_cancel);
		cancelBtn.setText(getResources().getString(R.string.cancel));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	final class ViewHolder {
		TextView titleTv;
		TextView numTv;
		ImageView itemCheck;
		MyImageView titleImg;
	}
	
	class SelectPicAdapter extends ImageListAdapter {
		LayoutInflater lInflater;
		
		public SelectPicAdapter(Context context) {
			lInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are reused through convertView; a new row is inflated and its holder stored as
			// the tag only when none is passed in.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = lInflater.inflate(R.layout.select_group_item, null);
				vh.titleImg = (MyImageView) convertView.findViewById(R.id.friends_group_icon);
				vh.titleTv = (TextView) convertView.findViewById(R.id.friends_group_name);
				vh.numTv = (TextView) convertView.findViewById(R.id.friends_group_pics);
				vh.itemCheck = (ImageView) convertView.findViewById(R.id.friends_group_check);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			ImageBean img = imgs.get(position);
			// The count is wrapped in full-width parentheses, so a group of 12 images shows as
			// （12）.
			vh.numTv.setText(String.format("（%1$s）", Integer.toString(img.getImageCounts())));
			Uri path = img.getTopImagePath();
			// The folder thumbnail is requested through the imageLoader from ImageListAdapter only
			// when the group has a top image path.
			if (path != null) {
				imageLoader.displayImage(path.toString(), vh.titleImg, LiveControlApplication.options_default_icon);
			}
			vh.titleTv.setText(img.getFolderName());
			return convertView;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageBean imgBean = imgs.get(position);
		// Only an unchecked group triggers a rescan; tapping the group that is already checked
		// just closes the screen. The position sent as arg1 is also the index of that group in
		// SelectImageActivity's own imgsIndex, since that list is what was passed in here.
		if(!imgBean.isChecked()) {
			imgBean.setChecked(true);
			int size = imgs.size();
			for(int i=0; i<size; i++) {
				if(i != position) {
					imgs.get(i).setChecked(false);
				}
			}
			Message msg = Message.obtain();
			msg.what = SelectImageActivity.HANDLER_SCAN_GROUP;
			msg.arg1 = position;
			SelectImageActivity.mHandler.sendMessage(msg);
		}
		finish();
		spAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
