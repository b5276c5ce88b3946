/*
 * Runs a two-step password reset by phone: a verification code is requested for the entered
 * number, then the code and a new password are checked and sent to the server. Server callbacks
 * and the background validation thread never touch the tip views directly for errors; they post
 * numbered messages to the shared handler, which shows the matching tip or toast. The same handler
 * drives a once-per-second countdown, and the shared time field lets the phone watcher know
 * whether a countdown is still running. The number sent with the reset is the one captured when
 * the code was requested, so requestSendCode must run before updatePw.
 */
package com.example.teacherapp.activity;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.CheckUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.view.timePicker.ScreenInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText ed_findPW_userPhoneNum;//手机号
    private EditText ed_findPW_identifyingCode;//验证码
    private EditText edt_setPassWord1;
    private EditText edt_setPassWord2;
    private View ll_forSetUserInfo;
    private View ll_findPW_IdentifyingCode;
    private Button btn_findPW_sendCode;
    private Button btn_updaptePw;
    /**
     * Held here but never read or written in the code shown.
     */
    private SharedPreferences mySharedPre;

    private static final int RETRY_INTERVAL = 60; //重试间隔
    /**
     * Seconds left before a new code may be requested; it equals RETRY_INTERVAL only while no
     * countdown is running, which the phone watcher relies on.
     */
    private int time = RETRY_INTERVAL;
    private boolean isgetCode = true;

    private static final String Tag = "FoundPassword";
    private ScreenInfo screenInfo;
    private TextView tv_findPwTip;
    private View iv_err_foundpw;
    private LinearLayout hideEditview;
    /**
     * Set by requestSendCode and passed to commitNewPW, so a number edited after the code was sent
     * is not the one submitted.
     */
    private String phoneNum;
    public String phString;
    private RelativeLayout rl_headContent;

    /**
     * Receives message codes from the network callbacks and the validation thread: 7, 8, 16, 17,
     * 19, 20 and 21 show a tip with the error icon, 9 and 18 show toasts, and 256 is the countdown
     * tick that countDownTime schedules on itself.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 7:
                    tv_findPwTip.setText("验证码错误");
                    tv_findPwTip.setVisibility(View.VISIBLE);
                    iv_err_foundpw.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    tv_findPwTip.setText("验证码不能为空");
                    tv_findPwTip.setVisibility(View.VISIBLE);
                    iv_err_foundpw.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    UtilTool.getInstance().showToast(FoundPasswordActivity.this, "验证码已发送");
                    break;
                case 16:
                    tv_findPwTip.setText("请输入6位~15位密码");
                    tv_findPwTip.setVisibility(View.VISIBLE);
                    iv_err_foundpw.setVisibility(View.VISIBLE);
                    break;
                case 17:
                    tv_findPwTip.setText("不存在该手机用户");
                    tv_findPwTip.setVisibility(View.VISIBLE);
                    iv_err_foundpw.setVisibility(View.VISIBLE);
                    // Code 17 means the number has no account, so the send button is enabled again
                    // for a different number.
                    btn_findPW_sendCode.setEnabled(true);
                    break;
                case 18:
                    UtilTool.getInstance().showToast(FoundPasswordActivity.this, "密码修改成功");
                    // On success the activity closes through the base class's finish(boolean)
                    // overload.
                    FoundPasswordActivity.this.finish(true);
                    break;
                case 19:
                    tv_findPwTip.setText("密码不能为空，请设置密码");
                    tv_findPwTip.setVisibility(View.VISIBLE);
                    iv_err_foundpw.setVisibility(View.VISIBLE);
                    break;
                case 20:
                    tv_findPwTip.setText("两次密码输入不一致");
                    tv_findPwTip.setVisibility(View.VISIBLE);
                    iv_err_foundpw.setVisibility(View.VISIBLE);
                    break;
                case 21:
                    tv_findPwTip.setText("密码以字母开头，只包含字符、数字和下划线");
                    tv_findPwTip.setVisibility(View.VISIBLE);
                    iv_err_foundpw.setVisibility(View.VISIBLE);
                    break;
                case 256:
                    countDownTime();//启动倒数计时器
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_passward);
        initView();
        initData();
        addListener();
    }

    @Override
    protected void useImmerseStatusBar(boolean isUsed, int color) {
        // The arguments are ignored: this screen always uses an immersive status bar with the same
        // half-transparent black color.
        super.useImmerseStatusBar(true, R.color.black_alph0_5);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending 256 tick so countDownTime cannot run against the views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void initData() {
        super.initData();
        // Both buttons start disabled; only the text watchers below enable them once the required
        // fields have text.
        btn_updaptePw.setEnabled(false);
        btn_findPW_sendCode.setEnabled(false);

        tv_findPwTip.setVisibility(View.VISIBLE);
        // The tip text stays visible as a hint, while the error icon shows only after a failure.
        iv_err_foundpw.setVisibility(View.GONE);
    }

    @Override
    protected void addListener() {
        super.addListener();
        findViewById(R.id.rl_cancle_back).setOnClickListener(this);
        btn_findPW_sendCode.setOnClickListener(this);
        btn_updaptePw.setOnClickListener(this);
        hideEditview.setOnClickListener(this);
        ed_findPW_userPhoneNum.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Sending is allowed only for a non-empty number and an idle timer; while a
                // countdown runs (time below 60), typing cannot enable the button early.
                if (s.length() > 0 && time == RETRY_INTERVAL) {
                    btn_findPW_sendCode.setEnabled(true);
                } else {
                    btn_findPW_sendCode.setEnabled(false);
                }
                // The update button needs the phone field and the first password; the code and the
                // second password are checked later in updatePw.
                if (s.length() > 0
                        && edt_setPassWord1.getText().toString().trim().length() > 0) {
                    btn_updaptePw.setEnabled(true);
                } else {
                    btn_updaptePw.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_setPassWord1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Mirrors the phone watcher's rule so the update button follows edits to either
                // field.
                if (s.length() > 0
                        && ed_findPW_userPhoneNum.getText().toString().trim().length() > 0) {
                    btn_updaptePw.setEnabled(true);
                } else {
                    btn_updaptePw.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    protected void initView() {
        tv_findPwTip = (TextView) findViewById(R.id.tv_findPwTip);
        iv_err_foundpw = findViewById(R.id.iv_err_foundpw);
        ed_findPW_userPhoneNum = (EditText) findViewById(R.id.ed_findPW_userPhoneNum);
        ed_findPW_identifyingCode = (EditText) findViewById(R.id.ed_findPW_identifyingCode);
        ll_findPW_IdentifyingCode = findViewById(R.id.ll_findPW_IdentifyingCode);
        edt_setPassWord1 = (EditText) findViewById(R.id.edt_setPassWord1);
        edt_setPassWord2 = (EditText) findViewById(R.id.edt_setPassWord2);
        btn_findPW_sendCode = (Button) findViewById(R.id.btn_findPW_sendCode);
        hideEditview = (LinearLayout) findViewById(R.id.hideEditview);
        btn_updaptePw = (Button) findViewById(R.id.btn_updaptePw);
        ll_forSetUserInfo = findViewById(R.id.ll_forSetUserInfo);

        screenInfo = new ScreenInfo(this);
        rl_headContent = (RelativeLayout) findViewById(R.id.rl_cancle_back);
        super.initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.hideEditview:
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.btn_findPW_sendCode:
				// The analytics event is recorded before the request, so it counts taps that later
				// fail validation as well.
				UmengEventManager.getIntance().setAllEventHapped(this,
						UmenEvents.UmenEvnet_FoundPsd_getCheckCode_Click_Coacher);
                requestSendCode();
                break;
            case R.id.btn_updaptePw:

				UmengEventManager.getIntance().setAllEventHapped(this,
						UmenEvents.UmenEvnet_ResetPsd_Click_Coacher);
                updatePw();
                break;
            case R.id.rl_cancle_back:
                finish();
                break;
        }

    }

    private void requestSendCode() {
        // Disabled first so a second tap cannot send another request. It is enabled again only on
        // an invalid number, on ret 102, after a network error, or when the countdown ends.
        btn_findPW_sendCode.setEnabled(false);
        phoneNum = ed_findPW_userPhoneNum.getText().toString().trim();
        // An invalid number never reaches the server; the tip is shown and the button is enabled
        // at once.
        if (!CheckUtil.isMobile(phoneNum)) {

            tv_findPwTip.setText("您输入的手机号码有误");
            tv_findPwTip.setVisibility(View.VISIBLE);
            iv_err_foundpw.setVisibility(View.VISIBLE);
            btn_findPW_sendCode.setEnabled(true);
        } else {
            // A valid number hides any earlier error before the request goes out.
            tv_findPwTip.setVisibility(View.INVISIBLE);
            iv_err_foundpw.setVisibility(View.INVISIBLE);
            RequestEntity obj = new RequestEntity();
            obj.setMethod("GameMember.getValid");
            obj.setSession_key("");
            obj.setUid("");
            HashMap<String, Object> data = new HashMap<>();
            data.put("uname", phoneNum);
            // Type 1 is sent when requesting a code for this flow; the reset request in
            // commitNewPW sends type 0.
            data.put("type", 1);
            obj.setParam(data);
            BaseStringRequest<RequestEntity> forCodeRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, obj);
            forCodeRequest.sendRequest(Tag, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int retcode = jsonObject.getInt("ret");
                        switch (retcode) {
                            case 0:

                                // ret 0 starts the countdown directly: time goes from 60 to 59,
                                // the button shows "59s" and the first 256 tick is scheduled one
                                // second later.
                                countDownTime();
                                handler.sendEmptyMessage(9);
                                break;
                            case 102:// 用户不存在
                                handler.sendEmptyMessage(17);
                                break;
                            default:
                                btn_findPW_sendCode.setEnabled(true);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    btn_findPW_sendCode.setEnabled(true);
                }
            });
        }
    }

    private void updatePw() {
        tv_findPwTip.setVisibility(View.INVISIBLE);
        iv_err_foundpw.setVisibility(View.INVISIBLE);
        // Validation runs on a new thread, and every outcome goes back through the handler as a
        // message code instead of touching views here.
        new Thread() {
            @Override
            public void run() {
                String identifyingCode = ed_findPW_identifyingCode.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure: empty code (8),
                // either password empty (19), either length outside 6 to 15 (16), bad format of
                // the first password (21), mismatch (20).
                if (TextUtils.isEmpty(identifyingCode)) {
                    FoundPasswordActivity.this.handler.sendEmptyMessage(8);
                } else {
                    String pw1 = edt_setPassWord1.getText().toString().trim();
                    String pw2 = edt_setPassWord2.getText().toString().trim();
                    if (TextUtils.isEmpty(pw2) || TextUtils.isEmpty(pw1)) {
                        FoundPasswordActivity.this.handler.sendEmptyMessage(19);
                    } else if (pw1.length() < 6 || pw1.length() > 15 || pw2.length() < 6 || pw2.length() > 15) {
                        FoundPasswordActivity.this.handler.sendEmptyMessage(16);
                    } else if (!CheckUtil.verifyPassWord(pw1)) {

                        FoundPasswordActivity.this.handler.sendEmptyMessage(21);
                    } else if (!pw2.equals(pw1)) {
                        FoundPasswordActivity.this.handler.sendEmptyMessage(20);
                    } else {
                        // Uses the phoneNum field set by requestSendCode, so it is null if no code
                        // was requested during this session.
                        commitNewPW(phoneNum, pw1, identifyingCode);
                    }
                }
            }
        }.start();
    }

    private void commitNewPW(String phoneNum, String passWord, String code) {

        RequestEntity obj = new RequestEntity();
        obj.setMethod("GameMember.modifyPwd");
        obj.setSession_key("");
        obj.setUid("");
        HashMap<String, Object> data = new HashMap<>();
        // Type 0 with an empty "old" value marks a reset by verification code rather than by the
        // old password.
        data.put("type", 0);
        data.put("uname", phoneNum);
        data.put("verify", code);
        data.put("newpwd", passWord);
        data.put("old", "");
        obj.setParam(data);
        BaseStringRequest<RequestEntity> registerRequest = new BaseStringRequest<>(Request.Method.POST, obj);
        registerRequest.sendRequest(Tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int retcode = jsonObject.getInt("ret");
                    switch (retcode) {
                        case 0:

                            handler.sendEmptyMessage(18);
                            break;
                        case 100://验证码错误
                            handler.sendEmptyMessage(7);
                            break;

                        // Any other ret value is ignored, so the user sees no message and the
                        // screen stays open.
                        default:
                            break;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is reported only as a toast; the tip views are left as they
                // are.
                UtilTool.getInstance().showToast(FoundPasswordActivity.this, "网络异常，请稍后重试");
            }
        });

    }

    /**
     * Each call counts down one second and schedules the next 256 tick until time reaches 0. From
     * 60 the button shows 59s, 58s, … 1s; the call that reaches 0 resets time to 60, restores the
     * label, clears the code field and enables the button, about 59 seconds after the code was
     * sent.
     */
    private void countDownTime() {
        time--;
        if (time == 0) {
            // Removes any tick still queued so the countdown cannot restart after the reset.
            handler.removeMessages(256);
            time = RETRY_INTERVAL;
            btn_findPW_sendCode.setText("获取验证码");
            ed_findPW_identifyingCode.setText("");
            btn_findPW_sendCode.setEnabled(true);
        } else {
            if (time >= 10) {
                btn_findPW_sendCode.setText(time + "s");
                handler.sendMessageDelayed(Message.obtain(handler, 256), 1000);

            } else {
                btn_findPW_sendCode.setText(time + "s");
                handler.sendMessageDelayed(Message.obtain(handler, 256), 1000);
            }
        }
    }

}
