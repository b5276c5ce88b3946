/*
 * Measures, formats and clears the app's internal cache directory by walking its file tree
 * recursively.
 */
package com.torritix.callteacherlib.cache;

import com.torritix.callteacherlib.base.BaseMApplication;

import java.io.File;
import java.text.DecimalFormat;

public class CacheManager {

	/* 获取缓存大小 */
	public static long getCacheSize() {
		/* 获取本地缓存文件夹大小 */
		File cacheDir = BaseMApplication.getInstance().getCacheDir();
		if (!cacheDir.exists()) {
			return 0;
		}

		return getFileSize(cacheDir);
	}

	/* 清空缓存 */
	public static boolean clearCache() {
		/* 获取本地缓存文件夹 */
		File cacheDir = BaseMApplication.getInstance().getCacheDir();
		// Deletes the cache directory itself along with its contents.
		return deleteFile(cacheDir);
	}

	/**
	 * 取得文件夹大小
	 * 
	 * @param f
	 */
	public static long getFileSize(File f) {
		// Sums file lengths depth-first; a missing path counts as 0 and a directory that cannot be
		// listed adds nothing.
		long size = 0;
		if (f.exists()) {
			if (f.isFile()) {
				size += f.length();
			} else if (f.isDirectory()) {
				File flist[] = f.listFiles();
				if (flist != null && flist.length > 0) {
					for (File file : flist) {
						size += getFileSize(file);
					}
				}
			}
		}

		return size;
	}

	/**
	 * 删除文件
	 * 
	 * @param f
	 */
	public static boolean deleteFile(File f) {
		// A null or missing path counts as already deleted and returns true.
		boolean deFlag = true;
		try {
			if (null != f && f.exists()) {
				if (f.isFile()) {
					deFlag = f.delete();
				} else if (f.isDirectory()) {
					File[] files = f.listFiles();
					for (File file : files) {
						// Children are deleted depth-first and the loop stops at the first
						// failure; the directory's own delete still runs afterwards and its result
						// is what gets returned.
						if (!(deFlag = deleteFile(file))) {
							break;
						}
					}
					deFlag = f.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a null listing of a directory, turns into false.
			deFlag = false;
		}

		return deFlag;
	}

	public static String FormatFileSize(long fileS) {// 转换文件大小
		// Binary units with two decimals: 512 gives 512.00B, 1536 gives 1.50K, 1048576 gives
		// 1.00M, and 0 is special-cased as 0B.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS == 0) {
			fileSizeString = "0B";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}
}
