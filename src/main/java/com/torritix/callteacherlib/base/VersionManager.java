/*
 * Checks a server for a newer build of the running app, then downloads and installs it. One shared
 * instance, created by getInstance, holds the installed PackageInfo and the server's latest
 * version code, name and download URL. GetNewestVersion fills those fields asynchronously and
 * reports the result to the registered OnHasNewVersionListener. The download methods and
 * installNewVersion read the stored URL and name, so they only act after a check has set them. The
 * DownloadManager path and installNewVersion both use the file name packageName_versionName.apk in
 * the app's external Downloads files directory, which is how the installer finds the downloaded
 * package.
 */
package com.torritix.callteacherlib.base;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.asyncTask.DownloadFileTask;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

public class VersionManager {

	private static final String TAG = VersionManager.class.getSimpleName();

	private PackageManager mPackageManager = null;
	private Context mContext = null;
	/**
	 * Shared instance; the apkType passed to the first getInstance call fixes currentApkType for
	 * the rest of the process.
	 */
	private static VersionManager mVersionManager = null;
	private PackageInfo currentPackageInfo = null;

	/**
	 * Server-side values written by GetNewestVersion; they keep these defaults until a response is
	 * parsed.
	 */
	private boolean hasNewVersion = false;
	private String newVersionUrl = null;
	private int newVersionCode = -1;
	private String newVersionName = null;
	/**
	 * Id returned by DownloadManager.enqueue; it stays -1 until the DownloadManager path has
	 * queued a download.
	 */
	private long mDownloadId = -1;
	
	/**
	 * Selects which JSON keys GetNewestVersion reads: 1 for the android_* keys, 2 for the
	 * coacher_android_* keys; any other value leaves the version fields untouched.
	 */
	private int currentApkType = -1;

	/**
	 * isCheckVersion becomes true once any successful HTTP response arrives, even if parsing it
	 * fails; isRequesting is true while a version request is outstanding.
	 */
	private boolean isCheckVersion = false;
	private boolean isRequesting = false;

	private VersionManager(int apkType) {
		super();
		// Takes the application context, so the singleton's lifetime is not tied to any Activity.
		this.mContext = BaseMApplication.getInstance()
				.getApplicationContext();
		this.mPackageManager = this.mContext.getPackageManager();
		hasNewVersion = false;
		this.currentApkType = apkType;
	}

	public long getDownloadId() {
		return mDownloadId;
	}

	public static VersionManager getInstance(int apkType) {
		// Later calls return the existing instance and ignore their apkType argument.
		if (mVersionManager == null) {
			mVersionManager = new VersionManager(apkType);
		}
		return mVersionManager;
	}

	public String getNewVersionUrl() {
		return newVersionUrl;
	}

	public int getNewVersionCode() {
		return newVersionCode;
	}

	public String getNewVersionName() {
		return newVersionName;
	}

	public int getCurrentVersionCode() {
		// The PackageInfo is fetched once and reused, so PackageManager is queried only on first
		// use.
		if (currentPackageInfo == null) {
			currentPackageInfo = getCurrentVersionInfo();
		}
		return currentPackageInfo.versionCode;
	}

	public String getCurrentVersionName() {
		if (currentPackageInfo == null) {
			currentPackageInfo = getCurrentVersionInfo();
		}
		return currentPackageInfo.versionName;
	}

	/**
	 * 获取当前版本相关信息
	 */
	public PackageInfo getCurrentVersionInfo() {
		if (currentPackageInfo == null) {
			try {
				// Flag 0 asks for the basic package fields, which include versionCode and
				// versionName.
				currentPackageInfo = mPackageManager.getPackageInfo(
						mContext.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}
		return currentPackageInfo;
	}

	/**
	 * 根据新版本的版本号判断是否有新版本
	 * 
	 * @param newVersionCode
	 */
	public boolean hasNewVersion(int newVersionCode) {
		boolean hasNewVersion = false;
		// Only a strictly greater server code counts as new: installed 5 and server 6 gives true,
		// while equal codes give false.
		if (getCurrentVersionCode() < newVersionCode) {
			hasNewVersion = true;
		}

		return hasNewVersion;
	}

	/**
	 * 判断是否有新版本
	 */
	public boolean hasNewVersion() {
		return hasNewVersion;
	}

	public boolean isCheckVersion() {
		return isCheckVersion;
	}

	public boolean isRequesting() {
		return isRequesting;
	}

	/* 获取最新版本相关信息 */
	public void GetNewestVersion() {
		// Set before sending so callers can see through isRequesting that a check is already in
		// flight.
		isRequesting = true;
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameCoacher.get_version");
		obj.setSession_key("");
		obj.setUid("");
		BaseStringRequest<RequestEntity> updateRequest = new BaseStringRequest<RequestEntity>(
				Request.Method.GET, obj);
		// Caching is off so each check reads the current server values rather than a stored
		// response.
		updateRequest.setShouldCache(false);
		updateRequest.sendRequest(TAG,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							// Marked before parsing, so a malformed body still counts as checked.
							isCheckVersion = true;
							JsonParser parser = new JsonParser();
							JsonObject element = (JsonObject) parser
									.parse(response);
							if (currentApkType == 1) {
								// The server sends the code as a string; "12" becomes 12, while a
								// non-numeric value throws, is caught below, and skips the
								// listener.
								newVersionCode = Integer.valueOf(element.get(
										"android_version").getAsString());
								JsonElement url = element
										.get("android_app_url");
								// A JSON null URL leaves newVersionUrl at its previous value, so
								// with no earlier URL the download methods do nothing.
								if (!url.isJsonNull()) {
									newVersionUrl = url.getAsString();
								}
								newVersionName = element.get(
										"android_versionName").getAsString();
								// Overwrites the shared flag that hasNewVersion() returns.
								hasNewVersion = hasNewVersion(newVersionCode);

							}
							
							if (currentApkType == 2) {

								newVersionCode = Integer.valueOf(element.get(
										"coacher_android_version").getAsString());
								JsonElement url = element
										.get("coacher_android_app_url");
								if (!url.isJsonNull()) {
									newVersionUrl = url.getAsString();
								}
								newVersionName = element.get(
										"coacher_android_versionName").getAsString();
								hasNewVersion = hasNewVersion(newVersionCode);

							}

							// Reached only when parsing succeeds; with an apkType other than 1 or
							// 2 it reports the previous flag, which is false on the first check.
							if (onHasNewVersionListener != null) {
								onHasNewVersionListener
										.onHasNewVersion(hasNewVersion);
							}
						} catch (Exception e) {
							isRequesting = false;
							e.printStackTrace();
						}
						// isRequesting is cleared on both the parse-success and parse-failure
						// paths, so another check can start.
						isRequesting = false;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isRequesting = false;
						// Network failures leave the version fields unchanged and are passed to
						// the shared error helper.
						NetWorkErrorHelper
								.matchNetworkError(error, mContext, "");
					}
				});
	}

	/**
	 * 下载新版本
	 */
	public void downloadNewVersion(DownloadFileTask.OnUpdateDownloadProgressListener listener) {
		if (newVersionUrl != null && !TextUtils.isEmpty(newVersionUrl)
				&& newVersionUrl.startsWith("http://")) {
			// The file name is package name, underscore, version name and .apk, so version "1.2"
			// gives <package>_1.2.apk.
			DownloadFileTask downloadFileTask = new DownloadFileTask(
					newVersionUrl, mContext.getPackageName() + '_'
							+ newVersionName + '.' + "apk");
			if (listener != null) {
				downloadFileTask.setOnUpdateDownloadProgressListener(listener);
			}
			downloadFileTask.execute("");
		}
	}

	public void downloadNewVersion(String notificatoinTitle,
			String notificationDescription) {
		// Null notification texts become empty strings before they are set on the request.
		if (notificatoinTitle == null) {
			notificatoinTitle = "";
		}

		if (notificationDescription == null) {
			notificationDescription = "";
		}
		DownloadManager downLoadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		if (newVersionUrl != null && !TextUtils.isEmpty(newVersionUrl)
				&& newVersionUrl.startsWith("http://")) {
			DownloadManager.Request mRequest = new DownloadManager.Request(Uri.parse(newVersionUrl));
			mRequest.allowScanningByMediaScanner();
			mRequest.setDescription(notificationDescription);
			mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			mRequest.setVisibleInDownloadsUi(true);
			mRequest.setTitle(notificatoinTitle);
			mRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE);
			mRequest.setAllowedOverMetered(true);
			mRequest.setAllowedOverRoaming(true);
			// Saves into the app's external Downloads files directory under the same name
			// installNewVersion looks for.
			mRequest.setDestinationInExternalFilesDir(mContext,
					Environment.DIRECTORY_DOWNLOADS, mContext.getPackageName()
							+ '_' + newVersionName + '.' + "apk");
			// enqueue returns at once; the id lets callers match this download later through
			// getDownloadId.
			mDownloadId = downLoadManager.enqueue(mRequest);
		}
	}

	/**
	 * 安装新版本
	 */
	public void installNewVersion() {
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			// Rebuilds the DownloadManager destination from newVersionName, so that name must not
			// change between download and install.
			File file = new File(mContext
					.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
					mContext.getPackageName() + '_' + newVersionName + '.'
							+ "apk");
			// If the file is absent, nothing is launched.
			if (file.exists()) {
				// NEW_TASK is required because the activity is started from the application
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				mContext.startActivity(intent);
			}
		} catch (Exception e) {
			// Any failure to start the installer is only printed.
			e.printStackTrace();
		}

	}

	public void setOnHasNewVersionListener(
			OnHasNewVersionListener onHasNewVersionListener) {
		this.onHasNewVersionListener = onHasNewVersionListener;
	}

	public interface OnHasNewVersionListener {
		void onHasNewVersion(boolean hasNewVersion);
	}

	private OnHasNewVersionListener onHasNewVersionListener;
}
