/*
 * Bottom share sheet whose four targets all send the same title, description, image and link. Each
 * showShareDialog call stores the content, and onClick reads it when a target is tapped. The
 * PopupWindow is inflated once per ShareTool and reused, so later calls only update the stored
 * content and show it again. WeChat targets go through WeChatPlatform. QQ targets go through the
 * Tencent instance from QQPlatform, using QQShareManage's listener.
 */
package com.example.teacherapp.tool;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.teacherapp.QQ.QQPlatform;
import com.example.teacherapp.QQ.QQShareManage;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.torritix.teacherapp.R;
import com.torritix.teacherapp.wxapi.WeChatPlatform;

import java.util.ArrayList;

/**
 * 底部弹出的分享框：微信好友、朋友圈、QQ好友、QQ空间
 */
public class ShareTool implements View.OnClickListener {
	private Activity mActivity;
	private PopupWindow popupWindow;

	private String title;
	private String desc;
	private String imageUrl;
	private String targetUrl;

	public ShareTool(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 分享不带链接的内容，点开分享时打开图片
	 *
	 * @param type 0 赛事/视频，1 邀请好友；两者的分享方式相同
	 */
	public void showShareDialog(View anchor, int type, String title, String desc, String imageUrl) {
		// Passes a null link, so targetUrl falls back to imageUrl.
		showShareDialog(anchor, type, title, desc, imageUrl, null);
	}

	/**
	 * 在屏幕底部显示分享框
	 *
	 * @param anchor    用来找到窗口的任一 View
	 * @param type      0 赛事/视频，1 邀请好友；两者的分享方式相同
	 * @param imageUrl  分享的缩略图
	 * @param targetUrl 点开分享时打开的链接，为 null 时用 imageUrl
	 */
	public void showShareDialog(View anchor, int type, String title, String desc, String imageUrl,
			String targetUrl) {
		this.title = title;
		this.desc = desc;
		this.imageUrl = imageUrl;
		// Example: with targetUrl null and imageUrl "a.jpg", "a.jpg" is stored as the link too.
		this.targetUrl = targetUrl != null ? targetUrl : imageUrl;
		if (popupWindow == null) {
			View view = View.inflate(mActivity, R.layout.view_share_popupwindow, null);
			view.findViewById(R.id.ll_shared_wechat).setOnClickListener(this);
			view.findViewById(R.id.ll_shared_friends).setOnClickListener(this);
			view.findViewById(R.id.ll_shared_qq).setOnClickListener(this);
			view.findViewById(R.id.ll_shared_qqzone).setOnClickListener(this);
			view.findViewById(R.id.tv_cancle).setOnClickListener(this);
			// The last argument makes the popup focusable. With the transparent background and
			// outside touch set below, a tap outside or the Back key closes it.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.PopupWindowAnimation_shareWindow);
		}
		// Shown at the bottom of the window that anchor belongs to; anchor only identifies that
		// window, it does not position the sheet.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Dismisses for every button first, so the cancel id needs no case of its own and falls
		// through to default.
		popupWindow.dismiss();
		switch (v.getId()) {
		case R.id.ll_shared_wechat:
			// The two WeChat targets differ only in this boolean; every other argument is the
			// same.
			WeChatPlatform.shareWebPage(mActivity, false, title, desc, imageUrl, targetUrl);
			break;
		case R.id.ll_shared_friends:
			WeChatPlatform.shareWebPage(mActivity, true, title, desc, imageUrl, targetUrl);
			break;
		case R.id.ll_shared_qq:
			Bundle qqParams = new Bundle();
			// The default QQ type shares a link with a title, a summary and one image URL string.
			qqParams.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			qqParams.putString(QQShare.SHARE_TO_QQ_TITLE, title);
			qqParams.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
			qqParams.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
			qqParams.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
			QQPlatform.getM_tencent().shareToQQ(mActivity, qqParams,
					QQShareManage.getQQShareManage().shareListener);
			break;
		case R.id.ll_shared_qqzone:
			Bundle qzoneParams = new Bundle();
			qzoneParams.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
			qzoneParams.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, desc);
			qzoneParams.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
			// Qzone takes its images as a list, so the single imageUrl is wrapped in a one-element
			// ArrayList.
			ArrayList<String> images = new ArrayList<String>();
			images.add(imageUrl);
			qzoneParams.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
			QQPlatform.getM_tencent().shareToQzone(mActivity, qzoneParams,
					QQShareManage.getQQShareManage().shareListener);
			break;
		default:
			break;
		}
	}
}
