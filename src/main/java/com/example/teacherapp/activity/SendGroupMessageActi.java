/*
 * Loads the students of one training class into a pull-to-refresh list, lets the user tick
 * students one by one or through a select-all box, then collects a text in a dialog and posts it
 * as one bulk SMS request. onCreate reads the class from the intent, and initView, initData and
 * addListener run in that order; the last one starts a refresh whose listener calls
 * requestStudentsInfo, and parseTrainClassDetailInfo fills the adapter. The adapter's per-row
 * checked flags are the shared state: they enable the confirm button, drive the select-all box
 * through onAllChecked, and become the recipient list in configSendPhoneValue. The send button
 * posts the text through sendNotifacation, and parserSendSmsResult turns the server's result code
 * into a toast.
 */
package com.example.teacherapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.TrainClass;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.SendGroupMessageAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.StudentListInfo;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 群发短信
 */
public class SendGroupMessageActi extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, 
		SendGroupMessageAdapter.OnAllCheckedListener {

	/**
	 * Used both as the Volley request tag and as the log tag.
	 */
	public static final String TAG = SendGroupMessageActi.class.getSimpleName();
	
	//数据总量值
	private int dataCount = 0;
	//每页的数据大小
	private int pageSize = 0;
	//当前页
	private int currentPageNo = 0;
	//总页数
	private int totalPageNum = 0;
	
	//短信类容编辑框
	private Dialog smsEditor = null;
	/**
	 * The dialog views below stay null until initSmsEditor runs on the first confirm click.
	 */
	private View msgEditorContainor;
	private EditText msgEditor;
	private Button cancelBtn;
	private Button sendBtn;
	
	//当前被群发短信的培训班级
	private TrainClass mtrainClass = null;
	
	private TextView tv_trainclassname;
	private TextView tv_trainclassnum;
	private CheckBox all_select;
	private Button btn_ok;
	
	private PullToRefreshListView mListView;
	private SendGroupMessageAdapter mAdapter;
	
	/**
	 * Created on the first send and reused; both network callbacks of sendNotifacation dismiss it.
	 */
	private ProgressDialogTool progressDialogTool = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_group_message);
		setIshasTitle(true);
		setMyTitleView(true, "群发短信", null);
		Bundle bundle= getIntent().getExtras();
		if(bundle != null) {
			// initData and requestStudentsInfo dereference mtrainClass, so the starting intent
			// must carry a TrainClass under "trainClassInfo".
			mtrainClass = (TrainClass) bundle.get("trainClassInfo");
		}
		// Views must exist before initData fills them, and addListener comes last because it
		// starts the first load, which needs mAdapter.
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
		mListView = (PullToRefreshListView) findViewById(R.id.listview_send_group);
		// The whole list is fetched in one request, so only the pull-down gesture is enabled.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		tv_trainclassname = (TextView) findViewById(R.id.tv_trainclassname_sendgroup);
		tv_trainclassnum = (TextView) findViewById(R.id.tv_trainclassnum_sendgroup);
		all_select = (CheckBox) findViewById(R.id.checkBox_all_select);
		btn_ok = (Button) findViewById(R.id.btn_ok_sendgroup);
	}

	@Override
	protected void initData() {
		super.initData();
		// Stays disabled until at least one student is checked; btnIsCanEnable re-evaluates it.
		btn_ok.setEnabled(false);
		tv_trainclassname.setText(mtrainClass.getTitle());
		// A missing, empty or literal "null" count (any letter case) shows as zero; for example
		// "NULL" gives "0人" and "25" gives "25人".
		String studentCountText = mtrainClass.getStudents_num() == null||
				TextUtils.isEmpty(mtrainClass.getStudents_num()) || 
				"null".equals(mtrainClass.getStudents_num().toLowerCase())? "0" + "人"
				: mtrainClass.getStudents_num() + "人";
		tv_trainclassnum.setText(studentCountText);
		mAdapter = new SendGroupMessageAdapter(this);
		mAdapter.setOnAllCheckedListener(this);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.checkBox_all_select:
			// A CheckBox flips its own state before the click is delivered, so this is already the
			// new state, which is then pushed to every row.
			boolean isChecked = all_select.isChecked();
			//全选
			if(isChecked) {
				all_select.setChecked(true);
				mAdapter.checkAllStudent(true);
			} else {
				all_select.setChecked(false);
				mAdapter.checkAllStudent(false);
			}
			//界面控制
			btnIsCanEnable();
			break;
		case R.id.btn_ok_sendgroup:
			//弹出内容输入界面
			if(smsEditor == null) {
				initSmsEditor();
			}
			smsEditor.show();
			break;
		// These two ids only reach onClick after initSmsEditor registers this activity as their
		// listener.
		case R.id.dialog_edit_sms_cancel:
			if(smsEditor.isShowing()) {
				smsEditor.dismiss();
			}
			break;
		case R.id.dialog_edit_sms_send:
			//群发短信
			String msgContent = msgEditor.getText().toString();
			// Empty text is ignored here, and the watcher also keeps the send button disabled for
			// it.
			if(msgContent != null && !TextUtils.isEmpty(msgContent)) {
				if(progressDialogTool == null) {
					progressDialogTool = new ProgressDialogTool(this, "正在发送短信,请稍候...");
				}
				progressDialogTool.showLoginDialog();
				sendNotifacation(msgContent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Enables the confirm button only when the adapter reports more than zero checked rows.
	 */
	public void btnIsCanEnable() { 
		int count = mAdapter.getCurrentCheckedStudentCount();
		if(count > 0) {
			btn_ok.setEnabled(true);
		} else {
			btn_ok.setEnabled(false);
		}
	}

	@Override
	protected void addListener() {
		super.addListener();
		all_select.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		// The refresh listener is registered first so this programmatic refresh has a listener to
		// start the initial student load.
		mListView.setRefreshing();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestStudentsInfo();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	@Override
	public void onAllChecked() {
		int checkedCount = mAdapter.getCurrentCheckedStudentCount();
		if(checkedCount != mAdapter.getCount()) {
			all_select.setChecked(false);
		} else if(checkedCount == mAdapter.getCount()){
			all_select.setChecked(true);
		}
	}
	
    /**
     * POSTs the class id with the user's id and session key; caching is off so every pull-down
     * asks the server again, and both callbacks end the refresh animation before handling the
     * result.
     */
    private void requestStudentsInfo() {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.coacher_getStudentList");
		entity.setUid(""+UserManager.getIntance().getUserInfo().getUid());
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("scid", "" + mtrainClass.getScid());
		params.put("pageno", -1);
		entity.setParam(params);
		BaseStringRequest<RequestEntity> request =  new BaseStringRequest<RequestEntity>(Method.POST, entity);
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
				NetWorkErrorHelper.matchNetworkError(error, SendGroupMessageActi.this, TAG);
			}
		});
	}

	/**
	 * On ret 0, stores count and pagesize and replaces the adapter's contents with the parsed
	 * "data" array; any other code leaves the list unchanged without a message.
	 */
	private void parseTrainClassDetailInfo(String response) {
		try {
			if ((response == null) || response.equals("")) {
				return;
			}
			JsonParser parser = new JsonParser();
			JsonObject element = (JsonObject) parser.parse(response);
			int resultCode = element.get("ret").getAsInt();
			if (resultCode == 0) {
				dataCount = element.get("count").getAsInt();
				pageSize = element.get("pagesize").getAsInt();
				Type type = new TypeToken<List<StudentListInfo>>(){}.getType();
				Gson gson = new Gson();
				JsonArray data = element.getAsJsonArray("data");
				List<StudentListInfo> datalist = gson.fromJson(data, type);
				// Cleared before adding so a refresh replaces rows, and an empty result empties
				// the list and shows the toast.
				mAdapter.clearData();
				if (dataCount == 0) {
					UtilTool.getInstance().showToast(this, "当前没有符合条件的数据", 1000);
				}
				mAdapter.addData(datalist);
			}
		} catch (Exception e) {
			// Malformed JSON, a non-object root or a missing key all end here and are only logged.
			DebugLog.userLog(TAG, e.getMessage());
		}
	}
	
	/**
	 * Recipients come from the checked rows at the moment of sending; onClick creates
	 * progressDialogTool before calling this, so both callbacks can dismiss it.
	 */
	private void sendNotifacation(String msg){
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.coacher_SendSms");
		entity.setUid(""+UserManager.getIntance().getUserInfo().getUid());
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", configSendPhoneValue());
		params.put("msg", msg);
		entity.setParam(params);
		BaseStringRequest<RequestEntity>  request = new BaseStringRequest<RequestEntity>(Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialogTool.dismissLoginDialog();
				parserSendSmsResult(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogTool.dismissLoginDialog();
				DebugLog.userLog(TAG, error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error, SendGroupMessageActi.this, TAG);
			}
		});
	}
	
	/**
	 * Code 0 shows the remaining count, closes the editor and finishes; codes 1 to 3 show a
	 * failure toast and keep the editor open with its text; any other code shows nothing.
	 */
	private void parserSendSmsResult(String response) {
		if(response == null || TextUtils.isEmpty(response) || 
				"null".equals(response.toLowerCase())) 
			return;
		JsonParser parser = new JsonParser();
		try {
			JsonObject element = (JsonObject) parser.parse(response);
			int resultCode = element.get("ret").getAsInt();
			if (resultCode == 0) {
				String surplus = element.get("surplus").getAsString();
				String sendMsgResult  = "短信发送成功,";
				UtilTool.getInstance().showToast(this, sendMsgResult + "您还可以发送"+surplus+"条", 
						Toast.LENGTH_SHORT);
				if(smsEditor != null && smsEditor.isShowing()) {
					smsEditor.dismiss();
				}
			    finish(true);
			} else if (resultCode == 1) {
				String sendMsgResult  = "短信发送失败,";
				UtilTool.getInstance().showToast(this, sendMsgResult + "您当前能够发送的短信条数为0", 
						Toast.LENGTH_SHORT);
			} else if(resultCode == 2) {
				String sendMsgResult  = "短信发送失败,,您的剩余短信发送条数不足!";
				UtilTool.getInstance().showToast(this, sendMsgResult, Toast.LENGTH_SHORT);
			} else if(resultCode == 3) {
				UtilTool.getInstance().showToast(this, "手机号码为空", Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins the uname of each checked row with commas, pairing the checked flags with adapter
	 * items by index; flags [true, false, true] over a, b, c give "a,c", and no checked rows give
	 * "".
	 */
	private String configSendPhoneValue() {
		StringBuilder builder = new StringBuilder();
		List<Boolean> checkData = mAdapter.getCheckedData();
		if(checkData != null && !checkData.isEmpty()) {
			int size = checkData.size();
			for(int i = 0; i < size; i++) {
				if(checkData.get(i)) {
					builder.append(mAdapter.getItem(i).getUname()).append(",");
				}
			}
			if(builder.length() != 0) {
				// Drops the trailing comma left by the last append.
				builder.deleteCharAt(builder.length() - 1);
			}
		}
		return builder.toString();
	}
	
	private void initSmsEditor() {
		msgEditorContainor = View.inflate(this, R.layout.dialog_edit_sms, null);
		msgEditor = (EditText) msgEditorContainor.findViewById(R.id.dialog_edit_sms_editor);
		cancelBtn = (Button) msgEditorContainor.findViewById(R.id.dialog_edit_sms_cancel);
		sendBtn =  (Button) msgEditorContainor.findViewById(R.id.dialog_edit_sms_send);
		smsEditor = new Dialog(this, R.style.CommotDialog);
		// A touch outside the dialog does not close it, so a half-typed message is not lost by
		// accident.
		smsEditor.setCanceledOnTouchOutside(false);
		smsEditor.setContentView(msgEditorContainor);
		smsEditor.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 
				WindowManager.LayoutParams.WRAP_CONTENT);
		cancelBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		// Clearing the text on any dismissal also disables send again through the watcher below.
		smsEditor.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				msgEditor.setText("");
			}
		});
		// Starts disabled because the editor is empty; afterTextChanged enables it once text is
		// present.
		sendBtn.setEnabled(false);
		msgEditor.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString() != null && !TextUtils.isEmpty(s.toString())) {
					sendBtn.setEnabled(true);
				} else {
					sendBtn.setEnabled(false);
				}
			}
		});
	}
}
