/*
 * Binds a grid of PhotoItem cells. In normal mode slot 0 is an add tile and photo i sits at grid
 * position i+1. In manage mode the add tile is gone, positions map straight to the list, and
 * state-0 photos show a selectable check box. Each photo's state picks the overlay text, the
 * spinner animation and the delete button, and its photo id picks whether the image comes from the
 * file cache, the network loader or a MediaStore thumbnail. Deletions and selections are reported
 * through OnImageDeleteCallBack. Cells are bound only inside a GridView_OnMeasure, and image
 * binding is skipped while it is measuring.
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
import com.example.teacherapp.view.GridView_OnMeasure;
import com.example.teacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class GameImageGridAdapter extends ListItemAdapter<PhotoItem> {
	/**
	 * Set by startUpLoad and stopUpLoad, each of which also redraws the grid.
	 */
	public boolean isUploading;

	private boolean isOpenManange;
	private int columnWidth;
	private static final String TAG = "AddImageGridAdapter";
	private Activity mActivity;
	private FileBitmapMemoryCache fileBitmapMemoryCache;
	private ScreenInfo screenInfo;
	private OnImageDeleteCallBack onImageDeleteCallBack;
	/**
	 * columnWidth sets both sides of every square cell and is also the decode size given to the
	 * file cache, so local bitmaps load at cell size.
	 */
	public GameImageGridAdapter(Activity activity, int columnWidth) {
		super(activity);
		screenInfo = new ScreenInfo(activity);
		mActivity = activity;
		this.columnWidth = columnWidth;
		fileBitmapMemoryCache = new FileBitmapMemoryCache(activity, columnWidth,
				columnWidth);

	}

	/**
	 * Creates the list on first use, then appends and redraws.
	 */
	@Override
	public void addList(List l) {
		if (mlist == null) {
			mlist = new ArrayList<PhotoItem>();
		}
		mlist.addAll(l);
		notifyDataSetChanged();
	}

	@Override
	public void addItem(PhotoItem t) {
		if (mlist == null) {
			mlist = new ArrayList<PhotoItem>();
		}
		mlist.add(t);
		notifyDataSetChanged();
	}

	/**
	 * For example, 4 photos give 5 cells in normal mode and 4 in manage mode. With no list, normal
	 * mode still shows the lone add tile.
	 */
	@Override
	public int getCount() {
		if (isOpenManange) {
			return mlist == null ? 0 : mlist.size();
		} else {
			return mlist == null ? 1 : mlist.size() + 1;
		}

	}

	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		// Any other parent gets the passed view back without binding.
		if (parent instanceof GridView_OnMeasure) {
			if (contentView == null) {
				contentView = LayoutInflater.from(mcontext).inflate(
						R.layout.view_album_image, parent, false);
				Holder holder = new Holder(contentView);
				contentView.setTag(holder);
			}
			Holder holder = (Holder) contentView.getTag();

			// On the add tile the overlay and check box are hidden because a recycled photo cell
			// may have shown them.
			if (position == 0 && !isOpenManange) {

				holder.iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.iv_image.setImageResource(R.drawable.tianjiazhaopian);
				holder.iv_delete_checkBox.setVisibility(View.GONE);
				holder.rl_album_tip_content.setVisibility(View.GONE);

			} else {

				// Image loading is skipped during the grid's measuring pass and happens only on
				// the real layout.
				if (!((GridView_OnMeasure) parent).isOnMeasure) {
					updataMyImage(position, holder);
				}

			}

		}

		return contentView;
	}

	/**
	 * The overlay is reset to visible and the check box to hidden before the state switch, so a
	 * recycled cell drops its earlier look. In normal mode the position is reduced by one to skip
	 * the add tile: grid position 3 maps to list index 2.
	 */
	private void updataMyImage(int position, Holder holder) {
		
		holder.rl_album_tip_content.setVisibility(View.VISIBLE);
		holder.iv_delete_checkBox.setVisibility(View.GONE);
		PhotoItem item = null;
		if (isOpenManange) {
			item = getItem(position);
		} else {
			item = getItem(position - 1);
		}

		switch (item.getState()) {
		case 0:
			// The image key is the path when isNewNetPhoto is true and the url otherwise. It is
			// stored in the image view's tag and read by the loader at the end of this method.
			if (item.isNewNetPhoto()) {
				// 本地照片
				holder.iv_image.setTag(item.getPath());
			} else {
				// 网络照片
				holder.iv_image.setTag(item.getUrl());
			}

			holder.rl_album_tip_content.setVisibility(View.GONE);
			// Stops the spinner in case this cell was recycled from an item in state 2.
			if (holder.animationdrawable.isRunning()) {
				holder.animationdrawable.stop();
			}

			if (isOpenManange) {
				holder.iv_delete_checkBox.setVisibility(View.VISIBLE);

				if (item.isNetSeleted()) {
					holder.iv_delete_checkBox.setSelected(true);
				} else {
					holder.iv_delete_checkBox.setSelected(false);
				}
				// The item and its position are kept in tags so the listener reads whatever row
				// the button belongs to now, since cells are recycled.
				holder.iv_delete_checkBox.setTag(R.id.tag_first, item);
				holder.iv_delete_checkBox.setTag(R.id.tag_second, position);
				holder.iv_delete_checkBox
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								PhotoItem item = (PhotoItem) v
										.getTag(R.id.tag_first);
								int position = (Integer) v
										.getTag(R.id.tag_second);
								// Only the view's selected look is flipped here; the item's flag
								// is left as it is. The callback then receives the item and its
								// grid position.
								if (item.isNetSeleted()) {
									v.setSelected(false);
								} else {
									v.setSelected(true);
								}
								
								if (onImageDeleteCallBack != null) {
									onImageDeleteCallBack.OnNetImagePick(item, position);
								}
							}
						});

			}

			break;
		case 1:
			// 等待上传
			holder.iv_image.setTag(item.getPath());
			holder.tv_album_tip.setVisibility(View.VISIBLE);
			holder.tv_album_tip.setText("等待上传...");
			holder.iv_album_uploading_animotion.setVisibility(View.GONE);
			holder.iv_album_delete.setVisibility(View.VISIBLE);
			
			// The listener subtracts 1 from this position to get and remove the item, which
			// assumes the add tile holds slot 0.
			holder.iv_album_delete.setTag(position);
			holder.iv_album_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer)v.getTag();
					PhotoItem photo = getItem(position - 1);
					removeItem(position - 1);
					if (onImageDeleteCallBack != null) {
						onImageDeleteCallBack.OnImageDelete(photo);
					}
				}
			});
			break;

		case 2:
			// 正在上传
			holder.tv_album_tip.setVisibility(View.VISIBLE);
			holder.iv_image.setTag(item.getPath());
			holder.tv_album_tip.setText("正在上传...");
			holder.iv_album_uploading_animotion.setVisibility(View.VISIBLE);
			holder.iv_album_delete.setVisibility(View.GONE);
			// Runs the frame animation of the uploading image. It is stopped only when the cell is
			// rebound to a state-0 item.
			holder.animationdrawable.start();

			break;

		case 3:
			holder.iv_image.setTag(item.getPath());
			// 上传完成
			holder.rl_album_tip_content.setVisibility(View.GONE);
			holder.tv_album_tip.setVisibility(View.GONE);
			holder.iv_album_uploading_animotion.setVisibility(View.GONE);
			holder.iv_album_delete.setVisibility(View.GONE);
			break;

		case 4:
			// 上传失败
			holder.iv_image.setTag(item.getPath());
			holder.tv_album_tip.setVisibility(View.VISIBLE);
			holder.tv_album_tip.setText("上传失败");
			holder.iv_album_uploading_animotion.setVisibility(View.GONE);
			holder.iv_album_delete.setVisibility(View.VISIBLE);
			
			// Failed items get the same remove-and-report delete handling as items waiting to
			// upload.
			holder.iv_album_delete.setTag(position);
			holder.iv_album_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer)v.getTag();
					PhotoItem photo = getItem(position - 1);
					removeItem(position - 1);
					if (onImageDeleteCallBack != null) {
						onImageDeleteCallBack.OnImageDelete(photo);
					}
					
				}
			});
			break;
		case 5:
			// 地址提交失败
			holder.iv_image.setTag(item.getPath());
			holder.tv_album_tip.setVisibility(View.VISIBLE);
			holder.tv_album_tip.setText("地址提交失败");
			holder.iv_album_uploading_animotion.setVisibility(View.GONE);
			holder.iv_album_delete.setVisibility(View.VISIBLE);
			
			holder.iv_album_delete.setTag(position);
			holder.iv_album_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer)v.getTag();
					PhotoItem photo = getItem(position - 1);
					removeItem(position - 1);
					if (onImageDeleteCallBack != null) {
						onImageDeleteCallBack.OnImageDelete(photo);
					}
					
				}
			});
			break;

		default:
			break;
		}

		// Both the file cache and the network loader take the key that the state branch above
		// wrote into the image view's tag.
		if (item.getPhotoID() == 0) {
			// 显示本地图片，不是相机拍摄的图片
			fileBitmapMemoryCache.loadBitmap((String) holder.iv_image.getTag(),
					holder.iv_image);
		} else if (item.getPhotoID() == -1) {
			// 显示网络图片
			NewImageLoadTool.imageload2(mActivity,
					(String) holder.iv_image.getTag(), holder.iv_image,
					R.drawable.fail, R.drawable.pic, TAG, columnWidth,
					columnWidth);
		} else {
			// 显示用相机拍摄的图片
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
					mcontext.getContentResolver(), item.getPhotoID(),
					MediaStore.Images.Thumbnails.MINI_KIND, null);
			// The thumbnail is fetched from MediaStore during binding and also stored on the item.
			item.setBitmap(bitmap);
			holder.iv_image.setImageBitmap(bitmap);
		}
		

	}

	/**
	 * Sizes the image as a square columnWidth cell and the overlay to the same height. The cast to
	 * AnimationDrawable requires the spinner ImageView's drawable in view_album_image to be an
	 * animation drawable.
	 */
	class Holder {
		RelativeLayout rl_album_tip_content;
		LinearLayout ll_imageContent;
		ImageView iv_image, iv_album_uploading_animotion, iv_delete_checkBox,
				iv_album_delete;
		TextView tv_album_tip;
		AnimationDrawable animationdrawable;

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

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					columnWidth, columnWidth);
			iv_image.setLayoutParams(params);

			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, columnWidth);
			rl_album_tip_content.setLayoutParams(params1);

			iv_album_delete = (ImageView) v.findViewById(R.id.iv_album_delete);
			iv_delete_checkBox = (ImageView) v
					.findViewById(R.id.iv_checked_btn);
			DebugLog.userLog("test--Holder", columnWidth+"");
		}
	}

	/**
	 * Entering manage mode removes the add tile, so every photo shifts to the grid position equal
	 * to its list index.
	 */
	public void openImageManage() {
		isOpenManange = true;
		notifyDataSetChanged();

	}

	public boolean isOpenManange() {
		return isOpenManange;
	}

	public void closeImageManage() {
		isOpenManange = false;
		notifyDataSetChanged();
	}

	/**
	 * 选择所有网络照片
	 */
	public void netPhotoAllPick() {
		// Marks every item selected whatever its state, and requires mlist to be non-null.
		for (int i = 0; i < mlist.size(); i++) {
			mlist.get(i).setNetSeleted(true);
		}
		notifyDataSetChanged();
	}

	/**
	 * 取消所有网络照片的选择
	 */
	public void netPhotoAllUNPick() {
		for (int i = 0; i < mlist.size(); i++) {
			mlist.get(i).setNetSeleted(false);
		}
		notifyDataSetChanged();
	}

	public void startUpLoad() {
		isUploading = true;
		notifyDataSetChanged();
	}

	public void stopUpLoad() {
		isUploading = false;
		notifyDataSetChanged();
	}
	
	public void setOnImageDeleteCallBack(OnImageDeleteCallBack onImageDeleteCallBack) {
		this.onImageDeleteCallBack = onImageDeleteCallBack;
	}
	
	/**
	 * OnImageDelete fires after a photo in the waiting or failed states is removed from the
	 * adapter. OnNetImagePick fires when a check box is tapped in manage mode.
	 */
	public interface OnImageDeleteCallBack {
		/**
		 * 删除照片时回调
		 * @param photoItem
		 */
		void OnImageDelete(PhotoItem photoItem);
		/**
		 * 选中网络照片
		 * @param photoItem
		 */
		void OnNetImagePick(PhotoItem photoItem, int position);
	}
}
