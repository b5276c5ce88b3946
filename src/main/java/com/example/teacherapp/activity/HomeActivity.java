/*
 * A tabbed main screen that shows one fragment at a time in a container, picked through
 * MyTabWidget. Each tab's fragment is created on first selection from the class list in
 * TabMapTool. It is cached by index and added with the tag "tab" plus the index, so a recreated
 * activity can find restored fragments instead of adding duplicates. onResume reselects the
 * current tab. A back press goes first to the current fragment's onBack; then the static isBack
 * flag, last set through OnBackListener.onBack, decides whether the two-press exit runs.
 */
package com.example.teacherapp.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.torritix.callteacherlib.base.AppManager;
import com.torritix.callteacherlib.base.BaseMFragment;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.chat.HXChatManager;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.QQ.QQLoginManage;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.tool.TabMapTool;
import com.example.teacherapp.view.MyTabWidget;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: HomeActivity
 * @Description: 主界面
 * 
 */
public class HomeActivity extends BaseActivity implements
		MyTabWidget.OnTabSelectedListener, BaseMFragment.OnBackListener {

	private MyTabWidget tabWidget;
	private int utype;
	private FrameLayout viewContainor;

	private FragmentManager mFragmentManager = null;
	private int mIndex = 0;
	private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
	private boolean hasSettenIndex = true;

	/**
	 * Static, so its value is shared across instances and outlives a recreate; fragments change it
	 * through onBack.
	 */
	private static boolean isBack = true;

	/**
	 * Time of the last back press that showed the exit toast.
	 */
	private long currentTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		initView();
		initData();
		addListener();
	}

	@Override
	protected void useImmerseStatusBar(boolean isUsed, int color) {
		super.useImmerseStatusBar(true, R.color.nocolor);
	}

	@Override
	protected void initView() {
		super.initView();
		viewContainor = (FrameLayout) findViewById(R.id.activity_home_viewContainor);
		tabWidget = (MyTabWidget) findViewById(R.id.activity_home_tabContainor);
	}

	@Override
	protected void initData() {
		super.initData();
		mFragmentManager = getSupportFragmentManager();
		// after a recreate the restored tabs are taken back by their tags, so none is added twice
		for (int i = 0; i < TabMapTool.getInstance().getTabsContentTag().size(); i++) {
			if (mFragmentManager.findFragmentByTag("tab" + i) != null)
				fragments.put(i, mFragmentManager.findFragmentByTag("tab" + i));
		}
		hasSettenIndex = true;
		// Starts at the first tab on every creation, including after a recreate.
		mIndex = 0;
	}

	@Override
	protected void addListener() {
		super.addListener();
		tabWidget.setOnTabSelectedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reselecting on resume shows the cached fragment, or creates it the first time.
		onTabSelected(mIndex);
		tabWidget.setTabsDisplay(this, mIndex);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			} else {
				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					// 竖屏

				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onTabSelected(int index) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);

		try {
			// The tab's class needs an accessible no-argument constructor; otherwise the exception
			// is only printed, and the transaction commits with every tab hidden.
			Class<?> fragmentForSimpleClass = (Class<?>) TabMapTool.getInstance()
					.getTabsContentTag().get(index);

			Fragment fragment = fragments.get(index);
			if (fragment == null) {
				fragment = (Fragment) fragmentForSimpleClass.newInstance();
				fragments.put(index, fragment);
				transaction.add(R.id.activity_home_viewContainor, fragment, "tab" + index);

			} else {
				transaction.show(fragment);
			}

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		mIndex = index;
		transaction.commitAllowingStateLoss();// 使用这个方法避免出现异常：Can not perform this action after
												// onSaveInstanceState
	}

	private void hideFragments(FragmentTransaction transaction) {
		for (Fragment frag : fragments.values()) {
			if (frag != null) {
				transaction.hide(frag);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		HXChatManager.getInstance(getApplicationContext())
				.unRegisterEmEventListener();
		QQLoginManage.getQQLoginManage().logout(getApplicationContext());
	}

	@Override
	public void onBack(boolean isBack) {
		HomeActivity.isBack = isBack;
	}

	@Override
	public void onBackPressed() {
		// The current tab's fragment must be a BaseFragment, or the cast throws
		// ClassCastException.
		if ((BaseFragment) fragments.get(mIndex) != null) {
			BaseFragment bf = ((BaseFragment) fragments.get(mIndex));
			bf.onBack();
		}
		if (isBack) {
			exit();
		}
	}

	/**
	 * A second press within 1500 ms of the previous toast exits the app. For example, presses at t
	 * and t+1000 exit, but a second press at t+2000 shows the toast again. Each toast also calls
	 * exitUser and restarts the window.
	 */
	private void exit() {
		if ((System.currentTimeMillis() - currentTime) < 1500) {
			AppManager.getInstance().AppExit(getApplicationContext());
		} else {
			UtilTool.getInstance().showToast(this, "再按一次返回退出");

			UserManager.getIntance().exitUser();

			currentTime = System.currentTimeMillis();
		}
	}
}
