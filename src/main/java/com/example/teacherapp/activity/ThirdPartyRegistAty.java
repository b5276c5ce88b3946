/*
 * Runs the registration screen for an account reached through an external sign-in, whose openid,
 * access token and auth type come in the launching intent's extras. The user enters an 11-digit
 * mobile number and a 6-character code; the code button sends a code request and starts a
 * 60-second countdown on the Handler. The register button sends the number, code and external
 * credentials to the server. On success the session key and user record go into UserManager, chat
 * login is attempted, and the app moves to HomeActivity. The flags isGettedSecurityCode and
 * isCanRegist gate the buttons, and setAllBtnEnable recomputes them after every input or state
 * change.
 */
package com.example.teacherapp.activity;

import Common.MapLocation.MapLocationManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.CheckUtil;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.JsonUtil;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ThirdPartyRegistAty
  extends BaseActivity
{
  /**
   * This is the Message.what code for a countdown tick, not a delay; the one-second delay is
   * passed separately as 1000L.
   */
  public static final int GET_SECURITY_CODE_COUNT_DOWN = 1000;
  /**
   * The countdown length in seconds, counted down one tick at a time in surplusTime.
   */
  public static final int GET_SECURITY_CODE_TIME_SPAN = 60;
  public static final String TAG = ThirdPartyRegistAty.class.getSimpleName();
  private TextView getCodeBtn;
  private String  openid = null;
  private String  accessToken = null;
  private int     type = -1;
  private EditText userPhone;
  private EditText securityCode;
  private Button registBtn;
  /**
   * Seconds left before another code may be requested; it is only meaningful while
   * isGettedSecurityCode is false.
   */
  private int surplusTime = 0;
  private boolean isGettedSecurityCode = true;// true可获取验证码，false不可获取验证码
  private boolean isCanRegist          = true;// true可以提交注册信息，false不可提交注册信息
  private ProgressDialogTool progressDialogTool = null;
  /**
   * Each countdown message takes one second off surplusTime and schedules the next tick until the
   * count reaches zero. From 60, the first tick shows "59s", and the sixtieth tick reaches 0 and
   * restores the button.
   */
  private Handler            mHandler           = new Handler()
  {
    public void handleMessage(Message msg)
    {
      if (msg.what == ThirdPartyRegistAty.GET_SECURITY_CODE_COUNT_DOWN)
      {
        ThirdPartyRegistAty.this.surplusTime = ThirdPartyRegistAty.this.surplusTime - 1;
        if (ThirdPartyRegistAty.this.surplusTime > 0)
        {
          ThirdPartyRegistAty.this.isGettedSecurityCode = false;
          getCodeBtn.setText(new StringBuilder().append(surplusTime).append("s后重新获取").toString());
          setAllBtnEnable();
          mHandler.sendEmptyMessageDelayed(ThirdPartyRegistAty.GET_SECURITY_CODE_COUNT_DOWN, 1000L);
        }
        else
        {
          ThirdPartyRegistAty.this.isGettedSecurityCode = true;
          getCodeBtn.setText("获取验证码");
          setAllBtnEnable();
        }
      }
    }
  };

  /**
   * Extras are read before initView, initData and addListener. Listeners need the views, and the
   * register request needs the progress dialog built in initData.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_third_party_regist);
    setIshasTitle(true);
    setMyTitleView(true, "注册", null);
    Bundle localBundle = getIntent().getExtras();
    // Without extras, openid and accessToken stay null and type stays -1, and these values are
    // sent as they are in the register request.
    if (localBundle != null)
    {
      this.openid = localBundle.getString("openid");
      this.accessToken = localBundle.getString("access_token");
      this.type = localBundle.getInt("auth_type");
    }
    initView();
    initData();
    addListener();
  }

  public void backBtnOnClick(View v)
  {
    super.backBtnOnClick(v);
    finish();
  }

  /**
   * Removing pending ticks stops the countdown from touching the views after the screen is gone.
   */
  protected void onDestroy()
  {
    this.mHandler.removeMessages(GET_SECURITY_CODE_COUNT_DOWN);
    super.onDestroy();
  }

  protected void initView()
  {
    super.initView();
    this.userPhone = ((EditText)findViewById(R.id.activity_third_party_regist_phone));
    this.securityCode = ((EditText)findViewById(R.id.activity_third_party_regist_SecurityCode));
    this.getCodeBtn = ((TextView)findViewById(R.id.activity_third_party_regist_getCode));
    // Both buttons start disabled, and only setAllBtnEnable, called from the text watchers and
    // state changes, can enable them.
    this.getCodeBtn.setEnabled(false);
    this.registBtn = ((Button)findViewById(R.id.registBtn));
    this.registBtn.setEnabled(false);
  }

  protected void initData()
  {
    super.initData();
    this.progressDialogTool = new ProgressDialogTool(this, "正在注册...");
  }

  protected void addListener()
  {
    super.addListener();
    // This activity is the click listener for both buttons, so onClick dispatches on view id.
    this.getCodeBtn.setOnClickListener(this);
    this.registBtn.setOnClickListener(this);
    // Every edit to either field recomputes both buttons' enabled states through setAllBtnEnable.
    this.userPhone.addTextChangedListener(new TextWatcher()
    {
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        setAllBtnEnable();
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void afterTextChanged(Editable s)
      {
      }
    });
    this.securityCode.addTextChangedListener(new TextWatcher()
    {
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        setAllBtnEnable();
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void afterTextChanged(Editable s)
      {
      }
    });
  }

  public void onClick(View v)
  {
    super.onClick(v);
    switch (v.getId())
    {
      case R.id.activity_third_party_regist_getCode:
        // The phone and flag are checked again here even though the button's enabled state already
        // depends on them.
        if ((checkPhoneNum(this.userPhone.getText().toString())) && (this.isGettedSecurityCode))
        {
          // Clearing the flag before the request makes a second tap during the countdown do
          // nothing. The countdown starts whatever the request's outcome.
          this.isGettedSecurityCode = false;
          setAllBtnEnable();
          getSecurityCode(this.userPhone.getText().toString());
          this.surplusTime = GET_SECURITY_CODE_TIME_SPAN;
          this.getCodeBtn.setText(new StringBuilder().append(this.surplusTime).append("s后重新获取").toString());
          this.mHandler.sendEmptyMessageDelayed(GET_SECURITY_CODE_COUNT_DOWN, 1000L);
        }
        break;

      case R.id.registBtn:
        // The register button's enabled state ignores the phone number, so an invalid number is
        // stopped only by this check.
        if ((checkPhoneNum(this.userPhone.getText().toString())) && (checkSecurityCode(this.securityCode.getText().toString())))
        {
          if (this.isCanRegist)
          {
            // Clearing isCanRegist blocks repeat submissions until either response listener sets
            // it back.
            this.isCanRegist = false;
            setAllBtnEnable();
            if (this.securityCode != null)
            {
              KeyBoardUtils.closeKeybord(this.securityCode, this);
            }
            thirdPartyRegist(this.userPhone.getText().toString(), this.securityCode.getText().toString());
          }
        }
        break;
    }
  }

  /**
   * Builds a GameMember.otherRegister call carrying the external openid and token, the phone as
   * uname, the code, and device and location data. Uid and session key are empty, and the password
   * is sent as an empty string.
   */
  private void thirdPartyRegist(String uName, String verifyCode)
  {
    this.progressDialogTool.showLoginDialog();
    RequestEntity requestEntity = new RequestEntity();
    requestEntity.setMethod("GameMember.otherRegister");
    requestEntity.setUid("");
    requestEntity.setSession_key("");
    Map<String, Object> param = new HashMap<String, Object>();
    param.put("rtype", this.type);
    param.put("openid", this.openid);
    param.put("access_token", this.accessToken);
    param.put("uname", uName);
    param.put("upwd", "");
    param.put("verify", verifyCode);
    param.put("uinvitecode", 0);
    // The push device id is added only when AlibabaSDK started successfully; otherwise the
    // deviceid key is left out.
    if (AlibabaSDK.isInitSucceed())
    {
      param.put("deviceid", ((CloudPushService)AlibabaSDK.getService(CloudPushService.class)).getDeviceId());
    }
    param.put("devicetype", "2");
    param.put("app_type", 2);
    param.put("gps_address", MapLocationManager.getIntance().gps_address);
    requestEntity.setParam(param);
    BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(1, requestEntity);
    // With caching off, each attempt reaches the server rather than reusing an earlier reply.
    request.setShouldCache(false);
    request.sendRequest(TAG, new Response.Listener<String>()
    {
      public void onResponse(String response)
      {
        ThirdPartyRegistAty.this.progressDialogTool.dismissLoginDialog();
        ThirdPartyRegistAty.this.parserNetworkResponse(response);
        // The flag is reset and buttons recomputed even after success, though a successful parse
        // has already left the screen.
        ThirdPartyRegistAty.this.isCanRegist = true;
        ThirdPartyRegistAty.this.setAllBtnEnable();
      }
    }, new Response.ErrorListener()
    {
      public void onErrorResponse(VolleyError error)
      {
        ThirdPartyRegistAty.this.progressDialogTool.dismissLoginDialog();
        ThirdPartyRegistAty.this.isCanRegist = true;
        ThirdPartyRegistAty.this.setAllBtnEnable();
        DebugLog.userLog(ThirdPartyRegistAty.TAG, error.getMessage());
        NetWorkErrorHelper.matchNetworkError(error, ThirdPartyRegistAty.this, ThirdPartyRegistAty.TAG);
      }
    });
  }

  /**
   * Empty bodies and the literal text "null" in any letter case are ignored silently, with no
   * toast.
   */
  private void parserNetworkResponse(String response)
  {
    if ((response == null) || (TextUtils.isEmpty(response)))
    {
      return;
    }
    if ("null".equals(response.toLowerCase()))
    {
      return;
    }
    JsonParser parser = new JsonParser();
    try
    {
      JsonObject root = (JsonObject)parser.parse(response);
      int resultCode = root.get("ret").getAsInt();
      // A non-zero ret shows a failure toast. A missing field or a non-object body throws, and the
      // catch below logs it and shows the same toast.
      if (resultCode == 0)
      {
        String session_key = root.get("session_key").getAsString();
        UserManager.getIntance().saveUserSessionKey(session_key);
        // parserUserInfo overwrites the stored wxopenid and qqopenid with the server's values. The
        // switch afterwards then puts back the openid from the intent for type 1 or 4.
        JsonObject jo = root.getAsJsonObject("user");
        parserUserInfo(jo);
        // Only type 1 and type 4 attach the openid; any other type, including -1, leaves both
        // fields as the server sent them.
        switch (this.type)
        {
          case 1:
            UserManager.getIntance().getUserInfo().setWxopenid(this.openid);
            break;
          case 4:
            UserManager.getIntance().getUserInfo().setQqopenid(this.openid);
        }
        UserManager.getIntance().updateUser();
        // Chat login runs only when the network is up, the user counts as logged in, and chat is
        // not already logged in. It uses the uid as a string with the upwd from the server.
        if ((NetworkUtil.isNetworkConnected()) && (UserManager.getIntance().checkIsLogin()) && (!HXChatManager.getInstance(getApplicationContext()).isLogined()))
        {
          UserInfo userInfo = UserManager.getIntance().getUserInfo();
          HXChatManager.getInstance(getApplicationContext()).login(new StringBuilder().append(userInfo.getUid()).toString(), userInfo.getUpwd());
        }
        Intent itHome = new Intent();
        itHome.setClass(this, HomeActivity.class);
        startActivity(itHome);
        // LoginActivity is closed so that going back from HomeActivity does not return to the
        // login flow.
        AppManager.getInstance().killActivity(LoginActivity.class);
        finish(true);
      }
      else
      {
        UtilTool.getInstance().showToast(this, "注册失败，请重试");
      }
    }
    catch (Exception e)
    {
      DebugLog.userLog(TAG, e.getMessage());
      UtilTool.getInstance().showToast(this, "注册失败，请重试");
    }
  }

  /**
   * The anonymous TypeToken subclass supplies the UserInfo Type that JsonUtil uses to map the
   * "user" object.
   */
  private void parserUserInfo(JsonObject object)
  {
    Type type = new TypeToken<UserInfo>()
    {
    }.getType();
    UserInfo realData = (UserInfo)JsonUtil.JsonFromJsonObject(object, type);
    setLocalUserInfo(realData);
    this.progressDialogTool.dismissLoginDialog();
  }

  /**
   * Copies each field onto the UserInfo already held by UserManager instead of replacing that
   * object, so updateUser later saves this same instance.
   */
  private void setLocalUserInfo(UserInfo realData)
  {
    UserInfo userInfo = UserManager.getIntance().getUserInfo();
    userInfo.setUid(realData.getUid());
    userInfo.setUpwd(realData.getUpwd());
    userInfo.setUnickname(realData.getUnickname());
    userInfo.setUname(realData.getUname());
    userInfo.setUtype(realData.getUtype());
    userInfo.setUage(realData.getUage());
    userInfo.setUsex(realData.getUsex());
    userInfo.setUinterests(realData.getUinterests());
    userInfo.setUemail(realData.getUemail());
    userInfo.setUinvitecode(realData.getUinvitecode());
    userInfo.setUurl(realData.getUurl());
    userInfo.setIdcard(realData.getIdcard());
    userInfo.setHight(realData.getHight());
    userInfo.setWight(realData.getWight());
    userInfo.setLongitude(realData.getLongitude());
    userInfo.setLatitude(realData.getLatitude());
    userInfo.setUotherid(realData.getUotherid());
    userInfo.setUdetailinfo(realData.getUdetailinfo());
    userInfo.setUposition(realData.getUposition());
    userInfo.setIsphonechecked(realData.getIsphonechecked());
    userInfo.setIsemailchecked(realData.getIsemailchecked());
    userInfo.setUjoblevel(realData.getUjoblevel());
    userInfo.setUvideosurl(realData.getUvideosurl());
    userInfo.setUotherimg(realData.getUotherimg());
    userInfo.setUscore(realData.getUscore());
    userInfo.setUlevel(realData.getUlevel());
    userInfo.setUincome(realData.getUincome());
    userInfo.setUvip(realData.getUvip());
    userInfo.setUlove(realData.getUlove());
    userInfo.setIdcardimages(realData.getIdcardimages());
    userInfo.setClubs(realData.getClubs());
    userInfo.setWxopenid(realData.getWxopenid());
    userInfo.setWxnickname(realData.getWxnickname());
    userInfo.setWxheadimgurl(realData.getWxheadimgurl());
    userInfo.setQqopenid(realData.getQqopenid());
    userInfo.setQqnickname(realData.getQqnickname());
    userInfo.setQqfigureurl(realData.getQqfigureurl());
    userInfo.setApplyto(realData.getApplyto());
    userInfo.setSignature(realData.getSignature());
    userInfo.setSms_num(realData.getSms_num());
    userInfo.setRealname(realData.getRealname());
    userInfo.setSend_sms_setting(realData.getSend_sms_setting());
    userInfo.setSignature(realData.getSignature());
    userInfo.setCover(realData.getCover());
    userInfo.setGps_address(realData.getGps_address());
    userInfo.setApplyto_info(realData.getApplyto_info());
  }

  /**
   * The code button needs a valid phone and no countdown running. The register button needs a
   * 6-character code and no request in flight.
   */
  private void setAllBtnEnable()
  {
    if ((checkPhoneNum(this.userPhone.getText().toString())) && (this.isGettedSecurityCode))
    {
      this.getCodeBtn.setEnabled(true);
    }
    else
    {
      this.getCodeBtn.setEnabled(false);
    }
    if ((checkSecurityCode(this.securityCode.getText().toString())) && (this.isCanRegist))
    {
      this.registBtn.setEnabled(true);
    }
    else
    {
      this.registBtn.setEnabled(false);
    }
  }

  /**
   * The input is trimmed and must be exactly 11 characters before CheckUtil.isMobileNO is asked,
   * so a 10-character entry fails without reaching it.
   */
  private boolean checkPhoneNum(String phoneNum)
  {
    boolean isRight = false;
    if (phoneNum != null)
    {
      String pNum = phoneNum.trim().toString();
      if ((!pNum.equals("")) && (pNum.length() == 11) && (CheckUtil.isMobileNO(pNum)))
      {
        isRight = true;
      }
    }
    return isRight;
  }

  /**
   * Only the trimmed length is checked, so "abc123" passes just as "123456" does, and "12345"
   * fails.
   */
  private boolean checkSecurityCode(String securityCode)
  {
    boolean isRight = false;
    if (securityCode != null)
    {
      String sCode = securityCode.trim();
      if ((!sCode.equals("")) && (sCode.length() == 6))
      {
        isRight = true;
      }
    }
    return isRight;
  }

  /**
   * Requests a code for the number through GameMember.getValid with type 3. The reply only shows a
   * toast and never changes the countdown or the button flags.
   */
  private void getSecurityCode(String phoneNum)
  {
    RequestEntity requestEntity = new RequestEntity();
    requestEntity.setUid("");
    requestEntity.setSession_key("");
    requestEntity.setMethod("GameMember.getValid");
    Map<String, Object> param = new HashMap<String, Object>();
    param.put("uname", phoneNum);
    param.put("type", Integer.valueOf(3));
    requestEntity.setParam(param);
    BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(1, requestEntity);
    request.setShouldCache(false);
    request.sendRequest(TAG, new Response.Listener<String>()
    {
      public void onResponse(String response)
      {
        if ((response == null) || (response.equals("")))
        {
          return;
        }
        JsonParser parser = new JsonParser();
        try
        {
          JsonObject root = (JsonObject)parser.parse(response);
          int resultCode = root.get("ret").getAsInt();
          // Only ret codes 0, 100 and 101 give feedback; any other code, or a body that fails to
          // parse, is only logged.
          switch (resultCode)
          {
            case 0:
              UtilTool.getInstance().showToast(ThirdPartyRegistAty.this, "验证码已发送");
              break;

            case 100:
              UtilTool.getInstance().showToast(ThirdPartyRegistAty.this, "手机号码错误，请检查");
              break;

            case 101:
              UtilTool.getInstance().showToast(ThirdPartyRegistAty.this, "亲，你的手机号码已注册,请换个号码");
              break;

            default:
              break;
          }
        }
        catch (Exception e)
        {
          DebugLog.userLog(ThirdPartyRegistAty.TAG, e.getMessage());
        }
      }
    }, new Response.ErrorListener()
    {
      public void onErrorResponse(VolleyError error)
      {
        DebugLog.userLog(ThirdPartyRegistAty.TAG, error.getMessage());
        // Only no-connection and timeout errors show a toast; every other Volley error is only
        // logged.
        if ((error instanceof NoConnectionError))
        {
          UtilTool.getInstance().showToast(ThirdPartyRegistAty.this, "当前网络链接异常");
        }
        if ((error instanceof TimeoutError))
        {
          UtilTool.getInstance().showToast(ThirdPartyRegistAty.this, "网络链接超时,请重试");
        }
      }
    });
  }
}
