/*
 * Measures and deletes the app's cache directory by walking it recursively, and turns byte counts
 * into short readable strings. getCacheSize and clearCache both start at the directory taken from
 * the application instance. getFileSize and deleteFile do the recursion and work on any File
 * passed in.
 */
package com.example.teacherapp.cache;

import com.example.teacherapp.base.BaseApplication;

import java.io.File;
import java.text.DecimalFormat;

/**
 * @ClassName: CacheManager
 * @Description: 缓存管理类
 *
 */
public class CacheManager {

	/**
	 * @Title: getCacheSize
	 * @Description: 获取缓存大小
	 * @return long 缓存大小
	 */
	public static long getCacheSize() {
		File cacheFile = BaseApplication.getInstance().getCacheDir();
		if (!cacheFile.exists())
			return 0;
		return getFileSize(cacheFile);
	}

	/**
	 * @Title: clearCache
	 * @Description: 清除本软件的所有缓存文件
	 * @return boolean 成功删除返回true,失败返回false
	 */
	public static boolean clearCache() {
		File cacheFile = BaseApplication.getInstance().getCacheDir();
		return deleteFile(cacheFile);
	}

	/** 递归获取单个缓存文件的大小 **/
	public static long getFileSize(File f) {
		long size = 0;
		if (f.exists()) {
			if (f.isFile()) {
				size += f.length();
			} else if (f.isDirectory()) {
				File[] files = f.listFiles();
				// listFiles returns null when a directory can't be listed. Both that case and an
				// empty directory add nothing to the size.
				if (files != null && files.length > 0) {
					for (File sub : files) {
						size += getFileSize(sub);
					}
				}
			}
		}
		return size;
	}

	/** 递归删除所有缓存文件 **/
	public static boolean deleteFile(File f) {
		boolean result = true;
		if (f != null && f.exists()) {
			try {
				if (f.isFile()) {
					result = f.delete();
				} else if (f.isDirectory()) {
					File files[] = f.listFiles();
					// If the directory can't be listed, files is null and the loop throws. The
					// catch below turns that into a false result.
					for (File sub : files) {
						if (!deleteFile(sub)) {
							// Stops at the first child that fails to delete. If anything is left,
							// the directory delete below also fails, so false propagates up to the
							// caller.
							break;
						}
					}
					result = f.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}

		}
		return result;
	}

	/** 对文件大小的处理 **/
	public static String FormatFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// The pattern "#.00" would print zero as ".00", so zero gets its own text.
		if (fileS == 0) {
			fileSizeString = "0B";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			// Each unit step is a power of 1024. For example, 1536 bytes / 1024 = 1.5, which
			// formats as "1.50K".
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}
}
