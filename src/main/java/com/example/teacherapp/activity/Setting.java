/*
 * Runs the settings screen, where each row sends an analytics event and then opens another screen,
 * dials the support line, opens the app-store page, clears the cache, checks for an update or logs
 * out. onCreate loads the settings SharedPreferences and then calls initView, initData and
 * addListener in that order. The vibrate toggle saves its state under ISVIBRATE and passes it to
 * the chat manager. Update downloads start through VersionManager with this activity as the
 * progress listener. Its three callbacks drive one reused progress dialog, which onPreExecute must
 * create before any progress update arrives.
 */
package com.example.teacherapp.activity;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.torritix.callteacherlib.asyncTask.DownloadFileTask;
import com.torritix.callteacherlib.base.AppManager;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.base.VersionManager;
import com.torritix.callteacherlib.chat.HXChatManager;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.base.BaseApplication;
import com.example.teacherapp.cache.CacheManager;
import com.example.teacherapp.tool.PublicAsksDialog;
import com.example.teacherapp.tool.SettingTipUtil;
import com.example.teacherapp.view.toggleButton.MyToggleButton;

/**
 * 设置Aty
 */
public class Setting extends BaseActivity implements DownloadFileTask.OnUpdateDownloadProgressListener {
	
	public static final String TAG = Setting.class.getSimpleName();
	/**
	 * 设置文件中保存是否震动的键
	 */
	public static final String ISVIBRATE = "isVibrate";
	/*** 修改密码 */
	private RelativeLayout rel_updatePsd;
	/*** 关于我们 */
	private RelativeLayout rel_aboutUs;
	/*** 检查更新 */
	private RelativeLayout rel_checkUpdate;
	/*** 意见反馈 */
	private RelativeLayout rel_suggestionfeedback;	
	/*** 联系客服 */
	private RelativeLayout relat_contactservice;
	
	/**
	 * Set to this in initView; onClick and exit use it as the source context for their Intents.
	 */
	private Context context;
	
	private TextView tv_versionCode;
	/*** 存放设置 参数的SharePrefenced文件 */
	private SharedPreferences settingSP;
	private RelativeLayout rel_clearCache;
	private TextView tv_cacheSize;
	/**
	 * Shows the stored ISVIBRATE value, and its change listener writes that value back.
	 */
	private MyToggleButton image_vibrate;
	private ScrollView mScrollView;
	private Button btn_exit;
	private RelativeLayout rel_grade;
	/**
	 * Holds the logout confirmation built on the latest exit click; each click replaces the
	 * previous one.
	 */
	private PublicAsksDialog asksDialog;
	private TextView newVersionTag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Must be set before initData reads ISVIBRATE and before any toggle change writes to it.
		settingSP = BaseApplication.getInstance().getSettingSP();
		setIshasTitle(true);
		setMyTitleView(true, "设置", null);
		// Views must be found first, because initData fills them and addListener attaches handlers
		// to them.
		initView();								//初始化 控件
		initData();								//初始化数据
		addListener();							//初始化监听器
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Asks the same VersionManager instance that onClick and the update flow use, so the label
		// matches what the check-update row will offer.
		if (VersionManager.getInstance(2).hasNewVersion()) {
			tv_versionCode.setText("存在新的版本");
		} else {
			tv_versionCode.setText("已是最新版本");
		}
		
		tv_cacheSize.setText(CacheManager.FormatFileSize(CacheManager.getCacheSize()));
		// A missing key reads as true, so vibration starts switched on for a fresh install.
		if(settingSP.getBoolean(ISVIBRATE, true)){
			image_vibrate.setToggleOn();
		}else{
			image_vibrate.setToggleOff();
		}
	}
	
	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every handled row first records its own analytics event and then does its action; ids
		// not listed here fall to default and do nothing.
		switch (v.getId()) {
		case R.id.relat_updatepsd:
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_UpdatePsd_Click_Coacher);
			startActivity(new Intent(context, UpdatePasswordAty.class));
			break;

		case R.id.relat_aboutus:
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_AboutUs_Click_Coacher);
			startActivity(new Intent(context, AboutUsActivity.class));
			break;
			
		case R.id.relat_suggesstionfeedback:
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_SuggestionFeedBack_Click_Coacher);
			startActivity(new Intent(context, SuggestionFeedBackActi.class));
			break;
		case R.id.relat_contactservice:
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_ContactService_Click_Coacher);
			// ACTION_DIAL only opens the dialer with the number filled in, and the user still has
			// to place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:000-00000000"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.relat_grade:
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_grade_Click_Coacher);
			try {
				// Builds the store link from this app's package name; if no installed app handles
				// market: links, startActivity throws and the catch shows a toast.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent gradeIntent = new Intent(Intent.ACTION_VIEW, uri);
				gradeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(gradeIntent);
			} catch (ActivityNotFoundException e) {
				UtilTool.getInstance().showToast(this, "未安装应用市场!");
			}
			break;
		case R.id.relat_checkupdate:
		    // With no new version, needUpdateApp does nothing, so the user sees no message.
		    needUpdateApp(VersionManager.getInstance(2).hasNewVersion());
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_checkupdate_Click_Coacher);
			break;
			
		case R.id.clear_cache_layout:
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_clear_cache_Click_Coacher);
			// Clearing runs in doInBackground off the UI thread; onPostExecute then runs on the UI
			// thread, so it can show the toast and update tv_cacheSize.
			new AsyncTask<String, Boolean, Boolean>() {
				@Override
				protected Boolean doInBackground(String... params) {
					return CacheManager.clearCache();
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (result) {
						UtilTool.getInstance().showToast( Setting.this, "清空缓存成功");
					}else{
						UtilTool.getInstance().showToast(Setting.this, "清空缓存失败");
					}
					// Re-reads the size whether or not clearing worked, so the label shows what is
					// still on disk.
					tv_cacheSize.setText(CacheManager.FormatFileSize(CacheManager.getCacheSize()));
					super.onPostExecute(result);
				}
				
			}.execute("");			
			break;
		case R.id.btn_exit:
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_Exit_Click_Coacher);
			// Only the dialog's confirm button leads to exit(); the user is not logged out until
			// they confirm.
			asksDialog = new PublicAsksDialog(this, "确定退出登录？");
			asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener(){

				@Override
				public void OnComfortBtnClick() {
					exit();
				}
		
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 提示用户更新应用
	 * @param isNeed
	 */
	private void needUpdateApp(boolean isNeed){
		if(isNeed){
			// Builds the message from a fixed line plus the new version name, for example "新版本："
			// followed by that name on the second line.
			StringBuffer sb = new StringBuffer();
			sb.append("亲，应用已解锁新功能，赶快去更新版本吧!么么哒~").append("\n");
			sb.append("新版本：").append(VersionManager.getInstance(2).getNewVersionName());
			// The strings passed are the title, the cancel label and the confirm label; confirming
			// moves on to the network check.
			PublicAsksDialog asksDialog = new PublicAsksDialog(this, sb.toString(),
					3,
					"发现新版本",
					"稍后再说",
					"立即更新",
					false);
			asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener(){
				@Override
				public void OnComfortBtnClick() {
					netStateCheckForUpdateApp();
				}
			});
		}
	}
	
	/**
	 * 根据网络状态检测是否直接更新应用
	 */
	private void netStateCheckForUpdateApp(){
		// With no network, only a toast is shown. On Wi-Fi the download starts at once; on any
		// other connection a second dialog asks before downloading.
		if(NetworkUtil.isNetworkAvailable()){
			//判断网络状态，若是wifi则直接更新，否则要提示用户
			if (NetworkUtil.isWifi(this)) {
				// Passing this registers the activity as the download progress listener, so
				// onPreExecute, onUpdateDownloadProgress and onPostExecute get called here.
				VersionManager.getInstance(2).downloadNewVersion(this);
			} else {
				PublicAsksDialog asksDialog = new PublicAsksDialog(this, "您正处于移动网络状态下，是否继续更新？",
						3,
						"温馨提示",
						"放弃下载",
						"继续下载",
						false);
				asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener(){
					@Override
					public void OnComfortBtnClick() {
						VersionManager.getInstance(2).downloadNewVersion(Setting.this);
					}
				});
			}
		}else{
			UtilTool.getInstance().showToast(this, "网络连接异常，更新失败");
		}
	}
	
	/**
	 * These views are created once by initDownloadProgressbar and reused for every later download.
	 */
	private Dialog downloadDialog = null;
	private ProgressBar downloadProgressBar;
	private TextView downloadProgressText;
	/**
	 * 初始化下载资源进度条
	 */
	private void initDownloadProgressbar() {
		// Builds the dialog only on the first call; later calls skip this block and only reset the
		// progress.
		if (downloadDialog == null) {
			View view = View.inflate(this, R.layout.view_download_progress, null);
			downloadProgressBar = (ProgressBar) view.findViewById(R.id.view_dowmload_progressbar);
			downloadProgressText = (TextView) view.findViewById(R.id.view_dowmload_progress);
			downloadDialog = new Dialog(this, R.style.CommotDialog);
			// Together with the key listener below, this keeps the dialog open until onPostExecute
			// dismisses it.
			downloadDialog.setCanceledOnTouchOutside(false);
			downloadDialog.setContentView(view);
			downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// 下载中屏蔽返回键
					if (keyCode == KeyEvent.KEYCODE_BACK && downloadDialog.isShowing()) {
						return true;
					}
					return false;
				}
			});
		    // Sets the layout after setContentView so the dialog spans the full screen width.
		    downloadDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		
		// Resets the bar to 0 of 100 on every call, so a repeated download does not start from the
		// last value.
		downloadProgressBar.setMax(100);
		downloadProgressBar.setProgress(0);
		downloadProgressText.setText("0%");
	}
	
	/** 退出登录之后要执行的动作 **/
	private void exit() {
		// Clears the stored user before the chat logout and before the screens change.
		UserManager.getIntance().ClearUser();
		
		//退出登录
		HXChatManager.getInstance(getApplicationContext()).logout(new EMCallBack(){

			@Override
			public void onError(int code, String message) {
				DebugLog.userLog("exit", "当前账户退出聊天服务器失败");
				DebugLog.userLog("exit", message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onSuccess() {
				DebugLog.userLog("exit", "当前账户退出聊天服务器成功");
			}
			
		});
		
		// Closes HomeActivity and opens LoginActivity, so going back from login does not return to
		// the logged-in home screen.
		AppManager.getInstance().killActivity(HomeActivity.class);
		Intent intent = new Intent(context,LoginActivity.class);
		startActivity(intent);
		finish(true);
	}

	@Override
	protected void addListener() {
		super.addListener();
		rel_updatePsd.setOnClickListener(this);
		rel_aboutUs.setOnClickListener(this);
		rel_checkUpdate.setOnClickListener(this);
		rel_suggestionfeedback.setOnClickListener(this);
		relat_contactservice.setOnClickListener(this);
		rel_clearCache.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		rel_grade.setOnClickListener(this);
		
		image_vibrate.setOnToggleChanged(new MyToggleButton.OnToggleChanged(){
			@Override
			public void onToggle(boolean on) {
				// commit() writes the value to disk before returning, so the next read of
				// ISVIBRATE sees it.
				SharedPreferences.Editor editvibrate = Setting.this.settingSP.edit();
				editvibrate.putBoolean(ISVIBRATE, on);
				editvibrate.commit();
				if(on){
					// Turning the toggle on vibrates for 2000 ms as feedback; turning it off does
					// not.
					SettingTipUtil.Vibrate(Setting.this, 2000L);
				}
				
				//聊天服务器是否开启震动
				HXChatManager.getInstance(BaseApplication.getInstance()).setNoticedByVibrate(on);
			}
		});
	}
	
	@Override
	protected void initView()
	{
		super.initView();
		context = this;
		rel_updatePsd = (RelativeLayout) findViewById(R.id.relat_updatepsd);
		rel_aboutUs = (RelativeLayout)findViewById(R.id.relat_aboutus);
		rel_checkUpdate = (RelativeLayout)findViewById(R.id.relat_checkupdate);
		rel_suggestionfeedback = (RelativeLayout) findViewById(R.id.relat_suggesstionfeedback);
		relat_contactservice = (RelativeLayout) findViewById(R.id.relat_contactservice);
		tv_versionCode = (TextView)findViewById(R.id.tv_versionCode);
		rel_clearCache = (RelativeLayout)findViewById(R.id.clear_cache_layout);
		tv_cacheSize = (TextView)findViewById(R.id.cache_size);
		image_vibrate = (MyToggleButton)findViewById(R.id.image_vibrate);
		mScrollView = (ScrollView)findViewById(R.id.setting_scrollview);
		btn_exit = (Button)findViewById(R.id.btn_exit);
		rel_grade = (RelativeLayout)findViewById(R.id.relat_grade);
		newVersionTag = (TextView)findViewById(R.id.setting_newVersionTag);
		// The new-version tag is shown or hidden here once; it is not refreshed after a download.
		if(VersionManager.getInstance(2).hasNewVersion()){
			newVersionTag.setVisibility(View.VISIBLE);
		}else{
			newVersionTag.setVisibility(View.GONE);
		}
		// The logout button appears only for a logged-in user, so the exit flow never starts
		// without one.
		if(UserManager.getIntance().checkIsLogin()){
			btn_exit.setVisibility(View.VISIBLE);
		}else{
			btn_exit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPreExecute() {
		// Creates or resets the dialog before showing it; the other two callbacks use the views
		// this creates.
		initDownloadProgressbar();
		downloadDialog.show();
	}

	@Override
	public void onUpdateDownloadProgress(int progress) {
		// Sets the text and the bar from the same value; for example, 42 shows "42%" with the bar
		// at 42 of 100.
		downloadProgressText.setText(new StringBuilder().append(progress).append("%").toString());
		downloadProgressBar.setProgress(progress);
	}

	@Override
	public void onPostExecute() {
		// Dismisses only when the dialog is showing, so a second call does nothing.
		if(downloadDialog.isShowing()){
			downloadDialog.dismiss();
		}
	}
}
