/*
 * Makes sure a prebuilt database, copied from the raw resource base_area, exists in the app's
 * databases folder, then loads its sport types, post types, provinces, cities and areas into
 * BaseMApplication. config() starts CheckBaseDataTask, whose background step may delete the file,
 * recreates it from the resource when missing, and loads it when present. The callback then fires
 * on the UI thread. The manager is a lazily created singleton whose only state is the folder path.
 */
package com.torritix.callteacherlib.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.torritix.callteacherlib.R;
import com.torritix.callteacherlib.database.DBHelper;
import com.torritix.callteacherlib.database.DBUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseConfigDataManager {
	private String localDbPath = "/data/data/";
	public static final String dbName = "BaseArea.db";
	private static BaseConfigDataManager manager = null;
	
	private BaseConfigDataManager(String packageName){
		localDbPath = new StringBuilder(localDbPath).append(packageName).append(
				File.separator).append("databases").toString();
		// The folder where DBHelper opens its databases, wherever this device keeps app data
		localDbPath = BaseMApplication.getInstance().getDatabasePath(dbName).getParent();
	}
	
	/**
	 * The first call builds the instance; later calls return it and ignore their package name.
	 */
	public static BaseConfigDataManager getInstance(String packageName){
		if(manager == null){
			manager = new BaseConfigDataManager(packageName);
		}
		return manager;
	}

	/**
	 * 配置数据到本地：本地没有则拷贝保存，完成后回调
	 * @param callBack
	 */
	public void config(CheckDataFinishedCallBack callBack) {
		CheckBaseDataTask task = new CheckBaseDataTask(callBack);
		task.execute("");
	}

	/**
	 * Returns true only if the file already existed. Otherwise it creates an empty file and
	 * returns false, so the caller copies the resource over it. The parent folder is created when
	 * missing.
	 */
	private boolean isDataExist() {
		File databaseDir = new File(localDbPath);
		if (!databaseDir.exists()) {
			databaseDir.mkdirs();
		}
		boolean result = false;
		File baseDataFile = new File(databaseDir, dbName);
		if (baseDataFile.exists()) {
			result = true;
		} else {
			result = false;
			try {
				baseDataFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private void setData() {
		try {
			File file = new File(localDbPath, dbName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拷贝数据到本地
	 * 
	 * @param in
	 */
	public void copydata(InputStream in) {
		// Writes the file from its start. If reading or writing throws, the partial file is
		// deleted so the existence check in doInBackground skips loading. The input stream is
		// closed in every case.
		File dbFile = new File(localDbPath, dbName);
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(dbFile);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			dbFile.delete();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 删除已有数据
	 */
	private boolean cleanData(){
		// Returns true when there was no file to delete.
		boolean result = true;
		try {
			File file = new File(localDbPath,dbName);
			if(file.exists()){
				result = file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public class CheckBaseDataTask extends AsyncTask<String, String, String> {
		private CheckDataFinishedCallBack callBack = null;

		public CheckBaseDataTask(CheckDataFinishedCallBack listener) {
			callBack = listener;
		}

		@Override
		protected String doInBackground(String... params) {
			//判断是否需要清除数据
			SharedPreferences dataSP = BaseMApplication.getInstance().getSharedPreferences("count" , Context.MODE_PRIVATE);
			// When the int under key "count" in preferences file "count" is zero or absent, the
			// existing database is deleted, so it is copied fresh from the resource below.
			int count = dataSP.getInt("count", 0);
			if(count == 0){
				cleanData();
			}
			//清除完数据后进行判断
			if (!isDataExist()) {
				setData();
				//获取原始数据
				InputStream is = BaseMApplication.getInstance().getContext().getResources().openRawResource(R.raw.base_area);
				copydata(is);
			}
			// Checked again because a failed copy deletes the file.
			if (new File(localDbPath, dbName).exists()) {
				initBaseDataFromLocal();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (callBack != null) {
				// Runs on the UI thread after the background step, whether or not any data was
				// loaded.
				callBack.checkDataFinishedCallBack();
			}
		}
	}

	/**
	 * 加载基础数据进全局变量
	 */
	public void initBaseDataFromLocal() {
		// The application setters append, so calling this twice adds the same rows again. A null
		// or empty query result leaves that list unchanged.
		DBHelper dbHelper = new DBHelper(BaseMApplication.getInstance().getContext(), dbName, 2);
		BaseMApplication.getInstance().setSportType(DBUtil.querySportType(dbHelper));
		BaseMApplication.getInstance().setPostType(DBUtil.queryPostType(dbHelper));
		BaseMApplication.getInstance().setProvince(DBUtil.queryProvince(dbHelper));
		BaseMApplication.getInstance().setCity(DBUtil.queryCity(dbHelper));
		BaseMApplication.getInstance().setArea(DBUtil.queryArea(dbHelper));
	}

	public static interface CheckDataFinishedCallBack {
		void checkDataFinishedCallBack();
	}
}
