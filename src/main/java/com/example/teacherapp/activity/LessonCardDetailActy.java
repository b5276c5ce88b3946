/*
 * Shows an edit form for a record passed in the intent extra "TeachSettingInfo", then posts the
 * edited values back to the server. The form starts filled from that record. Text watchers, the
 * service-type popup, the trial toggle and a newly cropped cover each call isShowSaveBtn to enable
 * the save button. On save, a newly picked cover is first handed to HttpTools.uploadPhotos with
 * the handler and the uploadphotoURL map. Messages with what 3 on the handler go to upMyCover,
 * which joins the URLs and calls comit; without a new cover, comit runs at once with the old cover
 * URL. A response with ret 0 copies the form into the record, returns it as a result and finishes
 * the activity.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.TeachSettingList;
import com.example.teacherapp.prickPhoto.BitmapOptionUtil;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.tool.GetPictureForCoverTool;
import com.example.teacherapp.tool.HttpTools;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.view.SpinnerShowPopupwindow;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.example.teacherapp.view.toggleButton.MyToggleButton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class LessonCardDetailActy extends BaseActivity {
	private static final String TAG = LessonCardDetailActy.class.getSimpleName();
	private ScrollView mScrollView;
	private EditText ed_classname;
	private EditText ed_lessontime, ed_oldprices, ed_newprices,
			ed_expirydate;
	private ImageView image_cover;
	private Button btn_save;
	private TeachSettingList mSettingList;
	private ScreenInfo screenInfo;
	// 服务形式的选择器 及下拉三角符号
	private ImageView iv_servicesType_below;
	/**
	 * Width of the service-type row, measured once after the first layout pass and used as the
	 * width of the dropdown popup.
	 */
	private int ll_width;
	private LinearLayout ll_servicesType;
	private TextView tv_servicesType;
	private Animation operatingAnim, operatingAnim2;
	private SpinnerShowPopupwindow spinnerShowPopupwindow = new SpinnerShowPopupwindow();
	private List<String> myservicesType;
	private PopupWindow spinerPopupwindow;
	private PhotoItem coverphoto;
	private GetPictureForCoverTool getPictureForCoverTool;
	private ProgressDialogTool progressDialogTool;
	/**
	 * Set to true in initData but not read anywhere in this class.
	 */
	private boolean isCanAdd;
	private int threadcount = 0;
	/**
	 * Cover value sent to the server: the existing cover URL, or the uploaded URLs joined with "|"
	 * by upMyCover.
	 */
	String urls = "";
	
	private String currentServicesType;
	private MyToggleButton btn_enjoy;
	/**
	 * Whether the record was a trial card when the screen opened; the toggle listener compares
	 * against it.
	 */
	private boolean isTrial;
	private static final String enjoy="Trial";
	/**
	 * Upload results keyed by msg.arg1; a value of "false" marks a failed upload and blocks the
	 * save.
	 */
	private Map<Integer, String> uploadphotoURL;

	// 日期时间显示
	private Calendar mCalendar = null;
	private SimpleDateFormat mDateFormat = null;

	/**
	 * Value sent as addtitional when the trial toggle is off; retsettingInfo writes the same
	 * literal into the returned record.
	 */
	private String tempEnjoy = "无";
	
	/**
	 * Sticky flag behind the save button: isShowSaveBtn can only set it, and only a server reply
	 * clears or resets it.
	 */
	private boolean isneedSave=false;
	
	private int msgcount = 0;
	// 封面上传完成后的回调
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			synchronized (msg) {
				switch (msg.what) {
				case 3:
					upMyCover(msg);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lessoncard_detail);
		setIshasTitle(true);
		setMyTitleView(true, "详情", "");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mSettingList = (TeachSettingList) bundle.get("TeachSettingInfo");
		}

		// Order matters: initData fills the fields before addListener attaches the text watchers,
		// so the initial setText calls do not enable the save button.
		initView();
		// 时间
		mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		initData();
		addListener();

	}
	
	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		if (ed_classname != null) {
			// Hides the soft keyboard before the screen closes.
			KeyBoardUtils.closeKeybord(ed_classname, LessonCardDetailActy.this);
		}
		finish();
	}

	@Override
	protected void initData() {
		super.initData();
		myservicesType = new ArrayList<String>();
		myservicesType.add("一对一");
		myservicesType.add("一对二");

		ViewTreeObserver vto = ll_servicesType.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// The listener removes itself so the width is captured only from the first layout,
				// when the row has a real size.
				ll_servicesType.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				ll_width = ll_servicesType.getWidth();
			}
		});
		// load the animation
		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.below_turn_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim.setFillAfter(true);

		operatingAnim2 = AnimationUtils.loadAnimation(this,
				R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);

		isCanAdd = true;
		
		uploadphotoURL=new HashMap<Integer, String>();
		screenInfo = new ScreenInfo(LessonCardDetailActy.this);
		getPictureForCoverTool = new GetPictureForCoverTool(
				LessonCardDetailActy.this);
		progressDialogTool = new ProgressDialogTool(LessonCardDetailActy.this,
				"正在提交数据...");

		// 初始化数据

		ed_classname.setText(mSettingList.getTitle());
		ed_expirydate.setText(mSettingList.getValidity());
		ed_lessontime.setText(mSettingList.getClassnumber());
		ed_newprices.setText(mSettingList.getPrice());
		ed_oldprices.setText(mSettingList.getOprice());

		// School type 2 is shown as "一对一" and any other value as "一对二"; comit and retsettingInfo
		// map back the same way, sending 3 for the second.
		if (mSettingList.getSchool_type() == 2) {
			tv_servicesType
			.setText("一对一");
		} else {
			tv_servicesType
					.setText("一对二");
		}
		
		if(mSettingList.getCover()!=null&&!mSettingList.getCover().equals("")){
			NewImageLoadTool.headerImageload(this,
					mSettingList.getCover() , image_cover,
					R.drawable.sport_default, TAG);
		}else{
			image_cover.setImageResource(R.drawable.sport_default);
		}
		
		// Only the exact string "Trial" counts as a trial card; null or any other value leaves the
		// toggle off.
		if(mSettingList.getAddtitional()!=null&&mSettingList.getAddtitional().equals(enjoy)){
			btn_enjoy.setToggleOn();
			isTrial=true;
		}else{
			btn_enjoy.setToggleOff();
			isTrial=false;
		}
			
		

		// 不让其他获取焦点，为了不自动弹出键盘
		ed_expirydate.clearFocus();
		ed_lessontime.clearFocus();
		ed_oldprices.clearFocus();
		ed_newprices.clearFocus();
		ed_classname.clearFocus();
		tv_servicesType.setFocusable(true);
		tv_servicesType.setFocusableInTouchMode(true);
		tv_servicesType.requestFocus();
		tv_servicesType.requestFocusFromTouch();
		
		// The button stays disabled until a field, the service type, the cover, the toggle or a
		// failed save calls isShowSaveBtn(true).
		btn_save.setEnabled(false);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_serviceType_lessoncarddetail: // 服务形式
			// The list is filled in initData, so it holds two entries by the time a click arrives.
			if (!myservicesType.isEmpty()) {
				gradeTypePick(v);
			}

			break;
		case R.id.image_cover_lessoncarddetail: // 更改课程图片
			getPictureForCoverTool.showWindow(v);
			break;
		case R.id.btn_save_lessoncarddetail: // 更改信息，保存到服务器中
			if (ed_classname != null) {
				KeyBoardUtils.closeKeybord(ed_classname,
						LessonCardDetailActy.this);
			}
			saveAcitionFun(); // 提交数据

			break;

		default:
			break;
		}
	}

	private void saveAcitionFun() {
		// Clears stale upload results before a new upload so an earlier run's URLs or failures are
		// not mixed into this save.
		if(checkMyWriteInfo()){
			uploadphotoURL.clear();
			List<String> temp=new ArrayList<String>();
			if(coverphoto!=null){
				temp.add(coverphoto.getPath());
				HttpTools.uploadPhotos(LessonCardDetailActy.this, temp, handler,
						uploadphotoURL);
			}else{
				// No new cover was picked, so the current cover URL is sent again unchanged.
				urls = mSettingList.getCover();
				comit();
			}
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ed_classname != null) {
			KeyBoardUtils.closeKeybord(ed_classname, LessonCardDetailActy.this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls the picker tool's deleteCropCover when the activity is destroyed.
		getPictureForCoverTool.deleteCropCover();
	}

	/**
	 * Returns false and shows a toast if any of the five text fields is empty. The check does not
	 * trim, so a field holding only spaces passes. Service type and cover are not checked.
	 */
	private Boolean checkMyWriteInfo() {
		Boolean b = true;
		String title = ed_classname.getText().toString();
		String date = ed_expirydate.getText().toString();
		String lessontime = ed_lessontime.getText().toString();
		String newprices = ed_newprices.getText().toString();
		String oldprices = ed_oldprices.getText().toString();
		if (title.equals("") || date.equals("") || lessontime.equals("")
				|| newprices.equals("") || oldprices.equals("")) {
			b = false;
			UtilTool.getInstance().showToast(LessonCardDetailActy.this,
					"请完善信息，再发布");
		}
		return b;

	}

	/**
	 * Maps the form to request arguments: the toggle picks addtitional (the enjoy marker or
	 * tempEnjoy), and the service text picks school_type, 2 for "一对一" and 3 for anything else.
	 * Example: toggle on with "一对二" gives EditLessonCard("Trial", 3, ...).
	 */
	private void comit() {
		String title = ed_classname.getText().toString();
		String date = ed_expirydate.getText().toString();
		String lessontime = ed_lessontime.getText().toString();
		String newprices = ed_newprices.getText().toString();
		String oldprices = ed_oldprices.getText().toString();
		String textType = tv_servicesType.getText().toString();
		
		//打开免费体验课程时
		if(btn_enjoy.getToggleOn()){
			if (textType.equals("一对一")) {
				EditLessonCard(enjoy, 2, title, lessontime, oldprices, newprices,
						date, urls);
			} else {
				EditLessonCard(enjoy, 3, title, lessontime, oldprices, newprices,
						date, urls);
			}
		}
	
		// 关闭免费体验课程时
		if(!btn_enjoy.getToggleOn()){
			if (textType.equals("一对一")) {
				EditLessonCard(tempEnjoy, 2, title, lessontime, oldprices, newprices,
						date, urls);
			} else {
				EditLessonCard(tempEnjoy, 3, title, lessontime, oldprices, newprices,
						date, urls);
			}
		}

	}

	private void EditLessonCard(String addtitional, int school_type,
			String title, String classnumber, String oprice, String price,
			String validity, String cover) {
		// The progress dialog shown here is dismissed on both paths: by parserResponseData for any
		// response and by the error listener.
		progressDialogTool.showLoginDialog();
		
		RequestEntity entity=new RequestEntity();
		// The method name, session key and uid go in the request entity; act=edit and the record's
		// scid travel as extra parameters.
		entity.setMethod("GameCoacher.coacher_manageSchool");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		HashMap<String, Object> data=new HashMap<String, Object>();
		data.put("school_type", school_type);
		data.put("title", title);
		data.put("classnumber", classnumber);
		data.put("oprice", oprice);
		data.put("price", price);
		data.put("validity", validity);
		data.put("cover", cover);
		data.put("addtitional", addtitional);
		
		entity.setParam(data);
		
		HashMap<String, String> expandParams=new HashMap<String, String>();
		expandParams.put("act", "edit");
		expandParams.put("scid", mSettingList.getScid()+"");
		

		BaseStringRequest<RequestEntity> request=new BaseStringRequest<RequestEntity>(Request.Method.POST, entity, expandParams);
		// Caching is turned off so a repeated save always reaches the server.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG, response);
				parserResponseData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("volley", error.getMessage());
				progressDialogTool.dismissLoginDialog();
			}
		});
		
		
	}

	/**
	 * Dismisses the dialog before parsing, so an empty body or a parse failure leaves the form
	 * open with no toast, and the exception is only logged. A ret of 0 clears isneedSave and
	 * disables the button before the result is returned. Any other ret forces the button on so the
	 * user can retry.
	 */
	private void parserResponseData(String response){
		JsonParser parser = new JsonParser();
		progressDialogTool.dismissLoginDialog();
		if (response != null && !response.equals("")) {
			try {
				JsonObject element = (JsonObject) parser.parse(response);

				if (element != null) {
					int resultCode = element.get("ret").getAsInt();
					if (resultCode == 0) {
						isneedSave=false;
						UtilTool.getInstance().showToast(this,"修改成功");
						isShowSaveBtn(false);
						retsettingInfo();
					}else{
						isneedSave=true;
						UtilTool.getInstance().showToast(this,"修改失败");
						isShowSaveBtn(true);
					}
				}
			} catch (Exception e) {
				DebugLog.userLog(TAG, e.getMessage());
			}
		}
	}
	
	//传递给上个界面信息
	private void retsettingInfo(){
		// Copies the trimmed form values into the record and returns it to the caller under
		// "mSetting" with RESULT_OK. The cover is taken from urls, so it holds whatever comit
		// sent.
		if(mSettingList==null){
			mSettingList=new TeachSettingList();
		}
		mSettingList.setTitle(ed_classname.getText().toString().trim());
		if(tv_servicesType.getText().toString().equals("一对一")){
			mSettingList.setSchool_type(2);
		}else{
			mSettingList.setSchool_type(3);
		}
		mSettingList.setClassnumber(ed_lessontime.getText().toString().trim());
		mSettingList.setOprice(ed_oldprices.getText().toString().trim());
		mSettingList.setPrice(ed_newprices.getText().toString().trim());
		mSettingList.setValidity(ed_expirydate.getText().toString().trim());
		mSettingList.setCover(urls);
		if(btn_enjoy.getToggleOn()){
			mSettingList.setAddtitional("Trial");
		}else{
			mSettingList.setAddtitional("无");
		}
		Intent intent=new Intent();
		intent.putExtra("mSetting", mSettingList);
		setResult(RESULT_OK, intent);
		finish(false);
	}

	@Override
	protected void addListener() {
		super.addListener();
		image_cover.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		ll_servicesType.setOnClickListener(this);
		btn_enjoy.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				// The button is only asked to turn off when the toggle returns to the card's
				// original trial state. Because isneedSave is sticky, it stays enabled if anything
				// was changed earlier. Example: a trial card switched off enables saving, and
				// switching it back on leaves it enabled.
				if(on&&isTrial){
					isShowSaveBtn(false);
				}else{
					isShowSaveBtn(true);
				}
				if(on){
					UtilTool.getInstance().showToast(LessonCardDetailActy.this, "此课程卡为体验课");
				}else{
					UtilTool.getInstance().showToast(LessonCardDetailActy.this, "此课程卡为普通课");
				}
			}
		});
		ed_classname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each watcher compares the whole text with the original value from the record.
				// Because the flag is sticky, typing the original text back does not disable the
				// button again. The same holds for the four watchers below.
				if(mSettingList!=null){
					isShowSaveBtn(!s.toString().equals(mSettingList.getTitle()));
				}
			}
		});
		
		ed_expirydate.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(mSettingList!=null){
					isShowSaveBtn(!s.toString().equals(mSettingList.getValidity()));
				}
			}
		});
		ed_lessontime.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(mSettingList!=null){
					isShowSaveBtn(!s.toString().equals(mSettingList.getClassnumber()));
				}
			}
		});
		ed_oldprices.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(mSettingList!=null){
					isShowSaveBtn(!s.toString().equals(mSettingList.getOprice()));
				}
			}
		});
		ed_newprices.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(mSettingList!=null){
					isShowSaveBtn(!s.toString().equals(mSettingList.getPrice()));
				}
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		mScrollView = (ScrollView) findViewById(R.id.scrollview_lessoncarddetail);
		ed_classname = (EditText) findViewById(R.id.ed_classname_lessoncarddetail);
		ed_lessontime = (EditText) findViewById(R.id.ed_lessontime_lessoncarddetail);
		ed_oldprices = (EditText) findViewById(R.id.ed_oldprices_lessoncarddetail);
		ed_newprices = (EditText) findViewById(R.id.ed_newprices_lessoncarddetail);
		ed_expirydate = (EditText) findViewById(R.id.ed_expirydate_lessoncarddetail);
		image_cover = (ImageView) findViewById(R.id.image_cover_lessoncarddetail);
		btn_save = (Button) findViewById(R.id.btn_save_lessoncarddetail);

		ll_servicesType = (LinearLayout) findViewById(R.id.linear_serviceType_lessoncarddetail);
		tv_servicesType = (TextView) findViewById(R.id.tv_servicesType_lessoncarddetail);
		iv_servicesType_below = (ImageView) findViewById(R.id.iv_servicesType_below_lessoncarddetail);
		btn_enjoy=(MyToggleButton) findViewById(R.id.image_enjoy_lessoncarddetail);
	}

	/**
	 * Starts the arrow animation, then shows the dropdown below the clicked row at the measured
	 * row width. The popup is expected to write the chosen entry into tv_servicesType.
	 */
	private void gradeTypePick(View v) {
		iv_servicesType_below.startAnimation(operatingAnim);
		spinerPopupwindow = spinnerShowPopupwindow.ShowPopupwindow(
				LessonCardDetailActy.this, v, tv_servicesType, myservicesType,
				ll_width);
		spinerPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The second animation plays the arrow back when the popup closes.
				iv_servicesType_below.startAnimation(operatingAnim2);
				// The save button is asked to turn on only when the selected text differs from the
				// text the original school type maps to.
				isShowSaveBtn(!tv_servicesType.getText().toString().equals(mSettingList.getSchool_type() == 2 ? "一对一" : "一对二"));
			}
		});
		// Reads the popup's index right after it is shown, before the user has picked anything.
		int currentIndex = spinnerShowPopupwindow.getCurrentIndex();
		currentServicesType = myservicesType.get(currentIndex);
	}

	private void upMyCover(Message msg) {

		// Empty or null results are not stored, so they do not count toward either success or
		// failure.
		String url = (String) msg.obj;
		if (!TextUtils.isEmpty(url)) {
			int index = msg.arg1;
			uploadphotoURL.put(index, url);
		}

		int failNum = 0;
		// Rebuilds urls from the whole map on each message rather than appending, so results that
		// arrive at different times add up correctly. Example: entries A and B give "A|B|", which
		// is trimmed to "A|B" below.
		urls = "";
		Set<Map.Entry<Integer, String>> entrySet = uploadphotoURL.entrySet();
		for (Map.Entry<Integer, String> entry : entrySet) {
			String value = entry.getValue();
			if (value.equals("false")) {
				failNum++;
			} else {
				urls += value + "|";
			}

		}
		// Any entry equal to "false" stops the save silently: comit is not called and no dialog
		// has been shown yet. Nothing is sent either when no non-empty URL has arrived.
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
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 17: // 拍照完成，进入裁剪
				// Crops to a 2:1 ratio at full screen width. For a 1080-pixel-wide screen, outputX
				// is 1080 and outputY is 540. The crop writes back over the same imageUri, and the
				// result returns as request 34.
				final Intent intent = new Intent("com.android.camera.action.CROP");
				intent.putExtra("aspectX", 2);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", screenInfo.getWidth());
				intent.putExtra("outputY", screenInfo.getWidth() / 2);
				intent.setDataAndType(GetPictureForCoverTool.imageUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						GetPictureForCoverTool.imageUri);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("return-data", false);
				startActivityForResult(intent, 34);
				break;
			case 34: // 裁剪完成
				try {
					// Turns the shared cover URI into a file path. An invalid URI is only printed,
					// so the cover stays unchanged and the save button is left as it was.
					File file = new File(new URI(
							GetPictureForCoverTool.imageUri.toString()));
					if (coverphoto == null) {
						coverphoto = new PhotoItem();
					}
					// The decoded bitmap is only for the preview, sampled to screen size;
					// coverphoto keeps the file path, and saveAcitionFun uploads from that path.
					Bitmap b = BitmapOptionUtil
							.decodeSampledBitmapFromSDcard(file.getPath(),
									screenInfo.getWidth(),
									screenInfo.getHeight());
					coverphoto.setPath(file.getPath());
					image_cover.setImageBitmap(b);
					isShowSaveBtn(true);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Can enable the button but cannot clear isneedSave on its own. Passing false disables the
	 * button only while nothing has set the flag yet or after parserResponseData cleared it on
	 * success.
	 */
	private void isShowSaveBtn(boolean b){
		isneedSave=isneedSave||b;
		if(isneedSave){
			btn_save.setEnabled(true);
		}else{
			btn_save.setEnabled(false);
		}
	}

}
