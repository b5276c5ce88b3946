/*
 * Shows a grid of photo thumbnails, with an optional trailing "add" cell, and draws each cell's
 * tip overlay, delete button and image loader according to the photo item's state. getCount
 * appends one extra cell while the list holds fewer than nine items and manage mode is off.
 * getView draws that cell with the add drawable and hands every other cell to updataMyImage,
 * skipping them while the MyGridView parent's isOnMeasure flag is set. updataMyImage puts the
 * image source into iv_image's tag for each state, then picks a loader by photo ID. Manage mode
 * and the selection flags are shared state, changed by public methods that each call
 * notifyDataSetChanged; deletions and check-box clicks are reported through OnImageDeleteCallBack.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.provider.MediaStore;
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
import com.example.teacherapp.prickPhoto.FileBitmapMemoryCache;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.view.MyGridView;
import com.example.teacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class AddImageGridAdapter extends ListItemAdapter<PhotoItem> {

	private Activity mActivity;
	/**
	 * Side length in pixels of each cell's square image; it is also the target size for the bitmap
	 * cache and the network loader.
	 */
	private int columnWidth;

	/**
	 * When true, the add cell is dropped from getCount and state-0 items show a selection check
	 * box.
	 */
	private boolean isOpenManange;
	public boolean isUploading;

	private ScreenInfo screenInfo;

	private FileBitmapMemoryCache fileBitmapMemoryCache;

	private static final String TAG = "AddImageGridAdapter";

	public AddImageGridAdapter(Activity mActivity, int columnWidth) {
		super(mActivity);
		this.screenInfo = new ScreenInfo(mActivity);
		this.mActivity = mActivity;
		this.columnWidth = columnWidth;
		// The cache is sized to a columnWidth square, the same size the Holder forces on each
		// image view.
		this.fileBitmapMemoryCache = new FileBitmapMemoryCache(mActivity,
				columnWidth, columnWidth);
	}

	@Override
	// 增加一组数据
	public void addList(List<PhotoItem> list) {
		// Creates the list lazily, so items can be added before any list was set; the list passed
		// in must not be null, because addAll rejects null.
		if (mlist == null) {
			mlist = new ArrayList<PhotoItem>();
		}
		mlist.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	// 增加一条数据
	public void addItem(PhotoItem t) {
		if (mlist == null) {
			mlist = new ArrayList<PhotoItem>();
		}
		mlist.add(t);
		notifyDataSetChanged();
	}

	/**
	 * Example: 5 items with manage mode off gives 6 cells, the last being the add button; 9 items
	 * gives 9 with no add cell; in manage mode the count is always the list size.
	 */
	@Override
	public int getCount() {

		return mlist.size() < 9 && !isOpenManange ? mlist.size() + 1 : mlist
				.size();
	}

	/**
	 * Caches the cell's child views. It forces the image to a columnWidth square and the tip
	 * overlay to the same height, so every cell stays square. The uploading image's drawable must
	 * be an AnimationDrawable or the cast fails.
	 */
	class Holder {
		LinearLayout ll_imageContent;
		ImageView iv_image;
		RelativeLayout rl_album_tip_content;
		TextView tv_album_tip;
		ImageView iv_album_uploading_animotion;
		AnimationDrawable animationdrawable;
		ImageView iv_album_delete;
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
			animationdrawable = (AnimationDrawable) iv_album_uploading_animotion
					.getDrawable();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(columnWidth, columnWidth);
			iv_image.setLayoutParams(params);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					columnWidth);
			rl_album_tip_content.setLayoutParams(params2);
			iv_album_delete = (ImageView) v.findViewById(R.id.iv_album_delete);
			iv_delete_checkBox = (ImageView) v.findViewById(R.id.iv_checked_btn);
			DebugLog.userLog("test--Holder", "" + columnWidth);
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Cells are filled only under a MyGridView parent; any other parent gets the passed view
		// back untouched.
		if (parent instanceof MyGridView) {
			Holder holder = null;
			if (view == null) {
				view = LayoutInflater.from(mcontext).inflate(
						R.layout.view_album_image, parent, false);
				holder = new Holder(view);
				view.setTag(holder);
			}
			holder = (Holder) view.getTag();
			
			//先判断这个item是不是归家点击添加的图形按钮
			if (position == getCount() - 1 && getCount() != mlist.size()) {
				holder.iv_image.setImageResource(R.drawable.add_picture_gray);
				holder.iv_delete_checkBox.setVisibility(View.GONE);
				holder.rl_album_tip_content.setVisibility(View.GONE);
			} else{
				if (!((MyGridView) parent).isOnMeasure) {
					updataMyImage(position, holder);
				}
			}
		}

		return view;
	}

	/**
	 * Each state sets the tag, overlay and delete button it needs, because recycled holders keep
	 * the visibility left by their previous item; the tip overlay and check box are reset first.
	 */
	private void updataMyImage(final int position, Holder holder) {
		holder.rl_album_tip_content.setVisibility(View.VISIBLE);
		holder.iv_delete_checkBox.setVisibility(View.GONE);
		final PhotoItem item = getItem(position);
		int state = item.getState();
		switch (state) {
		case 0:
			// State 0 loads from the local path for new net photos and from the URL otherwise.
			if (item.isNewNetPhoto()) {
				holder.iv_image.setTag(item.getPath());
			} else {
				holder.iv_image.setTag(item.getUrl());
			}
			holder.rl_album_tip_content.setVisibility(View.GONE);
			// A recycled holder may still run the animation started for state 2, so it is stopped
			// here.
			if (holder.animationdrawable.isRunning()) {
				holder.animationdrawable.stop();
			}
			// 管理图片
			if (isOpenManange) {
				holder.iv_delete_checkBox.setVisibility(View.VISIBLE);
				if (item.isNetSeleted()) {
					holder.iv_delete_checkBox.setSelected(true);
				} else {
					holder.iv_delete_checkBox.setSelected(false);
				}
				// Item and position go into the view's tags so the click handler reads the values
				// of the latest bind.
				holder.iv_delete_checkBox.setTag(R.id.tag_first, item);
				holder.iv_delete_checkBox.setTag(R.id.tag_second,position);
				holder.iv_delete_checkBox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						PhotoItem temitem = (PhotoItem) v.getTag(R.id.tag_first);
						int temposition=(Integer) v.getTag(R.id.tag_second);
						
						// Only the check box's look is flipped, from the item's current flag;
						// updating the flag itself is left to the callback.
						if (temitem.isNetSeleted()) {
							v.setSelected(false);
						} else {
							v.setSelected(true);
						}
						
						if (onImageDeleteCallBack != null) {
							onImageDeleteCallBack.OnNetImagePick(temitem, temposition);
						}
					}
				});

			}
			break;
		case 1:
			holder.iv_image.setTag(item.getPath());
			holder.tv_album_tip.setVisibility(View.VISIBLE);
			holder.tv_album_tip.setText("等待上传...");
			holder.iv_album_uploading_animotion.setVisibility(View.GONE);
			holder.iv_album_delete.setVisibility(View.VISIBLE);
			// The position is read back from the tag on click. The item is fetched before
			// removeItem so the removed item can still be passed to OnImageDelete.
			holder.iv_album_delete.setTag(Integer.valueOf(position));
			holder.iv_album_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int position = (Integer) v.getTag();
					PhotoItem item = getItem(position);
					removeItem(position);
					if (onImageDeleteCallBack != null) {
						onImageDeleteCallBack.OnImageDelete(item);
					}
				}
			});
			break;
		case 2:

			holder.tv_album_tip.setVisibility(View.VISIBLE);
			holder.iv_image.setTag(item.getPath());
			holder.tv_album_tip.setText("正在上传...");
			holder.iv_album_uploading_animotion.setVisibility(View.VISIBLE);
			holder.iv_album_delete.setVisibility(View.GONE);
			// State 2 shows the uploading text and runs the frame animation.
			holder.animationdrawable.start();
			break;
		case 3:
			holder.iv_image.setTag(item.getPath());
			holder.rl_album_tip_content.setVisibility(View.GONE);
			holder.tv_album_tip.setVisibility(View.GONE);
			holder.iv_album_uploading_animotion.setVisibility(View.GONE);
			holder.iv_album_delete.setVisibility(View.GONE);
			break;
		case 4:
			holder.iv_image.setTag(item.getPath());
			holder.tv_album_tip.setVisibility(View.VISIBLE);
			holder.tv_album_tip.setText("上传失败");
			holder.iv_album_uploading_animotion.setVisibility(View.GONE);
			holder.iv_album_delete.setVisibility(View.VISIBLE);
			holder.iv_album_delete.setTag(Integer.valueOf(position));
			holder.iv_album_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int position = (Integer) v.getTag();
					PhotoItem item = getItem(position);
					removeItem(position);
					if (onImageDeleteCallBack != null) {
						onImageDeleteCallBack.OnImageDelete(item);
					}
				}
			});
			break;
		case 5:
			holder.iv_image.setTag(item.getPath());
			holder.tv_album_tip.setVisibility(View.VISIBLE);
			holder.tv_album_tip.setText("地址提交失败");
			holder.iv_album_uploading_animotion.setVisibility(View.GONE);
			holder.iv_album_delete.setVisibility(View.VISIBLE);
			holder.iv_album_delete.setTag(Integer.valueOf(position));
			holder.iv_album_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int position = (Integer) v.getTag();
					PhotoItem item = getItem(position);
					removeItem(position);
					if (onImageDeleteCallBack != null) {
						onImageDeleteCallBack.OnImageDelete(item);
					}
				}
			});
			break;
		}

		// The loader is chosen by photo ID: 0 loads the tag's path through the bitmap cache; -1
		// loads the tag through the network loader, with fail and placeholder drawables, at
		// columnWidth; any other ID fetches a MediaStore mini thumbnail synchronously inside
		// getView and also stores it on the item.
		if (item.getPhotoID() == 0) {
			fileBitmapMemoryCache.loadBitmap((String) holder.iv_image.getTag(),
					holder.iv_image);
		} else if (item.getPhotoID() == -1) {
			NewImageLoadTool.imageload2(mActivity,
					(String) holder.iv_image.getTag(), holder.iv_image,
					R.drawable.fail, R.drawable.pic, TAG, columnWidth,
					columnWidth);
		} else {
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mcontext
					.getContentResolver(), item.getPhotoID(),
					MediaStore.Images.Thumbnails.MINI_KIND, null);
			item.setBitmap(bitmap);
			holder.iv_image.setImageBitmap(bitmap);
		}
	}

	// --------------------------------------删除图片回调---------------------------------------------------

	private OnImageDeleteCallBack onImageDeleteCallBack;

	/**
	 * After the redraw the add cell disappears and state-0 items show check boxes.
	 */
	public void openImageManage() { // 打开管理模式
		isOpenManange = true;
		notifyDataSetChanged();
	}

	public void closeImageManage() { //关闭管理模式
		isOpenManange = false;
		notifyDataSetChanged();
	}

	/**
	 * Sets the flag on every item, but check boxes appear only on state-0 items in manage mode.
	 */
	public void netPhotoAllPick() { //管理模式下,选中所有照片
		for (int i = 0; i < mlist.size(); i++) {
			mlist.get(i).setNetSeleted(true);
		}
		notifyDataSetChanged();
	}

	public void netPhotoAllUNPick() { //管理模式下,取消全选
		for (int i = 0; i < mlist.size(); i++) {
			mlist.get(i).setNetSeleted(false);
		}
		notifyDataSetChanged();
	}

	public void startUpLoad() { //上传图片
		isUploading = true;
		notifyDataSetChanged();
	}

	public void stopUpLoad() {
		isUploading = false;
		notifyDataSetChanged();

	}

	/**
	 * OnImageDelete runs after a state 1, 4 or 5 item is removed; OnNetImagePick runs on a
	 * manage-mode check-box click, with the item and its position.
	 */
	public interface OnImageDeleteCallBack {
		public void OnImageDelete(PhotoItem item);
		public void OnNetImagePick(PhotoItem item, int index);

	}

	public void setOnImageDeleteCallBack(OnImageDeleteCallBack onImageDeleteCallBack) {
		this.onImageDeleteCallBack = onImageDeleteCallBack;
	}
}
