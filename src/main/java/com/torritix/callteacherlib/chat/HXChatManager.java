/*
 * Wraps the Easemob chat SDK's global managers. It initialises the SDK only in the app's main
 * process, logs in and out, and attaches one shared event listener that vibrates on new messages
 * when the vibrate option is on. Call onInit before login: it loads the vibrate option from the
 * stored settings and registers the listener. A successful login registers the listener again.
 * logout and unRegisterEmEventListener remove it.
 */
package com.torritix.callteacherlib.chat;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.os.Vibrator;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMEventListener;
import com.easemob.chat.EMMessage;
import com.torritix.callteacherlib.base.BaseMApplication;
import com.torritix.callteacherlib.tool.DebugLog;

import java.util.List;

/**
 * 环信聊天管理：初始化、登录、退出，新消息到达时按设置震动
 * @ClassName: HXChatManager
 *
 */
public class HXChatManager {

	private static final String TAG = "HXChatManager";

	/** 新消息震动时长（毫秒） */
	private static final long VIBRATE_MILLIS = 500;

	private static HXChatManager instance;

	private final Context appContext;

	/** 新消息监听：开启震动提醒时震动 */
	private final EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMMessage message) {
			// The option is read on each event, so setNoticedByVibrate applies from the next
			// message.
			if (EMChatManager.getInstance().getChatOptions().getNoticedByVibrate()) {
				Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(VIBRATE_MILLIS);
			}
		}
	};

	private HXChatManager(Context context) {
		// Holds the application context, so this singleton does not keep an activity alive.
		appContext = context.getApplicationContext();
	}

	public static synchronized HXChatManager getInstance(Context context) {
		if (instance == null) {
			instance = new HXChatManager(context);
		}
		return instance;
	}

	/**
	 * 初始化环信，只在应用主进程（进程名即包名）中进行
	 * @param packageName 应用包名
	 */
	public void onInit(String packageName) {
		// A process whose name differs from the package, such as "pkg:remote", skips init. When
		// the name cannot be found, init goes ahead.
		String processName = getProcessName();
		if (processName != null && !processName.equals(packageName)) {
			return;
		}
		EMChat.getInstance().init(appContext);
		// 震动开关保存在设置中（设置页的"isVibrate"），默认开启
		setNoticedByVibrate(appContext.getSharedPreferences(BaseMApplication.SETTING,
				Context.MODE_PRIVATE).getBoolean("isVibrate", true));
		EMChatManager.getInstance().registerEventListener(eventListener);
	}

	/**
	 * 登录聊天服务器
	 * @param username 用户id
	 * @param password 用户密码
	 */
	public void login(final String username, String password) {
		// The login is asynchronous, and its result is only logged, so the caller is not told
		// whether it succeeded.
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Registers the same listener object again after each successful login, so
				// messages are heard again after a logout removed it.
				EMChatManager.getInstance().registerEventListener(eventListener);
				DebugLog.userLog(TAG, "聊天服务器登录成功：" + username);
			}

			@Override
			public void onError(int code, String message) {
				DebugLog.userLog(TAG, "聊天服务器登录失败：" + code + " " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	public boolean isLogined() {
		return EMChat.getInstance().isLoggedIn();
	}

	/**
	 * 退出聊天服务器，结果由callBack返回
	 */
	public void logout(EMCallBack callBack) {
		// Listening stops before the logout request goes out, whatever its outcome.
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		EMChatManager.getInstance().logout(callBack);
	}

	/**
	 * 新消息是否震动提醒
	 */
	public void setNoticedByVibrate(boolean isVibrate) {
		EMChatManager.getInstance().getChatOptions().setNoticedByVibrate(isVibrate);
	}

	/**
	 * 不再监听新消息（主界面销毁时）
	 */
	public void unRegisterEmEventListener() {
		EMChatManager.getInstance().unregisterEventListener(eventListener);
	}

	/**
	 * 当前进程名，取不到时为null
	 */
	private String getProcessName() {
		ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Matches this process by its pid. The method returns null when the list is
				// unavailable or has no entry for this process.
				if (info.pid == Process.myPid()) {
					return info.processName;
				}
			}
		}
		return null;
	}
}
