/*
 * Keeps the signed-in user's system notifications and unread count in a process-wide singleton,
 * refreshed by requestSystemMsg. The request posts method GameCoacher.notification with act=list.
 * On ret 0 the data array is deserialised, no_read becomes the unread count, and the stored list
 * is either replaced (GET_RECENTLY_MSG) or added to (any other mode). The getters return the live
 * list and its first entry, so callers see later refreshes. Each failure path reports through
 * onRequestSystemMsgFailure with an Exception naming the cause.
 */
package com.example.teacherapp.base;

import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.SystemMsg;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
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
 * 	get system notification
 *
 */
public class SystemMsgManager {
	public static final String TAG = SystemMsgManager.class.getSimpleName();
	/** get recently message*/
	public static final int GET_RECENTLY_MSG = 1;
	/** get history message*/
	public static final int GET_HISTORY_MSG = 2;
	
	private static SystemMsgManager manager = null;
	private int unReadMsgNum = 0;//system unread message number
	private List<SystemMsg> systemMsgs = null;

	private SystemMsgManager() {
		// The list is created once here and never reassigned; refreshes change it in place, so the
		// reference returned by getAllSystemMsgs stays current.
		if (systemMsgs == null) {
			systemMsgs = new ArrayList<SystemMsg>();
		}
	}

	public static SystemMsgManager getInstance() {
		if (manager == null) {
			manager = new SystemMsgManager();
		}

		return manager;
	}
	
	public int getUnReadMsgNum() {
		return unReadMsgNum;
	}

	public SystemMsg getRecentSystemMsg(){
		// Returns the first stored entry, or null when nothing has been loaded yet.
		return systemMsgs != null && !systemMsgs.isEmpty() ? systemMsgs.get(0) : null;
	}
	
	public List<SystemMsg> getAllSystemMsgs(){
		return systemMsgs;
	}

	/**request system message*/
	public void requestSystemMsg(final OnRequestSystemMsgCallback callback, final int mode) {
		RequestEntity entity = new RequestEntity();
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod("GameCoacher.notification");
		entity.setParam(0);
		HashMap<String, String> extendParams = new HashMap<String, String>();
		extendParams.put("act", "list");
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, entity, extendParams);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The body is lowercased before the check, so "null", "NULL" and similar bodies
				// are all treated as empty.
				if (response != null && !TextUtils.isEmpty(response) && !"null".equals(response.toLowerCase())) {
					JsonParser parser = new JsonParser();
					try {
						JsonObject jsonObject = (JsonObject) parser.parse(response);
						int has_error = jsonObject.get("ret").getAsInt();
						if (has_error == 0) {
							// Success
							JsonArray datas = jsonObject.get("data").getAsJsonArray();
							Type type = new TypeToken<List<SystemMsg>>() {
							}.getType();
							List<SystemMsg> infos = new Gson().fromJson(datas, type);
							// The count is set before the list is checked, so a null data array
							// still updates it. A missing no_read field throws here, before
							// addAll, which leaves the list unchanged.
							unReadMsgNum = jsonObject.get("no_read").getAsInt();
							if (infos != null) {
								// Example: with 5 messages stored, a GET_RECENTLY_MSG reply of 3
								// leaves 3, while a GET_HISTORY_MSG reply of 3 leaves 8.
								// Duplicates are not removed.
								if (mode == GET_RECENTLY_MSG) {
									if(!systemMsgs.isEmpty()){
										systemMsgs.clear();
									}
								}
								systemMsgs.addAll(infos);
								if(callback != null){
									callback.onRequestSystemMsgSuccess();
								}
							} else if(callback != null){
								callback.onRequestSystemMsgFailure(new Exception("no data"));
							}
						} else if(callback != null){
							callback.onRequestSystemMsgFailure(new Exception("ret " + has_error));
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(callback != null){
							callback.onRequestSystemMsgFailure(e);
						}
					}
				} else if(callback != null){
					callback.onRequestSystemMsgFailure(new Exception("empty response"));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The shared network-error handler runs with the application context before the
				// caller is told of the failure.
				NetWorkErrorHelper.matchNetworkError(error, BaseApplication.getInstance(), TAG);
				if(callback != null){
					callback.onRequestSystemMsgFailure(error);
				}
			}
		});
	}
	
	/**
	 * the callback for request system message
	 *
	 */
	public interface OnRequestSystemMsgCallback{
		public void onRequestSystemMsgSuccess();
		public void onRequestSystemMsgFailure(Exception e);
	}
}
