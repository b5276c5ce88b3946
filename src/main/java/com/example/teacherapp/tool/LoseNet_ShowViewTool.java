/*
 * Swaps a content view for a shared tip page and back again. The tip page is inflated on first use
 * and then reused, with only its text changed. showTipView attaches it to root only while it has
 * no parent, and resetView removes it and shows the content again. Both paths first dismiss the
 * progress dialog that the reload button opens, so a caller ends a reload by calling dataLoadFail
 * or resetView.
 */
package com.example.teacherapp.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.teacherapp.R;

/**
 * 没有网络或加载失败时，把界面内容换成提示页（带"重新加载"按钮）。
 * 内容 View 被隐藏（GONE），提示页加到它所在的根布局里；点"重新加载"时显示加载框并回调。
 */
public class LoseNet_ShowViewTool {
	private Context mContext;
	/**
	 * Created lazily by showTipView, so it is null until the first tip is shown.
	 */
	private View loseNetView;
	private TextView tv_loseNetTip;
	private ProgressDialogTool progressDialogTool;
	private OnLoadAgainClickListener onLoadAgainClickListener;

	public interface OnLoadAgainClickListener {
		public void onLoadAgainClick();
	}

	public LoseNet_ShowViewTool(Context context) {
		this.mContext = context;
		progressDialogTool = new ProgressDialogTool(context, "正在加载...");
	}

	/**
	 * 检查网络：有网络返回 true；没有网络时隐藏 content、显示提示页并返回 false
	 */
	public boolean CheckNetState(View content, ViewGroup root) {
		if (NetworkUtil.isNetworkConnected()) {
			return true;
		}
		showTipView(content, root, "网络不可用，请检查网络设置");
		return false;
	}

	/**
	 * 数据加载失败：隐藏 content、显示提示页
	 */
	public void dataLoadFail(View content, ViewGroup root) {
		showTipView(content, root, "加载失败，请重新加载");
	}

	/**
	 * 去掉提示页，重新显示 content
	 */
	public void resetView(View content, ViewGroup root) {
		closeDilog();
		// Guards against resetView being called before any tip page was created.
		if (loseNetView != null) {
			root.removeView(loseNetView);
		}
		content.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭"重新加载"时显示的加载框
	 */
	public void closeDilog() {
		progressDialogTool.dismissLoginDialog();
	}

	public void setOnLoadAgainClickListener(OnLoadAgainClickListener onLoadAgainClickListener) {
		this.onLoadAgainClickListener = onLoadAgainClickListener;
	}

	private void showTipView(View content, ViewGroup root, String tip) {
		closeDilog();
		if (loseNetView == null) {
			loseNetView = View.inflate(mContext, R.layout.view_lose_net_show, null);
			tv_loseNetTip = (TextView) loseNetView.findViewById(R.id.tv_loseNetTip);
			loseNetView.findViewById(R.id.btn_loadAgain).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The loading dialog opens only when a listener exists to handle the reload;
					// otherwise the button does nothing.
					if (onLoadAgainClickListener != null) {
						progressDialogTool.showLoginDialog();
						onLoadAgainClickListener.onLoadAgainClick();
					}
				}
			});
		}
		tv_loseNetTip.setText(tip);
		// The same view may still sit in root from an earlier call, and adding a view that already
		// has a parent throws.
		if (loseNetView.getParent() == null) {
			root.addView(loseNetView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		content.setVisibility(View.GONE);
	}
}
