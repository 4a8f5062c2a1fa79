/*
 * Prepares a local image for upload by writing a copy into an image_files folder under the star
 * directory from Utils.getPath. imgProcessSingle decodes the source and falls back to
 * decodeSampledBitmapFromFile on OutOfMemoryError. Sources over 500 KB are resized by
 * GetPhotoBitmap and re-encoded as JPEG at quality 75; smaller ones are copied byte for byte under
 * their own name. decodeSampledBitmapFromFile gets its sample size from calculateInSampleSize,
 * doubles it after each further OutOfMemoryError, and may crop through isCreateBitmap.
 */
package com.alverio.tool.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.alverio.tool.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi") 
public class PhotoUpload {
	public static File imgProcessSingle(Context context, String filepath) throws IOException, OutOfMemoryError {
		File file = null;
		File imageDir = new File(Utils.getPath("/image_files/"));
		imageDir.mkdirs();
		Bitmap photo = null;
		try {
			photo = BitmapFactory.decodeFile(filepath);
		} catch (OutOfMemoryError e) {
			// The fallback targets 1280x800, the same bounds GetPhotoBitmap scales to.
			photo = decodeSampledBitmapFromFile(1280, 800, filepath);
		}
		// The re-encoded name keeps the base name with a .jpg extension, so "/sdcard/DCIM/a.png"
		// gives "a.jpg"; if that file exists, the current millis are appended before ".jpg".
		File new_outFile = new File(imageDir.getAbsolutePath() + "/"+ filepath.substring(filepath.lastIndexOf("/") + 1,filepath.lastIndexOf(".")) + ".jpg");
		File new_filepath = null;
		if(new_outFile.exists()){
			new_filepath = new File(imageDir.getAbsolutePath() + "/"+ filepath.substring(filepath.lastIndexOf("/") + 1,filepath.lastIndexOf(".")) + System.currentTimeMillis() + ".jpg");
		}else {
			new_filepath = new_outFile;
		}
		File filesrc = new File(filepath);
		
		// Integer division means files of 513,024 bytes (501 KB) or more are re-encoded and
		// smaller ones are copied.
		if (filesrc.length() / 1024 > 500) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			
			photo = GetPhotoBitmap(photo);
			FileOutputStream fOut = new FileOutputStream(new_filepath);
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			if (photo != null && photo.compress(format, 75, fOut)) {
				fOut.flush();
			}
			fOut.close();
			
		} else {
			FileOutputStream fOut = null;
			// The copy keeps the source's own name and extension, replacing the .jpg name chosen
			// above.
			new_filepath = new File(imageDir.getAbsolutePath() + "/"+ filepath.substring(filepath.lastIndexOf("/")));
			// A photo already in imageDir (the camera writes there) is its own copy: opening the
			// stream would empty it before it is read.
			if (new_filepath.getCanonicalPath().equals(filesrc.getCanonicalPath())) {
				return filesrc;
			}
			fOut = new FileOutputStream(new_filepath);
			int bytesum = 0;
			int byteread = 0;
			if (filesrc.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(filesrc); // 读入原文件
				byte[] buffer = new byte[1024];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					System.out.println(bytesum);
					fOut.write(buffer, 0, byteread);
				}
				inStream.close();
			}
			fOut.close();
			
		}
		file = new_filepath;
		return file;
	}

	public static Bitmap GetPhotoBitmap(Bitmap bit) {
		if (null != bit) {
			int iBitWidth;
			int iBitHeight;
			int iMaxLength;
			int iTempWidth;
			int iTempHeight;
			Bitmap bit_temp;

			iBitHeight = bit.getHeight();
			iBitWidth = bit.getWidth();
			int type = 1;
			iMaxLength = Math.max(iBitHeight, iBitWidth);
			// Square images take the type 1 branch because the maximum equals the height.
			if (iMaxLength == iBitHeight) {
				type = 1;
			} else {
				type = 2;
			}

			// The long side goes to 1280 when it is over 1280 and to 800 when it is in 801 to
			// 1280, otherwise it is unchanged; the short side follows by integer division, so
			// 4000x3000 becomes 1280x960 and 1000x900 becomes 800x720.
			if (iMaxLength > 1280) {
				if (type == 1) {

					iTempWidth = iBitWidth * 1280 / iBitHeight;
					iTempHeight = 1280;
				} else {

					iTempHeight = iBitHeight * 1280 / iBitWidth;
					iTempWidth = 1280;
				}

			} else if (iMaxLength <= 1280 && iMaxLength > 800) {
				if (type == 1) {

					iTempWidth = iBitWidth * 800 / iBitHeight;
					iTempHeight = 800;
				} else {
					iTempHeight = iBitHeight * 800 / iBitWidth;

					iTempWidth = 800;
				}
			} else {
				iTempWidth = iBitWidth;
				iTempHeight = iBitHeight;

			}

			bit_temp = Bitmap.createScaledBitmap(bit, iTempWidth, iTempHeight,
					true);
			bit = bit_temp;

		}

		return bit;
	}
	public static int getBitmapSize(Bitmap bitmap) {
		// Uses the allocation size from API 19, the byte count from API 12, and otherwise row
		// bytes times height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return bitmap.getAllocationByteCount();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		// 在低版本中用一行的字节x高度
		return bitmap.getRowBytes() * bitmap.getHeight(); // earlier version
	}
	/**
	 * 根据控件的宽度  、 高度对图片进行适配压缩
	 * @param winWidth
	 * @param winHeight
	 * @param file
	 * @return
	 */
	private static Bitmap decodeSampledBitmapFromFile(int winWidth, int winHeight, String file) {
		Bitmap bitmap1 = null;
		
		// 首先不加载图片,仅获取图片尺寸
		BitmapFactory.Options options = new BitmapFactory.Options();	
		options.inJustDecodeBounds = true;
		// Only outWidth and outHeight are filled here; no pixels are decoded.
		BitmapFactory.decodeFile(file, options);
		options.inSampleSize = calculateInSampleSize(options, winWidth, winHeight);
		// This is the expected decoded size, so 4000x3000 at sample 4 gives 1000x750.
		int cutWidth = options.outWidth / options.inSampleSize;
		int cutHight = options.outHeight / options.inSampleSize;
		
		options.inJustDecodeBounds = false;
		boolean canCreateBitmap = true;
		do {
			try {
				bitmap1 = BitmapFactory.decodeFile(file, options);
				// Cropping runs only when a sampled side exceeds winWidth.
				if (cutWidth > winWidth || cutHight > winWidth) {
					bitmap1 = isCreateBitmap(options, bitmap1, winWidth, winHeight);
				}
				canCreateBitmap = false;
			} catch (OutOfMemoryError e) {
				// Each OutOfMemoryError halves the decoded sides again, and the loop retries.
				options.inSampleSize *= 2; // 创建Bitmap失败的情况下调整inSampleSize
				canCreateBitmap = true;
			}
		} while (canCreateBitmap);

		return bitmap1;
	}
	/**
	 * Keeps the top-left region, swapped for portrait sources. A side of the bitmap shorter than
	 * the region is kept whole, as createBitmap takes no region larger than the bitmap.
	 */
	private static Bitmap isCreateBitmap(BitmapFactory.Options options, Bitmap bitmap, int winWidth, int winHeight) {
		Bitmap reBitmap = null;
		// Square sources take the portrait branch.
		if (options.outWidth > options.outHeight) {
			reBitmap = Bitmap.createBitmap(bitmap, 0, 0, Math.min(winWidth, bitmap.getWidth()), Math.min(winHeight, bitmap.getHeight()));
		} else {
			reBitmap = Bitmap.createBitmap(bitmap, 0, 0, Math.min(winHeight, bitmap.getWidth()), Math.min(winWidth, bitmap.getHeight()));
		}
		return reBitmap;
	}
	private static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		// 原始图片的宽度和高度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image within both bounds keeps sample 1; otherwise the larger rounded ratio wins, so
		// 4000x3000 against 1280x800 gives round(3.75)=4 over round(3.125)=3, which is 4.
		if (height > reqHeight || width > reqWidth) {
			// 计算实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);

			// 选择宽和高中较大的比率作为inSampleSize的值
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}
		return inSampleSize;
	}
}
