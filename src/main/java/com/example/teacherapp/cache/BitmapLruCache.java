/*
 * Keeps decoded bitmaps in one shared in-memory LRU map, which Volley's ImageLoader reads and
 * fills through getBitmap and putBitmap. The single instance is created lazily by getInstance. On
 * a memory miss, getBitmap looks in the request queue's Volley disk cache, decodes the stored
 * bytes and puts the result into memory. Entries are weighed in bytes, so eviction starts once the
 * total passes one eighth of the VM heap limit.
 */
package com.example.teacherapp.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.example.teacherapp.base.BaseApplication;
import com.example.teacherapp.tool.DebugLog;

/**
 * @ClassName: BitmapLruCache
 * @Description: 图片的内存缓存
 *
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements
		ImageLoader.ImageCache {
	private static BitmapLruCache mBitmapLruCache = null;

	private BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	public static BitmapLruCache getInstance() {
		if (mBitmapLruCache == null) {
			// maxMemory is in bytes and sizeOf also returns bytes, so the units match. For
			// example, a 64 MB heap limit gives an 8 MB budget.
			int MAX_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);
			mBitmapLruCache = new BitmapLruCache(MAX_CACHE_SIZE);
		}
		return mBitmapLruCache;
	}

	@Override
	public Bitmap getBitmap(String url) {
		DebugLog.userLog("get bitMap cache",url);
		Bitmap bitmap = get(url);
		// url缓存中没有找到对应的值，尝试从基础的 volley 缓存中查找
		if(bitmap==null){
			Cache cache = BaseApplication.getInstance().getRequestQueue().getCache();
			// The disk-cache key is the memory key without its first six characters, so the key
			// must have at least six characters or substring throws.
			Cache.Entry entry = cache.get(url.substring(6));
			if (entry != null) {
				bitmap = BitmapFactory.decodeByteArray(entry.data, 0,
						entry.data.length);
				put(url,bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		if(url!=null&&!url.equals("")){
			DebugLog.userLog("put bitMap cache",url);
			put(url,bitmap);
		}
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Byte weight of one entry. A 100×100 ARGB_8888 bitmap has 400 row bytes × 100 rows =
		// 40,000 bytes.
		return value.getRowBytes() * value.getHeight();
	}
}
