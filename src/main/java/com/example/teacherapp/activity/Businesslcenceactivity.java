/*
 * Lets the user pick, crop and submit a business licence photo together with the licence number.
 * Tapping the cover opens the picture chooser; a result with request code 17 starts a 5:3 crop
 * into GetPictureForCoverTool.imageUri, and request code 34 decodes that file, stores its path in
 * mPickImage and shows it. Submitting checks both inputs, shows a progress dialog and uploads the
 * file on a worker thread. The upload result comes back to mHandler, and a usable URL is posted to
 * the server with the "edit" action. A reply with ret 0 marks the user as applyto 2 and closes
 * this screen and PersonalInfoActy.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.prickPhoto.BitmapOptionUtil;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.tool.GetPictureForCoverTool;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.tool.UploadPhotoThread;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * 营业执照提交界面
 */
public class Businesslcenceactivity extends BaseActivity {
    /**
     * Used both as the Volley request tag and as the log tag for this screen.
     */
    private static final String TAG = Businesslcenceactivity.class.getSimpleName();
    /**
     * Sends a null parameter map, since only the "edit" branch of comitIdentityInfo builds one.
     */
    private static final String GET_ORGANIZATION_IDCARD_ACTION = "list";
    private static final String ADD_ORGANIZATION_IDCARD_ACTION = "edit";

    public static final String BroadAction = "ForGetPhotos";

    private ImageView iv_id_card_cover;
    private EditText edt_identity_card_Id;
    private Button btn_comit;
    private GetPictureForCoverTool getPictureForCoverTool;

    private ProgressDialogTool progressDialogTool;

    private int clickIndex;
    /**
     * Stays null until the first crop finishes; submitting requires a non-empty path here.
     */
    private PhotoItem mPickImage;

    /**
     * The decoded crop that is on screen, recycled in onDestroy.
     */
    private Bitmap coverBitmap;

    private ScreenInfo screenInfo;
    public static final int TURN2MANAGEPHOTOS = 0X110;

    /**
     * Created on the main thread, so the upload result is handled where views and dialogs may be
     * touched. Only what 3 is acted on: msg.obj is read as the uploaded image URL.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (msg) {
                switch (msg.what) {
                    // 封面图片上传完成
                    case 3:
                        uploadCoverResult(msg);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card);
        setIshasTitle(true);
        setMyTitleView(true, "营业执照", null);
        screenInfo = new ScreenInfo(this);
        initView();
        initData();
        addListener();
    }

    @Override
    public void backBtnOnClick(View v) {
        super.backBtnOnClick(v);
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        iv_id_card_cover = (ImageView) findViewById(R.id.iv_business_cover);
        edt_identity_card_Id = (EditText) findViewById(R.id.edt_business_Id);
        btn_comit = (Button) findViewById(R.id.btn_comit_organization);
    }

    @Override
    protected void initData() {
        super.initData();
        progressDialogTool = new ProgressDialogTool(this);
        // The 5 and 3 match the aspectX and aspectY used for the crop in onActivityResult.
        getPictureForCoverTool = new GetPictureForCoverTool(this, 5, 3);


    }

    @Override
    protected void addListener() {
        super.addListener();
        iv_id_card_cover.setOnClickListener(this);
        btn_comit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_business_cover:
                if (edt_identity_card_Id != null)
                    KeyBoardUtils.closeKeybord(edt_identity_card_Id, this);
                // changeImage only handles index 0, so the licence picture is the only slot.
                clickIndex = 0;
                getPictureForCoverTool.showWindow(view);
                break;

            case R.id.btn_comit_organization:
                if (mPickImage != null && mPickImage.getPath() != null && !TextUtils.isEmpty(mPickImage.getPath())) {
                    String select_titles = edt_identity_card_Id.getText().toString();
                    // Rejects an empty number and the literal text "null" in any letter case.
                    if (null != select_titles && !TextUtils.isEmpty(select_titles) && !"null".equals(select_titles.toLowerCase())) {
                        // The dialog is dismissed when the upload fails in uploadCoverResult, or
                        // when the server responds or the request fails in comitIdentityInfo.
                        progressDialogTool.showLoginDialog("正在提交数据，请稍候");
                        uploadCover();
                    } else {
                        UtilTool.getInstance().showToast(this, "营业执照号不能为空", Toast.LENGTH_SHORT);
                    }
                } else {
                    UtilTool.getInstance().showToast(this, "营业执照的图片不能为空", Toast.LENGTH_SHORT);
                }

                break;
            default:
                break;
        }
    }


    // 获取图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop leaves the earlier picture and path unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 17:
                Intent intent2 = new Intent("com.android.camera.action.CROP");

                intent2.putExtra("aspectX", 5);
                intent2.putExtra("aspectY", 3);
                // outputX,outputY 是剪裁图片的宽高
                intent2.putExtra("outputX", screenInfo.getWidth());
                // Output height keeps the 5:3 crop ratio. For example, a 1080 px wide screen gives
                // 1080 x 648.
                intent2.putExtra("outputY", screenInfo.getWidth() * 3 / 5);
                intent2.setDataAndType(GetPictureForCoverTool.imageUri, "image/*");
                intent2.putExtra("crop", "true");
                // The crop writes back to the same URI it reads from, so case 34 finds the result
                // there rather than in returned data.
                intent2.putExtra("output", GetPictureForCoverTool.imageUri);
                intent2.putExtra("outputFormat", "JPEG");
                intent2.putExtra("return-data", false);
                startActivityForResult(intent2, 34);
                break;

            case 34:
                try {
                    // If the URI cannot be parsed, the stack trace is printed and the earlier
                    // picture stays.
                    File tempFile = new File(new URI(GetPictureForCoverTool.imageUri.toString()));
                    if (mPickImage == null)
                        mPickImage = new PhotoItem();
                    // Decoding samples the image down toward the screen size to limit memory use.
                    coverBitmap = BitmapOptionUtil.decodeSampledBitmapFromSDcard(tempFile.getPath(), screenInfo.getWidth(), screenInfo.getHeight());
                    mPickImage.setPath(tempFile.getPath());

                    changeImage(clickIndex, coverBitmap);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    private void changeImage(int index, Bitmap bitmap) {
        if (bitmap == null)
            return;
        switch (index) {
            case 0:
                iv_id_card_cover.setImageBitmap(bitmap);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (coverBitmap != null) {
            if (!coverBitmap.isRecycled()) {
                coverBitmap.recycle();
            }
        }
        coverBitmap = null;
    }



    /**
     * Builds the request from the user's session key and uid, puts the action into the extra map
     * as "act" and, for "edit", the licence number, the uploaded image URL, an empty del_imgs and
     * applyto 2 into the parameters. Both the success and the error listener dismiss the progress
     * dialog opened in onClick before doing anything else.
     */
    private void comitIdentityInfo(final String action, String idcardNum, String idcardimages, String del_imgs) {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setMethod("GameCoacher.coacher_manageMyIdentity");
        requestEntity.setSession_key(UserManager.getIntance().getUserSessionKey());
        requestEntity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
        HashMap<String, String> extraMap = new HashMap<>();
        if (action.equals(ADD_ORGANIZATION_IDCARD_ACTION)) {
            extraMap.put("act", ADD_ORGANIZATION_IDCARD_ACTION);
            HashMap<String, Object> param = new HashMap<>();
            param.put("idcard", idcardNum);
            param.put("idcardimages", idcardimages);
            param.put("del_imgs", del_imgs);
            param.put("applyto", 2);
            requestEntity.setParam(param);
        } else {
            extraMap.put("act", GET_ORGANIZATION_IDCARD_ACTION);
            requestEntity.setParam(null);
        }
        BaseStringRequest<RequestEntity> bsr = new BaseStringRequest<>(Request.Method.POST, requestEntity, extraMap);
        // Caching is off, so every submit reaches the server.
        bsr.setShouldCache(false);
        bsr.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (progressDialogTool.isShow())
                    progressDialogTool.dismissLoginDialog();
                parserOrganizationResult(action, s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialogTool.isShow())
                    progressDialogTool.dismissLoginDialog();
                if (volleyError != null) {
                    DebugLog.userLog(TAG, volleyError.getMessage());
                }
                NetWorkErrorHelper.matchNetworkError(volleyError, Businesslcenceactivity.this, TAG);

            }
        });


    }


    private void parserOrganizationResult(String action, String result) {
        // An empty body, or the text "null", returns without any toast.
        if (null == result || TextUtils.isEmpty(result) || "null".equals(result.toLowerCase())) {
            return;
        }
        JsonParser jsonParser = new JsonParser();
        try {
            // A response that is not an object, or has no "ret", throws and shows the failure toast.
            JsonObject jsonObject = (JsonObject) jsonParser.parse(result);
            int ret = jsonObject.get("ret").getAsInt();
            if (ret == 0) {
                // Mirrors locally the applyto value of 2 that comitIdentityInfo sent.
                UserManager.getIntance().getUserInfo().setApplyto(2);
                AppManager.getInstance().killActivity(PersonalInfoActy.class);
                finish(true);
            } else {
                UtilTool.getInstance().showToast(this, "数据提交失败，请重试", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UtilTool.getInstance().showToast(this, "数据提交失败，请重试", Toast.LENGTH_SHORT);
        }
    }


    //上传图片
    private void uploadCover() {
        // The upload runs off the main thread and reports back through mHandler; the screen size
        // and 0 are passed along with the file path.
        UploadPhotoThread uploadPhotoThread = new UploadPhotoThread(mHandler, mPickImage.getPath(), screenInfo.getWidth(), screenInfo.getHeight(), 0);
        new Thread(uploadPhotoThread).start();
    }

    //提交表单
    private void uploadCoverResult(Message msg) {
        String avatarurl = (String) msg.obj;
        // Null or the string "false" counts as a failed upload: the dialog is closed and nothing
        // is sent to the server.
        if (avatarurl == null || avatarurl.equals("false")) {
            if (progressDialogTool.isShow())
                progressDialogTool.dismissLoginDialog();
            UtilTool.getInstance().showToast(this, "封面图片上传失败,请重试", Toast.LENGTH_SHORT);
        } else {
            comitIdentityInfo(ADD_ORGANIZATION_IDCARD_ACTION, edt_identity_card_Id.getText().toString(), avatarurl,"");
        }
    }


}
