/*
 * Keeps decoded bitmaps for Volley's ImageLoader in an in-memory LRU cache measured in bytes,
 * falling back to Volley's request cache on a miss.
 */
package com.torritix.callteacherlib.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.callteacherlib.base.BaseMApplication;

public class BitmapLruCache extends LruCache<String, Bitmap> implements
		ImageLoader.ImageCache {

	private static BitmapLruCache mBitmapLruCache = null;

	private BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	public static BitmapLruCache getInstance() {
		if (null == mBitmapLruCache) {
			// The limit is one eighth of the maximum heap in bytes; a 64 MB heap gives an 8 MB
			// cache.
			int maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			mBitmapLruCache = new BitmapLruCache(maxCacheSize);
		}
		return mBitmapLruCache;
	}

	@Override
	public Bitmap getBitmap(String url) {

		Bitmap mBitmap = get(url);
		if (mBitmap == null) {
			Cache mCache = BaseMApplication.getInstance().getRequestQueue()
					.getCache();
			// On a memory miss, the entry is looked up in Volley's request cache under the URL
			// minus its first six characters, decoded, and put back into memory so the next lookup
			// hits.
			String cacheKey = url.substring(6);
			Cache.Entry mEntry = mCache.get(cacheKey);

			if (mEntry != null) {
				mBitmap = BitmapFactory.decodeByteArray(mEntry.data, 0,
						mEntry.data.length);
				put(url, mBitmap);
			}

		}

		return mBitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// Null or empty keys are not stored.
		if (url != null && !url.equals("")) {
			put(url, bitmap);
		}
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Entries are weighed in bytes to match the byte limit; a bitmap 100 pixels high with
		// 400-byte rows counts as 40000.
		return value.getRowBytes() * value.getHeight();
	}

}
