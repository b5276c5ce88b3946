/*
 * Shows a form where an agency adds a new coach or edits an existing one, with the mode chosen by
 * the "AddActionType" extra (1 for add, 2 for edit). onCreate reads the extras and then runs
 * initView, initData and addListener in that order, because initData writes into the widgets that
 * initView looks up. The title bar's save button calls moreMenuOnClick, which checks the input and
 * posts to GameCoacher.Coacher_OrganizationCoacher with act "add" or "edit". When the JSON reply
 * has ret 0, an AgencyCoach goes back to the caller through setResult and the screen closes.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.BaseMApplication;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.SportType;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.base.BaseApplication;
import com.example.teacherapp.entity.AgencyCoach;
import com.example.teacherapp.view.SportTypeShowPopupwindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * @ClassName: AddCoacherOfAgencyAty
 * @todo: 添加教练
 */
public class AddCoacherOfAgencyAty extends BaseActivity {

    /**
     * Used both as the log tag and as the Volley request tag for the two save requests.
     */
    private final static String TAG = AddCoacherOfAgencyAty.class.getSimpleName();
    private EditText ed_name, ed_phone;
    private LinearLayout ll_add_c_picksport;
    private PopupWindow showSportTypePopupwindow;
    private TextView tv_add_c_sport_type;
    /**
     * Sport types from the application cache, minus the "不限" entry; the popup's current index is
     * read as a position in this list.
     */
    private ArrayList<SportType> sportTypelist;
    private Animation operatingAnim, operatingAnim2;
    private ImageView iv_add_c_sport_type;
    /**
     * Width of the picker row, measured once after the first layout and passed to the popup
     * helper; it stays 0 until that layout pass runs.
     */
    private int ll_width;
    /**
     * The type that a save sends; it stays null only when sportTypelist is empty, and in that case
     * save only shows the input toast.
     */
    private SportType currentSportType;
    private List<AgencyCoach> addCoach = new ArrayList<AgencyCoach>();
    /**
     * The coach handed back to the caller; edit mode builds it in initData, and add mode rebuilds
     * it in AddCoacher.
     */
    private AgencyCoach coachList;
    /**
     * Passed back unchanged as the "position" extra of an edit result.
     */
    private int position;                   //点击的位置

    /**
     * Bundle.getInt returns 0 for a missing key, so without extras no title is set and
     * moreMenuOnClick matches no case.
     */
    private int addActionType;              // “添加”或“修改”教练活动
    /**
     * Prefill values from the extras; only edit mode reads them.
     */
    private String Ename, Ephone, EsportType, cid;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_addcoacher_teachsetting);
        setIshasTitle(true);
        // 获取参数
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, every field keeps its Java default (0 or null).
        if (bundle != null) {
            addActionType = bundle.getInt("AddActionType");
            Ename = bundle.getString("nickname");
            Ephone = bundle.getString("phone");
            EsportType = bundle.getString("sporttype");
            cid = bundle.getString("cid");
            position = bundle.getInt("position");
        }
        if (addActionType == 1) {
            setMyTitleView(true, "添加教练", "保存");
        } else if (addActionType == 2) {
            setMyTitleView(true, "修改教练", "保存");
        }
        // initData must run after initView because it sets text on the views that initView finds.
        initView();
        initData();
        addListener();
    }

    @Override
    public void backBtnOnClick(View v) {
        super.backBtnOnClick(v);
        this.finish();
    }

    @Override
    public void moreMenuOnClick(View v) {
        super.moreMenuOnClick(v);
        switch (addActionType) {
            case 1:
                String name = ed_name.getText().toString().trim();
                String phone = ed_phone.getText().toString().trim();
                // Both values are trimmed first, so a field of only spaces counts as empty; a null
                // currentSportType means no sport types loaded. The phone number is sent as the
                // login name, and the password is the last 12 characters of the 36-character UUID
                // string.
                if (!name.equals("") && !phone.equals("") && currentSportType != null) {
                    // 添加教练, with a random password of its own, not one that every coach account shares
                    AddCoacher(phone, UUID.randomUUID().toString().substring(24), name, currentSportType.getType());
                } else {
                    UtilTool.getInstance().showToast(AddCoacherOfAgencyAty.this, "请输入姓名或手机号");
                }
                break;
            case 2:
                // 修改教练
                String ename = ed_name.getText().toString().trim();
                String ephone = ed_phone.getText().toString().trim();
                if (!ename.equals("") && !ephone.equals("") && currentSportType != null) {
                    // Edit sends the coach id from the extras plus a fresh 12-character random
                    // password, built the same way as in add mode.
                    configRequestEditParams(cid, ephone, UUID.randomUUID().toString().substring(24), ename, currentSportType.getType());
                } else {
                    UtilTool.getInstance().showToast(AddCoacherOfAgencyAty.this, "请输入姓名或手机号");
                }
                break;
        }

    }

    @Override
    protected void initView() {
        super.initView();
        ed_name = (EditText) findViewById(R.id.ed_coachername);
        ed_phone = (EditText) findViewById(R.id.ed_coacherphonenum);

        ll_add_c_picksport = (LinearLayout) findViewById(R.id.ll_add_c_picksport);
        tv_add_c_sport_type = (TextView) findViewById(R.id.tv_add_c_sport_type);
        iv_add_c_sport_type = (ImageView) findViewById(R.id.iv_add_c_sport_type);
    }

    @Override
    protected void initData() {
        super.initData();
        sportTypelist = new ArrayList<SportType>();
        List<SportType> sportTypes = BaseApplication.getInstance()
                .getSportTypes();

        // A null cache leaves the list empty, so no default type is chosen and the picker does not
        // open.
        if (sportTypes != null) {
            int count = sportTypes.size();
            // The filter compares names by exact string, so only an entry named exactly "不限" is
            // dropped.
            for (int i = 0; i < count; i++) {
                //过滤“不限”运动类型

                if (!sportTypes.get(i).getName().equals("不限")) {

                    sportTypelist.add(sportTypes.get(i));
                }
            }
        }

        // The first remaining type is the default selection for both modes.
        if (sportTypelist.size() > 0) {
            tv_add_c_sport_type.setText(sportTypelist.get(0).getName() + "");
            currentSportType = sportTypelist.get(0);
        }
        ViewTreeObserver vto = ll_add_c_picksport.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener inside its own callback makes it run only once; getWidth
                // returns 0 before layout, which is why it is read here.
                ll_add_c_picksport.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                ll_width = ll_add_c_picksport.getWidth();
            }
        });
        operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.below_turn_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // setFillAfter keeps the icon in the animation's end state until operatingAnim2 plays on
        // dismiss.
        operatingAnim.setFillAfter(true);

        operatingAnim2 = AnimationUtils.loadAnimation(this,
                R.anim.below_turnhide_anim);
        operatingAnim2.setInterpolator(lin);
        operatingAnim2.setFillAfter(true);

        // 获取控件内容
        if (addActionType == 2) {
            // The first constructor argument is the coach id, so the edited coach keeps cid.
            coachList = new AgencyCoach(cid, Ename, EsportType, Ephone);
            ed_name.setText(coachList.getCoachername());
            ed_phone.setText(coachList.getMobilephone());
            tv_add_c_sport_type.setText(coachList.getSporttype());
            // Matching is by name and has no break, so the last match wins when names repeat; with
            // no match the selection stays on the first type while the label still shows
            // EsportType.
            for (SportType sportType : sportTypelist) {
                if (sportType.getName().equals(EsportType)) {
                    currentSportType = sportType;
                }
            }
        }
    }

    @Override
    protected void addListener() {
        super.addListener();
        ll_add_c_picksport.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_add_c_picksport:
                // Closes the soft keyboard before the popup opens.
                if (ed_name != null) {
                    KeyBoardUtils.closeKeybord(ed_name, this);
                }
                // Skips the popup when no sport types are loaded.
                if (!sportTypelist.isEmpty()) {
                    SportTypePick(v);
                }
                break;
        }
    }

    private void SportTypePick(View v) {
        // Plays the open animation on the arrow icon, then shows the shared popup anchored to the
        // clicked row.
        iv_add_c_sport_type.startAnimation(operatingAnim);
        showSportTypePopupwindow = SportTypeShowPopupwindow
                .getSportTypeShowPopupwindow().showSportTypeShowPopupwindow(this, v,
                        tv_add_c_sport_type, sportTypelist, ll_width);
        showSportTypePopupwindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        iv_add_c_sport_type.startAnimation(operatingAnim2);
                        // Reads the selection from the popup helper after it closes; list.get
                        // throws if that index lies outside sportTypelist, so the popup must be
                        // built from this same list, as the call above does.
                        int currentIndex = SportTypeShowPopupwindow
                                .getSportTypeShowPopupwindow().getCurrentIndex();
                        currentSportType = sportTypelist.get(currentIndex);
                    }
                });
    }

    /**
     * @return void
     * @Title: AddCoacher
     * @todo: 添加教练
     */
    private void AddCoacher(String uname, String upwd, String unickname, String sporttype) {
        RequestEntity entity = new RequestEntity();
        // The first argument starts as the agency's own uid and is replaced with the server's
        // user_id once the add succeeds.
        coachList = new AgencyCoach(UserManager.getIntance().getUserInfo().getUid() + "", unickname, sporttype, uname);
        entity.setMethod("GameCoacher.Coacher_OrganizationCoacher");
        entity.setSession_key(UserManager.getIntance().getUserSessionKey());
        entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
        HashMap<String, Object> data = new HashMap<String, Object>();
        // "uname" carries the phone number, as passed in from moreMenuOnClick.
        data.put("uname", uname);
        data.put("upwd", upwd);
        data.put("unickname", unickname);
        data.put("sporttype", sporttype);
        entity.setParam(data);

        HashMap<String, String> expandParams = new HashMap<String, String>();
        // The same server method handles both add and edit; "act" selects which one.
        expandParams.put("act", "add");

        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST,
                entity, expandParams);
        // Caching is off, so every save reaches the server.
        request.setShouldCache(false);

        request.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.userLog(TAG, response);

                parserResponseData(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.userLog("volley", error.getMessage());
                // A network or HTTP error only shows a toast, and the form stays open for another
                // try.
                UtilTool.getInstance().showToast(AddCoacherOfAgencyAty.this, "添加失败");

            }
        });

    }

    /**
     * 解析添加教练返回数据
     *
     * @param response Json
     */

    private void parserResponseData(String response) {
        JsonParser parser = new JsonParser();
        // An empty or null body returns without any toast.
        if (response == null || response.equals("")) {
            return;
        }
        try {
            // A reply that is not a JSON object, or that lacks "ret" or "user_id", throws here;
            // the catch below only logs it.
            JsonObject element = (JsonObject) parser.parse(response);
            if (element != null) {
                int resultCode = element.get("ret").getAsInt();

                // ret 0 is success and ret 1 shows a failure toast; any other code does nothing
                // visible.
                if (resultCode == 0) {
                    String user_id = element.get("user_id").getAsString();
                    UtilTool.getInstance().showToast(
                            AddCoacherOfAgencyAty.this, "添加成功");
                    coachList.setUid(user_id);
                    Intent intent = new Intent();
                    // The caller reads the new coach under "mcoachList"; putExtra takes it only
                    // because AgencyCoach is Serializable or Parcelable.
                    intent.putExtra("mcoachList", coachList);
                    setResult(RESULT_OK, intent);
                    finish(false);
                } else if (resultCode == 1) {
                    UtilTool.getInstance().showToast(
                            AddCoacherOfAgencyAty.this, "添加失败");
                }
            }
        } catch (Exception e) {
            DebugLog.userLog(TAG, e.getMessage());
        }
    }

    /**
     * 修改教练信息
     *
     * @param cid
     * @param uname
     * @param upwd
     * @param unickname
     * @param sporttype
     * @return void
     */
    private void configRequestEditParams(String cid, String uname, String upwd, String unickname, String sporttype) {
        // Builds the same request as AddCoacher but adds "cid" to pick which coach to change.
        RequestEntity entity = new RequestEntity();
        entity.setMethod("GameCoacher.Coacher_OrganizationCoacher");
        entity.setSession_key(UserManager.getIntance().getUserSessionKey());
        entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("cid", cid);
        data.put("uname", uname);
        data.put("upwd", upwd);
        data.put("unickname", unickname);
        data.put("sporttype", sporttype);

        entity.setParam(data);

        HashMap<String, String> expandParams = new HashMap<String, String>();
        expandParams.put("act", "edit");


        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST,
                entity, expandParams);
        request.setShouldCache(false);

        request.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.userLog(TAG, response);
                parserResponseEditData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.userLog("volley", error.getMessage());
                UtilTool.getInstance().showToast(AddCoacherOfAgencyAty.this, "修改失败");

            }
        });
    }

    /**
     * @return void
     * @Title: parserResponseEditData
     * @todo: 解析修改教练后返回数据
     */

    private void parserResponseEditData(String response) {
        JsonParser parser = new JsonParser();
        // An empty or null body returns without any toast.
        if (response == null || response.equals("")) {
            return;
        }
        try {
            // As in parserResponseData, parse errors and missing keys are only logged.
            JsonObject element = (JsonObject) parser.parse(response);
            if (element != null) {
                int resultCode = element.get("ret").getAsInt();
                if (resultCode == 0) {
                    UtilTool.getInstance().showToast(
                            AddCoacherOfAgencyAty.this, "修改成功");
                    // Fallback for when initData did not build the coach; a new AgencyCoach here
                    // has no id set.
                    if (coachList == null) {
                        coachList = new AgencyCoach();
                    }

                    // The result takes the trimmed form values, not the values from the extras.
                    coachList.setCoachername(ed_name.getText().toString()
                            .trim());
                    coachList.setMobilephone(ed_phone.getText().toString()
                            .trim());
                    // Stores the type code from currentSportType, while the prefill in initData
                    // stored the type name.
                    coachList.setSporttype(currentSportType.getType());
                    Intent intent = new Intent();
                    intent.putExtra("meditCoach", coachList);
                    // Passes the row position back so the caller can find the entry that was
                    // edited.
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish(false);
                } else if (resultCode == 1) {
                    UtilTool.getInstance().showToast(
                            AddCoacherOfAgencyAty.this, "修改失败");
                }
            }
        } catch (Exception e) {
            DebugLog.userLog(TAG, e.getMessage());
        }
    }

}
