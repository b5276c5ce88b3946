/*
 * Lets the user pick up to 9 photos, either as a list delivered by a broadcast or one at a time
 * from the camera, and shows them in a grid after any already-uploaded URLs passed in through the
 * intent. Uploads run on a thread pool, with one task per item in the pending (1) or failed (4)
 * state. Each task reports back through the Handler with its list index. Once every task has
 * reported, finishUpload sets each item's state and appends successful URLs to allUrl. On exit,
 * finishMactivity returns allUrl, joined with "|", and the success count as the activity result.
 */
package com.example.teacherapp.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.AddImageGridAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.PublicAsksDialog;
import com.example.teacherapp.tool.UploadPhotoThread;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddMoreImageOrVedio extends BaseActivity implements AdapterView.OnItemClickListener{

	public static final String TAG = "AddMoreImageOrVedio";
	private MyGridView gv_addMore_imageOrVedio;
	private AddImageGridAdapter imageGridAdapter;
	private TextView back_and_title_moreMenu,tv_addMore_tip;
	/**
	 * Number of photo slots still free out of 9, passed to the picker popup as its limit.
	 */
	private int count;
	public static final int TURN2MANAGEPHOTOS = 0X110;
	private ArrayList<PhotoItem> imagelist ;
	private ArrayList<PhotoItem> mPickImage = new ArrayList<PhotoItem>();
	private boolean  isCanAdd;
	private int columnWidth;
	private AddMorePhotosPopupwindow  AddMorePhotos;
	private int type;
	private String imagesurl;
	private ScreenInfo screenInfo;
	public static final String BroadAction = "ForGetPhotos";
	private boolean isUploading;
	private StringBuffer allUrl = new StringBuffer();
	/**
	 * Upload results for the current batch, keyed by the index into mPickImage.
	 */
	private Map<Integer, String> uploadResult;
	/**
	 * threadcount is the number of upload tasks started in the current batch, and msgcount is the
	 * number of replies received so far; the batch ends when the two are equal.
	 */
	private int threadcount = 0;
	private int successCount = 0;
	private int failNum = 0;
	private int msgcount = 0;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmore_imageorvedio);
		setIshasTitle(true);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			type = (Integer) extras.get("type");
			imagesurl = extras.getString("imagesurl", "");
			// Existing URLs get a trailing "|" so later URLs can be appended directly;
			// finishMactivity trims the final "|".
			if(imagesurl.length()>0){
				allUrl.append(imagesurl).append("|");
			}
		}
		if(type == 2){
			setMyTitleView(true, "视频", "");

		}else{
			setMyTitleView(true, "图片", "");
		}
		IntentFilter localIntentFilter = new IntentFilter(BroadAction);
		// Maximum priority so this receiver is among the first to get the ordered "ForGetPhotos"
		// broadcast.
		localIntentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(broadcastReceiver, localIntentFilter);
		screenInfo = new ScreenInfo(this);
		initView();
		initData();
		addListener();
	}
	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		backAction();
	}
	private void backAction(){
		// Leaving the screen loses in-flight or pending uploads, so the user is asked to confirm
		// before finishMactivity runs.
		if(isUploading){
			PublicAsksDialog mAsksDialog = new PublicAsksDialog(this, threadcount+"张图片正在上传，是否放弃上传？");
			mAsksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
				@Override
				public void OnComfortBtnClick() {
					finishMactivity();
				}
			});
		}else if(checkNeedUploadCount()>0){
			PublicAsksDialog mAsksDialog = new PublicAsksDialog(this, checkNeedUploadCount()+"张图片尚未上传，是否放弃上传？");
			mAsksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
				@Override
				public void OnComfortBtnClick() {
					finishMactivity();
				}
			});
		}else{
			finishMactivity();
		}
	}
	private void finishMactivity(){
		Intent intent = new Intent();
		// Every append leaves a trailing "|", so it is removed here, e.g. "a|b|" becomes "a|b".
		if(allUrl.toString().endsWith("|")){
			allUrl .delete(allUrl.length()-1, allUrl.length());
		}
		intent.putExtra("imagesurl", allUrl.toString());
		intent.putExtra("successCount", successCount);
		setResult(RESULT_OK,intent);
		finish(true);
	}


	@Override
	public void moreMenuOnClick(View v) {
		super.moreMenuOnClick(v);
		if(mPickImage.size()>0){
			uploadPhotos(mPickImage);
		}
	}

	private void uploadPhotos(List<PhotoItem>  pathslist){
		// finishUpload walks every entry in this map, so clearing it keeps earlier successes from
		// being counted and appended to allUrl again.
		uploadResult.clear();
		ExecutorService executorpool = Executors.newCachedThreadPool();
		if(pathslist == null || pathslist.size()<=0)
			return;
		for(int i = 0;i<pathslist.size();i++){
			if(pathslist.get(i) == null){
				continue;
			}
			// Only pending (1) or failed (4) items are sent, so a second press uploads just the
			// failures.
			if(pathslist.get(i).getState()!=1 && pathslist.get(i).getState()!=4 ){
				continue;
			}
			threadcount++;
			DebugLog.userLog("uploadPhotos", "-----"+i + "  path="+pathslist.get(i).getPath());
			pathslist.get(i).setState(2);														//正在上传
			// The index i is sent with the task and comes back in msg.arg1, so finishUpload can
			// update the matching item in mPickImage, which is the list this method is called
			// with.
			executorpool.execute(new UploadPhotoThread(handler,pathslist.get(i).getPath(),screenInfo.getWidth(),screenInfo.getHeight(),i));
		}
		if(threadcount>0){
			back_and_title_moreMenu.setText("正在上传");
			back_and_title_moreMenu.setEnabled(false);
			isUploading = true;
		}
		imageGridAdapter.notifyDataSetChanged();
		// shutdown lets already submitted tasks finish but accepts no new ones.
		executorpool.shutdown();
	}

	// 0x003 单张上传结束接收返回的url
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			synchronized (msg) {
				switch (msg.what) {
				case 0x003:
					String	url = (String) msg.obj;
					// An empty URL is not stored but still counts as a reply toward threadcount.
					if(!TextUtils.isEmpty(url)){
						int index = msg.arg1;
						uploadResult.put(index,url);
					}
					DebugLog.userLog(TAG, "msg.what=0x003" + "---"+ "url="+url);
					msgcount++ ;
					if(msgcount == threadcount){
						finishUpload();
					}
					break;
				}
			}
		}
	};

	private void finishUpload(){
		isUploading = false;
		msgcount = 0;
		threadcount = 0;
		 failNum = 0;
		Set<Map.Entry<Integer, String>> entrySet = uploadResult.entrySet();
		for (Map.Entry<Integer, String> entry : entrySet) {
			String value = entry.getValue();
			Integer index = entry.getKey();
			// A reply of "false" marks a failure: the item goes to state 4, so the next upload
			// retries it, and the button becomes an enabled "继续上传".
			if(value.equals("false")){
				failNum++;
				mPickImage.get(index).setState(4);											//当前项上传失败
				imageGridAdapter.notifyDataSetChanged();
			}else{
				successCount ++;
				allUrl.append(value).append("|");
				mPickImage.get(index).setState(3);											//上传成功
				imageGridAdapter.notifyDataSetChanged();
			}
		}
		if(failNum>0){
			back_and_title_moreMenu.setText("继续上传");
			back_and_title_moreMenu.setEnabled(true);
		}else{
			back_and_title_moreMenu.setText("上传完成");
			back_and_title_moreMenu.setEnabled(false);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		super.initView();
		back_and_title_moreMenu = (TextView) findViewById(R.id.back_and_title_moreMenu);
		tv_addMore_tip = (TextView) findViewById(R.id.tv_addMore_tip);
		gv_addMore_imageOrVedio = (MyGridView) findViewById(R.id.gv_addMore_imageOrVedio);
		back_and_title_moreMenu = (TextView) findViewById(R.id.back_and_title_moreMenu);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {
		super.initData();
		back_and_title_moreMenu.setText("上传");
		if(type == 2){
			tv_addMore_tip.setText("最多可上传3个短视频");
		}else{
			tv_addMore_tip.setText("最多可上传9张图片");
		}
		uploadResult = new HashMap<Integer, String>();
		// Three columns share the screen width minus 40dp, e.g. (1080 − 120) / 3 = 320px at
		// density 3.
		columnWidth = (screenInfo.getWidth()-DensityUtil.dip2px(this, 40))/3;						
		imagelist = new ArrayList<PhotoItem>();
		if(imagesurl!=null&&imagesurl.length()>0){
			String[] urlGroup = imagesurl.split("\\|");
			// Existing URLs use up slots and count as successes, e.g. "a|b" gives count 7 and
			// successCount 2, and each URL becomes a grid item in state 3.
			count = 9 - urlGroup.length >=0 ? (9 - urlGroup.length):0;
			successCount = successCount + urlGroup.length;
			for(int i = 0;i<urlGroup.length;i++){
				imagelist.add(new PhotoItem(-1,urlGroup[i],3));
			}
		}else{
			count = 9;
		}
		isCanAdd = true;
		imageGridAdapter = new AddImageGridAdapter(this, columnWidth);
		imageGridAdapter.setmList(imagelist);
		gv_addMore_imageOrVedio.setAdapter(imageGridAdapter);

	}

	@Override
	protected void addListener() {
		super.addListener();
		gv_addMore_imageOrVedio.setOnItemClickListener(this);

		imageGridAdapter.setOnImageDeleteCallBack(new AddImageGridAdapter.OnImageDeleteCallBack() {

			@Override
			public void OnImageDelete(PhotoItem photoItem) {
				// Deleting an item removes it from the upload list and frees one slot through
				// setCanAdd.
				mPickImage.remove(photoItem);
				setCanAdd(true);
			}

			@Override
			public void OnNetImagePick(PhotoItem photoItem, int code) {
				//当点击预览网络图片时调用
			}
		});
	}

	@Override
	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		// Camera result: request code 1 with RESULT_OK (-1); the photo file name comes from the
		// popup that started the capture.
		if ((paramInt1 == 1) && (paramInt2 == -1)) {
			String fileName = AddMorePhotos.getFileName();
			File f = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "/Elite_photos/" + "/" + fileName + ".jpg");
			PhotoItem photoItem = new PhotoItem(0,f.getPath());
			photoItem.setState(1);		//1 待上传
			photoItem.setSelect(true);
			back_and_title_moreMenu.setText("上传");
			back_and_title_moreMenu.setEnabled(true);
			count --;
			mPickImage.add(photoItem);
			imageGridAdapter.addItem(photoItem);
		}
	}

	/********************************************** View.OnClick (item_ClickListener)begin  ********************************/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the last cell while adding is allowed opens the picker popup, limited to count
		// photos.
		if (position == imageGridAdapter.getCount() - 1 && isCanAdd) {
			AddMorePhotos = new AddMorePhotosPopupwindow(this,count);
			AddMorePhotos.showDialog(view);
		} else {
			List<PhotoItem> mList = imageGridAdapter.getmList();
			for (PhotoItem photoItem : mList) {
				photoItem.setBitmap(null);// 先清空 bitmap
			}
		}
	}

	/********************************************** View.OnClick (item_ClickListener)end  *********************************/

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean bool = false;
		if (paramInt == KeyEvent.KEYCODE_BACK) {
			backAction();
			bool = true;
		} else {
			return super.onKeyDown(paramInt, paramKeyEvent);
		}
		return bool;
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				@SuppressWarnings("unchecked")
				List<PhotoItem> photoslist = (List<PhotoItem>) bundle.getSerializable("photoslist");
				List<PhotoItem> getmList = imageGridAdapter.getmList();
				// Remaining slots are 9 minus the grid and incoming items, e.g. 3 + 6 = 9 stops
				// adding, while 3 + 2 leaves count 4.
				if((photoslist.size() + getmList.size()) == 9){
					isCanAdd = false;
					 count = 0;
				}else{
					count = 9 - getmList.size() - photoslist.size();
					isCanAdd = true;
				}
				mPickImage.addAll(photoslist);
				back_and_title_moreMenu.setText("上传");
				back_and_title_moreMenu.setEnabled(true);
				imageGridAdapter.addList(photoslist);
			}
		}
	};
	public boolean isCanAdd() {
		return isCanAdd;
	}

	/**
	 * count is incremented whatever value is passed in.
	 */
	public void setCanAdd(boolean isCanAdd) {
		this.isCanAdd = isCanAdd;
		count ++;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	/**
	 * Counts the items still waiting to upload, meaning pending (1) or failed (4).
	 */
	private int checkNeedUploadCount(){
		int count = 0;
		for(int i =0;i<mPickImage.size();i++){
			if(mPickImage.get(i).getState()==1 ||  mPickImage.get(i).getState()==4){
				count++;
			}
		}
		return count;
	}
}
