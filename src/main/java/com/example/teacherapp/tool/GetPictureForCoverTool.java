/*
 * Shows a bottom-sheet dialog that offers the camera, an album pick with a crop, or an optional
 * network entry for a cover image. Camera and album start an activity for result on the hosting
 * BaseActivity. showWindow must run before a choice is made, because it sets the static imageUri.
 * That value is a new timestamped JPEG path under filspath, and both the camera and the crop
 * intents write to it. The activity then gets TACK_PICTURE or CROP_CODE back. The crop ratio
 * defaults to 2:1 and can be set through a constructor. deleteCropCover empties the photo folder
 * on a background thread.
 */
package com.example.teacherapp.tool;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.view.timePicker.ScreenInfo;

import java.io.File;

/**
 * 选择考试封面图时候对话框
 * 默认返回的图片比例为 2:1
 *
 */
public class GetPictureForCoverTool implements OnClickListener {
	private BaseActivity mActivity;
	private LayoutInflater mInflater;
	private View contentView;
	private TextView fromCameraBtn,fromAlbumBtn,cancelBtn;
	/**
	 * Request code for the album pick-and-crop; the host activity matches it in its result
	 * handling.
	 */
	public final static int CROP_CODE = 0X22;
	/**
	 * Request code for the camera capture.
	 */
	public final static int TACK_PICTURE = 0X11;
	private Dialog dialog;
	private ScreenInfo screenInfo;
	/**
	 * crop_w and crop_h are the crop aspect ratio, 2:1 unless a constructor sets them.
	 */
	private int crop_w=2;
	private int crop_h=1;
	private boolean isFromNet=false;
	private LinearLayout ll_select_netphoto;
	/**
	 * This field is static, so all instances share it, and each showWindow call replaces it with a
	 * new file path.
	 */
	public static  Uri imageUri ;
	private File file;
	/**
	 * Computed once when the class loads, from the external storage root plus the folder name.
	 */
	public static final String filspath = Environment.getExternalStorageDirectory().getPath()+File.separator+"elite_photos" ;
	public GetPictureForCoverTool(BaseActivity mActivity) {
		this.mActivity = mActivity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.
		LAYOUT_INFLATER_SERVICE);
		initView();
		screenInfo=new ScreenInfo(mActivity);
		file=new File(filspath);
		if(!file.exists()){
			file.mkdir();
		}

	}
	/**
	 * 如果没有用默认封面分辨率
	 * @param mActivity
	 * @param crop_w 剪切图片宽
	 * @param crop_h 剪切图片高
	 */
	public GetPictureForCoverTool(BaseActivity mActivity, int crop_w,int crop_h) {
		this.mActivity = mActivity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenInfo=new ScreenInfo(mActivity);
		this.crop_w=crop_w;
		this.crop_h=crop_h;
		// The crop values are assigned before initView, though initView does not read them.
		initView();
		file=new File(filspath);
		if(!file.exists()){
			file.mkdir();
		}

	}
	/**
	 * 
	 * @param mActivity
	 * @param crop_w 图像宽
	 * @param crop_h 图像高
	 * @param isFromNet 是否需要网络图片加入
	 */
	public GetPictureForCoverTool(BaseActivity mActivity, int crop_w,int crop_h,
								  boolean isFromNet) {
		// Like the other constructors, this one creates the photo folder if it is missing.
		this.mActivity = mActivity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenInfo=new ScreenInfo(mActivity);
		this.crop_w=crop_w;
		this.crop_h=crop_h;
		// isFromNet must be set before initView, because initView decides from it whether the
		// network entry is shown.
		this.isFromNet=isFromNet;
		initView();
		file=new File(filspath);
		if(!file.exists()){
			file.mkdir();
		}
	}

	private void initView() {
		contentView = LayoutInflater.from(mActivity).inflate(R.layout.chose_photo_popu, null, false);
		fromCameraBtn= (TextView) contentView.findViewById(R.id.take_photo_view);
		fromAlbumBtn= (TextView) contentView.findViewById(R.id.select_photo_view);
		ll_select_netphoto=(LinearLayout) contentView.findViewById(R.id.ll_select_netphoto);
		// The network entry is visible and clickable only when isFromNet is true; otherwise it is
		// hidden with GONE and gets no listener.
		if(isFromNet){
			ll_select_netphoto.setVisibility(View.VISIBLE);
			ll_select_netphoto.setOnClickListener(this);
		}else {
			ll_select_netphoto.setVisibility(View.GONE);
		}
		cancelBtn=(TextView) contentView.findViewById(R.id.cancle_view);

		fromAlbumBtn.setOnClickListener(this);
		fromCameraBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		dialog = new Dialog(mActivity, R.style.ShareDialog);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(contentView, params);
		Window window = dialog.getWindow();
		// Bottom gravity, zero decor padding and MATCH_PARENT width make the dialog span the full
		// width at the foot of the screen.
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		// 设置显示动画
		window.setWindowAnimations(R.style.habbypopwindow_anim_style);
		dialog.setCancelable(true);
	}
	@Override
	public void onClick(View v) {
		// Cancel has no case, so tapping it only reaches the dismiss below; every tap closes the
		// dialog.
		int id=v.getId();
		switch (id) {
		case R.id.select_photo_view:
			// 调用相册功能获取照片
			getFromPictureHome();
			break;
		case R.id.take_photo_view:
			// 调取照相功能获取照片
			startCamera();
			break;
		case R.id.ll_select_netphoto:
			// 从网络获取照片
			getFromNetPicture();
			break;
		}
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
        // The millisecond timestamp gives each show a new file name, so a new capture does not
        // overwrite an earlier one.
        imageUri = Uri.parse("file://"+filspath+File.separator+System.currentTimeMillis()+".jpg"); //The Uri to store the big bitmap

	}
	/**
	 * @Description:调用系统相机进行拍照
	 */
	private void startCamera() {
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full image to imageUri instead of returning
		// a thumbnail.
		camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		camera.putExtra("noFaceDetection",false);
		mActivity.startActivityForResult(camera, TACK_PICTURE);
	}

	/**
	 * @Description: 获取照片从网络
	 */
	private void getFromNetPicture(){

	}
	/**
	 * @Description: 获取照片从系统文件夹
	 */
	@SuppressLint("SdCardPath")
	private void getFromPictureHome() {
		// The picker is asked to crop to crop_w:crop_h, write a JPEG to imageUri, and return no
		// bitmap data.
		Intent intent =new Intent( Intent.ACTION_PICK,null);
		intent.putExtra("aspectX", crop_w);//相当于确定区域的比例
		intent.putExtra("aspectY", crop_h);
		// Output width is the screen width and output height follows crop_w:crop_h. A 1080 px
		// screen with the default 2:1 gives 1080x540.
		intent.putExtra("outputX", screenInfo.getWidth());
		// Integer arithmetic truncates, and crop_w must not be zero. Example: a 1000 px screen at
		// 3:2 gives 1000*2/3 = 666.
		intent.putExtra("outputY", (screenInfo.getWidth())*crop_h/crop_w);
		intent.setType("image/*");
		intent.putExtra("crop", "true");//设置裁剪的条属性
		intent.putExtra("scale", true);//允许缩放
		intent.putExtra("return-data", false);//不需数据返回
		intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);//图片存储的本地路径
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		mActivity.startActivityForResult(intent, CROP_CODE);

	}

	/**
	 * 删除裁剪后的封面图片
	 *
	 */
	public void deleteCropCover() {
		// Deletion runs on a new thread so file I/O stays off the calling thread. Only plain files
		// directly inside the folder are removed, and any exception, including a null listing, is
		// swallowed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try{
					File file=new File(filspath);
					if(file.exists()&&file.isDirectory()){
						File[] files=file.listFiles();
						for(int i=0;i<files.length;i++) {
							if (files[i].exists()&&files[i].isFile()) {
								files[i].delete();
							}
						}
					}
				}catch(Exception e){

				}

			}
		}).start();
	}
}
