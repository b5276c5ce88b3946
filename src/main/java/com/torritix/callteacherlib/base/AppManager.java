/*
 * Keeps a stack of the app's open activities, with the most recently opened on top, so other code
 * can find the latest activity of a class, finish every activity of a class, or finish all of them
 * on exit. BaseMActivity pushes itself in onCreate and removes itself in onDestroy.
 */
package com.torritix.callteacherlib.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理：BaseMActivity在onCreate时入栈，在onDestroy时出栈
 * @ClassName: AppManager
 *
 */
public class AppManager {

	private static AppManager instance;

	/** 当前打开的Activity，栈顶为最后打开的 */
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getInstance() {
		// Created on the first call, and every later call returns that same instance.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈中
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从栈中移除Activity（不结束它）
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 获取最后打开的指定类的Activity，没有时返回null
	 * @param cls
	 * @return Activity
	 */
	public Activity getActivity(Class<?> cls) {
		// Walks from the top down, so the most recently added match wins. The class must be equal,
		// so a subclass does not match.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * 结束指定类的所有Activity
	 * @param cls
	 */
	public void killActivity(Class<?> cls) {
		// Loops over a copy so that removing from the stack inside the loop does not disturb the
		// iteration. Each activity is removed before finish, so its later onDestroy finds nothing
		// left to remove.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用：结束所有打开的Activity
	 * @param context
	 */
	public void AppExit(Context context) {
		// Pops every entry, so the stack is empty afterwards. Activities already finishing are
		// only dropped.
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
