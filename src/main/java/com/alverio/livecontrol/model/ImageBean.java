/*
 * Parcelable model for one entry in an image list. An entry holds either an image file's data (two
 * URIs, absolute path, size, folder name and the folder's image count) or a drawable resource id,
 * plus an index and a checked flag. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR connects the two.
 */
package com.alverio.livecontrol.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageBean implements Parcelable {
	private int index;
	private int imgResId;
	private long imgSize;//图片文件的大小
	private Uri topImagePath;
	private Uri imageUri;//URI
	private String imagePath;//图片的绝对路径
	private String folderName;//所属文件名
	private int imageCounts;//文件夹中的图片数目
	/**
	 * Defaults to false, so an entry built with the no-argument constructor starts unchecked.
	 */
	private boolean isChecked = false;
	public ImageBean() {
		super();
	}

	/**
	 * Leaves imgResId at 0; this constructor is for file-based entries.
	 */
	public ImageBean(int index, long imgSize, Uri topImagePath, Uri imageUri, String imagePath, String folderName, int imageCounts, boolean isChecked) {
		super();
		this.index = index;
		this.imgSize = imgSize;
		this.topImagePath = topImagePath;
		this.imageUri = imageUri;
		this.imagePath = imagePath;
		this.folderName = folderName;
		this.imageCounts = imageCounts;
		this.isChecked = isChecked;
	}

	/**
	 * Leaves the URIs, path and folder name null and the size and count 0.
	 */
	public ImageBean(int resID, boolean isChecked) {
		super();
		this.imgResId = resID;
		this.isChecked = isChecked;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getImgSize() {
		return imgSize;
	}

	public void setImgSize(long imgSize) {
		this.imgSize = imgSize;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public Uri getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(Uri topImagePath) {
		this.topImagePath = topImagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getImageCounts() {
		return imageCounts;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	/**
	 * Must read in exactly the order writeToParcel writes: int, long, int, two Uris, two strings,
	 * int, byte; reading out of that order mixes up the fields.
	 */
	public ImageBean(Parcel source) {
		this.index = source.readInt();
		this.imgSize = source.readLong();
		this.imgResId = source.readInt();
		this.topImagePath = source.readParcelable(Uri.class.getClassLoader());
		this.imageUri = source.readParcelable(Uri.class.getClassLoader());
		this.imagePath = source.readString();
		this.folderName = source.readString();
		this.imageCounts = source.readInt();
		// A byte of 0 means false and any other value means true.
		this.isChecked = source.readByte() == 0 ? false : true;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.index);
		dest.writeLong(this.imgSize);
		dest.writeInt(this.imgResId);
		dest.writeParcelable(this.topImagePath, flags);
		dest.writeParcelable(this.imageUri, flags);
		dest.writeString(this.imagePath);
		dest.writeString(this.folderName);
		dest.writeInt(this.imageCounts);
		dest.writeByte((byte) (isChecked ? 1 : 0));
	}

	/**
	 * Android uses this to rebuild ImageBean objects and arrays from a Parcel.
	 */
	public static final Creator<ImageBean> CREATOR =new Creator<ImageBean>() {
		@Override
		public ImageBean[] newArray(int size) {
			return new ImageBean[size];
		}
		@Override
		public ImageBean createFromParcel(Parcel source) {
			return new ImageBean(source);
		}
	};

	@Override
	public String toString() {
		// The size, the resource id and the absolute path are left out of this text.
		return "ImageBean [index=" + index + ", topImagePath=" + topImagePath + ", imageUri=" + imageUri + ", folderName=" + folderName + ", imageCounts=" + imageCounts
				+ ", isChecked=" + isChecked + "]";
	}
}
