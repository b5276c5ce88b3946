/*
 * Shows the details of one match passed in through the launching Intent's extras, and lets the
 * user open its photo list, open its result list or delete it. onCreate reads the extras, then
 * initView binds the widgets, initData fills the plain text fields and sets visibility by status,
 * and addListener wires the clicks. The JSON-encoded projects, schedule and rewards are parsed
 * only on the first window focus, once the row width for the project labels has been set, because
 * those labels are wrapped into rows by measured text width. Plans and rewards share one inner
 * adapter class that reads the activity's lists directly, and a successful delete returns the
 * match's list index to the caller.
 */
package com.example.teacherapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.MatchInfo;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.torritix.callteacherlib.util.TimeTools;
import com.example.teacherapp.view.NoScrollListView;
import com.torritix.callteacherlib.util.DensityUtil;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchDetailAty extends BaseActivity implements Serializable{
    public static final String TAG = MatchDetailAty.class.getSimpleName();

    /**
     * Match being shown, read from the "matchInfo" extra; when it is null, initData and the
     * parsing leave every view unfilled.
     */
    public MatchInfo currentMatchInfo;
    /**
     * Status from the "matchStatus" extra, -1 if absent: 0 hides the photo and result entries, and
     * 2 is the only value that shows the delete button.
     */
    private int currentMatchStatus = -1;
    /**
     * Position of this match in the caller's list, taken from "mIndex" and sent back under the
     * same key in the delete result.
     */
    private int currentMatchIndex = -1;

    private TextView matchTitleText,matchPwdText,
            matchStartTimeText,matchEndTimeText,matchAddressText
            ,matchIntroduceText,matchPhotoTipText,matchResultTipText,matchProjectsTipText;
    private ImageView matchCoverImg;
    private LinearLayout matchProjectContainor;
    private LinearLayout matchPwdContainor;
    private NoScrollListView matchPlansListView;
    private NoScrollListView matchRewardsListView;
    private LinearLayout addMatchPhotoContainor;
    private LinearLayout addMatchResultContainor;
    private Button delBtn;

    /**
     * Filled once by parserMatchInfo; each stays null when its JSON field is empty, and the
     * adapter counts a null list as zero rows.
     */
    private List<String> currentMatchProjects;
    private List<BuildGameActivity.StringLongPair> currentMatchPlans;
    private List<BuildGameActivity.StringStringPair> currentMatchRewards;

    private ScreenInfo screenInfo;
    /**
     * Row-wrapping state used by addGameGroupsView: the row being filled, whether a new row must
     * be started, the usable row width in pixels, the width used so far in the current row, and
     * the index retried after the last wrap.
     */
    private LinearLayout l_Row;
    private boolean needaddRow=true;
    private int rowwidth=0;
    private int currtentWidth=0;
    private int lastIndex=-1;

    private ProgressDialogTool progressDialogTool;

    private GameDetailPlanAndRewardAdapter matchPlanAdapter;
    private GameDetailPlanAndRewardAdapter matchRewardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
        // Without extras every field keeps its default, so the screen shows no match data and
        // status stays -1.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            currentMatchInfo = (MatchInfo) bundle.getSerializable("matchInfo");
            currentMatchStatus = bundle.getInt("matchStatus", -1);
            currentMatchIndex = bundle.getInt("mIndex",-1);
        }
        if(currentMatchStatus==0){

        }
        setIshasTitle(true);
        setMyTitleView(true, "赛事详情","");
        initView();
        initData();
        addListener();
    }

    @Override
    protected void initView() {
        super.initView();
        matchProjectsTipText=(TextView) findViewById(R.id.activity_match_detail_projectsTip);
        matchTitleText=(TextView) findViewById(R.id.activity_match_detail_matchName);
        matchProjectContainor =(LinearLayout) findViewById(R.id.activity_match_detail_matchProjectContainor);

        matchPwdContainor =(LinearLayout) findViewById(R.id.activity_match_detail_matchPwdContainor);
        matchPwdText=(TextView) findViewById(R.id.activity_match_detail_matchPwd);

        matchStartTimeText=(TextView) findViewById(R.id.activity_match_detail_matchStartTime);
        matchEndTimeText=(TextView) findViewById(R.id.activity_match_detail_matchEndTime);

        matchPlansListView=(NoScrollListView) findViewById(R.id.activity_match_detail_matchPlanListView);
        matchRewardsListView=(NoScrollListView) findViewById(R.id.activity_match_detail_matchRewardListView);

        matchAddressText=(TextView) findViewById(R.id.activity_match_detail_matchAddress);

        matchPhotoTipText=(TextView) findViewById(R.id.activity_match_detail_matchAddPhoto);
        matchResultTipText=(TextView) findViewById(R.id.activity_match_detail_matchAddResult);

        matchIntroduceText=(TextView) findViewById(R.id.activity_match_detail_matchIntroducation);

        matchCoverImg=(ImageView) findViewById(R.id.activity_match_detail_matchCover);

        delBtn=(Button) findViewById(R.id.activity_match_detail_matchDelBtn);

        addMatchPhotoContainor=(LinearLayout) findViewById(R.id.activity_match_detail_matchAddPhotoContainor);
        addMatchResultContainor=(LinearLayout) findViewById(R.id.activity_match_detail_matchAddResultContainor);
    }

    //解析服务器返回的数据
    private void parserMatchInfo(){
        // Each field is a JSON object: game_name holds a "name" string array, arrange holds
        // parallel arrays "jdate" (timestamps) and "jname", and rewards holds parallel arrays
        // "award_name" and "award_val". Any exception in the three fields is caught below, so
        // lists parsed before the failure keep their values, but the project labels are not drawn
        // because that step runs last.
        try {
            if (currentMatchInfo != null) {
                JsonParser parser = new JsonParser();
                Gson g = new Gson();
                //赛事项目
                String projects = currentMatchInfo.getGame_name();
                if (projects != null && !TextUtils.isEmpty(projects)) {
                    JsonObject projest_json = (JsonObject) parser.parse(projects);//创建JsonObject对象
                    JsonElement name_json = projest_json.get("name");
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    // For example {"name":["100m","Long jump"]} yields a list of two strings.
                    currentMatchProjects = g.fromJson(name_json, type);
                }
                //赛事安排
                String arranges = currentMatchInfo.getArrange();
                if (arranges != null && !TextUtils.isEmpty(arranges)) {
                    JsonObject arranges_json = (JsonObject) parser.parse(arranges);//创建JsonObject对象
                    JsonElement jdate_json = arranges_json.get("jdate");
                    JsonElement jname_json = arranges_json.get("jname");
                    long[] jdate = g.fromJson(jdate_json, long[].class);
                    String[] jname = g.fromJson(jname_json, String[].class);
                    // Pairs are built by index, using jdate's length as the count; jdate [t1,t2]
                    // with jname ["Heat","Final"] gives ("Heat",t1) and ("Final",t2).
                    for (int i = 0, max = jdate.length; i < max; i++) {
                        // The list is created inside the loop, so an empty jdate array leaves it
                        // null and no plan adapter is set.
                        if (currentMatchPlans == null)
                            currentMatchPlans = new ArrayList<>();
                        BuildGameActivity.StringLongPair stringLongPair = new BuildGameActivity.StringLongPair();
                        stringLongPair.setKey(jname[i]);
                        stringLongPair.setValue(jdate[i]);
                        currentMatchPlans.add(stringLongPair);
                    }
                }
                //赛事奖励
                String rewards = currentMatchInfo.getRewards();
                if (rewards != null && !TextUtils.isEmpty(rewards)) {
                    JsonObject rewards_json = (JsonObject) parser.parse(rewards);//创建JsonObject对象
                    JsonElement award_name_json = rewards_json.get("award_name");
                    JsonElement award_val_json = rewards_json.get("award_val");
                    String[] awaed_name = g.fromJson(award_name_json, String[].class);
                    String[] award_val = g.fromJson(award_val_json, String[].class);
                    // Same index pairing as the schedule, with award_name's length as the count.
                    for (int i = 0, max = awaed_name.length; i < max; i++) {
                        if (currentMatchRewards == null)
                            currentMatchRewards = new ArrayList<>();
                        BuildGameActivity.StringStringPair pair = new BuildGameActivity.StringStringPair();
                        pair.setKey(awaed_name[i]);
                        pair.setValue(award_val[i]);
                        currentMatchRewards.add(pair);
                    }
                }
                //将项目名添加到视图中
                if (currentMatchProjects != null)
                    addGameGroupsView(matchProjectContainor, currentMatchProjects);
            }
        }catch (Exception ex){
           ex.printStackTrace();
            // One toast covers a failure in any of the fields.
            UtilTool.getInstance().showToast(this,"数据解析异常",Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Created here because the delete click uses it to show and dismiss the waiting dialog.
        progressDialogTool=new ProgressDialogTool(this);
        if(currentMatchInfo!=null) {
            matchTitleText.setText(currentMatchInfo.getTitle_name());
            // An empty or null password shows a fixed placeholder text instead of a blank field.
            if(currentMatchInfo.getPassword()==null||currentMatchInfo.getPassword().equals("")){
                matchPwdText.setText("无");
            }else {
                matchPwdText.setText(currentMatchInfo.getPassword());
            }
            // The numeric start time is turned into a string and formatted by TimeTools with a
            // year-month-day pattern; the end time below is formatted the same way.
            matchStartTimeText.setText(TimeTools.timeStamp2Date(currentMatchInfo.getS_time()+"", "yyyy年MM月dd日"));
            matchEndTimeText.setText(TimeTools.timeStamp2Date(currentMatchInfo.getE_time()+"", "yyyy年MM月dd日"));
            matchAddressText.setText(currentMatchInfo.getAddress());
            if(currentMatchStatus==0){
                addMatchPhotoContainor.setVisibility(View.GONE);
                addMatchResultContainor.setVisibility(View.GONE);
            }else {
                addMatchPhotoContainor.setVisibility(View.VISIBLE);
                addMatchResultContainor.setVisibility(View.VISIBLE);
            }
            matchIntroduceText.setText(currentMatchInfo.getIntroduce());
            // Requested height is 0.75 of the width, a 4:3 box; with widthPixels 1080 the height
            // argument starts from 810 before dip2px.
            NewImageLoadTool.imageloadBy_our_image(this, currentMatchInfo.getCover(), matchCoverImg
                    , DensityUtil.dip2px(this,getResources().getDisplayMetrics().widthPixels), DensityUtil.dip2px(this,(int)(getResources().getDisplayMetrics().widthPixels*0.75)), TAG);
            // Only status 2 offers deletion; every other status, including the default -1, hides
            // the button.
            if(currentMatchStatus==2){
                delBtn.setVisibility(View.VISIBLE);
            }else {
                delBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void addListener() {
        super.addListener();
        matchPhotoTipText.setOnClickListener(this);
        matchResultTipText.setOnClickListener(this);
        delBtn.setOnClickListener(this);
    }

    @Override
    public void backBtnOnClick(View v) {
        super.backBtnOnClick(v);
        finish();
    }

    @Override
    public void moreMenuOnClick(View v) {
        super.moreMenuOnClick(v);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The screenInfo null check makes this body run once, on the first gain of focus. Parsing
        // waits until here so that rowwidth is set before addGameGroupsView lays out the labels.
        if(hasFocus&&screenInfo==null){
            screenInfo=new ScreenInfo(this);
            //确定当前视图的实际宽度(每行显示的项目名字数据的宽度)
            int viewwidth = matchProjectsTipText.getWidth();
            //视图宽度减去左右margin值加上每一项短字符需要增加margin值）
            rowwidth=screenInfo.getWidth()-DensityUtil.dip2px(this,32);
            //执行数据解析
            if(currentMatchInfo!=null){
                parserMatchInfo();
            }
            // Adapters are attached only for non-empty lists and only once; type 1 selects plans
            // and type 2 selects rewards.
            if(currentMatchPlans!=null&&!currentMatchPlans.isEmpty()&&matchPlanAdapter==null){
                matchPlanAdapter = new GameDetailPlanAndRewardAdapter(1);
                matchPlansListView.setAdapter(matchPlanAdapter);
            }
            if(currentMatchRewards!=null&&!currentMatchRewards.isEmpty()&&matchRewardAdapter==null){
                matchRewardAdapter = new GameDetailPlanAndRewardAdapter(2);
                matchRewardsListView.setAdapter(matchRewardAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Both entries pass the whole MatchInfo under "matchinfo", spelled in lower case
            // unlike the incoming "matchInfo" key.
            case R.id.activity_match_detail_matchAddPhoto:
                if(currentMatchInfo!=null) {
                    Intent photoListIntent = new Intent(this, GamePhotoListActivity.class);
                    photoListIntent.putExtra("matchinfo", currentMatchInfo);
                    startActivity(photoListIntent);
                }
                break;
            case R.id.activity_match_detail_matchAddResult:
                if(currentMatchInfo!=null) {
                    Intent resullIntent = new Intent(this, GameResultListActivity.class);
                    resullIntent.putExtra("matchinfo", currentMatchInfo);
                    startActivity(resullIntent);
                }
                break;
            // Sends act=del and competition_id taken from sys_id through
            // MyGameActivity.requestDeleteMatchInfo. The dialog is shown before the request and is
            // dismissed in both the success and the failure callback.
            case R.id.activity_match_detail_matchDelBtn:
                progressDialogTool.setMessage("正在提交删除操作。。。");
                progressDialogTool.showLoginDialog();
                HashMap<String,String> deleteparams=new HashMap<>();
                deleteparams.put("act","del");
                deleteparams.put("competition_id",currentMatchInfo.getSys_id()+"");
                MyGameActivity.OnManageMyMatchCallBack deleteCallBack=new MyGameActivity.OnManageMyMatchCallBack() {
                    @Override
                    public void onManageSuccess(String response) {
                        progressDialogTool.dismissLoginDialog();
                        // An empty response or the literal text "null" in any case ends the
                        // callback with no message.
                        if(response!=null&&!TextUtils.isEmpty(response)){
                            if(!"null".equals(response.toLowerCase())){
                                JsonParser parser = new JsonParser();
                                try {
                                    int ret=((JsonObject)parser.parse(response)).get("ret").getAsInt();
                                    // ret 0 means success: the result carries RESULT_OK with
                                    // action "delete" and the stored mIndex before the screen
                                    // closes; any other ret only shows a failure toast.
                                    if(ret==0){
                                        UtilTool.getInstance().showToast(MatchDetailAty.this, "删除成功", Toast.LENGTH_SHORT);
                                        Intent actionIntent=new Intent();
                                        actionIntent.putExtra("action", "delete");
                                        actionIntent.putExtra("mIndex",currentMatchIndex);
                                        setResult(RESULT_OK, actionIntent);
                                        finish(true);
                                    }else
                                        UtilTool.getInstance().showToast(MatchDetailAty.this, "删除失败", Toast.LENGTH_SHORT);
                                }catch (Exception ex){
                                }
                            }
                        }
                    }

                    @Override
                    public void onManageFailure(VolleyError error) {
                        progressDialogTool.dismissLoginDialog();
                    }
                };
                MyGameActivity.requestDeleteMatchInfo(this,TAG, deleteparams
                        , null, deleteCallBack);
                break;
        }
    }

    /**
     * Rebuilds parentView as horizontal rows of labels using greedy wrapping. Each non-blank
     * string is measured at 14sp plus a 16dp gap and added to the current row while the running
     * width fits rowwidth. With rowwidth 900, gap 48 and widths 300, 350 and 400, the running
     * totals are 348 and 746, then 1192 overflows, so the first row holds two labels and the third
     * label starts a new row at 448.
     */
    private void addGameGroupsView(LinearLayout parentView, List<String> content){
        // The shared counters are reset so that repeated calls start from an empty layout.
        parentView.removeAllViews();
        needaddRow=true;
        currtentWidth=0;
        l_Row=null;
        lastIndex=-1;
        int gap= DensityUtil.dip2px(this,16);
        for(int i=0;i<content.size();i++){
            // Null or whitespace-only entries are skipped and take no width.
            if(content.get(i)==null||TextUtils.isEmpty(content.get(i).toString().trim())) {
                continue;
            }
            if(needaddRow){
                l_Row= new LinearLayout(this);
                LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );
                Params.bottomMargin=DensityUtil.dip2px(this,5);
                l_Row.setGravity(Gravity.CENTER_VERTICAL);
                l_Row.setLayoutParams(Params);
                l_Row.setOrientation(LinearLayout.HORIZONTAL);//设置水平条子
                needaddRow=false;
            }
            //计算当前字符串长度所占宽度
            float length=getTextWidth(this,content.get(i),14);
            //确定此时累加的宽度
            currtentWidth+=(int)(length+gap);
            //判断累加的宽度大小
            if(currtentWidth>rowwidth&&l_Row.getChildCount()>0){
                parentView.addView(l_Row);
                currtentWidth=0;
                needaddRow=true;
                // Stepping i back makes the loop's increment retry the same string on a fresh row.
                i--;
                // If the same index would be retried twice in a row, the method returns, leaving
                // only the rows attached so far.
                if(lastIndex==i){
                    lastIndex=-1;
                    return;
                }
                lastIndex=i;
                continue;
            }else {
                View v = View.inflate(this, R.layout.view_match_project_label, null);
                TextView text=(TextView) v.findViewById(R.id.view_match_project_label);
                text.setText(content.get(i));
                // The tag holds the string's index in content.
                text.setTag(i);
                l_Row.addView(v);
                // The last string closes its row right away.
                if(i==content.size()-1){
                    parentView.addView(l_Row);
                    currtentWidth=0;
                    needaddRow=true;
                }
            }
        }
        // Attaches a row left open when the final entries were blank and skipped.
        if(!needaddRow&&l_Row!=null){
            parentView.addView(l_Row);
            needaddRow=true;
        }
    }

    /**
     * Converts sp to pixels with scaledDensity, so 14sp at scaledDensity 3 gives a 42px text size,
     * then measures with a fresh TextPaint.
     */
    public float getTextWidth(Context context, String text, int fontSize){
        TextPaint tp = new TextPaint();
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        tp.setTextSize(fontSize*scale);
        return tp.measureText(text);
    }

    /**
     * One class serves both lists: itemType 1 reads currentMatchPlans, and getCount treats any
     * other type as rewards. It reads the activity fields at call time, so the lists are never
     * copied.
     */
    private class GameDetailPlanAndRewardAdapter extends BaseAdapter{

        private int itemType=-1;

        public GameDetailPlanAndRewardAdapter(int type){
            this.itemType=type;
        }

        @Override
        public int getCount() {
            if(itemType==1)
                return currentMatchPlans==null?0:currentMatchPlans.size();
            else
                return currentMatchRewards==null?0:currentMatchRewards.size();
        }

        @Override
        public Object getItem(int position) {
            if(itemType==1&&currentMatchPlans!=null&&position<currentMatchPlans.size())
                return currentMatchPlans.get(position);
            else
            if(itemType==2&&currentMatchRewards!=null&&position<currentMatchRewards.size())
                return currentMatchRewards.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for every position makes the rows neither clickable nor selectable.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: the two TextViews are looked up once per inflated row and
            // stored in the view's tag.
            ViewHolder holder=null;
            if(convertView==null){
                convertView= LayoutInflater.from(MatchDetailAty.this).inflate(R.layout.view_item_match_detail_plan_and_reward,parent, false);
                holder=new ViewHolder();
                holder.nameText=(TextView) convertView.findViewById(R.id.view_item_match_detail_text1);
                holder.valueText=(TextView) convertView.findViewById(R.id.view_item_match_detail_text2);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }
            setDataToUi(position, holder);
            return convertView;
        }

        private void setDataToUi(int position, ViewHolder holder){
            // Plans show "name:" and a formatted date; rewards show "name:" and the raw value
            // text.
            if(itemType==1){
                BuildGameActivity.StringLongPair p=currentMatchPlans.get(position);
                holder.nameText.setText(p.getKey()+":");
                holder.valueText.setText(TimeTools.timeStamp2Date(p.getValue()+"","yyyy年MM月dd日"));
            }if(itemType==2){
                BuildGameActivity.StringStringPair p=currentMatchRewards.get(position);
                holder.nameText.setText(p.getKey()+":");
                holder.valueText.setText(p.getValue());
            }
        }

        private class ViewHolder{
            TextView nameText,valueText;
        }

    }

}
