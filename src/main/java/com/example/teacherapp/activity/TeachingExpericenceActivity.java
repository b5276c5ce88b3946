/*
 * Collects a coach's teaching experience and posts it to the server. onCreate calls initView,
 * initData and addListener in that order, because the later two use the views found first.
 * initData builds the sport-type list and selects its first entry, and the popup opened from
 * ll_picksporType changes currentSportType when it closes. Teaching features typed into
 * ed_teachingSpecial become rows in ll_add_point and are kept in pointStrList, which the delete
 * handler trims in step with the rows. The next button joins the features, turns years of teaching
 * into a start timestamp and submits them with comitTeachInfo; parserExpericenceResult opens
 * IdentityCardActivity when the server answers ret 0.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.SportType;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.base.BaseApplication;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.view.LinearLayoutForMoveListener;
import com.example.teacherapp.view.LinearLayoutForMoveListener.OnTouchMoveListener;
import com.example.teacherapp.view.SportTypeShowPopupwindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TeachingExpericenceActivity extends BaseActivity {
	private static final String TAG = TeachingExpericenceActivity.class
			.getSimpleName();
	/**
	 * Action values for comitTeachInfo: a value equal to "list" requests a listing, and any other
	 * value sends an edit carrying the form data.
	 */
	public static final String GET_TEACHING_EXPERICENCE_ACTION = "list";// 获取数据的

	public static final String ADD_TEACHING_EXPERICENCE_ACTION = "add";// 提交数据的
	/**
	 * Sport types shown in the picker: the application's list without the entry named "不限".
	 * Indexes reported by the popup refer to this list.
	 */
	private List<SportType> mysportTypes;
	private PopupWindow showSportTypePopupwindow;
	private TextView tv_sportType;
	private SportType currentSportType;// 当前选择的项目
	private EditText ed_teachAge;
	private EditText ed_teachDeatail;
	private EditText ed_teachingSpecial;
	private ImageView iv_add_point;
	private LinearLayout ll_picksporType;// 运动项目选择
	private ImageView iv_sportType_below;
	private LinearLayout ll_add_point;// 教学特点布局
	private LinearLayoutForMoveListener ll_all_teach_Expericence;
	/**
	 * Played on iv_sportType_below when the popup opens; operatingAnim2 is played when the popup
	 * closes.
	 */
	private Animation operatingAnim;
	private Animation operatingAnim2;
	private Button btn_next;
	/**
	 * Texts of the feature rows in ll_add_point, in the order they were added;
	 * handleExpericenceInfo joins them for the request.
	 */
	private List<String> pointStrList;
	/**
	 * Width of ll_picksporType, measured after the first layout and passed to the popup; it stays
	 * 0 until that layout has run.
	 */
	private int ll_width;
	/**
	 * 自定义dialog
	 */
	private ProgressDialogTool progressDialogTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teach_expericence);
		setIshasTitle(true);
		setMyTitleView(true, "执教经历", null);
		initView();
		initData();
		addListener();
	}

	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish(true);
	}

	protected void initView() {
		super.initView();
		ed_teachAge = (EditText) findViewById(R.id.ed_teach_age);
		ed_teachDeatail = (EditText) findViewById(R.id.ed_teach_detail);
		ed_teachingSpecial = (EditText) findViewById(R.id.ed_teaching_special);
		ll_picksporType = (LinearLayout) findViewById(R.id.ll_picksporType);
		tv_sportType = (TextView) findViewById(R.id.tv_sportType);
		iv_sportType_below = (ImageView) findViewById(R.id.iv_sportType_below);
		ll_add_point = (LinearLayout) findViewById(R.id.ll_add_point);
		iv_add_point = (ImageView) findViewById(R.id.iv_add_point);
		ll_all_teach_Expericence = (LinearLayoutForMoveListener) findViewById(R.id.ll_all_teach_Expericence);
		btn_next = (Button) findViewById(R.id.btn_next_teach_expericence);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		super.initData();

		progressDialogTool = new ProgressDialogTool(TeachingExpericenceActivity.this, null);// 初始化dialog工具类

		// 获取已有的运动类型
		mysportTypes = new ArrayList<SportType>();
		pointStrList = new ArrayList<String>();
		// If this is null the picker list stays empty, and with it the default selection below is
		// skipped.
		List<SportType> sportTypes = BaseApplication.getInstance()
				.getSportTypes();
		if (sportTypes != null) {
			for (int i = 0; i < sportTypes.size(); i++) {
				if (!sportTypes.get(i).getName().equals("不限")) {
					mysportTypes.add(sportTypes.get(i));
				}
			}
		}

		// Selects the first sport by default, so a submit without opening the picker still has a
		// type. With no types, currentSportType stays null and the submit is refused with a toast.
		if (mysportTypes.size() > 0) {
			tv_sportType.setText(mysportTypes.get(0).getName() + "");
			currentSportType = mysportTypes.get(0);
		}

		ViewTreeObserver vto = ll_picksporType.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener removes itself at once, so the width is read only on the first
				// layout pass.
				ll_picksporType.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				ll_width = ll_picksporType.getWidth();
			}
		});

		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.below_turn_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// setFillAfter keeps each animation's end state on the arrow instead of letting it snap
		// back to the start.
		operatingAnim.setFillAfter(true);

		operatingAnim2 = AnimationUtils.loadAnimation(this,
				R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);
	}

	protected void addListener() {
		super.addListener();
		iv_add_point.setOnClickListener(this);
		ll_picksporType.setOnClickListener(this);
		ll_all_teach_Expericence.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// Dragging on the page moves focus to ed_teachingSpecial and closes the soft keyboard.
		ll_all_teach_Expericence
				.setOnTouchMoveListener(new OnTouchMoveListener() {

					@Override
					public void OnTouchMove() {
						ed_teachingSpecial.requestFocus();
						if (ed_teachingSpecial != null) {
							KeyBoardUtils.closeKeybord(ed_teachingSpecial,
									TeachingExpericenceActivity.this);
						}
					}
				});
	}

	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		// A tap on the page background takes focus away from the inputs and hides the keyboard.
		case R.id.ll_all_teach_Expericence:
			ll_all_teach_Expericence.requestFocus();
			if (ed_teachingSpecial != null) {
				KeyBoardUtils.closeKeybord(ed_teachingSpecial,
						TeachingExpericenceActivity.this);
			}
			break;
		case R.id.ll_picksporType:
			// With an empty list the tap does nothing, so the popup and its dismiss handler never
			// run against an empty list.
			if (!mysportTypes.isEmpty()) {
				ed_teachingSpecial.requestFocus();
				if (ed_teachingSpecial != null) {
					KeyBoardUtils.closeKeybord(ed_teachingSpecial,
							TeachingExpericenceActivity.this);
				}
				SportTypePick(v);
			}
			break;
		case R.id.iv_add_point:
			// Blank or whitespace-only text is ignored. Otherwise the trimmed text becomes a new
			// row and the field is cleared and loses focus.
			if (!TextUtils.isEmpty(ed_teachingSpecial.getText().toString()
					.trim())) {
				KeyBoardUtils.closeKeybord(ed_teachingSpecial,
						TeachingExpericenceActivity.this);
				// 创建新的教学特点条目
				addNewPoint(ed_teachingSpecial.getText().toString().trim());
				ed_teachingSpecial.setText("");
				ed_teachingSpecial.clearFocus();
			}
			break;
		case R.id.btn_next_teach_expericence:
			handleExpericenceInfo();
			break;
		// The delete icons of all feature rows share this listener; the row to remove comes from
		// the tag_first tag set in addNewPoint.
		case R.id.iv_delete_spaceAddress:
			View mview = (View) v.getTag(R.id.tag_first);
			if (mview != null) {
				ll_add_point.removeView(mview);
				// 按条目内容移除，删除后其余条目的下标会变化
				EditText edt_point = (EditText) mview
						.findViewById(R.id.edt_exsit_spaceAddress);
				// List.remove(Object) drops the first equal string. For example, with
				// ["a","b","a"], deleting either "a" row leaves ["b","a"], which still matches the
				// remaining rows by content.
				pointStrList.remove(edt_point.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	private void SportTypePick(View v) {
		// Starts the opening animation and shows the shared popup anchored at v with the sport
		// list and the measured width. The returned window is kept so the dismiss handler can be
		// attached to it.
		iv_sportType_below.startAnimation(operatingAnim);
		showSportTypePopupwindow = SportTypeShowPopupwindow
				.getSportTypeShowPopupwindow().showSportTypeShowPopupwindow(
						this, v, tv_sportType, mysportTypes, ll_width);
		showSportTypePopupwindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_sportType_below.startAnimation(operatingAnim2);
				// The index is read once the popup closes. It must be a valid position in
				// mysportTypes.
				int currentIndex = SportTypeShowPopupwindow.getSportTypeShowPopupwindow().getCurrentIndex();
				currentSportType = mysportTypes.get(currentIndex);
			}
		});

	}

	// 处理执教经历信息
	private void handleExpericenceInfo() {
		// Stays null when no features were added, and the request then carries null for
		// distinctive.
		String Special = null;
		if (pointStrList != null && !pointStrList.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			// size holds the last index, so the separator goes between items only. For example,
			// ["a","b","c"] gives "a|b|c".
			int size = pointStrList.size() - 1;
			for (int i = 0; i <= size; i++) {
				if (i == size) {
					builder.append(pointStrList.get(i));
				} else {
					builder.append(pointStrList.get(i)).append("|");
				}
			}

			Special = builder.toString();
		}

		String teachDeatail = ed_teachDeatail.getText().toString().trim();
		String career = ed_teachAge.getText().toString().trim();
		// Years of teaching become a start time in epoch seconds. "5" subtracts five years from
		// now, while an empty field or "0" uses the current time.
		long timeInMillis;
		if (career != null && !TextUtils.isEmpty(career)
				&& !("0").equals(career)) {
			int years = Integer.parseInt(career);// 教龄
			Calendar myCalendar = Calendar.getInstance();
			myCalendar.add(Calendar.YEAR, -years);
			timeInMillis = myCalendar.getTimeInMillis() / 1000;
		} else {
			timeInMillis = System.currentTimeMillis() / 1000;
		}
		// Without a sport type only a toast is shown. Otherwise the progress dialog is shown
		// before the request is sent, so both response handlers can dismiss it.
		if (currentSportType == null){
			UtilTool.getInstance().showToast(this, "运动类型不能为空", Toast.LENGTH_SHORT);
		}else{
			progressDialogTool.showLoginDialog("正在提交数据，请稍候");
			comitTeachInfo(ADD_TEACHING_EXPERICENCE_ACTION,
					currentSportType.getType(), timeInMillis, Special,
					teachDeatail);
		}
	}

	// 提交教学信息
	private void comitTeachInfo(String action, String sporttype, long career,
			String distinctive, String detailinfo) {
		// Builds a call to GameCoacher.coacher_history with the user's session key and uid. The
		// listing action sends act=list with an empty param; any other action, including "add",
		// sends act=edit with the four form fields.
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.coacher_history");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		HashMap<String, String> expandParams = new HashMap<String, String>();
		if (action.equals(GET_TEACHING_EXPERICENCE_ACTION)) {
			expandParams.put("act", "list");
			entity.setParam("");
		} else {
			expandParams.put("act", "edit");
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("sporttype", sporttype);
			data.put("career", career);
			data.put("distinctive", distinctive);
			data.put("detailinfo", detailinfo);
			entity.setParam(data);
		}
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, entity, expandParams);
		// Caching is turned off so each submit gets its own response from the server.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Both callbacks dismiss the dialog if it is showing before they handle the result
				// or the error.
				if (progressDialogTool.isShow()) {
					progressDialogTool.dismissLoginDialog();
				}
				parserExpericenceResult(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialogTool.isShow()) {
					progressDialogTool.dismissLoginDialog();
				}
				DebugLog.userLog("volley", error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error,
						TeachingExpericenceActivity.this, TAG);
			}
		});
	}

	/**
	 * A null, empty or "null" body returns without a toast or navigation.
	 */
	private void parserExpericenceResult(String response) {
		if (response == null || TextUtils.isEmpty(response)
				|| "null".equals(response.toLowerCase())) {
			return;
		}

		JsonParser parser = new JsonParser();
		try {
			JsonObject root = (JsonObject) parser.parse(response);
			// ret 0 means success. Any other code shows the retry toast. Malformed JSON or a
			// missing "ret" is caught, printed and also shows the retry toast.
			int resultCode = root.get("ret").getAsInt();
			if (resultCode == 0) {
				/**
				 * 跳转到身份验证界面
				 * */
				startActivity(new Intent().setClass(this,
						IdentityCardActivity.class));
			} else {
				UtilTool.getInstance().showToast(this, "数据提交失败，请重试", Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilTool.getInstance().showToast(this, "数据提交失败，请重试", Toast.LENGTH_SHORT);
		}
	}

	// 添加新的教学特点
	private void addNewPoint(String address) {
		// Inflates one feature row, stores its text in pointStrList and shows it as a bullet in
		// the TextView, while the row's EditText stays hidden.
		View view_add_space_view = View.inflate(this,
				R.layout.view_add_space_view, null);
		EditText edt_exsit_spaceAddress = (EditText) view_add_space_view
				.findViewById(R.id.edt_exsit_spaceAddress);
		ImageView iv_delete_spaceAddress = (ImageView) view_add_space_view
				.findViewById(R.id.iv_delete_spaceAddress);
		TextView tv_exsit_spaceAddress = (TextView) view_add_space_view
				.findViewById(R.id.tv_exsit_spaceAddress);
		View v_add_viewline = view_add_space_view
				.findViewById(R.id.v_add_viewline);
		// The row's divider line is hidden.
		v_add_viewline.setVisibility(View.GONE);
		pointStrList.add(address);
		edt_exsit_spaceAddress.setText(address);
		edt_exsit_spaceAddress.setHint("请输入新的教学特点");
		edt_exsit_spaceAddress.setVisibility(View.GONE);
		tv_exsit_spaceAddress.setText("• " + address);
		// onClick uses this tag to find the row view it must remove from ll_add_point.
		iv_delete_spaceAddress.setTag(R.id.tag_first, view_add_space_view);
		iv_delete_spaceAddress.setTag(R.id.tag_second, pointStrList.size() - 1);
		iv_delete_spaceAddress.setOnClickListener(this);
		// 添加到布局里面
		ll_add_point.addView(view_add_space_view);

		// The EditText carries its TextView as tag, so the focus listener can copy the edited text
		// back as a bullet line and swap the two views when focus leaves.
		edt_exsit_spaceAddress.setTag(tv_exsit_spaceAddress);
		edt_exsit_spaceAddress
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						TextView mtextView = (TextView) v.getTag();
						EditText meditText = (EditText) v;
						if (mtextView != null && !hasFocus) {
							mtextView.setText("• "
									+ meditText.getText().toString());
							meditText.setVisibility(View.GONE);
							mtextView.setVisibility(View.VISIBLE);
						}

					}
				});
	}

}
