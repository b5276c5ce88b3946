/*
 * Builds and shows a two-button dialog inside its constructor; listeners set right after
 * construction are still in place before any tap. The shorter constructors fill in defaults step
 * by step: centred text and the title 温馨提示, then the labels 取消 and 确定, with cancelling allowed.
 * Both buttons go through one onClick, which dismisses first and then calls the matching listener
 * if one was set.
 */
package com.example.teacherapp.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.teacherapp.R;

/**
 * 通用的询问对话框（标题、内容、取消、确定），创建时即显示。两个按钮都会关闭对话框。
 */
public class PublicAsksDialog implements View.OnClickListener {
	private Dialog dialog;

	/**
	 * Either listener may stay null, in which case a tap only closes the dialog.
	 */
	private OnComfortBtnClickListener onComfortBtnClickListener;
	private OnCancelBtnClickListener onCancelBtnClickListener;

	public interface OnComfortBtnClickListener {
		public void OnComfortBtnClick();
	}

	public interface OnCancelBtnClickListener {
		public void OnCancelBtnClick();
	}

	public PublicAsksDialog(Context context, String msg) {
		this(context, msg, Gravity.CENTER, "温馨提示");
	}

	/**
	 * @param gravity 内容文字的对齐方式，如 Gravity.LEFT(3)、Gravity.CENTER(17)
	 */
	public PublicAsksDialog(Context context, String msg, int gravity, String title) {
		this(context, msg, gravity, title, "取消", "确定", true);
	}

	/**
	 * @param cancelable false 时不能用返回键或点外面关闭
	 */
	public PublicAsksDialog(Context context, String msg, int gravity, String title, String cancelText,
			String confirmText, boolean cancelable) {
		dialog = new Dialog(context, R.style.CommotDialog);
		View view = View.inflate(context, R.layout.alert_dialog, null);
		((TextView) view.findViewById(R.id.tv_tip_titel)).setText(title);
		TextView tv_massege = (TextView) view.findViewById(R.id.tv_tip_massege);
		tv_massege.setText(msg);
		tv_massege.setGravity(gravity);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle_forask);
		tv_cancle.setText(cancelText);
		tv_cancle.setOnClickListener(this);
		TextView tv_comfort = (TextView) view.findViewById(R.id.tv_comfort__forask);
		tv_comfort.setText(confirmText);
		tv_comfort.setOnClickListener(this);
		// 宽度为屏幕宽度的 80%
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Example: a screen 1080 pixels wide gives 1080*8/10 = 864. Multiplying before dividing
		// keeps integer division from losing the fraction.
		dialog.setContentView(view, new LinearLayout.LayoutParams(width * 8 / 10,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		// Closing with the Back key or an outside tap calls neither listener.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle_forask:
			dialog.dismiss();
			if (onCancelBtnClickListener != null) {
				onCancelBtnClickListener.OnCancelBtnClick();
			}
			break;
		case R.id.tv_comfort__forask:
			// Dismisses before the callback, so a listener that opens another dialog does not
			// stack it over this one.
			dialog.dismiss();
			if (onComfortBtnClickListener != null) {
				onComfortBtnClickListener.OnComfortBtnClick();
			}
			break;
		default:
			break;
		}
	}

	public void setOnComfortBtnClickListener(OnComfortBtnClickListener onComfortBtnClickListener) {
		this.onComfortBtnClickListener = onComfortBtnClickListener;
	}

	public void setOnCancelBtnClickListener(OnCancelBtnClickListener onCancelBtnClickListener) {
		this.onCancelBtnClickListener = onCancelBtnClickListener;
	}
}
