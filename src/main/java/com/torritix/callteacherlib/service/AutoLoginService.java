/*
 * Runs queued commands on an IntentService worker thread: "autoLogin" re-sends the stored account
 * name and password to the GameMember.login method, and "checkNewVersion" hands off to
 * VersionManager. A reply with ret 0 stores the session key, marks the user logged in, copies the
 * returned user fields onto the UserInfo held by UserManager, then calls getLikes. Subclasses
 * extend the login through setAutoLoginExpandParams, which adds request fields, and getLikes,
 * which runs after login; both do nothing here.
 */
package com.torritix.callteacherlib.service;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.base.VersionManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.example.teacherapp.tool.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 自动登陆服务
 *
 */
public class AutoLoginService extends IntentService {
    /**
     * Used both as the worker thread name given to IntentService and as the tag attached to the
     * login request.
     */
    private static final String TAG = AutoLoginService.class.getSimpleName();

    public static final String AutoLoginService_Action = "com.torritix.callteacherlib.service.AutoLoginService";

    public AutoLoginService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The Intent must carry a "cmd" extra; if it is missing, cmd is null and the equals call
        // below throws.
        String cmd = intent.getStringExtra("cmd");
        if (cmd.equals("autoLogin")) {
            // Credentials come from what UserManager already holds, so this works only after an
            // earlier login stored the name and password.
            autoLogin(UserManager.getIntance().getUserInfo().getUname(), UserManager.getIntance().getUserLoginPwd());
        }
        if (cmd.equals("checkNewVersion")) {
            VersionManager.getInstance(2).GetNewestVersion();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 自动登录后台
     */
    private void autoLogin(String loginAccount, String password) {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setMethod("GameMember.login");
        // No session key or uid is sent; the session key is what a successful reply returns.
        requestEntity.setSession_key("");
        requestEntity.setUid("");
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("uname", loginAccount);
        data.put("upwd", password);
        // Runs after uname and upwd are put, so a subclass can add fields or replace these two.
        data = setAutoLoginExpandParams(data);
        requestEntity.setParam(data);

        BaseStringRequest<RequestEntity> loginRequest = new BaseStringRequest<RequestEntity>(
                Request.Method.POST, requestEntity);
        // Caching is off so each call reaches the server instead of reusing an earlier reply.
        loginRequest.setShouldCache(false);
        // The request is sent asynchronously and onHandleIntent returns right away, so the
        // IntentService may already have stopped when these listeners run.
        loginRequest.sendRequest(TAG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JsonParser parser = new JsonParser();
                            // A reply that is not a JSON object fails this cast and lands in the
                            // catch below with nothing stored.
                            JsonObject element = (JsonObject) parser.parse(response);
                            int retCode = element.get("ret").getAsInt();
                            switch (retCode) {
                                // Only ret 0 changes anything; every other code is dropped
                                // silently.
                                case 0:
                                    //解析session_key
                                    String session_key = element.get("session_key").getAsString();
                                    // Session key and logged-in flag are stored before the user
                                    // object is read, so a reply without "user", or one that fails
                                    // to parse after this point, still leaves the user logged in.
                                    UserManager.getIntance().saveUserSessionKey(session_key);
                                    UserManager.getIntance().setIsLogined(true);

                                    //解析user
                                    JsonObject user = element.getAsJsonObject("user");
                                    // getAsJsonObject gives null when the key is absent; then
                                    // neither the user fields nor getLikes are touched.
                                    if (user != null) {
                                        parserUserInfo(user);
                                        if (UserManager.getIntance().checkIsLogin()) {
                                            getLikes();
                                        }

                                    }
                                    break;
                                default:
                                    break;
                            }

                        } catch (Exception e) {
                            // All parse errors end here; nothing is retried or reported beyond the
                            // stack trace.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    // Network and server errors are ignored, leaving the stored login state as it
                    // was.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    protected void getLikes() {
    }

    /**
     * 解析用户的Json数据
     *
     * @param userInfo
     */
    private void parserUserInfo(JsonObject userInfo) {
        Type type = new TypeToken<UserInfo>() {
        }.getType();
        UserInfo user = (UserInfo) JsonUtil.JsonFromJsonObject(userInfo, type);
        setLocalUserInfo(user);
    }


    /**
     * 请求成功后，更新存储在本地的用户信息
     *
     * @param userInfo
     */
    private void setLocalUserInfo(UserInfo userInfo) {

        // Fields are copied onto the UserInfo instance UserManager already holds instead of
        // replacing it, so code holding that instance sees the new values; fields not listed keep
        // their old values.
        UserInfo user = UserManager.getIntance().getUserInfo();
        user.setUid(userInfo.getUid());
        user.setUpwd(userInfo.getUpwd());
        user.setUnickname(userInfo.getUnickname());
        user.setUname(userInfo.getUname());
        user.setUtype(userInfo.getUtype());
        user.setUage(userInfo.getUage());
        user.setUsex(userInfo.getUsex());
        user.setUinterests(userInfo.getUinterests());
        user.setUphone(userInfo.getUphone());
        user.setUemail(userInfo.getUemail());
        user.setUinvitecode(userInfo.getUinvitecode());
        user.setUurl(userInfo.getUurl());
        user.setIdcard(userInfo.getIdcard());
        user.setHight(userInfo.getHight());
        user.setWight(userInfo.getWight());
        user.setLongitude(userInfo.getLongitude());
        user.setLatitude(userInfo.getLatitude());
        user.setUotherid(userInfo.getUotherid());
        user.setUdetailinfo(userInfo.getUdetailinfo());
        user.setUposition(userInfo.getUposition());
        user.setIsphonechecked(userInfo.getIsphonechecked());
        user.setIsemailchecked(userInfo.getIsemailchecked());
        user.setUjoblevel(userInfo.getUjoblevel());
        user.setUvideosurl(userInfo.getUvideosurl());
        user.setUotherimg(userInfo.getUotherimg());
        user.setUscore(userInfo.getUscore());
        user.setUlevel(userInfo.getUlevel());
        user.setUincome(userInfo.getUincome());
        user.setUvip(userInfo.getUvip());
        user.setUlove(userInfo.getUlove());
        user.setIdcardimages(userInfo.getIdcardimages());
        user.setClubs(userInfo.getClubs());
        user.setWxopenid(userInfo.getWxopenid());
        user.setWxnickname(userInfo.getWxnickname());
        user.setWxheadimgurl(userInfo.getWxheadimgurl());
        user.setQqopenid(userInfo.getQqopenid());
        user.setQqnickname(userInfo.getQqnickname());
        user.setQqfigureurl(userInfo.getQqfigureurl());
        user.setApplyto(userInfo.getApplyto());
        user.setSignature(userInfo.getSignature());
        user.setSms_num(userInfo.getSms_num());
        user.setRealname(userInfo.getRealname());
        user.setSend_sms_setting(userInfo.getSend_sms_setting());
        user.setSignature(userInfo.getSignature());
        user.setCover(userInfo.getCover());
        user.setGps_address(userInfo.getGps_address());
        user.setApplyto_info(userInfo.getApplyto_info());
    }


    /**
     * 设置自动登陆的扩展数据
     *
     * @param data 公共数据
     * @return 扩展参数
     */

    protected HashMap<String, Object> setAutoLoginExpandParams(HashMap<String, Object> data) {
        // By default the map goes out as built, with only uname and upwd.
        return data;
    }
}
