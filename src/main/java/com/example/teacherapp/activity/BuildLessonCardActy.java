/*
 * Lets a teacher fill in a lesson card form, choose a cover image cropped to 2:1, and create the
 * card on the server. Saving runs as a chain: checkMyWriteInfo validates, saveAcitionFun uploads
 * the cover through HttpTools, and the upload result comes back to handler as message 3. upMyCover
 * then joins the returned URLs into urls, comit picks the card type, and buildLessonCard posts it.
 * When the reply has ret 0, parserResponseData hands the TeachSettingList, now holding the
 * server's school_id, back to the caller with RESULT_OK. The cover reaches coverphoto through
 * onActivityResult, first as a crop request and then as the cropped file.
 */
package com.example.teacherapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.TeachSettingList;
import com.example.teacherapp.prickPhoto.BitmapOptionUtil;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.tool.GetPictureForCoverTool;
import com.example.teacherapp.tool.HttpTools;
import com.example.teacherapp.view.SpinnerShowPopupwindow;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.example.teacherapp.view.toggleButton.MyToggleButton;
import com.example.teacherapp.view.toggleButton.MyToggleButton.OnToggleChanged;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class BuildLessonCardActy extends BaseActivity {

	private EditText ed_classname, ed_lessontime, ed_oldprices, ed_newprices,
			ed_expirydate, ed_keywords;
	private MyToggleButton btn_enjoy;
	private Button btn_save;
	private ImageView image_cover, iv_servicesType_below;
	private ScrollView mScrollView;
	private SpinnerShowPopupwindow spinnerShowPopupwindow = new SpinnerShowPopupwindow();
	private LinearLayout ll_servicesType;
	private PopupWindow spinerPopupwindow;
	private TextView tv_servicesType;
	/**
	 * Width of the service-type row, used as the dropdown width; it stays 0 until the first layout
	 * pass measures it.
	 */
	private int ll_width;
	private Animation operatingAnim, operatingAnim2;
	/**
	 * Holds the cropped cover's file path; it stays null until the first crop returns, and
	 * checkMyWriteInfo refuses to save while it is null.
	 */
	private PhotoItem coverphoto;
	private boolean isCanAdd;
	private String currentServicesType;
	private ScreenInfo screenInfo;
	/**
	 * Upload results keyed by the index the upload message carries; upMyCover fills it and reads
	 * it back.
	 */
	private Map<Integer, String> uploadphotoURL;
	private List<String> myservicesType;
	private int threadcount = 0;
	private GetPictureForCoverTool getPictureForCoverTool;
	private static final String TAG = BuildLessonCardActy.class.getSimpleName();
	/**
	 * Pipe-joined upload URLs built by upMyCover and sent as the cover parameter of the card.
	 */
	String urls = "";
	/**
	 * Card built in buildLessonCard and returned to the calling screen once the server reply
	 * supplies its id.
	 */
	private TeachSettingList mteachSettingList;
	/**
	 * addtitional value sent when the trial toggle is on; tempEnjoy below is sent when it is off.
	 */
	private static final String enjoy = "Trial";// 体验课
	private String tempEnjoy = "无";// 普通课
	private int msgcount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buildclass_card);
		setIshasTitle(true);
		setMyTitleView(true, "创建课程卡", "");
		initView();
		initData();
		addListener();
	}

	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	}


	@Override
	protected void initData() {
		super.initData();
		// Dropdown choices; comit sends school_type 2 when the first one is shown and 3 for any
		// other text.
		myservicesType = new ArrayList<String>();
		myservicesType.add("一对一");
		myservicesType.add("一对二");
		ViewTreeObserver viewTreeObserver = ll_servicesType
				.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removing the listener at once means the width is read on the first
						// layout pass only, not on every later relayout.
						ll_servicesType.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						ll_width = ll_servicesType.getWidth();
					}
				});

		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.below_turn_anim);
		LinearInterpolator interpolator = new LinearInterpolator();
		operatingAnim.setInterpolator(interpolator);
		// Fill-after keeps the arrow in each animation's final state between opening and closing
		// the dropdown.
		operatingAnim.setFillAfter(true);

		operatingAnim2 = AnimationUtils.loadAnimation(this,
				R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(interpolator);
		operatingAnim2.setFillAfter(true);
		isCanAdd = true;
		uploadphotoURL = new HashMap<Integer, String>();
		screenInfo = new ScreenInfo(this);
		getPictureForCoverTool = new GetPictureForCoverTool(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_serviceType:
			if (!myservicesType.isEmpty()) {
				gradeTypePick(v);
			}
			break;
		case R.id.image_cover_buildlesson:
			getPictureForCoverTool.showWindow(v);
			break;
		case R.id.btn_save_buildlesson:
			if (ed_classname != null) {
				KeyBoardUtils.closeKeybord(ed_classname, this);
			}
			saveAcitionFun();
			break;
		}
	}

	private void saveAcitionFun() {
			if (checkMyWriteInfo()) {
					// Emptying the map here stops URLs or failure markers from an earlier save
					// attempt from joining the list for this one.
					uploadphotoURL.clear();
					List<String> temp = new ArrayList<String>();
					// checkMyWriteInfo has already required a cover, so this branch runs after
					// every passed check; the upload result arrives later on handler, not as a
					// return value.
					if (coverphoto != null) {
						temp.add(coverphoto.getPath());
						HttpTools.uploadPhotos(BuildLessonCardActy.this, temp,
								handler, uploadphotoURL);
					}
			}
	}

	/**
	 * Only messages with what 3 are handled, and any other message is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			synchronized (msg) {
				switch (msg.what) {
				case 3:
					upMyCover(msg);
					break;
				}
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
			if (ed_classname != null) {
				KeyBoardUtils.closeKeybord(ed_classname, this);
			}
	}

	protected void onDestroy() {
		super.onDestroy();
		getPictureForCoverTool.deleteCropCover();
	}

	private Boolean checkMyWriteInfo() {
		Boolean result = true;
		String title = ed_classname.getText().toString();
		String date = ed_expirydate.getText().toString();
		String lessontime = ed_lessontime.getText().toString();
		String newprices = ed_newprices.getText().toString();
		String oldprices = ed_oldprices.getText().toString();

		// These are exact empty-string tests, so a field holding only spaces passes. The first
		// failing check shows its toast and returns false, and the text checks run before the
		// cover check.
		if (title.equals("") || date.equals("") || lessontime.equals("")
				|| newprices.equals("") || oldprices.equals("")) {
			UtilTool.getInstance().showToast(this, "请完善信息，再发布");
			result = false;
			return result;
		}
		if (coverphoto == null) {
			UtilTool.getInstance().showToast(this, "请上传封面");
			result = false;
			return result;
		}

		return result;
	}

	private void comit() {

		String title = ed_classname.getText().toString();
		String date = ed_expirydate.getText().toString();
		String lessontime = ed_lessontime.getText().toString();
		String newprices = ed_newprices.getText().toString();
		String oldprices = ed_oldprices.getText().toString();
		String textType = tv_servicesType.getText().toString();
		// 如果是体验课
		if (btn_enjoy.getToggleOn()) {
			if (textType.equals("一对一")) {
				buildLessonCard(enjoy, 2, title, lessontime, oldprices,
						newprices, date, urls);
			} else {
				buildLessonCard(enjoy, 3, title, lessontime, oldprices,
						newprices, date, urls);
			}
		}
		// 如果不是体验课
		if (!btn_enjoy.getToggleOn()) {
			if (textType.equals("一对一")) {
				buildLessonCard(tempEnjoy, 2, title, lessontime, oldprices,
						newprices, date, urls);
			} else {
				buildLessonCard(tempEnjoy, 3, title, lessontime, oldprices,
						newprices, date, urls);
			}
		}

	}
	
	/**
	 * 请求
	 */
	private void buildLessonCard(String addtitional, int school_type,
			String title, String classnumber, String oprice, String price,
			String validity, String cover) {

		RequestEntity entity = new RequestEntity();
		// The card object is made from the same values as the request, with -1 as its first
		// argument; parserResponseData later stores the server's school_id in it through setScid.
		mteachSettingList = new TeachSettingList(-1, UserManager.getIntance()
				.getUserInfo().getUid(), school_type, cover, title, price,
				oprice, classnumber, validity, addtitional);

		entity.setMethod("GameCoacher.coacher_insertSchool");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		HashMap<String, Object> data = new HashMap<String, Object>();
		// classnumber gets the lesson time field, oprice the old price, price the new price,
		// validity the expiry date and cover the pipe-joined URLs, all as raw field text apart
		// from school_type.
		data.put("school_type", school_type);
		data.put("title", title);
		data.put("classnumber", classnumber);
		data.put("oprice", oprice);
		data.put("price", price);
		data.put("validity", validity);
		data.put("cover", cover);
		data.put("addtitional", addtitional);
		entity.setParam(data);

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, entity);
		// Caching is turned off so that each save sends a fresh POST.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG, response);
				parserResponseData(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("volley", error.getMessage());
				// A network error only shows a toast and the screen stays open, so pressing save
				// again uploads the cover once more and resends the card.
				UtilTool.getInstance().showToast(BuildLessonCardActy.this, "创建失败，请重试");
			}
		});
	}

	private void parserResponseData(String response) {
		JsonParser parser = new JsonParser();
		// A null or empty body is dropped with no toast and no result.
		if (response != null && !response.equals("")) {

			try {

				// A body that is not a JSON object fails this cast and ends up in the catch below.
				JsonObject element = (JsonObject) parser.parse(response);
				if (element != null) {

					// Both ret and school_id are read before ret is checked. A reply missing
					// either key throws, and the catch below logs it and shows a failure toast;
					// no result is set.
					int resultCode = element.get("ret").getAsInt();
					int scid=element.get("school_id").getAsInt();
					if (resultCode == 0) {

						UtilTool.getInstance().showToast(this, "创建成功");

						mteachSettingList.setScid(scid);
						Intent intent=new Intent();
						// The card with its new id goes back under the key "mbuildInfo" together
						// with RESULT_OK.
						intent.putExtra("mbuildInfo", mteachSettingList);
						setResult(RESULT_OK, intent);
						finish(false);
					} else {
						UtilTool.getInstance().showToast(this, "创建失败，请重试");
					}
				}

			} catch (Exception e) {
				DebugLog.userLog(TAG, e.getMessage());
				UtilTool.getInstance().showToast(this, "创建失败，请重试");
			}
		}

	}

	@Override
	protected void addListener() {
		super.addListener();
		image_cover.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		ll_servicesType.setOnClickListener(this);
		// The toggle only shows a toast; comit reads the toggle state itself at submit time.
		btn_enjoy.setOnToggleChanged(new OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					UtilTool.getInstance().showToast(BuildLessonCardActy.this,
							"此课程卡为体验课");
				} else {
					UtilTool.getInstance().showToast(BuildLessonCardActy.this,
							"此课程卡为普通课");
				}
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		mScrollView = (ScrollView) findViewById(R.id.scrollview_buildlesson);
		ed_classname = (EditText) findViewById(R.id.ed_classname_buildlesson);
		ed_lessontime = (EditText) findViewById(R.id.ed_lessontime_buildlesson);
		ed_oldprices = (EditText) findViewById(R.id.ed_oldprices_buildlesson);
		ed_newprices = (EditText) findViewById(R.id.ed_newprices_buildlesson);
		ed_expirydate = (EditText) findViewById(R.id.ed_expirydate_buildlesson);
		image_cover = (ImageView) findViewById(R.id.image_cover_buildlesson);
		btn_save = (Button) findViewById(R.id.btn_save_buildlesson);
		ll_servicesType = (LinearLayout) findViewById(R.id.linear_serviceType);
		tv_servicesType = (TextView) findViewById(R.id.tv_servicesType);
		iv_servicesType_below = (ImageView) findViewById(R.id.iv_servicesType_below);
		btn_enjoy = (MyToggleButton) findViewById(R.id.image_enjoy);
		ed_keywords = (EditText) findViewById(R.id.ed_keywords_buildlesson);
	}

	private void gradeTypePick(View v) {
		// The open animation runs on the arrow now, and the close animation runs whenever the
		// popup is dismissed.
		iv_servicesType_below.startAnimation(operatingAnim);
		spinerPopupwindow = spinnerShowPopupwindow.ShowPopupwindow(this, v,
				tv_servicesType, myservicesType, ll_width);
		spinerPopupwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_servicesType_below.startAnimation(operatingAnim2);
			}
		});
		int currentIndex = spinnerShowPopupwindow.getCurrentIndex();
		currentServicesType = myservicesType.get(currentIndex);
	}

	/**
	 * An upload result arrives with the URL in obj and its index in arg1. A stored value of
	 * "false" counts as a failure, and any failure stops submission. urls is rebuilt from
	 * uploadphotoURL on each call, and uploadphotoURL is cleared before each save. Example:
	 * entries {0:"a", 1:"b"} build "a|b|", trimmed to "a|b".
	 */
	private void upMyCover(Message msg) {
		String url = (String) msg.obj;
		// An empty URL is not stored; if the map then holds nothing, urls stays empty, comit is
		// not called, and the save ends with no message.
		if (!TextUtils.isEmpty(url)) {
			int index = msg.arg1;
			uploadphotoURL.put(index, url);
		}
		int failNum = 0;
		urls = "";
		Set<Entry<Integer, String>> entrySet = uploadphotoURL.entrySet();
		for (Entry<Integer, String> entry : entrySet) {
			String value = entry.getValue();
			if (value.equals("false")) {
				failNum++;
			} else {
				urls += value + "|";
			}
		}
		if (failNum <= 0) {
			if (urls.endsWith("|")) {
				urls = urls.substring(0, urls.length() - 1);
			}
			if (!TextUtils.isEmpty(urls)) {
				comit();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Code 17 is a returned picture, sent to the system crop activity at a 2:1 ratio sized
			// to the screen width; a width of 1080, for example, asks for 1080 by 540. The crop
			// reads from and writes back to the same imageUri.
			case 17:
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.putExtra("aspectX", 2);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", screenInfo.getWidth());
				intent.putExtra("outputY", screenInfo.getWidth() / 2);
				intent.setDataAndType(GetPictureForCoverTool.imageUri,
						"image/*");
				intent.putExtra("crop", "true");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						GetPictureForCoverTool.imageUri);
				intent.putExtra("outputFormat", "JPEG");
				intent.putExtra("return-data", false);
				startActivityForResult(intent, 34);
				break;
			case 34:
				try {
					// Code 34 is the finished crop: its file URI becomes a path, an existing
					// coverphoto is reused so that a new crop replaces the old path, and the
					// preview is decoded sampled to the screen size.
					File file = new File(new URI(
							GetPictureForCoverTool.imageUri.toString()));
					if (coverphoto == null) {
						coverphoto = new PhotoItem();
					}
					Bitmap coverBitmap = BitmapOptionUtil
							.decodeSampledBitmapFromSDcard(file.getPath(),
									screenInfo.getWidth(),
									screenInfo.getHeight());
					coverphoto.setPath(file.getPath());
					image_cover.setImageBitmap(coverBitmap);
				} catch (URISyntaxException e) {
					// With a malformed URI the error is only printed, and coverphoto and the
					// preview stay as they were.
					e.printStackTrace();
				}
				break;
			}
		}
	}

}
