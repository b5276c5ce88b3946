/*
 * Collects an ID card number and a photo of each side of the card, uploads both photos, and then
 * submits the number with the returned image URLs to the server. Tapping either card image records
 * which side was chosen in clickIndex and opens the picture picker. onActivityResult crops the
 * image and stores it as a PhotoItem in that slot. The submit button validates the input and
 * starts one upload thread per photo that is not yet uploaded. Each thread reports back through
 * the handler, and the last report triggers either a failure toast or the server request, whose
 * reply closes this and two other screens on success.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.AppManager;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.CheckUtil;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.prickPhoto.BitmapOptionUtil;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.tool.GetPictureForCoverTool;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.tool.UploadPhotoThread;
import com.torritix.callteacherlib.util.DensityUtil;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.HashMap;

public class IdentityCardActivity extends BaseActivity
{

	public static final String EDIT_INENTITY_CARD_OF_IDENTITY_OPERATION = "edit";//修改身份证信息

	public static final String GET_INENTITY_CARD_OF_IDENTITY_OPERATION = "list";//获取身份证信息

	public static final int TURN2MANAGEPHOTOS = 0x110;

	/**
	 * Used both as the tag that network requests are sent under and as the log tag.
	 */
	public static final String TAG = IdentityCardActivity.class
			.getSimpleName();

	private ScrollView scrollView;

	private ImageView iv_id_card_cover;// 获取cover

	private ImageView iv_id_card_back;// 获取cover

	private EditText edt_identity_card_Id;// 获取身份证号

	private Button btn_comit;

	private LinearLayout ll_id_card_content; // 封面

	private LinearLayout.LayoutParams params;

	private ScreenInfo screenInfo;

	private GetPictureForCoverTool getPictureForCoverTool;

	private PhotoItem[] IDcardphotos = new PhotoItem[2];// 第一个为正面,第二个为反面

	/**
	 * Chosen when a card image is tapped; onActivityResult stores the cropped photo in
	 * IDcardphotos at this index, so 0 is the front and 1 is the back.
	 */
	private int clickIndex;//单击的是哪个iongview

	/**
	 * Counters for one upload batch, all reset by UploadPhoto: threadcount is the number of
	 * threads started, count is the number of results received so far, and failcount is how many
	 * of those results failed.
	 */
	private int threadcount = 0;
	private int count;
	private int failcount;

	/**
	 * The last decoded photo bitmap, kept so onDestroy can recycle it.
	 */
	private Bitmap b;

	private ProgressDialogTool progressDialogTool;// 请求用户信息时对话框

	/**
	 * initView must run before initData, because initData resizes ll_id_card_content, and
	 * screenInfo must exist before initData reads the screen width.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_card);
		setIshasTitle(true);
		setMyTitleView(true, "身份证", null);
		screenInfo = new ScreenInfo(this);
		initView();
		initData();
		addListener();
	}

	@Override
	public void backBtnOnClick(View v)
	{
		super.backBtnOnClick(v);
		finish(true);
	}

	@Override
	protected void initView()
	{
		super.initView();
		scrollView = (ScrollView) findViewById(R.id.idcard_scrollviews);
		iv_id_card_cover = (ImageView) findViewById(R.id.iv_id_card_cover);
		iv_id_card_back = (ImageView) findViewById(R.id.iv_id_card_back);
		edt_identity_card_Id = (EditText) findViewById(R.id.edt_identity_card_Id);
		ll_id_card_content = (LinearLayout) findViewById(R.id.ll_id_card_content);
		btn_comit = (Button) findViewById(R.id.btn_comit_coacher);

	}

	@Override
	protected void initData()
	{
		super.initData();
		progressDialogTool = new ProgressDialogTool(this, null);
		// The row height is (screen width minus 30dp) times 5/16. For example, a width of 1080 px
		// at 3x density gives (1080 - 90) * 5 / 16 = 309 px after integer division.
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(screenInfo.getWidth() - DensityUtil.dip2px(this, 30)) * 5 / 16);//计算封面图大小
		params.leftMargin = DensityUtil.dip2px(this, 10);
		params.rightMargin = DensityUtil.dip2px(this, 10);
		params.gravity = Gravity.CENTER_VERTICAL;

		ll_id_card_content.setLayoutParams(params);
		// The 5 and 3 passed here are the same pair sent as aspectX and aspectY in the crop
		// request below.
		getPictureForCoverTool = new GetPictureForCoverTool(this, 5, 3);

	}

	@Override
	protected void addListener()
	{
		super.addListener();
		iv_id_card_cover.setOnClickListener(this);
		iv_id_card_back.setOnClickListener(this);
		btn_comit.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		super.onClick(v);
		int viewId = v.getId();
		switch(viewId){
			case R.id.iv_id_card_cover:
				if(edt_identity_card_Id != null){
					// 关闭键盘
					KeyBoardUtils.closeKeybord(edt_identity_card_Id, this);
				}
				// The keyboard is closed first so the picker window is not covered; the index
				// decides which slot the picked image fills once the crop result arrives.
				clickIndex = 0;
				getPictureForCoverTool.showWindow(v);
				break;
			case R.id.iv_id_card_back:
				if(edt_identity_card_Id != null){
					// 关闭键盘
					KeyBoardUtils.closeKeybord(edt_identity_card_Id, this);
				}
				clickIndex = 1;
				getPictureForCoverTool.showWindow(v);
				break;
			case R.id.btn_comit_coacher:
				UploadIDImage();
				break;
			default:
				break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so cancelled or failed results are ignored and the current
		// photos stay as they are.
		if (resultCode != -1)
		{// 如果请求失败
			return;
		}

		switch (requestCode)
		{
		// After this result, the image at the tool's shared imageUri is sent to cropping; 34 is
		// the request code the crop is launched with, so its result arrives in the case below.
		case 17:
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.putExtra("aspectX", 5);
			intent.putExtra("aspectY", 3);
			intent.putExtra("outputX", screenInfo.getWidth());
			// The output keeps a 5:3 shape at full screen width, for example 1080 x 648.
			intent.putExtra("outputY", screenInfo.getWidth() * 3 / 5);
			intent.setDataAndType(GetPictureForCoverTool.imageUri, "image/*");
			intent.putExtra("crop", "true");
			// The crop writes back to the same URI it reads from, so case 34 finds the cropped
			// image at GetPictureForCoverTool.imageUri.
			intent.putExtra("output", GetPictureForCoverTool.imageUri);
			intent.putExtra("outputFormat", "JPEG");
			intent.putExtra("return-data", false);
			startActivityForResult(intent, 34);
			break;
		case 34:
			try
			{
				File file = new File(new URI(
						GetPictureForCoverTool.imageUri.toString()));
				PhotoItem mPickImage = new PhotoItem();
				// The bitmap is sampled down to about screen size for preview only; the PhotoItem
				// keeps the file path, and that path is what gets uploaded.
				b = BitmapOptionUtil.decodeSampledBitmapFromSDcard(
						file.getPath(), screenInfo.getWidth(),
						screenInfo.getHeight());
				mPickImage.setPath(file.getPath());
				// State 1 marks the photo as not uploaded, so UploadPhoto will start a thread for
				// it. Replacing a slot this way also resets a photo that was already uploaded.
				mPickImage.setState(1);// 等待中
				IDcardphotos[clickIndex] = mPickImage;
				changeImage(clickIndex, b);
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * @return void 返回类型
	 * @Title: changeImage
	 * @Description: 修改正反图
	 * @param index
	 * @param b
	 */
	private void changeImage(int index, Bitmap b)
	{
		// A null bitmap, or any index other than 0 or 1, leaves both previews unchanged.
		if (b != null)
		{
			if (index == 0)
			{
				iv_id_card_cover.setImageBitmap(b);
			}
			if (index == 1)
			{
				iv_id_card_back.setImageBitmap(b);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 释放图片
		if (b != null && !b.isRecycled())
		{
			b.recycle();
		}
		b = null;
		if (getPictureForCoverTool != null)
		{
			// Removes the cropped cover image the tool created.
			getPictureForCoverTool.deleteCropCover();
		}
	}

	/**
	 * @return void 返回类型
	 * @Title: UploadIDImage
	 * @Description: 上传身份证照片
	 */
	private void UploadIDImage()
	{
		// Checks run in a fixed order: a non-empty number, then the result of
		// CheckUtil.IDCardValidate, where any non-empty text is an error message, then both photo
		// slots. A ParseException from validation is only printed, and the flow continues to the
		// photo check.
		String IdcardNum = edt_identity_card_Id.getText().toString().trim();
		if (IdcardNum != null && !TextUtils.isEmpty(IdcardNum))
		{
			String idCardErrorInfo;
			try
			{
				idCardErrorInfo = CheckUtil.IDCardValidate(IdcardNum);
				if (idCardErrorInfo != null
						&& !TextUtils.isEmpty(idCardErrorInfo))
				{
					UtilTool.getInstance().showToast(this,
							idCardErrorInfo,
							Toast.LENGTH_SHORT);
					return;
				}
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			// Both slots must be filled because UploadPhoto and the URL joining read both entries
			// without null checks.
			if (IDcardphotos[0] == null || IDcardphotos[1] == null)
			{
				UtilTool.getInstance().showToast(this,
						"请上传正反两张证件照");
				return;
			}
			UploadPhoto();

		}
		else
		{
			UtilTool.getInstance().showToast(this, "身份证号码不能为空",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * @return void 返回类型
	 * @Title: UploadPhoto
	 * @Description: 上传照片
	 */
	private void UploadPhoto() {
		// The counters are reset here so that a retry after a partial failure starts a fresh
		// batch.
		threadcount = 0;
		count = 0;
		failcount = 0;
		for (int i = 0; i < IDcardphotos.length; i++) {
			// 状态3为已上传完成
			if (IDcardphotos[i].getState() == 3) {
				continue;
			}
			threadcount++;
			// The slot index i travels with the thread and comes back as msg.arg1, which tells
			// upMyCover which PhotoItem to update.
			UploadPhotoThread uploadphotoThread = new UploadPhotoThread(handler,
					IDcardphotos[i].getPath(), screenInfo.getWidth(),
					screenInfo.getHeight(), i);
			new Thread(uploadphotoThread).start();
		}
		// When nothing needed uploading, the stored URLs are submitted directly, joined as front
		// URL, "|", back URL.
		if (threadcount == 0) {
			// 没有需要上传的照片
			String urls = new StringBuffer()
					.append(IDcardphotos[0].getUrl()).append("|")
					.append(IDcardphotos[1].getUrl()).toString();
			handleIdentityCardInfo(urls);
		}
	}

	/**
	 * Created on the main thread, so upload results are handled one at a time on that thread, and
	 * the counters are only changed here. Only messages whose what is 3 are acted on.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			synchronized (msg)
			{
				if (msg.what == 3)
				{
					upMyCover(msg);
				}
			}
		}
	};

	/**
	 * 处理上传的认证
	 * 
	 * @param msg
	 */
	private void upMyCover(Message msg)
	{
		// A null URL or the string "false" counts as a failure. A success marks the slot as state
		// 3 and stores its URL.
		String url = (String) msg.obj;// 返回的url
		int index = msg.arg1;// 所上传图片的index
		if (url != null && !url.equals("false"))
		{ // 上传成功
			IDcardphotos[index].setState(3);
			IDcardphotos[index].setUrl(url);
		}
		else
		{// 失败
			IDcardphotos[index].setState(4);// 设置自动上传失败
			failcount++;
		}
		count++;
		// The batch ends when the number of results equals the number of threads started. For
		// example, with two threads and one failure, count reaches 2 with failcount 1, and the
		// toast reads "1" followed by the failure text; nothing is submitted.
		if (threadcount == count)
		{// 上传完成，是否存在上传失败的
			if (failcount > 0)
			{
				UtilTool.getInstance().showToast(this,
						new StringBuilder(String.valueOf(failcount)).append(
								"身份证照片上传失败").toString());
			}
			else
			{// 认证信息提交
				String urls = new StringBuffer()
						.append(IDcardphotos[0].getUrl()).append("|")
						.append(IDcardphotos[1].getUrl()).toString();
				handleIdentityCardInfo(urls);
			}
		}
	}


	/**
	 * @return void 返回类型
	 * @Title: handleIdentityCardInfo
	 * @Description: 提交身份证信息
	 */
	private void handleIdentityCardInfo(String idcarkUrl) {
		// The number is read and validated again from the field as it is when the uploads finish,
		// not as it was when submit was pressed.
		String IdcardNum = edt_identity_card_Id.getText().toString().trim();
		if (IdcardNum != null && !TextUtils.isEmpty(IdcardNum)) {
			String idCardErrorInfo;
			try {
				idCardErrorInfo = CheckUtil.IDCardValidate(IdcardNum);
				if (idCardErrorInfo == null
						|| TextUtils.isEmpty(idCardErrorInfo)) {
					// 网络请求
					comitIdentityInfo(EDIT_INENTITY_CARD_OF_IDENTITY_OPERATION,
							IdcardNum, idcarkUrl, "");
				} else {
					UtilTool.getInstance().showToast(this,
							idCardErrorInfo,
							Toast.LENGTH_SHORT);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			UtilTool.getInstance().showToast(this, "身份证号码不能为空",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 当按钮被按下的时候回调
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event)
	{
		// Back closes the keyboard and then uses the base handling; any other key returns false
		// without reaching the base class.
		boolean isConsumed = false;
		switch (keyCoder)
		{
		case KeyEvent.KEYCODE_BACK:
			// 关闭键盘
			if (edt_identity_card_Id != null)
			{
				KeyBoardUtils.closeKeybord(edt_identity_card_Id, this);
			}
			isConsumed = super.onKeyDown(keyCoder, event);
			break;
		}
		return isConsumed;
	}

	/**
	 * 
	 * @Title: comitIdentityInfo
	 * @Description: 提交身份信息，包括身份证号，和身份证照片
	 */
	private void comitIdentityInfo(String action, String idcardNum,
			String idcardimages, String del_imgs)
	{
		// With the "edit" action, the request carries the number, the "|"-joined image URLs,
		// del_imgs and applyto; any other action sends "list" with an empty param. Both outcomes
		// dismiss the progress dialog if it is showing before handling the reply.
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.coacher_manageMyIdentity");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");

		HashMap<String, String> expandParams = new HashMap<String, String>();
		if (action.equals(EDIT_INENTITY_CARD_OF_IDENTITY_OPERATION))// 编辑身份信息的提交
		{
			expandParams.put("act", EDIT_INENTITY_CARD_OF_IDENTITY_OPERATION);
			HashMap<String, Object> data = new HashMap<String, Object>();// 参数
			data.put("idcard", idcardNum);// 身份证号
			data.put("idcardimages", idcardimages);
			data.put("del_imgs", del_imgs);
			data.put("applyto", 1);// 游戏教练固定传1
			entity.setParam(data);
		}
		else
		// 列表获取请求
		{
			expandParams.put("act", GET_INENTITY_CARD_OF_IDENTITY_OPERATION);
			entity.setParam("");
		}

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.GET, entity, expandParams);
		request.setShouldCache(false);// 设置不缓存

		request.sendRequest(TAG, new Response.Listener<String>()
		{
			public void onResponse(String response)
			{
				if (progressDialogTool.isShow())
				{
					progressDialogTool.dismissLoginDialog();
				}
				parserIdentityCardInfo(response);
			}
		}, new Response.ErrorListener()
		{
			public void onErrorResponse(VolleyError error)
			{
				if (progressDialogTool.isShow())
				{
					progressDialogTool.dismissLoginDialog();
				}
				if (error != null)
				{
					DebugLog.userLog(TAG, error.getMessage());
				}
				NetWorkErrorHelper.matchNetworkError(error,
						IdentityCardActivity.this, TAG);
			}
		});

	}

	private void parserIdentityCardInfo(String response)
	{
		// A null, empty or "null" reply is ignored without any message.
		if (response == null || TextUtils.isEmpty(response)
				|| "null".equals(response.toLowerCase()))
		{
			return;
		}
		else
		{
			JsonParser parser = new JsonParser();
			JsonObject resultObject;
			try
			{
				// A reply that is not a JSON object, or that has no "ret" field, throws here, and
				// the outer catch shows the failure toast.
				resultObject = (JsonObject) parser.parse(response);
				int resultCode = resultObject.get("ret").getAsInt();
				// A ret of 0 means success. The cached user info then gets applyto 1, the personal
				// info and teaching experience screens are closed, and this screen finishes.
				if (resultCode == 0)
				{
					try
					{
						AppManager appManager = AppManager.getInstance();
						//保存身份信息
						UserManager.getIntance().getUserInfo()
								.setApplyto(1);
						appManager.killActivity(PersonalInfoActy.class);// 关闭个人信息页面
						appManager.killActivity(TeachingExpericenceActivity.class);// 关闭教学经验页面
						finish(true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					UtilTool.getInstance().showToast(this,
							"数据提交失败，请重试", Toast.LENGTH_SHORT);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				UtilTool.getInstance().showToast(this,
						"数据提交失败，请重试", Toast.LENGTH_SHORT);
			}
		}
	}

}
