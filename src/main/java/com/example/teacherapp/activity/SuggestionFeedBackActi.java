/*
 * Collects a text suggestion plus one to three photos and submits them. Photos come in three ways:
 * a camera shot returned under request code 1, a picker list received through the "ForGetPhotos"
 * broadcast, or a full replacement list from the photo manager returned under TURN2MANAGEPHOTOS.
 * Each path keeps count (free slots) and isCanAdd (whether the add tile opens the picker popup) in
 * step with the photo list. Submitting requires a login and passes validation. It then uploads
 * every photo through HttpTools. The handler gathers one result message per photo into
 * uploadphotoURL, and after the last message joins the links with "|" and posts
 * "GameMember.suggestion".
 */
package com.example.teacherapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.prickPhoto.FileBitmapMemoryCache;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.HttpTools;
import com.example.teacherapp.view.AddMorePhotosPopupwindow;
import com.example.teacherapp.view.MyGridView;
import com.torritix.callteacherlib.util.DensityUtil;
import com.example.teacherapp.view.timePicker.ScreenInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         意见反馈
 */
public class SuggestionFeedBackActi extends BaseActivity implements
		OnItemClickListener {
	private static final String Tag = SuggestionFeedBackActi.class
			.getSimpleName();
	private EditText ed_question;
	private MyGridView gridView;
	private ScreenInfo screenInfo;
	private int columnWidth;// gridview 的每项的宽度
	/**
	 * Free photo slots, 3 minus the photos held; passed to the picker popup as its limit.
	 */
	private int count;// 还可以加载的图片数量
	/**
	 * Request code the photo-manage screen's result is matched against in onActivityResult.
	 */
	public static final int TURN2MANAGEPHOTOS = 272;
	private AddMorePhotosPopupwindow AddMorePhotos;
	/**
	 * Gates the add tile in onItemClick; false once all three slots are filled.
	 */
	private boolean isCanAdd;// true:能加载图片

	private List<PhotoItem> imagelist;
	private AddImageGridAdapter imageGridAdapter;
	/**
	 * Upload results keyed by photo index; a value of "false" marks a failed upload.
	 */
	private Map<Integer, String> uploadphotoURL;// 返回到主线程的图片链接
	/**
	 * Number of upload result messages expected, set to the photo count when submitting.
	 */
	private int threadcount = 0;

	String urls = "";// 图片链接拼接
	/**
	 * Result messages received so far; when it reaches threadcount the upload batch is complete.
	 */
	private int msgcount = 0;// 用于接卸callback消息

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			synchronized (msg) {
				// Each upload result arrives as what 0x003 with the photo index in arg1 and the
				// returned link (or empty) in obj.
				if (msg.what == 0x003) {
					String url = (String) msg.obj;
					if (!TextUtils.isEmpty(url)) {
						int index = msg.arg1;
						uploadphotoURL.put(index, url);
					}
					DebugLog.userLog(Tag, "msg.what=0x003---url=" + url);
					msgcount++;
					// Only the last expected message assembles the links, so submission waits for
					// every upload to report.
					if (msgcount == threadcount) {// 各自的线程结束-->判断是否上传完成
						Set<Map.Entry<Integer, String>> entrySet = uploadphotoURL
								.entrySet();
						int failNum = 0;
						for (Map.Entry<Integer, String> entry : entrySet) {
							String value = entry.getValue();
							if (value.equals("false")) {// 出错
								failNum++;
								continue;
							} else {
								// Example: links a, b and one "false" give "a|b|", one failure
								// toast, then "a|b" after the trailing bar is trimmed.
								urls += value + "|";
							}
						}
						if (failNum > 0) {
							UtilTool.getInstance().showToast(
									SuggestionFeedBackActi.this,
									failNum + "张图片上传失败");
						}
						if (urls.endsWith("|")) {
							urls = urls.substring(0, urls.length() - 1);
						}
						// If every upload failed the joined string is empty and the suggestion is
						// not sent.
						if (!TextUtils.isEmpty(urls)) {
							comitSuggestionInfo();
						}

					}
				}
			}
		};
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestionfeedback);
		setIshasTitle(true);
		setMyTitleView(true, "用户反馈", "提交");
		// The receiver is registered before the adapter exists, so a broadcast arriving before
		// initData would find no adapter; it is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(BroadAction);
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(broadcastReceiver, filter);
		initView();
		addListener();
		initData();
	};

	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	}

	@Override
	public void moreMenuOnClick(View v) {
		super.moreMenuOnClick(v);
		// The title bar's right button ("提交") sends a logged-out user to LoginActivity instead of
		// submitting.
		boolean isLogin = UserManager.getIntance().checkIsLogin();
		if (!isLogin) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			comitButtonResponse();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ed_question != null) {
			KeyBoardUtils.closeKeybord(ed_question, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void initData() {
		super.initData();
		isCanAdd = true;
		// Three photo slots start free.
		count = 3;
		screenInfo = new ScreenInfo(this);
		// Grid width is the screen width minus 35dp, split into four columns; e.g. 1080px wide
		// with 35dp as 105px gives (1080 − 105) / 4 = 243px per cell.
		int gvofwidth = screenInfo.getWidth()
				- DensityUtil.dip2px(SuggestionFeedBackActi.this, 35);

		columnWidth = gvofwidth / 4;
		gridView.setColumnWidth(columnWidth);
		imagelist = new ArrayList<PhotoItem>();
		uploadphotoURL = new HashMap<Integer, String>();
		imageGridAdapter = new AddImageGridAdapter(SuggestionFeedBackActi.this);
		imageGridAdapter.setmList(imagelist);
		gridView.setAdapter(imageGridAdapter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		ed_question = (EditText) findViewById(R.id.ed_suggestionfeedback_question);
		gridView = (MyGridView) findViewById(R.id.grid_adduserfeedback_image);
	}

	/**
	 * 提交
	 */
	private void comitButtonResponse() {
		if (checkMyWriteInfo()) {
			// Results, counters and the joined link string are reset so a resubmission does not
			// mix with the previous attempt.
			uploadphotoURL.clear();
			// 每次提交重新计数和拼接链接
			msgcount = 0;
			urls = "";
			// Validation guarantees at least one photo, so the handler always has a nonzero number
			// of messages to wait for.
			threadcount = imagelist.size();
			// 上传图片
			List<String> temp = new ArrayList<String>();
			for (int i = 0; i < threadcount; i++) {
				String path = imagelist.get(i).getPath();
				temp.add(path);
			}
			HttpTools.uploadPhotos(this,temp, handler , uploadphotoURL);
			return;
		}
	}

	private Boolean checkMyWriteInfo() {
		Boolean b = true;
		// Both a non-blank text and at least one photo are required; either missing blocks
		// submission with one toast.
		if (ed_question.getText().toString().trim().equals("")
				|| imagelist.isEmpty()) {
			b = false;
			UtilTool.getInstance().showToast(this, "请完善信息，再发布");
		}
		return b;
	}

	private void comitSuggestionInfo() {
		String SuggestionContext = ed_question.getText().toString().trim();
		comitData(SuggestionContext, urls);
	}

	/**
	 * 提交接口 用户反馈之提交
	 * <p>
	 * method=GameMember.suggestion
	 * </p>
	 * <p>
	 * context【文字内容】
	 * </p>
	 * <p>
	 * images【以“|”分隔的图片链接】
	 * </p>
	 * */
	private void comitData(String context, String images) {
		RequestEntity requestEntity = new RequestEntity();
		requestEntity.setMethod("GameMember.suggestion");
		requestEntity.setSession_key(UserManager.getIntance().getUserSessionKey());
		requestEntity.setUid(String.valueOf(UserManager.getIntance().getUserInfo()
				.getUid()));

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("context", context);
		params.put("images", images);
		requestEntity.setParam(params);
		BaseStringRequest<RequestEntity> mRequest = new BaseStringRequest<RequestEntity>(
				Method.POST, requestEntity);
		mRequest.setShouldCache(false);
		mRequest.sendRequest(Tag, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				DebugLog.userLog(Tag, response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int retcode = jsonObject.getInt("ret");
					// Only ret 0 is handled: it confirms and closes the screen; other codes keep
					// the form open without a message.
					switch (retcode) {
					case 0:// 成功
						UtilTool.getInstance().showToast(
								SuggestionFeedBackActi.this, "提交成功");
						SuggestionFeedBackActi.this.finish();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UtilTool.getInstance().showToast(
							SuggestionFeedBackActi.this, "提交失败");
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("volley", error.getMessage());
				// Only a missing connection is reported to the user; other Volley errors are just
				// logged.
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(
							SuggestionFeedBackActi.this, "当前网络连接异常");
				}
			}
		});
	}

	/**
	 * 添加图片
	 * */
	class AddImageGridAdapter extends ListItemAdapter<PhotoItem> {
		/**
		 * Decodes camera files (photo id 0) scaled to the screen width and the screen height minus
		 * 96dp.
		 */
		private FileBitmapMemoryCache fileBitmapMemoryCache;

		public AddImageGridAdapter(Context mcontext) {
			super(mcontext);
			fileBitmapMemoryCache = new FileBitmapMemoryCache(
					(Activity) mcontext, screenInfo.getWidth(),
					screenInfo.getHeight() - DensityUtil.dip2px(mcontext, 96));
		}

		@Override
		public void addList(List<PhotoItem> l) {
			if (mlist == null) {
				mlist = new ArrayList<PhotoItem>();
			}
			// New photos go to the front, so the newest appear first and the add tile stays last.
			mlist.addAll(0, l);
			notifyDataSetChanged();
		}

		@Override
		public void addItem(PhotoItem t) {
			if (mlist == null) {
				mlist = new ArrayList<PhotoItem>();
			}
			mlist.add(0, t);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// With fewer than three photos, one extra cell is the add tile: two photos give three
			// cells, the last being the tile; three photos give three cells and no tile.
			return mlist.size() < 3 ? mlist.size() + 1 : mlist.size();
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			if (parent instanceof MyGridView) {
				if (contentView == null) {
					contentView = LayoutInflater.from(mcontext).inflate(
							R.layout.view_suggest_image, parent, false);
					Holder holder = new Holder(contentView);
					contentView.setTag(holder);
				}

				Holder holder = (Holder) contentView.getTag();

				// The last cell is the add tile only while the count exceeds the photo total.
				if (position == getCount() - 1 && getCount() != mlist.size()) {
					holder.iv_image
							.setImageResource(R.drawable.jiaolian_add_pic_normal);
					holder.rl_album_tip_content.setVisibility(View.GONE);
				} else {

					// While MyGridView is measuring, cells are returned without binding images or
					// delete handlers.
					if (!((MyGridView) parent).isOnMeasure) {
						holder.rl_album_tip_content.setVisibility(View.VISIBLE);
						holder.iv_album_delete.setVisibility(View.VISIBLE);
						holder.iv_album_delete.setTag(position);
						holder.iv_album_delete
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										// The position is read from the tag at click time, so the
										// handler deletes the item this view shows.
										int deletePosition = (Integer) v
												.getTag();
										PhotoItem deletedItem = getItem(deletePosition);
										removeItem(deletePosition);
										// Deleting frees a slot, so adding is re-enabled and the
										// photo is dropped from the list used on submit.
										count++;// 恢复为可加载
										isCanAdd = true;
										imagelist.remove(deletedItem);
									}
								});

						PhotoItem item = getItem(position);
						// The path tag is set first because it is what loadBitmap is given to
						// decode.
						holder.iv_image.setTag(item.getPath()); // 必须在使用这个
																// 之前SET
						if (item.getPhotoID() == 0) {// 手机拍照

							fileBitmapMemoryCache.loadBitmap(
									(String) holder.iv_image.getTag(),
									holder.iv_image);
						} else {
							// Gallery photos use the MediaStore mini thumbnail by id, loaded
							// synchronously and kept on the item.
							Bitmap bitmap = MediaStore.Images.Thumbnails
									.getThumbnail(mcontext.getContentResolver(),
											item.getPhotoID(),
											MediaStore.Images.Thumbnails.MINI_KIND, null);
							item.setBitmap(bitmap);
							holder.iv_image.setImageBitmap(bitmap);

						}
					}
				}

			}
			return contentView;
		}

		class Holder {
			LinearLayout ll_imageContent;
			ImageView iv_image;
			RelativeLayout rl_album_tip_content;
			TextView tv_album_tip;
			ImageView iv_album_delete;

			public Holder(View v) {
				ll_imageContent = (LinearLayout) v
						.findViewById(R.id.ll_suggest_imageContent);

				iv_image = (ImageView) v.findViewById(R.id.iv_suggest_image);
				rl_album_tip_content = (RelativeLayout) v
						.findViewById(R.id.rl_suggest_tip_content);

				// Cells are square at columnWidth, and the tip overlay matches the cell height.
				FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(columnWidth,
						columnWidth);
				iv_image.setLayoutParams(imageParams);

				android.widget.FrameLayout.LayoutParams tipParams = new android.widget.FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, columnWidth);
				rl_album_tip_content.setLayoutParams(tipParams);
				iv_album_delete = (ImageView) v
						.findViewById(R.id.iv_suggest_delete);
				DebugLog.userLog("test--Holder", columnWidth + "");

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TURN2MANAGEPHOTOS && resultCode == RESULT_OK) {

			Bundle b = data.getExtras();
			@SuppressWarnings("unchecked")
			List<PhotoItem> photos = (List<PhotoItem>) b
					.getSerializable("managephotos");
			// The manage screen returns the full kept list, so the current photos are replaced,
			// not merged.
			imagelist.clear();
			// Free slots become 3 minus the returned count, floored at 0; e.g. one photo returned
			// leaves 2.
			if (photos.size() < 3) {
				isCanAdd = true;
				count = 3 - photos.size();
			} else {
				isCanAdd = false;
				count = 0;
			}

			imagelist.addAll(0, photos);
			imageGridAdapter.notifyDataSetChanged();

		} 
		else if (requestCode == 1 && resultCode == RESULT_OK) {
			String fileName = AddMorePhotos.getFileName();

			// Rebuilds the camera file path from the name the popup chose; photo id 0 sends this
			// item through the file bitmap cache.
			File f = new File(Environment.getExternalStorageDirectory()
					.getPath()
					+ "/"
					+ "/Elite_photos/"
					+ "/"
					+ fileName
					+ ".jpg");
			PhotoItem photoItem = new PhotoItem(0, f.getPath());
			photoItem.setSelect(true);
			// One slot is used; e.g. with 1 slot left, count drops to 0 and adding is disabled.
			count--;
			isCanAdd = count > 0;
			imageGridAdapter.addItem(photoItem);
		} 
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			if (b != null) {
				@SuppressWarnings("unchecked")
				List<PhotoItem> photoslist = (List<PhotoItem>) b
						.getSerializable("photoslist");
				List<PhotoItem> getmList = imageGridAdapter.getmList();
				// Slots left are 3 minus the current and incoming photos; e.g. 1 held plus 1
				// picked leaves 1, and a total of 3 disables adding.
				if (photoslist.size() + getmList.size() == 3) {
					isCanAdd = false;
					count = 0;
				} else {
					count = 3 - getmList.size()
							- photoslist.size();
					isCanAdd = true;
				}
				imageGridAdapter.addList(photoslist);
			}
		}
	};
	public final static String BroadAction = "ForGetPhotos";

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the last cell opens the picker and only while slots remain; with three photos the
		// last cell is a photo and isCanAdd is false.
		if (position == imageGridAdapter.getCount() - 1 && isCanAdd) {
			AddMorePhotos = new AddMorePhotosPopupwindow(
					SuggestionFeedBackActi.this, count);
			KeyBoardUtils.hideSoftKeyboard(SuggestionFeedBackActi.this);
			AddMorePhotos.showDialog(view);
		}
	}

}
