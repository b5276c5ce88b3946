/*
 * Base activity that gives subclasses an optional shared title bar, an optional tip bar and an app
 * update check. Subclasses turn the bars on with setIshasTitle and setIshasTipView after setting a
 * layout that holds those views, since both look them up in the current content. setMyTitleView
 * and showBaseTip do nothing unless the matching flag is on. Clicks on the back image, the
 * more-menu text and the tip button all go through onClick to overridable hooks. On resume the
 * shared VersionManager is asked for the newest version, and a positive answer shows a dialog
 * whose confirm action checks the network before downloading.
 */
package com.example.teacherapp.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.callteacherlib.base.BaseMActivity;
import com.torritix.callteacherlib.base.VersionManager;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.tool.PublicAsksDialog;
import com.example.teacherapp.view.timePicker.ScreenInfo;

/**
 * 请教教练版BaseActivity
 *
 */
public class BaseActivity extends BaseMActivity implements View.OnClickListener, VersionManager.OnHasNewVersionListener {
    /**
     * 公共使用的activity的标题控件内容<br>
     */
    private LinearLayout ll_back_and_title_contentview;
    private ImageView back_and_title_header_backImg;
    private TextView back_and_title_header_titleText;
    private TextView back_and_title_moreMenu;
    /**
     * 是否需要返回按钮
     */
    private boolean isNeedBackBtn;
    /**
     * Stored by setMyTitleView even while ishasTitle is false, but only applied to the views while
     * it is true.
     */
    private String title;
    private String moreMenu;
    private boolean ishasTitle = false;
    private ScreenInfo screenInfo;//好像没有用到
    /**
     * Activity的三部分UI：
     * <br>第一部分：TitleUI
     * <br>第二部分：TipUI
     * <br>第三部分：内容UI
     * <br>
     * 是否有此部分：ishasTipView(默认没有)
     * <br>
     * 通知UI的ID为：ll_basetip_allcotent
     */
    private LinearLayout ll_basetip_allcotent;
    private ImageView iv_basetip;
    private TextView tv_basetip;
    private TextView tv_basebtn;
    /**
     * Gates every tip method; while false, showBaseTip and hideTipView do nothing and the tip
     * views are never looked up.
     */
    private boolean ishasTipView = false;
    /**
     * 关于post版本管理
     * ---开始-------
     */
    private VersionManager manager;

    /**
     * 版本管理接口监听函数
     * @param hasNewVersion
     */
    @Override
    public void onHasNewVersion(boolean hasNewVersion) {
        //是升级软件
        needUpdateApp(hasNewVersion);
    }

    @Override
    protected void onResume() {
        // The version request starts on each resume until the manager reports a finished check or
        // a request in flight. The listener is set on every resume, before the request, so the
        // result reaches this activity; it is cleared again in onPause.
        super.onResume();
        //进行版本管理验证
        manager = VersionManager.getInstance(2);
        manager.setOnHasNewVersionListener(this);
        if (!manager.isCheckVersion() && !manager.isRequesting()) {
            manager.GetNewestVersion();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (manager != null) {
            manager.setOnHasNewVersionListener(null);
        }
    }

    /**
     * Does nothing when there is no new version; otherwise the message puts the new version name
     * on its own line.
     */
    private void needUpdateApp(boolean hasNewVersion) {
        if (hasNewVersion) {
            //需要更新
            StringBuffer buf = new StringBuffer();
            buf.append("亲，应用已解锁新功能，赶快去更新版本吧!么么哒~").append("\n").append("新版本：").append(manager.getNewVersionName());
            PublicAsksDialog asksDialog = new PublicAsksDialog(this,buf.toString(), 3, "发现新版本",
                    "稍后再说", "立即更新", false);
            // Only the confirm action leads on to the update path; no handler is attached here for
            // the other button.
            asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
                @Override
                public void OnComfortBtnClick() {
                    //下载新版本
                    netStateCheckForUpdateApp();
                }
            });
        }
    }

    /**
     * 检测网络，并下载APP
     */
    private void netStateCheckForUpdateApp() {
        //检查网络连接
        if(NetworkUtil.isNetworkAvailable()){
            //网络可以连接
            if(NetworkUtil.isWifi(this)){
                // On Wi-Fi the download starts at once; on any other connection a second dialog
                // asks before the same download call.
                manager.downloadNewVersion("请教教练版版本更新","请教教练版正在更新中...");
            }else {
                PublicAsksDialog asksDialog = new PublicAsksDialog(this,"您正处于移动网络状态下，是否继续更新？",3,"温馨提示","放弃下载","继续下载",false);
                asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
                    @Override
                    public void OnComfortBtnClick() {
                        //再次下载
                        manager.downloadNewVersion("请教教练版版本更新","请教教练版正在更新中...");
                    }
                });
            }
        }else{
            // With no network the update ends with this toast, and nothing retries it.
            UtilTool.getInstance().showToast(this,"网络连接异常，更新失败");
        }
    }
    /**
     * ---结束------
     * 关于post版本管理
     */


    /**
     * 初始化Title UI
     */
    private void initTitleView() {
        // Must run after the layout holding the shared title views is set; otherwise these fields
        // stay null and setMyTitleView skips them.
        ll_back_and_title_contentview = (LinearLayout) findViewById(R.id.ll_back_and_title_contentview);
        back_and_title_header_backImg = (ImageView) findViewById(R.id.back_and_title_header_backImg);
        back_and_title_header_titleText = (TextView) findViewById(R.id.back_and_title_header_titleText);
        back_and_title_moreMenu = (TextView) findViewById(R.id.back_and_title_moreMenu);
        screenInfo = new ScreenInfo(this);
    }

    /**
     * 设置公共Title的title
     * 
     * @param isneed_backBtn
     *            是否需要返回按钮
     * @param titleText
     *            设置标题文本
     * @param moreMenuText
     *            设置more标题文本
     */
    public void setMyTitleView(boolean isneed_backBtn, String titleText,
                               String moreMenuText) {
        // The values are stored first but drawn only when ishasTitle is on, so a call made before
        // setIshasTitle(true) shows nothing until this method is called again.
        isNeedBackBtn = isneed_backBtn;
        title = titleText;
        moreMenu = moreMenuText;

        if (ishasTitle) {
            // The back image gets this activity as its click listener only when shown; hiding it
            // keeps any listener set earlier.
            if (back_and_title_header_backImg != null && !isNeedBackBtn) {
                back_and_title_header_backImg.setVisibility(View.GONE);
            } else if (back_and_title_header_backImg != null && isNeedBackBtn) {
                back_and_title_header_backImg.setVisibility(View.VISIBLE);
                back_and_title_header_backImg.setOnClickListener(this);
            }
            if (back_and_title_header_titleText != null && title != null) {
                back_and_title_header_titleText.setText(title);
            }
            // A null more-menu text leaves that view untouched and without this activity as its
            // listener, so moreMenuOnClick is not reached through this call.
            if (back_and_title_moreMenu != null && moreMenu != null) {
                back_and_title_moreMenu.setText(moreMenu);
                back_and_title_moreMenu.setOnClickListener(this);
            }
        }

    }

    /**
     * Null until setIshasTitle(true) has run.
     */
    public TextView getMoreMenu() {
        return back_and_title_moreMenu;
    }

    @Override
    public void onClick(View v) {
        // All three ids lead to hooks that do nothing here, for subclasses to override; clicks
        // from any other id are ignored.
        switch (v.getId()) {
            case R.id.back_and_title_header_backImg:
                backBtnOnClick(v);
                break;
            case R.id.back_and_title_moreMenu:
                moreMenuOnClick(v);
                break;
            case R.id.tv_basebtn:
                bastTipBtnOnclick();
                break;
        }
    }

    /**
     * Hook for the tip button, reached only after setIshasTipView(true) registered the click
     * listener.
     */
    public void bastTipBtnOnclick() {

    }

    /**
     * 点击返回按钮时可override该方法，默认不做任何处理
     */
    public void backBtnOnClick(View v) {

    }

    /**
     * 点击更多菜单按钮时，可以override该方法，默认不做任何处理
     */
    public void moreMenuOnClick(View v) {

    }

    public boolean isIshasTitle() {
        return ishasTitle;
    }

    /**
     * 把标题内容 UI 包括进本Activity，默认不添加。
     * @param ishasTitle
     */
    public void setIshasTitle(boolean ishasTitle) {
        // Views are looked up only when turning the title on; turning it off keeps the earlier
        // references, but setMyTitleView then skips them.
        this.ishasTitle = ishasTitle;
        if (ishasTitle) {
            initTitleView();
        }
    }

    public boolean isIshasTipView() {
        return ishasTipView;
    }

    /**
     * 把提示UI 包括进本Activity，默认不添加。
     * @param ishasTipView
     */
    public void setIshasTipView(boolean ishasTipView) {
        // Views are looked up only when turning the tip bar on; turning it off makes every tip
        // method a no-op.
        this.ishasTipView = ishasTipView;
        if(ishasTipView){
            initTipView();
        }
    }

    /**
     * 初始化提示控件
     */
    private void initTipView() {
        ll_basetip_allcotent = (LinearLayout) findViewById(R.id.ll_basetip_allcotent);
        iv_basetip = (ImageView) findViewById(R.id.iv_basetip);
        tv_basetip = (TextView) findViewById(R.id.tv_basetip);
        tv_basebtn = (TextView) findViewById(R.id.tv_basebtn);
        // Always true when reached through setIshasTipView(true).
        if(ishasTipView){
            tv_basebtn.setOnClickListener(this);
        }
    }

    /**
     * 自由控制提示是否显示
     * @param btn_str 按钮文字
     * @param tipMsg 提示语
     */
    public void showBaseTip(String btn_str,String tipMsg){
        // A null button text or tip message hides that view instead of clearing it; the left image
        // is not changed by this form.
        if(ishasTipView){
            if (ll_basetip_allcotent.getVisibility()== View.GONE){
                ll_basetip_allcotent.setVisibility(View.VISIBLE);
            }
            ll_basetip_allcotent.setVisibility(View.VISIBLE);
            if(btn_str != null){
                tv_basebtn.setVisibility(View.VISIBLE);
                tv_basebtn.setText(btn_str);
            }else{
                tv_basebtn.setVisibility(View.GONE);
            }
            if(tipMsg != null){
                tv_basetip.setText(tipMsg);
                tv_basetip.setVisibility(View.VISIBLE);
            }else{
                tv_basetip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 自由控制提示是否显示
     * @param btn_str 按钮文字
     * @param tipMsg 提示语
     * @param imageId 左边图片id
     */
    public void showBaseTip(String btn_str,String tipMsg,int imageId){
        // Same as the two-argument form, plus setting the left image from a drawable resource id.
        if(ishasTipView){
            if (ll_basetip_allcotent.getVisibility()== View.GONE){
                ll_basetip_allcotent.setVisibility(View.VISIBLE);
            }
            if(btn_str != null){
                tv_basebtn.setVisibility(View.VISIBLE);
                tv_basebtn.setText(btn_str);
            }else{
                tv_basebtn.setVisibility(View.GONE);
            }
            if(tipMsg != null){
                tv_basetip.setText(tipMsg);
                tv_basetip.setVisibility(View.VISIBLE);
            }else{
                tv_basetip.setVisibility(View.GONE);
            }
            iv_basetip.setImageResource(imageId);
        }
    }

    public void hideTipView(){
        // Only hides the container; the button and message visibility last set by showBaseTip
        // remain for the next show.
        if(ishasTipView && ll_basetip_allcotent.getVisibility() == View.VISIBLE){
            ll_basetip_allcotent.setVisibility(View.GONE);
        }
    }

}
