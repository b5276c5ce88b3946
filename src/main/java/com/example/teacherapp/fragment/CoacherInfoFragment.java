/*
 * Shows a coacher's profile form, fills it from the logged-in user kept by UserManager, and saves
 * only the fields that changed. Picks (sex, birth date, uploaded avatar URL) and, on the next
 * button, the typed fields are queued in coacherAuthInfo through pushValueToMap. filterUpdateValue
 * then keeps only values that differ from the host activity's currentUser, and
 * requestUpdateCoacherInfo sends them. On a "ret" of 0, parserCoacherInfo writes them back into
 * both user objects and opens the teaching-experience screen. The host must be a PersonalInfoActy
 * that is also a BaseActivity and a BaseMActivity, since all three casts are made on
 * getActivity().
 */
package com.example.teacherapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.callteacherlib.constant.CommonRequestCode;
import com.torritix.callteacherlib.base.BaseMActivity;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.request.UploadService;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.PersonalInfoActy;
import com.example.teacherapp.activity.TeachingExpericenceActivity;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.base.BaseApplication;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.cache.MyImageListener;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.GetPictureTool;
import com.example.teacherapp.tool.ImageUriConvertPath;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.torritix.callteacherlib.util.TimeTools;
import com.example.teacherapp.view.timePicker.TimePopupWindow;
import com.example.teacherapp.window.SelectSexWindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * SelectSexWindow reports picks through onSexSelected, and UploadService reports upload results
 * through onOk and onException. The upload callbacks are started from the AsyncTask's background
 * thread, so both move to the UI thread with runOnUiThread before touching views.
 */
public class CoacherInfoFragment extends BaseFragment implements SelectSexWindow.OnSexSelectedListener,
		UploadService.UploadRequestLister {

	/**
	 * Sent as the "act" parameter of the update request; it is the only action this fragment uses.
	 */
	private static final String EDIT_COACHER_INFO_OF_COACHER_OPERATION = "edit";

	private static final String TAG = CoacherInfoFragment.class.getSimpleName();
	private View mView;
	private CircleImageView userHead;
	private LinearLayout usernameLayer;
	private LinearLayout hightLayer;
	private LinearLayout wightLayer;
	private LinearLayout ageLayer;
	private LinearLayout sexLayer;
	private LinearLayout signLayer;
	private LinearLayout rootView;

	private LinearLayout userIconLayer;
	private EditText ed_username;

	private EditText ed_wight;
	private EditText ed_hight;
	private EditText ed_personal_sign;
	private TextView tv_age;
	private TextView tv_sex;
	private Button btn_next;
	private GetPictureTool getPictureTool = null;
	private SelectSexWindow selectSexWindow;
	private ProgressDialogTool progressDialogTool = null;

	private Calendar mCalendar = null;
	private SimpleDateFormat mDateFormat = null;
	private TimePopupWindow timePopupWindow;

	/**
	 * Shared image loader from the application, used once in initData to load the stored avatar
	 * URL into userHead.
	 */
	private ImageLoader mImageLoader = BaseApplication.getInstance().getImageLoader();
	/**
	 * Pending edits keyed by server field names. It is created lazily by pushValueToMap, so it
	 * stays null until the first pick or the first next-button press. usex, hight and wight are
	 * held as Integer, uage as Long, and the rest as String. filterUpdateValue and setUserInfo
	 * cast by key, so another type under one of these keys throws ClassCastException.
	 */
	private ArrayMap<String, Object> coacherAuthInfo = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_personal_info, null, false);
		// The order matters: initView binds the widget fields that initData writes into and that
		// addListener registers on, so running either of them first would hit null views.
		initView();
		initData();
		addListener();
		return mView;
	}

	/**
	 * Binds every widget this fragment reads or writes later; each lookup depends on the ids in
	 * activity_personal_info.
	 */
	private void initView() {
		tv_age = (TextView) mView.findViewById(R.id.personal_info_age);
		ed_hight = (EditText) mView.findViewById(R.id.personal_info_hight);
		ed_personal_sign = (EditText) mView.findViewById(R.id.personal_info_personal_sign);
		tv_sex = (TextView) mView.findViewById(R.id.personal_info_sex);
		ed_username = (EditText) mView.findViewById(R.id.personal_info_username);
		ed_wight = (EditText) mView.findViewById(R.id.personal_info_wight);
		userHead = (CircleImageView) mView.findViewById(R.id.personal_info_userHeader);
		ageLayer = (LinearLayout) mView.findViewById(R.id.personal_info_ageLinear);
		hightLayer = (LinearLayout) mView.findViewById(R.id.personal_info_hightLinear);
		signLayer = (LinearLayout) mView.findViewById(R.id.personal_info_personal_signLinear);
		sexLayer = (LinearLayout) mView.findViewById(R.id.personal_info_sexLinear);
		usernameLayer = (LinearLayout) mView.findViewById(R.id.personal_info_userNameLinear);
		wightLayer = (LinearLayout) mView.findViewById(R.id.personal_info_wightLinear);
		userIconLayer = (LinearLayout) mView.findViewById(R.id.personal_info_headerLinear);
		rootView = (LinearLayout) mView.findViewById(R.id.activity_personal_info_rootView);
		btn_next = (Button) mView.findViewById(R.id.btn_next_coacherinfo);
	}

	private void initData() {
		initpickView();
		progressDialogTool = new ProgressDialogTool(getContext(), null);
		selectSexWindow = new SelectSexWindow(getActivity(), this);
		mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The cast requires the host activity to extend the app's BaseActivity.
		getPictureTool = new GetPictureTool((BaseActivity) getActivity());

		UserInfo user = UserManager.getIntance().getUserInfo();
		// The stored profile is filled in only when the user is logged in; the icon is loaded only
		// for a non-empty icon URL. Otherwise the fields stay blank.
		if (UserManager.getIntance().checkIsLogin()) {
			if (user.getUurl() != null && !user.getUurl().equals("")) {
				MyImageListener listener = new MyImageListener(userHead, R.drawable.me_photo_default,
						R.drawable.me_photo_default);
				mImageLoader.get(user.getUurl(), listener);
			}
			setUserBaseInfo(user);
			setUserHight(user.getHight());
			setUserWight(user.getWight());
		}
	}

	private void setUserBaseInfo(UserInfo user) {
		setUserAge(user.getUage());
		setUserSex(user.getUsex());
		setUserName(user.getRealname());
		// shown as stored, since 下一步 sends the field as it stands
		ed_personal_sign.setText(user.getSignature());
	}

	/**
	 * A null name becomes empty text, so the field never keeps stale text.
	 */
	private void setUserName(String name) {
		if (name == null) {
			ed_username.setText("");
		} else {
			ed_username.setText(name);
		}
	}

	/**
	 * uAge is a birth time in seconds, not an age: initpickView multiplies it by 1000 for
	 * milliseconds, and onTimeSelect divides by 1000. TimeTools.getAge turns it into the number
	 * shown. A value of 0 means unset and leaves the text untouched.
	 */
	private void setUserAge(long uAge) {
		if (uAge != 0) {
			tv_age.setText(TimeTools.getAge(uAge) + "");
		}
	}

	/**
	 * Only 1 shows 男; any other value, including 0, shows 女.
	 */
	private void setUserSex(int sex) {
		if (sex == 1) {
			tv_sex.setText("男");
		} else {
			tv_sex.setText("女");
		}

	}

	/**
	 * A value of 0 means unset and leaves the field empty. On submit, an empty field goes back as
	 * 0, so an unset value compares equal in filterUpdateValue and is not sent.
	 */
	private void setUserHight(int hight) {
		if (hight != 0) {
			ed_hight.setText(hight + "");
		}

	}

	/**
	 * Same rule as height: 0 shows nothing, and an empty field is submitted as 0.
	 */
	private void setUserWight(int wight) {
		if (wight != 0) {
			ed_wight.setText(wight + "");
		}

	}

	/**
	 * Presets the date picker to the stored birth date, or to now when none is stored. It limits
	 * selectable years to 1900 through the current year and queues each selection.
	 */
	private void initpickView() {
		timePopupWindow = new TimePopupWindow(getActivity(), TimePopupWindow.Type.YEAR_MONTH_DAY);
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		if (UserManager.getIntance().getUserInfo().getUage() != 0) {
			calendar.setTimeInMillis(UserManager.getIntance().getUserInfo().getUage() * 1000L);
		}
		timePopupWindow.setTime(calendar.getTime());
		timePopupWindow.setFocusable(true);
		// The Calendar is reused to read the current year only after its preset time has been
		// handed to the picker as a Date from getTime, so the preset is not changed.
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		timePopupWindow.setRange(1900, year);
		timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
				calender.setTime(date);
				// Integer division drops the milliseconds to match the stored seconds:
				// 1000000000123 ms becomes 1000000000. Autoboxing stores it as the Long that
				// filterUpdateValue and setUserInfo expect.
				long uage = calender.getTimeInMillis() / 1000;
				setUserAge(uage);
				pushValueToMap("uage", uage);
			}

		});
		timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * The next button and every row route to this fragment's onClick. The name, weight, height and
	 * sign rows have no case in its switch, so their clicks reach only super.onClick.
	 */
	private void addListener() {
		ageLayer.setOnClickListener(this);
		userIconLayer.setOnClickListener(this);
		usernameLayer.setOnClickListener(this);
		wightLayer.setOnClickListener(this);
		hightLayer.setOnClickListener(this);
		sexLayer.setOnClickListener(this);
		signLayer.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.personal_info_headerLinear:
			getPictureTool.showWindow(rootView);
			break;
		case R.id.personal_info_sexLinear:
			selectSexWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		// The stored birth date is reread on each open, so the picker starts at the saved value,
		// not at a date picked earlier but not yet saved.
		case R.id.personal_info_ageLinear:
			Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
			if (UserManager.getIntance().getUserInfo().getUage() != 0) {
				calender.setTimeInMillis(UserManager.getIntance().getUserInfo().getUage() * 1000L);
			}
			timePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0, calender.getTime());
			break;
		case R.id.btn_next_coacherinfo:
			// With pending edits that really differ, the request is sent and the method returns.
			// The move to the next screen then happens only after a successful reply in
			// parserCoacherInfo. With no changes, it navigates at once. The typed fields join the
			// picked ones here; an empty height or weight goes in as 0 (not set).
			pushValueToMap("realname", ed_username.getText().toString());
			// Example: an empty field queues 0, and "175" queues Integer 175.
			pushValueToMap("hight", ed_hight.length() == 0 ? 0 : Integer.parseInt(ed_hight.getText().toString()));
			pushValueToMap("wight", ed_wight.length() == 0 ? 0 : Integer.parseInt(ed_wight.getText().toString()));
			pushValueToMap("Signature", ed_personal_sign.getText().toString());
			// Entries stay in the map after a save. Because setUserInfo has already copied them
			// into currentUser, the next press filters them out and navigates without a request.
			if (coacherAuthInfo != null && !coacherAuthInfo.isEmpty()) {
				ArrayMap<String, Object> updateInfo = filterUpdateValue(coacherAuthInfo);
				if (updateInfo != null && !updateInfo.isEmpty()) {
					progressDialogTool.showLoginDialog("正在提交数据，请稍候");
					requestUpdateCoacherInfo(EDIT_COACHER_INFO_OF_COACHER_OPERATION, updateInfo);
					return;
				}
			}
			// Reached when nothing was queued or nothing differs from currentUser.
			startActivity(new Intent(getActivity(),TeachingExpericenceActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 处理从activity结果中获得的数据
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleImgResult(int requestCode, int resultCode, Intent data) {
		// For code 100, a bitmap in the "data" extra is uploaded directly; otherwise the returned URI
		// is passed on for scaling.
		if (requestCode == CommonRequestCode.REQUEST_PHOTO_FROM_ALBUM && resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = data.getParcelableExtra("data");
			if (bitmap != null) {
				upLoadUserIcon(bitmap);
			} else {
				Uri uri = data.getData();
				// From KitKat on, the returned URI is resolved to a file path and rebuilt as a
				// file URI. If resolution yields null, the original URI is used.
				Boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
				if (isKitKat) {
					String fileName = ImageUriConvertPath.getPath(getActivity(), uri);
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
		if (requestCode == CommonRequestCode.REQUEST_PHOTO_FROM_CAMERA && resultCode == Activity.RESULT_OK) {

			// The camera writes into the host's temp file. onOk deletes that file after a
			// successful upload.
			File file = ((BaseMActivity) getActivity()).getCameraTempFile();
			Uri uri = Uri.fromFile(file);
			if (uri != null) {
				((BaseMActivity) getActivity()).scalePhoto(uri);
			}

		}
		// A cropped bitmap comes either in the "data" extra or through a URI read with MediaStore.
		// A null bitmap or a read error shows the upload-failure toast and uploads nothing.
		if (requestCode == CommonRequestCode.REQUEST_PHOTO_CROP && resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = data.getParcelableExtra("data");
			if (bitmap != null) {
				upLoadUserIcon(bitmap);
			} else {
				Uri uri = data.getData();
				if (uri != null) {
					try {
						Bitmap bitmap1 = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
						if (bitmap1 != null) {
							upLoadUserIcon(bitmap1);
						} else {
							UtilTool.getInstance().showToast(getActivity(), "头像上传失败");
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						UtilTool.getInstance().showToast(getActivity(), "头像上传失败");
					} catch (IOException e) {
						e.printStackTrace();
						UtilTool.getInstance().showToast(getActivity(), "头像上传失败");
					}

				}

			}

		}
	}

	/**
	 * onPreExecute runs on the UI thread: it shows the progress dialog and puts the bitmap into
	 * the avatar as a preview. doInBackground PNG-encodes it (the quality value has no effect for
	 * PNG) and uploads the bytes with a filename made from the user id. The task returns null; the
	 * outcome arrives through onOk or onException.
	 */
	private void upLoadUserIcon(Bitmap bitmap) {
		final Bitmap bitMap = bitmap;
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				progressDialogTool.setMessage("正在上传头像...");
				progressDialogTool.showLoginDialog();
				userHead.setImageBitmap(bitMap);
			}

			@Override
			protected String doInBackground(String... params) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitMap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				byte[] bitmapData = bos.toByteArray();
				Map<String, String> param = new HashMap<String, String>();
				param.put("file", "file");
				param.put("filename", UserManager.getIntance().getUserInfo().getUid() + ".jpeg");
				UploadService uploadService = new UploadService();
				uploadService.uploadFileToServer(param, bitmapData, CoacherInfoFragment.this);
				return null;
			}
		};
		task.execute("");
	}

	/**
	 * The response body is taken as the new avatar URL. It is only queued as "uurl"; it is sent to
	 * the profile server on the next-button press, and only if it differs from currentUser's URL.
	 */
	@Override
	public void onOk(String response) {
		final String userIconUrl = response;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialogTool.dismissLoginDialog();
				pushValueToMap("uurl", userIconUrl);
				((BaseMActivity) getActivity()).deleteCameraTempFile();
			}
		});
	}

	/**
	 * The preview set before the upload stays on screen, and nothing is queued under "uurl".
	 */
	@Override
	public void onException(String exceptionMsg) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialogTool.dismissLoginDialog();
				UtilTool.getInstance().showToast(getActivity(), "头像上传失败");
			}
		});
		DebugLog.userLog(TAG, "onErrorResponse---" + exceptionMsg);
	}

	/**
	 * The pick is queued and shown at once; the stored user changes only after a successful save.
	 */
	@Override
	public void onSexSelected(int sex) {
		DebugLog.userLog(TAG, sex + "");
		pushValueToMap("usex", sex);
		setUserSex(sex);
	}

	/**
	 * 使用EDIT_COACHER_INFO_OF_COACHER_OPERATION
	 *
	 * @param action
	 * @param param
	 */
	private void requestUpdateCoacherInfo(final String action, final ArrayMap<String, Object> param) {
		// Uid and session key come from UserManager, and the changed fields become the request
		// parameters. "act" travels separately in expandParams. Both listeners dismiss the
		// progress dialog first. Errors go to NetWorkErrorHelper, and no navigation happens.
		RequestEntity entity = new RequestEntity();
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod("GameCoacher.coacher_manageMyInfo");
		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", action);
		entity.setParam(param);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.GET, entity,
				expandParams);
		// Caching is off, so each update press reaches the server rather than a stored reply.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (progressDialogTool.isShow()) {
					progressDialogTool.dismissLoginDialog();
				}
				parserCoacherInfo(action, response, param);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialogTool.isShow()) {
					progressDialogTool.dismissLoginDialog();
				}
				DebugLog.userLog(TAG, error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error, getActivity(), TAG);
			}
		});
	}

	/**
	 * 解析返回的结果
	 * 
	 * @param action
	 * @param response
	 */
	private void parserCoacherInfo(String action, String response, ArrayMap<String, Object> params) {
		// A null or empty body, or the literal "null" in any case, ends here silently: no toast
		// and no navigation. The caller has already dismissed the dialog.
		if (response != null && !TextUtils.isEmpty(response) && !"null".equals(response.toLowerCase())) {
			JsonParser parser = new JsonParser();
			try {
				// A "ret" of 0 means the save succeeded. Any other value shows a retry toast. A
				// body that fails to parse or lacks "ret" ends in the catch, which shows the same
				// retry toast.
				int resultCode = ((JsonObject) parser.parse(response)).get("ret").getAsInt();
				if (resultCode == 0) {
					// params is the filtered map, so only changed fields are written back before
					// the next screen opens.
					setUserInfo(params);
					startActivity(new Intent(getActivity(),TeachingExpericenceActivity.class));
					}
				 else {
					UtilTool.getInstance().showToast(getActivity(), "数据保存失败，请重试", Toast.LENGTH_SHORT);
				 }
			} catch (Exception e) {
				e.printStackTrace();
				UtilTool.getInstance().showToast(getActivity(), "数据保存失败，请重试", Toast.LENGTH_SHORT);
			}
		}
	}
	/**
	 * 给用户数据重新赋值
	 * @param params
	 */
	private void setUserInfo(ArrayMap<String, Object> params) {
		// Each known key is written to both UserManager's user and the host's currentUser, and
		// unknown keys are skipped. Both copies matter: prefill and the date picker read
		// UserManager's user, while filterUpdateValue compares against currentUser.
		UserInfo user = UserManager.getIntance().getUserInfo();
		Iterator iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			if (key.equals("uurl")) {
				user.setUurl((String) value);
				((PersonalInfoActy)getActivity()).currentUser.setUurl((String) value);
			} else if (key.equals("realname")) {
				user.setRealname((String) value);
				((PersonalInfoActy)getActivity()).currentUser.setRealname((String) value);
			} else if (key.equals("usex")) {
				user.setUsex((Integer) value);
				((PersonalInfoActy)getActivity()).currentUser.setUsex((Integer) value);
			} else if (key.equals("uage")) {
				user.setUage((Long) value);
				((PersonalInfoActy)getActivity()).currentUser.setUage((Long) value);
			} else if (key.equals("hight")) {
				user.setHight((Integer) value);
				((PersonalInfoActy)getActivity()).currentUser.setHight((Integer) value);
			} else if (key.equals("wight")) {
				user.setWight((Integer) value);
				((PersonalInfoActy)getActivity()).currentUser.setWight((Integer) value);
			} else if (key.equals("Signature")) {
				user.setSignature((String) value);
				((PersonalInfoActy)getActivity()).currentUser.setSignature((String) value);
			}
		}
	}
	/**
	 * 把用户数据添加到map集合里
	 * @param key
	 * @param value
	 */
	private void pushValueToMap(String key, Object value) {
		// A later put under the same key replaces the earlier value, so when sex is picked twice
		// only the last pick is sent.
		if (coacherAuthInfo == null) {
			coacherAuthInfo = new ArrayMap<String, Object>();
		}
		coacherAuthInfo.put(key, value);
	}
	/**
	 * 过滤用户数据
	 * @param map
	 * @return
	 */
	private ArrayMap<String, Object> filterUpdateValue(ArrayMap<String, Object> map) {
		// It stays null unless some value differs, so the method returns null rather than an empty
		// map; onClick checks for both.
		ArrayMap<String, Object> newMap = null;
		// Comparison is against the host's currentUser, not UserManager's user. Example: queued
		// {hight=175, wight=0} against hight 170 and wight 0 yields {hight=175}.
		UserInfo currentUser=((PersonalInfoActy)getActivity()).currentUser;
		if (map != null && !map.isEmpty()) {
			Iterator iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
				String key = entry.getKey();
				Object value = entry.getValue();
				// String fields compare with equals, so a typed empty name against a null stored
				// name counts as a change.
				if (key.equals("uurl")&&!value.equals(currentUser.getUurl())) {
					if (newMap == null) {
						newMap = new ArrayMap<String, Object>();
					}
					newMap.put(key, value);
				} else if (key.equals("realname")&& !value.equals(currentUser.getRealname())) {
					if (newMap == null) {
						newMap = new ArrayMap<String, Object>();
					}
					newMap.put(key, value);
				} else if (key.equals("usex")&& ((Integer) value).intValue() != currentUser.getUsex()) {
					if (newMap == null) {
						newMap = new ArrayMap<String, Object>();
					}
					newMap.put(key, value);
				} else if (key.equals("uage")&& ((Long) value).longValue() != currentUser.getUage()) {
					if (newMap == null) {
						newMap = new ArrayMap<String, Object>();
					}
					newMap.put(key, value);
				} else if (key.equals("hight")&& ((Integer) value).intValue() != currentUser.getHight()) {
					if (newMap == null) {
						newMap = new ArrayMap<String, Object>();
					}
					newMap.put(key, value);
				} else if (key.equals("wight")&& ((Integer) value).intValue() != currentUser.getWight()) {
					if (newMap == null) {
						newMap = new ArrayMap<String, Object>();
					}
					newMap.put(key, value);
				} else if (key.equals("Signature")&& !value.equals(currentUser.getSignature())) {
					if (newMap == null) {
						newMap = new ArrayMap<String, Object>();
					}
					newMap.put(key, value);
				}
			}
		}
		return newMap;
	}
}
