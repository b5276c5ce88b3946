/*
 * Collects an organization's authentication details (name, address, one sport type, description,
 * an optional cover photo and an optional head icon) into the shared organizationInfo map and
 * posts it to the server. Tapping next shows a progress dialog. Without a cover photo the form is
 * submitted at once; with one, UploadPhotoThread uploads it first and reports back through
 * mHandler, whose what==3 message adds the URL as "o_img" and then submits. The head icon is
 * handled separately: handleImgResult leads to upLoadUserIcon, and the onOk callback stores the
 * returned URL as "uurl" for the next submission. A server reply with ret 0 opens
 * Businesslcenceactivity.
 */
package com.example.teacherapp.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.constant.CommonRequestCode;
import com.torritix.callteacherlib.base.BaseMActivity;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.SportType;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.request.UploadService;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.Businesslcenceactivity;
import com.example.teacherapp.activity.PersonalInfoActy;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.base.BaseApplication;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.prickPhoto.FileBitmapMemoryCache;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.GetPictureTool;
import com.example.teacherapp.tool.ImageUriConvertPath;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.tool.UploadPhotoThread;
import com.example.teacherapp.view.AddMorePhotosPopupwindow;
import com.example.teacherapp.view.SportTypeShowPopupwindow;
import com.torritix.callteacherlib.util.DensityUtil;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationAuthInfoFragment extends BaseFragment implements
		UploadService.UploadRequestLister {

	/**
	 * Used as the Volley request tag, the log tag and the image-loading tag.
	 */
	public static final String TAG = OrganizationAuthInfoFragment.class
			.getSimpleName();
	/**
	 * Inflated in onCreateView; every findViewById in initView searches this view, so it must be
	 * set first.
	 */
	private View mView = null;
	private ProgressDialogTool progressDialogTool = null;
	private GetPictureTool getPictureTool = null;

	// 机构相关信息
	private ArrayMap<String, Object> organizationInfo = null;

	/**
	 * Null until the fragment first becomes visible to the user; see setUserVisibleHint.
	 */
	private UserInfo currentUser = null;
	/**
	 * Sport types from the application minus the "不限" entry; popup indices are read against this
	 * list, so the same list must be passed to the popup.
	 */
	private List<SportType> mysportTypes;// 所有运动
	private SportType currentSportType;// 当前运动
	/**
	 * Null means no cover was chosen, and that decides whether submitting uploads a cover first.
	 */
	private PhotoItem coverPhoto;// 封面图片

	/**
	 * Makes the head-icon load in setUserVisibleHint run only once.
	 */
	private boolean isFirstEnter = true;

	private ScrollView mScrollView;
	private LinearLayout ll_headIcon;
	private CircleImageView image_headIcon;
	private EditText ed_organization_address;
	private EditText ed_organization_name;
	private EditText ed_Introduction_organization;
	private TextView tv_sportType_organization;
	private LinearLayout ll_picksporType_organization;
	private ImageView iv_sportType_below_organization;
	private LinearLayout ll_add_point_organization;
	private ImageView iv_add_organization_cover;
	private EditText ed_keyword_organization;
	private TextView tv_addlable_tip1;
	private ImageView iv_add_point_organization;
	private Button btn_next;// 下一步
	/**
	 * A new instance is built on every cover tap, with a limit argument of 1.
	 */
	private AddMorePhotosPopupwindow AddMorePhotos;// 添加封面图片
	private PopupWindow showSportTypePopupwindow;// 运动类型PopupWindow实例

	/**
	 * Values sent as the "act" parameter; only "edit" is reached, through comit.
	 */
	public static final String ADD_ORGANIZATION_AUTH_INFO_ACTION = "edit";
	public static final String GET_ORGANIZATION_AUTH_INFO_ACTION = "list";

	/** 广播action，接收拍照照片的处理 */

	public static final String BroadAction = "ForGetPhotos";

	private FileBitmapMemoryCache fileBitmapMemoryCache;

	/**
	 * Screen size, used for the label row width and as the target size passed to
	 * UploadPhotoThread.
	 */
	private ScreenInfo screenInfo;

	// 旋转类型宽度值，获取控件加载完成的宽度
	private int ll_width;
	// 旋转动画
	private Animation operatingAnim;
	/**
	 * Played when the sport popup closes; both animations fill after, so the arrow keeps its
	 * rotated end state.
	 */
	private Animation operatingAnim2;

	/**
	 * Layout state for addKeyWordView, reset at the start of each call; lastIndex holds the index
	 * just before the label that last forced a wrap.
	 */
	private LinearLayout l_Row;
	private boolean needaddRow = true;// 是否添加新行,起初为true
	private int rowwidth = 0;// 每行的最大宽度
	private int currtentWidth = 0;// 当前宽度
	private int lastIndex = -1;

	/** 广播接收者 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		// Only the first photo in "photoslist" is used, and its MediaStore thumbnail is looked up
		// by photo ID.
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {

				@SuppressWarnings("unchecked")
				List<PhotoItem> photoslist = (List<PhotoItem>) bundle
						.getSerializable("photoslist");

				if (photoslist != null && photoslist.size() > 0) {
					coverPhoto = photoslist.get(0);
					// coverPhoto is set even if no thumbnail comes back, so the photo is still
					// uploaded on submit and only the preview stays unchanged.
					Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
							getActivity().getContentResolver(),
							coverPhoto.getPhotoID(),
							MediaStore.Images.Thumbnails.MINI_KIND, null);
					if (bitmap != null) {
						iv_add_organization_cover.setImageBitmap(bitmap);

					}
				}

			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, so the root's layout params come from the container when it is
		// attached.
		mView = inflater.inflate(R.layout.activity_organization_auth_info,
				null, false);
		// 注册广播接收者
		IntentFilter filter = new IntentFilter(BroadAction);
		// Highest priority, so this receiver runs first among ordered receivers for this action.
		filter.setPriority(Integer.MAX_VALUE);
		// Registered once per view creation and unregistered in onDestroyView, keeping the pair
		// balanced.
		getActivity().registerReceiver(broadcastReceiver, filter);
		// initData writes to tv_sportType_organization and addListener uses the views, so initView
		// must run first.
		initView();
		initData();
		addListener();
		return mView;
	}

	private void initView() {
		mScrollView = (ScrollView) mView
				.findViewById(R.id.scrollview_organization);
		ll_headIcon = (LinearLayout) mView
				.findViewById(R.id.organization_info_headerLinear);
		image_headIcon = (CircleImageView) mView
				.findViewById(R.id.organization_info_userHeader);
		ed_organization_address = (EditText) mView
				.findViewById(R.id.ed_organization_address);
		ed_organization_name = (EditText) mView
				.findViewById(R.id.ed_organization_name);
		ed_Introduction_organization = (EditText) mView
				.findViewById(R.id.ed_Introduction_organization);
		tv_sportType_organization = (TextView) mView
				.findViewById(R.id.tv_sportType_organization);
		ll_picksporType_organization = (LinearLayout) mView
				.findViewById(R.id.ll_picksporType_organization);
		iv_sportType_below_organization = (ImageView) mView
				.findViewById(R.id.iv_sportType_below_organization);
		iv_add_organization_cover = (ImageView) mView
				.findViewById(R.id.iv_add_organization_cover);
		btn_next = (Button) mView.findViewById(R.id.btn_next_organization);
	}

	@SuppressWarnings("deprecation")
	private void initData() {

		// Every type except "不限" is kept, and the first one is the default selection.
		mysportTypes = new ArrayList<SportType>();
		getPictureTool = new GetPictureTool((BaseActivity) getActivity());
		List<SportType> sportTypes = BaseApplication.getInstance()
				.getSportTypes();
		if (sportTypes != null) {
			for (int i = 0; i < sportTypes.size(); i++) {
				if (!sportTypes.get(i).getName().equals("不限")) {
					mysportTypes.add(sportTypes.get(i));
				}

			}
		}

		// With an empty list, currentSportType stays null, "sporttypes" is never sent and picker
		// taps are ignored.
		if (mysportTypes.size() > 0) {
			tv_sportType_organization.setText(new StringBuilder().append(
					mysportTypes.get(0).getName()).toString());
			currentSportType = mysportTypes.get(0);
		}
		// 等待加载
		ViewTreeObserver vto = ll_picksporType_organization
				.getViewTreeObserver();
		// The picker's width is known only after layout; the listener removes itself, so ll_width
		// is read once and stays 0 until then.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				ll_picksporType_organization.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				ll_width = ll_picksporType_organization.getWidth();
			}
		});

		operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.below_turn_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim.setFillAfter(true);

		operatingAnim2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);

		progressDialogTool = new ProgressDialogTool(getActivity(), null);

		screenInfo = new ScreenInfo(getActivity());

		// Label row width is screen width minus 40dp; for example 1080px at density 3 gives 1080 -
		// 120 = 960px.
		rowwidth = screenInfo.getWidth()
				- DensityUtil.dip2px(getActivity(), 40);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.organization_info_headerLinear:

			getPictureTool.showWindow(v);
			break;
		case R.id.ll_picksporType_organization:// 运动类型控件
			if (!mysportTypes.isEmpty()) {
				SportTypePick(v);
			}

			break;
		case R.id.iv_add_organization_cover:// 添加封面图片

			AddMorePhotos = new AddMorePhotosPopupwindow(getActivity(), 1);
			AddMorePhotos.showDialog(v);
			break;
		case R.id.btn_next_organization:
			// The dialog is shown before branching, so each later outcome (server reply, network
			// error, cover failure) must dismiss it.
			progressDialogTool.showLoginDialog("正在提交数据，请稍候");
			// With no cover the form is sent now; otherwise uploadCoverResult sends it after the
			// cover URL arrives.
			if (coverPhoto == null) {
				handleOrgainzationInfo();
			} else {
				uploadCover();
			}
			break;

		default:
			break;
		}
	}

	/** 运动类型 */
	private void SportTypePick(View v) {
		// Rotates the arrow while the popup is open; operatingAnim2 turns it back on dismiss.
		iv_sportType_below_organization.startAnimation(operatingAnim);
		showSportTypePopupwindow = SportTypeShowPopupwindow
				.getSportTypeShowPopupwindow().showSportTypeShowPopupwindow(
						getActivity(), v, tv_sportType_organization,
						mysportTypes, ll_width);
		showSportTypePopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_sportType_below_organization
						.startAnimation(operatingAnim2);
				// The selection is read from the shared popup singleton on dismiss, so closing
				// without a new pick keeps whatever index the popup last held.
				int currentIndex = SportTypeShowPopupwindow
						.getSportTypeShowPopupwindow().getCurrentIndex();
				currentSportType = mysportTypes.get(currentIndex);
			}
		});
	}

	// 添加监听事件
	private void addListener() {
		// All four views route to this fragment's onClick, which switches on view id.
		ll_picksporType_organization.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		ll_headIcon.setOnClickListener(this);
		iv_add_organization_cover.setOnClickListener(this);
	}

	/**
	 * Handles album, camera and crop results, each only when the result is RESULT_OK.
	 */
	@SuppressWarnings("deprecation")
	public void handleImgResult(int requestCode, int resultCode, Intent data) {
		// 相册选择
		if (requestCode == CommonRequestCode.REQUEST_PHOTO_FROM_ALBUM
				&& resultCode == Activity.RESULT_OK) {
			// Some pickers return the image directly in the "data" extra; otherwise the URI in the
			// intent is used.
			Bitmap bitmap = data.getParcelableExtra("data");
			if (bitmap != null) {

				upLoadUserIcon(bitmap);

			} else {
				Uri uri = data.getData();
				// On API 19 and above the content URI is turned into a file path and then a file
				// URI; if no path is found, the original URI is kept.
				if (Build.VERSION.SDK_INT >= 19) {
					String fileName = ImageUriConvertPath
							.getPath(getActivity(), uri);
					if (fileName != null) {
						File file = new File(fileName);
						uri = Uri.fromFile(file);
					}
				}
				if (uri != null) {
					((BaseMActivity) getActivity()).scalePhoto(uri);
				}
			}

		}
		// 拍照
		if (requestCode == CommonRequestCode.REQUEST_PHOTO_FROM_CAMERA
				&& resultCode == Activity.RESULT_OK) {
			// The camera writes to the activity's temp file, and that file is sent on to cropping.
			File file = ((BaseMActivity) getActivity()).getCameraTempFile();
			Uri cropUri = Uri.fromFile(file);

			if (cropUri != null) {
				((BaseMActivity) getActivity()).scalePhoto(cropUri);
			}
		}

		// 裁剪
		if (requestCode == CommonRequestCode.REQUEST_PHOTO_CROP
				&& resultCode == Activity.RESULT_OK) {
			// Crop output arrives as a bitmap or as a URI read through MediaStore; read failures
			// are only printed, so nothing is uploaded and no message is shown.
			Bitmap bitmap = data.getParcelableExtra("data");
			if (bitmap != null) {

				upLoadUserIcon(bitmap);

			} else {
				Uri uri = data.getData();
				if (uri != null) {
					try {
						bitmap = MediaStore.Images.Media.getBitmap(
								getActivity().getContentResolver(), uri);
						if (bitmap != null) {

							upLoadUserIcon(bitmap);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}

	}

	/**
	 * 上传头像
	 * 
	 * @param bitmap
	 */
	private void upLoadUserIcon(final Bitmap bitmap) {
		// onPreExecute runs on the UI thread, showing the dialog and previewing the bitmap;
		// doInBackground compresses and uploads. The result is reported only through onOk or
		// onException.
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				progressDialogTool.setMessage("正在上传头像...");
				progressDialogTool.showLoginDialog();
				image_headIcon.setImageBitmap(bitmap);
			}

			@Override
			protected String doInBackground(String... params) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				byte[] bitmapData = bos.toByteArray();
				UploadService uploadService = new UploadService();
				// 带参数文件上传
				Map<String, String> param = new HashMap<String, String>();
				param.put("file", "file");
				// The file name is the user's uid followed by ".jpeg".
				param.put("filename", UserManager.getIntance().getUserInfo()
						.getUid() + ".jpeg");
				uploadService.uploadFileToServer(param, bitmapData,
						OrganizationAuthInfoFragment.this);
				return null;
			}
		}.execute("");
	}

	/**
	 * The whole response text is taken as the icon URL.
	 */
	@Override
	public void onOk(String response) {

		final String userIconUrl = response;
		// Posted through mHandler, which is bound to the looper of the thread that created the
		// fragment. The URL is only stored under "uurl" and goes out with the next submission.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				progressDialogTool.dismissLoginDialog();
				pushValueToMap("uurl", userIconUrl);
			}
		});
	}

	@Override
	public void onException(String exceptionMsg) {
		// The failure callback switches to the UI thread before touching the dialog and showing a
		// toast.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialogTool.isShow()) {
					progressDialogTool.dismissLoginDialog();
				}
				UtilTool.getInstance().showToast(getActivity(), "头像上传失败");
			}
		});
		DebugLog.userLog(TAG, "onErrorResponse---" + exceptionMsg);
	}

	/**
	 * 添加认证机构信息
	 */
	private void comit() {
		// Always sends "edit", the only path that carries organizationInfo.
		confirmOrganizationAuthInfo(ADD_ORGANIZATION_AUTH_INFO_ACTION);
	}

	/** 确认机构认证信息 */
	private void confirmOrganizationAuthInfo(String action) {
		RequestEntity entity = new RequestEntity();
		// Both actions call the same server method and differ only in the "act" parameter.
		entity.setMethod("GameCoacher.coacher_applyToOrg");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(new StringBuilder().append(
				UserManager.getIntance().getUserInfo().getUid()).toString());
		HashMap<String, String> expandParams = new HashMap<String, String>();
		if (action.equals("edit")) {
			expandParams.put("act", "edit");
			entity.setParam(organizationInfo);
		} else {
			expandParams.put("act", "list");
			entity.setParam("");
		}

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, entity, expandParams);
		// Caching is off so each submission reaches the server.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				if (progressDialogTool.isShow()) {

					progressDialogTool.dismissLoginDialog();

				}
				parserOrganizationInfoResult(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialogTool.isShow()) {
					progressDialogTool.dismissLoginDialog();
				}
				DebugLog.userLog("volley", error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error, getActivity(), TAG);
			}
		});
	}

	/** 解析提交机构认证信息的结果 */
	private void parserOrganizationInfoResult(String response) {

		// Empty replies and the text "null" are ignored with no message; the dialog was already
		// dismissed by the caller.
		if (response == null || TextUtils.isEmpty(response)
				|| "null".equals(response.toLowerCase())) {
			return;
		}
		JsonParser parser = new JsonParser();
		JsonObject element;
		int resultCode;
		String msg;
		try {
			// ret 0 opens the next screen; any other value shows the server's msg. Malformed JSON
			// or missing fields are caught and only printed.
			element = (JsonObject) parser.parse(response);
			resultCode = element.get("ret").getAsInt();
			if (resultCode == 0) {
				startActivity(new Intent(getActivity(),
						Businesslcenceactivity.class));
			} else {

				msg = element.get("msg").getAsString();
				UtilTool.getInstance().showToast(getActivity(), "数据提交失败,"+msg, Toast.LENGTH_SHORT);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将文字标签按行排列添加到父控件中，超出行宽时换行
	 * 
	 * @param type
	 * @param parentView
	 * @param content
	 */
	private void addKeyWordView(int type, LinearLayout parentView,
			List<String> content) {
		// Each label costs its text width at 13sp plus 31dp. When the running width passes
		// rowwidth, the current row is added, the width resets and i-- retries the same label on a
		// new row. Example with rowwidth 960 and three 400px labels: the third gives 1200 > 960,
		// so row one is added, lastIndex becomes 1 and label 2 starts a new row that is added as
		// the last item. A label wider than a whole row overflows twice in a row, matching
		// lastIndex, and the loop stops after adding an empty row.
		parentView.removeAllViews();
		needaddRow = true;
		currtentWidth = 0;
		l_Row = null;
		lastIndex = -1;
		for (int i = 0; i < content.size(); i++) {
			if (content.get(i) != null) {
				if (!TextUtils.isEmpty((content.get(i).toString()).trim())) {
					if (needaddRow) {// 需要添加新行
						l_Row = new LinearLayout(getActivity());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.bottomMargin = DensityUtil.dip2px(getActivity(), 5);

						l_Row.setGravity(Gravity.CENTER_VERTICAL);
						l_Row.setLayoutParams(lp);
						l_Row.setOrientation(LinearLayout.HORIZONTAL);
						l_Row.setPadding(
								DensityUtil.dip2px(getActivity(), 10), 0,
								DensityUtil.dip2px(getActivity(), 10), 0);
						needaddRow = false;
					}
					float width = getTextWidth(getActivity(),
							content.get(i), 13);
					currtentWidth = currtentWidth
							+ (int) (DensityUtil.dip2px(getActivity(), 31) + width);
					if (currtentWidth > rowwidth) {

						parentView.addView(l_Row);
						currtentWidth = 0;
						needaddRow = true;
						// 同一个标签连续两次放不下时停止，避免死循环
						if (lastIndex == i - 1) {
							lastIndex = -1;
							break;
						} else {
							lastIndex = i - 1;
							i--;
						}

					} else {
						View v = View.inflate(getActivity(),
								R.layout.view_lable_2, null);
						TextView text = (TextView) v
								.findViewById(R.id.tv_lable_text);
						ImageView iv_lable_delete = (ImageView) v
								.findViewById(R.id.iv_lable_delete);
						// The index and the type are stored as tags so the shared onClick can tell
						// which label's delete icon was tapped.
						iv_lable_delete.setTag(R.id.tag_first, i);
						iv_lable_delete.setTag(R.id.tag_second, type);
						iv_lable_delete.setOnClickListener(this);
						text.setText(content.get(i));
						text.setTag(i);
						l_Row.addView(v);

						if (i == content.size() - 1) {
							parentView.addView(l_Row);
							currtentWidth = 0;
							needaddRow = true;
						}
					}
				}
			}

		}

	}

	/**
	 * 获得制定textsize下的字符串的长度
	 * 
	 * @param context
	 * @param text
	 * @param textSize
	 * @return
	 */
	public float getTextWidth(Context context, String text, int textSize) {
		float textWidth = 0;
		TextPaint paint = new TextPaint();
		// Multiplying by scaledDensity converts sp to pixels and follows the user's font scale;
		// for example 13sp at 3.0 gives 39px.
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize((textSize * scaledDensity));
		textWidth = paint.measureText(text);
		return textWidth;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration in onCreateView.
		getActivity().unregisterReceiver(broadcastReceiver);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs on first visibility only and reads currentUser from the host, so this fragment must
		// be hosted by PersonalInfoActy.
		if (isVisibleToUser && isFirstEnter) {
			isFirstEnter = false;
			currentUser = ((PersonalInfoActy) getActivity()).currentUser;
			if (currentUser.getUurl() == null
					|| TextUtils.isEmpty(currentUser.getUurl())
					|| "null".equals(currentUser.getUurl())
					|| !(currentUser.getUurl().startsWith("http://"))) {
				image_headIcon.setImageResource(R.drawable.me_photo_default);
			} else {

				NewImageLoadTool.headerImageload(getActivity(),
						currentUser.getUurl(), image_headIcon,
						R.drawable.me_photo_default, TAG);

			}

		}
	};

	/**
	 * 向机构信息中添加键值
	 */
	private void pushValueToMap(String key, Object value) {
		// The map is created on first use and kept. Keys overwrite earlier values, and a key set
		// on an earlier attempt stays even if that field is later left empty.
		if (organizationInfo == null) {
			organizationInfo = new ArrayMap<String, Object>();
		}
		organizationInfo.put(key, value);

	}

	/** 处理机构基础信息 */
	private void handleOrgainzationInfo() {
		// Each text field is added only when it is non-empty after trimming and not "null" in any
		// letter case.
		String organizationName = ed_organization_name.getText().toString()
				.trim();
		if (organizationName != null && !TextUtils.isEmpty(organizationName)
				&& !"null".equals(organizationName.toLowerCase())) {
			pushValueToMap("title", organizationName);
		}

		String organizationAddress = ed_organization_address.getText()
				.toString().trim();
		if (organizationAddress != null
				&& !TextUtils.isEmpty(organizationAddress)
				&& !"null".equals(organizationAddress.toLowerCase())) {
			pushValueToMap("sportspace", organizationAddress);
		}
		if (currentSportType != null) {
			// Sends the selected sport's type value, not its display name.
			pushValueToMap("sporttypes", currentSportType.getType());
		}
		String organizationDesc = ed_Introduction_organization.getText()
				.toString().trim();
		if (organizationDesc != null && !TextUtils.isEmpty(organizationDesc)
				&& !"null".equals(organizationDesc.toLowerCase())) {
			pushValueToMap("remark", organizationDesc);
		}
		comit();
	}

	/**
	 * 上传封面
	 */
	private void uploadCover() {

		// The thread gets the path, the screen width and height, and 0, and reports on mHandler,
		// where only what==3 is handled.
		UploadPhotoThread thread = new UploadPhotoThread(mHandler,
				coverPhoto.getPath(), screenInfo.getWidth(),
				screenInfo.getHeight(), 0);
		new Thread(thread).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (msg) {
				// Messages with any other what value are ignored.
				if (msg.what == 3) {
					uploadCoverResult(msg);
				}

			}
		}
	};

	/**
	 * 上传封面结果
	 * 
	 * @param msg
	 */
	private void uploadCoverResult(Message msg) {
		String url = (String) msg.obj;
		// null or "false" means the upload failed; coverPhoto is kept, so tapping next again
		// retries the upload.
		if (url == null || url.equals("false")) {
			if (progressDialogTool.isShow()) {
				progressDialogTool.dismissLoginDialog();
			}
			UtilTool.getInstance().showToast(getActivity(), "封面图片上传失败,请重试",
					Toast.LENGTH_SHORT);
		} else {
			// The cover URL is stored before the form fields are collected and the whole map is
			// submitted.
			pushValueToMap("o_img", url);
			handleOrgainzationInfo();
		}
	}

}
