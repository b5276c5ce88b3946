/*
 * Shows a paged, pull-to-refresh list of students for the scid passed in the intent, and lets the
 * user record a score for a tapped student. Tapping a row stores the row's adapter index, opens a
 * popup menu of sport types and fills that menu asynchronously. Choosing a type with computing
 * method 1 starts the timing screen for a result. Method 2 opens a numeric dialog whose save
 * button posts the score to the server. Both paths write the score text back into the adapter row
 * at the stored index, and currentGradeItemPosition and currentGradeSportType carry the choice
 * between these steps.
 */
package com.example.teacherapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.MarksListAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.base.GradeTypeManager;
import com.example.teacherapp.entity.GradeSportTypeInfo;
import com.example.teacherapp.entity.StudentListInfo;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.view.GradeSportTypeMenu;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打分列表界面
 */
public class MarksListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	private static final String TAG = MarksListActivity.class.getSimpleName();
	private PullToRefreshListView mListView;
	private MarksListAdapter mAdapter;
	/**
	 * Read from the launching intent's extras; stays 0 when there are no extras, and is sent as
	 * the scid request parameter.
	 */
	private int scid;
	/**
	 * dataCount is the server's total row count, used in parseTrainClassDetailInfo to decide
	 * whether more pages exist; pageSize is stored from the response but not read here.
	 */
	private int dataCount = 0;
	private int pageSize = 0;
	/**
	 * Zero-based page index sent as pageno; incremented before a load-more request and rolled back
	 * if that request or its parsing fails.
	 */
	private int currentPageNo = 0;
	private Dialog mDialog;
	private PopupWindow popupWindow;
	private EditText digitalGradeEditText; // 数字框EditText
	private TextView digitalGradeUnitTextView; // 单位textView
	/**
	 * Adapter index of the student being scored, or -1 before any row is tapped; every later
	 * scoring step reads the row at this index.
	 */
	private int currentGradeItemPosition=-1;
	private ProgressDialogTool progressDialogTool;
	private TextView digitalGradeSaveBtn;
	public static final int GRADE_BY_TIME_REQUEST_CODE=1000;
	/**
	 * 滚动赛程中选中的成绩项目
	 */
	private GradeSportTypeInfo currentGradeSportType=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView, initData and addListener must run in this order because addListener starts the
		// first list request, which needs both the list view and the adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_markslist);
		setIshasTitle(true);
		setMyTitleView(true, "打分", "");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			scid = bundle.getInt("scid");
		}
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
	protected void initView() {
		super.initView();
		mListView = (PullToRefreshListView) findViewById(R.id.listview_marks);
		mListView.setScrollingWhileRefreshingEnabled(true);
		// BOTH enables pull-down refresh and pull-up load-more; parseTrainClassDetailInfo narrows
		// this to pull-down only once every row is loaded.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true,
				false);
		headerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(
				false, true);
		footerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.release_to_load));
	}

	@Override
	protected void initData() {
		super.initData();
		mAdapter = new MarksListAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Created once in initWindow and reused, so each row tap refills this same menu with grade
	 * types.
	 */
	GradeSportTypeMenu menu=null;
	/**
	 * 初始化滚动页面
	 */
	private void initWindow() {
		// Built lazily on the first row tap; the popup and menu then stay alive for the activity's
		// life.
		popupWindow = new PopupWindow(this);
		menu = new GradeSportTypeMenu(this);
		menu.setOnItemSelectedListener(new GradeSportTypeMenu.OnItemSelectedListener() {

					@Override
					public void onItemSelected(int position, GradeSportTypeInfo info) {
						popupWindow.dismiss();
						currentGradeSportType=info;
						// 调用对应的页面
						int gradeType = info.getSport_computing_method();
						// Method 1 hands scoring to GradeByTimeAty and waits for its result, and
						// method 2 asks for a number in a dialog; any other value only closes the
						// popup and records the selected type.
						switch (gradeType) {
						case 1:
								Intent intent = new Intent();
								intent.setClass(MarksListActivity.this,GradeByTimeAty.class);
								// The row, its index and the sport type are sent along so
								// onActivityResult can confirm the result still refers to the same
								// student and type.
								intent.putExtra("userInfo", mAdapter.getItem(currentGradeItemPosition));
								intent.putExtra("position", currentGradeItemPosition);
								intent.putExtra("sportTypeInfo", info);
								startActivityForResult(intent, GRADE_BY_TIME_REQUEST_CODE);
								break;
						case 2:
							// The dialog and its views are created on first use only; the unit
							// label and input are refreshed on every opening.
							if (mDialog == null) {
								initDialog();
							}
							digitalGradeUnitTextView.setText(info.getUnit());
							// Clears the input left from the last score so each student starts
							// empty.
							digitalGradeEditText.setText("");
							mDialog.show();
							break;
						}
					}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black_alph30));
		popupWindow.setContentView(menu);
		popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	/**
	 * 用于初始化按数字成绩输入的Dialog
	 */
	private void initDialog() {
		// The null check guards only the dialog itself; the content view is inflated each time
		// this runs, so it is meant to run once, as the caller's null check ensures.
		if (mDialog == null) {
			mDialog = new Dialog(this, R.style.CommotDialog);
		}
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.dialog_add_grade_by_number, null);
		digitalGradeEditText = (EditText) view
				.findViewById(R.id.dialog_add_grade_by_number_numEdit);
		digitalGradeUnitTextView = (TextView) view
				.findViewById(R.id.dialog_add_grade_by_number_unitText);
		digitalGradeSaveBtn= (TextView) view
				.findViewById(R.id.dialog_add_grade_by_number_saveBtn);
		// Routes the save tap to this activity's onClick, which reads the number and sends the
		// score.
		digitalGradeSaveBtn.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mDialog.addContentView(view,lp);
	}
	
	@Override
	protected void addListener() {
		super.addListener();
		// Shows the refreshing indicator, then starts loading page 0 directly because no pull
		// gesture has occurred yet.
		mListView.setRefreshing();
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		requestTrainClassDetail();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down reloads from the first page, and the parser clears the old rows when page 0
		// arrives.
		currentPageNo = 0;
		requestTrainClassDetail();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-up asks for the next page; the failure paths decrement this back so a retry
		// requests the same page.
		currentPageNo++;
		requestTrainClassDetail();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.dialog_add_grade_by_number_saveBtn:
			// The dialog closes before validation, so on invalid input the user sees the toast and
			// has to tap the row again.
			mDialog.dismiss();
			String score = digitalGradeEditText.getText().toString();
			double value;
			try {
				// An empty field is scored as 0; text that does not parse as a double shows a
				// toast and sends nothing.
				value = (score==null || TextUtils.isEmpty(score))?0:Double.valueOf(score);
			} catch (NumberFormatException e) {
				UtilTool.getInstance().showToast(this, "请输入有效的成绩", Toast.LENGTH_SHORT);
				break;
			}
			requestAddGrade(currentGradeSportType, value);
			break;
		}
	}

	/**
	 * 请求打分列表
	 */
	private void requestTrainClassDetail() {
		// Each request carries the method name, the current user's uid and session key, plus scid
		// and pageno as method parameters.
		RequestEntity entity = new RequestEntity();// 创建RequestEntity对象
		entity.setMethod("GameCoacher.coacher_getStudentList"); // 创建method参数
		entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");// 创建uid参数
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());// 创建session参数
		HashMap<String, Object> params = new HashMap<String, Object>();// 创建特有的请求参数
		params.put("scid", scid + "");
		// Sent as an Integer, unlike scid, which is converted to a String first.
		params.put("pageno", currentPageNo);
		entity.setParam(params);// 设置类型declare参数
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mListView.onRefreshComplete();
				parseTrainClassDetailInfo(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				// Undoes the increment from onPullUpToRefresh so the failed page is requested
				// again next time; page 0 is never decremented.
				if (currentPageNo > 0) {
					currentPageNo--;
				}
				NetWorkErrorHelper.matchNetworkError(error, MarksListActivity.this, TAG);
			}
		});
	}

	/**
	 * 解析打分List
	 * 
	 * @param response
	 */
	private void parseTrainClassDetailInfo(String response) {
		// Any parse error, including a missing field or a non-object response, is logged and rolls
		// back the page counter; a non-zero ret leaves the list unchanged.
		try {
			if (response != null && !response.equals("")) {
				JsonParser parser = new JsonParser();
				JsonElement jsonElement = parser.parse(response);
				JsonObject jsonObject = (JsonObject) jsonElement;
				int resultCode = jsonObject.get("ret").getAsInt();
				if (resultCode == 0) {
					dataCount = jsonObject.get("count").getAsInt();
					pageSize = jsonObject.get("pagesize").getAsInt();
					Type type = new TypeToken<List<StudentListInfo>>() {
					}.getType();
					Gson g = new Gson();
					JsonArray data = jsonObject.getAsJsonArray("data"); // 数据集
					
					List<StudentListInfo> datalist = g.fromJson(data, type);
					// A first-page response replaces the list instead of adding to it.
					if (currentPageNo == 0) {
						mAdapter.clearData();
					}
					// Load-more is switched off once the rows already shown plus this page reach
					// the total: with a total of 25 and pages of 10, page 2 gives 20 + 5 = 25, so
					// only pull-down stays enabled. A total of 0 matches at once and also shows
					// the no-data toast.
					if (mAdapter.getCount() + datalist.size() == dataCount) {
						if (dataCount==0) {
							UtilTool.getInstance().showToast(this,
									"当前没有符合条件的数据", 1000);
						}
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					mAdapter.setData(datalist);
				}
			}
		} catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
			if (currentPageNo > 0) {
				currentPageNo--;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Converts the list position to an adapter index by subtracting one, so position 1 refers
		// to adapter item 0.
		currentGradeItemPosition = position - 1;
		if (popupWindow == null) {
			initWindow();
		}
		popupWindow.showAsDropDown(view);
		// The popup appears at once and the menu is filled when the grade types arrive; on failure
		// the menu only hides its progress bar.
		GradeTypeManager.getInstance().getGradeType(
				new GradeTypeManager.OnGetGradeSportTypeCallback() {
					@Override
					public void onSuccess(List<GradeSportTypeInfo> topicTypes) {
						menu.setData(topicTypes);
						menu.setProgressBarVisiabisity(View.GONE);
					}

					@Override
					public void onFailure(String msg) {
						menu.setProgressBarVisiabisity(View.GONE);
						System.out.println(msg);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the timing screen is handled, and all of its extras must
		// be present.
		if (requestCode==GRADE_BY_TIME_REQUEST_CODE && resultCode==RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					StudentListInfo studentInfo = (StudentListInfo) bundle.getSerializable("userInfo");
					int index = bundle.getInt("position", -1);
					GradeSportTypeInfo gradeSportTypeInfo = (GradeSportTypeInfo) bundle.getSerializable("sportTypeInfo");
					double score = bundle.getDouble("score", 0);
					// The score is applied only if the returned index, student uid and sport type
					// id all still match the current selection, so a result for an earlier
					// selection changes nothing.
					if (index==currentGradeItemPosition && 
							studentInfo.getUid()==mAdapter.getItem(index).getUid() &&
							currentGradeSportType.getSport_type_id()==gradeSportTypeInfo.getSport_type_id()) {
						mAdapter.setScore(index, score+currentGradeSportType.getUnit());
					}
				}
			}
		}
	}
	
	
	/**
	 * Sends one score for the student at currentGradeItemPosition under the given sport type, and
	 * on success shows the score followed by the type's unit in that row.
	 */
	private void requestAddGrade(GradeSportTypeInfo gradeSportTypeInfo, final Double score) {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.user_score");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		Map<String, Object> params=new HashMap<String, Object>();
		StudentListInfo studentInfo = mAdapter.getItem(currentGradeItemPosition);
		// When the adapter has no item at the stored index, only the toast is shown and no request
		// is sent.
		if (studentInfo==null) {
			UtilTool.getInstance().showToast(this, "需要打分的学生信息为空",Toast.LENGTH_SHORT);
		}else{
			params.put("user_id", studentInfo.getUid());
			// Removes every slash from the sport path. A result of "0" sends the type id as the
			// item, and any other result is sent as the parent item, with the type id as the
			// sub-item.
			String fatherType = gradeSportTypeInfo.getSport_path().replace("/", "");
			if (fatherType.equals("0")) {
				params.put("sport_item_id", gradeSportTypeInfo.getSport_type_id());
			}else{
				params.put("sport_item_id", fatherType);
				params.put("sport_subitem_id", gradeSportTypeInfo.getSport_type_id());
			}
			params.put("score", score);
			entity.setParam(params);
			HashMap<String, String> expandParams = new HashMap<String, String>();
			expandParams.put("act", "type_in_user_score");
			if (progressDialogTool==null) {
				progressDialogTool = new ProgressDialogTool(this, "正在打分，请稍候...");
			}
			progressDialogTool.showLoginDialog();
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity, expandParams);
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					progressDialogTool.dismissLoginDialog();
					// An empty or "null" body only closes the progress dialog and leaves the row
					// unchanged.
					if (response==null || TextUtils.isEmpty(response) || "null".equals(response)) {
						return;
					}
					JsonParser parser = new JsonParser();
					try {
						JsonElement jsonElement = parser.parse(response);
						JsonObject jsonObject = (JsonObject) jsonElement;
						int resultCode = jsonObject.get("ret").getAsInt();
						if (resultCode == 0) {// 打分成功
							// ret 0 writes the score into the row the request was built for; ret 1
							// shows the raw response in a toast, and other codes do nothing.
							mAdapter.setScore(currentGradeItemPosition, String.valueOf(score)+currentGradeSportType.getUnit());
						}else if (resultCode==1) {
							UtilTool.getInstance().showToast(MarksListActivity.this,"打分失败:"+response, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
						UtilTool.getInstance().showToast(MarksListActivity.this,"数据解析异常:"+e.getMessage(), Toast.LENGTH_SHORT);
					}
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialogTool.dismissLoginDialog();
					NetWorkErrorHelper.matchNetworkError(error, MarksListActivity.this, TAG);
				}
			});	
		}
	}

}
