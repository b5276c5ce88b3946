/*
 * Runs roll call for one training class: it loads the class's students, lets the coach set each
 * student's attendance status, and posts the results. onCreate reads the TrainClass from the
 * intent, builds the views and the status popup, attaches the student adapter, and registers the
 * refresh listener. Student data is loaded only through onPullDownToRefresh, which calls
 * requestStudentsInfo and then parseTrainClassDetailInfo. Tapping a student's label calls
 * onSelectSignLabel, which fills the popup with the arrived or not-arrived status set; picking a
 * status writes it into mAdapter's current student. The confirm button sends every row's status,
 * plus the optional SMS choice returned by SendObjectOfSettingsActy, and parserStudentsInfo
 * reports the outcome.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.example.teacherapp.adapter.TrainClassSignAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.SignStatus;
import com.example.teacherapp.entity.StudentListInfo;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.view.ClickTextView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 训练班点名
 */
public class TrainClassSignAty extends BaseActivity implements TrainClassSignAdapter.OnSelectSignLabelListener,PullToRefreshBase.OnRefreshListener2<ListView>,TrainClassSignAdapter.OnAllCheckedListener{
	
	public static final String TAG=TrainClassSignAty.class.getSimpleName();
	
	/**
	 * Request code for SendObjectOfSettingsActy; onActivityResult reads sendSmsType only when this
	 * code comes back with RESULT_OK.
	 */
	public static final int REQUEST_SEND_MESSAGE_CODE_OF_STUDENT_STATUS=100;
	
	//签到的状态(1=已到，2=迟到，3=早退，4=旷课，5=事假，6=病假，7=其他(已到)，8=其他(未到))
	
	public static final int YI_DAO_OF_SIGN_STATUS=1;
	public static final int CHI_DAO_OF_SIGN_STATUS=2;
	public static final int ZAO_TUI_OF_SIGN_STATUS=3;
	public static final int KUANG_KE_OF_SIGN_STATUS=4;
	public static final int SHI_JIA_OF_SIGN_STATUS=5;
	public static final int BING_JIA_OF_SIGN_STATUS=6;
	public static final int ARRIVE_QI_TA_OF_SIGN_STATUS=7;
	public static final int UNARRIVE_QI_TA_OF_SIGN_STATUS=8;
	
	private ClickTextView smsSendSetting;
	private CheckBox allSelectBtn;
	private PullToRefreshListView mListView;
	private TrainClassSignAdapter mAdapter;
	
	private Button confirmSignBtn;//确认点名结果
	
	private PopupWindow signLabelWindow;
	private GridView labelGridView;
	private TextView cancelBtn;
	private SignLabelAdapter signlabelAdapter;
	
	private LinearLayout rootView;
	
	/**
	 * dataCount and pageSize are filled from the "count" and "pagesize" fields of the student-list
	 * response.
	 */
	private int dataCount=0;
	private int pageSize=0;
	private int currentPageNo=0;
	private int totalPageNum=0;
	
	/**
	 * Built once in initSignLableWindow and handed to signlabelAdapter by onSelectSignLabel,
	 * depending on whether the tapped student is checked.
	 */
	private List<SignStatus> arrivedStatus=null;//已来的签到状态列表
	private List<SignStatus> unArrivedStatus=null;//没来的签到状态列表
	
	private TrainClass mtrainClass=null;
	
	//发送短信的对象
	private String sendSmsStatus=null;
	
	private ProgressDialogTool  progressDialogTool=null;
	
	/**
	 * The only message code mHandler acts on; it closes signLabelWindow.
	 */
	private static final int CMD_DISMISS_SIGN_WINDOW=0x11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_class_sign);
		setIshasTitle(true);
		setMyTitleView(true,getResources().getString(R.string.train_class_sign),null);
		Bundle mBundle=getIntent().getExtras();
		if(mBundle!=null)
		{
			// mtrainClass supplies the scid sent by both requestStudentsInfo and
			// confirmStudentSignResult.
			mtrainClass=(TrainClass)mBundle.get("trainClassInfo");
		}
		// The order matters: initData creates mAdapter, which the popup listeners and the first
		// refresh use, and addListener runs last because it starts that refresh.
		initView();
		initSignLableWindow();
		initData();
		addListener();
	}
	
	
	

	@Override
	public void backBtnOnClick(View view) {
		super.backBtnOnClick(view);
		finish();
	}




	@Override
	protected void initView() {
		rootView=(LinearLayout)findViewById(R.id.activity_train_class_sign_rootView);
		smsSendSetting=(ClickTextView)findViewById(R.id.tv_setting_adviseobject);
		allSelectBtn=(CheckBox)findViewById(R.id.activity_train_class_sign_selectAllBtn);
		mListView=(PullToRefreshListView)findViewById(R.id.activity_train_class_sign_listView);
		
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ILoadingLayout headerLoadLayout=mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		
		ILoadingLayout footerLoadLayout=mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		confirmSignBtn=(Button)findViewById(R.id.activity_train_class_sign_confirmBtn);
		
		String text="需要发送短信通知，点击设置发送对象";
		// The indices are 11 and 17 - 4 = 13, which bound the characters 设置 in this 17-character
		// text.
		smsSendSetting.setHtmlText(text,11, text.length()-4);
	}
	@Override
	protected void initData() {
		progressDialogTool=new ProgressDialogTool(this,"正在提交数据，请稍候...");
		mAdapter=new TrainClassSignAdapter(this);
		mAdapter.setOnSelectSignLabelListener(this);
		mAdapter.setOnAllCheckedListener(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		smsSendSetting.setOnClickListener(this);
		confirmSignBtn.setOnClickListener(this);
		allSelectBtn.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		// The activity is registered as the refresh listener before setRefreshing is called, so
		// the first load can reach onPullDownToRefresh.
		mListView.setRefreshing();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_setting_adviseobject:
			   Intent intent=new Intent(this,SendObjectOfSettingsActy.class);
			   startActivityForResult(intent, REQUEST_SEND_MESSAGE_CODE_OF_STUDENT_STATUS);
			break;
		case R.id.activity_train_class_sign_selectAllBtn:
			// The CheckBox has already toggled itself when the click arrives, so isChecked gives
			// the new state, which is then pushed to every row through checkAllStudent.
			boolean isAllChecked=allSelectBtn.isChecked();
			if(isAllChecked)
			{
				allSelectBtn.setChecked(true);
				mAdapter.checkAllStudent(true);
			}else {
				allSelectBtn.setChecked(false);
				mAdapter.checkAllStudent(false);
			}
			
			break;
		case R.id.activity_train_class_sign_confirmBtn:
			// The progress dialog is shown before the request; the success and error callbacks in
			// confirmStudentSignResult both dismiss it.
			progressDialogTool.showLoginDialog();
			confirmStudentSignResult();
			break;

		default:
			break;
		}
		super.onClick(v);
	}
	/**
	 * Asks the server for the full student list of mtrainClass's scid. The response handler and
	 * the error handler both call onRefreshComplete, so the pull header stops refreshing on
	 * success and on failure.
	 */
	private void requestStudentsInfo()
	{
		RequestEntity mEntity=new RequestEntity();
		mEntity.setMethod("GameCoacher.coacher_getStudentList");
		mEntity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		mEntity.setSession_key(UserManager.getIntance().getUserSessionKey());
		HashMap<String, Object> mHashMap=new HashMap<String, Object>();
		mHashMap.put("scid", mtrainClass.getScid()+"");
		mHashMap.put("pageno", -1);
		mEntity.setParam(mHashMap);
		BaseStringRequest<RequestEntity> mBaseStringRequest=new BaseStringRequest<RequestEntity>(com.android.volley.Request.Method.POST,mEntity);
		mBaseStringRequest.setShouldCache(false);
		mBaseStringRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mListView.onRefreshComplete();
				// The response goes to the parser only after the refresh indicator has been
				// cleared.
				parseTrainClassDetailInfo(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				NetWorkErrorHelper.matchNetworkError(error, TrainClassSignAty.this, TAG);
			}
		});	
	}
	/**
	 * An empty response or a non-zero ret leaves the list as it is. Any parse failure, such as a
	 * non-object body or a missing field, is only logged, and the list also stays as it was.
	 */
	private void parseTrainClassDetailInfo(String response) {
		try {
			if(response!=null&&!response.equals(""))
			{
				JsonParser mJsonParser=new  JsonParser();
				JsonObject  mJsonObject=(JsonObject) mJsonParser.parse(response);
				int resultCode=mJsonObject.get("ret").getAsInt();
				if(resultCode==0)// 请求数据成功
				{
					  //总条数
					dataCount=mJsonObject.get("count").getAsInt();
					
					//每页多少条
					pageSize=mJsonObject.get("pagesize").getAsInt();
					Type listType=new TypeToken<List<StudentListInfo>>(){}.getType();
					Gson mGson=new Gson();
					JsonArray 	mJsonArray = mJsonObject.getAsJsonArray("data");
					List<StudentListInfo> datalist=mGson.fromJson(mJsonArray, listType);					
					// The list is cleared before the new data is set, so each refresh replaces the
					// rows rather than appending.
					mAdapter.clearData();
					if(dataCount==0)
					{
						// A count of 0 only adds a toast; setData below still runs with whatever
						// the "data" array held.
						UtilTool.getInstance().showToast(this, "当前没有符合条件的数据", 1000);
					}
					     mAdapter.setData(datalist);
				
				} 
			}
			
		} catch (Exception e) {
			DebugLog.userLog(TAG,e.getMessage());
		}
	}
	
	/**
	 * Builds one map per adapter row, with the student's uid, the uname field sent as "phone", and
	 * the status code as "type". For example, two rows with statuses 1 and 4 give a two-element
	 * list. school_id and the optional sendtype go as extra parameters beside it.
	 */
	private void confirmStudentSignResult()
	{
		RequestEntity mEntity=new RequestEntity();
		mEntity.setMethod("GameCoacher.coacher_callTheRoll");
		mEntity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		mEntity.setSession_key(UserManager.getIntance().getUserSessionKey());
		List<ArrayMap<String, Object>> params = new ArrayList<ArrayMap<String, Object>>();
		int count=mAdapter.getCount();
		for(int i=0;i<count;i++)
		{
			 StudentListInfo   student=mAdapter.getItem(i);
			 // The status comes from the adapter by row index, so the list order follows the
			 // adapter's order.
			 int status=mAdapter.getStudentStatus(i);
			 ArrayMap<String, Object> map=new ArrayMap<String, Object>();
			 map.put("uid", student.getUid()+"");
			 map.put("phone", student.getUname());
			 map.put("type", status);
			 params.add(map);
		}
		mEntity.setParam(params);
		HashMap<String, String> expandParams=new HashMap<String, String>();
		expandParams.put("school_id", mtrainClass.getScid()+"");
		// sendtype is added only after the settings screen has returned a non-empty value; without
		// it, the server gets no SMS instruction.
		if(sendSmsStatus!=null&&!TextUtils.isEmpty(sendSmsStatus))
		{
			expandParams.put("sendtype",sendSmsStatus);
		}
		BaseStringRequest<RequestEntity> mBaseStringRequest=new BaseStringRequest<RequestEntity>(com.android.volley.Request.Method.POST,mEntity,expandParams);
		mBaseStringRequest.setShouldCache(false);
		mBaseStringRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				progressDialogTool.dismissLoginDialog();
				parserStudentsInfo(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogTool.dismissLoginDialog();
				DebugLog.userLog(TAG, error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error, TrainClassSignAty.this, TAG);
			}
		});
		
	}
	/**
	 * An empty body or a literal "null" returns without any message. ret 0 shows success and
	 * closes the screen. ret 1 and 2 show the same toast but keep the screen open; when SMS notices
	 * were asked for, the toast adds their outcome (codes as in coacher_SendSms: 1 no quota left,
	 * 2 not enough quota). Any other code shows the empty-phone message.
	 */
	private void parserStudentsInfo(String response)
	{
		// "null" is compared after lowercasing, so "NULL" or "Null" are also treated as an empty
		// reply.
		if(response==null||TextUtils.isEmpty(response)||"null".equals(response.toLowerCase()))
		{
			return ;
		}
		JsonParser  mParser=new JsonParser();
		try {
			JsonObject  mJsonObject=(JsonObject) mParser.parse(response);
			int resultCode=mJsonObject.get("ret").getAsInt();
			String smsResult="";
			if(resultCode==0)
			{
				if(sendSmsStatus!=null&&!TextUtils.isEmpty(sendSmsStatus))
				{
					smsResult=",短信通知已发送";
				}
				UtilTool.getInstance().showToast(this, "点名成功"+smsResult, Toast.LENGTH_SHORT);
				// Only ret 0 closes the screen; on 1 or 2 the coach stays on the list with the
				// statuses already set.
				finish(true);
			}else if(resultCode==1)
			{
				
				if(sendSmsStatus!=null&&!TextUtils.isEmpty(sendSmsStatus))
				{
					smsResult=",短信发送失败,您当前能够发送的短信条数为0";
				}
				UtilTool.getInstance().showToast(this, "点名成功"+smsResult, Toast.LENGTH_SHORT);
			}else if(resultCode==2)
			{
				
				if(sendSmsStatus!=null&&!TextUtils.isEmpty(sendSmsStatus))
				{
					smsResult=",短信发送失败,您的剩余短信发送条数不足!";
				}
				UtilTool.getInstance().showToast(this, "点名成功"+smsResult, Toast.LENGTH_SHORT);
			}else {
				UtilTool.getInstance().showToast(this, "手机号码为空", Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 初始化标签选择的窗口
	 */
	private void initSignLableWindow()
	{
		// Builds the status popup: a grid of status labels and a cancel button. The popup is
		// created once and reused for every student.
		View contentView=View.inflate(this, R.layout.view_train_class_sign_lable, null);
		labelGridView=(GridView)contentView.findViewById(R.id.view_train_class_sign_gridview);
		cancelBtn=(TextView)contentView.findViewById(R.id.view_train_class_sign_cancelBtn);
		signlabelAdapter=new SignLabelAdapter();
		labelGridView.setAdapter(signlabelAdapter);
		
		labelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// getCurrentStudentIndex is -1 when no student row is selected; in that case
				// nothing is written, but the popup is still closed below.
				if(mAdapter.getCurrentStudentIndex()!=-1)
				{
					mAdapter.setCurrentStudentStatus(signlabelAdapter.getItem(position).getId());
					// The grid's highlight is updated to the chosen id and redrawn, so the pick is
					// shown before the window closes.
					signlabelAdapter.setCurrentSignStatus(signlabelAdapter.getItem(position).getId());
					signlabelAdapter.notifyDataSetChanged();
				    if(signLabelWindow!=null)
				    {
				    	signLabelWindow.update();
				    }
				}
				
				// The dismissal goes through mHandler with a 1 ms delay instead of happening
				// inline; it is posted whether or not a status was written.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(CMD_DISMISS_SIGN_WINDOW),1);
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signLabelWindow.dismiss();
			}
		});
		
		
		// The arrived set holds ids 1, 2, 3 and 7, and the not-arrived set holds 4, 5, 6 and 8.
		// Both sets end with the same 其他 label text, but they use different ids, so the server can
		// tell the two apart.
		if(arrivedStatus==null)
		{
			arrivedStatus=new ArrayList<SignStatus>();
			SignStatus signStatus1=new SignStatus(YI_DAO_OF_SIGN_STATUS,getResources().getString(R.string.train_class_joined_labels_yidao));
			SignStatus signStatus2=new SignStatus(CHI_DAO_OF_SIGN_STATUS,getResources().getString(R.string.train_class_joined_labels_chidao));
			SignStatus signStatus3=new SignStatus(ZAO_TUI_OF_SIGN_STATUS,getResources().getString(R.string.train_class_joined_labels_zaotui));
			SignStatus signStatus4=new SignStatus(ARRIVE_QI_TA_OF_SIGN_STATUS,getResources().getString(R.string.train_class_joined_labels_qita));
			arrivedStatus.add(signStatus1);
			arrivedStatus.add(signStatus2);
			arrivedStatus.add(signStatus3);
			arrivedStatus.add(signStatus4);
		}
		if(unArrivedStatus==null)
		{
			unArrivedStatus=new ArrayList<SignStatus>();
			SignStatus signStatus1=new SignStatus(KUANG_KE_OF_SIGN_STATUS,getResources().getString(R.string.train_class_unjoined_labels_kuangke));
			SignStatus signStatus2=new SignStatus(SHI_JIA_OF_SIGN_STATUS,getResources().getString(R.string.train_class_unjoined_labels_shijia));
			SignStatus signStatus3=new SignStatus(BING_JIA_OF_SIGN_STATUS,getResources().getString(R.string.train_class_unjoined_labels_bingjia));
			SignStatus signStatus4=new SignStatus(UNARRIVE_QI_TA_OF_SIGN_STATUS,getResources().getString(R.string.train_class_joined_labels_qita));
			unArrivedStatus.add(signStatus1);
			unArrivedStatus.add(signStatus2);
			unArrivedStatus.add(signStatus3);
			unArrivedStatus.add(signStatus4);
		}
		
		signLabelWindow=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		signLabelWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		signLabelWindow.setFocusable(true);
		signLabelWindow.setOutsideTouchable(true);
		signLabelWindow.setAnimationStyle(R.style.timepopwindow_anim_style);
		// Every way of closing (cancel, a pick, back key, outside touch) ends here, clearing the
		// grid highlight and the adapter's selected student so the next tap starts fresh.
		signLabelWindow.setOnDismissListener(new  PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(signlabelAdapter!=null)
				{
					signlabelAdapter.clearCurrentSignStatus();
				}
				mAdapter.resetCurrentStudentIndex();
			}
		});
	}
	
	
	/**
	 * Created as a field on the UI thread, so messages run there; it handles only
	 * CMD_DISMISS_SIGN_WINDOW and ignores other codes.
	 */
	private Handler mHandler=new  Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==CMD_DISMISS_SIGN_WINDOW)
			{
				if(signLabelWindow!=null)//消失弹窗
				{
					signLabelWindow.dismiss();
				}
			}
		}
	};


	/**
	 * The row's checked state decides which set the popup shows, and the row's current status is
	 * used as the pre-highlighted item. For example, an unchecked student with status 5 opens the
	 * not-arrived set with 事假 marked. Always returns false.
	 */
	@Override
	public  boolean onSelectSignLabel(int position) {
		boolean isChecked=mAdapter.getIsChecked(position);
		if(isChecked)//已来
		{
			signlabelAdapter.setArrivedStatus(true);
			signlabelAdapter.setCurrentSignStatus(mAdapter.getStudentStatus(position));
			signlabelAdapter.setData(arrivedStatus);
		}else
		{
			signlabelAdapter.setArrivedStatus(false);
			signlabelAdapter.setCurrentSignStatus(mAdapter.getStudentStatus(position));
			signlabelAdapter.setData(unArrivedStatus);
		}
		// The popup is anchored to the bottom of rootView, full width and as tall as its content.
		signLabelWindow.showAtLocation(rootView,Gravity.BOTTOM, 0, 0);
		return false;
	}
	
	/**
	 * Grid adapter for the popup. isArrived picks the highlight colour and currentSignStatus picks
	 * which item is highlighted, with -1 meaning none.
	 */
	private class SignLabelAdapter extends BaseAdapter
	{
		private boolean isArrived=false;
		private int currentSignStatus=-1;
		private List<SignStatus> mData;
		
		/**
		 * mData is always non-null after construction, so getCount and setData never see a null
		 * list.
		 */
		private SignLabelAdapter() {
			if(mData==null)
			{
				mData=new ArrayList<SignStatus>();
			}
		}
		public void setCurrentSignStatus(int signStatus)
		{
			currentSignStatus=signStatus;
		}
		public void clearCurrentSignStatus()
		{
			currentSignStatus=-1;
		}
		@Override
		public int getCount() {
			return mData.size();
		}
		@Override
		public SignStatus getItem(int position) {
			return mData.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null)
			{
				convertView=new TextView(TrainClassSignAty.this);
				((TextView)convertView).setGravity(Gravity.CENTER);
			}
			// Layout params are reapplied on each call, including for recycled views, so every
			// cell spans the grid column.
			AbsListView.LayoutParams  lp=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			((TextView)convertView).setGravity(Gravity.CENTER);
			// With no current status, every cell is drawn grey. Otherwise the cell whose id
			// matches is drawn blue (arrived set) or red (not-arrived set), and the rest stay
			// grey.
			if(currentSignStatus==-1)//未点击
			{
				convertView.setBackgroundResource(R.drawable.default_train_class_join_bg);
				((TextView)convertView).setTextColor(Color.rgb(235, 235, 235));
			}else 
			{
				if(isArrived)
				{
					if(currentSignStatus==mData.get(position).getId())
					{
						convertView.setBackgroundResource(R.drawable.train_class_join_bg);
						((TextView)convertView).setTextColor(Color.rgb(16, 182, 232));
					}else
					{
						convertView.setBackgroundResource(R.drawable.default_train_class_join_bg);
						((TextView)convertView).setTextColor(Color.rgb(235, 235, 235));
					}
				}else 
				{
					if(currentSignStatus==mData.get(position).getId())
					{
						convertView.setBackgroundResource(R.drawable.train_class_no_join_bg);
						((TextView)convertView).setTextColor(Color.rgb(251, 61, 61));
					}else
					{
						convertView.setBackgroundResource(R.drawable.default_train_class_join_bg);
						((TextView)convertView).setTextColor(Color.rgb(235, 235, 235));
					}
				}
			}
				((TextView)convertView).setText(mData.get(position).getStatus());
			return convertView;
		}
		
		public void setData(List<SignStatus> data)
		{
			// A null or empty list is ignored and the previous items stay; otherwise the contents
			// are replaced and the grid is redrawn.
			if(data==null||data.isEmpty())
			{
				return;
			}
			if(!mData.isEmpty())
			{
				mData.clear();
			}
			mData.addAll(data);
			notifyDataSetChanged();
		}
		
		public void setArrivedStatus( boolean isArrived)
		{
			this.isArrived=isArrived;
		}
		
	}


	@Override
	public void onBackPressed() {
		// The back key closes an open status popup first; only when the popup is not showing does
		// it leave the screen.
		if(signLabelWindow.isShowing())
		{
			signLabelWindow.dismiss();
		}else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		
		// This is the only caller of requestStudentsInfo, so both a manual pull and the automatic
		// first refresh fetch the whole list again.
		requestStudentsInfo();
		
	}

	/**
	 * initView sets the mode to PULL_FROM_START, so this pull-up callback is not enabled, and
	 * loading happens in a single request.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled settings screen keeps any earlier sendSmsStatus; a new OK result overwrites
		// it.
		if(requestCode==REQUEST_SEND_MESSAGE_CODE_OF_STUDENT_STATUS
				&&resultCode==RESULT_OK)
		{
			sendSmsStatus=data.getStringExtra("sendSmsType");
		}
	}

	/**
	 * Keeps the select-all box in step with the rows. For example, 3 checked of 5 unchecks it and
	 * 5 of 5 checks it; an empty list (0 of 0) counts as all checked.
	 */
	@Override
	public void onAllChecked() {//判断是否是全部选择
		   int checkedCount=mAdapter.getCurrentCheckedStudentCount();
		   if(checkedCount!=mAdapter.getCount())
		   {
			   allSelectBtn.setChecked(false);
		   }else if(checkedCount==mAdapter.getCount())
		   {
			   allSelectBtn.setChecked(true);
		   }
	}

}
