/*
 * Runs a form that lets a coach create a new match or edit an existing one, then submits it
 * through Volley requests. onCreate picks the mode: create when the launching intent has no
 * extras, edit when it carries a serialized MatchInfo, whose JSON fields are parsed back into the
 * form. The form covers project chips, a password, start and end times, editable schedule and
 * reward rows, address, introduction and cover. On save, hasInvalidData validates first. Create
 * always uploads the cover on a worker thread, and the URL comes back through mHandler before
 * requestAddGame runs. Edit sends only the fields that hasChangedData finds changed, and uploads
 * the cover first only when it was replaced.
 */
package com.example.teacherapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.MatchInfo;
import com.example.teacherapp.prickPhoto.BitmapOptionUtil;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.tool.GetPictureForCoverTool;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.torritix.callteacherlib.util.TimeTools;
import com.example.teacherapp.tool.UploadPhotoThread;
import com.example.teacherapp.view.NoScrollListView;
import com.torritix.callteacherlib.util.DensityUtil;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.example.teacherapp.view.timePicker.TimePopupWindow;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BuildGameActivity extends BaseActivity {
    public static final String TAG = BuildGameActivity.class.getSimpleName();
    /**
     * List-type codes that each ItemDynamicAddAdapter is built with; they choose whether it reads
     * mGamePlans or mGameRewards, and which row layout and listeners it uses.
     */
    public final static int ITEM_TYPE_OF_GAME_PLAN = 1;
    public final static int ITEM_TYPE_OF_GAME_REWARD = 2;

    private EditText ed_gameProgram;// 比赛项目
    private EditText ed_gameName;// 赛事名称
    private ImageView image_addgameProject;// 添加按钮
    private LinearLayout ll_addgameProject;// 已添加项目容器
    private EditText ed_applyPassword;// 报名密码

    private TextView tv_game_starttime;// 开始时间
    private TextView tv_game_endime;// 结束时间
    private NoScrollListView gamePlanListView;//比赛安排项目无滚动条ListView
    private NoScrollListView gameRewardListView;//比赛奖品无滚动条ListView
    private EditText ed_gameAddress;// 地址
    private EditText ed_gameIntroduce;// 介绍

    private ImageView iv_addgame_cover;//添加封面
    private Button saveBtn;// 保存

    private View mGamePlanListFooter;// 脚
    private View mGameRewardListFooter;// 脚

    private ProgressDialogTool progressDialogTool;

    private GetPictureForCoverTool getPictureForCoverTool;//封面选取工具

    /**
     * Project names shown as removable chips by addGameGroupsView; on submit they are joined with
     * "|", so ["Run","Swim"] is sent as "Run|Swim".
     */
    private List<String> gameProjects = null;// 比赛项目

    private LayoutInflater mInflate;//布局加载器

    private TimePopupWindow timePopupWindow;//时间选择器
    private ScreenInfo screenInfo;//屏幕信息类

    /**
     * Start and end as seconds since the epoch; 0 means the user has not picked a time in this
     * session, which validation and change detection both test for.
     */
    private long gameStartTime;
    private long gameEndTime;

    /**
     * Schedule rows: key is the title and value the time in seconds; a row with an empty title or
     * a time of 0 counts as incomplete.
     */
    private List<StringLongPair> mGamePlans;
    private ItemDynamicAddAdapter mGamePlanAdapter;

    /**
     * Reward rows: key is the reward name and value its content; either being empty makes the row
     * incomplete.
     */
    private List<StringStringPair> mGameRewards;
    private ItemDynamicAddAdapter mGameRewardAdapter;

    private int actionState;
    private Bundle bundle;
    private int edit_state;//控制是添加还是修改比赛,0为添加 1为修改

    private PhotoItem coverPhoto;//比赛封面
    private Bitmap coverBitmap;
    /**
     * Set to 0 when the cover is tapped; changeImage shows a cropped bitmap only for index 0.
     */
    private int clickIndex;

    /**
     * Read from the "mIndex" extra in edit mode and left at -1 when absent.
     */
    private int reviseIndex = -1;//修改比赛时传入的mIndex 默认-1

    private MatchInfo reviseMatchInfo = null;//修改比赛时接收传过来的值

    /**
     * The time flags are set only in edit mode, and cleared again when a picked time is rejected;
     * validation then compares against the stored time only for flagged fields.
     */
    private boolean isChangedStartTime = false;
    private boolean isChangedEndTime = false;
    /**
     * Set whenever a new cover is chosen from the gallery broadcast or a camera crop, in either
     * mode; in edit mode it decides whether saving uploads a cover first.
     */
    private boolean isChangedCover = false;
    /**
     * Captured by requestAddGame and returned as result extras when creation succeeds.
     */
    private boolean isHasPw;
    private String pw;
    /**
     * Action the receiver below is registered for; the sender must put the chosen photos under the
     * "photoslist" extra.
     */
    public static final String BroadAction = "ForGetPhotos";
    private String gameTitle;
    private String mcoverurl;
    // 接收选取的照片作为封面
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first photo of the list becomes the cover; its MediaStore ID gives a small
            // thumbnail for the preview, while the PhotoItem itself supplies the path that
            // uploadCover sends.
            Bundle data = intent.getExtras();
            if (data != null) {
                @SuppressWarnings("unchecked")
                List<PhotoItem> photoslist = (List<PhotoItem>) data.getSerializable("photoslist");
                if (photoslist != null && photoslist.size() > 0) {
                    coverPhoto = photoslist.get(0);
                    isChangedCover = true;
                    Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
                            coverPhoto.getPhotoID(), MediaStore.Images.Thumbnails.MINI_KIND, null);
                    if (bitmap != null)
                        iv_addgame_cover.setImageBitmap(bitmap);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buildgame);
        mInflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The receiver is registered here and unregistered in onDestroy, so covers can be picked
        // for the whole life of the screen.
        IntentFilter intentFilter = new IntentFilter(BroadAction);
        intentFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(broadcastReceiver, intentFilter);
        setIshasTitle(true);
        // Presence of any extras selects edit mode; edit mode then reads the match from
        // "matchInfo" and the index from "mIndex".
        bundle = this.getIntent().getExtras();
        if (bundle == null) {
            setMyTitleView(true, "创建赛事", null);
            edit_state = 0;
        } else {
            setMyTitleView(true, "编辑赛事", null);
            edit_state = 1;
            reviseIndex = bundle.getInt("mIndex", -1);
            reviseMatchInfo = (MatchInfo) bundle.getSerializable("matchInfo");
        }
        // Order matters: initView finds the views and inflates the footers, initData fills and
        // binds them, and addListener attaches clicks to them; the time popup must exist before a
        // time label can be clicked.
        initView();
        initpickView();
        initData();
        addListener();
    }

    @Override
    protected void initView() {
        super.initView();
        ed_gameProgram = (EditText) this.findViewById(R.id.activity_buildgame_type);
        ed_gameName = (EditText) this.findViewById(R.id.activity_buildgame_matchName);
        image_addgameProject = (ImageView) this.findViewById(R.id.activity_buildgame_typePlus);
        ll_addgameProject = (LinearLayout) this.findViewById(R.id.activity_buildgame_typeContainor);
        ed_applyPassword = (EditText) this.findViewById(R.id.activity_buildgame_pwd);
        tv_game_starttime = (TextView) this.findViewById(R.id.activity_buildgame_startTime);
        tv_game_endime = (TextView) this.findViewById(R.id.activity_buildgame_endTime);

        gamePlanListView = (NoScrollListView) this.findViewById(R.id.activity_buildgame_planListView);
        gameRewardListView = (NoScrollListView) this.findViewById(R.id.activity_buildgame_rewardListView);

        ed_gameAddress = (EditText) this.findViewById(R.id.activity_buildgame_address);
        ed_gameIntroduce = (EditText) this.findViewById(R.id.activity_buildgame_gameIntroduce);
        iv_addgame_cover = (ImageView) this.findViewById(R.id.activity_buildgame_addCover);
        saveBtn = (Button) this.findViewById(R.id.activity_buildgame_saveBtn);

        // Each list gets its own footer; onClick tells them apart by reference because both come
        // from the same layout and share one view ID.
        mGamePlanListFooter = mInflate.inflate(R.layout.item_build_game_add_footer_view, null);
        mGameRewardListFooter = mInflate.inflate(R.layout.item_build_game_add_footer_view, null);
    }

    @Override
    protected void initData() {
        super.initData();
        // 初始化获取封面控件
        getPictureForCoverTool = new GetPictureForCoverTool(this, 5, 3);
        progressDialogTool = new ProgressDialogTool(this);
        screenInfo = new ScreenInfo(this);
        // Width a chip row may fill: screen width minus 40dp. For example, 1080px at density 3
        // leaves 960px.
        rowwidth = screenInfo.getWidth() - DensityUtil.dip2px(this, 40);
        gameProjects = new ArrayList<String>();
        // The footers are added before the adapters are set just below.
        gamePlanListView.addFooterView(mGamePlanListFooter);
        gameRewardListView.addFooterView(mGameRewardListFooter);

        mGamePlans = new ArrayList<StringLongPair>();
        mGamePlanAdapter = new ItemDynamicAddAdapter(ITEM_TYPE_OF_GAME_PLAN);
        gamePlanListView.setAdapter(mGamePlanAdapter);
        mGameRewards = new ArrayList<StringStringPair>();
        mGameRewardAdapter = new ItemDynamicAddAdapter(ITEM_TYPE_OF_GAME_REWARD);
        gameRewardListView.setAdapter(mGameRewardAdapter);

        // Create mode shows today's date in both labels but leaves gameStartTime and gameEndTime
        // at 0, so saving still requires both times to be picked. One blank schedule row and one
        // blank reward row give each list an editable first row.
        if (edit_state == 0) {
            // 新建赛事
            String dateString = TimeTools.getCurrentDate();
            if (dateString != null) {
                tv_game_starttime.setText(dateString);
                tv_game_endime.setText(dateString);
            }
            // Row 0's delete button is hidden by the adapter, so this first row cannot be removed.
            mGamePlans.add(new StringLongPair());
            mGameRewards.add(new StringStringPair());
        } else if (edit_state == 1) {
            //设置赛事内部数据,并解析赛事数据修改绑定数据
            initReviseMatchInfo();
        }
    }

    /**
     * 设置赛事 比赛数据
     */
    private void initReviseMatchInfo() {
        // Copies the stored match into the form. Only game type 1 shows the stored password; any
        // other type clears the field. gameStartTime and gameEndTime are not set here, so they
        // stay 0 until the user picks a time, and hasChangedData treats 0 as unchanged.
        if (reviseMatchInfo != null) {
            ed_gameName.setText(reviseMatchInfo.getTitle_name());
            if (reviseMatchInfo.getGame_type() == 1) {
                ed_applyPassword.setText(reviseMatchInfo.getPassword());
            } else {
                ed_applyPassword.setText("");
            }
            tv_game_starttime.setText(TimeTools.timeStamp2Date("" + reviseMatchInfo.getS_time(), null));
            tv_game_endime.setText(TimeTools.timeStamp2Date("" + reviseMatchInfo.getE_time(), null));
            ed_gameAddress.setText(reviseMatchInfo.getAddress());
            ed_gameIntroduce.setText(reviseMatchInfo.getIntroduce());
            // The width and height passed here are the screen width and three quarters of it, run
            // through dip2px.
            NewImageLoadTool.imageloadBy_our_image(this, reviseMatchInfo.getCover(), iv_addgame_cover,
                    DensityUtil.dip2px(this, getResources().getDisplayMetrics().widthPixels),
                    DensityUtil.dip2px(this, (int) (getResources().getDisplayMetrics().widthPixels * 0.75)), TAG);
            parserMatchInfo();
        }
    }

    @Override
    protected void addListener() {
        super.addListener();
        image_addgameProject.setOnClickListener(this);// 添加项目按钮
        tv_game_endime.setOnClickListener(this);// 结束时间点击
        tv_game_starttime.setOnClickListener(this);// 开始时间点击
        saveBtn.setOnClickListener(this);// 保存按钮
        mGamePlanListFooter.setOnClickListener(this);// 添加比赛安排项
        iv_addgame_cover.setOnClickListener(this);
        mGameRewardListFooter.setOnClickListener(this);// 添加比赛奖品项
    }

    @Override
    public void backBtnOnClick(View v) {
        super.backBtnOnClick(v);
        finish();
    }

    /**
     * 解析比赛信息
     */
    private void parserMatchInfo() {
        // Rebuilds the lists from the match's JSON strings: game_name holds {"name":[...]},
        // arrange holds parallel "jdate"/"jname" arrays, and rewards holds parallel
        // "award_name"/"award_val" arrays. In edit mode the lists start empty, so a match with no
        // stored schedule shows no rows. Any parse or cast error is caught, reported with a toast,
        // and leaves whatever was added before it.
        try {
            if (reviseMatchInfo != null) {
                JsonParser parser = new JsonParser();
                Gson g = new Gson();
                String projects = reviseMatchInfo.getGame_name();
                if (projects != null && !TextUtils.isEmpty(projects)) {
                    // 二次解析
                    JsonObject projectsJson = (JsonObject) parser.parse(projects);
                    JsonElement element = projectsJson.get("name");
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    gameProjects = g.fromJson(element, type);
                }
                String arranges = reviseMatchInfo.getArrange();
                if (arranges != null && !TextUtils.isEmpty(arranges)) {
                    JsonObject arrangeJson = (JsonObject) parser.parse(arranges);
                    JsonElement jdateJson = arrangeJson.get("jdate");
                    JsonElement jnameJson = arrangeJson.get("jname");
                    long[] jdate = g.fromJson(jdateJson, long[].class);
                    String[] jname = g.fromJson(jnameJson, String[].class);
                    // The loop is bounded by the date array and reads names at the same index. For
                    // example, jdate [100,200] with jname ["Heats","Final"] gives two rows,
                    // (Heats,100) and (Final,200).
                    int len = jdate.length;
                    for (int i = 0; i < len; i++) {
                        if (mGamePlans == null)
                            mGamePlans = new ArrayList<StringLongPair>();
                        StringLongPair pair = new StringLongPair();
                        pair.setKey(jname[i]);
                        pair.setValue(jdate[i]);
                        mGamePlans.add(pair);
                    }
                }

                String rewards = reviseMatchInfo.getRewards();
                if (rewards != null && !TextUtils.isEmpty(rewards)) {
                    JsonObject rewardJson = (JsonObject) parser.parse(rewards);
                    JsonElement awardNameJson = rewardJson.get("award_name");
                    JsonElement awardValueJson = rewardJson.get("award_val");
                    String[] awardName = g.fromJson(awardNameJson, String[].class);
                    String[] awardValue = g.fromJson(awardValueJson, String[].class);
                    int len = awardName.length;
                    for (int i = 0; i < len; i++) {
                        if (mGameRewards == null)
                            mGameRewards = new ArrayList<StringStringPair>();
                        StringStringPair rewardPair = new StringStringPair();
                        rewardPair.setKey(awardName[i]);
                        rewardPair.setValue(awardValue[i]);
                        mGameRewards.add(rewardPair);
                    }
                }
                // Chips are drawn only after all parsing succeeds; an earlier exception skips this
                // call.
                addGameGroupsView(0, ll_addgameProject, gameProjects);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UtilTool.getInstance().showToast(this, "数据解析异常", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照后截取图片
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.putExtra("aspectX", 5);
            intent.putExtra("aspectY", 3);
            intent.putExtra("outputX", screenInfo.getWidth());
            intent.putExtra("outputY", screenInfo.getWidth() * 3 / 5);
            intent.setDataAndType(GetPictureForCoverTool.imageUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, GetPictureForCoverTool.imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);
            startActivityForResult(intent, 34);
        }
        // 截取后图片
        if (requestCode == 34 && resultCode == Activity.RESULT_OK) {
            try {
                File tempFile = new File(new URI(GetPictureForCoverTool.imageUri.toString()));
                if (coverPhoto == null)
                    coverPhoto = new PhotoItem();
                isChangedCover = true;
                coverBitmap = BitmapOptionUtil.decodeSampledBitmapFromSDcard(tempFile.getPath(), screenInfo.getWidth(),
                        screenInfo.getHeight());
                coverPhoto.setPath(tempFile.getPath());// 用来上传服务器用
                changeImage(clickIndex, coverBitmap);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示选取的封面图片
     */
    private void changeImage(int index, Bitmap imgbitmap) {
        // Only index 0, the cover slot, is handled; a null bitmap leaves the current preview
        // unchanged.
        if (imgbitmap != null && index == 0) {
            iv_addgame_cover.setImageBitmap(imgbitmap);
        }
    }

    /**
     * 检查赛事安排
     *
     * @return
     */
    private boolean checkGamePlanInfo() {
        // Stops at the first row with an empty title or a time of 0 and returns false; an empty
        // list returns true.
        boolean isCompleted = true;
        for (StringLongPair entity : mGamePlans) {
            String title = entity.getKey();
            long time = entity.getValue();
            if (title.equals("") || time == 0) {
                isCompleted = false;
                break;
            } else
                isCompleted = true;
        }
        return isCompleted;
    }

    /**
     * 检查赛事奖励
     *
     * @return
     */
    private boolean checkGameRewardInfo() {
        // Same rule as for the schedule rows, applied to the name and content of each reward row;
        // an empty list returns true.
        boolean isCompleted = true;
        for (StringStringPair entity : mGameRewards) {
            String title = entity.getKey();
            String reward = entity.getValue();
            if (title.equals("") || reward.equals("")) {
                isCompleted = false;
                break;
            } else {
                isCompleted = true;
            }
        }
        return isCompleted;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every click hides the keyboard before it is handled.
        KeyBoardUtils.closeKeybord(ed_gameName, this); // 关闭键盘
        // A new blank row is added only when every existing row is complete, so each list has at
        // most one unfinished row at a time.
        if (view == mGamePlanListFooter) {
            if (checkGamePlanInfo()) {
                mGamePlans.add(new StringLongPair());
                mGamePlanAdapter.notifyDataSetChanged();
            } else
                UtilTool.getInstance().showToast(this, "请完善已添加的项后重试", Toast.LENGTH_SHORT);
        }
        if (view == mGameRewardListFooter) {
            if (checkGameRewardInfo()) {
                mGameRewards.add(new StringStringPair());
                mGameRewardAdapter.notifyDataSetChanged();
            } else
                UtilTool.getInstance().showToast(this, "请完善已添加的项后重试", Toast.LENGTH_SHORT);
        }
        switch (view.getId()) {
            case R.id.ll_buildgame:
                KeyBoardUtils.closeKeybord(ed_gameName, this); // 关闭键盘
                break;
            case R.id.activity_buildgame_typePlus: {// 添加比赛项目
                // Blank input is refused with a toast. Otherwise the input is cleared, the name is
                // appended (duplicates are allowed), and all chips are redrawn so their index tags
                // match the list.
                String programName = ed_gameProgram.getText().toString();
                if (programName == null || TextUtils.isEmpty(programName)) {
                    UtilTool.getInstance().showToast(this, "请先输入比赛项目再添加", Toast.LENGTH_SHORT);
                    return;
                }
                ed_gameProgram.setText("");
                gameProjects.add(programName);
                addGameGroupsView(0, ll_addgameProject, gameProjects);
                break;
            }
            case R.id.activity_buildgame_startTime:// 比赛开始时间
                // The picked date becomes seconds. If it is not later than now, edit mode restores
                // the stored start and clears the change flag, and the label keeps its old text.
                // Create mode keeps the picked value, which hasInvalidData checks again on save.
                timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        gameStartTime = calendar.getTimeInMillis() / 1000;
                        if (edit_state != 0)
                            isChangedStartTime = true;
                        boolean pickTime = checkPickTime(gameStartTime);
                        if (!pickTime) {
                            if (edit_state == 1) {
                                gameStartTime = reviseMatchInfo.getS_time();
                                isChangedStartTime = false;
                            }
                            UtilTool.getInstance().showToast(BuildGameActivity.this, "比赛开始时间须晚于当前24小时");
                        } else {
                            String date2 = TimeTools.timeStamp2Date("" + gameStartTime, null);
                            tv_game_starttime.setText(date2);
                        }
                    }
                });
                // The popup opens on the current pick, converted back from seconds to
                // milliseconds, or on today when nothing has been picked.
                timePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0,
                        gameStartTime == 0 ? new Date() : new Date(gameStartTime * 1000));
                break;
            case R.id.activity_buildgame_endTime:// 比赛结束时间
                // End times get the same future check, plus a check against gameStartTime. In
                // create mode, while the start is still 0, any future end passes here, and the
                // strict end-after-start rule is applied only in hasInvalidData.
                timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        gameEndTime = calendar.getTimeInMillis() / 1000;
                        if (edit_state != 0)
                            isChangedEndTime = true;
                        boolean pickTime = checkPickTime(gameEndTime);
                        if (!pickTime) {
                            if (edit_state == 1) {
                                gameEndTime = reviseMatchInfo.getE_time();
                                isChangedEndTime = false;
                            }
                            UtilTool.getInstance().showToast(BuildGameActivity.this, "比赛结束时间须晚于当前24小时");
                        } else {
                            if (gameEndTime < gameStartTime) {
                                if (edit_state == 1) {
                                    gameEndTime = reviseMatchInfo.getE_time();
                                    isChangedEndTime = false;
                                }
                                UtilTool.getInstance().showToast(BuildGameActivity.this, "比赛结束时间不应早于比赛开始时间");
                            } else {
                                String date2 = TimeTools.timeStamp2Date("" + gameEndTime, null);
                                tv_game_endime.setText(date2);
                            }
                        }
                    }
                });
                timePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0,
                        gameEndTime == 0 ? new Date() : new Date(gameEndTime * 1000));
                break;
            case R.id.activity_buildgame_addCover:// 添加封面
                clickIndex = 0;
                getPictureForCoverTool.showWindow(view);
                break;
            case R.id.activity_buildgame_saveBtn:
                // Create mode always uploads the cover before sending, and uploadCoverResult
                // continues the submit. Edit mode uploads only a replaced cover; otherwise it
                // diffs the form right away and sends only when something changed.
                if (!hasInvalidData()) {
                    if (edit_state == 0) {
                        progressDialogTool.showLoginDialog("正在提交数据...");
                        uploadCover();
                    } else {
                        // 编辑
                        if (isChangedCover) {
                            //封面修改过，进行上传
                            progressDialogTool.showLoginDialog("正在提交数据...");
                            uploadCover();
                        } else {
                            //封面未修改,检测其他数据修改
                            HashMap<String, Object> changeResult = hasChangedData(null);
                            boolean hasChanged = (Boolean) changeResult.get("hasChangedData");
                            if (!hasChanged) {
                                progressDialogTool.dismissLoginDialog();
                                UtilTool.getInstance().showToast(BuildGameActivity.this, "没有需要修改的数据", Toast.LENGTH_SHORT);
                            } else {
                                progressDialogTool.showLoginDialog("正在提交数据...");
                                HashMap<String, Object> data = (HashMap<String, Object>) changeResult.get("data");
                                requestReviseGame(data);
                            }
                        }
                    }
                }
                break;
            case R.id.iv_lable_delete:
                labelDelete(view);
                break;
            default:
                break;
        }
    }

    /**
     * 删除项目控件标签
     *
     * @param v
     */
    private void labelDelete(View v) {
        // Tags are set by addGameGroupsView: tag_first is the index into the list and tag_second
        // the list type, where 0 means projects. Redrawing after every removal keeps each
        // remaining chip's index correct.
        int index = (Integer) v.getTag(R.id.tag_first);
        int type = (Integer) v.getTag(R.id.tag_second);
        switch (type) {
            case 0:// 删除项目
                gameProjects.remove(index);
                addGameGroupsView(0, ll_addgameProject, gameProjects);
                break;
            default:
                break;
        }
    }

    /**
     * 检查提交的时间是否晚于当前时间
     *
     * @param time
     * @return
     */
    private boolean checkPickTime(long time) {
        // Compares whole seconds and requires the time to be strictly later. For example, with now
        // at 1000, a time of 1000 returns false and 1001 returns true.
        Calendar calendar = Calendar.getInstance();
        long currenttime = calendar.getTimeInMillis() / 1000;
        if (time > currenttime)
            return true;
        else
            return false;
    }

    /**
     * Working state of addGameGroupsView, reset at the start of each call; rowwidth is set once in
     * initData.
     */
    private boolean needaddRow = true; // 是否需要增加新行
    private int rowwidth = 0; // 每行多长
    private int currtentWidth = 0; // 当前行内容长度
    private LinearLayout l_Row; // 行内容
    /**
     * Holds the index that caused the last row wrap; a second wrap at the same index ends the
     * drawing.
     */
    private int lastIndex = -1; // 记录换行时的view下标,如果同一个view再次放不下,则停止添加

    /**
     * 添加标签View
     *
     * @param parentView
     * @param content
     */
    private void addGameGroupsView(int type, LinearLayout parentView, List<String> content) {
        // Rebuilds all chips into rows. Each chip is estimated as its text width at 13sp plus a
        // fixed 31dp. When the running total passes rowwidth and the row already has a chip, the
        // row is committed and i-- retries the same entry on a fresh row. For example, with
        // rowwidth 600 and chips of 250: 250, then 500, then 750 wraps the third chip into a new
        // row starting at 250. A chip wider than a whole row still goes on an empty row alone.
        parentView.removeAllViews();
        needaddRow = true;
        currtentWidth = 0;
        l_Row = null;
        lastIndex = -1;
        for (int i = 0; i < content.size(); i++) {
            // Blank entries are skipped but still use up their index, so the tags keep the real
            // list position.
            if (content.get(i) == null || TextUtils.isEmpty(content.get(i).toString().trim())) {
                continue;
            } else {
                if (needaddRow) {
                    l_Row = new LinearLayout(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.bottomMargin = DensityUtil.dip2px(this, 5);
                    l_Row.setGravity(Gravity.CENTER_VERTICAL);
                    l_Row.setLayoutParams(lp);
                    l_Row.setOrientation(LinearLayout.HORIZONTAL);
                    l_Row.setPadding(DensityUtil.dip2px(this, 10), 0, DensityUtil.dip2px(this, 10), 0);
                    needaddRow = false;
                }
                float width = getTextWidth(this, content.get(i), 13); //取文字的长度
                // currtentWidth is updated before the fit test, and it is reset to 0 on a wrap so
                // the retried entry is measured from the start of the new row.
                currtentWidth += (width + DensityUtil.dip2px(this, 31));
                if (currtentWidth > rowwidth && l_Row.getChildCount() > 0) { // 超出行宽时增加新行
                    parentView.addView(l_Row);
                    currtentWidth = 0;
                    needaddRow = true;
                    i--;// 本行放不下 下行继续放这个字符串
                    if (lastIndex == i) {
                        lastIndex = -1;
                        return;
                    } else {
                        lastIndex = i;
                    }
                } else {
                    View v = View.inflate(this, R.layout.view_lable_2, null);
                    TextView text = (TextView) v.findViewById(R.id.tv_lable_text);
                    ImageView iv_lable_delete = (ImageView) v.findViewById(R.id.iv_lable_delete);
                    // Delete icons share the activity's click listener; the index and type tags
                    // tell labelDelete which list entry to remove.
                    iv_lable_delete.setTag(R.id.tag_first, i);
                    iv_lable_delete.setTag(R.id.tag_second, type);
                    iv_lable_delete.setOnClickListener(this);
                    text.setText(content.get(i));
                    text.setTag(i);
                    l_Row.addView(v);
                    // Committing the row on the last entry sets needaddRow, which stops the check
                    // after the loop from adding the same row twice.
                    if (i == content.size() - 1) {
                        parentView.addView(l_Row);
                        currtentWidth = 0;
                        needaddRow = true;
                    }
                }
            }
        }
        // Catches a final row that is still open, for example when the last entries were blank and
        // skipped.
        if (!needaddRow && l_Row != null) {
            parentView.addView(l_Row);
        }
    }

    /**
     * 文字长度
     *
     * @param context
     * @param text
     * @param textSize
     * @return
     */
    public float getTextWidth(Context context, String text, int textSize) {
        // Converts sp to pixels with the font scale before measuring. For example, 13sp at
        // scaledDensity 3 gives a 39px paint size.
        TextPaint mTextPaint = new TextPaint();
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setTextSize(textSize * scaledDensity);
        return mTextPaint.measureText(text);
    }

    /**
     * 时间控件初始化
     */
    private void initpickView() {
        // Date-only picker limited to five years either side of the current year.
        timePopupWindow = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        timePopupWindow.setTime(new Date());
        timePopupWindow.setFocusable(true);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int mCurYear = c.get(Calendar.YEAR);
        timePopupWindow.setRange(mCurYear - 5, mCurYear + 5);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyBoardUtils.closeKeybord(ed_gameName, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * 检测无效数据
     * <p/>
     * 如果数据不符合条件 返回true
     */
    private boolean hasInvalidData() {
        // Checks fields in a fixed order; the first failure shows its toast and returns true.
        // Create mode needs every field, both times strictly after now, end strictly after start,
        // complete rows and a cover path. Edit mode checks times only when they were changed. It
        // compares against the stored values, using the stored time for any side that was not
        // changed. For example, stored start 1000 and end 2000 with a new start of 2500 fails,
        // because 2000 < 2500.
        if (edit_state == 0) {
            if (ed_gameName.getText().toString() == null || TextUtils.isEmpty(ed_gameName.getText().toString())) {
                UtilTool.getInstance().showToast(this, "赛事名称不能为空", Toast.LENGTH_SHORT);
                return true;
            } else if (gameProjects == null || gameProjects.isEmpty()) {
                UtilTool.getInstance().showToast(this, "赛事项目不能为空", Toast.LENGTH_SHORT);
                return true;
            } else if (gameStartTime == 0) {
                UtilTool.getInstance().showToast(this, "赛事开始时间不能为空", Toast.LENGTH_SHORT);
                return true;
            } else if (!checkPickTime(gameStartTime)) {
                UtilTool.getInstance().showToast(this, "比赛开始时间须晚于当前24小时", Toast.LENGTH_SHORT);
                return true;
            } else if (gameEndTime == 0) {
                UtilTool.getInstance().showToast(this, "赛事结束时间不能为空", Toast.LENGTH_SHORT);
                return true;
            } else if (!checkPickTime(gameEndTime)) {
                UtilTool.getInstance().showToast(this, "比赛结束时间须晚于当前24小时", Toast.LENGTH_SHORT);
                return true;
            } else if (gameEndTime <= gameStartTime) {
                UtilTool.getInstance().showToast(this, "比赛结束时间不应早于比赛开始时间");
                return true;
            } else if (!checkGamePlanInfo()) {
                UtilTool.getInstance().showToast(this, "赛事安排信息不完善", Toast.LENGTH_SHORT);
                return true;
            } else if (!checkGameRewardInfo()) {
                UtilTool.getInstance().showToast(this, "赛事奖品信息不完善", Toast.LENGTH_SHORT);
                return true;
            } else if (ed_gameAddress.getText().toString() == null || TextUtils.isEmpty(ed_gameAddress.getText().toString())) {
                UtilTool.getInstance().showToast(this, "赛事地址不能为空", Toast.LENGTH_SHORT);
                return true;
            } else if (ed_gameIntroduce.getText().toString() == null
                    || TextUtils.isEmpty(ed_gameIntroduce.getText().toString())) {
                UtilTool.getInstance().showToast(this, "赛事介绍不能为空");
                return true;
            } else if (coverPhoto == null || coverPhoto.getPath() == null || TextUtils.isEmpty(coverPhoto.getPath())) {
                UtilTool.getInstance().showToast(this, "赛事封面图片不能为空", Toast.LENGTH_SHORT);
                return true;
            }
        } else {
            //检测改变数据
            if (ed_gameName.getText().toString() == null || TextUtils.isEmpty(ed_gameName.getText().toString())) {
                UtilTool.getInstance().showToast(this, "赛事名称不能为空", Toast.LENGTH_SHORT);
                return true;
            } else if (gameProjects == null || gameProjects.isEmpty()) {
                UtilTool.getInstance().showToast(this, "赛事项目不能为空", Toast.LENGTH_SHORT);
                return true;
            } else if (isChangedStartTime && gameStartTime < reviseMatchInfo.getS_time()) {
                UtilTool.getInstance().showToast(this, "赛事开始时间须晚于赛事原定开始时间", Toast.LENGTH_SHORT);
                return true;
            } else if (isChangedEndTime && gameEndTime < reviseMatchInfo.getE_time()) {
                UtilTool.getInstance().showToast(this, "赛事结束时间须晚于赛事原定结束时间");
                return true;
            } else if ((isChangedEndTime ? gameEndTime : reviseMatchInfo.getE_time())
                    < (isChangedStartTime ? gameStartTime : reviseMatchInfo.getS_time())) {
                UtilTool.getInstance().showToast(this, "比赛结束时间不应早于比赛开始时间");
                return true;
            } else if (!checkGamePlanInfo()) {
                UtilTool.getInstance().showToast(this, "赛事安排信息不完善", Toast.LENGTH_SHORT);
                return true;
            } else if (!checkGameRewardInfo()) {
                UtilTool.getInstance().showToast(this, "赛事奖品信息不完善", Toast.LENGTH_SHORT);
                return true;
            } else if (ed_gameAddress.getText().toString() == null || TextUtils.isEmpty(ed_gameAddress.getText().toString())) {
                UtilTool.getInstance().showToast(this, "赛事地址不能为空", Toast.LENGTH_SHORT);
                return true;
            } else if (ed_gameIntroduce.getText().toString() == null
                    || TextUtils.isEmpty(ed_gameIntroduce.getText().toString())) {
                UtilTool.getInstance().showToast(this, "赛事介绍不能为空");
                return true;
            } else if (isChangedCover
                    && (coverPhoto == null || coverPhoto.getPath() == null || TextUtils.isEmpty(coverPhoto.getPath()))) {
                UtilTool.getInstance().showToast(this, "赛事封面图片不能为空", Toast.LENGTH_SHORT);
                return true;
            }
        }
        // 没有无效数据
        return false;
    }

    /**
     * 检测改变数据
     * <p/>
     * 逐项与原数据比较,有改变的项以键值对存入hashmap<key, value>,value为修改后的值
     * <p/>
     * 如果有修改项则flag修改为true 上传修改
     */
    private HashMap<String, Object> hasChangedData(String coverUrl) {
        // Returns a map with a Boolean under "hasChangedData" and the changed fields under "data",
        // keyed by the server's field names. Text fields are compared with the stored strings.
        // Projects are compared as Gson JSON arrays, so ["A","B"] equals the stored name array
        // only in the same order. Any difference sends the "|"-joined list.
        boolean hasChanagedData = false;
        HashMap<String, Object> changedDataMap = new HashMap<String, Object>();
        Gson g = new Gson();
        JsonParser parser = new JsonParser();
        if (ed_gameName.getText().toString() != null && !ed_gameName.getText().toString().
                equals(reviseMatchInfo.getTitle_name())) {
            hasChanagedData = true;
            changedDataMap.put("title_name", ed_gameName.getText().toString());
        }
        if (!(gameProjects == null || gameProjects.isEmpty())) {
            String newProjects = g.toJson(gameProjects);
            String normalProjects = TextUtils.isEmpty(reviseMatchInfo.getGame_name()) ? "{\"name\":[]}" : reviseMatchInfo.getGame_name();
            JsonObject projectsJson = (JsonObject) parser.parse(normalProjects);
            String oldProjects = projectsJson.get("name").toString();
            if (!newProjects.equals(oldProjects)) {
                StringBuilder builder = new StringBuilder();
                for (String str : gameProjects) {
                    builder.append(str).append("|");
                }
                builder.deleteCharAt(builder.length() - 1);
                hasChanagedData = true;
                changedDataMap.put("game_name", builder.toString());
            }
        }
        // 报名类型和密码
        if (reviseMatchInfo.getGame_type() == 2) {
            // 原无密码 : 新填了密码
            if (ed_applyPassword.getText().toString() != null && !ed_applyPassword.getText().toString().equals("")) {
                hasChanagedData = true;
                changedDataMap.put("game_type", 1);
                changedDataMap.put("password", ed_applyPassword.getText().toString());
            }
        } else if (reviseMatchInfo.getGame_type() == 1) {
            // 提交 : 为空
            if (ed_applyPassword.getText().toString() != null && ed_applyPassword.getText().toString().equals("")) {
                hasChanagedData = true;
                changedDataMap.put("game_type", 2);
            } else if (ed_applyPassword.getText().toString() != null && !ed_applyPassword.getText().toString().equals("")
                    && !ed_applyPassword.getText().toString().equals(reviseMatchInfo.getPassword())) {
                // 提交 : 有密码
                hasChanagedData = true;
                changedDataMap.put("game_type", 1);
                changedDataMap.put("password", ed_applyPassword.getText().toString());
            }
        }
        // A time of 0 was never picked in this session, so it is not treated as a change.
        if (gameStartTime != 0 && gameStartTime != reviseMatchInfo.getS_time()) {
            hasChanagedData = true;
            changedDataMap.put("s_time", gameStartTime);
        }
        if (gameEndTime != 0 && gameEndTime != reviseMatchInfo.getE_time()) {
            hasChanagedData = true;
            changedDataMap.put("e_time", gameEndTime);
        }

        // A copy sorted by ascending time is compared with the stored order, while the payload
        // built below takes mGamePlans in on-screen order. A size difference alone marks a change,
        // but an empty current list adds no "arrange" key.
        List<StringLongPair> gamePlans = new ArrayList<StringLongPair>();
        gamePlans.addAll(mGamePlans);
        Collections.sort(gamePlans, new Comparator<StringLongPair>() {
            @Override
            public int compare(StringLongPair lhs, StringLongPair rhs) {
                return lhs.getValue() < rhs.getValue() ? -1 : (lhs.getValue() > rhs.getValue() ? 1 : 0);
            }
        });
        // A stored match without plans or rewards is compared as an empty list, so rows added
        // while editing are sent too.
        String arranges = TextUtils.isEmpty(reviseMatchInfo.getArrange()) ? "{\"jdate\":[],\"jname\":[]}" : reviseMatchInfo.getArrange();
        if (arranges != null && !TextUtils.isEmpty(arranges)) {
            JsonObject arrangeJson = (JsonObject) parser.parse(arranges);
            JsonElement jdateJson = arrangeJson.get("jdate");
            JsonElement jnameJson = arrangeJson.get("jname");
            long[] jdate = g.fromJson(jdateJson, long[].class);
            String[] jname = g.fromJson(jnameJson, String[].class);
            int len = jdate.length;
            List<StringLongPair> oldGamePlans = new ArrayList<StringLongPair>();
            for (int i = 0; i < len; i++) {
                StringLongPair pair = new StringLongPair();
                pair.setKey(jname[i]);
                pair.setValue(jdate[i]);
                oldGamePlans.add(pair);
            }
            // 老字段与新字段长度不一 修改
            if (oldGamePlans.size() != gamePlans.size()) {
                hasChanagedData = true;
                if ((gamePlans != null && !gamePlans.isEmpty())) {
                    List<Long> jData = new ArrayList<Long>();
                    List<String> jName = new ArrayList<String>();
                    for (StringLongPair entry : mGamePlans) {
                        jData.add(entry.getValue());
                        jName.add(entry.getKey());
                    }
                    HashMap<String, Object> changedArranges = new HashMap<String, Object>();
                    changedArranges.put("jname", jName);
                    changedArranges.put("jdate", jData);
                    changedDataMap.put("arrange", changedArranges);
                }
            } else {
                // 老字段与新字段长度相同,则逐条查询是否更改
                int oldCount = oldGamePlans.size();
                for (int i = 0; i < oldCount; i++) {
                    StringLongPair oldPair = oldGamePlans.get(i);
                    StringLongPair newPair = gamePlans.get(i);
                    if (!(oldPair.getKey().equals(newPair.getKey()) && oldPair.getValue() == newPair
                            .getValue())) {
                        hasChanagedData = true;
                        if ((gamePlans != null && !gamePlans.isEmpty())) {
                            List<Long> jData = new ArrayList<Long>();
                            List<String> jName = new ArrayList<String>();
                            for (StringLongPair entry : mGamePlans) {
                                jData.add(entry.getValue());
                                jName.add(entry.getKey());
                            }
                            HashMap<String, Object> changedArranges = new HashMap<String, Object>();
                            changedArranges.put("jname", jName);
                            changedArranges.put("jdate", jData);
                            changedDataMap.put("arrange", changedArranges);
                            break;
                        }
                    }
                }
            }
        }
        String rewards = TextUtils.isEmpty(reviseMatchInfo.getRewards()) ? "{\"award_name\":[],\"award_val\":[]}" : reviseMatchInfo.getRewards();
        if (rewards != null && !TextUtils.isEmpty(rewards)) {
            JsonObject rewardJson = (JsonObject) parser.parse(rewards);
            JsonElement awardNameJson = rewardJson.get("award_name");
            JsonElement awardValueJson = rewardJson.get("award_val");
            String[] awardName = g.fromJson(awardNameJson, String[].class);
            String[] awardValue = g.fromJson(awardValueJson, String[].class);
            int len = awardName.length;
            List<StringStringPair> oldRewards = new ArrayList<StringStringPair>();
            for (int i = 0; i < len; i++) {
                StringStringPair rewardPair = new StringStringPair();
                rewardPair.setKey(awardName[i]);
                rewardPair.setValue(awardValue[i]);
                oldRewards.add(rewardPair);
            }
            // 老字段与新字段长度不一 修改
            if (oldRewards.size() != mGameRewards.size()) {
                hasChanagedData = true;
                if ((mGameRewards != null && !mGameRewards.isEmpty())) {
                    List<String> rewardName = new ArrayList<String>();
                    List<String> rewardValue = new ArrayList<String>();
                    for (StringStringPair entry : mGameRewards) {
                        rewardName.add(entry.getKey());
                        rewardValue.add(entry.getValue());
                    }
                    HashMap<String, Object> changedRewards = new HashMap<String, Object>();
                    changedRewards.put("award_name", rewardName);
                    changedRewards.put("award_val", rewardValue);
                    changedDataMap.put("rewards", changedRewards);
                }
            } else {
                // 老字段与新字段长度相同,则逐条查询是否更改
                int oldCount = oldRewards.size();
                // Rewards are compared by position without sorting. Each mismatch rebuilds the
                // same "rewards" entry from every current row, so the result does not depend on
                // how many rows differ.
                for (int i = 0; i < oldCount; i++) {
                    StringStringPair oldPair = oldRewards.get(i);
                    StringStringPair newPair = mGameRewards.get(i);
                    if (!(oldPair.getKey().equals(newPair.getKey()) && oldPair.getValue().equals(newPair.getValue()))) {
                        hasChanagedData = true;
                        if ((mGameRewards != null && !mGameRewards.isEmpty())) {
                            List<String> rewardName = new ArrayList<String>();
                            List<String> rewardValue = new ArrayList<String>();
                            for (StringStringPair entry : mGameRewards) {
                                rewardName.add(entry.getKey());
                                rewardValue.add(entry.getValue());
                            }
                            HashMap<String, Object> changedRewards = new HashMap<String, Object>();
                            changedRewards.put("award_name", rewardName);
                            changedRewards.put("award_val", rewardValue);
                            changedDataMap.put("rewards", changedRewards);
                        }
                    }
                }
            }
        }
        if (ed_gameAddress.getText().toString() != null && !ed_gameAddress.getText().toString().
                equals(reviseMatchInfo.getAddress())) {
            hasChanagedData = true;
            changedDataMap.put("address", ed_gameAddress.getText().toString());
        }
        if (ed_gameIntroduce.getText().toString() != null && !ed_gameIntroduce.getText().toString().
                equals(reviseMatchInfo.getIntroduce())) {
            hasChanagedData = true;
            changedDataMap.put("introduce", ed_gameIntroduce.getText().toString());
        }
        // A non-null URL comes only from a completed cover upload, and always counts as a change.
        if (coverUrl != null) {
            hasChanagedData = true;
            changedDataMap.put("cover", coverUrl);
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("hasChangedData", hasChanagedData);
        result.put("data", changedDataMap);
        return result;
    }

    /**
     * 发送请求 修改赛事内容
     */
    private void requestReviseGame(HashMap<String, Object> values) {
        // Sends only the changed fields plus x and y, which both requests always send as 0. The
        // identity comes from UserManager's stored user ID and session key. Both callbacks close
        // the progress dialog, and errors are passed to NetWorkErrorHelper.
        RequestEntity entity = new RequestEntity();
        entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
        entity.setSession_key(UserManager.getIntance().getUserSessionKey());
        entity.setMethod("GameCoacher.coacher_manageCompetition");
        values.put("x", 0);
        values.put("y", 0);
        entity.setParam(values);
        HashMap<String, String> expandParams = new HashMap<String, String>();
        // The same server method handles create and edit; act selects which one, and
        // competition_id names the match being edited.
        expandParams.put("act", "edit");
        expandParams.put("competition_id", reviseMatchInfo.getSys_id() + "");
        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, entity, expandParams);
        request.setShouldCache(false);
        request.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialogTool.dismissLoginDialog();
                parserReviseGameResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialogTool.dismissLoginDialog();
                DebugLog.userLog(TAG, error.getMessage());
                NetWorkErrorHelper.matchNetworkError(error, BuildGameActivity.this, TAG);
            }
        });
    }

    /**
     * 发送网络请求 添加比赛
     */
    private void requestAddGame(String coverUrl) {
        // Builds the full create request. A password that is blank after trimming gives game type
        // 2 and no password; otherwise type 1 is sent with the password as typed. Title, password
        // and cover URL are also kept for the result extras.
        RequestEntity entity = new RequestEntity();
        entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
        entity.setSession_key(UserManager.getIntance().getUserSessionKey());
        entity.setMethod("GameCoacher.coacher_manageCompetition");
        HashMap<String, Object> params = new HashMap<String, Object>();
        String s = ed_applyPassword.getText().toString().trim();
        if (s == null || TextUtils.isEmpty(s)) {
            params.put("game_type", 2);
            isHasPw = false;
        } else {
            params.put("game_type", 1);
            params.put("password", ed_applyPassword.getText().toString());
            pw = ed_applyPassword.getText().toString();
            isHasPw = true;
        }
        mcoverurl = coverUrl;
        params.put("title_name", ed_gameName.getText().toString());

        gameTitle = ed_gameName.getText().toString();

        List<StringLongPair> gamePlans = new ArrayList<StringLongPair>();
        gamePlans.addAll(mGamePlans);
        // Schedule rows are sent in ascending time order as parallel arrays. For example, rows
        // (B,200) and (A,100) give jdate [100,200] and jname [A,B].
        Collections.sort(gamePlans, new Comparator<StringLongPair>() {
            @Override
            public int compare(StringLongPair lhs, StringLongPair rhs) {
                return lhs.getValue() < rhs.getValue() ? -1 : (lhs.getValue() > rhs.getValue() ? 1 : 0);
            }
        });
        if ((gamePlans != null && !gamePlans.isEmpty())) {
            List<Long> jData = new ArrayList<Long>();
            List<String> jName = new ArrayList<String>();
            for (StringLongPair entry : gamePlans) {
                jData.add(entry.getValue());
                jName.add(entry.getKey());
            }
            HashMap<String, Object> arranges = new HashMap<String, Object>();
            arranges.put("jdate", jData);
            arranges.put("jname", jName);
            params.put("arrange", arranges);
        }

        params.put("introduce", ed_gameIntroduce.getText().toString());
        // Validation guarantees at least one project before this runs, so a trailing "|" always
        // exists to remove.
        StringBuilder builder = new StringBuilder();
        for (String str : gameProjects) {
            builder.append(str).append("|");
        }
        builder.deleteCharAt(builder.length() - 1);
        params.put("game_name", builder.toString());
        params.put("address", ed_gameAddress.getText().toString());
        params.put("s_time", gameStartTime);
        params.put("e_time", gameEndTime);
        // 比赛规则
        params.put("rules", "");
        if ((mGameRewards != null && !mGameRewards.isEmpty())) {
            List<String> rewardName = new ArrayList<String>();
            List<String> rewardValue = new ArrayList<String>();
            for (StringStringPair entry : mGameRewards) {
                rewardName.add(entry.getKey());
                rewardValue.add(entry.getValue());
            }
            HashMap<String, Object> rewards = new HashMap<String, Object>();
            rewards.put("award_name", rewardName);
            rewards.put("award_val", rewardValue);
            params.put("rewards", rewards);
        }
        params.put("cover", coverUrl);//图片地址
        params.put("x", 0);
        params.put("y", 0);
        entity.setParam(params);
        HashMap<String, String> expandParams = new HashMap<String, String>();
        expandParams.put("act", "add");
        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, entity, expandParams);
        request.setShouldCache(false);
        request.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialogTool.dismissLoginDialog();
                parserAddGameResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialogTool.dismissLoginDialog();
                DebugLog.userLog(TAG, error.getMessage());
                NetWorkErrorHelper.matchNetworkError(error, BuildGameActivity.this, TAG);
            }
        });
    }

    /**
     * 解析返回结果
     */
    private void parserAddGameResult(String response) {
        // A JSON object whose "ret" is 0 means success, and the activity returns RESULT_OK with
        // the name, password state and cover URL. A blank or "null" body is ignored, and a body
        // that does not parse only prints a stack trace.
        if (response != null && !TextUtils.isEmpty(response) && !"null".equals(response.toLowerCase())) {
            JsonParser parser = new JsonParser();
            try {
                JsonElement element = parser.parse(response);
                int resultCode = ((JsonObject) element).get("ret").getAsInt();
                if (resultCode == 0) {
                    UtilTool.getInstance().showToast(this, "赛事创建成功", Toast.LENGTH_SHORT);
                    Intent intent= new Intent();
                    intent.putExtra("isHasPw", isHasPw);
                    intent.putExtra("gameTitle",gameTitle);
                    intent.putExtra("mcoverurl",mcoverurl);
                    intent.putExtra("pw",pw);
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    UtilTool.getInstance().showToast(this, "赛事创建失败", Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析返回结果
     */
    private void parserReviseGameResult(String response) {
        // Success sets RESULT_OK but the screen stays open; as with creation, a response that does
        // not parse only prints a stack trace.
        if (response != null && !TextUtils.isEmpty(response) && !"null".equals(response.toLowerCase())) {
            JsonParser parser = new JsonParser();
            try {
                JsonElement element = parser.parse(response);
                int resultCode = ((JsonObject) element).get("ret").getAsInt();
                if (resultCode == 0) {
                    UtilTool.getInstance().showToast(this, "赛事修改成功", Toast.LENGTH_SHORT);
                    setResult(RESULT_OK);
                } else {
                    UtilTool.getInstance().showToast(this, "赛事修改失败", Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 上传封面图片
     */
    private void uploadCover() {
        // The upload runs on a new thread; mHandler receives its result message, and
        // uploadCoverResult carries the submit on.
        UploadPhotoThread thread = new UploadPhotoThread(mHandler, coverPhoto.getPath(), screenInfo.getWidth(),
                screenInfo.getHeight(), 0);
        new Thread(thread).start();
    }

    /**
     * Made as a field of the activity, this handler runs on the main thread, so uploadCoverResult
     * may touch views and start requests. Only messages with what 3 are handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (msg) {
                // 3: 封面上传结果
                if (msg.what == 3) {
                    uploadCoverResult(msg);
                }
            }
        }
    };

    /**
     * A null result or the string "false" means the upload failed: the dialog closes and the user
     * can save again. Otherwise create mode sends the match with the URL, and edit mode diffs with
     * the URL so that the cover counts as changed.
     */
    private void uploadCoverResult(Message msg) {
        String url = (String) msg.obj;
        if (url == null || url.equals("false")) {
            if (progressDialogTool.isShow()) {
                progressDialogTool.dismissLoginDialog();
            }
            UtilTool.getInstance().showToast(BuildGameActivity.this, "封面图片上传失败,请重试", Toast.LENGTH_SHORT);
            return;
        }
        if (edit_state == 0) {
            requestAddGame(url);
        } else {
            // 编辑
            HashMap<String, Object> changeResult = hasChangedData(url);
            boolean hasChanged = (Boolean) changeResult.get("hasChangedData");
            if (!hasChanged) {
                progressDialogTool.dismissLoginDialog();
                UtilTool.getInstance().showToast(BuildGameActivity.this, "没有需要修改的数据", Toast.LENGTH_SHORT);
            } else {
                HashMap<String, Object> data = (HashMap<String, Object>) changeResult.get("data");
                requestReviseGame(data);
            }
        }
    }

    /**
     * 添加一个赛事安排/赛事奖品的适配器
     */
    private class ItemDynamicAddAdapter extends BaseAdapter {
        /**
         * One adapter class serves both lists; viewType fixes which list, row layout and listeners
         * each instance uses.
         */
        private int viewType = -1;

        public ItemDynamicAddAdapter(int type) {
            this.viewType = type;
        }

        @Override
        public int getCount() {
            int size = 0;
            if (viewType == ITEM_TYPE_OF_GAME_PLAN) {
                if (mGamePlans != null)
                    size = mGamePlans.size();
            } else {
                if (mGameRewards != null)
                    size = mGameRewards.size();
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Disabling every row stops list item clicks, so only the fields and buttons inside a row
         * react.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GamePlanViewHolder planHolder = null;
            GameRewardViewHolder rewardHolder = null;
            // Uses view holders; a recycled row keeps its holder in the row's tag, and its
            // listeners in the tags of the inner widgets.
            if (convertView == null) {
                if (viewType == ITEM_TYPE_OF_GAME_PLAN) {
                    convertView = mInflate.inflate(R.layout.item_build_game_plan_view, parent, false);
                    planHolder = new GamePlanViewHolder();
                    planHolder.itemName = (EditText) convertView.findViewById(R.id.item_build_game_plan_view_name);
                    planHolder.itemValue = (TextView) convertView.findViewById(R.id.item_build_game_plan_view_date);
                    planHolder.delBtn = (ImageView) convertView.findViewById(R.id.item_build_game_plan_view_delBtn);
                    convertView.setTag(planHolder);
                }
                if (viewType == ITEM_TYPE_OF_GAME_REWARD) {
                    rewardHolder = new GameRewardViewHolder();
                    convertView = mInflate.inflate(R.layout.item_build_game_reward_view, parent, false);
                    rewardHolder.itemName = (EditText) convertView.findViewById(R.id.item_build_game_reward_view_name);
                    rewardHolder.itemValue = (EditText) convertView.findViewById(R.id.item_build_game_reward_view_award);
                    rewardHolder.delBtn = (ImageView) convertView.findViewById(R.id.item_build_game_reward_view_delBtn);
                    convertView.setTag(rewardHolder);
                }
            } else {
                if (viewType == ITEM_TYPE_OF_GAME_PLAN) {
                    planHolder = (GamePlanViewHolder) convertView.getTag();
                }
                if (viewType == ITEM_TYPE_OF_GAME_REWARD) {
                    rewardHolder = (GameRewardViewHolder) convertView.getTag();
                }
            }
            if (viewType == ITEM_TYPE_OF_GAME_PLAN) {
                gamePlanSetDataToUi(position, planHolder);
            }
            if (viewType == ITEM_TYPE_OF_GAME_REWARD) {
                gameRewardSetDataToUi(position, rewardHolder);
            }
            return convertView;
        }

        /**
         * Listeners are made once per row view and retargeted with reset on reuse, so a recycled
         * row writes to its new position. Adding a watcher again on each bind would stack watchers
         * on the same field. The watcher is reset before setText, so the text set for this row
         * matches the stored key and nothing is written back.
         */
        private void gamePlanSetDataToUi(int position, GamePlanViewHolder holder) {
            // 删除
            MyOperationListener listener = (MyOperationListener) holder.delBtn.getTag();// 复用已有listener,避免重复创建
            if (listener == null) {
                listener = new MyOperationListener(position, ITEM_TYPE_OF_GAME_PLAN);
                holder.delBtn.setOnClickListener(listener);
                holder.delBtn.setTag(listener);
            } else {
                listener.reset(position, ITEM_TYPE_OF_GAME_PLAN);
            }

            // 比赛安排标题
            MyTextWatcherListener nameWatcher = (MyTextWatcherListener) holder.itemName.getTag();
            if (nameWatcher == null) {
                MyTextWatcherListener newNameWatcher = new MyTextWatcherListener(position, ITEM_TYPE_OF_GAME_PLAN, 1);
                holder.itemName.addTextChangedListener(newNameWatcher);
                holder.itemName.setTag(newNameWatcher);
            } else {
                nameWatcher.reset(position, ITEM_TYPE_OF_GAME_PLAN, 1);
            }
            holder.itemName.setText(mGamePlans.get(position).getKey());
            // 比赛安排时间
            MySetDateOperationListener dateListener = (MySetDateOperationListener) holder.itemValue.getTag();
            if (dateListener == null) {
                MySetDateOperationListener newDateListener = new MySetDateOperationListener(position);
                holder.itemValue.setOnClickListener(newDateListener);
                holder.itemValue.setTag(newDateListener);
            } else {
                dateListener.reset(position);
            }
            if (mGamePlans.get(position).getValue() == 0) {
                holder.itemValue.setText("");
            } else {
                holder.itemValue.setText(TimeTools.timeStamp2Date(mGamePlans.get(position).getValue() + "", null));
            }
            // The first row cannot be deleted, so the list always keeps at least one row on
            // screen.
            if (position == 0) {
                holder.delBtn.setVisibility(View.INVISIBLE);
                holder.delBtn.setClickable(false);
            } else {
                holder.delBtn.setVisibility(View.VISIBLE);
                holder.delBtn.setClickable(true);
            }
        }

        /**
         * Follows the plan binding: both reward fields get watchers retargeted before their text
         * is set, so binding writes nothing back to the list.
         */
        private void gameRewardSetDataToUi(int position, GameRewardViewHolder holder) {
            // 删除
            MyOperationListener listener = (MyOperationListener) holder.delBtn.getTag();
            if (listener == null) {
                listener = new MyOperationListener(position, ITEM_TYPE_OF_GAME_REWARD);
                holder.delBtn.setOnClickListener(listener);
                holder.delBtn.setTag(listener);
            } else {
                listener.reset(position, ITEM_TYPE_OF_GAME_REWARD);
            }

            // 赛事奖品名称
            MyTextWatcherListener nameWatcher = (MyTextWatcherListener) holder.itemName.getTag();
            if (nameWatcher == null) {
                MyTextWatcherListener newNameWatcher = new MyTextWatcherListener(position, ITEM_TYPE_OF_GAME_REWARD, 1);
                holder.itemName.addTextChangedListener(newNameWatcher);
                holder.itemName.setTag(newNameWatcher);
            } else {
                nameWatcher.reset(position, ITEM_TYPE_OF_GAME_REWARD, 1);
            }
            // 赛事奖品内容
            MyTextWatcherListener valueWatcher = (MyTextWatcherListener) holder.itemValue.getTag();
            if (valueWatcher == null) {
                MyTextWatcherListener newValueWatcher = new MyTextWatcherListener(position, ITEM_TYPE_OF_GAME_REWARD, 2);
                holder.itemValue.addTextChangedListener(newValueWatcher);
                holder.itemValue.setTag(newValueWatcher);
            } else {
                valueWatcher.reset(position, ITEM_TYPE_OF_GAME_REWARD, 2);
            }

            holder.itemName.setText(mGameRewards.get(position).getKey());
            holder.itemValue.setText(mGameRewards.get(position).getValue());
            if (position == 0) {
                holder.delBtn.setVisibility(View.INVISIBLE);
                holder.delBtn.setClickable(false);
            } else {
                holder.delBtn.setVisibility(View.VISIBLE);
                holder.delBtn.setClickable(true);
            }
        }

        /**
         * Opens the shared time popup for one schedule row, always starting on today. The chosen
         * time is stored as seconds without the future check that the start and end times get,
         * then the list is redrawn to show it.
         */
        private class MySetDateOperationListener implements View.OnClickListener,
                TimePopupWindow.OnTimeSelectListener {
            int position = -1;

            public MySetDateOperationListener(int position) {
                this.position = position;
            }

            public void reset(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(ed_gameName, BuildGameActivity.this);
                timePopupWindow.setOnTimeSelectListener(this);
                timePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0, new Date());
            }

            @Override
            public void onTimeSelect(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                long time = calendar.getTimeInMillis() / 1000;
                mGamePlans.get(position).setValue(time);
                mGamePlanAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Removes the row at its current position when that position is still within the list,
         * then redraws.
         */
        private class MyOperationListener implements View.OnClickListener {
            private int position = -1;
            private int itemType = -1;

            /**
             * @param position
             * @param itemType ITEM_TYPE_OF_GAME_PLAN or ITEM_TYPE_OF_GAME_REWARD 分别代表 删除比赛安排 和 删除比赛奖品
             */
            public MyOperationListener(int position, int itemType) {
                this.position = position;
                this.itemType = itemType;
            }

            @Override
            public void onClick(View v) {
                if (itemType == ITEM_TYPE_OF_GAME_PLAN) {
                    int len = mGamePlans.size();
                    if (position < len) {
                        mGamePlans.remove(position);
                    }
                }
                if (itemType == ITEM_TYPE_OF_GAME_REWARD) {
                    int len = mGameRewards.size();
                    if (position < len) {
                        mGameRewards.remove(position);
                    }
                }
                notifyDataSetChanged();
            }

            public void reset(int position, int itemType) {
                this.position = position;
                this.itemType = itemType;
            }
        }

        private class GamePlanViewHolder {
            EditText itemName;
            TextView itemValue;
            ImageView delBtn;
        }

        private class GameRewardViewHolder {
            EditText itemName;
            EditText itemValue;
            ImageView delBtn;
        }

        /**
         * Copies what the user types into the list entry at position, trimmed. onTextChanged
         * compares the trimmed text with the stored value, and afterTextChanged writes only when
         * they differ. For example, typing "A " over a stored "A" trims to "A" and writes nothing.
         * itemLocation picks which field of the pair changes.
         */
        private class MyTextWatcherListener implements TextWatcher {
            private int position;
            private int itemType;
            /**
             * ITEM_TYPE_OF_GAME_PLAN中,1代表赛事安排标题
             * ITEM_TYPE_OF_GAME_REWARD中,1代表赛事奖品标题,2代表赛事奖品的内容
             */
            private int itemLocation;
            private boolean isChanged;

            public MyTextWatcherListener(int position, int itemType, int location) {
                this.position = position;
                this.itemType = itemType;
                this.itemLocation = location;
                this.isChanged = false;
            }

            public void reset(int position, int itemType, int location) {
                this.position = position;
                this.itemType = itemType;
                this.itemLocation = location;
                this.isChanged = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                switch (itemType) {
                    case ITEM_TYPE_OF_GAME_PLAN:
                        if (itemLocation == 1) {
                            String str = mGamePlans.get(position).getKey();
                            if (str.equals(s.toString().trim())) {
                                isChanged = false;
                            } else {
                                isChanged = true;
                            }
                        }
                        break;
                    case ITEM_TYPE_OF_GAME_REWARD:
                        if (itemLocation == 1) {
                            String str = mGameRewards.get(position).getKey();
                            if (str.equals(s.toString().trim())) {
                                isChanged = false;
                            } else {
                                isChanged = true;
                            }
                        }
                        if (itemLocation == 2) {
                            String str = mGameRewards.get(position).getValue();
                            if (str.equals(s.toString().trim())) {
                                isChanged = false;
                            } else {
                                isChanged = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (itemType) {
                    case ITEM_TYPE_OF_GAME_PLAN:
                        if (itemLocation == 1 && isChanged) {
                            mGamePlans.get(position).setKey(s.toString().trim());
                            isChanged = false;
                        }
                        break;
                    case ITEM_TYPE_OF_GAME_REWARD:
                        if (itemLocation == 1 && isChanged) {
                            mGameRewards.get(position).setKey(s.toString().trim());
                            isChanged = false;
                        }
                        if (itemLocation == 2 && isChanged) {
                            mGameRewards.get(position).setValue(s.toString().trim());
                            isChanged = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The default "" and 0 mark a blank schedule row, which checkGamePlanInfo treats as
     * incomplete.
     */
    public static class StringLongPair {
        private String key = "";
        private long value = 0;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }
    }

    /**
     * The default empty strings mark a blank reward row, which checkGameRewardInfo treats as
     * incomplete.
     */
    public static class StringStringPair {
        private String key = "";
        private String value = "";

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
