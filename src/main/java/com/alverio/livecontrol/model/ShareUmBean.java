/*
 * Holds the text and the image for a share action, the image stored as an int; fields that are
 * never set stay null and 0.
 */
package com.alverio.livecontrol.model;

/**
 * 友盟第三方分享类
 *
 */
public class ShareUmBean {
	/**
	 * 分享文字
	 */
	private String shareText;
	
	/**
	 * 分享图片
	 */
	private int shareImage;

	
	public int getShareImage() {
		return shareImage;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareImage(int shareImage) {
		this.shareImage = shareImage;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

}
