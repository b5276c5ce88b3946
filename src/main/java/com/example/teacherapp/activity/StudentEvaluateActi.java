/*
 * Loads and lists the evaluations that students gave the logged-in user. onCreate calls initView,
 * then initData, which attaches the adapter to the list, and only then sends the request, because
 * the response handler uses the adapter and the empty-state text. The request is built from the
 * user's session key and uid and the method name "GameCoacher.coacher_evaluate". A successful
 * reply has its "data" array turned into EvaluateListJsonInfo objects, which are added to the
 * adapter.
 */
package com.example.teacherapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.StudentEvaluateAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.EvaluateListJsonInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class StudentEvaluateActi extends BaseActivity{
	public static final String TAG = StudentEvaluateActi.class.getSimpleName();
	/**
	 * Replaced by each parsed response; it holds only the items from the latest reply.
	 */
	private List<EvaluateListJsonInfo> olist;
	private ListView mListView;
	private StudentEvaluateAdapter mAdapter;
	private TextView tv_nothing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_evaluate);
		setIshasTitle(true);
		setMyTitleView(true, "学员评价", null);
		initView();
		initData();
		requestEvaluateInfo();
	}
	
	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	}
	
	@Override
	protected void initData() {
		super.initData();
		mAdapter = new StudentEvaluateAdapter(this);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void initView() {
		super.initView();
		mListView = (ListView)findViewById(R.id.listview_student_evaluate);;
		tv_nothing = (TextView)findViewById(R.id.tv_nothing_evaluate);
	}
	
	/** 获取评价数据*/
	private void requestEvaluateInfo(){
		// 0: GET 请求
		BaseStringRequest<RequestEntity> Request = new BaseStringRequest<RequestEntity>(
				0, configRequestParams());
		// Responses are tagged with TAG. Any error is logged, but only a NoConnectionError shows a
		// toast; other failures leave the list as it was with no message.
		Request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				parserResponseInfo(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("Volley", error.getMessage());
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(StudentEvaluateActi.this, "当前网络链接异常");
				}
			}
		});
	}

	/**
	 * Null or empty text is ignored. Any other "ret" than 0 is dropped without a message. Parse
	 * errors, such as a body that is not a JSON object or one missing "ret", are caught and
	 * logged. For example, {"ret":0,"data":[]} gives an empty list, shows tv_nothing and adds
	 * nothing to the adapter.
	 */
	private void parserResponseInfo(String response) {
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				if (resultCode == 0) {
					// The TypeToken keeps the generic List type, so Gson builds
					// EvaluateListJsonInfo objects from the array.
					Type type = new TypeToken<List<EvaluateListJsonInfo>>() {
					}.getType();
					Gson gson = new Gson();
					JsonArray data = element.getAsJsonArray("data");
					olist = gson.fromJson(data, type);
					if(olist.size() == 0){
						tv_nothing.setVisibility(View.VISIBLE);
					}else{
						tv_nothing.setVisibility(View.GONE);
					}
					// addData is called even when the list is empty, after the empty-state text
					// has already been set.
					mAdapter.addData(olist);
				}
			} catch (Exception e) {
				DebugLog.userLog("volley_parser_exception",e.getMessage());
			}
		}
	}

	private RequestEntity configRequestParams() {
		RequestEntity obj = new RequestEntity();
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		// Concatenating with "" turns the uid into a String for the request entity.
		obj.setUid(""+UserManager.getIntance().getUserInfo().getUid());
		obj.setMethod("GameCoacher.coacher_evaluate");
		obj.setParam(0);
		return obj;
	}
	
}
