/*
 * A base activity that registers itself in AppManager from onCreate until onDestroy. It adds
 * helpers for a coloured or translucent status bar, picking a photo from the album or the camera,
 * cropping a photo, and the camera's temporary file. The photo helpers work in order: getPhoto
 * with the camera code has the camera write into getCameraTempFile(). That file's Uri can go to
 * scalePhoto, whose square result comes back under the crop request code. deleteCameraTempFile
 * then removes it.
 */
package com.torritix.callteacherlib.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.torritix.callteacherlib.constant.CommonRequestCode;
import com.torritix.callteacherlib.tool.UtilTool;

import java.io.File;

/**
 * 库的Activity基类：在AppManager中登记自己，提供沉浸式状态栏、取照片和裁剪照片的公共方法
 * @ClassName: BaseMActivity
 *
 */
public class BaseMActivity extends FragmentActivity {

	/** 日志标志，默认为类名 */
	protected String TAG = getClass().getSimpleName();

	/** 拍照临时文件名 */
	private static final String CAMERA_TEMP_FILE_NAME = "camera_temp.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy, so AppManager's stack holds this activity only
		// between these two callbacks.
		AppManager.getInstance().addActivity(this);
		// The base passes false, so by itself this returns at once. An override in a subclass runs
		// here, after super.onCreate.
		useImmerseStatusBar(false, 0);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 初始化控件，由子类自己调用
	 */
	protected void initView() {
	}

	/**
	 * 初始化数据，由子类自己调用
	 */
	protected void initData() {
	}

	/**
	 * 添加监听器，由子类自己调用
	 */
	protected void addListener() {
	}

	/**
	 * 沉浸式状态栏，onCreate时调用，子类重写后传入true开启
	 * @param isUsed 是否使用
	 * @param colorResId 状态栏颜色资源ID
	 */
	protected void useImmerseStatusBar(boolean isUsed, int colorResId) {
		if (!isUsed) {
			return;
		}
		Window window = getWindow();
		// From Lollipop the status bar takes the given colour and the layout extends under it, so
		// colorResId must name a colour there. On KitKat the bar only becomes translucent and
		// colorResId is ignored. Below KitKat nothing changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, colorResId));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 结束Activity
	 * @param isNeedAnim false时关闭不播放退出动画
	 */
	public void finish(boolean isNeedAnim) {
		finish();
		// Placed after finish(), so the zero transition replaces the exit animation.
		if (!isNeedAnim) {
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * 显示短Toast
	 * @param msg
	 */
	public void DisplayShortToast(String msg) {
		UtilTool.getInstance().showToast(this, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 获取照片：100从相册选取，101拍照（照片写入getCameraTempFile()）
	 * @param requestCode
	 */
	public void getPhoto(int requestCode) {
		// Any code other than the album or camera codes starts nothing.
		if (requestCode == CommonRequestCode.REQUEST_PHOTO_FROM_ALBUM) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, requestCode);
		} else if (requestCode == CommonRequestCode.REQUEST_PHOTO_FROM_CAMERA) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the photo to this file, so the picture is read from
			// getCameraTempFile() rather than from the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraTempFile()));
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 裁剪照片，结果以requestCode 103返回（data中的"data"为Bitmap）
	 * @param uri 照片Uri
	 */
	public void scalePhoto(Uri uri) {
		// Asks for a 1:1 crop scaled to 300 by 300 pixels and returned inside the result intent,
		// because "return-data" is true.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CommonRequestCode.REQUEST_PHOTO_CROP);
	}

	/**
	 * 拍照临时文件，在外部缓存目录中，不可用时在内部缓存目录中
	 * @return File
	 */
	public File getCameraTempFile() {
		// getExternalCacheDir() is null when external storage is unavailable, so the internal
		// cache is used instead. The file name is fixed, so each photo replaces the one before.
		File dir = getExternalCacheDir();
		if (dir == null) {
			dir = getCacheDir();
		}
		return new File(dir, CAMERA_TEMP_FILE_NAME);
	}

	/**
	 * 删除拍照临时文件
	 */
	public void deleteCameraTempFile() {
		File file = getCameraTempFile();
		// The result of delete() is ignored.
		if (file.exists()) {
			file.delete();
		}
	}
}
