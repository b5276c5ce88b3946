/*
 * Shows photos in a grid of square cells whose side is the columnWidth given to the constructor.
 * getView inflates the album cell layout once per recycled cell. The Holder then sizes the image
 * to columnWidth by columnWidth and makes the tip area columnWidth high, so the width must be
 * known before any cell is built. Each bind hides the tip area and the delete checkbox, then loads
 * the item's URL into the image at the cell size, with two drawables passed for the loading and
 * failure states.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.view.timePicker.ScreenInfo;

public class EnrollTableGridAdapter extends ListItemAdapter<PhotoItem> {
	private static final String TAG = EnrollTableGridAdapter.class
			.getSimpleName();
	/**
	 * Side length of each square cell. Holder reads it when sizing views, so a changed value would
	 * affect only cells built afterwards.
	 */
	private int columnWidth;
	private ScreenInfo screenInfo;
	private Activity mActivity;

	public EnrollTableGridAdapter(Activity mActivity, int columnWidth) {
		super(mActivity);
		screenInfo = new ScreenInfo(mActivity);
		this.mActivity = mActivity;
		this.columnWidth = columnWidth;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			contentView = LayoutInflater.from(mcontext).inflate(
					R.layout.view_album_image, parent, false);
			Holder holder = new Holder(contentView);
			contentView.setTag(holder);
		}

		// The holder is read from the tag for both new and recycled cells, so both follow the same
		// path.
		Holder holder = (Holder) contentView.getTag();

		updataMyImage(position, holder);
		return contentView;
	}

	private void updataMyImage(int position, Holder holder) {
		holder.rl_album_tip_content.setVisibility(View.VISIBLE);
		holder.iv_delete_checkBox.setVisibility(View.GONE);

		PhotoItem Item = getItem(position);
		holder.rl_album_tip_content.setVisibility(View.GONE);
		// Loads at columnWidth by columnWidth to match the image size set in Holder.
		NewImageLoadTool.imageload2(mActivity, Item.getUrl(), holder.iv_image,
				R.drawable.fail, R.drawable.pic, TAG, columnWidth, columnWidth);

	}

	class Holder {
		LinearLayout ll_imageContent;
		ImageView iv_image;
		RelativeLayout rl_album_tip_content;
		TextView tv_album_tip;
		// 动画进度
		ImageView iv_album_uploading_animotion;

		// 删除
		ImageView iv_album_delete;

		// 复选
		ImageView iv_delete_checkBox;

		public Holder(View v) {

			ll_imageContent = (LinearLayout) v
					.findViewById(R.id.ll_album_imageContent);

			iv_image = (ImageView) v.findViewById(R.id.iv_album_image);

			rl_album_tip_content = (RelativeLayout) v
					.findViewById(R.id.rl_album_tip_content);

			tv_album_tip = (TextView) v.findViewById(R.id.tv_album_tip);

			iv_album_uploading_animotion = (ImageView) v
					.findViewById(R.id.iv_album_uploading_animotion);
			// FrameLayout.LayoutParams requires the image's parent in view_album_image to be a
			// FrameLayout.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					columnWidth, columnWidth);
			iv_image.setLayoutParams(params);// 按列宽设置照片大小

			params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, columnWidth);
			rl_album_tip_content.setLayoutParams(params);

			iv_album_delete = (ImageView) v.findViewById(R.id.iv_album_delete);

			iv_delete_checkBox = (ImageView) v
					.findViewById(R.id.iv_checked_btn);
			DebugLog.userLog("test--Holder", columnWidth + "");

		}
	}
}
