/*
 * Shows the coach's "about me" screen: a zooming list header with avatar, cover, name, points,
 * sign-in button and teaching statistics, above a list of eight menu rows that open other screens.
 * onCreateView builds the views, the list adapter and the listeners in that order, and onResume
 * refreshes the header from the user held by UserManager. Sign-in goes through getSignInfo with
 * one of two server methods, "GameActivity.getSign" or "GameActivity.sign", and
 * parserUserSignResponse then enables or disables the button, opens the sign dialog, or updates
 * the local points. The flags isRequestSignInfo, isShowSignWindow and isBackFromAlbum, and the
 * field lastcoverurl, carry state between the lifecycle callbacks, the click handlers and the
 * response handlers. Statistics replies are stored in fields of BaseApplication and copied from
 * there into the header text views.
 */
package com.example.teacherapp.fragment;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.ConversationListAty;
import com.example.teacherapp.activity.LoginActivity;
import com.example.teacherapp.activity.MyAlbumActivity;
import com.example.teacherapp.activity.MyTrainingActivity;
import com.example.teacherapp.activity.NewTeachSettingActy;
import com.example.teacherapp.activity.NewTrainingAgencyTeachSettingAty;
import com.example.teacherapp.activity.PersonalFollowsAty;
import com.example.teacherapp.activity.PersonalInfoActy;
import com.example.teacherapp.activity.RevisePersonalInfoAty;
import com.example.teacherapp.activity.Setting;
import com.example.teacherapp.activity.StudentEvaluateActi;
import com.example.teacherapp.activity.WalletActivity;
import com.example.teacherapp.adapter.AboutMeItemAdapter;
import com.example.teacherapp.adapter.SignAdapter;
import com.example.teacherapp.base.BaseApplication;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.entity.UserSignInfo;
import com.example.teacherapp.tool.CheckUtype;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.JsonUtil;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.view.PullZoomListView;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 关于我模块界面（教练版）
 */
public class AboutMeFragment extends BaseFragment implements
		OnItemClickListener, OnClickListener ,SignAdapter.OnSignCallBackListener{
	/**
	 * Used as the log tag, and also as the tag passed with every image load and Volley request
	 * this fragment starts.
	 */
	private static final String TAG = "AboutMeFragment";
	/** 消息 */
	private final static int ITEM_TYPE_MESSAGE = 1;
	/** 钱包 */
	private final static int ITEM_TYPE_WALLET = 2;
	/** 相册 */
	private final static int ITEM_TYPE_ALBUM = 3;
	/** 认证 */
	private final static int ITEM_TYPE_AUTH = 4;
	/** 我的课程 */
	private final static int ITEM_TYPE_MYTRAING = 5;
	/** 我的关注 */
	private final static int ITEM_TYPE_MYATTENTION = 6;
	/** 教学设置 */
	private final static int ITEM_TYPE_TEACH_SETTING = 7;
	/** 设置 */
	private final static int ITEM_TYPE_SETTING = 8;

	/** 布局 */
	private View mView = null;
	/** 头部view(带缩放) */
	private RelativeLayout mHeaderView = null;
	/** ListView */
	private PullZoomListView mListView = null;

	/** 头像 */
	private CircleImageView headerIcon = null;

	/** 设置界面adapter */
	private AboutMeItemAdapter mAdapter = null;
	/** 加载对话框对象 */
	private ProgressDialogTool progressDialogTool = null;
	/** 用户昵称 */
	private TextView tv_about_me_userName;
	/** 用户积分 */
	private TextView tv_about_me_userScore;

	/** 签到按钮 */
	private ImageView image_signIn;

	/** 已经签到天数 */
	private TextView hasSignedDaysTV;

	/** 标志是否显示签到窗口 */
	private boolean isShowSignWindow = false;

	/** 标记是否需要重新请求签到的数据，为了避免在签到时，因为OnResume方法的回调而问题 */
	private boolean isRequestSignInfo = true;

	/** 屏幕信息类 */
	private ScreenInfo screenInfo;

	/** 标志是从相册界面返回还是从其他界面返回 */
	private boolean isBackFromAlbum;

	/** 上次切换的封面图片的url */
	private String lastcoverurl = null;
	/**
	 * Holds the latest sign-in dialog made by initSignDialog; the listeners in getSignInfo dismiss
	 * it after a "GameActivity.sign" reply or error.
	 */
	private Dialog dialog;

	/** 我的积分部分 */
	private View ll_about_me_userScore;

	/** 教练的总收益控件 */
	private TextView totalIncome;
	/** 教练的累计授课时长控件 */
	private TextView totalLessonPeriod;
	/** 学生给的总评价 */
	private TextView studentPraise;
	/** 学生评价点击整行的 */
	private LinearLayout ll_student_praise;

	/**
	 * The order matters: initView must run before initData and addListener, because both use
	 * mListView, headerIcon and the other views it finds. screenInfo and progressDialogTool are
	 * created first because onResume and the sign-in flow rely on them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_about_me, null);
		screenInfo = new ScreenInfo(getActivity());
		progressDialogTool = new ProgressDialogTool(mActivity, "正在加载...");
		initView();
		initData();
		addListener();
		return mView;
	}

	/**
	 * 界面被重新回复时，更新界面的信息
	 */
	@Override
	public void onResume() {
		super.onResume();
		UserInfo userinfo = UserManager.getIntance().getUserInfo();
		String sessionKey = UserManager.getIntance().getUserSessionKey();
		// isRequestSignInfo is cleared here and never set back to true in this class. So the sign
		// status and statistics requests made from onResume run at most once per fragment
		// instance, on the first resume while logged in; later status checks come from taps on the
		// sign button or score row.
		if (UserManager.getIntance().checkIsLogin() && isRequestSignInfo) {
			isRequestSignInfo = false;
			getSignInfo("GameActivity.getSign");

			requestStatisticsInfo();
		}

		// 根据登录状态显示签到按钮
		if (!UserManager.getIntance().checkIsLogin()) {
			image_signIn.setVisibility(View.GONE);
		} else {
			image_signIn.setVisibility(View.VISIBLE);
		}
		// Account data is shown only when a session key exists and the uid is not -1. Otherwise
		// the header falls back to the default avatar, the default cover, a hidden score row and
		// the "登录/注册" prompt.
		if (!TextUtils.isEmpty(sessionKey)
				&& !TextUtils.isEmpty(userinfo.getUid() + "")
				&& userinfo.getUid() != -1) {

			ll_about_me_userScore.setVisibility(View.VISIBLE);
			// 添加积分显示
			tv_about_me_userScore.setText(userinfo.getUscore() + "积分");

			// 昵称
			if (!TextUtils.isEmpty(userinfo.getUnickname())) {
				tv_about_me_userName.setText(userinfo.getUnickname());
			} else {
				if (!TextUtils.isEmpty(userinfo.getUname())) {
					tv_about_me_userName.setText(userinfo.getUname());
				}
			}
			// 头像
			if (!isBackFromAlbum) {
				NewImageLoadTool
						.headerImageload(getActivity(), userinfo.getUurl(),
								headerIcon, TAG);
			}
			// 封面
			updateCover(userinfo);
		} else {
			headerIcon.setImageResource(R.drawable.me_photo_default);
			if (mListView.getmHeaderImg() != null) {
				mListView.getmHeaderImg().setImageResource(R.drawable.tupian);
			}
			ll_about_me_userScore.setVisibility(View.GONE);
			tv_about_me_userName.setText("登录/注册");
		}
		isBackFromAlbum = false;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 切换封面图片
	 * 
	 * @param userinfo
	 *            用户信息
	 */
	private void updateCover(UserInfo userinfo) {
		// The first call always loads the cover and remembers its URL. Later calls reload only
		// when returning from the album with a different URL, so ordinary resumes do not reload
		// the image. The requested size is the screen width by 7/13 of it, using integer division:
		// a width of 1080 gives 7560 / 13 = 581 pixels.
		if (lastcoverurl == null) {
			NewImageLoadTool.imageload2(mActivity, userinfo.getCover(),
					mListView.getmHeaderImg(), R.drawable.zaowutupian,
					R.drawable.tupian, TAG, screenInfo.getWidth(),
					(screenInfo.getWidth() * 7) / 13);
			lastcoverurl = userinfo.getCover();
		} else {
			// A null new cover URL counts as different here. If the remembered URL was itself
			// null, the first branch runs again on the next call instead.
			if (isBackFromAlbum && !lastcoverurl.equals(userinfo.getCover())) {
				NewImageLoadTool.imageload2(mActivity, userinfo.getCover(),
						mListView.getmHeaderImg(), R.drawable.zaowutupian,
						R.drawable.tupian, TAG, screenInfo.getWidth(),
						(screenInfo.getWidth() * 7) / 13);
				lastcoverurl = userinfo.getCover();
			}
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		mListView = (PullZoomListView) mView
				.findViewById(R.id.fragment_aboutMe_listview);

		// 头部视图由ListView提供，布局完成后设置头部高度
		mHeaderView = mListView.getHeaderContainor();
		// The header height is known only after layout, so a one-time global layout listener reads
		// it and passes it to mListView.setHeaderHeight. It removes itself first, so it does not
		// run again on every later layout pass.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mHeaderView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int headerViewHeight = mHeaderView.getHeight();
						mListView.setHeaderHeight(headerViewHeight);
					};
				});
		
		// 教练的总收益，累计授课时长
		totalIncome = (TextView) mHeaderView.findViewById(R.id.coach_total_income);
		totalLessonPeriod = (TextView) mHeaderView.findViewById(R.id.coach_total_lesson_period);
		studentPraise = (TextView) mHeaderView.findViewById(R.id.student_praise);
		// 头像
		headerIcon = (CircleImageView) mHeaderView
				.findViewById(R.id.user_headerIcon);
		// 昵称
		tv_about_me_userName = (TextView) mHeaderView
				.findViewById(R.id.tv_about_me_userName);
		// 添加积分显示
		tv_about_me_userScore = (TextView) mHeaderView
				.findViewById(R.id.tv_about_me_userScore);
		// 签到
		image_signIn = (ImageView) mHeaderView
				.findViewById(R.id.fragment_about_me_header_singin);
		// The header starts in the logged-out state, with the prompt text and a hidden sign
		// button; onResume then switches both according to the login state.
		tv_about_me_userName.setText("登录/注册");
		image_signIn.setVisibility(View.GONE);

		// 我的积分
		ll_about_me_userScore = mHeaderView.findViewById(R.id.ll_about_me_userScore);

		// 学生评价
		studentPraise = (TextView) mHeaderView.findViewById(R.id.student_praise);
		ll_student_praise = (LinearLayout) mHeaderView.findViewById(R.id.ll_student_praise);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The icons follow the order of the ITEM_TYPE_ constants, from 消息 to 设置, and are paired
		// with the string array R.array.aboutMe_item. onItemClick maps list positions to those
		// constants, so reordering this list without changing them changes which screen a row
		// opens.
		List<Integer> list = new ArrayList<Integer>();
		list.add(R.drawable.xiaoxi);// 消息
		list.add(R.drawable.qianbao);// 钱包
		list.add(R.drawable.xiangce);// 相册
		list.add(R.drawable.renzheng);// 认证
		list.add(R.drawable.wodekecheng);// 我的课程
		list.add(R.drawable.guanzhu);// 我的关注
		list.add(R.drawable.jiaoxueshezhi);// 教学设置
		list.add(R.drawable.shezhi);// 设置
		// 设置adapter
		mAdapter = new AboutMeItemAdapter(mActivity, getResources()
				.getStringArray(R.array.aboutMe_item), list);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		// The sign button and the score row share one branch in onClick, so both start the sign-in
		// flow.
		mListView.setOnItemClickListener(this);
		headerIcon.setOnClickListener(this);
		image_signIn.setOnClickListener(this);

		ll_student_praise.setOnClickListener(this);
		ll_about_me_userScore.setOnClickListener(this);
	}

	/**
	 * listview条目监听器
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is compared directly with the ITEM_TYPE_ values 1 to 8. Any other position,
		// including 0, matches no case and does nothing.
		switch (position) {
		case ITEM_TYPE_MESSAGE:
			/** 消息 */
			startActivity(new Intent().setClass(mActivity,
					ConversationListAty.class));
			break;
		case ITEM_TYPE_WALLET: {
			/** 钱包 */

			UmengEventManager.getIntance();
			UmengEventManager.setAllEventHapped(getActivity(),
					UmenEvents.UmenEvnet_AboutMe_Wallet_Click_Coacher);

			// 先判断用户是否未认证，如果未认证则提示用户
			int uType = CheckUtype.uTypeIsZero(getActivity());
			switch (uType) {
			case 0:
				UtilTool.getInstance().showToast(this.getActivity(),
						"您尚未认证，请前往认证~");
				break;
			case 1:
				UtilTool.getInstance().showToast(this.getActivity(),
						"您的身份正在认证中，请耐心等待~");
				break;
			case 3:
				UtilTool.getInstance().showToast(this.getActivity(),
						"您的身份认证失败，请重新前往认证~");
				break;
			default:
				startActivity(new Intent().setClass(mActivity,
						WalletActivity.class));
				break;
			}
		}
			break;
		case ITEM_TYPE_ALBUM: {
			/** 相册 */
			UmengEventManager.getIntance();
			UmengEventManager.setAllEventHapped(getActivity(),
					UmenEvents.UmenEvnet_AboutMe_Album_Click_Coacher);

			// 先判断用户是否未认证，如果未认证则提示用户
			int uType = CheckUtype.uTypeIsZero(getActivity());
			switch (uType) {
			case 0:
				UtilTool.getInstance().showToast(this.getActivity(),
						"您尚未认证，请前往认证~");
				break;
			case 1:
				UtilTool.getInstance().showToast(this.getActivity(),
						"您的身份正在认证中，请耐心等待~");
				break;
			case 3:
				UtilTool.getInstance().showToast(this.getActivity(),
						"您的身份认证失败，请重新前往认证~");
				break;
			default:
				// Set before the album opens, so the next onResume skips the avatar reload and
				// lets updateCover reload a changed cover.
				isBackFromAlbum = true;
				startActivity(new Intent().setClass(mActivity,
						MyAlbumActivity.class));
				break;
			}
		}
			break;
		case ITEM_TYPE_AUTH: {
			/** 认证 */

			UmengEventManager.getIntance();
			UmengEventManager.setAllEventHapped(getActivity(),
					UmenEvents.UmenEvnet_AboutMe_Auth_Click_Coacher);

			// 跳转到个人信息页面
			startActivity(new Intent().setClass(mActivity,
					PersonalInfoActy.class));
		}
			break;
		case ITEM_TYPE_MYTRAING: {
			/** 我的课程 */
			UmengEventManager.getIntance();
			UmengEventManager.setAllEventHapped(getActivity(),
					UmenEvents.UmenEvnet_AboutMe_MyTraining_Click_Coacher);

			startActivity(new Intent().setClass(mActivity,
					MyTrainingActivity.class));
		}
			break;
		case ITEM_TYPE_MYATTENTION: {
			/** 我的关注 */

			UmengEventManager.getIntance();
			UmengEventManager.setAllEventHapped(getActivity(),
					UmenEvents.UmenEvnet_AboutMe_MyFollows_Click_Coacher);
			startActivity(new Intent().setClass(mActivity,
					PersonalFollowsAty.class));
		}
			break;
		case ITEM_TYPE_TEACH_SETTING: {
			/** 教学设置 */
			UmengEventManager.getIntance();
			UmengEventManager.setAllEventHapped(getActivity(),
					UmenEvents.UmenEvnet_AboutMe_TeachSetting_Click_Coacher);

			// 先判断用户是否未认证，如果未认证则提示用户
			int uType = CheckUtype.uTypeIsZero(getActivity());
			switch (uType) {
			case 0:
				UtilTool.getInstance().showToast(this.getActivity(),
						"您尚未认证，请前往认证~");
				break;
			case 1:
				UtilTool.getInstance().showToast(this.getActivity(),
						"您的身份正在认证中，请耐心等待~");
				break;
			case 3:
				UtilTool.getInstance().showToast(this.getActivity(),
						"您的身份认证失败，请重新前往认证~");
				break;
			default:
				// 根据用户的类型打开对应的教学设置界面
				UserInfo user = UserManager.getIntance().getUserInfo();
				// Only utype 1 and utype 3 have a settings screen here. Any other utype passes the
				// status check but opens nothing.
				if (user.getUtype() == 1) {
					// 教练课程设置
					startActivity(new Intent().setClass(mActivity,
							NewTeachSettingActy.class));
				} else if (user.getUtype() == 3) {
					// 体育机构课程设置
					startActivity(new Intent().setClass(mActivity,
							NewTrainingAgencyTeachSettingAty.class));
				}
				break;
			}
		}

			break;
		case ITEM_TYPE_SETTING: {
			/** 设置 */
			UmengEventManager.getIntance();
			UmengEventManager.setAllEventHapped(getActivity(),
					UmenEvents.UmenEvnet_AboutMe_Setting_Click_Coacher);
			startActivity(new Intent().setClass(mActivity, Setting.class));
		}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_about_me_header_singin:
		case R.id.ll_about_me_userScore:
			// 签到
			UmengEventManager.getIntance();
			UmengEventManager.setAllEventHapped(getActivity(),
					UmenEvents.UmenEvnet_AboutMe_SignIn_Click_Coacher);

			// A user who is not logged in is sent to the login screen instead of the sign-in flow.
			if (!UserManager.getIntance().checkIsLogin()) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				// The network check comes before the spinner and the flag are set, so an offline
				// tap leaves no loading dialog on screen and leaves isShowSignWindow unchanged.
				if (!NetworkUtil.isNetworkConnected()) {
					DebugLog.userLog(TAG, "当前网络没有链接");
					UtilTool.getInstance().showToast(mActivity,
							getResources().getString(R.string.network_error));
					return;
				}
				// isShowSignWindow tells parserUserSignResponse to open the sign dialog when the
				// fetched status allows signing today. Only this tap sets the flag to true.
				isShowSignWindow = true;
				progressDialogTool.showLoginDialog();

				getSignInfo("GameActivity.getSign");
			}
			break;
		case R.id.user_headerIcon:
			UmengEventManager.getIntance();
			UmengEventManager.setAllEventHapped(getActivity(),
					UmenEvents.UmenEvnet_AboutMe_HeadImg_Click_Coacher);
			boolean islogin = UserManager.getIntance().checkIsLogin();
			if (!islogin) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				// 个人信息
				startActivity(new Intent(getActivity(),
						RevisePersonalInfoAty.class));
			}
			break;

		// Unlike the other header targets, this row opens its screen without checking the login
		// state.
		case R.id.ll_student_praise:
			startActivity(new Intent(getActivity(), StudentEvaluateActi.class));
			break;

		}
	}

	/**
	 * 签到
	 */
	private void initSignDialog(UserSignInfo signinfo) {
		// Called only from parserUserSignResponse, after a getSign reply shows today is still open
		// for signing. Each call creates a new Dialog and stores it in dialog for the response
		// listeners to dismiss. SignAdapter receives the count of consecutive days signed.
		dialog = new Dialog(mActivity, R.style.CommotDialog);
		View dialogview = View.inflate(mActivity, R.layout.sign_in, null);
		hasSignedDaysTV = (TextView) dialogview.findViewById(R.id.sign_days);
		hasSignedDaysTV.setText("已连续签到" + signinfo.getTimes() + "天");
		GridView gridview = (GridView) dialogview
				.findViewById(R.id.sign_gridview);
		// 第二个参数代表已签到的天数
		gridview.setAdapter(new SignAdapter(mActivity, signinfo.getTimes(),
				this));

		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap on any cell sends "GameActivity.sign", whatever its position; the response
				// listeners close the dialog afterwards.
				getSignInfo("GameActivity.sign");
			}
		});

		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});
		dialog.setContentView(dialogview);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}

	/**
	 * 获取用户签到信息
	 */
	private void getSignInfo(final String methodName) {
		// Sends one POST with the given method name plus the uid and session key from UserManager,
		// with no parameters. Caching is off, so the status always comes fresh from the server.
		// Both listeners close the loading dialog shown by onClick. Only the "GameActivity.sign"
		// method also dismisses the sign dialog, because a getSign request can run before any
		// dialog has been created.
		RequestEntity request = new RequestEntity();
		request.setMethod(methodName);
		DebugLog.userLog(TAG, "UID ===="
				+ UserManager.getIntance().getUserInfo().getUid());
		request.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		request.setSession_key(UserManager.getIntance().getUserSessionKey());
		request.setParam(null);
		BaseStringRequest<RequestEntity> baserequest = new BaseStringRequest<RequestEntity>(
				Method.POST, request);
		baserequest.setShouldCache(false);
		baserequest.sendRequest(TAG, new Listener<String>() {
			@Override
			public void onResponse(String s) {
				if (methodName.equals("GameActivity.sign")) {
					dialog.dismiss();
				}
				progressDialogTool.dismissLoginDialog();
				parserUserSignResponse(methodName, s);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (methodName.equals("GameActivity.sign")) {
					dialog.dismiss();
				}
				progressDialogTool.dismissLoginDialog();

				if (error != null) {
					DebugLog.userLog(TAG, error.getMessage());
				}
				// Error reporting is left to NetWorkErrorHelper, and the sign button state does
				// not change when a request fails.
				NetWorkErrorHelper.matchNetworkError(error, mActivity, TAG);
			}
		});
	}

	/**
	 * 解析用户签到返回的数据
	 * 
	 * @param method
	 *            请求的Method
	 * @param response
	 *            返回的数据
	 */
	private void parserUserSignResponse(String method, String response) {
		// A null or empty reply changes nothing. The JSON must hold an int "ret"; when it is 0,
		// "sign" is parsed into UserSignInfo, and replies to "GameActivity.sign" also carry an
		// "account" object. Any exception, such as a missing "ret", is caught and only logged.
		if (response == null || response.equals("")) {
			return;
		}
		JsonParser jsonparser = new JsonParser();
		try {
			JsonObject obj = (JsonObject) jsonparser.parse(response);
			int ret = obj.get("ret").getAsInt();
			Type type = new TypeToken<UserSignInfo>() {
			}.getType();
			if (ret == 0) {
				JsonObject dataobj = obj.getAsJsonObject("sign");
				UserSignInfo signinfo = (UserSignInfo) JsonUtil.JsonFromJsonObject(dataobj, type);

				if (method.equals("GameActivity.sign")) {
					Type usertype = new TypeToken<UserInfo>() {
					}.getType();
					JsonObject accountobj = obj.getAsJsonObject("account");
					UserInfo userinfo = (UserInfo) JsonUtil.JsonFromJsonObject(accountobj,
							usertype);

					// 更新本地的用户积分
					if ((userinfo != null)
							&& (userinfo.getUid() == UserManager.getIntance()
									.getUserInfo().getUid())) {
						// 更新本地用户积分
						updataUserInfo(userinfo);
						UserManager.getIntance().updateUser();
						tv_about_me_userScore.setText(UserManager
								.getIntance().getUserInfo().getUscore()
								+ "积分");
						setSigInEnable(false);
						UtilTool.getInstance().showToast(mActivity, "签到成功");
					}
				} else {
					// For a "GameActivity.getSign" reply, a true result means the user has not
					// signed today: the button is enabled, and the dialog opens if a tap asked for
					// it. A false result disables the button.
					if (isCurrentDaySign(signinfo)) {
						if (isShowSignWindow) {
							initSignDialog(signinfo);
						}
						setSigInEnable(true);
					} else {
						setSigInEnable(false);
					}
				}
			}
		} catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
		}
	}

	/**
	 * 设置签到控件是否可用
	 * 
	 * @param isEnable
	 *            ，true为可用，false，不可用
	 */
	private void setSigInEnable(boolean isEnable) {
		// Disabling the button also swaps its icon for the signed-in image, and
		// notifyDataSetChanged refreshes the menu rows.
		image_signIn.setEnabled(isEnable);
		if (isEnable) {
			image_signIn.setImageResource(R.drawable.sign);
		} else {
			image_signIn.setImageResource(R.drawable.qiandaohou);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 判断当前是否可以签到：上次签到日期的次日晚于今天（即今天已签到）时返回false，否则返回true
	 * 
	 * @param signinfo
	 *            签到时间信息
	 * @return 是否可以签到
	 */
	private boolean isCurrentDaySign(UserSignInfo signinfo) {
		// stime is in seconds. It is moved to local midnight of that day plus one day and compared
		// with today's local midnight. For example, a sign-in at 15:00 on the 10th gives midnight
		// of the 11th. Checked on the 10th, that is later than today's midnight, so the result is
		// false (already signed). Checked on the 11th, the two values are equal, so the result is
		// true. A null signinfo returns true.
		boolean isCanSign = true;
		if (signinfo != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(signinfo.getStime() * 1000L); // 将秒转换为毫秒
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.add(Calendar.DATE, 1); // 加一天
			// Both compared values are whole seconds, because each is divided by 1000 after being
			// taken from the Calendar in milliseconds.
			long orignalTimeMills = calendar.getTimeInMillis() / 1000;

			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long currentTimeMills = calendar.getTimeInMillis() / 1000;

			if (orignalTimeMills > currentTimeMills) {
				isCanSign = false;
			} else {
				isCanSign = true;
			}
		}
		return isCanSign;
	}

	/**
	 * 更新用户信息
	 * 
	 * @param userinfo
	 *            请求方法返回的用户信息
	 */
	private void updataUserInfo(UserInfo userinfo) {
		// Copies only the score, level, income, vip and love fields from the server's account
		// object onto the user returned by UserManager; other fields, such as the name and avatar,
		// keep their values. The caller calls updateUser afterwards.
		UserInfo info = UserManager.getIntance().getUserInfo();
		info.setUscore(userinfo.getUscore());
		info.setUlevel(userinfo.getUlevel());
		info.setUincome(userinfo.getUincome());
		info.setUvip(userinfo.getUvip());
		info.setUlove(userinfo.getUlove());
	}

	/**
	 * GridView条目图片点击监听
	 */	
	@Override
	public void onSignCallBack(int position, SignAdapter.ViewHolder holder) {		
	}


	/** 请求统计信息 */
	public void requestStatisticsInfo() {
		// Asks the server method "GameCoacher.coacher_getMoreInfo" with the uid and session key,
		// with caching off. A success goes to parserStatisticsInfo. A failure is logged and passed
		// to NetWorkErrorHelper, and the header values stay unchanged.
		RequestEntity request = new RequestEntity();
		request.setMethod("GameCoacher.coacher_getMoreInfo");
		request.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		request.setSession_key(UserManager.getIntance().getUserSessionKey());
		BaseStringRequest<RequestEntity> baserequest = new BaseStringRequest<RequestEntity>(
				Method.POST, request);
		baserequest.setShouldCache(false);
		baserequest.sendRequest(TAG, new Listener<String>() {
			@Override
			public void onResponse(String s) {
				parserStatisticsInfo(s);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					DebugLog.userLog(TAG, error.getMessage());
				}
				NetWorkErrorHelper.matchNetworkError(error, getActivity(), TAG);
			}
		});
	}
	
	
	
	/**
	 * 根据网络请求回来的数据进行设置
	 * 
	 * @param response
	 *              返回的json数据
	 */
	private void parserStatisticsInfo(String response) {
		// 当返回的数据为空值或者空字符串的时候，都返回
		if ((response == null) || (TextUtils.isEmpty(response) || ("null".equals(response.toLowerCase())))) {
			// A null or empty reply, or the literal text "null" in any letter case, leaves the
			// statistics unchanged.
			return;
		}

		JsonParser jsonparser = new JsonParser();
		try {
			JsonObject obj = (JsonObject) jsonparser.parse(response);
			int ret = obj.get("ret").getAsInt();
			if (ret == 0) {
				// Reads data.totalMoney as a double, and totalTime and totalEvaluate as ints, into
				// BaseApplication fields; the header texts are then filled from those fields. Any
				// parsing exception is printed and leaves the earlier values on screen.
				JsonObject dataObject = obj.get("data").getAsJsonObject();
				// 只有json返回的的结果存在的时候再进行处理
				if(dataObject != null) {
					((BaseApplication) BaseApplication.getInstance()).totalIncome = dataObject.get("totalMoney").getAsDouble();
				}
				((BaseApplication) BaseApplication.getInstance()).totalClass = dataObject.get("totalTime").getAsInt();
				((BaseApplication) BaseApplication.getInstance()).totalPraise = dataObject.get("totalEvaluate").getAsInt();
				
				
				// Joining a double with "" always shows at least one decimal place, so a total of
				// 100 appears as "100.0" and 12.5 appears as "12.5".
				totalIncome.setText( ((BaseApplication) BaseApplication.getInstance()).totalIncome + "");			
				totalLessonPeriod.setText( String.valueOf(((BaseApplication) BaseApplication.getInstance()).totalClass) );
				studentPraise.setText( String.valueOf(((BaseApplication) BaseApplication.getInstance()).totalPraise) );
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
