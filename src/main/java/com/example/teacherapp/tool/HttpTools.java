/*
 * Uploads photos in parallel. Each non-null path gets one UploadPhotoThread on a new cached thread
 * pool, with the handler, the screen width and height, and the path's index in the list.
 */
package com.example.teacherapp.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.example.teacherapp.view.timePicker.ScreenInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpTools {

	public static int UPLOAD_PICTURE = 3;
	private static ScreenInfo screenInfo;

	public static void uploadPhotos(final Context context, List<String> pathslist,
	Handler handler, Map<Integer, String> uploadphotoURL) {
		// context must be an Activity, or the cast throws.
		screenInfo = new ScreenInfo((Activity) context);
		// The caller's map is cleared before any upload starts.
		uploadphotoURL.clear();
		ExecutorService executorpool = Executors.newCachedThreadPool();
		if (pathslist != null && pathslist.size() > 0) {
			for (int i = 0; i < pathslist.size(); i++) {
				if (pathslist.get(i) != null) {
					// The index i is the position in the original list, so skipped nulls leave
					// gaps in the numbering.
					DebugLog.userLog("uploadPhotos", "-----" + i + "  path=" + pathslist.get(i));
					executorpool.execute(new UploadPhotoThread(handler, pathslist.get(i),
							screenInfo.getWidth(), screenInfo.getHeight(), i));
				}
			}
			// shutdown lets the queued tasks finish but accepts no new ones, and it returns
			// without waiting for them.
			executorpool.shutdown();
		}
	}

}
