/*
 * Runs the sign-in screen for account-and-password login and for third-party login. Password login
 * trims both fields, posts GameMember.login, and reads the "ret" code; on success it stores the
 * session key and user profile in the UserManager singleton. A broadcast receiver takes an openid
 * and token, maps the auth type to 1 or 4, and calls GameMember.otherLogin; ret 101 there opens
 * ThirdPartyRegistAty. Results reach the UI through handler codes 17–21: 18 logs into chat, starts
 * the likes download and opens HomeActivity.
 */
package com.example.teacherapp.activity;

import Common.MapLocation.MapLocationManager;
import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;

import Model.QQUserInfo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.AppManager;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.chat.HXChatManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.teacherapp.R;
import com.torritix.teacherapp.wxapi.WeChatPlatform;
import com.example.teacherapp.QQ.QQLoginforbackActivity;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.GetLikesJsonInfo;
import com.example.teacherapp.receiver.ThirdOAuthResultReceiver;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.JsonUtil;
import com.example.teacherapp.tool.LikeManagerUtil;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * app登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the Volley request tag for the login, third-party login and likes requests.
     */
    public static final String TAG = LoginActivity.class.getSimpleName();
    private EditText ed_username;
    private EditText ed_password;
    private Button btn_login;
    private Button btn_register;
    private TextView tv_forgetpsd;
    private LinearLayout hide_editview;
    /**
     * Created in initData. Its shown state doubles as the "password login still pending" flag:
     * onResponse in login ignores the reply once the dialog is dismissed.
     */
    private ProgressDialogTool progressDialogTool = null;
    private ThirdOAuthResultReceiver authResultReceiver = null;
    private ImageView iv_err_login_tip;
    /**
     * Assigned in initview to this activity. Toasts and intents use it, so it is null until
     * initview has run.
     */
    private Context context;
    protected static QQUserInfo qqUserInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        IntentFilter filter = new IntentFilter(THIRD_PARTY_AUTH_ACTION);
        // Reads auth_type, openid and access_token from the extras and does nothing if there are
        // none. Only WX_AUTH_RESULT (type 1) and QQ_AUTH_RESULT (type 4) set a type.
        authResultReceiver = new ThirdOAuthResultReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String auth_type = bundle.getString("auth_type");
                    // Stays -1 when auth_type matches neither constant, and thirdPartyLogin is
                    // still called with -1 as ltype.
                    int type = -1;
                    String openid = bundle.getString("openid");
                    String token = bundle.getString("access_token");
                    //微信
                    if (WX_AUTH_RESULT.equals(auth_type)) {
                        type = 1;
                    }
                    //qq
                    if (QQ_AUTH_RESULT.equals(auth_type)) {
                        type = 4;
                    }
                    // Example: auth_type "qq_auth_result" gives type 4, sent as ltype=4 with the
                    // received openid and token.
                    thirdPartyLogin(openid, token, type);
                }
            }
        };
        // Not exported: only this app's own sign-in screens may hand in a third-party result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The RECEIVER_NOT_EXPORTED flag is used only from API 33, where the constant exists;
            // older platforms take the two-argument overload.
            registerReceiver(authResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(authResultReceiver, filter);
        }
        // initview must run first, because initonclick, initData and checkEditText all read view
        // fields it assigns, and initData also reads screenInfo and ll_headContent.
        initview();
        initonclick();
        initData();
        checkEditText();
    }

    @Override
    protected void useImmerseStatusBar(boolean isUsed, int color) {
        // Ignores both arguments and always turns on the immersive status bar with the
        // half-transparent black colour.
        super.useImmerseStatusBar(true, R.color.black_alph0_5);
    }

    @Override
    protected void initData() {
        super.initData();
        progressDialogTool = new ProgressDialogTool(this, "正在登录...");
        tv_login_Tip.setVisibility(View.INVISIBLE);
        iv_err_login_tip.setVisibility(View.INVISIBLE);
        // Pads the header down by the status bar height so it is not drawn under the immersive
        // status bar.
        ll_headContent.setPadding(0, screenInfo.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ed_username != null) {
            // Hides the soft keyboard whenever the screen leaves the foreground.
            KeyBoardUtils.closeKeybord(ed_username, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id wired in initonclick; every branch except the hide area
        // first records an analytics event.
        switch (v.getId()) {
            case R.id.hide:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                break;
            //登录
            case R.id.btn_login:
                //友盟事件统计,用户点击登录
                UmengEventManager.getIntance();
                UmengEventManager.setAllEventHapped(context, UmenEvents.UmenEvnet_UserLoad_Load_Click_Coacher);
                // Validation happens inside nomalLogin, so an empty field never reaches the
                // network.
                nomalLogin();
                break;
            //注册
            case R.id.btn_logregister:
                //友盟事件统计,用户点击注册
                UmengEventManager.getIntance();
                UmengEventManager.setAllEventHapped(context, UmenEvents.UmenEvnet_Register_Click_Coacher);
                Intent intent1 = new Intent(context, RegisterActivity.class);
                startActivity(intent1);
                break;
            //忘记密码
            case R.id.tv_forgetpassword:
                //友盟事件统计,用户点击忘记密码
                UmengEventManager.getIntance();
                UmengEventManager.setAllEventHapped(context, UmenEvents.UmenEvnet_UserLoad_UnremberPwd_Click_Coacher);
                Intent intent = new Intent(context, FoundPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.image_qq:
                UmengEventManager.getIntance();
                UmengEventManager.setAllEventHapped(context, UmenEvents.UmenEvnet_UserLoad_QQ_Click_Coacher);
                startActivity(new Intent(this, QQLoginforbackActivity.class));
                break;
            case R.id.image_weixin:
                UmengEventManager.getIntance();
                UmengEventManager.setAllEventHapped(context, UmenEvents.UmenEvnet_UserLoad_WeChat_Click_Coacher);
                WeChatPlatform.WeChatLogin(context);
                break;
        }
    }

    private void nomalLogin() {
        String loginAccount = ed_username.getText().toString().trim();
        String password = ed_password.getText().toString().trim();
        // Both values are trimmed first. Example: a username of "   " becomes "" and sends message
        // 17, which shows "用户名或密码不能为空"; the trimmed password is what gets sent and later saved.
        if (loginAccount.equals("") || password.equals("")) {
            handler.sendEmptyMessage(17);
        } else {
            tv_login_Tip.setVisibility(View.INVISIBLE);
            iv_err_login_tip.setVisibility(View.INVISIBLE);
            login(loginAccount, password);
        }
    }

    // 登陆请求
    private void login(String loginAccount, String password) {
        // The dialog must be shown before the request goes out, because its shown state is checked
        // when the response arrives.
        progressDialogTool.showLoginDialog();
        RequestEntity obj = new RequestEntity();
        // The session key and uid are empty because no session exists before login; a successful
        // reply supplies the session key.
        obj.setMethod("GameMember.login");
        obj.setSession_key("");
        obj.setUid("");
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("uname", loginAccount);
        data.put("upwd", password);
        // deviceid is added only when the push SDK initialised; otherwise the parameter is absent
        // from the request.
        if (AlibabaSDK.isInitSucceed()) {
            data.put("deviceid", AlibabaSDK.getService(CloudPushService.class).getDeviceId());
        }
        // devicetype "2" (a string) and app_type 2 (an int) are the same fixed values
        // thirdPartyLogin sends.
        data.put("devicetype", "2");
        data.put("gps_address", MapLocationManager.getIntance().gps_address);
        data.put("app_type", 2);
        obj.setParam(data);
        BaseStringRequest<RequestEntity> loginRequest = new BaseStringRequest<RequestEntity>(com.android.volley.Request.Method.POST, obj);
        // Caching is disabled so Volley never answers a login from a stored response.
        loginRequest.setShouldCache(false);
        loginRequest.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If back was pressed while waiting, the dialog is already gone and the reply is
                // dropped with no message or toast.
                if (progressDialogTool.isShow()) { // 对话框仍在显示时才处理服务器响应
                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject element = (JsonObject) parser.parse(response);
                        // A reply without "ret", or one that is not a JSON object, throws here and
                        // falls into the catch block below.
                        int retCode = element.get("ret").getAsInt();
                        // Maps ret to handler codes: 0 gives 18 through parserUserInfo, 100 gives
                        // 19, 101 gives 20, and any other value gives 21. The handler then
                        // dismisses the dialog.
                        switch (retCode) {
                            case 0:// 登陆成功，获取 uid,loginTime等信息
                                String session_key = element.get("session_key").getAsString();
                                // 保存用户session_key
                                UserManager.getIntance().saveUserSessionKey(session_key);
                                JsonObject user = element.getAsJsonObject("user");
                                // The session key is already saved at this point, so it stays
                                // stored even when the reply has no "user" object.
                                if (user == null) {
                                    progressDialogTool.dismissLoginDialog();
                                    UtilTool.getInstance().showToast(context, "用户无效!");
                                    return;
                                }
                                // The typed password is stored and the logged-in flag is set
                                // before the profile is parsed.
                                UserManager.getIntance().setUserLoginPwd(password);
                                UserManager.getIntance().setIsLogined(true);
                                parserUserInfo(user);
                                break;
                            case 100:// 密码错误
                                handler.sendEmptyMessage(19);
                                break;
                            case 101:// 用户不存在
                                handler.sendEmptyMessage(20);
                                break;
                            default:
                                handler.sendEmptyMessage(21);
                                break;
                        }
                    } catch (Exception e) {
                        // No handler message is sent on this path, so the dialog has to be
                        // dismissed here directly.
                        e.printStackTrace();
                        // 异常信息提示
                        UtilTool.getInstance().showToast(context, "登陆异常");
                        progressDialogTool.dismissLoginDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every kind of Volley error ends as code 21 ("登陆异常"), unlike the third-party
                // path, which tells no-connection and timeout apart.
                progressDialogTool.dismissLoginDialog();
                handler.sendEmptyMessage(21);
            }
        });
    }

    /**
     * Copies each field into the UserInfo instance already held by UserManager rather than
     * replacing it, so code holding that same object sees the new values. A failure partway, such
     * as a null argument, is only logged and leaves earlier fields copied.
     */
    private void setLocalUserInfo(UserInfo userInfo) {
        try {
            // 使用单例初始化UserManager中的UserInfo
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
        } catch (Exception e) {
            // The exception is swallowed, so parserUserInfo still goes on to send message 18.
            DebugLog.userLog(TAG, e.getMessage());
        }
    }

    // 解析用户信息
    private void parserUserInfo(JsonObject userInfo) {
        // The TypeToken carries the UserInfo type to JsonUtil for conversion from the JsonObject.
        Type type = new TypeToken<UserInfo>() {
        }.getType();
        UserInfo user = (UserInfo) JsonUtil.JsonFromJsonObject(userInfo, type);
        setLocalUserInfo(user);
        // Sent after the copy whether or not setLocalUserInfo succeeded, which moves the screen to
        // the success path.
        handler.sendEmptyMessage(18);
    }


    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * thread that creates the activity and its messages run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs for every code, including 17, where no dialog was shown.
            if (progressDialogTool.isShow()) {
                progressDialogTool.dismissLoginDialog();
            }
            switch (msg.what) {
                case 18:// 登录成功
                    UtilTool.getInstance().showToast(context, "登录成功");
                    // Gives an activity that opened this screen for a result RESULT_OK.
                    setResult(RESULT_OK);
                    //登录成功后更新UserInfo信息
                    UserManager.getIntance().updateUser();
                    // 服务器端登陆成功，接着登录im系统
                    if (NetworkUtil.isNetworkConnected()) {
                        // The chat login runs only with a network connection and when chat is not
                        // already logged in; it uses the uid as a string and the upwd just copied
                        // into UserManager.
                        if (!HXChatManager.getInstance(getApplicationContext()).isLogined()) {
                            UserInfo currentUser = UserManager.getIntance().getUserInfo();
                            HXChatManager.getInstance(getApplicationContext()).login(currentUser.getUid() + "", currentUser.getUpwd());
                        }
                    }
                    //开启线程进行情侣信息的获取
                    if (thread != null) {
                        // The thread's request reads the session key and uid saved above, so it
                        // must start after them; the thread only enqueues the Volley request.
                        thread.start();
                    }
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish(true);
                    break;
                case 17:// 输入用户名或密码为空
                    tv_login_Tip.setText("用户名或密码不能为空");
                    tv_login_Tip.setVisibility(View.VISIBLE);
                    iv_err_login_tip.setVisibility(View.VISIBLE);
                    break;
                case 19:// 密码错误
                    tv_login_Tip.setText("密码错误");
                    tv_login_Tip.setVisibility(View.VISIBLE);
                    iv_err_login_tip.setVisibility(View.VISIBLE);
                    break;
                case 20:// 用户不存在
                    tv_login_Tip.setText("不存在该用户");
                    tv_login_Tip.setVisibility(View.VISIBLE);
                    iv_err_login_tip.setVisibility(View.VISIBLE);
                    break;
                case 21:// 登陆异常
                    tv_login_Tip.setText("登陆异常");
                    tv_login_Tip.setVisibility(View.VISIBLE);
                    iv_err_login_tip.setVisibility(View.VISIBLE);
                    break;
                // Only shows the tip views and keeps whatever text tv_login_Tip last held.
                case 22:
                    tv_login_Tip.setVisibility(View.VISIBLE);
                    iv_err_login_tip.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Enables the login button only when the trimmed username is non-empty. The password is not
     * checked here; nomalLogin catches an empty one through code 17.
     */
    private void checkEditText() {

        ed_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // Reads the field rather than s; both hold the same text at this point.
                if (ed_username.getText().toString().trim().equals("")) {
                    btn_login.setEnabled(false);
                } else {
                    btn_login.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ed_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasfocus) {
                // v is the view this listener was registered on, so the field keeps the same
                // EditText. Both focus branches then apply the same non-empty rule.
                ed_username = (EditText) v;
                // 失去焦点
                if (!hasfocus) {
                    if (!ed_username.getText().toString().trim().equals("")) {
                        btn_login.setEnabled(true);
                    } else {
                        btn_login.setEnabled(false);
                    }
                } else {
                    // 获得焦点了
                    if (!ed_username.getText().toString().trim().equals("")) {
                        btn_login.setEnabled(true);
                    } else {
                        btn_login.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Every id registered here must match a case in onClick for the click to have an effect.
     */
    private void initonclick() {
        btn_login.setOnClickListener(this);
        tv_forgetpsd.setOnClickListener(this);
        hide_editview.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        findViewById(R.id.image_qq).setOnClickListener(this);
        findViewById(R.id.image_weixin).setOnClickListener(this);
    }

    /**
     * Also assigns context, screenInfo and fields declared near the end of the class
     * (tv_login_Tip, ll_headContent, mScrollView); all later setup depends on them.
     */
    private void initview() {
        context = this;
        ed_username = (EditText) findViewById(R.id.ed_login_username);
        ed_password = (EditText) findViewById(R.id.ed_login_psd);
        tv_forgetpsd = (TextView) findViewById(R.id.tv_forgetpassword);
        btn_login = (Button) findViewById(R.id.btn_login);
        hide_editview = (LinearLayout) findViewById(R.id.hide);
        btn_register = (Button) findViewById(R.id.btn_logregister);
        tv_login_Tip = (TextView) findViewById(R.id.tv_login_Tip);
        iv_err_login_tip = (ImageView) findViewById(R.id.iv_err_login_tip);
        screenInfo = new ScreenInfo(LoginActivity.this);
        ll_headContent = (LinearLayout) findViewById(R.id.ll_headerContent_login);
        mScrollView = (ScrollView) findViewById(R.id.scrollview_login);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the back key, and returns false for every key without calling super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (ed_username != null) {
                    KeyBoardUtils.closeKeybord(ed_username, context);
                }
                // A back press during login dismisses the dialog, and a late password-login reply
                // is then ignored. Without a dialog, the back press goes to the double-press exit.
                if (progressDialogTool.isShow()) {
                    progressDialogTool.dismissLoginDialog();
                } else {
                    exit();
                }
                break;
        }
        return false;
    }

    // 第三方登陆
    private void thirdPartyLogin(final String openid, final String token, final int type) {
        // Unlike password login, this reply is handled after the dialog is dismissed even if the
        // user already dismissed it. Parsing is left to parserThirdLoginResponse.
        progressDialogTool.showLoginDialog();
        RequestEntity entity = new RequestEntity();
        entity.setMethod("GameMember.otherLogin");
        entity.setUid("");
        entity.setSession_key("");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("openid", openid);
        params.put("access_token", token);
        params.put("ltype", type);
        if (AlibabaSDK.isInitSucceed()) {
            params.put("deviceid", AlibabaSDK.getService(CloudPushService.class).getDeviceId());
        }
        params.put("devicetype", "2");
        params.put("app_type", 2);
        params.put("gps_address", MapLocationManager.getIntance().gps_address);
        entity.setParam(params);
        // 0 is Volley's Request.Method.GET constant, whereas password login uses POST.
        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(0, entity);
        request.setShouldCache(false);

        request.sendRequest(TAG, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialogTool.dismissLoginDialog();
                parserThirdLoginResponse(openid, token, type, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialogTool.dismissLoginDialog();
                // The error is logged. Only NoConnectionError and TimeoutError show a toast; other
                // failures end silently once the dialog is gone.
                if (error != null) {
                    DebugLog.userLog(TAG, error.getMessage());
                }
                if (error instanceof NoConnectionError) {
                    UtilTool.getInstance().showToast(context, "当前网络链接异常");
                }
                if (error instanceof TimeoutError) {
                    UtilTool.getInstance().showToast(context, "网络链接超时，请重试");
                }
            }
        });
    }

    /**
     * 解析第三方登录返回
     */
    private void parserThirdLoginResponse(String openid, String token, int type, String response) {
        // A null or empty reply is ignored. ret 0 stores the session key and parses the user, but
        // skips the null-user check and does not save a password. 101 opens registration, 100
        // shows a toast, and other codes do nothing.
        if (response != null && !response.equals("")) {
            JsonParser parser = new JsonParser();
            try {
                JsonObject element = (JsonObject) parser.parse(response);
                int resultCode = element.get("ret").getAsInt();
                if (resultCode == 0) {
                    String session_key = element.get("session_key").getAsString();
                    // 保存用户session_key
                    UserManager.getIntance().saveUserSessionKey(session_key);
                    JsonObject user = element.getAsJsonObject("user");
                    parserUserInfo(user);
                } else if (resultCode == 101) {
                    // 跳转到注册界面
                    Intent intent = new Intent();
                    intent.setClass(this, ThirdPartyRegistAty.class);
                    // This auth_type extra is the int ltype (1 or 4), not the string the broadcast
                    // carried.
                    intent.putExtra("auth_type", type);
                    intent.putExtra("openid", openid);
                    intent.putExtra("access_token", token);
                    startActivity(intent);
                } else if (resultCode == 100) {
                    UtilTool.getInstance().showToast(context, "登录失败,请重试");
                }
            } catch (Exception e) {
                DebugLog.userLog(TAG, e.getMessage());
                UtilTool.getInstance().showToast(context, "登录失败,请重试");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver must be unregistered exactly once.
        unregisterReceiver(authResultReceiver);
        super.onDestroy();
    }

    public static final int AUTH_RESULT_OF_SUCCESS = 0;
    public static final int AUTH_RESULT_OF_failure = 1;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long currentTime = 0;
    /**
     * 第三方登录结果广播
     */
    public static final String THIRD_PARTY_AUTH_ACTION = "third_party_auth_action";
    /**
     * 微信登录广播
     */
    public static final String WX_AUTH_RESULT = "wx_auth_result";
    /**
     * QQ登录广播
     */
    public static final String QQ_AUTH_RESULT = "qq_auth_result";

    /**
     * A second press within 1500 ms exits the app. Example: presses at 10000 and 11200 ms differ
     * by 1200, so the app exits; a second press at 11600 ms gives 1600, so the hint shows again
     * and the time is reset. Each hint also calls exitUser.
     */
    private void exit() {
        if (System.currentTimeMillis() - currentTime < 1500) {
            AppManager.getInstance().AppExit(getApplicationContext());
        } else {
            UtilTool.getInstance().showToast(LoginActivity.this, "再按一次返回退出");
            UserManager.getIntance().exitUser();
            currentTime = System.currentTimeMillis();
        }
    }

    // 请求情侣信息
    private void requestlikesInfo() {
        // Sends GameFriends.getLikes as a GET with the stored session and uid. Its reply goes to
        // parserResponseInfo, and only a no-connection failure shows a toast.
        BaseStringRequest<RequestEntity> Request = new BaseStringRequest<RequestEntity>(0, configRequestParams());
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
                    UtilTool.getInstance().showToast(context, "当前网络链接异常");
                }
            }
        });
    }

    /**
     * One Thread per activity instance; its run only queues the likes request.
     */
    private Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            requestlikesInfo();
        }
    });

    // 解析情侣信息
    private void parserResponseInfo(String response) {
        // Only ret 0 changes the local table: it is cleared, then each element of "data" is
        // inserted. Example: three elements give a clear followed by three inserts. A missing
        // "data" array throws after the clear, leaving the table empty.
        if (response != null && !response.equals("")) {
            JsonParser parser = new JsonParser();
            try {
                JsonObject element = (JsonObject) parser.parse(response);
                int resultCode = element.get("ret").getAsInt();
                if (resultCode == 0) {
                    Gson gson = new Gson();
                    LikeManagerUtil likeManagerUtil = LikeManagerUtil.getInstance();
                    //清空情侣表
                    likeManagerUtil.clearMlike();
                    // 解析数据
                    JsonArray data = element.getAsJsonArray("data");
                    if (data.size() > 0) {
                        UserManager.getIntance().getUserInfo();
                        int count = data.size();
                        for (int i = 0; i < count; i++) {
                            // 将返回值转为pojo
                            GetLikesJsonInfo fromJson = gson.fromJson(data.get(i), GetLikesJsonInfo.class);
                            likeManagerUtil.insertLikes(fromJson);
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.userLog("volley_parser_exception", e.getMessage());
            }
        }
    }

    /**
     * 请求参数
     */
    private RequestEntity configRequestParams() {
        // The session key and uid are read when this is called, so it must run after a successful
        // login has stored them; the request has no parameters.
        RequestEntity obj = new RequestEntity();
        obj.setSession_key(UserManager.getIntance().getUserSessionKey());
        obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
        obj.setMethod("GameFriends.getLikes");
        obj.setParam(null);
        return obj;
    }

    private LinearLayout ll_headContent;
    private ScreenInfo screenInfo;
    /**
     * Assigned in initview and written by the handler for every tip message.
     */
    private TextView tv_login_Tip;
    private static final int ON_COMPLETE = 0;
    private static final int ON_ERROR = 1;
    private static final int ON_CANCEL = 2;
    private Tencent m_tencent;
    private boolean mIsCaneled;
    private ScrollView mScrollView;
    private SharedPreferences mySharedPre;
}
