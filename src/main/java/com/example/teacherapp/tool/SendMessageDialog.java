/*
 * The constructor only stores the context. Each showMyDialog call builds and shows a fresh dialog
 * and replaces the field, so onClick acts on the dialog shown last. Both buttons dismiss, only the
 * confirm button reaches the listener, and an outside tap just closes.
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
 * 询问是否发短信邀请未注册手机号的对话框，showMyDialog 时显示
 */
public class SendMessageDialog implements View.OnClickListener {
	private Context context;
	/**
	 * Null until showMyDialog first runs; onClick can only be reached after that, because the
	 * buttons exist only once it has been called.
	 */
	private Dialog dialog;
	private OnSendMessageComfortBtnClickListener onSendMessageComfortBtnClickListener;

	public interface OnSendMessageComfortBtnClickListener {
		public void OnSendMessageComfortBtnClick();
	}

	public SendMessageDialog(Context context) {
		this.context = context;
	}

	/**
	 * 显示对话框
	 *
	 * @param msg 询问的内容
	 */
	public void showMyDialog(String msg) {
		dialog = new Dialog(context, R.style.CommotDialog);
		View view = View.inflate(context, R.layout.view_sendmessage_dialog, null);
		((TextView) view.findViewById(R.id.tv_sendmessage_title)).setText(msg);
		view.findViewById(R.id.btn_sendmessage_besure).setOnClickListener(this);
		view.findViewById(R.id.btn_sendmessage_cancle).setOnClickListener(this);
		// The dialog takes 80% of the screen width; e.g. 720 pixels gives 720*8/10 = 576.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		dialog.setContentView(view, new LinearLayout.LayoutParams(width * 8 / 10,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		// An outside tap or the Back key closes without calling the listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The cancel button needs no branch, because the dismiss above is all it does.
		if (v.getId() == R.id.btn_sendmessage_besure && onSendMessageComfortBtnClickListener != null) {
			onSendMessageComfortBtnClickListener.OnSendMessageComfortBtnClick();
		}
	}

	public void setOnSendMessageComfortBtnClickListener(
			OnSendMessageComfortBtnClickListener onSendMessageComfortBtnClickListener) {
		this.onSendMessageComfortBtnClickListener = onSendMessageComfortBtnClickListener;
	}
}
