/*
 * Runnable meant for a worker thread. It decodes the file downscaled with BitmapOptionUtil and
 * compresses it to JPEG in memory. It then uploads the bytes with UploadService under a name built
 * from the logged-in user's uid, and finally posts one message to handler.
 */
package com.example.teacherapp.tool;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.teacherapp.prickPhoto.BitmapOptionUtil;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.UploadService;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传一张本地图片：先按 maxWidth × maxHeight 缩小，再通过 UploadService 上传。
 * 结束时向 handler 发 what = HttpTools.UPLOAD_PICTURE(3) 的消息：obj 为图片 url，失败时为 "false"；arg1 为 index。
 */
public class UploadPhotoThread implements Runnable {
	private Handler handler;
	private String path;
	private int maxWidth;
	private int maxHeight;
	private int index;

	/**
	 * @param index 这张图片在调用方列表中的位置，原样放在消息的 arg1 里
	 */
	public UploadPhotoThread(Handler handler, String path, int maxWidth, int maxHeight, int index) {
		this.handler = handler;
		this.path = path;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.index = index;
	}

	@Override
	public void run() {
		// One-element array so the anonymous callback can write the result. It keeps "false" on a
		// failed decode, an exception callback or an empty response.
		final String[] result = { "false" };
		Bitmap bitmap = BitmapOptionUtil.decodeSampledBitmapFromSDcard(path, maxWidth, maxHeight);
		if (bitmap != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Quality 80 out of 100. The bitmap is recycled right after, because only the
			// compressed bytes are used from here on.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bitmap.recycle();
			Map<String, String> param = new HashMap<String, String>();
			param.put("file", "file");
			// For example, uid 123 gives the file name "123.jpeg".
			param.put("filename", UserManager.getIntance().getUserInfo().getUid() + ".jpeg");
			new UploadService().uploadFileToServer(param, bos.toByteArray(),
					new UploadService.UploadRequestLister() {
						@Override
						public void onOk(String response) {
							if (!TextUtils.isEmpty(response)) {
								result[0] = response;
							}
						}

						@Override
						public void onException(String exceptionMsg) {
							DebugLog.userLog("UploadPhotoThread", "upload failed: " + exceptionMsg);
						}
					});
		}
		// arg1 carries index back so the receiver can match this result to its photo; arg2 is 0.
		Message msg = handler.obtainMessage(HttpTools.UPLOAD_PICTURE, index, 0, result[0]);
		handler.sendMessage(msg);
	}
}
