package com.torritix.callteacherlib.exception;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理器：记录异常后交给系统原来的处理器
 * @ClassName: UnCeHandler
 *
 */
public class UnCeHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = UnCeHandler.class.getSimpleName();

	private Context mContext;

	/** 系统默认的异常处理器 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public UnCeHandler(Context context) {
		this.mContext = context;
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName() + " (" + mContext.getPackageName() + ")", ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
