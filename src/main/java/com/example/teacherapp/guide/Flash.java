/*
 * Splash screen shown full screen without a title bar. It may start background auto-login and then
 * loads config data. When the config callback fires, it loads sport types and waits 1.5 seconds.
 * It then opens Guide on the first launch, otherwise HomeActivity if logged in or LoginActivity if
 * not. Back presses are ignored while it waits.
 */
package com.example.teacherapp.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.torritix.callteacherlib.base.BaseConfigDataManager;
import com.torritix.callteacherlib.base.BaseMApplication;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.HomeActivity;
import com.example.teacherapp.activity.LoginActivity;

public class Flash extends Activity {

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);// 设置无标题栏和全屏
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flash);
		
		//自动登陆
		if(UserManager.getIntance().checkIsLogin()&&!UserManager.getIntance().isLogined()){
			// An implicit service intent must name its package; the manifest maps the action to MyAutoLoginService
			startService(new Intent("com.torritix.callteacherlib.service.AutoLoginService").setPackage(getPackageName()).putExtra("cmd", "autoLogin"));
		}
		//获取配置信息
		BaseConfigDataManager.getInstance(getPackageName()).config(new BaseConfigDataManager.CheckDataFinishedCallBack() {
			// Moving on waits for config loading to finish, so the next screen starts with config
			// data loaded.
			@Override
			public void checkDataFinishedCallBack() {
				BaseMApplication.getInstance().getSportTypes();
				skip();
			}
		});
		
	}
	
	public void skip() {
		// The delay keeps the splash visible for 1500 ms after config finishes.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				sharedPreferences = getSharedPreferences("count", MODE_PRIVATE);
				// The "count" value in the private "count" file is 0 only before the first run; it
				// is then set to 1 and never raised again.
				int count = sharedPreferences.getInt("count", 0);// 取得当前状态，0表示第一次执行
				if (count == 0) {
					editor = sharedPreferences.edit();
					count++;
					editor.putInt("count", count);// 再存值
					// commit writes the value synchronously, so the next launch reads 1 and skips
					// the guide.
					editor.commit();
					Intent intent = new Intent();
					intent.setClass(Flash.this, Guide.class);
					startActivity(intent);
					// finish drops the splash from the back stack, so Back from the next screen
					// does not return here.
					finish();
				} else {
					// The login check happens at routing time, after any auto-login has had the
					// splash delay to run.
					if(UserManager.getIntance().checkIsLogin()){
						Intent intent = new Intent();
						intent.setClass(Flash.this, HomeActivity.class);
						startActivity(intent);
					}else {
						Intent intent = new Intent();
						intent.setClass(Flash.this, LoginActivity.class);
						startActivity(intent);
					}
				
					finish();
				}
			}
		}, 1500);
	}
	
	/**
	 * Left empty so the user cannot leave during the splash wait.
	 */
	@Override
	public void onBackPressed() {
		//屏蔽
	}
}
