/*
 * Single-option dialog that is built and shown in the constructor. The only clickable view is the
 * message text itself, and a tap on it dismisses the dialog before calling the listener, if one is
 * set. The dialog takes 80% of the screen width, and an outside tap closes it with no callback.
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
 * 更换封面的对话框，创建时即显示。点选项后关闭并回调，点外面只关闭。
 */
public class UpdateCoverDialog implements View.OnClickListener {
	private Dialog dialog;
	/**
	 * May stay null, in which case a tap only closes the dialog.
	 */
	private OnCoverComfortBtnClickListener onCoverComfortBtnClickListener;

	public interface OnCoverComfortBtnClickListener {
		public void OnComfortBtnClick();
	}

	/**
	 * @param title 选项上显示的文字，如"更换个性封面"
	 */
	public UpdateCoverDialog(Context context, String title) {
		dialog = new Dialog(context, R.style.CommotDialog);
		View view = View.inflate(context, R.layout.view_update_cover, null);
		TextView tv_massege = (TextView) view.findViewById(R.id.tv_covertip_massege);
		tv_massege.setText(title);
		// The text view doubles as the button. onClick checks no id because this is the only view
		// given the listener.
		tv_massege.setOnClickListener(this);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		dialog.setContentView(view, new LinearLayout.LayoutParams(width * 8 / 10,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (onCoverComfortBtnClickListener != null) {
			onCoverComfortBtnClickListener.OnComfortBtnClick();
		}
	}

	public void setOnCoverComfortBtnClickListener(OnCoverComfortBtnClickListener onCoverComfortBtnClickListener) {
		this.onCoverComfortBtnClickListener = onCoverComfortBtnClickListener;
	}
}
