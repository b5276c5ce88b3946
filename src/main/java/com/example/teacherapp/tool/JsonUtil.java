/*
 * Thin Gson wrappers that convert a JsonObject or a JsonArray to a given Type, or a Serializable
 * to a JSON string. On any exception each one returns null and logs the message through DebugLog.
 */
package com.example.teacherapp.tool;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Json工具类.
 */
public class JsonUtil {
	public static final String TAG = JsonUtil.class.getSimpleName();
	
	public static Object JsonFromJsonObject(JsonObject jsonObject, Type type) {
		Object object = null;
		Gson gson = new Gson();
		try {
			object = gson.fromJson(jsonObject,type);
		} 
		catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
		}
		return object;
	}
	
	/**
	 * type should describe a collection type, such as a parameterised List, for Gson to build the
	 * elements.
	 */
	public static List JsonFromJsonArray(JsonArray jsonArray, Type type){
		List list = null;
		Gson gson = new Gson();
		try {
			
			list = gson.fromJson(jsonArray,type);
		} 
		catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
		}
		return list;
	}
	
	public static String toJson(Serializable obj) {
		String json = null;
		Gson gson = new Gson();
		try {
			json = gson.toJson(obj);
		} 
		catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
		}
		return json;
	}

}
