/*
 * Decodes in two passes. The first reads only the image bounds, a power-of-two sample size is
 * worked out from them, and the second decodes the pixels at that reduced size.
 */
package com.example.teacherapp.prickPhoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按需要的尺寸缩小解码本地图片，避免整张大图读进内存
 */
public class BitmapOptionUtil {

	/**
	 * 解码 path 处的图片，采样率取能让宽高都不小于 reqWidth × reqHeight 的最大 2 的幂
	 *
	 * @return 解码失败（文件不存在或不是图片）时为 null
	 */
	public static Bitmap decodeSampledBitmapFromSDcard(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds-only pass returns no bitmap, but it fills outWidth and outHeight for the
		// size calculation.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Example: for a 4000×3000 image and a 500×500 request, the halves are 2000 and 1500. The
		// size goes 1 to 2 to 4, and stops there because 1500/4 = 375 < 500. The result is
		// 1000×750. A non-positive request, or an image already within the request, keeps 1.
		if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
