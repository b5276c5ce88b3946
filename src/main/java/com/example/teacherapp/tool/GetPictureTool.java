/*
 * Bottom-sheet dialog with camera, album and cancel entries. It launches nothing itself; it hands
 * the choice to the hosting BaseActivity through getPhoto, with a request code from
 * CommonRequestCode. The dialog is built once in the constructor and shown with showWindow. Every
 * tap on an entry closes it.
 */
package com.example.teacherapp.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torritix.callteacherlib.constant.CommonRequestCode;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;

/**
 * 获取不同头像的弹出框
 *
 */
public class GetPictureTool implements OnClickListener {
	private BaseActivity mActivity;
	private LayoutInflater mInflater;
	private View contentView;
	private TextView fromCameraBtn, fromAlbumBtn,cancelBtn;
	private Dialog dialog;

	public GetPictureTool(BaseActivity mActivity) {
		this.mActivity = mActivity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The dialog and its listeners are set up here, so showWindow can be called at any time
		// after construction.
		initView();

	}

	private void initView() {
		contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.chose_photo_popu, null, false);
		fromCameraBtn = (TextView) contentView.findViewById(R.id.take_photo_view);
		fromAlbumBtn = (TextView) contentView.findViewById(R.id.select_photo_view);
		cancelBtn=(TextView) contentView.findViewById(R.id.cancle_view);

		fromAlbumBtn.setOnClickListener(this);
		fromCameraBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		// The project's ShareDialog style is used; the window is then set to full width at the
		// bottom with no decor padding, so it sits edge to edge.
		dialog = new Dialog(mActivity, R.style.ShareDialog);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(contentView, params);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		// 设置显示动画
		window.setWindowAnimations(R.style.habbypopwindow_anim_style);
		// Back press may close the dialog without any selection reaching the activity.
		dialog.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		// getPhoto runs before the dismiss below, so the activity starts its request while the
		// dialog is still up.
		case R.id.select_photo_view:
			// 调用相册功能获取照片
			mActivity.getPhoto(CommonRequestCode.REQUEST_PHOTO_FROM_ALBUM);
			break;
		case R.id.take_photo_view:
			// 调取照相功能获取照片
			mActivity.getPhoto(CommonRequestCode.REQUEST_PHOTO_FROM_CAMERA);
			break;

		}

		// Reached for every entry, including cancel, which has no case of its own.
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	/**
	 * 显示popuwindow
	 * 
	 * @param v
	 */
	public void showWindow(View v) {
		if (dialog != null) {
			dialog.show();
		}
	}
}
