/*
 * Hosts two fragment tabs, private teachers (0) and training classes (1), and a tip banner that
 * the fragments can show through listTipShow. Choosing a tab restyles the switch bar and then
 * hides the current fragment and shows or creates the chosen one in one transaction, so fragments
 * keep their state instead of being rebuilt. Fragments are added with the tags "tab0" and "tab1",
 * which lets the first switch after a recreation find and hide restored copies. The banner hides
 * itself after a delay by sending message 17 to the handler.
 */
package com.example.teacherapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.fragment.Coach_pClass_ManageFragment;
import com.example.teacherapp.fragment.Coach_tClass_ManageFragment;

/**
 * 培训班及我的私教管理Acty
 */
public class CoachClassManageActivity extends BaseActivity {

    private LinearLayout ll_pcm_topcontent;
    private TextView tv_pcm_privateTeacher, tv_pcm_trainClass;
    private View iv_pcm_back;
    private FrameLayout fl_pcm_content;
    private View ll_public_tip;
    private TextView tv_public_tip;
    private ImageView iv_public_Cancle;
    private FragmentTransaction ft;
    /**
     * Indexed by tab position; FRAGMENT_NUM must match its length for hideRestoredTabs.
     */
    private Fragment[] f_Tab = new Fragment[2];
    private static final int FRAGMENT_NUM = 2;
    private static final int TURN2EDITTRAICLASS_REQUEST = 0X0014;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coachclass_manage);
        initView();
        initData();
        addListener();
    }

    @Override
    protected void initView() {
        super.initView();
        ll_pcm_topcontent = (LinearLayout) findViewById(R.id.ll_pcm_topcontent);
        tv_pcm_privateTeacher = (TextView) findViewById(R.id.tv_pcm_privateTeacher);
        tv_pcm_trainClass = (TextView) findViewById(R.id.tv_pcm_trainClass);
        iv_pcm_back = findViewById(R.id.iv_pcm_back);
        ll_public_tip = findViewById(R.id.ll_public_tip);
        tv_public_tip = (TextView) findViewById(R.id.tv_public_tip);
        iv_public_Cancle = (ImageView) findViewById(R.id.iv_public_Cancle);
    }

    @Override
    protected void initData() {
        super.initData();
        seleteTab(0);
    }

    @Override
    protected void addListener() {
        super.addListener();
        iv_pcm_back.setOnClickListener(this);
        tv_pcm_privateTeacher.setOnClickListener(this);
        tv_pcm_trainClass.setOnClickListener(this);
        iv_public_Cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_pcm_privateTeacher:
                seleteTab(0);
                break;
            case R.id.tv_pcm_trainClass:
                seleteTab(1);
                break;
            case R.id.iv_pcm_back:
                finish();
                break;
            case R.id.iv_public_Cancle:
                hindTipView();
                break;
        }
    }

    /**
     * 隐藏tip
     */
    public void hindTipView() {
        // Only the banner layout is hidden; its text is left as it was.
        if (ll_public_tip.getVisibility() == View.VISIBLE)
            ll_public_tip.setVisibility(View.GONE);
    }

    /**
     * 子页面可调用来显示tip
     *
     * @param tips 提示文字，为null时不更新
     * @param time 自动隐藏的延时（毫秒），为0时不自动隐藏
     */
    public void listTipShow(String tips, long time) {
        if (tips != null) {
            ll_public_tip.setVisibility(View.VISIBLE);
            tv_public_tip.setText(tips);
        }
        // Clearing a pending hide first makes each call restart the timer. For example,
        // listTipShow("a", 3000) followed within 3 s by listTipShow("b", 0) keeps "b" on screen
        // with no auto-hide.
        handler.removeMessages(17);
        if (time != 0)
            handler.sendEmptyMessageDelayed(17, time);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (msg) {
                switch (msg.what) {
                    // 隐藏tip
                    case 17:
                        ll_public_tip.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };

    /**
     * 选中Tab并做相应动作
     */
    private void seleteTab(int position) {
        // Callers pass 0 or 1; the switch bar background and text colours flip between the two.
        switch (position) {
            case 0:
                setTabSelected(0);
                break;
            case 1:
                setTabSelected(1);
                break;
        }
        showTabContent(position);
    }

    /**
     * 设置选中的Tab
     */
    private void setTabSelected(int which) {
        if (which == 0) {
            ll_pcm_topcontent.setBackgroundResource(R.drawable.top_shift_left2x);
            tv_pcm_privateTeacher.setTextColor(getResources().getColor(R.color.blue28ACEF));
            tv_pcm_trainClass.setTextColor(getResources().getColor(R.color.white));
        } else {
            ll_pcm_topcontent.setBackgroundResource(R.drawable.top_shift_right2x);
            tv_pcm_privateTeacher.setTextColor(getResources().getColor(R.color.white));
            tv_pcm_trainClass.setTextColor(getResources().getColor(R.color.blue28ACEF));
        }
    }

    /**
     * -1 means no tab is shown yet, so the first showTabContent call hides only fragments restored from saved state.
     */
    private int m_curShowTabIndex = -1;

    /**
     * 显示内容并做相应动作
     */
    private void showTabContent(int which) {
        // Tapping the tab that is already shown commits nothing.
        if (which == m_curShowTabIndex)
            return;
        // Kept in a field because hideRestoredTabs adds its hide operations to this same
        // transaction.
        ft = getSupportFragmentManager().beginTransaction();
        if (m_curShowTabIndex != -1)
            ft.hide(f_Tab[m_curShowTabIndex]);
        else
            hideRestoredTabs(which);
        // After a recreation, f_Tab was refilled by hideRestoredTabs, so a restored fragment is
        // shown again rather than added a second time.
        if (f_Tab[which] == null) {
            f_Tab[which] = creatFragment(which);
            ft.add(R.id.fl_pcm_content, f_Tab[which], "tab" + which);
        } else {
            ft.show(f_Tab[which]);
        }
        ft.commit();
        m_curShowTabIndex = which;
    }

    /**
     * Reloads every slot of f_Tab from the fragment manager by tag and hides restored fragments
     * other than the one about to be shown; slots with no restored fragment become null.
     */
    private void hideRestoredTabs(int which) {
        for (int i = 0; i < FRAGMENT_NUM; i++) {
            f_Tab[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (f_Tab[i] != null && i != which)
                ft.hide(f_Tab[i]);
        }
    }

    /**
     * Returns null for any index other than 0 or 1.
     */
    private Fragment creatFragment(int which) {
        Fragment fragment = null;
        switch (which) {
            case 0:
                fragment = new Coach_pClass_ManageFragment();
                break;
            case 1:
                fragment = new Coach_tClass_ManageFragment();
                break;
        }
        return fragment;
    }

}
