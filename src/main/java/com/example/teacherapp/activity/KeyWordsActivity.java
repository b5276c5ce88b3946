/*
 * A teacher edits the keyword list used when preparing a lesson. Startup measures the usable row
 * width, then asks the server for the saved keywords (act=list) and splits that comma-joined
 * string into keywordsList. Adding or deleting changes keywordsList, and each change rebuilds the
 * whole tag area from it, wrapping labels into rows by measured width. Every delete icon carries
 * its list index and a type as view tags, and labelDelete reads them back. Saving joins the list
 * with commas, posts it (act=edit) and closes the screen only when the server answers ret 0.
 */
package com.example.teacherapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.KeyWordsInfo;
import com.torritix.callteacherlib.util.DensityUtil;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 对课程备课时关键字的添加
 * 
 */
public class KeyWordsActivity extends BaseActivity {

	private static final String TAG = KeyWordsActivity.class.getSimpleName();
	/**
	 * 标签容器
	 */
	private LinearLayout ll_keywords_Containor;

	/**
	 * 标签行容器
	 */
	private LinearLayout l_Row;
	/**
	 * 输入框
	 */
	private EditText ed_keywords;
	/**
	 * 添加标签图标
	 */
	private ImageView iv_add_keywords;

	/**
	 * 关键字数据模型
	 */
	private KeyWordsInfo mKeyWordsInfo;
	/**
	 * 关键字数组集合
	 */
	private List<String> keywordsList = null;

	/**
	 * Used only once, to derive rowwidth in initData.
	 */
	private ScreenInfo screenInfo;

	/** 是否需要增加标签行 */
	private boolean needaddRow = true;

	/** 行最大宽度(根据屏幕像素屏幕) */
	private int rowwidth = 0;

	/** 当前宽度 */
	private int currtentWidth = 0;
	/** 上一次换行时的标签下标 */
	private int lastIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keywords);
		setIshasTitle(true);
		setMyTitleView(true, "关键字设置", "保存");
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
	public void moreMenuOnClick(View v) {
		super.moreMenuOnClick(v);
		// Sends the current list as one comma-joined string, e.g. [math, verbs] becomes
		// "math,verbs". An empty list sends an empty string.
		requestKeyWordsInfo(2, getKeyWords()
				.toString());
	}

	@Override
	protected void initView() {
		super.initView();
		ed_keywords = (EditText) findViewById(R.id.ed_keywords_buildlesson);
		iv_add_keywords = (ImageView) findViewById(R.id.image_keywords_add);
		ll_keywords_Containor = (LinearLayout) findViewById(R.id.ll_keywords_Containor);
	}

	@Override
	protected void initData() {
		super.initData();
		keywordsList = new ArrayList<String>();
		screenInfo = new ScreenInfo(this);
		// Row budget in pixels is the screen width minus 40dp. For example, a 1080px screen at
		// density 3 gives 1080 - 120 = 960px.
		rowwidth = screenInfo.getWidth() - DensityUtil.dip2px(this, 40);
		// The list must be created before this fetch, because the response handler clears and
		// refills it.
		requestKeyWordsInfo(1, "");
	}

	@Override
	protected void addListener() {
		super.addListener();
		iv_add_keywords.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ed_keywords != null) {
			KeyBoardUtils.closeKeybord(ed_keywords, this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.image_keywords_add:
			// Trimming means whitespace-only input is rejected. Duplicates are not checked, so the
			// same word can be added twice.
			String keyword = ed_keywords.getText().toString().trim();
			if (keyword != null && !TextUtils.isEmpty(keyword)) {
				ed_keywords.setText("");
				keywordsList.add(keyword);
				addkeyWordsView(0, ll_keywords_Containor,
						keywordsList);
			} else {
				UtilTool.getInstance().showToast(this, "请先输入关键字再添加",
						Toast.LENGTH_SHORT);
			}
			break;
		// Delete icons inside the labels are wired to this same listener when the rows are built.
		case R.id.iv_lable_delete:
			labelDelete(v);
			break;

		default:
			break;
		}
	}

	/**
	 * 请求关键字（1：获取列表，2：保存修改）
	 * 
	 * @param actiontype
	 * @param distinctive
	 */
	private void requestKeyWordsInfo(final int actiontype, String distinctive) {
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(this,
					getResources().getString(R.string.network_error));
		} else {
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.coacher_manageMyTeachingInfo");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			// Only the edit action carries the distinctive parameter. The list action sends just
			// the method, uid and session key plus act.
			if (actiontype == 2) {
				java.util.HashMap<String, Object> param = new java.util.HashMap<String, Object>();
				param.put("distinctive", distinctive);
				obj.setParam(param);
			}
			HashMap<String, String> expandParams = new HashMap<String, String>();
			switch (actiontype) {
			case 1:
				expandParams.put("act", "list");
				break;
			case 2:
				expandParams.put("act", "edit");
				break;
			default:
				break;
			}

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					obj, expandParams);
			getinfoRequest.setMethod(1);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (response != null && !TextUtils.isEmpty(response)) {
						try {
							JsonParser jsonParser = new JsonParser();
							JsonObject element = (JsonObject) jsonParser
									.parse(response);
							if (element != null) {
								// A missing ret, or a response that is not a JSON object, throws
								// and lands in the catch below. A nonzero ret is ignored silently.
								int ret = element.get("ret").getAsInt();
								if (ret == 0) {
									switch (actiontype) {
									case 1:
										JsonElement element2 = element
												.get("data");
										if (element2 != null) {
											Gson g = new Gson();
											mKeyWordsInfo = g.fromJson(
													element2,
													KeyWordsInfo.class);
											if (mKeyWordsInfo != null) {
												updateUI();
											}
										}
										break;
									case 2:
										UtilTool.getInstance().showToast(
												KeyWordsActivity.this, "保存成功");
										finish();
										break;
									default:
										break;
									}
								}
							}

						} catch (Exception e) {
							DebugLog.userLog(TAG, e.getMessage());
							UtilTool.getInstance().showToast(
									KeyWordsActivity.this, "数据异常，请稍后重试");

						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Transport errors are only logged, so the user sees no message and a save
					// leaves the screen open.
					DebugLog.userLog(TAG, error.getMessage());
				}
			});
		}
	}

	private void updateUI() {
		keywordsList.clear();
		if (mKeyWordsInfo != null) {
			// Saved keywords come back as one comma-joined string; blank pieces are skipped.
			String[] keywords = mKeyWordsInfo.getDistinctive().split(",");
			for (int i = 0; i < keywords.length; i++) {
				if (!TextUtils.isEmpty(keywords[i].trim())) {
					// The untrimmed piece is stored, so "a, b" yields "a" and " b". Blank pieces
					// such as the middle of "a, ,b" are dropped.
					keywordsList.add(keywords[i]);
				}
			}
			addkeyWordsView(0, ll_keywords_Containor, keywordsList);
		}
	}

	/**
	 * Appends a comma after every entry, then strips the final one: [a, b] gives "a,b," and then
	 * "a,b".
	 */
	private StringBuffer getKeyWords() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < keywordsList.size(); i++) {
			buffer.append(keywordsList.get(i)).append(",");
		}
		if (buffer.toString().endsWith(",")) {
			buffer.delete(buffer.length() - 1, buffer.length());
		}
		return buffer;
	}

	/**
	 * 按行宽排列标签，每个标签带删除按钮
	 * 
	 * @param type
	 * @param parentView
	 * @param content
	 */
	private void addkeyWordsView(int type, LinearLayout parentView,
			List<String> content) {
		// Resets all layout state so every call rebuilds from scratch. Stale rows or widths from a
		// previous render would otherwise leak into this one.
		parentView.removeAllViews();
		needaddRow = true;
		currtentWidth = 0;
		l_Row = null;
		lastIndex = -1;
		for (int i = 0; i < content.size(); i++) {
			if (content.get(i) != null
					&& !TextUtils.isEmpty(content.get(i).toString().trim())) {
				// 需要增加标签行
				if (needaddRow) {
					l_Row = new LinearLayout(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.bottomMargin = DensityUtil.dip2px(this, 5);
					l_Row.setGravity(Gravity.CENTER_VERTICAL);
					l_Row.setLayoutParams(lp);
					l_Row.setOrientation(LinearLayout.HORIZONTAL);
					l_Row.setPadding(DensityUtil.dip2px(this, 10), 0,
							DensityUtil.dip2px(this, 10), 0);
					needaddRow = false;
				}
				// Each label costs its text width at 13sp plus a fixed 31dp allowance. At density
				// 3 with 60px of text, that is 93 + 60 = 153px added to the running row width.
				float width = getTextWidth(this, content.get(i), 13);
				currtentWidth += (int) (DensityUtil.dip2px(this, 31) + width);
				// 需要新增标签行
				if (currtentWidth > rowwidth && l_Row.getChildCount() > 0) {
					parentView.addView(l_Row);
					// 还原数据
					currtentWidth = 0;
					needaddRow = true;
					i--;
					// 单个标签宽度超过整行时停止，避免死循环
					if (lastIndex == i) {
						lastIndex = -1;
						return;
					}
					lastIndex = i;
				} else {
					View v = View.inflate(this, R.layout.view_lable_2, null);
					TextView text = (TextView) v
							.findViewById(R.id.tv_lable_text);
					ImageView iv_lable_delete = (ImageView) v
							.findViewById(R.id.iv_lable_delete);
					// The tag stores the label's position in content, which is keywordsList
					// itself. Skipped blank entries still consume an index, so the position stays
					// aligned with the list. Type 0 marks this keyword area for labelDelete.
					iv_lable_delete.setTag(R.id.tag_first, i);
					iv_lable_delete.setTag(R.id.tag_second, type);
					iv_lable_delete.setOnClickListener(this);
					text.setText(content.get(i));
					text.setTag(i);
					l_Row.addView(v);
					// 最后一个元素且需要添加
					if (i == content.size() - 1) {
						parentView.addView(l_Row);
						currtentWidth = 0;
						needaddRow = true;
					}
				}
			}
		}
		// 末尾元素为空白时，补上尚未添加的标签行
		if (!needaddRow && l_Row != null) {
			parentView.addView(l_Row);
			currtentWidth = 0;
			needaddRow = true;
		}
	}

	/**
	 * Returns pixels: the sp size is scaled by scaledDensity. For example, 13sp at scaledDensity 3
	 * measures with a 39px font.
	 */
	public float getTextWidth(Context context, String text, int textSize) {
		TextPaint paint = new TextPaint();
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(scaledDensity * textSize);
		return paint.measureText(text);
	}

	private void labelDelete(View v) {
		// The index is valid because every add, delete or reload re-renders all labels, so tags
		// always match current list positions. remove(int) deletes by position, not by value.
		int index = (Integer) v.getTag(R.id.tag_first);
		int type = (Integer) v.getTag(R.id.tag_second);
		// Only type 0, the keyword area, is handled. Other types do nothing.
		switch (type) {
		case 0:
			keywordsList.remove(index);
			addkeyWordsView(0, ll_keywords_Containor, keywordsList);
			break;
		default:
			break;
		}
	}
}
