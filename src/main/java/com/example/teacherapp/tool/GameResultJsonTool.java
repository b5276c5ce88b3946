/*
 * Parses a JSON string whose top-level object holds a "result_data" array into GameResult objects.
 * Null input, a top level that is not an object, or any exception gives null. A missing or
 * non-array result_data gives an empty list.
 */
package com.example.teacherapp.tool;

import android.text.TextUtils;

import com.example.teacherapp.entity.GameResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛结果json 解析工具
 */
public class GameResultJsonTool {

	/**
	 * 解析 game_over 信息
	 */
	public static List<GameResult> getGameResult(String content) {
		
		List<GameResult> list=null;
		try {
			if (content != null || !TextUtils.isEmpty(content)) {
				list = new ArrayList<GameResult>();
			}else {
				return null;
			}
			if (content != null || !TextUtils.isEmpty(content)) {

				JsonParser parser = new JsonParser();
				Gson g = new Gson();
				JsonElement jsonElement=parser.parse(content);
				JsonElement ele=null;
				if (jsonElement.isJsonObject()) {
					 ele=jsonElement.getAsJsonObject().get("result_data");
				}else {
					return null;
				}
				if(ele!=null&&!ele.isJsonNull()&&ele.isJsonArray()){
					JsonArray jsonArray=ele.getAsJsonArray();
					list = new ArrayList<GameResult>();
					for (int i = 0; i < jsonArray.size(); i++) {
						JsonObject jsonObject=jsonArray.get(i).getAsJsonObject();
						// r_time, r_name and r_type must exist in every element. If one is
						// missing, the exception is caught and the whole result becomes null.
						String r_time=jsonObject.get("r_time").getAsString();
						String r_name=jsonObject.get("r_name").getAsString();
						String r_type=jsonObject.get("r_type").getAsString();
						String[] r_team=null;
						String[] r_url=null;
						JsonElement element=jsonObject.get("r_team");
						// r_team is optional and stays null when it is absent or not an array.
						if(element!=null&&element.isJsonArray()){
							 r_team=g.fromJson(element,String[].class);
						}
						// r_url is read only for type "final"; every other type gets a null r_url.
						if(r_type.equals("final")){
							JsonElement ele_urL=jsonObject.get("r_url");
							 r_url=g.fromJson(ele_urL,String[].class);
						}
						GameResult gameResult=new GameResult(r_time, r_name, r_type, r_team, r_url);
						list.add(gameResult);
					}
				}
				
			} 
		} catch (Exception e) {
			// One bad element discards the entries already parsed, because the list is replaced by
			// null.
			list=null;
		}
		return list;
	}
}
