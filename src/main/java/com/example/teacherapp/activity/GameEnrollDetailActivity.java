/*
 * Shows a signup's photos in a four-column grid and opens a full-screen preview on tap. The photo
 * URLs arrive as one pipe-separated string in the launch extra "signup_photo". initData splits
 * that string, keeps the pieces that start with "http:" and wraps each one as a PhotoItem. If none
 * are left, a tip view is shown instead and the grid gets no adapter. A tap hands the whole list
 * and the tapped position to PhotosPreviewActivity.
 */
package com.example.teacherapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torritix.callteacherlib.util.DensityUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.EnrollTableGridAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.view.timePicker.ScreenInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameEnrollDetailActivity extends BaseActivity {

	private int columnWidth;
	private EnrollTableGridAdapter addImageGridAdapter;
	private List<PhotoItem> enrollPhotos;
	private TextView tv_enroll_tip;
	private GridView gv_enroll_detail;
	private String signup_photo;


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_enrolldetail);
		setIshasTitle(true);
		setMyTitleView(true, "报名详情", "");
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// A missing key yields an empty string, which initData treats the same as no photos.
			signup_photo = bundle.getString("signup_photo", "");
		}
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
		gv_enroll_detail = (GridView) findViewById(R.id.gv_enroll_detail);
		tv_enroll_tip = (TextView) findViewById(R.id.tv_enroll_tip);
	}

	@Override
	protected void initData() {
		super.initData();
		ScreenInfo screenInfo = new ScreenInfo(this);
		// Each column gets a quarter of the screen width after 35dp is taken off; for example, a
		// 1080px screen at density 3 gives (1080 - 105) / 4 = 243px after integer division.
		columnWidth = (screenInfo.getWidth() - DensityUtil.dip2px(GameEnrollDetailActivity.this, 35)) / 4;
		
		enrollPhotos = new ArrayList<PhotoItem>();
		
		if(signup_photo != null && !TextUtils.isEmpty(signup_photo)){
			// split takes a regular expression, so the pipe is escaped. For
			// "http:a|https:b|http:c" the prefix check keeps a and c; https URLs fail the "http:"
			// test.
			String [] photostrings = signup_photo.split("\\|");
			for(int i = 0; i < photostrings.length; i++){
				if(photostrings[i].startsWith("http:")){
					PhotoItem item = new PhotoItem(-1, "", photostrings[i], 0);
					enrollPhotos.add(item);
				}
			}
		}
		
		addImageGridAdapter = new EnrollTableGridAdapter(this, columnWidth);
		// The adapter is attached only when at least one photo survives the filter, so the grid
		// stays empty otherwise.
		if (enrollPhotos.size() > 0 ) {
			tv_enroll_tip.setVisibility(View.GONE);
			addImageGridAdapter.setmList(enrollPhotos);
			gv_enroll_detail.setAdapter(addImageGridAdapter);
		}else {
			tv_enroll_tip.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void addListener() {
		super.addListener();
		gv_enroll_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final List<PhotoItem> getmList = addImageGridAdapter.getmList();
				if (getmList.size() ==0) {
					return;
				}
				for (PhotoItem item : getmList) {
					// Each item's cached bitmap is dropped before the list is serialized into the
					// intent; this changes the adapter's own items.
					item.setBitmap(null);
				}
				Intent intent = new Intent(GameEnrollDetailActivity.this,
						PhotosPreviewActivity.class);
				// The cast relies on the adapter's list being the ArrayList filled in initData.
				intent.putExtra("Photos", (Serializable) getmList);
				intent.putExtra("index", position);
				startActivity(intent);
				// The fade transition is applied to the preview screen that was just started.
				if(Integer.parseInt(Build.VERSION.SDK)  >= 5){
					overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);
					} 
			}
		});
	}
}
