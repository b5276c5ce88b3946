/*
 * Shows one user's scores for a sport item, taken from the "myresult" argument. If the item has
 * sub-items, arrow buttons step through them and each step reloads. If it has none, the item is
 * loaded once directly. Each load clears the best/worst labels and the detail list, then sends a
 * GameCoacher.user_score request. The response must carry ret 0; its data array fills the list,
 * and other.good/other.worst fill the labels with the current unit. A pull-down refresh repeats
 * the request for whatever item or sub-item is current.
 */
package com.example.teacherapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshScrollView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.MyResultDetailAdapter;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.entity.SportResult;
import com.example.teacherapp.entity.SportResult_Sun;
import com.example.teacherapp.view.NoScrollListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class MyResultFragment extends BaseFragment implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener2<ScrollView>{
private static final String TAG = MyResultFragment.class.getSimpleName();
private View mview;
private PullToRefreshScrollView psv_Fresult;

private LinearLayout ll_Fresult_project;
private ImageView iv_Fresult_last,iv_Fresult_next;
private TextView tv_Fresult_Num,tv_Fresult_unit;
private TextView tv_Fresult_best,tv_Fresult_best_unit,tv_Fresult_bad,tv_Fresult_bad_unit;
private NoScrollListView nslv_Fresult;

private List<SportResult> resultlist;
private SportResult myresult;
private int currentindex;//滑到的子项目
private List<SportResult_Sun> subitem;
/**
 * The sub-item that is currently shown. Pull-down refresh reuses its ID.
 */
private SportResult_Sun currentResult_Sun;
private MyResultDetailAdapter resultDetailAdapter;
private String unit;//单位

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	mview=inflater.inflate(R.layout.fragment_myresult_list, null);
	Bundle bundle=getArguments();
	if(bundle!=null){
	// If there are no arguments, myresult stays null and initdata loads nothing.
	myresult=(SportResult) bundle.get("myresult");
	}
	initview();
	initdata();
	addListener();
	return mview;
}

private void initview() {
	
	
	psv_Fresult=(PullToRefreshScrollView)mview.findViewById(R.id.psv_Fresult);
	ll_Fresult_project=(LinearLayout)mview.findViewById(R.id.ll_Fresult_project);
	iv_Fresult_last=(ImageView)mview.findViewById(R.id.iv_Fresult_last);
	iv_Fresult_next=(ImageView)mview.findViewById(R.id.iv_Fresult_next);
	tv_Fresult_Num=(TextView)mview.findViewById(R.id.tv_Fresult_Num);
	tv_Fresult_unit=(TextView)mview.findViewById(R.id.tv_Fresult_unit);
	tv_Fresult_best=(TextView)mview.findViewById(R.id.tv_Fresult_best);
	tv_Fresult_best_unit=(TextView)mview.findViewById(R.id.tv_Fresult_best_unit);
	tv_Fresult_bad=(TextView)mview.findViewById(R.id.tv_Fresult_bad);
	tv_Fresult_bad_unit=(TextView)mview.findViewById(R.id.tv_Fresult_bad_unit);
	nslv_Fresult=(NoScrollListView)mview.findViewById(R.id.nslv_Fresult);
	
	
}

private void initdata() {
	// The adapter must exist before resetUI or setProjectTitle clean it or set its unit.
	resultDetailAdapter=new MyResultDetailAdapter(getActivity());
	nslv_Fresult.setAdapter(resultDetailAdapter);
	
	//这里判断子项目有没
	if(myresult!=null){
	// A positive sub-item count means getSubitem has at least one entry, because index 0 is read
	// directly.
	if(myresult.getSub_item_count()>0){
		ll_Fresult_project.setVisibility(View.VISIBLE);
		subitem=myresult.getSubitem();
		SportResult_Sun sportResult=subitem.get(0);
		currentindex=0;
		setProjectTitle(sportResult, currentindex);
	}else{
		ll_Fresult_project.setVisibility(View.GONE);
		//无子项目，直接请求本项目的具体数据
		resetUI();
		this.unit=myresult.getUnit();
		resultDetailAdapter.setUnit(myresult.getUnit());
		// Action 0 sends only the item ID. The -1 sub-item ID is ignored on this path.
		requestResultInfo(0, myresult.getSport_item_id(),-1);
	}
	}
	
}

/*
 * 设置子项目的标题
 * */
private void setProjectTitle(SportResult_Sun sportResult,int index){
	// Arrow visibility keeps currentindex in range. With 3 sub-items, index 0 shows only next,
	// index 2 shows only last, and index 1 shows both. With a single sub-item, both stay hidden.
	if(subitem.size()==1){
		iv_Fresult_last.setVisibility(View.INVISIBLE);
		iv_Fresult_next.setVisibility(View.INVISIBLE);
	}else{
		if(index==0){
			iv_Fresult_next.setVisibility(View.VISIBLE);
			iv_Fresult_last.setVisibility(View.INVISIBLE);
		}else if(index==subitem.size()-1){
			iv_Fresult_last.setVisibility(View.VISIBLE);
			iv_Fresult_next.setVisibility(View.INVISIBLE);
		}else{
			iv_Fresult_next.setVisibility(View.VISIBLE);
			iv_Fresult_last.setVisibility(View.VISIBLE);
		}
	}
	tv_Fresult_Num.setText(sportResult.getSport_subitem_name());
	// The unit is stored before the request, so updateMyUI labels the new sub-item's values with
	// it.
	this.unit=sportResult.getUnit();
	currentResult_Sun=sportResult;
	//子项目变化重新设置界面，根据子项目id请求数据
	resetUI();
	resultDetailAdapter.setUnit(currentResult_Sun.getUnit());
	requestResultInfo(1, -1,currentResult_Sun.getSport_subitem_id());
}

private void addListener() {
	iv_Fresult_last.setOnClickListener(this);
	iv_Fresult_next.setOnClickListener(this);
	psv_Fresult.setOnRefreshListener(this);
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.iv_Fresult_last:
		// The last arrow is hidden at index 0, so decrementing here does not go below zero.
		currentindex--;
		SportResult_Sun lastSubitem=subitem.get(currentindex);
		setProjectTitle(lastSubitem,currentindex);
		break;
	case R.id.iv_Fresult_next:
		currentindex++;
		SportResult_Sun nextSubitem=subitem.get(currentindex);
		setProjectTitle(nextSubitem,currentindex);
		break;

	default:
		break;
	}
}

/*
 * 根据是否有子项目判断发送什么参数
 * action:0-不带子项目的id，1-带子项目的id
 * */
private void requestResultInfo(int action,int sport_item_id,int sport_subitem_id){
	// With no network, the refresh spinner is stopped and no request is sent.
	if(!NetworkUtil.isNetworkConnected()){
		UtilTool.getInstance().showToast(getActivity(), "网络连接失败，请检查网络连接");
		psv_Fresult.onRefreshComplete();
		return;
	}
	RequestEntity requestEntity=new RequestEntity();
	requestEntity.setMethod("GameCoacher.user_score");
	requestEntity.setSession_key(UserManager.getIntance().getUserSessionKey());
	requestEntity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
	HashMap<String, String> param=new HashMap<String, String>();
	if(action==0){
		//没有子项目的传id
		param.put("sport_item_id", sport_item_id+"");
	}else{
		//有子项目，传子项目的id
		param.put("sport_subitem_id", sport_subitem_id+"");
	}
	// user_id is the owner of the shown result, not the logged-in user whose session signs the
	// request.
	param.put("user_id", myresult.getUid()+"");
	requestEntity.setParam(param);
	HashMap<String, String> otherdata=new HashMap<String, String>();
	otherdata.put("act", "get_my_score");
	BaseStringRequest<RequestEntity> getinfoRequest=new BaseStringRequest<RequestEntity>(0,
			requestEntity, otherdata);
	getinfoRequest.setShouldCache(true);
	getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			// The spinner stops on success and on error, so a pull-down refresh always ends.
			psv_Fresult.onRefreshComplete();
			// Empty, null or "false" bodies are ignored, and the UI keeps its reset values.
			if(response==null||response.equals("false")||TextUtils.isEmpty(response)){
			}else{
				analyzeProjectJSON(response);
			}
		}
	}, new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			psv_Fresult.onRefreshComplete();
			UtilTool.getInstance().showToast(getActivity(), "网络连接失败，请检查网络连接");
		}
	});
	
}

private void analyzeProjectJSON(String response){
	if(response==null||TextUtils.isEmpty(response)||"null".equals(response.toLowerCase())){
		return;
	}
	JsonParser jsonparser=new JsonParser();
	try {
		JsonObject jsonResult=(JsonObject) jsonparser.parse(response);
		// Any ret other than 0 is silently ignored.
		int resultCode=jsonResult.get("ret").getAsInt();
		if(resultCode==0){
			JsonElement dataele=jsonResult.get("data");
			// When data is absent or not an array, resultlist is cleared.
			resultlist=null;
			if(dataele!=null&&dataele.isJsonArray()){
				JsonArray dataArray= dataele.getAsJsonArray();
				Type type = new TypeToken<List<SportResult>>(){}.getType();
				resultlist=new Gson().fromJson(dataArray, type);
			}
			// If "other", "good" or "worst" is missing, the resulting exception is caught below
			// and shown in a parse-error toast.
			JsonObject other_jsonObject=jsonResult.get("other").getAsJsonObject();
			String good=other_jsonObject.get("good").getAsString();
			String worst=other_jsonObject.get("worst").getAsString();
			updateMyUI(good, worst);
		}
	} catch (Exception e) {
		e.printStackTrace();
		UtilTool.getInstance().showToast(getActivity(), "数据解析异常"+e.getMessage(), Toast.LENGTH_SHORT);
	}
	
}

/*
 * 每次更换子项目重置之前的数据
 * */
private void resetUI(){
	// Shows zeros and empty units while the new request is in flight.
	tv_Fresult_best.setText("0");
	tv_Fresult_best_unit.setText("");
	tv_Fresult_bad.setText("0");
	tv_Fresult_bad_unit.setText("");
	if(resultDetailAdapter!=null){
		resultDetailAdapter.cleanData();
	}
}

private void updateMyUI(String good,String worst){
	// A null value falls back to "0", and a null unit falls back to an empty label.
	tv_Fresult_best.setText(good==null?"0":good);
	tv_Fresult_best_unit.setText(unit==null?"":unit);
	tv_Fresult_bad.setText(worst==null?"0":worst);
	tv_Fresult_bad_unit.setText(unit==null?"":unit);
	// A null list leaves the adapter as it is. Pull-down refresh skips resetUI, so the earlier
	// rows stay on screen.
	if(resultlist!=null){
	resultDetailAdapter.setmList(resultlist);
	}
	
}

@Override
public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	// Takes the same branch as initdata, so a refresh reloads the current sub-item, or the item
	// itself when there are no sub-items.
	if(myresult.getSub_item_count()>0){
		requestResultInfo(1, -1,currentResult_Sun.getSport_subitem_id());
	}else{
		requestResultInfo(0, myresult.getSport_item_id(),-1);
	}
}

@Override
public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	
}
}
