/*
 * Builds and immediately shows a centred dialog with a name field and a phone field. Creating an
 * instance does all the setup and displays it. Listeners are set after construction, which works
 * because onClick reads the listener fields only when a button is tapped. Cancel calls its
 * listener if one is set and then closes the dialog. Confirm, when a listener is set, closes the
 * dialog and passes the trimmed name and phone text.
 */
package com.example.teacherapp.tool;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.teacherapp.R;

/**
 * 新增加编辑学生弹出框。
 *
 */
public class AddStudentEditDialog implements View.OnClickListener {
	private Activity activity;
	private Dialog dialog;
	private EditText edt_dialog_username, ed_phone;

	private OnAddCancelBtnClickListener onAddCancelBtnClickListener;
	private OnAddComfortBtnClickListener onAddComfortBtnClickListener;


	public interface OnAddCancelBtnClickListener {
		public void OnAddCancelBtnClick();
	}

	public interface OnAddComfortBtnClickListener {
		public void OnAddComfortBtnClick(String s, String s2);         //s=名字，s2=手机号
	}

	public AddStudentEditDialog(Activity activity) {
		this.activity = activity;
		initDialogView();
	}

	private void initDialogView() {
		// The dialog is created with the project's CommotDialog style; the content view is
		// attached below once the buttons are wired.
		dialog = new Dialog(activity, R.style.CommotDialog);
		View view = View.inflate(activity,R.layout.view_add_student_dialog, null);

		TextView mTextView = (TextView) view.findViewById(R.id.tv_adddialog_title);

		edt_dialog_username = (EditText) view.findViewById(R.id.edt_dialog_username);
		ed_phone = (EditText) view.findViewById(R.id.edt_dialog_phone);
		(view.findViewById(R.id.btn_add_cancle)).setOnClickListener(this);
		(view.findViewById(R.id.btn_add_besure)).setOnClickListener(this);
		// The view is attached here, then attached again below with layout params; the second call
		// replaces this one and sets the width.
		dialog.setContentView(view);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// The width is 80% of the screen in integer pixels, so a 1080 px wide screen gives 864 px;
		// the height wraps the content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 8 / 10,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, params);
		dialog.getWindow().setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		// Tapping outside closes the dialog without going through onClick, so the cancel listener
		// is not called in that case.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_cancle:
			if (onAddCancelBtnClickListener != null) {
				onAddCancelBtnClickListener.OnAddCancelBtnClick();

			}
			// The cancel listener runs before the dialog is dismissed, so it still sees the dialog
			// open.
			dialog.dismiss();
			break;
		case R.id.btn_add_besure:
			if (onAddComfortBtnClickListener != null) {
				dialog.dismiss();
				// Both values are trimmed, so input of only spaces arrives as an empty string.
				onAddComfortBtnClickListener.OnAddComfortBtnClick(edt_dialog_username.getText().toString().trim(), ed_phone.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

	public void setOnAddComfortBtnClickListener(
			OnAddComfortBtnClickListener onAddComfortBtnClickListener) {
		this.onAddComfortBtnClickListener = onAddComfortBtnClickListener;
	}

	public void setOnAddCancelBtnClickListener(
			OnAddCancelBtnClickListener onAddCancelBtnClickListener) {
		this.onAddCancelBtnClickListener = onAddCancelBtnClickListener	;
	}
}
