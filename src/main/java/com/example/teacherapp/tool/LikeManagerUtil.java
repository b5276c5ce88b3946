/*
 * Keeps an in-memory map of likes keyed by the liker's uid as text, shared through a lazily
 * created singleton. requestlikesInfo sends a GET for GameFriends.getLikes with the current
 * session key and uid. A response with ret 0 clears the map and refills it from the data array,
 * and each entry is marked as liked. The other methods look up, add, remove or replace entries.
 * getMlikes copies the values into a new list.
 */
package com.example.teacherapp.tool;

import android.util.ArrayMap;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.example.teacherapp.entity.GetLikesJsonInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 朋友圈点赞功能的数据填充
 * 
 */
public class LikeManagerUtil {

	private  ArrayMap<String, GetLikesJsonInfo> mlikes;
	private static LikeManagerUtil likeManagerUtil;

	/**
	 * The constructor is public, so a new instance has its own empty map; only getInstance returns
	 * the shared one.
	 */
	public LikeManagerUtil() {
		mlikes = new ArrayMap<String, GetLikesJsonInfo>();
	}

	public static LikeManagerUtil getInstance() {
		if (likeManagerUtil == null) {
			likeManagerUtil = new LikeManagerUtil();
		}
		return likeManagerUtil;
	}

	/**
	 * The first entry for a uid wins. A second insert with the same uid is ignored and its liked
	 * flag is not set.
	 */
	public void insertLikes(GetLikesJsonInfo likes) {
		if (!mlikes.containsKey(likes.getUid() + "")) {
			likes.setLikes(true);
			mlikes.put(likes.getUid() + "", likes);
		}
	}

	/**
	 * Keys are uid strings, so like_id must be the uid as text, for example "42".
	 */
	public void deleteLikes(String like_id) {
		boolean b = mlikes.containsKey(like_id);
		if (b) {
			mlikes.remove(like_id);
		}
	}

	/*
	 * 判断是否包含该点赞
	 */
	public boolean isHasLikes(String like_id) {
		return mlikes.containsKey(like_id);
	}

	public void clearMlike() {
		mlikes.clear();
	}

	public GetLikesJsonInfo findLikes(String like_id) {
		boolean b = mlikes.containsKey(like_id);
		return b ? mlikes.get(like_id) : null;
	}

	/**
	 * An empty map gives null, not an empty list, so callers must check for null.
	 */
	public List<GetLikesJsonInfo> getMlikes() {
		List<GetLikesJsonInfo> list;
		if (mlikes.isEmpty()) {
			list = null;
		} else {
			list = new ArrayList<GetLikesJsonInfo>();
			Set<Map.Entry<String, GetLikesJsonInfo>> entrySet = mlikes
					.entrySet();
			Iterator<Map.Entry<String, GetLikesJsonInfo>> iterator = entrySet
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, GetLikesJsonInfo> next = iterator.next();
				list.add(next.getValue());
			}
		}
		return list;
	}

	/**
	 * 设置点赞列表
	 * @param likelist
	 */
	public void setMlikes(List<GetLikesJsonInfo> likelist) {
		// Unlike insertLikes, a repeated uid here overwrites the earlier entry. A null list throws
		// after the map has already been cleared.
		mlikes.clear();
		for (GetLikesJsonInfo getLikesJsonInfo : likelist) {
			getLikesJsonInfo.setLikes(true);
			mlikes.put(getLikesJsonInfo.getUid() + "", getLikesJsonInfo);
		}
	}

	
	/**
	 * 初始化朋友圈点赞信息
	 */
	public  void requestlikesInfo(String TAG) {
		BaseStringRequest<RequestEntity> Request = new BaseStringRequest<RequestEntity>(com.android.volley.Request.Method.GET, configRequestParams());
		Request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parserResponseInfo(response);
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("Volley",error.getMessage());
			}
		});
	}

	private void parserResponseInfo(String response) {
		if(response != null  && !response.equals("")){
			JsonParser parser = new JsonParser();
			try {
				// A response that is not a JSON object fails this cast and is caught below.
				JsonObject jobj = (JsonObject) parser.parse(response);
				int resultCode = jobj.get("ret").getAsInt();
				// Any non-zero ret leaves the existing map untouched.
				if(resultCode==0){
					Gson g = new Gson();
					// The map is cleared before parsing. A missing data array or a bad element
					// throws after this point, so the map is left empty or partly filled.
					clearMlike();
					JsonArray array = jobj.getAsJsonArray("data");
					if(array.size()>0){
						int count = array.size();
						for(int i =0 ;i<count;i++){
							GetLikesJsonInfo likes = g.fromJson(array.get(i),GetLikesJsonInfo.class);
							likes.setLikes(true);
							insertLikes(likes);
						}
					}
				}
			} catch (Exception e) {
				DebugLog.userLog("volley_parser_exception",e.getMessage());
			}
		}
	}

	private RequestEntity configRequestParams() {
		RequestEntity obj = new RequestEntity();
		// A logged-in user is required; the session key and uid come from UserManager.
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		obj.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		obj.setMethod("GameFriends.getLikes");
		obj.setParam(null);
		return obj;
	}
	
	
}
