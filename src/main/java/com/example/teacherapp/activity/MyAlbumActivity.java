/*
 * Shows the signed-in coach's album screen: a header with cover, avatar, nickname, likes and a
 * star level, and a grid of up to nine album photos. Existing photos arrive from the server as one
 * pipe-separated URL string. New photos come from a broadcast or a camera result and are uploaded
 * as files on a thread pool, and each result comes back through a Handler. After a round of
 * uploads, the full keep list and delete list of URLs go to the album endpoint in one request, and
 * the manage mode's deletions use that same request. The cover goes through pick, system crop,
 * JPEG compression, file upload and a profile update, and the integer state on each PhotoItem
 * decides which of these steps handles it.
 */
package com.example.teacherapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.request.UploadService;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.AddImageGridAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.prickPhoto.BitmapOptionUtil;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.tool.GetPictureForCoverTool;
import com.example.teacherapp.tool.HeartUpdateTool;
import com.example.teacherapp.tool.JsonUtil;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.tool.PublicAsksDialog;
import com.example.teacherapp.tool.UpdateCoverDialog;
import com.example.teacherapp.tool.UploadPhotoThread;
import com.example.teacherapp.view.AddMorePhotosPopupwindow;
import com.example.teacherapp.view.MyGridView;
import com.torritix.callteacherlib.util.DensityUtil;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyAlbumActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, UploadService.UploadRequestLister {

	public static final String TAG = MyAlbumActivity.class.getSimpleName();
	private RelativeLayout rl_album_cover;
	private ImageView iv_myPictrue;
	private CircleImageView iv_album_userIcon;
	private ImageView iv_album_back;
	private TextView tv_album_finish;
	private TextView tv_album_userNiceName;
	private TextView tv_album_inviteNum;
	private TextView tv_album_likesNum;
	/**
	 * Five star views, painted by HeartUpdateTool.ulevelPaint from the user's level string.
	 */
	private ImageView[] iv_score = new ImageView[5];

	private LinearLayout ll_album_heardContent;

	private TextView tv_album_manageImage, tv_album_delete, tv_album_manageVideo;

	public static final int TURN2MANAGEPHOTOS = 0x110;
	/**
	 * Action of the broadcast that delivers newly picked photos; the receiver is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	public static final String BroadAction = "ForGetPhotos";
	/**
	 * Local photos picked but not yet saved to the album. Upload threads report back by index into
	 * this list, so while a round runs, entries are replaced with placeholders rather than
	 * removed.
	 */
	private ArrayList<PhotoItem> mPickImage = new ArrayList<PhotoItem>();
	private MyGridView gv_album_addShowImage;
	private MyGridView gv_album_addvideo;
	private View ll_photo_manage_menu;
	private CheckBox cb_pick_all;
	private View rl_delete_pickphoto;
	// 模糊半径
	private int mBlurRadius = 10;

	/**
	 * Keeps at most one decimal and uses US symbols so the formatted level always has a dot and
	 * parses back with Double.valueOf.
	 */
	private DecimalFormat df;

	private AddImageGridAdapter imageGridAdapter;
	/**
	 * Backing list of the grid adapter: server photos (state 0) plus added local photos. Its size
	 * counts against the nine-photo limit.
	 */
	private ArrayList<PhotoItem> imagelist;

	private AddMorePhotosPopupwindow AddMorePhotos;

	private UpdateCoverDialog dialog;

	private GetPictureForCoverTool pictureForCoverTool;
	private ScreenInfo screenInfo;
	private ProgressDialogTool progressDialogTool;

	/**
	 * successCount and failNum count file uploads of the last finished round; urlUploadFailCount
	 * counts grid items whose URL save failed (state 5) and switches the finish button to its
	 * retry text.
	 */
	private int successCount = 0;
	private int failNum = 0;
	private int urlUploadFailCount = 0;

	/**
	 * Free slots left out of nine, handed to the add-photo popup; isCanAdd says whether tapping
	 * the grid's last cell opens that popup.
	 */
	private int count;
	private boolean isCanAdd;
	private PhotoItem coverpick;
	/**
	 * Number of server photos ticked in manage mode; it enables the delete button and makes
	 * leaving manage mode or the screen ask first.
	 */
	private int needDeletcount;
	// number of running upload threads
	private int threadcount = 0;

	/**
	 * Filled by urlAppend with pipe-joined URLs to keep and to delete, sent as imgs and del_imgs.
	 */
	private String saveURL = "";
	private String deleteURL = "";
	private int columnWidth;
	/**
	 * Maps an mPickImage index to the uploaded URL, or to the string false for a file that failed.
	 */
	private Map<Integer, String> uploadResult;
	/**
	 * True from the start of an upload round until finishUpload; while set, deletions keep
	 * mPickImage indices stable.
	 */
	private boolean isUploading;

	/**
	 * Adds photos chosen elsewhere. count becomes the slots left after them: with 4 photos in the
	 * grid and 3 received, 9 - 4 - 3 = 2 and adding stays enabled; a total of exactly 9 disables
	 * adding. The photos go into mPickImage for upload and into the adapter for display.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				List<PhotoItem> photoslist = (List<PhotoItem>) bundle
						.getSerializable("photoslist");
				if (photoslist != null) {
					List<PhotoItem> getmList = imageGridAdapter.getmList();
					if (photoslist.size() + getmList.size() == 9) {
						isCanAdd = false;
						count = 0;
					} else {
						count = 9 - getmList.size() - photoslist.size();
						isCanAdd = true;
					}
					mPickImage.addAll(photoslist);
					imageGridAdapter.addList(photoslist);
					isNeedUpload();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		IntentFilter filter = new IntentFilter(BroadAction);
		// Maximum priority puts this receiver first when the broadcast is ordered.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(broadcastReceiver, filter);
		screenInfo = new ScreenInfo(this);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void useImmerseStatusBar(boolean isUsed, int color) {
		// Ignores the arguments and always asks for an immersive status bar with the nocolor
		// resource.
		super.useImmerseStatusBar(true, R.color.nocolor);
	};

	protected void initView() {
		super.initView();
		ll_album_heardContent = (LinearLayout) findViewById(R.id.ll_album_heardContent);
		rl_album_cover = (RelativeLayout) findViewById(R.id.rl_album_cover);
		iv_myPictrue = (ImageView) findViewById(R.id.iv_myPictrue);
		iv_album_back = (ImageView) findViewById(R.id.iv_album_back);
		tv_album_finish = (TextView) findViewById(R.id.tv_album_finish);
		iv_album_userIcon = (CircleImageView) findViewById(R.id.iv_album_userIcon);
		tv_album_inviteNum = (TextView) findViewById(R.id.tv_album_inviteNum);
		tv_album_userNiceName = (TextView) findViewById(R.id.tv_album_userNiceName);
		tv_album_likesNum = (TextView) findViewById(R.id.tv_album_likesNum);
		iv_score[0] = (ImageView) findViewById(R.id.iv_score_1);
		iv_score[1] = (ImageView) findViewById(R.id.iv_score_2);
		iv_score[2] = (ImageView) findViewById(R.id.iv_score_3);
		iv_score[3] = (ImageView) findViewById(R.id.iv_score_4);
		iv_score[4] = (ImageView) findViewById(R.id.iv_score_5);
		tv_album_manageImage = (TextView) findViewById(R.id.tv_album_manageImage);
		tv_album_manageVideo = (TextView) findViewById(R.id.tv_album_manageVideo);
		gv_album_addShowImage = (MyGridView) findViewById(R.id.gv_album_addShowImage);
		gv_album_addvideo = (MyGridView) findViewById(R.id.gv_album_addvideo);
		ll_photo_manage_menu = findViewById(R.id.ll_photo_manage_menu);
		cb_pick_all = (CheckBox) findViewById(R.id.cb_pick_all);
		rl_delete_pickphoto = findViewById(R.id.rl_delete_pickphoto);
		tv_album_delete = (TextView) findViewById(R.id.tv_album_delete);
	}

	protected void initData() {
		super.initData();
		// Adding stays off until the album list response sets count and isCanAdd.
		isCanAdd = false;
		df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
		tv_album_finish.setVisibility(View.GONE);
		uploadResult = new HashMap<Integer, String>();
		count = 0;
		// Three columns share the screen width minus dip2px(this, 40); for example a 1080 px
		// screen with 120 px margins gives (1080 - 120) / 3 = 320 px per cell.
		columnWidth = (screenInfo.getWidth() - DensityUtil.dip2px(this, 40.0F)) / 3;
		imagelist = new ArrayList<PhotoItem>();
		imageGridAdapter = new AddImageGridAdapter(this, columnWidth);
		imageGridAdapter.setmList(imagelist);
		gv_album_addShowImage.setAdapter(imageGridAdapter);
		ll_photo_manage_menu.setVisibility(View.GONE);
		tv_album_manageImage.setVisibility(View.GONE);

		pictureForCoverTool = new GetPictureForCoverTool(this, 13, 7);
		progressDialogTool = new ProgressDialogTool(this);

		// The header is drawn from the cached user right away; the album grid fills in when
		// requestMyAlbum's response arrives.
		initCurrentUserInfo();
		requestMyAlbum();
	}

	private void initCurrentUserInfo() {
		// 初始化封面和头像
		UserInfo currentUser = UserManager.getIntance().getUserInfo();
		// The cover is loaded at screen width by a 13:7 height, e.g. 1080 wide gives 1080 * 7 / 13
		// = 581 px with integer division.
		NewImageLoadTool.imageload2(this, currentUser.getCover(), iv_myPictrue,
				R.drawable.zaowutupian, R.drawable.tupian, TAG,
				screenInfo.getWidth(), screenInfo.getWidth() * 7 / 13);
		String userHeader = currentUser.getUurl();
		NewImageLoadTool.headerImageload(this, userHeader, iv_album_userIcon,
				R.drawable.me_photo_default, TAG);
		tv_album_userNiceName.setText(currentUser.getUnickname());
		tv_album_inviteNum.setVisibility(View.INVISIBLE);
		tv_album_likesNum
				.setText(new StringBuilder().append(currentUser.getUlove())
						.toString());
		// The level is used only if it is digits with at most one dot: "4.67" becomes "467" and
		// passes, then is rounded to 4.7; "-1", "4.5.6", empty or "null" all fall back to 0.
		double ulevel2 = 0.0;
		if (currentUser.getUlevel() == null
				|| TextUtils.isEmpty(currentUser.getUlevel())
				|| "null".equals(currentUser.getUlevel())
				|| !TextUtils.isDigitsOnly(currentUser.getUlevel().replaceFirst("\\.", ""))) {
			ulevel2 = 0;
		} else {
			ulevel2 = Double.valueOf(df.format(Double.valueOf(currentUser.getUlevel()) / 1.00)).doubleValue();
		}
		HeartUpdateTool.ulevelPaint(iv_score, new StringBuilder().append(
				ulevel2)
				.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the camera shot started by the add-photo popup. The file named by the
		// popup is wrapped as a state 1 (local, not uploaded) item, selected, and takes one free
		// slot.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String fileName = AddMorePhotos.getFileName();
				File f = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/" + "/Elite_photos/" + "/" + fileName
						+ ".jpg");
				PhotoItem photoItem = new PhotoItem(0, f.getPath());
				photoItem.setState(1);
				photoItem.setSelect(true);
				count--;
				mPickImage.add(photoItem);
				isNeedUpload();
				imageGridAdapter.addItem(photoItem);
			}
		}
		// The cover flow chains two results: 17 means a picture for the cover is ready and starts
		// the system crop, and 34 means the crop has written its output.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case 17: {
				// 启动系统裁剪图片
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.putExtra("aspectX", 2);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", screenInfo.getWidth());
				// Output height is three fifths of the screen width, e.g. 648 px for a 1080 px
				// screen.
				intent.putExtra("outputY", screenInfo.getWidth() * 3 / 5);
				intent.setDataAndType(GetPictureForCoverTool.imageUri,
						"image/*");
				intent.putExtra("crop", "true");
				// 保存图片位置路径
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						GetPictureForCoverTool.imageUri);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("return-data", false);
				startActivityForResult(intent, 34);
			}
				break;
			case 34:
				try {
					// The crop writes back to the same imageUri, so that file now holds the
					// cropped cover; it is decoded with the screen size as the requested bounds.
					URI imageURI = new URI(GetPictureForCoverTool.imageUri.toString());
					File file = new File(imageURI);
					String pathFile = file.getPath();
					Bitmap b = BitmapOptionUtil.decodeSampledBitmapFromSDcard(
									pathFile, screenInfo.getWidth(),
									screenInfo.getHeight());
					upLoadUserCover(b);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				break;
			}
	}

	@Override
	protected void addListener() {
		super.addListener();
		iv_myPictrue.setOnClickListener(this);
		iv_album_back.setOnClickListener(this);
		tv_album_finish.setOnClickListener(this);
		gv_album_addShowImage.setOnItemClickListener(this);
		tv_album_manageImage.setOnClickListener(this);
		iv_album_userIcon.setOnClickListener(this);
		imageGridAdapter
				.setOnImageDeleteCallBack(new AddImageGridAdapter.OnImageDeleteCallBack() {
					@Override
					public void OnImageDelete(PhotoItem item) {
						deletePickImage(item);
					}

					@Override
					public void OnNetImagePick(PhotoItem item, int index) {
						netImageManage(item, index);
					}
				});
		rl_delete_pickphoto.setOnClickListener(this);
		cb_pick_all.setOnClickListener(this);
	}

	/**
	 * Compresses and uploads the cover off the UI thread. The dialog shown here is closed by
	 * onException, or after a successful upload by the profile update's response.
	 */
	private void upLoadUserCover(final Bitmap bitmap) {
		AsyncTask<String, String, String> uploadTask = new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				progressDialogTool.setMessage("正在上传封面...");
				progressDialogTool.showLoginDialog();
			}

			@Override
			protected String doInBackground(String... params) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int quality = 80;
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				// Steps JPEG quality down by 10 from 80 while the output is over 120 KB; KB uses
				// integer division, so up to 123,903 bytes still counts as 120. For example 150 KB
				// at 80 is redone at 70, and so on.
				while (bos.toByteArray().length / 1024 > 120) {
					bos.reset();
					quality -= 10;
					if (quality <= 0) {
						break;
					}
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				}
				byte[] bitmapData = bos.toByteArray();
				// The bitmap is no longer needed once its bytes are in bitmapData.
				bitmap.recycle();
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Map<String, String> param = new HashMap<String, String>();
				param.put("file", "file");
				// The uploaded file is named after the user id, e.g. uid 42 gives 42.jpeg.
				param.put("filename",
						new StringBuilder()
								.append(UserManager.getIntance().getUserInfo()
										.getUid()).append(".jpeg").toString());
				UploadService uploadService = new UploadService();
				uploadService.uploadFileToServer(param, bitmapData,
						MyAlbumActivity.this);
				return null;
			}
		};
		uploadTask.execute("");
	}

	/**
	 * Toggles one server photo's tick in manage mode. The pick-all box is checked only when the
	 * ticked count is positive and equals imageGridAdapter.getCount(), e.g. 5 of 5.
	 */
	private void netImageManage(PhotoItem item, int index) {
		if (item.isNetSeleted()) {
			item.setNetSeleted(false);
			needDeletcount--;
		} else {
			item.setNetSeleted(true);
			needDeletcount++;
		}
		deleteEnable();
		if (needDeletcount > 0
				&& needDeletcount == imageGridAdapter.getCount()) {
			cb_pick_all.setChecked(true);
		} else {
			cb_pick_all.setChecked(false);
		}
	}

	/**
	 * Picks the top-right button from pending work: pending local photos show the upload button
	 * (retry text if failNum > 0); else failed URL saves show the retry button; else a non-empty
	 * grid shows photo management; an empty grid shows neither.
	 */
	private void isNeedUpload() {
		if (mPickImage.size() > 0) {
			tv_album_finish.setEnabled(true);
			tv_album_finish.setVisibility(View.VISIBLE);
			tv_album_manageImage.setVisibility(View.GONE);
			if (failNum > 0) {
				tv_album_finish.setText("继续上传");
			} else {
				tv_album_finish.setText("上传");
			}
		} else {
			if (urlUploadFailCount > 0) {
				tv_album_finish.setText("继续上传");
				tv_album_finish.setEnabled(true);
				tv_album_finish.setVisibility(View.VISIBLE);
				tv_album_manageImage.setVisibility(View.GONE);
			} else if (imageGridAdapter.getmList().size() > 0) {
				tv_album_finish.setVisibility(View.GONE);
				tv_album_manageImage.setVisibility(View.VISIBLE);
			} else {
				tv_album_finish.setVisibility(View.GONE);
				tv_album_manageImage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last cell acts as the add cell only while isCanAdd; otherwise, outside manage mode,
		// a tap opens the preview at that position.
		if (position == imageGridAdapter.getCount() - 1 && isCanAdd) {
			AddMorePhotos = new AddMorePhotosPopupwindow(this, this.count);
			AddMorePhotos.showDialog(view);
		} else if (ll_photo_manage_menu.getVisibility() != View.VISIBLE) {
			List<PhotoItem> getmList = imageGridAdapter.getmList();
			if (getmList.size() == 0)
				return;
			// Cached bitmaps are dropped before the list is passed as a Serializable extra, so it
			// carries no image data.
			for (PhotoItem item : getmList) {
				item.setBitmap(null);
			}
			Intent intent = new Intent(this, PhotosPreviewActivity.class);
			intent.putExtra("Photos", (Serializable) getmList);
			intent.putExtra("index", position);
			startActivity(intent);
			// The custom fade transition is applied only on SDK level 5 and above.
			if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
				overridePendingTransition(R.anim.in_from_alpha,
						R.anim.out_from_alpha);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_myPictrue:
			// Tapping the cover asks first; confirming opens the cover picture source window
			// anchored to the tapped view.
			dialog = new UpdateCoverDialog(this, "更换个性封面");
			dialog.setOnCoverComfortBtnClickListener(new UpdateCoverDialog.OnCoverComfortBtnClickListener() {
				@Override
				public void OnComfortBtnClick() {
					pictureForCoverTool.showWindow(v);
				}
			});
			break;
		case R.id.iv_album_back:
			backFun();
			break;

		case R.id.tv_album_finish:
			// Local photos take priority: a tap either uploads them or, if none are pending,
			// resends the URL lists after a failed save. After uploads, finishUpload sends the
			// URLs itself.
			if (mPickImage.size() > 0) {
				uploadPhotos(mPickImage);
				break;
			}
			// 提交地址
			if (urlUploadFailCount > 0) {
				tv_album_finish.setText("正在提交地址");
				tv_album_finish.setEnabled(false);
				urlAppend();
				requestAddOrDeltMyAlbum(saveURL, deleteURL);
			}
			break;
		case R.id.tv_album_manageImage:
			photoManageAction();
			break;
		case R.id.cb_pick_all:
			if (cb_pick_all.isChecked()) {
				cb_pick_all.setChecked(true);
				// needDeletcount is set to the full adapter count so netImageManage's all-ticked
				// check agrees with the adapter.
				needDeletcount = imageGridAdapter.getCount();
				imageGridAdapter.netPhotoAllPick();
			} else {
				cb_pick_all.setChecked(false);
				needDeletcount = 0;
				imageGridAdapter.netPhotoAllUNPick();
			}
			deleteEnable();
			break;
		case R.id.rl_delete_pickphoto:
			// Deleting sends the full keep list along with the ticked URLs, through the same
			// request used after uploads.
			if (needDeletcount > 0) {
				// 提交地址
				urlAppend();
				requestAddOrDeltMyAlbum(saveURL, deleteURL);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key is consumed and routed through backFun so unsaved work triggers a confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backFun();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backFun() {
		// Pending deletions are checked before pending uploads, so only one question is shown;
		// with nothing pending the screen closes at once.
		if (needDeletcount > 0) {
			PublicAsksDialog asksDialog = new PublicAsksDialog(this, "选中的照片尚未删除，是否返回？");
			asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
				@Override
				public void OnComfortBtnClick() {
					MyAlbumActivity.this.finish(true);
				}
			});
		} else if (mPickImage.size() > 0 || urlUploadFailCount > 0) {
			PublicAsksDialog asksDialog = new PublicAsksDialog(this, "有照片尚未成功上传，是否返回？");
			asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
				@Override
				public void OnComfortBtnClick() {
					MyAlbumActivity.this.finish(true);
				}
			});
		} else {
			finish(true);
		}
	}
	
	/**
	 * Entering manage mode turns off the add cell. Leaving with ticked photos asks first; on
	 * confirm every tick is cleared and adding is allowed again.
	 */
	private void photoManageAction() {
		if (mPickImage.size() > 0 && urlUploadFailCount > 0) {
			UtilTool.getInstance().showToast(this, "你有照片尚未上传！");
		} else {
			if (ll_photo_manage_menu.getVisibility() == View.GONE) {
				isCanAdd = false;
				ll_photo_manage_menu.setVisibility(View.VISIBLE);
				imageGridAdapter.openImageManage();
				tv_album_manageImage.setText("退出管理");
			}else {
				if (needDeletcount > 0) {
					PublicAsksDialog asksDialog = new PublicAsksDialog(this,
							"选中的照片尚未删除，是否放弃？");
					asksDialog
							.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
								@Override
								public void OnComfortBtnClick() {
									isCanAdd = true;
									ll_photo_manage_menu.setVisibility(View.GONE);
									imageGridAdapter.closeImageManage();
									tv_album_manageImage.setText("照片管理");
									imageGridAdapter.netPhotoAllUNPick();
									needDeletcount = 0;
									cb_pick_all.setChecked(false);
									deleteEnable();
								}
							});
				} else {
					isCanAdd = true;
					ll_photo_manage_menu.setVisibility(View.GONE);
					imageGridAdapter.closeImageManage();
					tv_album_manageImage.setText("照片管理");
				}
			}
			deleteEnable();
		}

	}


	private void deleteEnable() {
		if (needDeletcount > 0) {
			rl_delete_pickphoto.setEnabled(true);
			tv_album_delete.setEnabled(true);
		} else {
			rl_delete_pickphoto.setEnabled(false);
			tv_album_delete.setEnabled(false);
		}
	}

	/**
	 * Builds both URL lists from the whole grid. For example, server photos a, b and ticked c give
	 * saveURL "a|b" and deleteURL "c"; the trailing pipe is trimmed, and an empty grid gives two
	 * empty strings.
	 */
	private void urlAppend() {
		saveURL = "";
		deleteURL = "";
		StringBuffer save = new StringBuffer();
		StringBuffer delete = new StringBuffer();
		List<PhotoItem> getmList = imageGridAdapter.getmList();
		for (int i = 0; i < getmList.size(); i++) {
			PhotoItem photoItem = getmList.get(i);
			// Only states with a server URL are sent: 0 (on the server), 3 (file uploaded, URL not
			// yet saved) and 5 (URL save failed). States 1, 2 and 4 are local files and are
			// skipped.
			if (photoItem.getState() == 0 || photoItem.getState() == 3
					|| photoItem.getState() == 5) {
				if (photoItem.isNetSeleted()) {
					delete.append(photoItem.getUrl()).append("|");
				} else {
					save.append(photoItem.getUrl()).append("|");
				}
			}
		}
		if (save.toString().endsWith("|")) {
			save.delete(save.length() - 1, save.length());
		}
		if (delete.toString().endsWith("|")) {
			delete.delete(delete.length() - 1, delete.length());
		}
		saveURL = save.toString();
		deleteURL = delete.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		// AddMorePhotos exists only if the add popup was opened; deletePhotoFile is called on it
		// on the way out.
		if (AddMorePhotos != null) {
			AddMorePhotos.deletePhotoFile();
		}
	}

	/**
	 * Called by the adapter when a photo is removed from the grid. A state 5 item only lowers the
	 * URL retry count; a local item is found by identity in mPickImage and frees one slot.
	 */
	public void deletePickImage(PhotoItem item) {
		if (item.getState() == 5) {
			urlUploadFailCount--;
			isNeedUpload();
		} else {
			if (mPickImage == null)
				return;
			for (ListIterator<PhotoItem> iterator = mPickImage.listIterator(); iterator
					.hasNext();) {
				PhotoItem pickItem = iterator.next();
				if (pickItem == item) {
					// A state 4 item was a failed upload, so failNum drops with it.
					if (pickItem.getState() == 4) {
						failNum--;
					}
					if (isUploading) {
						// During an upload round the slot is kept as a placeholder, because
						// finishUpload looks items up by the index each thread was given.
						iterator.set(new PhotoItem(-2, false));
					} else {
						iterator.remove();
					}
					count++;
					isCanAdd = true;
					break;
				}
			}
			isNeedUpload();
		}
	}

	/**
	 * Sends the keep and delete lists as GET parameters. A ret of 0 means success. Manage-menu
	 * visibility tells which flow sent the request: hidden means saving uploaded URLs, visible
	 * means deleting ticked photos.
	 */
	private void requestAddOrDeltMyAlbum(String imgs, String del_imgs) {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.coacher_manageImgs");
		entity.setUid(new StringBuilder()
				.append(UserManager.getIntance().getUserInfo().getUid())
				.toString());
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("imgs", imgs);
		param.put("del_imgs", del_imgs);
		entity.setParam(param);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Method.GET, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response == null || TextUtils.isEmpty(response)) {
					return;
				}
				int ret = -1;
				try {
					JsonParser jsonParser = new JsonParser();
					JsonObject element = (JsonObject) jsonParser
							.parse(response);
					if (element == null)
						return;
					ret = element.get("ret").getAsInt();
					if (ret == 0) {
						updateMyAlum();
					} else {
						if (ll_photo_manage_menu.getVisibility() == View.GONE) {
							// A failed URL save marks the uploaded items for retry; a failed
							// delete only shows a toast.
							forfail_updateMyAlum();
						} else {
							UtilTool.getInstance().showToast(
									MyAlbumActivity.this, "删除失败");
						}
					}
				} catch (Exception e) {
					DebugLog.userLog(TAG, e.getMessage());
					if (ll_photo_manage_menu.getVisibility() == View.GONE) {
						forfail_updateMyAlum();
					} else {
						UtilTool.getInstance().showToast(
								MyAlbumActivity.this, "删除失败");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					DebugLog.userLog(TAG, error.getMessage());
				}
				NetWorkErrorHelper.matchNetworkError(error,
						MyAlbumActivity.this, MyAlbumActivity.TAG);
				if (ll_photo_manage_menu.getVisibility() == View.GONE) {
					forfail_updateMyAlum();
				}
			}
		});
	}

	/**
	 * Applies a successful save or delete: removes ticked photos, turns state 3 items into state 0
	 * photos flagged as new, leaves manage mode, and recomputes free slots.
	 */
	private void updateMyAlum() {
		try {
			tv_album_finish.setText("");
			tv_album_finish.setEnabled(false);
			urlUploadFailCount = 0;
			List<PhotoItem> getmList = imageGridAdapter.getmList();
			for (Iterator<PhotoItem> iterator = getmList.iterator(); iterator
					.hasNext();) {
				PhotoItem photoItem = iterator.next();
				if (photoItem.isNetSeleted()) {
					iterator.remove();
				}
				photoItem.setNetSeleted(false);
				if (photoItem.getState() == 3) {
					photoItem.setState(0);
					photoItem.setNewNetPhoto(true);
				}
			}
			if (ll_photo_manage_menu.getVisibility() == View.VISIBLE) {
				ll_photo_manage_menu.setVisibility(View.GONE);
				tv_album_manageImage.setText("照片管理");
				cb_pick_all.setChecked(false);
				needDeletcount = 0;
				imageGridAdapter.closeImageManage();
				deleteEnable();
			}
			imageGridAdapter.notifyDataSetChanged();
			int existcount = imageGridAdapter.getmList().size();
			// For example 6 photos left gives count 3 and adding on; 9 photos gives 0 and adding
			// off.
			count = 9 - existcount;
			if (count > 0) {
				isCanAdd = true;
			} else {
				isCanAdd = false;
			}

			isNeedUpload();
			
		} catch (Exception e) {
		}
	}

	/**
	 * Recounts URL-save failures from scratch: each state 3 item becomes state 5, and items
	 * already in state 5 are counted again, so the total matches the grid.
	 */
	private void forfail_updateMyAlum() {
		urlUploadFailCount = 0;
		tv_album_finish.setText("继续上传");
		tv_album_finish.setEnabled(true);
		List<PhotoItem> getmList = imageGridAdapter.getmList();
		for (PhotoItem photoItem : getmList) {
			if (photoItem.getState() == 3) {
				photoItem.setState(5);
				photoItem.setNewNetPhoto(false);
				urlUploadFailCount++;
			} else if (photoItem.getState() == 5) {
				urlUploadFailCount++;
			}
		}
		imageGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Album list request: a POST with act=list in the extra data and a param of 0.
	 */
	private void requestMyAlbum() {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.coacher_manageImgs");
		entity.setUid(new StringBuilder()
				.append(UserManager.getIntance().getUserInfo().getUid())
				.toString());
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setParam(0);
		HashMap<String, String> expandData = new HashMap<String, String>();
		expandData.put("act", "list");
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Method.POST, entity, expandData);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pareserMyAlbumInfo(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					DebugLog.userLog(TAG, error.getMessage());
				}
				NetWorkErrorHelper.matchNetworkError(error,
						MyAlbumActivity.this, MyAlbumActivity.TAG);
			}
		});
	}

	/**
	 * Fills the grid from the list response. An empty, "null" or non-zero ret response leaves
	 * everything unchanged; a missing data object or imageurls means an empty album with all nine
	 * slots free.
	 */
	private void pareserMyAlbumInfo(String response) {
		if (response == null || TextUtils.isEmpty(response)
				|| "null".equals(response.toLowerCase())) {
			return;
		}
		JsonParser parser = new JsonParser();
		try {
			// 将JSON的String 转成一个JsonObject对象
			JsonObject element = (JsonObject) parser.parse(response);
			// 获取JsonObject对象中某个属性的值
			int resultCode = element.get("ret").getAsInt();
			if (resultCode != 0) {
				return;
			}
			JsonElement data = element.get("data");
			if (data == null || !data.isJsonObject()) {
				isCanAdd = true;
				count = 9;
				return;
			}
			JsonElement jsonElement = data.getAsJsonObject().get("imageurls");
			if (jsonElement == null || jsonElement.isJsonNull()) {
				isCanAdd = true;
				count = 9;
				return;
			}
			String imgUrls = jsonElement.getAsString();
			splitImageUrl(imgUrls);
			// For example 6 URLs gives count 3 with adding on, and the manage button shows because
			// count is not 9.
			if (imagelist.size() < 9) {
				isCanAdd = true;
				count = 9 - imagelist.size();
			} else {
				isCanAdd = false;
				count = 0;
			}
			if (count == 9) {
				tv_album_manageImage.setVisibility(View.GONE);
			} else {
				tv_album_manageImage.setVisibility(View.VISIBLE);
			}
			imageGridAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits "a|b|c" into three state 0 items with photo id -1; a blank string adds nothing.
	 */
	private void splitImageUrl(String imgUrls) {
		if (TextUtils.isEmpty(imgUrls.trim()))
			return;
		String[] imgs = imgUrls.split("\\|");
		if (imgs == null || imgs.length <= 0)
			return;
		PhotoItem item;
		for (int i = 0, size = imgs.length; i < size; i++) {
			item = new PhotoItem();
			item.setUrl(imgs[i]);
			item.setState(0);
			item.setPhotoID(-1);
			imagelist.add(item);
		}
	}

	private int msgcount = 0;

	/**
	 * Starts one upload thread per photo in state 1 (new) or 4 (failed). Results are matched by
	 * list index in the handler, and the whole round is closed by finishUpload.
	 */
	private void uploadPhotos(List<PhotoItem> pathslist) {
		// Results from a round still running are kept, so a second call adds to the same map.
		if (!isUploading) {
			uploadResult.clear();
		}
		// A new pool is made per call; shutdown after queuing lets the queued uploads run but
		// takes no more.
		ExecutorService executorpool = Executors.newCachedThreadPool();
		if (pathslist == null || pathslist.size() <= 0)
			return;
		for (int i = 0; i < pathslist.size(); i++) {
			// Photos already in state 2 (uploading) are skipped, so a second tap during a round
			// does not send them twice.
			if (pathslist.get(i) == null
					|| (pathslist.get(i).getState() != 1 && pathslist.get(i)
							.getState() != 4))
				continue;
			threadcount++;
			DebugLog.userLog("uploadPhotos", "-----" + i + "  path="
					+ pathslist.get(i).getPath());
			pathslist.get(i).setState(2);
			// i is the mPickImage index that the handler reads back from msg.arg1.
			executorpool.execute(new UploadPhotoThread(handler, pathslist.get(i)
					.getPath(), screenInfo.getWidth(), screenInfo.getHeight(),
					i));
		}
		if (threadcount > 0) {
			tv_album_finish.setText("正在上传");
			tv_album_finish.setEnabled(false);
			isUploading = true;
		}
		imageGridAdapter.notifyDataSetChanged();
		executorpool.shutdown();
	}

	/**
	 * Created on the UI thread, so upload results are handled there. Each 0x003 message is one
	 * finished upload; an empty URL is not recorded. When the message count reaches threadcount,
	 * the round is closed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (msg) {
				switch (msg.what) {
				case 0x003:
					String url = (String) msg.obj;
					if (!TextUtils.isEmpty(url)) {
						int index = msg.arg1;
						uploadResult.put(index, url);
					}
					DebugLog.userLog(TAG, "msg.what=0x003---url=" + url);
					msgcount++;
					if (msgcount == threadcount) {
						finishUpload();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Closes an upload round. Failures go to state 4 for retry. Successes become state 3 with
	 * their server URL on the grid item, and their mPickImage slot becomes a placeholder; then the
	 * URL lists are saved.
	 */
	private void finishUpload() {
		isUploading = false;
		msgcount = 0;
		threadcount = 0;
		failNum = 0;
		successCount = 0;
		Set<Map.Entry<Integer, String>> entrySet = uploadResult.entrySet();
		for (Map.Entry<Integer, String> entry : entrySet) {
			String value = entry.getValue();
			Integer index = entry.getKey();
			if (value.equals("false")) {
				failNum++;
				mPickImage.get(index).setState(4);
				imageGridAdapter.notifyDataSetChanged();
			} else {
				successCount++;
				mPickImage.get(index).setState(3);
				mPickImage.get(index).setUrl(value);
				// The grid item keeps its new URL and state 3, but mPickImage no longer holds it,
				// so it is not uploaded again.
				mPickImage.set(index, new PhotoItem(-2, false));
				imageGridAdapter.notifyDataSetChanged();
			}
		}
		if (failNum > 0) {
			tv_album_finish.setText("继续上传");
			tv_album_finish.setEnabled(true);
			// Drops the success placeholders and any left by deletions, leaving only failed photos
			// for the retry button.
			for (Iterator<PhotoItem> iterator = mPickImage.iterator(); iterator
					.hasNext();) {
				PhotoItem item = iterator.next();
				if (item.getPhotoID() == -2) {
					iterator.remove();
				}
			}
			// Successful files are saved even when some failed; if all failed, no request is sent.
			if (successCount > 0) {
				urlAppend();
				requestAddOrDeltMyAlbum(saveURL, deleteURL);
			}
		} else {
			// Everything uploaded, so nothing local remains pending before the URLs are saved.
			mPickImage.clear();
			urlAppend();
			requestAddOrDeltMyAlbum(saveURL, deleteURL);
		}
	}

	@Override
	public void onOk(String response) {
		deleteCameraTempFile();
		reviseUserInfo("cover", response);
	}

	@Override
	public void onException(String exceptionMsg) {
		// uploadFileToServer was started from doInBackground, so the dialog and toast are posted
		// to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialogTool.dismissLoginDialog();
				UtilTool.getInstance().showToast(MyAlbumActivity.this, "封面上传失败");
			}
		});
	}

	/**
	 * Sends one profile field as a key/value pair. The cover progress dialog is closed on both
	 * response and error.
	 */
	private void reviseUserInfo(String key, Object value) {
		RequestEntity entity = new RequestEntity();
		entity.setUid(new StringBuilder()
				.append(UserManager.getIntance().getUserInfo().getUid())
				.toString());
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod("GameMember.supplementInfo");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(key, value);
		entity.setParam(params);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialogTool.dismissLoginDialog();
				parserReviseResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogTool.dismissLoginDialog();
				DebugLog.userLog(TAG, error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error,
						MyAlbumActivity.this, MyAlbumActivity.TAG);
			}
		});
	}

	/**
	 * On ret 0 the returned user object is mapped to UserInfo; only its cover is copied into the
	 * shared current user before UserManager.updateUser is called.
	 */
	private void parserReviseResponse(String response) {
		if (response == null || response.equals("")) {
			return;
		}
		JsonParser parser = new JsonParser();
		try {
			// 将JSON的String 转成一个JsonObject对象
			JsonObject element = (JsonObject) parser.parse(response);
			// 获取JsonObject对象中某个属性的值
			int resultCode = element.get("ret").getAsInt();
			if (resultCode != 0) {
				return;
			}
			JsonObject userInfoObject = element.getAsJsonObject("user");
			Type userType = new TypeToken<UserInfo>() {
			}.getType();
			UserInfo user = (UserInfo) JsonUtil.JsonFromJsonObject(
					userInfoObject, userType);
			if (user != null) {
				setUserInfo(user);
				UserManager.getIntance().updateUser();
			}
		} catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
		}
	}

	/**
	 * The new cover is loaded at screen width by three fifths of it, the same ratio as the crop
	 * output.
	 */
	private void setUserInfo(UserInfo userInfo) {
		UserInfo user = UserManager.getIntance().getUserInfo();
		user.setCover(userInfo.getCover());
		NewImageLoadTool.imageload2(this, userInfo.getCover(), iv_myPictrue,
				R.drawable.fail, R.drawable.pic, TAG, screenInfo.getWidth(),
				screenInfo.getWidth() * 3 / 5);
	}
}
