/*
 * Loads the list of grade sport types from the server and keeps it in a process-wide singleton for
 * later callers. getGradeType answers from the cached list when it holds at least one entry.
 * Otherwise it sends a POST with method GameCoacher.user_score and act=get_sport_type, using the
 * current user's session key and uid. A JSON reply with ret 0 has its data array deserialised into
 * the cache. An error ret, a parse failure or a network error reaches onFailure, while an empty
 * body reaches onSuccess with whatever the cache holds, which may be null.
 */
package com.example.teacherapp.base;

import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.example.teacherapp.entity.GradeSportTypeInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 	运动成绩类型管理类
 *
 */
public class GradeTypeManager {
	public static final String TAG = GradeTypeManager.class.getSimpleName();
	private static GradeTypeManager manager = null;
	private List<GradeSportTypeInfo> mGradeSportType = null;
	
	private GradeTypeManager() {
		
	}
	
	public static final GradeTypeManager getInstance(){
		// Created lazily on the first call and then reused, so the cache lasts for the whole
		// process.
		if(manager == null){
			manager = new GradeTypeManager();
		}
		
		return manager;
	}
	
	/**
	 * 获取学生的成绩类型
	 */
	public void getGradeType(OnGetGradeSportTypeCallback callback){
		// An empty list counts as not cached. If the server returned [] before, every call sends
		// the request again.
		if(mGradeSportType != null && !mGradeSportType.isEmpty()){
			if(callback != null){
				callback.onSuccess(mGradeSportType);
			}
		}else{
			requestSportTypeAndSubType(callback);
		}
	}
	
	/**
	 * 获取成绩项目类型
	 */
	private void requestSportTypeAndSubType(final OnGetGradeSportTypeCallback callback){
		RequestEntity requestEntity = new RequestEntity();
		requestEntity.setMethod("GameCoacher.user_score");
		requestEntity.setSession_key(UserManager.getIntance().getUserSessionKey());
		requestEntity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		requestEntity.setParam(0);
		HashMap<String, String> extendParams = new HashMap<String, String>();
		extendParams.put("act", "get_sport_type");
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, requestEntity, extendParams);
		// Volley caching is off, so each miss goes to the server.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if(response != null && !TextUtils.isEmpty(response) && !"null".equals(response)){
					JsonParser parser = new JsonParser();
					try{
						JsonObject jsonObject = (JsonObject) parser.parse(response);
						// A reply with no "ret" field throws here, and the catch turns that into
						// onFailure with the exception message.
						int has_error = jsonObject.get("ret").getAsInt();
						if(has_error == 0){	
							// Success
							JsonArray datas = jsonObject.get("data").getAsJsonArray();
							Type type = new TypeToken<List<GradeSportTypeInfo>>(){}.getType();
							List<GradeSportTypeInfo> infos = new Gson().fromJson(datas, type);
							// If data is JSON null, Gson gives null. The old cache is kept and
							// passed to onSuccess unchanged.
							if(infos != null){
								mGradeSportType = infos;
								if(callback != null){
									callback.onSuccess(mGradeSportType);
								}
							}else{
								if(callback != null)
									callback.onSuccess(mGradeSportType);
							}
						}else
						{
							if(callback!=null){
								callback.onFailure("数据获取失败");
							}
						}
						
					}catch(Exception e){
						e.printStackTrace();
						if(callback != null){
							callback.onFailure(e.getMessage());
						}
					}
				}else{
					if(callback != null){
						// An empty or "null" body still counts as success, so callers of onSuccess
						// must accept a null list when nothing was cached before.
						callback.onSuccess(mGradeSportType);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(callback != null){
					callback.onFailure(error.getMessage());
				}
			}
		});
	}
	
	/**
	 * get grade typeInfos callback
	 *
	 */
	public interface OnGetGradeSportTypeCallback{
		public void onSuccess(List<GradeSportTypeInfo> datas);
		public void onFailure(String msg);
	}
}
