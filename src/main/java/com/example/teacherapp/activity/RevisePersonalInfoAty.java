/*
 * Shows the signed-in user's account details and lets them change avatar, birth date, sex,
 * nickname, phone, height and weight, and bind WeChat or QQ. Values are read from and written back
 * to the shared UserInfo held by UserManager, so other readers of that object see the change.
 * Birth date, sex and the avatar URL are sent to the supplementInfo method through reviseUserInfo.
 * Nickname, phone, height and weight are edited in SetUserInfoAty and only redrawn here when it
 * returns. An avatar goes from the picker result through scaling, a background PNG upload and the
 * onOk callback. Bindings arrive as a broadcast and are sent to the bindOther method.
 */
package com.example.teacherapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.callteacherlib.constant.CommonRequestCode;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.request.UploadService;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.QQ.QQLoginforbackActivity;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.base.BaseApplication;
import com.example.teacherapp.cache.MyImageListener;
import com.example.teacherapp.receiver.ThirdOAuthResultReceiver;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.GetPictureTool;
import com.example.teacherapp.tool.ImageUriConvertPath;
import com.example.teacherapp.tool.JsonUtil;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.torritix.callteacherlib.util.TimeTools;
import com.example.teacherapp.view.timePicker.TimePopupWindow;
import com.example.teacherapp.window.SelectSexWindow;
import com.torritix.teacherapp.wxapi.WeChatPlatform;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/*
 * 修改个人资料
 * */
public class RevisePersonalInfoAty extends BaseActivity implements SelectSexWindow.OnSexSelectedListener,UploadService.UploadRequestLister
{
	/**
	 * Passed as the tag of every Volley request and log line in this screen.
	 */
	private final static String TAG = RevisePersonalInfoAty.class.getSimpleName();
	/**
	 * Shared loader from the application object, used to fetch the avatar URL into userIcon.
	 */
	private ImageLoader mImageLoader = BaseApplication.getInstance().getImageLoader();
	private LinearLayout rootView;
	private LinearLayout userIconLayer;
	private CircleImageView userIcon;
	private LinearLayout userNickNameLayer;
	private TextView userNickName;
	private LinearLayout userPhoneLayer;
	private TextView userPhone;
	private LinearLayout userAgeLayer;
	private TextView userAge;
	private LinearLayout userSexLayer;
	private TextView userSex;
	private LinearLayout userHightLayer;
	private TextView userHight;
	private LinearLayout userWightLayer;
	private TextView userWight;
	private LinearLayout isWXBindLayer;
	private TextView isWXBind;
	private LinearLayout isQQBindLayer;
	private TextView isQQBind;
	
	private LinearLayout setLoginPwdlayer;
	private TextView setLoginPwd;
	/**
	 * Built with this activity as listener, so a chosen sex arrives at onSexSelected.
	 */
	private SelectSexWindow selectSexWindow;
	/**
	 * Birth-date picker, set up in initpickView; a chosen date goes straight to the server through
	 * onTimeSelect.
	 */
	private TimePopupWindow timePopupWindow;
	
	//第三方平台认证广播接收器
	private ThirdOAuthResultReceiver authResultReceiver = null;
	
	/**
	 * One dialog reused by binding, upload and profile updates. Each flow sets its own message and
	 * shows it, and the matching response or error handler dismisses it.
	 */
	private ProgressDialogTool progressDialogTool = null;
	
	/**
	 * Offers album or camera; the chosen picture comes back through onActivityResult under the
	 * CommonRequestCode request codes.
	 */
	private GetPictureTool getPictureTool = null;
	
	private Calendar mCalendar = null;
	private SimpleDateFormat mDateFormat = null;
	
	/*
	 * RevisePersonalInfoAty
	 * 跳转到SetUserInfoAty页面的键
	 * 修改用户个人信息成功后
	 * 通过该键来区分是修改哪个字段
	 * */
	public static final String REVISE_USER_NICKNAME_TAG = "revise_user_nickname";
	public static final String REVISE_USER_PHONE_TAG = "revise_user_phone";
	public static final String SETTING_USER_LOGIN_PWD = "setting_login_pwd";
	public static final String REVISE_USER_HIGHT_TAG = "revise_user_hight";
	public static final String REVISE_USER_WIGHT_TAG = "revise_user_wight";
	/**
	 * Request code shared by all four SetUserInfoAty launches; the reviseType extra in the result
	 * tells onActivityResult which row to redraw.
	 */
	public static final int REVISE_USER_INFO_REQUEST_CODE = 200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_personal_info);
		setIshasTitle(true);
		setMyTitleView(true, "账户信息", null);
		
		//注册广播接收器
		IntentFilter filter = new IntentFilter("third_party_auth_action");
		// Maps the auth_type extra to the server's btype: wx_auth_result gives 1, qq_auth_result
		// gives 4, and any other value leaves -1. The same number later selects which openid
		// parserThirdBindResponse stores.
		authResultReceiver = new ThirdOAuthResultReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				if(bundle != null)
				{
					//认证类型，分为微信和qq认证
					String auth_type = bundle.getString("auth_type");
					//openid
					String openid = bundle.getString("openid");
					//token
					String token = bundle.getString("access_token");
					
					int type = -1;
					if("wx_auth_result".equals(auth_type))
					{
						type = 1;
					}
					if("qq_auth_result".equals(auth_type))
					{
						type = 4;
					}
					
					// The same-account check runs, but its result does not stop anything; the bind
					// request is sent either way.
					if(checkThirdPartyBindResult(type, openid)){
						//如果绑定的第三方账号就是自己当前绑定的第三方账号，需要做出提示
					}
					
					//第三方绑定
					thirdPartyBind(openid, token, type);
					
					
				}
			}
		};
		// Not exported: only this app's own sign-in screens may hand in a third-party result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// The flag argument exists only from Android 13, so older releases use the
			// two-argument overload.
			registerReceiver(authResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(authResultReceiver, filter);
		}
	
		
		// Order matters: initData writes into the views that initView looks up, and addListener
		// attaches to those same views.
		initView();
		initData();
		addListener();
		
	}

	@Override
	public void backBtnOnClick(View v) 
	{
		super.backBtnOnClick(v);
		this.finish();
	}
	
	@Override
	protected void initView() 
	{
		super.initView();
		
		// rootView anchors the picture window; each *Layer is the tappable row, and the TextView
		// inside it shows the value.
		rootView = (LinearLayout) findViewById(R.id.activity_revise_personal_info_rootView);
		userIconLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_userHeaderLayer);
		userIcon = (CircleImageView) findViewById(R.id.activity_revise_personal_info_userHeader);
		userNickNameLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_userNickLayer);
		userNickName = (TextView) findViewById(R.id.activity_revise_personal_info_nickname);
		userPhoneLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_phoneLayer);
		userPhone = (TextView) findViewById(R.id.activity_revise_personal_info_phone);
		userAgeLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_ageLayer);
		userAge = (TextView) findViewById(R.id.activity_revise_personal_info_age);
		userSexLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_sexLayer);
		userSex = (TextView) findViewById(R.id.activity_revise_personal_info_sex);
		userHightLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_hightLayer);
		userHight = (TextView) findViewById(R.id.activity_revise_personal_info_hight);
		userWightLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_wightLayer);
		userWight = (TextView) findViewById(R.id.activity_revise_personal_info_wight);
		isWXBindLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_bindWXLayer);
		isWXBind = (TextView) findViewById(R.id.activity_revise_personal_info_bindWX);
		isQQBindLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_bindQQLayer);
		isQQBind = (TextView) findViewById(R.id.activity_revise_personal_info_bindQQ);
	}

	@Override
	protected void initData() {
		super.initData();
		
		initpickView();
		
		selectSexWindow = new SelectSexWindow(getApplicationContext(), this);
		
		mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		progressDialogTool = new ProgressDialogTool(this, "正在绑定");
		
		getPictureTool = new GetPictureTool(this);
		
		/*
		 * 初始化用户的资料
		 * 从UserManager类中
		 * */
		UserInfo user = UserManager.getIntance().getUserInfo();
		// If no user is signed in, every row keeps the text from the layout.
		if(UserManager.getIntance().checkIsLogin())
		{
			/*
			 * 初始化用户头像
			 * */
			if(user.getUurl() != null && !user.getUurl().equals(""))
			{
				MyImageListener listener = new MyImageListener(userIcon, R.drawable.me_photo_default, R.drawable.me_photo_default);
				// Loads asynchronously; a null or empty URL skips the request and leaves the
				// layout's image.
				mImageLoader.get(user.getUurl(), listener);
			}
			/**
			 * 初始化用户昵称
			 */
			if(user.getUnickname() != null && !TextUtils.isEmpty(user.getUnickname()))
			{
				// Falls back to uname when the nickname is empty; if both are empty the row keeps
				// its layout text.
				userNickName.setText(user.getUnickname());
			}else if(user.getUname() != null && !TextUtils.isEmpty(user.getUname()))
			{
				userNickName.setText(user.getUname());
			}
			/**
			 * 初始化用户电话
			 */
			userPhone.setText(user.getUname());
			/**
			 * 初始化用户年龄、性别
			 */
			setUserBaseInfo(user);
			/**
			 * 初始化用户身高
			 */
			setUserHight(user.getHight());
			
			/**
			 * 初始化用户体重
			 */
			setUserWight(user.getWight());
			
			/*
			 * 初始化用户是否绑定微信、qq
			 * */
			setAccountBind(user);
		}
		
	}
	/**
	 * 设置用户的基本信息
	 */
	private void setUserBaseInfo(UserInfo user)
	{
		/**
		 * 设置年龄
		 */
		setUserAge(user.getUage());
		/*
		 * 设置性别
		 * 从基本信息实体类中
		 */
		setUserSex(user.getUsex());
	}
	/**
	 * 设置年龄
	 * @param uAge
	 */
	private void setUserAge(long uAge)
	{
		// uage holds the birth date in seconds since the epoch, with 0 meaning unset;
		// TimeTools.getAge turns it into the displayed age.
		if(uAge != 0L)
		{
			userAge.setText(new StringBuilder().append(TimeTools.getAge(uAge)).toString());
		}else{
			userAge.setText("未设置");
		}
	}
	/**
	 * 设置用户性别
	 * 1==男性
	 * 其他==女性
	 * @param sex
	 */
	private void setUserSex(int sex)
	{
		// Only 1 shows 男; 0, 2 or any other code shows 女, so an unset sex also reads as 女.
		if(sex == 1)
		{
			userSex.setText("男");
		}else{
			userSex.setText("女");
		}
	}
	/**
	 * 设置身高
	 * @param hight
	 */
	private void setUserHight(int hight)
	{
		/**
		 * 如果身高不等于默认值
		 */
		if(hight != 0)
		{
			// 0 is the unset value; any other number is shown bare, for example 175 becomes "175"
			// with no unit.
			userHight.setText(new StringBuilder().append(hight).toString());
		}else{
			userHight.setText("未设置");
		}
	}
	private void setUserWight(int wight)
	{
		// Same rule as height: 0 shows 未设置, anything else the number itself.
		if(wight != 0)
		{
			userWight.setText(new StringBuilder().append(wight).toString());
		}else{
			userWight.setText("未设置");
		}
	}
	/*
	 * 设置第三方绑定
	 * */
	private void setAccountBind(UserInfo user)
	{
		// A platform counts as bound only by a non-empty openid; the stored nicknames and images
		// are not checked.
		if(user.getWxopenid() != null && !TextUtils.isEmpty(user.getWxopenid()))
		{
			isWXBind.setText("已绑定");
		}else{
			
			isWXBind.setText("未绑定");
		}
		
		if(user.getQqopenid() != null && !TextUtils.isEmpty(user.getQqopenid()))
		{
			isQQBind.setText("已绑定");
		}else{
			isQQBind.setText("未绑定");
		}
	}

	@Override
	protected void addListener() 
	{
		super.addListener();
		
		// Every row routes to onClick below, which switches on the view id.
		userIconLayer.setOnClickListener(this);
		userNickNameLayer.setOnClickListener(this);
		userPhoneLayer.setOnClickListener(this);
		userAgeLayer.setOnClickListener(this);
		userSexLayer.setOnClickListener(this);
		userHightLayer.setOnClickListener(this);
		userWightLayer.setOnClickListener(this);
		isWXBindLayer.setOnClickListener(this);
		isQQBindLayer.setOnClickListener(this);
	}
	
	/**
	 * @Title: initpickView
	 * @Description: 初始化时间选择popview
	 * @param
	 * @return void
	 */
	private void initpickView() {
		timePopupWindow = new TimePopupWindow(RevisePersonalInfoAty.this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		// The picker starts on the stored birth date when one is set, otherwise on today. Seconds
		// are scaled to milliseconds, for example 946684800 becomes 946684800000.
		if(UserManager.getIntance().getUserInfo().getUage() != 0L)
		{
			calendar.setTimeInMillis(UserManager.getIntance().getUserInfo().getUage()*1000L);
		}
		
		timePopupWindow.setTime(calendar.getTime());
		timePopupWindow.setFocusable(true);
		//设置滑动范围
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		timePopupWindow.setRange(1900, year);
		
		// 时间选择后回调
		timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
				calender.setTime(date);
				// Converts back to seconds for the server, for example 946684800000 ms becomes
				// 946684800; integer division drops any leftover milliseconds.
				long uage = calender.getTimeInMillis()/1000L;
				progressDialogTool.setMessage("正在修改...");
				progressDialogTool.showLoginDialog();
				// reviseUserInfo dismisses the dialog in both its response and error handlers.
				reviseUserInfo("uage", uage);
			}
		});
		
		// 时间选择窗口关闭后回调
		timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A row tap does one of three things: opens a popup here, starts SetUserInfoAty for a
		// result, or hands off to third-party sign-in. Bindings come back through the broadcast
		// receiver, not through onActivityResult.
		switch(v.getId())
		{
		case R.id.activity_revise_personal_info_userHeaderLayer:
			// The chosen or captured picture returns to onActivityResult.
			getPictureTool.showWindow(rootView);
			break;
		/**
		 * 修改个人昵称
		 */
		case R.id.activity_revise_personal_info_userNickLayer:
			Intent intent = new Intent();
			intent.setClass(RevisePersonalInfoAty.this, SetUserInfoAty.class);
			intent.putExtra("reviseType", REVISE_USER_NICKNAME_TAG);
			// SetUserInfoAty reads the reviseType extra to choose which field to edit.
			startActivityForResult(intent, REVISE_USER_INFO_REQUEST_CODE);
			break;
		case R.id.activity_revise_personal_info_phoneLayer:
			Intent phoneIntent = new Intent();
			phoneIntent.setClass(RevisePersonalInfoAty.this, SetUserInfoAty.class);
			phoneIntent.putExtra("reviseType", REVISE_USER_PHONE_TAG);
			startActivityForResult(phoneIntent, REVISE_USER_INFO_REQUEST_CODE);
			break;
		case R.id.activity_revise_personal_info_ageLayer:
			// Rebuilds the start date on each tap, so it reflects a birth date saved earlier in
			// this session.
			Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
			if(UserManager.getIntance().getUserInfo().getUage() != 0L)
			{
				calender.setTimeInMillis(UserManager.getIntance().getUserInfo().getUage()*1000L);
			}
			timePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0, calender.getTime());
			break;
		case R.id.activity_revise_personal_info_sexLayer:
			selectSexWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.activity_revise_personal_info_hightLayer:
			Intent hightIntent = new Intent();
			hightIntent.setClass(RevisePersonalInfoAty.this, SetUserInfoAty.class);
			hightIntent.putExtra("reviseType", REVISE_USER_HIGHT_TAG);
			startActivityForResult(hightIntent, REVISE_USER_INFO_REQUEST_CODE);
			break;
		case R.id.activity_revise_personal_info_wightLayer:
			Intent wightIntent = new Intent();
			wightIntent.setClass(RevisePersonalInfoAty.this, SetUserInfoAty.class);
			wightIntent.putExtra("reviseType", REVISE_USER_WIGHT_TAG);
			startActivityForResult(wightIntent, REVISE_USER_INFO_REQUEST_CODE);
			break;
		case R.id.activity_revise_personal_info_bindWXLayer: //跳转到第三方页面，进行认证
			// The result arrives later as the third_party_auth_action broadcast handled in
			// onCreate.
			WeChatPlatform.WeChatLogin(RevisePersonalInfoAty.this);
			break;
		case R.id.activity_revise_personal_info_bindQQLayer: //跳到qq进行第三方认证
			startActivity(new Intent(RevisePersonalInfoAty.this, QQLoginforbackActivity.class));
			break;
		}
	}
	
	
	/**
	 * 第三方账号绑定
	 */
	private void thirdPartyBind(final String openid, final String token, final int type)
	{
		// Sends the openid, access token and btype (1 for WeChat, 4 for QQ) together with the uid
		// and session key. Caching is turned off so each bind reaches the server.
		progressDialogTool.setMessage("正在绑定,请稍候...");
		progressDialogTool.showLoginDialog();
		RequestEntity request = new RequestEntity();
		request.setMethod("GameMember.bindOther");
		request.setUid(new StringBuilder().append(UserManager.getIntance().getUserInfo().getUid()).toString());
		request.setSession_key(UserManager.getIntance().getUserSessionKey());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("openid", openid);
		params.put("access_token", token);
		params.put("btype", type);
		/**
		 * 将第三方认证返回的参数封装为请求参数
		 */
		request.setParam(params);
		
		/**
		 * 封装Volley请求对象
		 * */
		BaseStringRequest<RequestEntity> bindRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, request);
		bindRequest.setShouldCache(false);
		
		bindRequest.sendRequest(TAG,new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String response) 
			{
				// The dialog closes before parsing, so it goes away even when the body cannot be
				// used.
				progressDialogTool.dismissLoginDialog();
				parserThirdBindResponse(openid, token, type, response);
			}
		},
		new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				progressDialogTool.dismissLoginDialog();
				// Reporting is left to the shared helper; no local binding state changes on a
				// network error.
				NetWorkErrorHelper.matchNetworkError(error, RevisePersonalInfoAty.this, TAG);
			}
		});
		
	}
	/**
	 * 解析服务器返回来的Json
	 */
	private void parserThirdBindResponse(String openid, String token, int type, String response)
	{
		// A null or empty body shows no message at all.
		if(response != null && !response.equals(""))
		{
			JsonParser jsonParser = new JsonParser();
			try 
			{
				JsonObject responseJo = (JsonObject) jsonParser.parse(response);
				// ret 0 means success and 102 means this openid is already bound. Any other ret,
				// and a body that fails to parse or lacks ret, shows 绑定失败.
				int resultCode = responseJo.get("ret").getAsInt();
				if(resultCode == 0)
				{
					UserInfo user = UserManager.getIntance().getUserInfo();
					// Only the local openid is updated. For a type other than 1 or 4 nothing is
					// stored, yet the rows are still redrawn and success is shown.
					switch(type)
					{
					case 1:
						user.setWxopenid(openid);
						break;
					case 4:
						user.setQqopenid(openid);
						break;
					}
					//第三方绑定后重新设置UserInfo对象，然后更新UI
					setAccountBind(user);
					DisplayShortToast("绑定成功");
				}
				if(resultCode == 102)
				{
					DisplayShortToast("当前openid重复绑定");
				}
				if(resultCode != 0 && resultCode != 102)
				{
					DisplayShortToast("绑定失败");
				}
			} catch (Exception e) 
			{
				DebugLog.userLog(TAG, e.getMessage());
				DisplayShortToast("绑定失败");
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(authResultReceiver);
		super.onDestroy();
	}
	
	/**
	 * @return 判断第三方认证绑定的返回结果，判断与当前用户绑定的结果是否相同
	 */
	private boolean checkThirdPartyBindResult(int type, String openid)
	{
		// Returns true when the incoming openid equals the one already stored for that platform;
		// type -1 always gives false.
		boolean isBind = false;
		switch(type)
		{
		case 1:
			if(openid.equals(UserManager.getIntance().getUserInfo().getWxopenid()))
			{
				isBind = true;
			}
			break;
		case 4:
			if(openid.equals(UserManager.getIntance().getUserInfo().getQqopenid()))
			{
				isBind = true;
			}
			break;
		}
		return isBind;
	}
	
	@SuppressLint("NewApi") @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 返回图片，没有直接返回图片时先进行剪裁
		 */
		if(requestCode == CommonRequestCode.REQUEST_PHOTO_FROM_ALBUM && resultCode == RESULT_OK ) 
		{
			// When the picker returns a bitmap in the data extra, that bitmap is uploaded as is
			// and scaling is skipped.
			Bitmap bitmap = data.getParcelableExtra("data");
			if(bitmap != null)
			{
				upLoadUserIcon(bitmap);
			}else{
				Uri originalUri = data.getData();
				// From KitKat on, the content URI is turned into a file path when possible; if
				// that lookup returns null, the original URI is kept.
				boolean isNewKikKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? true : false;
				if(isNewKikKat)
				{
					String realFileName = ImageUriConvertPath.getPath(getApplicationContext(), originalUri);
					if (realFileName != null)
					{
						File file = new File(realFileName);
						originalUri = Uri.fromFile(file);
					}
				}
				if (null != originalUri)
				{
					scalePhoto(originalUri);
				}
			}
		}
		/**
		 * 判断是否是从相机界面返回
		 */
		if(requestCode == CommonRequestCode.REQUEST_PHOTO_FROM_CAMERA && resultCode == RESULT_OK)
		{
			// Reads the photo from the camera temp file; onOk deletes that file once the upload
			// succeeds.
			File file = getCameraTempFile();
			Uri originalUri = Uri.fromFile(file);
			if (null != originalUri) 
			{
				scalePhoto(originalUri);
			}
		}
		/**
		 * 返回图片后直接上传头像
		 */
		if(requestCode == CommonRequestCode.REQUEST_PHOTO_CROP && resultCode == RESULT_OK)
		{
			// The crop result is either a bitmap extra or a URI read through MediaStore. A read
			// failure shows 头像读取失败 and nothing is uploaded.
			Bitmap bitmap = data.getParcelableExtra("data");
			if(bitmap != null)
			{
				upLoadUserIcon(bitmap);
			}else{
				Uri originalUri = data.getData();
				if(originalUri != null)
				{
					try {
						bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), originalUri);
						if(bitmap != null)
						{
							upLoadUserIcon(bitmap);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						DisplayShortToast("头像读取失败");
					} catch (IOException e) {
						e.printStackTrace();
						DisplayShortToast("头像读取失败");
					}
					
				}
			}
		}
		
		if(requestCode == REVISE_USER_INFO_REQUEST_CODE && resultCode == RESULT_OK)
		{
			// Reads the new values back from the shared UserInfo and redraws only the row named by
			// reviseType; a missing or unknown type redraws nothing.
			Bundle bundle = data.getExtras();
			if(bundle != null)
			{
				String reviseType = bundle.getString("reviseType", "");
				UserInfo user = UserManager.getIntance().getUserInfo();
				if(reviseType.equals(REVISE_USER_NICKNAME_TAG))
				{
					if(user.getUnickname() != null && !TextUtils.isEmpty(user.getUnickname()))
					{
						userNickName.setText(user.getUnickname());
					}else if(user.getUname() != null && !TextUtils.isEmpty(user.getUname()))
					{
						userNickName.setText(user.getUname());
					}
				}
				if(reviseType.equals(REVISE_USER_PHONE_TAG))
				{
					userPhone.setText(user.getUname());
				}
				if(reviseType.equals(REVISE_USER_HIGHT_TAG))
				{
					userHight.setText(new StringBuilder().append(user.getHight()).toString());
				}
				if(reviseType.equals(REVISE_USER_WIGHT_TAG))
				{
					userWight.setText(new StringBuilder().append(user.getWight()).toString());
				}
			}
		}
	}
	
	/**
	 * 
	 * 本类中: 上传头像
	 * @param bitmap
	 *
	 */
	private void upLoadUserIcon(final Bitmap bitmap)
	{
		// Compression and upload run off the main thread. The dialog stays up until the uurl
		// update in onOk answers or onException closes it.
		new AsyncTask<String, String, String>() 
		{
			@Override
			protected void onPreExecute() 
			{
				/**
				 * 显示正在上传头像提示对话框
				 */
				progressDialogTool.setMessage("正在修改头像...");
				progressDialogTool.showLoginDialog();
				/**
				 * @attention
				 * 刷新UI 必须是在主线程中进行
				 */
				userIcon.setImageBitmap(bitmap);
			}
			@Override
			protected String doInBackground(String... url) 
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless and ignores the quality argument; the whole bitmap is held in
				// memory as bytes.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				byte[] bitmapData = bos.toByteArray();
				
				/**
				 * HttpMultipart之需要使用到的Http参数键值对
				 */
				Map<String,String> params = new HashMap<String, String>();
				params.put("file", "file");
				// The file name is built from the uid plus a .jpeg suffix, for example uid 42
				// gives 42.jpeg.
				params.put("filename", new StringBuilder().append(UserManager.getIntance().getUserInfo().getUid()).append(".jpeg").toString());
				UploadService uploadService = new UploadService();
				// The upload outcome comes back through onOk or onException on this activity.
				uploadService.uploadFileToServer(params, bitmapData, RevisePersonalInfoAty.this);
				return null;
			}
		}.execute("");
	}
	
	/**
	 * 
	 * 本类中 : 提交修改后的用户信息，如果提交成功之后则刷新改变信息
	 */
	private void reviseUserInfo(String key, Object value)
	{
		//网络请求的类
		RequestEntity requestEntity = new RequestEntity();
		
		//以下是与请求有关的公共参数设置
		requestEntity.setUid(new StringBuilder().append(UserManager.getIntance().getUserInfo().getUid()).toString());
		requestEntity.setSession_key(UserManager.getIntance().getUserSessionKey());
		
		//请求的方法
		requestEntity.setMethod("GameMember.supplementInfo");
		
		//设置请求的真实Api参数
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(key, value);
		requestEntity.setParam(params);
		
		BaseStringRequest<RequestEntity> reviseReviseUserInfoRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, requestEntity);
		//当前请求我们不允许其缓存
		reviseReviseUserInfoRequest.setShouldCache(false);
		// On any response, setUserBaseInfo redraws age and sex from the shared UserInfo, so a
		// rejected change leaves the old values on screen.
		reviseReviseUserInfoRequest.sendRequest(TAG,new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String response) 
			{
				//取消提示对话框
				progressDialogTool.dismissLoginDialog();
				//解析服务器返回的数据
				parserReviseResponse(response);
				//设置用户基本信息
				setUserBaseInfo(UserManager.getIntance().getUserInfo());
			}
		},
		new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				//取消提示对话框
				progressDialogTool.dismissLoginDialog();
				// Only no-connection and timeout errors show a message; other errors are logged
				// only.
				DebugLog.userLog(TAG, error.getMessage());
				if(error instanceof NoConnectionError)
				{
					DisplayShortToast("当前网络链接异常");
				}
				if(error instanceof TimeoutError)
				{
					DisplayShortToast("网络链接超时，请重试");
				}
			}
		});
		
	}
	/*
	 * 解析修改用户成功之后的JSON串
	 * */
	private void parserReviseResponse(String response)
	{
		// On ret 0 the returned user object is copied into the shared UserInfo and
		// UserManager.updateUser is called. Any other ret leaves the local user unchanged, and a
		// parse error is logged.
		if(response != null && !response.equals(""))
		{
			JsonParser jsonParser = new JsonParser();
			try 
			{
				JsonObject responseJo = (JsonObject) jsonParser.parse(response);
				int resultCode = responseJo.get("ret").getAsInt();
				//返回码为0，说明服务端处理成功
				if(resultCode == 0)
				{
					/**
					 * 将请求字符串转换为Java对象
					 * 更新本地User对象
					 */
					JsonObject userinfObject = responseJo.getAsJsonObject("user");
					Type type = new TypeToken<UserInfo>() {}.getType();
					// A null result from the conversion skips the update.
					UserInfo userInfo = (UserInfo) JsonUtil.JsonFromJsonObject(userinfObject, type);
					//数据解析成功
					if(userInfo != null)
					{
						//设置
						setUserInfo(userInfo);
						//更新UserManager中的User对象
						UserManager.getIntance().updateUser();
					}
				}
			}catch(Exception e)
			{
				DebugLog.userLog(TAG, e.getMessage());
			}
			
		}
	}
	
	/**
	 * 
	 * 本类中 : 设置UserInfo对象
	 *
	 */
	private void setUserInfo(UserInfo userInfo)
	{
		// Copies field by field into the existing instance, so every holder of that reference sees
		// the new values. uid is not among the copied fields, so the current identity stays.
		UserInfo user = UserManager.getIntance().getUserInfo();
		
		user.setUnickname(userInfo.getUnickname());
		user.setUname(userInfo.getUname());
		user.setUtype(userInfo.getUtype());
		user.setUage(userInfo.getUage());
		user.setUsex(userInfo.getUsex());
		user.setUpwd(userInfo.getUpwd());
		user.setUinterests(userInfo.getUinterests());
		user.setUinvitecode(userInfo.getUinvitecode());
		user.setUurl(userInfo.getUurl());
		user.setHight(userInfo.getHight());
		user.setWight(userInfo.getWight());
		user.setLongitude(userInfo.getLongitude());
		user.setLatitude(userInfo.getLatitude());
		user.setUotherid(userInfo.getUotherid());
		user.setUotherimg(userInfo.getUotherimg());
		user.setIdcard(userInfo.getIdcard());
		user.setIdcardimages(userInfo.getIdcardimages());
		user.setClubs(userInfo.getClubs());
		
		user.setWxopenid(userInfo.getWxopenid());
		user.setWxnickname(userInfo.getWxnickname());
		user.setWxheadimgurl(userInfo.getWxheadimgurl());
		user.setQqopenid(userInfo.getQqopenid());
		user.setQqnickname(userInfo.getQqnickname());
		user.setQqfigureurl(userInfo.getQqfigureurl());
		user.setUscore(userInfo.getUscore());
		user.setUlevel(userInfo.getUlevel());
		user.setUincome(userInfo.getUincome());
		user.setUvip(userInfo.getUvip());
		user.setUlove(userInfo.getUlove());
	}

	/**
	 * 更新性别
	 * @param sex
	 */
	@Override
	public void onSexSelected(int sex) {
		// The code comes from SelectSexWindow; after the update, 1 is shown as 男 and any other
		// code as 女.
		progressDialogTool.setMessage("正在修改...");
		progressDialogTool.showLoginDialog();
		reviseUserInfo("usex", sex);
	}

	@Override
	public void onOk(String response) {
		// The upload response body is used directly as the new avatar URL and saved through the
		// uurl field.
		String userIconUrl = response;
		// The camera temp file is no longer needed once the image has been uploaded.
		deleteCameraTempFile();
		reviseUserInfo("uurl", userIconUrl);
	}
	@Override
	public void onException(String exceptionMsg) {
		// The upload is started from doInBackground, so this callback can arrive on a worker
		// thread; the dialog and toast are posted to the main thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progressDialogTool.dismissLoginDialog();
				
				UtilTool.getInstance().showToast(RevisePersonalInfoAty.this, "头像上传失败");
			}
		});
		
		DebugLog.userLog(TAG, "onErrorResponse---"+exceptionMsg);
		
	}
	
}
