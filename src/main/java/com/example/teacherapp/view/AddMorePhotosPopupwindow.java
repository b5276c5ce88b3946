package com.example.teacherapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritix.teacherapp.R;
import com.example.teacherapp.prickPhoto.FileBitmapMemoryCache;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.view.timePicker.ScreenInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加照片：拍照，或从相册中选择多张照片。
 * <p>
 * Camera: the photo is taken with request code 1 into
 * &lt;sdcard&gt;/Elite_photos/&lt;getFileName()&gt;.jpg, where the activity's onActivityResult
 * picks it up.<br>
 * Album: a full-screen grid of the device's photos; the chosen ones, at most maxCount (no limit
 * when maxCount is 0 or less), go out in the "ForGetPhotos" broadcast as the ArrayList of
 * PhotoItem "photoslist", each with its media id, its file path and state 1 (waiting to upload).
 */
public class AddMorePhotosPopupwindow {

	/** The action the photo screens register for. */
	private static final String BROAD_ACTION = "ForGetPhotos";
	/** Request code of the camera, which the activities check in onActivityResult. */
	private static final int REQUEST_CAMERA = 1;
	private static final int GRID_COLUMNS = 4;

	private Activity activity;
	private int maxCount;
	/** Name, without ".jpg", of the file the camera writes; null until the camera is chosen. */
	private String fileName;

	public AddMorePhotosPopupwindow(Activity activity, int maxCount) {
		this.activity = activity;
		this.maxCount = maxCount;
	}

	/**
	 * Shows the camera / album / cancel choices at the bottom of the screen of anchor.
	 */
	public void showDialog(View anchor) {
		View menuView = View.inflate(activity, R.layout.view_pick_more_photos, null);
		final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		menuView.findViewById(R.id.tv_menu1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				takePhoto();
			}
		});
		menuView.findViewById(R.id.tv_menu2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				showAlbum();
			}
		});
		// The cancel button and the dimmed area around the menu both close it.
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		};
		menuView.findViewById(R.id.tv_cancle).setOnClickListener(dismiss);
		menuView.setOnClickListener(dismiss);
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The name of the file, without ".jpg", that the camera writes in Elite_photos.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Deletes the photo the camera took, if any.
	 */
	public void deletePhotoFile() {
		if (fileName != null) {
			File file = getPhotoFile();
			if (file.exists()) {
				file.delete();
			}
		}
	}

	private File getPhotoFile() {
		return new File(Environment.getExternalStorageDirectory().getPath() + "/Elite_photos/" + fileName + ".jpg");
	}

	private void takePhoto() {
		fileName = String.valueOf(System.currentTimeMillis());
		File file = getPhotoFile();
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * Shows the album grid, newest photos first.
	 */
	private void showAlbum() {
		final List<PhotoItem> photos = queryPhotos();
		final List<PhotoItem> picked = new ArrayList<PhotoItem>();

		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		View albumView = View.inflate(activity, R.layout.activity_pick_photos, null);
		dialog.setContentView(albumView);
		final TextView tv_picktip = (TextView) albumView.findViewById(R.id.tv_picktip);
		final TextView tv_confirm = (TextView) albumView.findViewById(R.id.tv_confirm);
		GridView gv_pickphoto = (GridView) albumView.findViewById(R.id.gv_pickphoto);

		int spacing = (int) (2 * activity.getResources().getDisplayMetrics().density);
		int cellSize = (new ScreenInfo(activity).getWidth() - spacing * (GRID_COLUMNS - 1)) / GRID_COLUMNS;
		final PickPhotoAdapter adapter = new PickPhotoAdapter(photos, picked, cellSize);
		gv_pickphoto.setAdapter(adapter);
		updatePickTip(tv_picktip, tv_confirm, 0);

		gv_pickphoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhotoItem item = photos.get(position);
				if (picked.contains(item)) {
					picked.remove(item);
				} else if (maxCount > 0 && picked.size() >= maxCount) {
					Toast.makeText(activity, "最多只能选择" + maxCount + "张照片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					picked.add(item);
				}
				adapter.notifyDataSetChanged();
				updatePickTip(tv_picktip, tv_confirm, picked.size());
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sendPhotos(picked);
			}
		});
		albumView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void updatePickTip(TextView tv_picktip, TextView tv_confirm, int pickedCount) {
		tv_picktip.setText(maxCount > 0 ? "已选择" + pickedCount + "/" + maxCount + "张" : "已选择" + pickedCount + "张");
		tv_confirm.setEnabled(pickedCount > 0);
	}

	/** The photos in the media store, newest first, as PhotoItems waiting to upload. */
	private List<PhotoItem> queryPhotos() {
		List<PhotoItem> photos = new ArrayList<PhotoItem>();
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return photos;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				if (path == null) {
					continue;
				}
				PhotoItem item = new PhotoItem((int) cursor.getLong(0), path);
				item.setState(1);
				item.setSelect(true);
				photos.add(item);
			}
		} finally {
			cursor.close();
		}
		return photos;
	}

	/** Sends the chosen photos, in the order they were tapped, to the screen that asked. */
	private void sendPhotos(List<PhotoItem> picked) {
		Intent intent = new Intent(BROAD_ACTION);
		// Addressed to this app, so receivers registered as not exported get it too.
		intent.setPackage(activity.getPackageName());
		intent.putExtra("photoslist", new ArrayList<PhotoItem>(picked));
		activity.sendBroadcast(intent);
	}

	/**
	 * Square cells of the album grid; a chosen photo is veiled and ticked.
	 */
	private class PickPhotoAdapter extends BaseAdapter {
		private List<PhotoItem> photos;
		private List<PhotoItem> picked;
		private int cellSize;
		private FileBitmapMemoryCache bitmapCache;

		PickPhotoAdapter(List<PhotoItem> photos, List<PhotoItem> picked, int cellSize) {
			this.photos = photos;
			this.picked = picked;
			this.cellSize = cellSize;
			this.bitmapCache = new FileBitmapMemoryCache(activity, cellSize, cellSize);
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public PhotoItem getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.view_item_pick_photo, null);
				ImageView image = (ImageView) convertView.findViewById(R.id.iv_pick_image);
				image.setLayoutParams(new RelativeLayout.LayoutParams(cellSize, cellSize));
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_pick_image);
			View veil = convertView.findViewById(R.id.v_white);
			View check = convertView.findViewById(R.id.tv_pick_check);
			PhotoItem item = photos.get(position);
			// The cache draws the bitmap only if the tag still names this path when decoding ends.
			image.setTag(item.getPath());
			bitmapCache.loadBitmap(item.getPath(), image);
			boolean isPicked = picked.contains(item);
			veil.setVisibility(isPicked ? View.VISIBLE : View.GONE);
			check.setVisibility(isPicked ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

}
