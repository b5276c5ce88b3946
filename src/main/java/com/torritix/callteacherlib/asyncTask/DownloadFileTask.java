/*
 * Downloads one URL into a named file under the app's external Downloads folder on a background
 * thread. It reports percentage progress to an optional listener and, once the copy completes,
 * starts installation through VersionManager. onPreExecute runs on the UI thread, checks whether
 * external storage is mounted and prepares the folder. doInBackground reads that flag and streams
 * the bytes. onPostExecute reads the isFinish flag that doInBackground set, so the listener should
 * be attached before execute() to see every hook.
 */
package com.torritix.callteacherlib.asyncTask;

import android.os.AsyncTask;
import android.os.Environment;

import com.torritix.callteacherlib.base.BaseMApplication;
import com.torritix.callteacherlib.base.VersionManager;
import com.torritix.callteacherlib.tool.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileTask extends AsyncTask<String, Integer, String> {

	/** 下载更新进度监听 */
	public OnUpdateDownloadProgressListener onUpdateDownloadProgressListener;

	/** 下载APK地址 **/
	private String url = null;

	/** 下载APK的本地名称 */
	private String fileName = null;

	private File downloadFile = null;

	/** 下载文件总大小 **/
	private int fileSize = 0;

	/** 已下载的文件大小 */
	private int downloadSize = 0;

	private static final int BUFFER_SIZE = 1024;

	/**
	 * Set only in onPreExecute. When false, doInBackground writes nothing and returns at once, so
	 * isFinish stays false and no install happens.
	 */
	private boolean isExternalStorageEnable = false;

	/** 下载存放的文件夹 */
	private File parentFile = null;

	/** 文件输出流 */
	private BufferedOutputStream bos = null;

	/** 网络输入流 */
	private BufferedInputStream bis = null;

	/** 是否下载完毕 */
	private boolean isFinish = false;

	/**
	 * Hooks arrive in order: onPreExecute, then zero or more progress values from 0 to 100, then
	 * onPostExecute, which comes even when the download failed.
	 */
	public interface OnUpdateDownloadProgressListener {
		public void onPreExecute();

		public void onUpdateDownloadProgress(int curProgress);

		public void onPostExecute();
	}

	public DownloadFileTask(String url, String fileName) {
		this.url = url;
		this.fileName = fileName;
	}

	public void setOnUpdateDownloadProgressListener(OnUpdateDownloadProgressListener onUpdateDownloadProgressListener) {
		this.onUpdateDownloadProgressListener = onUpdateDownloadProgressListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			isExternalStorageEnable = true;
			parentFile = BaseMApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
		} else {
			isExternalStorageEnable = false;
		}
		if (onUpdateDownloadProgressListener != null) {
			onUpdateDownloadProgressListener.onPreExecute();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		if (isExternalStorageEnable) {
			// Any existing file of this name is deleted first so old bytes never mix with the new
			// download. If createNewFile returns false, nothing is fetched.
			downloadFile = new File(parentFile, fileName);
			try {
				if (downloadFile.exists()) {
					downloadFile.delete();
				}
				boolean result = downloadFile.createNewFile();
				if (result) {
					URL url = new URL(this.url);
					URLConnection con = url.openConnection();
					fileSize = con.getContentLength();
					bos = new BufferedOutputStream(new FileOutputStream(downloadFile));
					bis = new BufferedInputStream(con.getInputStream());
					byte[] buffer = new byte[BUFFER_SIZE];
					int len = 0;
					while ((len = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
						downloadSize += len;
						bos.write(buffer, 0, len);
						if (fileSize > 0) {
							// Percentage by float division, e.g. 512 of 2048 bytes gives 0.25 *
							// 100 = 25. The cast truncates, so 100 only arrives with the last
							// chunk.
							publishProgress((int) ((downloadSize * 1.0f / fileSize) * 100));
						}
					}
					bos.flush();
					// Set only after the whole stream was read and flushed. An IOException midway
					// leaves it false and so blocks installation in onPostExecute.
					isFinish = true;
					if (bos != null) {
						bos.close();
					}
					if (bis != null) {
						bis.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				DebugLog.userLog("fileDownload", e.getMessage());
			} finally {
				// Closing here covers the exception path. The streams are still null if the
				// failure happened before they were opened.
				try {
					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (bis != null) {
						bis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The result is unused; callers learn the outcome from isFinish.
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (onUpdateDownloadProgressListener != null) {
			onUpdateDownloadProgressListener.onUpdateDownloadProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (onUpdateDownloadProgressListener != null) {
			onUpdateDownloadProgressListener.onPostExecute();
		}
		// The listener is told first, and installation is requested only when doInBackground
		// completed the copy.
		if (isFinish) {
			VersionManager.getInstance(2).installNewVersion();
		}
	}

	public boolean isFinish() {
		return isFinish;
	}

}
