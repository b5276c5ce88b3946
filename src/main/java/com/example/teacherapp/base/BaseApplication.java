/*
 * Sets up the application process: onCreate registers the four bottom tabs in the TabMapTool
 * singleton, then starts the push, analytics, QQ, WeChat and location SDKs. config() writes the
 * server settings into static ServerConstant fields, choosing them from the UserConfig.DEBUG and
 * UserConfig.IS_ENCRYPT flags and then passing each address through UserConfig.atServer. Push
 * setup runs in two steps: the Alibaba SDK starts asynchronously, and only its success callback
 * registers the cloud push channel, so a failed start leaves that channel unregistered and only
 * logged.
 */
package com.example.teacherapp.base;

import Common.MapLocation.MapLocationManager;
import Common.UserConfig;

import android.content.Context;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.torritix.callteacherlib.base.BaseMApplication;
import com.torritix.callteacherlib.config.BaseConfig;
import com.torritix.callteacherlib.constant.ServerConstant;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.teacherapp.R;
import com.torritix.teacherapp.wxapi.WeChatPlatform;
import com.example.teacherapp.QQ.QQPlatform;
import com.example.teacherapp.entity.Tab;
import com.example.teacherapp.fragment.AboutMeFragment;
import com.example.teacherapp.fragment.GradeTableFragment;
import com.example.teacherapp.fragment.HomePageFragment;
import com.example.teacherapp.fragment.OrdersFragment;
import com.example.teacherapp.tool.TabMapTool;
import com.umeng.analytics.MobclickAgent;

/**
 * 自定义Application
 *
 */
public class BaseApplication extends BaseMApplication {
	/**
	 * Totals held on the application object, so they live as long as the process; they start at
	 * zero and nothing in this class changes them.
	 */
	public double totalIncome = 0;
	public int totalClass = 0;
	public int totalPraise = 0;
	
	
	/**
	 * Called at the end of onCreate, so the tabs are already registered when these SDKs start.
	 */
	private void initOtherSDK() {
		// 推送初始化
		MiPushRegister.register(myApplication, "MI_PUSH_APP_ID", "MI_PUSH_APP_KEY"); // 初始化小米辅助推送
		HuaWeiRegister.register(myApplication); // 接入华为辅助推送
		
		initAlibabaSDK(); // 初始化阿里百川

		// Turns off the analytics library's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);
		//QQ平台初始化
		QQPlatform.initQQ(this);
		WeChatPlatform.initPlatform(this);
		//定位初始化
		MapLocationManager.getIntance().initMapLocation(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		TabMapTool tabMapTool = TabMapTool.getInstance();
		// Tabs are added in the order of their ids, 1 to 4. Each pairs a title from string
		// resources, a selected icon, a normal icon and the fragment class to show.
		tabMapTool.addTab(new Tab(1, getResources().getString(R.string.homePage), R.drawable.coach_bottom_home_select, R.drawable.coach_bottom_home_normal, HomePageFragment.class));
		tabMapTool.addTab(new Tab(2, getResources().getString(R.string.order), R.drawable.coach_bottom_order_select, R.drawable.coach_bottom_order_normal, OrdersFragment.class));
		tabMapTool.addTab(new Tab(3, getResources().getString(R.string.gradeTable), R.drawable.coach_bottom_class_select, R.drawable.coach_bottom_class_normal, GradeTableFragment.class));
		tabMapTool.addTab(new Tab(4, getResources().getString(R.string.aboutMe), R.drawable.coach_bottom_me_select, R.drawable.coach_bottom_me_normal, AboutMeFragment.class));
		initOtherSDK();
	}
	
	@Override
	protected void config() {
		super.config();
		// The DEBUG flag sets BaseConfig.DEBUG and picks a whole set of paths together: the test
		// host plus the DEBUG_ upload and web paths, or the public host plus the REAL upload path
		// and fixed web path. For example, DEBUG true and IS_ENCRYPT false gives the flashapi.php
		// endpoint on the test host with encryption off.
		if(UserConfig.DEBUG){
			//开启调式
			BaseConfig.DEBUG = true;
			// The encryption flag changes both the endpoint (flashapi2.php instead of
			// flashapi.php) and ServerConstant.IS_ENCRYPT, so requests and endpoint always match.
			if(UserConfig.IS_ENCRYPT )
			{
				ServerConstant.IS_ENCRYPT = true;
				ServerConstant.REQUEST_BASE_PATH="http://192.168.0.200/coacher/api/flashapi2.php?";
			}else{
				ServerConstant.REQUEST_BASE_PATH="http://192.168.0.200/coacher/api/flashapi.php?";
				ServerConstant.IS_ENCRYPT = false;
			}		
			ServerConstant.UPLOAD_PATH=ServerConstant.DEBUG_UPLOAD_PATH;
			ServerConstant.KNOWLEDGE_PREPARE_CLASS_WEB_PATH=ServerConstant.DEBUG_KNOWLEDGE_PREPARE_CLASS_DETAIL_PATH;
		}else{
			//关闭调式
			BaseConfig.DEBUG = false;
			if(UserConfig.IS_ENCRYPT )
			{
				ServerConstant.IS_ENCRYPT = true;
				ServerConstant.REQUEST_BASE_PATH="http://203.0.113.10/coacher/api/flashapi2.php?";
			}else{
				ServerConstant.IS_ENCRYPT = false;
				ServerConstant.REQUEST_BASE_PATH="http://203.0.113.10/coacher/api/flashapi.php?";
			}		
			ServerConstant.UPLOAD_PATH=ServerConstant.REAL_UPLOAD_PATH;
			ServerConstant.KNOWLEDGE_PREPARE_CLASS_WEB_PATH="http://www.teachapp.example/index.php/Api/";
		}
		// One setting points every server address at another backend (UserConfig.SERVER)
		ServerConstant.REQUEST_BASE_PATH = UserConfig.atServer(ServerConstant.REQUEST_BASE_PATH);
		ServerConstant.UPLOAD_PATH = UserConfig.atServer(ServerConstant.UPLOAD_PATH);
		ServerConstant.KNOWLEDGE_PREPARE_CLASS_WEB_PATH = UserConfig.atServer(ServerConstant.KNOWLEDGE_PREPARE_CLASS_WEB_PATH);
	}
	
	/**
	 * 阿里百川_开发初始化
	 */
	private void initAlibabaSDK() {
		// The call returns at once. Results arrive in the callback, so push registration happens
		// some time after onCreate has finished.
		AlibabaSDK.asyncInit(myApplication, new InitResultCallback() {
			@Override
			public void onSuccess() {
				// SDK初始化成功，可以调用云推送的相关接口
				DebugLog.userLog("VolleyPatterns", "init onesdk success");
				// Channel registration is chained here because the push service is only obtained
				// after the SDK reports success.
				initCloudChannel(BaseApplication.myApplication); // 初始化阿里云推送
			}

			@Override
			public void onFailure(int code, String message) {
				// SDK初始化失败，可以获取错误码和错误消息
				DebugLog.userLog("VolleyPatterns","init onesdk failed :code== " + code + " , message==" + message);
			}
		});
	}

	/**
	 * 阿里云推送_通道初始化
	 */
	private void initCloudChannel(Context applicationContext) {
		final CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
		// getService can return null, in which case registration is skipped and only a log line
		// records it.
		if (null != cloudPushService) {
			cloudPushService.register(applicationContext, new CommonCallback() {
				@Override
				public void onSuccess() {
					// Logs the device id, the UT device id and the app key read from the SDK's
					// global properties, which helps match this device on the push console.
					DebugLog.userLog("VolleyPatterns","init cloudchannel successdevice id: "+ cloudPushService.getDeviceId() + ", UtDid: "
							+ cloudPushService.getUTDeviceId() + ", Appkey: " + AlibabaSDK.getGlobalProperty("com.alibaba.app.appkey"));
				}

				@Override
				public void onFailed(String errorCode, String errorMessage) {
					if (errorCode.equals("1101") || errorCode.equals("1056") || errorCode.equals("1052") || errorCode.equals("1053") || errorCode.equals("1054") || errorCode.equals("1105") || errorCode.equals("1115") || errorCode.equals("1108")) {
					} else {
					}
					DebugLog.userLog("VolleyPatterns",
							"init cloudchannel failerr:" + errorCode + " - message:"+ errorMessage);
				}
			});
		} else {
			DebugLog.userLog("VolleyPatterns","CloudPushService is null");
		}
	}
}
