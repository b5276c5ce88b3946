/*
 * Application subclass holding app-wide services and cached reference data. It keeps a static
 * instance handle, the application context, a telephony manager, one Volley request queue and
 * image loader, and lists and maps of sport types, post types, provinces, cities and areas filled
 * by BaseConfigDataManager. onCreate sets the static instance first, installs the uncaught
 * exception handler, runs the config hook, initializes chat, and creates the request queue and
 * settings preferences. Reference-data setters append rather than replace.
 */
package com.torritix.callteacherlib.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.torritix.callteacherlib.cache.BitmapLruCache;
import com.torritix.callteacherlib.chat.HXChatManager;
import com.torritix.callteacherlib.entity.Area;
import com.torritix.callteacherlib.entity.City;
import com.torritix.callteacherlib.entity.PostType;
import com.torritix.callteacherlib.entity.Province;
import com.torritix.callteacherlib.entity.SportType;
import com.torritix.callteacherlib.exception.UnCeHandler;
import com.torritix.callteacherlib.util.emoji.EmojiFaceManager;

import java.util.ArrayList;
import java.util.Map;

public class BaseMApplication extends Application {

	/**
	 * Default tag given to queued requests. Passing it to cancelPendingRequests cancels requests
	 * added without a tag.
	 */
	public static final String TAG = "VolleyPatterns";

	public static final String SETTING = "settingInfo";

	/**
	 * Null until onCreate runs; getInstance returns this field.
	 */
	protected static BaseMApplication myApplication = null;

	private Context mApplicationContext = null;

	/** 手机电话管理器 */
	private static TelephonyManager mTelephonyManager = null;

	private ImageLoader mImageLoader = null;

	private RequestQueue mRequestQueue = null;

	private ArrayList<SportType> sportTypes = new ArrayList<SportType>();

	private ArrayList<Province> provinces = new ArrayList<Province>();

	/**
	 * Keyed by province id. getCities returns null for an unknown id.
	 */
	private ArrayMap<String, ArrayList<City>> cities = new ArrayMap<String, ArrayList<City>>();

	/**
	 * Keyed by city id. getAreas returns null for an unknown id.
	 */
	private ArrayMap<String, ArrayList<Area>> areas = new ArrayMap<String, ArrayList<Area>>();

	private ArrayList<PostType> postType = new ArrayList<PostType>();

	public ArrayList<PostType> getPostType() {
		return postType;
	}

	/**
	 * Adds to the existing list, and null or empty input is ignored, so this method cannot clear
	 * the list. The other list setters behave the same way.
	 */
	public void setPostType(ArrayList<PostType> postType) {
		if (postType != null && !postType.isEmpty()) {
			this.postType.addAll(postType);
		}
	}

	public void setSportType(ArrayList<SportType> sportTypes) {
		if (sportTypes != null && !sportTypes.isEmpty()) {
			this.sportTypes.addAll(sportTypes);
		}
	}

	public ArrayList<SportType> getSportTypes() {
		return sportTypes;
	}

	public void setProvince(ArrayList<Province> provinces) {
		if (provinces != null && !provinces.isEmpty()) {
			this.provinces.addAll(provinces);
		}
	}

	public ArrayList<Province> getProvinces() {
		return provinces;
	}

	/**
	 * putAll replaces the list for any province id already present and keeps all other entries;
	 * setArea does the same per city id.
	 */
	public void setCity(Map<String, ArrayList<City>> cities) {
		if (cities != null && !cities.isEmpty()) {
			this.cities.putAll(cities);
		}
	}

	public ArrayList<City> getCities(String provinceId) {
		return cities.get(provinceId);
	}

	public void setArea(Map<String, ArrayList<Area>> areas) {
		if (areas != null && !areas.isEmpty()) {
			this.areas.putAll(areas);
		}
	}

	public ArrayList<Area> getAreas(String cityId) {
		return areas.get(cityId);
	}

	public void onCreate() {
		super.onCreate();
		// Assigned first so getInstance returns this object for the rest of onCreate and for
		// anything it starts.
		myApplication = this;
		mApplicationContext = this.getApplicationContext();
		initUnCaughtExceptionHandler();
		config();
		HXChatManager.getInstance(this).onInit(myApplication.getPackageName());
		mTelephonyManager = (TelephonyManager) mApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Creates the queue here so getImageLoader, which reads the field directly, finds it set.
		getRequestQueue();

		settingSP = this.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// 加载表情资源
		EmojiFaceManager.getInstance().loadFace(null);
	}

	/**
	 * Empty hook called in onCreate after the exception handler is installed and before chat init,
	 * for subclasses to override.
	 */
	protected void config() {
	}

	/**
	 * 获取手机电话管理器
	 * 
	 * @return TelephonyManager
	 */
	public TelephonyManager getTelePhonyManager() {
		if (mTelephonyManager == null) {
			mTelephonyManager = (TelephonyManager) mApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return mTelephonyManager;
	}

	/**
	 * 根据一个tag 添加队列请求
	 * 
	 * @param <T>
	 * @param req
	 * @param tag
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

		getRequestQueue().add(req);
	}

	/**
	 * Adds the specified request to the global queue, using the default TAG.
	 * 
	 * @param <T>
	 * @param req
	 */
	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);

		getRequestQueue().add(req);
	}

	/**
	 * Cancels all pending requests by the specified TAG, it is important to
	 * specify a TAG so that the pending/ongoing requests can be cancelled.
	 * 
	 * @param tag
	 */
	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			// Does nothing if the queue was never created.
			mRequestQueue.cancelAll(tag);
		}
	}

	/** 捕捉异常的总控实例 */
	private UnCeHandler mCeHandler = null;

	/**
	 * 初始化全局未捕获异常处理器
	 */
	private void initUnCaughtExceptionHandler() {
		mCeHandler = new UnCeHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(mCeHandler);
	}

	public Context getContext() {
		return mApplicationContext;
	}

	public RequestQueue getRequestQueue() {

		// Class-wide lock, shared with getImageLoader, so two threads cannot each create a queue.
		synchronized (BaseMApplication.class) {
			if (mRequestQueue == null) {
				mRequestQueue = Volley.newRequestQueue(this.getApplicationContext());
			}
		}
		return mRequestQueue;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	public synchronized static BaseMApplication getInstance() {
		return myApplication;
	}

	private SharedPreferences settingSP;

	public SharedPreferences getSettingSP() {
		return settingSP;
	}

	/**
	 * 获取图片请求
	 * 
	 * @return ImageLoader
	 */
	public ImageLoader getImageLoader() {
		synchronized (BaseMApplication.class) {
			if (mImageLoader == null) {
				// Passes mRequestQueue directly, so it relies on onCreate having created the queue
				// first.
				mImageLoader = new ImageLoader(mRequestQueue, BitmapLruCache.getInstance());
			}
		}
		return mImageLoader;
	}

}
