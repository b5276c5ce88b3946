/*
 * Lets the user view and edit one game's photo album: adding photos from the camera or from a
 * broadcast list of picked photos, uploading them, and removing network photos in a manage mode.
 * New local photos sit in mPickImage; uploadPhotos hands each to an UploadPhotoThread, whose
 * replies reach the handler and, once every reply is in, finishUpload. Either path then ends in
 * urlAppend and requestGamePhoto, which send the comma-joined list of URLs to keep, and
 * pareserPhotoInfo routes the reply to updateMyAlum or forfail_updateMyAlum. Counters (failNum,
 * urlUploadFailCount, needDeletcount, threadcount/msgcount) and the manage menu's visibility are
 * shared state that most methods read. Leaving always returns the GamePhoto through setResult.
 */
package com.example.teacherapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.GameImageGridAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.GamePhoto;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.tool.PublicAsksDialog;
import com.example.teacherapp.tool.UploadPhotoThread;
import com.example.teacherapp.view.AddMorePhotosPopupwindow;
import com.example.teacherapp.view.GridView_OnMeasure;
import com.torritix.callteacherlib.util.DensityUtil;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GamePhotoManageActitity extends BaseActivity implements  AdapterView.OnItemClickListener{
	/**
	 * Action the receiver listens for; senders put the picked list under the "photoslist" extra.
	 * On API 33 and later the receiver is registered as not exported, so there it hears only
	 * broadcasts from this app.
	 */
	public static final String BroadAction="ForGetPhotos";
	private GridView_OnMeasure gv_gamephoto;
	private ArrayList<PhotoItem> imagelist;
	private GameImageGridAdapter imageGridAdapter;
	private CheckBox cb_gp_pick_all;
	private LinearLayout ll_gp_photo_manage_menu;
	private RelativeLayout rl_gp_delete_photo;
	private TextView tv_moremenu,tv_gp_album_delete,tv_gp_save;
	/**
	 * Local photos waiting for upload; positions in this list travel to the upload threads and
	 * come back in finishUpload, so they must stay put while an upload runs.
	 */
	private ArrayList<PhotoItem> mPickImage = new ArrayList<PhotoItem>();
	private ScreenInfo screenInfo;
	/**
	 * needDeletcount is the number of network photos ticked for deletion and drives deleteEnable.
	 */
	private int columnWidth,needDeletcount;
	private boolean isCanAdd;//是否添加图片
	private AddMorePhotosPopupwindow AddMorePhotos;
	private GamePhoto gamephoto;
	private boolean isUploading;//是否正在上传
	private int successCount = 0;// 上传成功的图片
	private int failNum = 0;// 上传失败的图片
	/**
	 * Counts grid items in state 5; forfail_updateMyAlum rebuilds it and updateMyAlum zeroes it.
	 */
	private int urlUploadFailCount=0;//提交URL失败的个数
	/**
	 * Keyed by position in mPickImage; the value is the returned URL, or the literal "false" that
	 * finishUpload treats as a failed upload.
	 */
	private Map<Integer, String> uploadResult = new HashMap<Integer, String>();
    /**
     * Number of uploads dispatched in the current batch, compared with msgcount to detect the last
     * reply.
     */
    private int threadcount=0;
    /**
     * saveURL and deleteURL are comma-joined URL strings rebuilt by urlAppend before each request.
     */
    private String saveURL="";
    private String deleteURL="";
    private String title="赛事图片";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_photo_manage);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			gamephoto=(GamePhoto)bundle.getSerializable("gamephoto");
		}
		if(gamephoto!=null){
			// The title falls back to the default when no GamePhoto came with the intent.
			title=gamephoto.getPhoto_type();
		}
		super.setIshasTitle(true);
		super.setMyTitleView(true, title, "管理");
		//注册广播
		IntentFilter filter = new IntentFilter(BroadAction);
        // Priority matters only for ordered broadcasts.
        filter.setPriority(Integer.MAX_VALUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
		// Must exist before initData, which sizes the grid columns from its width.
		screenInfo = new ScreenInfo(GamePhotoManageActitity.this);
		initView();
		initData();
		addListener();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(broadcastReceiver);
	}

	// 接收选取的照片列表
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			if (b != null) {
				// 获取list
				List<PhotoItem> photoslist = (List<PhotoItem>) b
						.getSerializable("photoslist");
				if (photoslist != null) {
					// The same PhotoItem objects go into the queue and the grid, which is what
					// lets deletePickImage match by identity.
					mPickImage.addAll(photoslist);
					imageGridAdapter.addList(photoslist);
					isNeedUpload();
				}
			}
		}
	};

	
	@Override
	public void backBtnOnClick(View view) {
		super.backBtnOnClick(view);
       backFun();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		// Back is consumed here so leaving always passes through backFun and sets the result.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backFun();
			onKeyDown= true;
		}else{
			 onKeyDown=super.onKeyDown(keyCode, event);
		}
		return onKeyDown; 
	}

	@Override
	protected void initView() {
		super.initView();
		tv_moremenu = (TextView) findViewById(R.id.back_and_title_moreMenu);
		gv_gamephoto = (GridView_OnMeasure) findViewById(R.id.gv_gamephoto);
		ll_gp_photo_manage_menu = (LinearLayout) findViewById(R.id.ll_gp_photo_manage_menu);
		cb_gp_pick_all = (CheckBox) findViewById(R.id.cb_gp_pick_all);
		rl_gp_delete_photo = (RelativeLayout) findViewById(R.id.rl_gp_delete_photo);
		tv_gp_album_delete = (TextView) findViewById(R.id.tv_gp_album_delete);
		tv_gp_save = (TextView) findViewById(R.id.tv_gp_save);

	}

	@Override
	protected void initData() {
		super.initData();
		// Example: a 1080 px wide screen at density 3 loses 180 px, leaving 900 px, so each of 4
		// columns is 225 px.
		int gvofwidth = screenInfo.getWidth()
				- DensityUtil.dip2px(GamePhotoManageActitity.this, 60);
		columnWidth = gvofwidth / 4;
		// 初始化数据
		imagelist = new ArrayList<PhotoItem>();
		ll_gp_photo_manage_menu.setVisibility(View.GONE);
		tv_gp_save.setVisibility(View.GONE);
		if(gamephoto!=null){
		List<PhotoItem> itemList = gamephoto.getPhotoItemList();
		if(itemList.size()>0){	
			imagelist.addAll(itemList);
		}
		}
		imageGridAdapter = new GameImageGridAdapter(
				GamePhotoManageActitity.this, columnWidth);
		imageGridAdapter.setmList(imagelist);
		gv_gamephoto.setAdapter(imageGridAdapter);
	}
	@Override
	protected void addListener() {
		
		gv_gamephoto.setOnItemClickListener(this);
		tv_gp_save.setOnClickListener(this);
		rl_gp_delete_photo.setOnClickListener(this);
		cb_gp_pick_all.setOnClickListener(this);
		imageGridAdapter.setOnImageDeleteCallBack(new GameImageGridAdapter.OnImageDeleteCallBack() {
			// 删除列表图片
			@Override
			public void OnImageDelete(PhotoItem item) {
                   deletePickImage(item);
			}
             
			@Override
			public void OnNetImagePick(PhotoItem item,int position) {
				netImageManage(item,position);				
			}
		});
		super.addListener();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cb_gp_pick_all:
			// The box has already toggled when onClick runs; each branch brings needDeletcount and
			// the adapter's selection into line with the new state.
			if(cb_gp_pick_all.isChecked()){
				cb_gp_pick_all.setChecked(true);
				//设置选中数量
				needDeletcount= imageGridAdapter.getCount();
				imageGridAdapter.netPhotoAllPick();
				
			}else{
				cb_gp_pick_all.setChecked(false);
				needDeletcount=0;
				imageGridAdapter.netPhotoAllUNPick();
			}
			deleteEnable();
			break;
		case R.id.rl_gp_delete_photo:
			// A delete resends saveURL, the URLs left unticked; deleteURL is built but not sent.
			if(needDeletcount>0){
				urlAppend();
				requestGamePhoto(gamephoto.getSys_id(),saveURL);
			}
			break;
		case R.id.tv_gp_save:
			// Pending local photos take priority; if there are none, only the URL list is
			// resubmitted after an earlier submission failed.
			if (mPickImage.size()>0) {			
				// / 开始上传，上传为原列表中未上传的图片
				uploadPhotos(mPickImage);
			}else if(urlUploadFailCount>0){
				tv_gp_save.setText("正在提交地址");
    			tv_gp_save.setEnabled(false);
				urlAppend();
				requestGamePhoto(gamephoto.getSys_id(),saveURL);
			}
			break;
		case R.id.back_and_title_moreMenu:
			photoManageAction();
			break;
		}
	}

    public void deletePickImage(PhotoItem item){
    	// A state 5 item has already been uploaded and is not in mPickImage, so only the retry
    	// count drops. Other items are matched as the same object and removed from the queue.
    	if(item.getState()==5){
    		urlUploadFailCount--;
    		isNeedUpload();
    	}else if(mPickImage!=null){
    	ListIterator<PhotoItem> iterator = mPickImage.listIterator();
		while (iterator.hasNext()) {
			PhotoItem pickItem = iterator.next();
			if (pickItem == item) {
				// A failed item leaves the queue, so failNum drops to keep the upload label
				// correct.
				if (pickItem.getState() == 4) {
					failNum--;
				}
				// During an upload, a placeholder with ID -2 takes the slot so indexes in
				// uploadResult stay valid; placeholders are later pruned by ID or cleared.
				if (isUploading) {
					iterator.set(new PhotoItem(-2, false));
				} else {
					iterator.remove();
				}
				isCanAdd=true;
				break;
			}
		}	
		isNeedUpload();
    	}
    }
	/*
	 * 网络图片的删除状态管理
	 */
	private void netImageManage(PhotoItem item,int position) {
		// Toggles one network photo's selection and keeps needDeletcount in step.
		if(item.isNetSeleted()){
			item.setNetSeleted(false);
			needDeletcount--;
		}else{
			item.setNetSeleted(true);
			needDeletcount++;
		}
		deleteEnable();
		// Example: with 3 items and 3 ticked the select-all box is checked; with 2 ticked it is
		// cleared.
		if(needDeletcount>0&&needDeletcount==imageGridAdapter.getCount()){
			cb_gp_pick_all.setChecked(true);
		}else{
			cb_gp_pick_all.setChecked(false);
		}
		
	}

	/*
	 * 相册管理
	 */

	private void photoManageAction() {
		// Manage mode cannot be entered while new photos or unsubmitted URLs are pending.
		if(mPickImage.size()>0||urlUploadFailCount>0){
			UtilTool.getInstance().showToast(GamePhotoManageActitity.this, "你有照片尚未上传！");
		}else{
		// The manage menu's visibility doubles as the manage-mode flag that requestGamePhoto,
		// pareserPhotoInfo and updateMyAlum test.
		if (ll_gp_photo_manage_menu.getVisibility() == View.GONE) {
			isCanAdd = false;
			ll_gp_photo_manage_menu.setVisibility(View.VISIBLE);
			imageGridAdapter.openImageManage();
			tv_moremenu.setText("退出管理");
		} else {
			// With ticks pending, leaving manage mode waits for confirmation, which also clears
			// all ticks; if the dialog is declined nothing changes.
			if(needDeletcount>0){
				//选中待删除图片
				PublicAsksDialog asksDialog=new PublicAsksDialog(this, "选中的照片尚未删除，是否放弃？");
				asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
					@Override
					public void OnComfortBtnClick() {
						isCanAdd = true;
						ll_gp_photo_manage_menu.setVisibility(View.GONE);
						imageGridAdapter.closeImageManage();
						tv_moremenu.setText("管理");
						//恢复选中
						imageGridAdapter.netPhotoAllUNPick();
						needDeletcount=0;
						cb_gp_pick_all.setChecked(false);
						deleteEnable();
					}
				});
			}else{
			isCanAdd = true;
			ll_gp_photo_manage_menu.setVisibility(View.GONE);
			imageGridAdapter.closeImageManage();
			tv_moremenu.setText("管理");
			}
		}
		// Runs in every branch; when a dialog is open it runs before the answer, so the buttons
		// reflect the current count.
		deleteEnable();
		}

	}

	/*
	 * 接收拍照后返回的图片地址
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The photo is taken to lie in the Elite_photos folder under external storage, named from
		// the popup's file name; java.io.File collapses the doubled slashes in the path.
		if (requestCode == 1) {// 拍照
			if (resultCode == RESULT_OK) {
				String fileName = AddMorePhotos.getFileName();
				File f = new File(
						Environment.getExternalStorageDirectory().getPath()
								+ "/" + "/Elite_photos/" + "/" + fileName
								+ ".jpg");
				PhotoItem photoItem = new PhotoItem(0, f.getPath());
				//上传状态
				photoItem.setState(1);
				photoItem.setSelect(true);
				mPickImage.add(photoItem);		
				isNeedUpload();
				imageGridAdapter.addItem(photoItem);
			}
		}
	}
	/**
	 * Picks the top-right control: the upload button when photos are queued (labelled for retry if
	 * any failed), a retry button when only URL submission is pending, otherwise the manage menu,
	 * shown only if the grid has items.
	 */
	private void isNeedUpload(){
		if(mPickImage.size()>0){
			tv_gp_save.setEnabled(true);
			tv_gp_save.setVisibility(View.VISIBLE);
			tv_moremenu.setVisibility(View.GONE);
			if(failNum>0){		
				tv_gp_save.setText("继续上传");
			}else{
				tv_gp_save.setText("上传");
			}
		}else if(urlUploadFailCount>0){
			tv_gp_save.setText("继续上传");  
			tv_gp_save.setEnabled(true);
			tv_gp_save.setVisibility(View.VISIBLE);
			tv_moremenu.setVisibility(View.GONE);
		}else{
			if(imageGridAdapter.getmList().size()>0){
			   tv_gp_save.setVisibility(View.GONE);
			   tv_moremenu.setVisibility(View.VISIBLE);		
			}else{
				tv_gp_save.setVisibility(View.GONE);
				tv_moremenu.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		// Cell 0 is the add tile outside manage mode, so the preview index is position-1.
		if (position == 0&&!imageGridAdapter.isOpenManange()) {
			 AddMorePhotos= new AddMorePhotosPopupwindow(GamePhotoManageActitity.this, 0);
			 AddMorePhotos.showDialog(arg1);
		}else{
			if (ll_gp_photo_manage_menu.getVisibility() != View.VISIBLE) {
				List<PhotoItem> getmList = imageGridAdapter.getmList();
				if(getmList.size()==0){
					return;
				}
				for (PhotoItem item : getmList) {
					// Bitmaps are cleared on every item before the list is serialized into the
					// intent.
					item.setBitmap(null);
				}
				Intent intent = new Intent(GamePhotoManageActitity.this,
						PhotosPreviewActivity.class);
				intent.putExtra("Photos", (Serializable) getmList);
				intent.putExtra("index", position-1);
				startActivity(intent);
				// Build.VERSION.SDK holds the API level as a string, so it is parsed before
				// comparing.
				if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
					overridePendingTransition(R.anim.in_from_alpha,
							R.anim.out_from_alpha);
				}
			}
		}
	}
	
	/*
	 * 上传照片多线程
	 */
private void uploadPhotos(List<PhotoItem> pathslist){
	// Results are kept when called mid-upload so earlier threads' replies are not lost.
	if (!isUploading) {
		uploadResult.clear();
	}
	// A new pool per call; shutdown lets the queued tasks finish, then the threads exit.
	ExecutorService executorpool = Executors.newCachedThreadPool();
	if (pathslist != null && pathslist.size() > 0) {
		// 未上传的图片
		for (int i = 0; i < pathslist.size(); i++) {
			// Setting state 2 stops the same photo being sent twice by a second tap; passing i
			// lets the reply find its queue slot.
			if (pathslist.get(i) != null&&(pathslist.get(i).getState()==1||pathslist.get(i).getState()==4)) {  
			    threadcount++;
				DebugLog.userLog("uploadPhotos", "-----" + i + "  path="
						+ pathslist.get(i).getPath());
				pathslist.get(i).setState(2);
				executorpool.execute(new UploadPhotoThread(handler, pathslist
						.get(i).getPath(), screenInfo.getWidth(), screenInfo
						.getHeight(), i));
			}
		}
		// If nothing was eligible, the button is left unchanged.
		if (threadcount > 0) {
			tv_gp_save.setText("正在上传");
			tv_gp_save.setEnabled(false);
			isUploading=true;
		}
		imageGridAdapter.notifyDataSetChanged();
		executorpool.shutdown();
	}
	}
	

private int msgcount=0;
/**
 * Created on the main thread, so replies are handled on the UI thread and the counters are never
 * updated from two threads at once.
 */
private Handler handler=new Handler(){
	@Override
	public void handleMessage(Message msg) {
		synchronized (msg) {
			switch (msg.what) {
			
			// 单张图片上传线程的返回结果
			case 3:	
				String url=(String)msg.obj;
				// An empty URL still counts as a reply but leaves no entry, so finishUpload does
				// not touch that item.
				if(!TextUtils.isEmpty(url)){
					int index=msg.arg1;
					uploadResult.put(index, url);
				}
				DebugLog.userLog(TAG, "msg.what=0x003---url="+url);
				msgcount++;
				// Example: three dispatched photos make threadcount 3; the third reply calls
				// finishUpload.
				if(msgcount==threadcount){
					finishUpload();	
				}
				break;

			default:
				break;
		
			}
			
		}
	}
};
private static final String TAG="GamePhotoManageActitity";
/**
 * Resets the counters, then recounts them from uploadResult: a failed photo goes to state 4; a
 * successful one gets state 3 and its URL, and its queue slot becomes a placeholder.
 */
private void finishUpload() {
	isUploading=false;
	msgcount=0;
	threadcount=0;
	failNum=0;
	successCount=0;
	Set<Map.Entry<Integer, String>> entrySet=uploadResult.entrySet();
	Iterator<Map.Entry<Integer, String>> iterator=entrySet.iterator();
	while(iterator.hasNext()){
		Map.Entry<Integer, String> entry = iterator.next();
		String value=entry.getValue();
		Integer index=entry.getKey();
		if(value.equals("false")){
			//上传失败
			failNum++;
			mPickImage.get(index).setState(4);
			imageGridAdapter.notifyDataSetChanged();	
		}else{
			successCount++;
			mPickImage.get(index).setState(3);
			mPickImage.get(index).setUrl(value);
			//用ID为-2的占位项替换，标记为已上传，稍后从待上传列表剔除
			mPickImage.set(index, new PhotoItem(-2, false));
			imageGridAdapter.notifyDataSetChanged();
		}
	}
    // On partial failure only the failed photos stay queued, and any successes are submitted now;
    // if none failed the queue is emptied and the whole list is submitted.
    if(failNum>0){
    	tv_gp_save.setText("继续上传");
		tv_gp_save.setEnabled(true);			
		//剔除原列表pickImage中上传成功的图片
		Iterator<PhotoItem> photoFail=mPickImage.iterator();
		while(photoFail.hasNext()){
			PhotoItem item=photoFail.next();
			if(item.getPhotoID()==-2){
				photoFail.remove();
			}
		}
		if(successCount>0){
		   urlAppend();
		   requestGamePhoto(gamephoto.getSys_id(),saveURL);
		}
	}else{
    mPickImage.clear();
	tv_gp_save.setText("正在提交图片地址");
	tv_gp_save.setEnabled(false);
	urlAppend();
	requestGamePhoto(gamephoto.getSys_id(),saveURL);
	}
}

//追加地址
private void urlAppend(){
	// Example: A (state 0, unticked), B (state 3), C (state 0, ticked) give saveURL "urlA,urlB"
	// and deleteURL "urlC"; states 1, 2 and 4 have no server URL and are skipped.
	saveURL="";
	deleteURL="";
	StringBuffer save=new StringBuffer();
	StringBuffer delete=new StringBuffer();
	List<PhotoItem> getmList = imageGridAdapter.getmList();
	for(int i=0;i<getmList.size();i++){
		PhotoItem photoItem=getmList.get(i);
		if(photoItem.getState()==0||photoItem.getState()==3||photoItem.getState()==5){
			if(photoItem.isNetSeleted()){
				delete.append(photoItem.getUrl()).append(",");
			}else{
				save.append(photoItem.getUrl()).append(",");
			}
		}
	}
	// Drops the trailing comma; an empty list stays an empty string.
	if(save.toString().endsWith(","))
		save.delete(save.length()-1, save.length());
	if(delete.toString().endsWith(","))
		delete.delete(delete.length()-1, delete.length());
	saveURL=save.toString();
	deleteURL=delete.toString();
}
   /*
    * method:"GameCoacher.coacher_manageCompetition",
    *  uid:"用户id",	
    *  session_key:"登录序列码",	
    *  {"photo_id":"赛事id” ,
    *  "photo": ",", 
    *  "act":"managephoto_edit",
    * }
    */
private void requestGamePhoto(int photoid,String photourl) {
	// With no network this shows a toast and returns. After an upload it marks the uploaded
	// items for retry, as a failed request does.
	if (!NetworkUtil.isNetworkConnected()) {
		UtilTool.getInstance().showToast(GamePhotoManageActitity.this, "网络连接失败");
		// A hidden menu means the request came from upload or retry, not from a delete.
		if(ll_gp_photo_manage_menu.getVisibility() == View.GONE){
			forfail_updateMyAlum();
		}
		return;
	}
	RequestEntity entity = new RequestEntity();
	entity.setMethod("GameCoacher.coacher_manageCompetition");
	entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
	entity.setSession_key(UserManager.getIntance().getUserSessionKey());

	HashMap<String, Object> param = new HashMap<String, Object>();
	
	param.put("photo_id",photoid);
	// Carries the comma-joined keep list built by urlAppend.
	param.put("photo",photourl);
	entity.setParam(param);
	HashMap<String, String> expandData = new HashMap<String, String>();
	expandData.put("act", "managephoto_edit");
	BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
			Request.Method.POST, entity, expandData);
	request.setShouldCache(false);
	request.sendRequest(GamePhotoManageActitity.class.getSimpleName(), new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			pareserPhotoInfo(response);
		}
	}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if(error != null){
				DebugLog.userLog(TAG, error.getMessage());
			}
			NetWorkErrorHelper.matchNetworkError(error, GamePhotoManageActitity.this,TAG);
			if(ll_gp_photo_manage_menu.getVisibility() == View.GONE){
				forfail_updateMyAlum();
			}
		}

	});
}
  
private void pareserPhotoInfo(String response) {
	// An empty body or "null" in any case is ignored; nothing else runs.
	if (response != null && !TextUtils.isEmpty(response)
			&& !"null".equals(response.toLowerCase())) {
		JsonParser parser = new JsonParser();
		try {
			JsonObject jsonArray = (JsonObject) parser.parse(response);
            int ret=jsonArray.get("ret").getAsInt();
            // A ret of 0 is the success path; any other value counts as failure in upload mode and
            // shows a toast in manage mode.
            if(ret==0){
            	updateMyAlum();
            }else{
    			if(ll_gp_photo_manage_menu.getVisibility() == View.GONE){
    				forfail_updateMyAlum();
    			}else{
            	UtilTool.getInstance().showToast(GamePhotoManageActitity.this, "删除失败");
    			}
            }
		} catch (Exception e) {
			e.printStackTrace();
			// A body that fails to parse, or lacks ret, is handled like a failed upload
			// submission.
			if(ll_gp_photo_manage_menu.getVisibility() == View.GONE){
				forfail_updateMyAlum();
			}
		}
	}
}

private void updateMyAlum() {
	try {
		// The GamePhoto now holds the saved list, so the result intent returns it.
		gamephoto.setPhoto(saveURL);
		tv_gp_save.setText("上传");
		tv_gp_save.setVisibility(View.GONE);
		tv_gp_save.setEnabled(false);
		urlUploadFailCount=0;
		List<PhotoItem> getmList = imageGridAdapter.getmList();
		Iterator<PhotoItem> iterator=getmList.iterator();
		while(iterator.hasNext()){
			PhotoItem photoItem=iterator.next();
			// Ticked items were left out of saveURL, so they leave the grid; state 3 items become
			// state 0 network photos.
			if(photoItem.isNetSeleted()){
				iterator.remove();
			}
			photoItem.setNetSeleted(false);
			if(photoItem.getState()==3){
				photoItem.setState(0);
			    photoItem.setNewNetPhoto(true);
			}
		}
		// After a successful delete, manage mode is left and all selection state reset.
		if(ll_gp_photo_manage_menu.getVisibility() == View.VISIBLE){
			ll_gp_photo_manage_menu.setVisibility(View.GONE);
			tv_moremenu.setText("管理");
			cb_gp_pick_all.setChecked(false);
			needDeletcount=0;
			imageGridAdapter.closeImageManage();
			deleteEnable();
		}
		imageGridAdapter.notifyDataSetChanged();
		isNeedUpload();
	} catch (Exception e) {
		
	}
}
private  void deleteEnable(){
	// The container and its label are enabled together.
	if(needDeletcount>0){
		rl_gp_delete_photo.setEnabled(true);
		tv_gp_album_delete.setEnabled(true);
	}else{
		rl_gp_delete_photo.setEnabled(false);
		tv_gp_album_delete.setEnabled(false);
	}
}
/**
 * Recounts urlUploadFailCount from the grid: state 3 items move to 5, so two state 3 items and one
 * state 5 item give 3.
 */
private void forfail_updateMyAlum(){
	urlUploadFailCount=0;
	tv_gp_save.setText("继续上传");  
	tv_gp_save.setEnabled(true);
	 List<PhotoItem> getmList = imageGridAdapter.getmList();
	 for(PhotoItem photoItem: getmList){
		 if(photoItem.getState()==3){
			 photoItem.setState(5);
			 photoItem.setNewNetPhoto(false);
			 urlUploadFailCount++;
		 }else if(photoItem.getState()==5){
			 urlUploadFailCount++;
		 }
	 }
	 imageGridAdapter.notifyDataSetChanged();
}

private void backFun(){
	 // All three branches return the same result; the first two need the user's confirmation
	 // first.
	 if(needDeletcount>0){		
		PublicAsksDialog asksDialog=new PublicAsksDialog(this, "选中的照片尚未删除，是否返回？");
		asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {						
			@Override
			public void OnComfortBtnClick() {
				Intent intent=new Intent();
				intent.putExtra("gamephoto", gamephoto);
				 setResult(RESULT_OK, intent);
				 finish(true);	
		 	 }
		});
	 }else if(mPickImage.size()>0||urlUploadFailCount>0){
	     PublicAsksDialog asksDialog=new PublicAsksDialog(this, "有照片尚未成功上传，是否返回？");
		 asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {						
			     @Override
			     public void OnComfortBtnClick() {
				 Intent intent=new Intent();
				 intent.putExtra("gamephoto", gamephoto);
				 setResult(RESULT_OK, intent);
				 finish(true);	
		         }
		 });
	}else{
			Intent intent=new Intent();
			intent.putExtra("gamephoto", gamephoto);
			 setResult(RESULT_OK, intent);
			 finish(true);
	 }
}

}
