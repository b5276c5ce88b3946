/*
 * Extends the library auto-login service to add device and location parameters to the auto-login
 * request and to refresh the user's likes afterwards. The getLikes override runs the base step and
 * then issues a GET for GameFriends.getLikes using the stored session key and uid. On ret 0, the
 * response's data array is deserialized into GetLikesJsonInfo entries and written into the
 * LikeManagerUtil singleton, which is cleared first.
 */
package com.example.teacherapp.service;

import Common.MapLocation.MapLocationManager;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.service.AutoLoginService;
import com.example.teacherapp.entity.GetLikesJsonInfo;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.LikeManagerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

public class MyAutoLoginService extends AutoLoginService {

    private static final String TAG="MyAutoLoginService";

    @Override
    protected void getLikes(){
        // The base behaviour runs before the extra likes request.
        super.getLikes();
        requestlikesInfo();
    }
    @Override
    protected HashMap<String, Object>  setAutoLoginExpandParams(HashMap<String, Object> params){
        // deviceid is added only when the push SDK initialized; otherwise the key is left out.
        if(AlibabaSDK.isInitSucceed()){
            params.put("deviceid", AlibabaSDK.getService(CloudPushService.class).getDeviceId());
        }
        // devicetype goes as the string "2" while app_type goes as the int 2.
        params.put("devicetype", "2");
        params.put("gps_address", MapLocationManager.getIntance().gps_address);
        params.put("app_type", 2);
        return params;
    }


    private void requestlikesInfo() {

        // The entity from configRequestParams carries the current session key and uid.
        BaseStringRequest<RequestEntity> Request=new BaseStringRequest<>(com.android.volley.Request.Method.GET, configRequestParams());
        Request.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty response leaves the local likes cache unchanged.
                if(response==null ||response.equals("")){
                    return;
                }
                parserResponseInfo(response);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLog.userLog("Volley", volleyError.getMessage());
                // The service itself serves as the context for error handling.
                NetWorkErrorHelper.matchNetworkError(volleyError,MyAutoLoginService.this,TAG);
            }
        });
    }
    private void parserResponseInfo(String response) {
        JsonParser parser=new JsonParser();
        try {
            JsonObject element = (JsonObject) parser.parse(response);
            int resultCode=element.get("ret").getAsInt();
            if(resultCode==0){
                Gson g=new Gson();
                LikeManagerUtil likeManagerUtil=LikeManagerUtil.getInstance();
                // Clearing happens before the data array is read, so a ret of 0 with an empty or
                // missing array leaves the cache empty; with three entries, the cache holds
                // exactly those three.
                likeManagerUtil.clearMlike();
                // getAsJsonArray returns null for a missing key, so size throws and the catch
                // below logs it after the clear.
                JsonArray data=element.getAsJsonArray("data");
                if(data.size()>0){
                    UserManager.getIntance().getUserInfo();
                    int count=data.size();
                    for (int i = 0; i <count ; i++) {
                        GetLikesJsonInfo jsonInfo=g.fromJson(data.get(i), GetLikesJsonInfo.class);
                        likeManagerUtil.insertLikes(jsonInfo);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.userLog("volley_parser_exception",e.getMessage());
        }
    }

    private RequestEntity configRequestParams() {
        final RequestEntity obj=new RequestEntity();
        obj.setSession_key(UserManager.getIntance().getUserSessionKey());
        // The uid is concatenated with an empty string to turn it into a String.
        obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
        obj.setMethod("GameFriends.getLikes");
        // No params are sent; the session key and uid identify the user.
        obj.setParam(null);
        return  obj;
    }
}
