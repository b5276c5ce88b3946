/*
 * A stopwatch screen that times a student's attempt and submits the elapsed seconds as that
 * student's score. The start button toggles a Handler loop that, every few milliseconds, adds the
 * measured wall-clock delta to currentSystemTime and redraws the dial and the digital readout. The
 * end button pauses the clock and opens a dialog: save posts the score to the server, and reset
 * zeroes the clock. The student, list position and sport type arrive as intent extras; after a
 * successful save they are sent back with the score through setResult. currentSystemTime is the
 * shared total read by the display, the end-button guard and getScore.
 */
package com.example.teacherapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.GradeSportTypeInfo;
import com.example.teacherapp.entity.StudentListInfo;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.view.SecondWatchView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * @ClassName: GradeByTimeAty
 * @Description: 计时方式打分
 * 
 */
public class GradeByTimeAty extends BaseActivity {

	public static final String TAG = GradeByTimeAty.class.getSimpleName();

	/**
	 * Used as the what code of every tick message, so removeMessages with this value cancels the
	 * pending tick.
	 */
	public static final int REQUEST_CODE_OF_TIME = 100;
	/**
	 * Accumulated elapsed milliseconds across all start/pause cycles; zero means the clock has not
	 * run since creation or reset, and the end button checks this.
	 */
	private long currentSystemTime = 0;
	private SecondWatchView watchView;
	private TextView minuteText, secondText, millSecondText, firstTag, secondTag;
	private TextView startOrPauseBtn, endBtn;
	/**
	 * True while the clock runs; the handler reschedules itself only while this is set, and the
	 * start button uses it to choose between starting and pausing.
	 */
	private boolean isTime = false;
	/**
	 * Wall-clock time of the last tick or of the latest start; each tick measures its increment
	 * from here.
	 */
	private long lastTime = 0;
	/**
	 * Requested milliseconds between ticks; late delivery does not skew the total, because each
	 * tick adds the measured delta, not this value.
	 */
	public static final int TIME_DELAY = 10;

	private TextView saveBtn, resetBtn;
	private Dialog mDialog;

	private ProgressDialogTool progressDialogTool = null;

	// 需要打分的学生信息
	private StudentListInfo studentInfo = null;
	// 位置记录
	private int studentListIndex = -1;
	// 打分的项目
	private GradeSportTypeInfo gradeSportTypeInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grade_by_time);

		setIshasTitle(true);
		setMyTitleView(true, "打分", null);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			studentInfo = (StudentListInfo) bundle
					.getSerializable("userInfo");
			// Defaults to -1 when absent and is returned unchanged in the result intent.
			studentListIndex = bundle.getInt("position", -1);
			gradeSportTypeInfo = (GradeSportTypeInfo) bundle
					.getSerializable("sportTypeInfo");
		}

		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		watchView = (SecondWatchView) findViewById(R.id.activity_grade_by_time_watchView);
		minuteText = (TextView) findViewById(R.id.activity_grade_by_time_minute_timeText);
		secondText = (TextView) findViewById(R.id.activity_grade_by_time_second_timeText);
		millSecondText = (TextView) findViewById(R.id.activity_grade_by_time_descSecond_timeText);

		firstTag = (TextView) findViewById(R.id.activity_grade_by_time_firstTag);
		secondTag = (TextView) findViewById(R.id.activity_grade_by_time_secondTag);

		Typeface fontFace = Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica_Neue_CE_35_Thin.ttf");
		minuteText.setTypeface(fontFace);
		secondText.setTypeface(fontFace);
		millSecondText.setTypeface(fontFace);
		firstTag.setTypeface(fontFace);
		secondTag.setTypeface(fontFace);

		startOrPauseBtn = (TextView) findViewById(R.id.activity_grade_by_time_startBtn);
		endBtn = (TextView) findViewById(R.id.activity_grade_by_time_endBtn);
	}

	/**
	 * Creates the dialog once and inflates its content; the save and reset buttons route their
	 * clicks to this activity's onClick.
	 */
	private void initDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(this, R.style.CommotDialog);
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_add_grade_by_time,
				null);
		saveBtn = (TextView) dialogView
				.findViewById(R.id.dialog_add_grade_by_time_saveBtn);
		saveBtn.setOnClickListener(this);

		resetBtn = (TextView) dialogView
				.findViewById(R.id.dialog_add_grade_by_time_resetBtn);
		resetBtn.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mDialog.addContentView(dialogView, lp);
	}

	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag and the pending tick stops the handler from rescheduling and touching
		// views after destruction.
		isTime = false;
		mHandler.removeMessages(REQUEST_CODE_OF_TIME);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.activity_grade_by_time_startBtn:
			if (!isTime) {
				startTime();
			} else {
				pauseTime();
			}
			break;
		case R.id.activity_grade_by_time_endBtn:
			// End acts only after some time has accumulated; with a zero total the click does
			// nothing.
			if (currentSystemTime != 0) {

				if (mDialog == null) {
					initDialog();
				}
				// Pausing before showing the dialog freezes the total, so the score saved is the
				// time on screen.
				pauseTime();
				mDialog.show();
			}
			break;
		case R.id.dialog_add_grade_by_time_saveBtn:
			mDialog.dismiss();
			// Created lazily here because requestAddGrade shows this dialog without checking for
			// null.
			if (progressDialogTool == null) {
				progressDialogTool = new ProgressDialogTool(this, "正在打分，请稍候...");
			}
			requestAddGrade();
			break;
		case R.id.dialog_add_grade_by_time_resetBtn:
			mDialog.dismiss();
			restartTime();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();

		switchStartBtn();

		endBtn.setText("结束");
	}

	@Override
	protected void addListener() {
		super.addListener();
		startOrPauseBtn.setOnClickListener(this);
		endBtn.setOnClickListener(this);
	}

	private void switchStartBtn() {
		if (!isTime) {
			startOrPauseBtn.setText("开始");
			startOrPauseBtn.setTextColor(getResources().getColor(
					R.color.aqua_blue));
		} else {
			startOrPauseBtn.setText("暂停");
			startOrPauseBtn.setTextColor(getResources().getColor(
					R.color.textColor_fb3d3d));
		}
	}

	/**
	 * Resetting lastTime on each start keeps the paused interval out of the total.
	 */
	private void startTime() {
		isTime = true;
		switchStartBtn();

		lastTime = System.currentTimeMillis();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(REQUEST_CODE_OF_TIME), TIME_DELAY);
	}

	private void pauseTime() {
		isTime = false;
		switchStartBtn();
		mHandler.removeMessages(REQUEST_CODE_OF_TIME);
		// Redraws the final value, since the cancelled tick would otherwise have been the last
		// redraw.
		updateDigitalClock(currentSystemTime);
	}

	private void restartTime() {
		isTime = false;
		currentSystemTime = 0;

		switchStartBtn();

		mHandler.removeMessages(REQUEST_CODE_OF_TIME);

		// With the total zeroed, this puts the dial back to 0.
		watchView.setPercent(currentSystemTime / 1000 % 60);
		updateDigitalClock(currentSystemTime);
	}

	/**
	 * Splits milliseconds into two-digit fields: 75,432 ms gives mill 432 and hundredths "43",
	 * seconds 75 % 60 = 15 as "15", and minutes 1 as "01"; 45 ms shows "04". Minutes above 99
	 * print with more digits.
	 */
	private void updateDigitalClock(long timeMills) {
		int millFirstPoi, millSecondPoi;

		// 设置毫秒
		long mill = timeMills % 1000;
		millFirstPoi = (int) (mill / 100);
		millSecondPoi = (int) (mill % 100 / 10);
		if (millFirstPoi == 0) {
			millSecondText.setText("0" + millSecondPoi);
		} else {
			millSecondText.setText("" + millFirstPoi + millSecondPoi);
		}

		// 设置秒
		long second = (timeMills / 1000) % 60;
		if (second < 10) {
			secondText.setText("0" + second);
		} else {
			secondText.setText("" + second);
		}
		// 设置分
		long minute = (timeMills / 1000) / 60;
		if (minute < 10) {
			minuteText.setText("0" + minute);
		} else {
			minuteText.setText("" + minute);
		}
	}

	// 打分
	private void requestAddGrade() {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.user_score");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");

		Map<String, Object> params = new HashMap<String, Object>();
		// With no student, only a toast is shown and no request is sent.
		if (studentInfo == null) {
			UtilTool.getInstance().showToast(this, "需要打分的学生信息为空",
					Toast.LENGTH_SHORT);
		} else {
			params.put("user_id", studentInfo.getUid());
			// Slashes are stripped from the path; a result of "0" marks a top-level item, so the
			// type id is sent as the item. Otherwise the stripped path is sent as the item and the
			// type id as the subitem, e.g. "/12/" gives "12".
			String fatherType = gradeSportTypeInfo.getSport_path().replace("/",
					"");
			if (fatherType.equals("0")) {
				params.put("sport_item_id", gradeSportTypeInfo
						.getSport_type_id());
			} else {
				params.put("sport_item_id", fatherType);
				params.put("sport_subitem_id", gradeSportTypeInfo
						.getSport_type_id());
			}
			params.put("score", getScore());
			entity.setParam(params);

			HashMap<String, String> expandParams = new HashMap<String, String>();
			expandParams.put("act", "type_in_user_score");

			// Shown before sending; both the success and error listeners dismiss it.
			progressDialogTool.showLoginDialog();
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, entity, expandParams);
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					progressDialogTool.dismissLoginDialog();
					// An empty or "null" body only dismisses the progress dialog.
					if (response != null && !TextUtils.isEmpty(response)
							&& !"null".equals(response)) {
						JsonParser parser = new JsonParser();
						try {
							int resultCode = ((JsonObject) parser.parse(response))
									.get("ret").getAsInt();
							// ret 0 returns the result and finishes; ret 1 shows a toast; other
							// codes are ignored. Unparsable JSON or a missing ret lands in the
							// catch block.
							if (resultCode == 0) {
								// 服务器端打分成功
								Intent intent = new Intent();
								intent.putExtra("position", studentListIndex);
								intent.putExtra("userInfo", studentInfo);
								intent.putExtra("sportTypeInfo",
										gradeSportTypeInfo);
								// Recomputed from currentSystemTime, which stays paused while the
								// request runs.
								intent.putExtra("score", getScore());
								setResult(RESULT_OK, intent);
								GradeByTimeAty.this.finish();
							} else if (resultCode == 1) {
								// 服务器端打分失败
								UtilTool.getInstance().showToast(
										GradeByTimeAty.this,
										"打分失败:" + response, Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
							UtilTool.getInstance().showToast(
									GradeByTimeAty.this,
									"数据解析异常:" + e.getMessage(),
									Toast.LENGTH_SHORT);
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialogTool.dismissLoginDialog();
					NetWorkErrorHelper.matchNetworkError(error,
							GradeByTimeAty.this, TAG);
				}
			});
		}

	}

	// 以秒为单位的成绩，保留两位小数
	public double getScore() {
		// US symbols force '.' as the decimal separator, so Double.valueOf can parse the text. For
		// example, 65,432 ms becomes 65.432, then "65.43"; 12,500 ms gives "12.5", because "#"
		// drops trailing zeros.
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		double time = currentSystemTime / 1000f;
		String tmp = df.format(time);
		return Double.valueOf(tmp);
	}

	/**
	 * Created while the activity is constructed on the main thread, so ticks run there and can
	 * update views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_CODE_OF_TIME:
				long currentTime = System.currentTimeMillis();

				currentSystemTime += currentTime - lastTime;
				lastTime = currentTime;

				// The dial gets the seconds within the current minute, 0 to 59.
				watchView.setPercent(currentSystemTime / 1000 % 60);
				updateDigitalClock(currentSystemTime);

				// After a pause the flag is false, so the chain of ticks ends here.
				if (isTime) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(REQUEST_CODE_OF_TIME), TIME_DELAY);
				}
				break;

			default:
				break;
			}
		}
	};
}
