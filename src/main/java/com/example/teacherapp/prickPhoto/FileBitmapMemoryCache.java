/*
 * Decodes files in the background through BitmapOptionUtil, at the size given to the constructor.
 * Results go into a per-instance LruCache keyed by path and are set on the ImageView on the UI
 * thread through the activity. The three-thread pool is static, so every instance shares it. The
 * cache capacity is in KB, one eighth of the heap limit.
 */
package com.example.teacherapp.prickPhoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把本地图片文件缩小后异步显示到 ImageView 上，解码结果放在内存 LRU 缓存里。
 * 调用方把路径放在 ImageView 的 tag 中；解码完成时 tag 已换成别的路径（列表项被复用）就不再设置。
 */
public class FileBitmapMemoryCache {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private Activity mActivity;
	private int reqWidth;
	private int reqHeight;
	private LruCache<String, Bitmap> mMemoryCache;

	public FileBitmapMemoryCache(Activity activity, int reqWidth, int reqHeight) {
		this.mActivity = activity;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		// 使用可用内存的 1/8 作为缓存，单位 KB
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts each bitmap in KB to match the capacity unit; e.g. a 200×200 ARGB_8888
				// bitmap is 160000 bytes, counted as 156.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * 显示 path 处的图片：缓存中有就直接显示，否则在后台解码后显示
	 */
	public void loadBitmap(final String path, final ImageView imageView) {
		if (path == null) {
			return;
		}
		Bitmap bitmap = mMemoryCache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears the picture left in a reused view, so an old image is not shown while this one
		// decodes.
		imageView.setImageBitmap(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap decoded = BitmapOptionUtil.decodeSampledBitmapFromSDcard(path, reqWidth, reqHeight);
				// Failed decodes are not cached, so the next call for this path tries again.
				if (decoded == null) {
					return;
				}
				mMemoryCache.put(path, decoded);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Object tag = imageView.getTag();
						// A null tag also lets the bitmap through, so a caller that sets no tag
						// gets no reuse check.
						if (tag == null || path.equals(tag)) {
							imageView.setImageBitmap(decoded);
						}
					}
				});
			}
		});
	}
}
