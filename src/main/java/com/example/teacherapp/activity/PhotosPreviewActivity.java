/*
 * Shows a full-screen, swipeable preview of a list of photos passed in the Intent extras under
 * "Photos", opening at the page given by "index" and keeping a "current/total" counter in step
 * with the pager. Each page is built on demand by the inner adapter, which loads a local file
 * through a screen-sized bitmap cache or a resized remote image, depending on the item's state. A
 * tap on any photo closes the screen with a fade. A toggle arrow slides a bottom bar in and out.
 * onCreate must run initview, initData and addListener in that order, because each step uses what
 * the previous one created.
 */
package com.example.teacherapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.callteacherlib.chat.photoview.PhotoView;
import com.torritix.callteacherlib.chat.photoview.PhotoViewAttacher;
import com.torritix.callteacherlib.tool.ImageLoadTool;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.view.HackyViewPager;
import com.torritix.teacherapp.R;
import com.example.teacherapp.prickPhoto.FileBitmapMemoryCache;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.tool.ShareTool;
import com.example.teacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class PhotosPreviewActivity extends Activity implements ViewPager.OnPageChangeListener ,View.OnClickListener{
	public static final String TAG = PhotosPreviewActivity.class.getSimpleName();

	private Activity activity;
	private RelativeLayout rl_contentview,rl_priview_bottom;
	private HackyViewPager vp_preview;
	private List<PhotoItem> urlList = new ArrayList<PhotoItem>();
	private ShowViewPagerAdapter2 viewPagerAdapter;
	/**
	 * Stays 0 when the Intent has no extras, so the preview then opens on the first photo.
	 */
	private int currentindex;
	private TextView tv_photoNums,tv_priview_sharePhoto,tv_preview_commot,tv_preview_like;
	private ImageView iv_priview_below;
	private ShareTool shareTool;
	private View view;
	private ScreenInfo screenInfo;//屏幕信息类
	private Animation operatingAnim,operatingAnim2,inanimation,exitanimation;
	private int likenum = -1,commotnum = -1;
	/**
	 * False while the bottom bar is hidden; onClick flips it on each arrow tap to choose the open
	 * or close animations.
	 */
	private boolean isclick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why the no-title
		// request comes ahead of the layout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_photopreview_popupwindow);
		
		// Created before initData, because the adapter's constructor reads its width and height to
		// size the bitmap cache.
		screenInfo = new ScreenInfo(this);
		Intent intent = getIntent();
		Bundle mBundle = intent.getExtras();
		if(mBundle!=null){
			@SuppressWarnings("unchecked")
			List<PhotoItem> photos = (List<PhotoItem>)mBundle.getSerializable("Photos");
			if(photos!=null){
				urlList.addAll(photos);
			}
			currentindex = mBundle.getInt("index",0);
		}
		
		initview();
		initData();
		addListener();
	}
	
	private void initview(){
		tv_photoNums = (TextView) findViewById(R.id.tv_photoindex);
		rl_contentview = (RelativeLayout) findViewById(R.id.rl_contentview);
		vp_preview = (HackyViewPager) findViewById(R.id.vp_preview_popupwindow);
		
		rl_priview_bottom = (RelativeLayout) findViewById(R.id.rl_priview_bottom);
		tv_priview_sharePhoto = (TextView) findViewById(R.id.tv_priview_sharePhoto);
		tv_preview_commot = (TextView) findViewById(R.id.tv_preview_commot);
		tv_preview_like =  (TextView) findViewById(R.id.tv_preview_like);
		iv_priview_below = (ImageView) findViewById(R.id.iv_priview_below);
	}
	
	@SuppressLint("NewApi")
	private void initData(){
		viewPagerAdapter = new ShowViewPagerAdapter2(this);
		vp_preview.setAdapter(viewPagerAdapter);
		
		// An index outside the list falls back to page 0; for example, index 2 with 5 photos shows
		// "3/5", while index 7 shows "1/5" (and an empty list shows "1/0").
		if(currentindex >=0 && currentindex<urlList.size()){
			vp_preview.setCurrentItem(currentindex);
			tv_photoNums.setText(""+(currentindex+1)+"/"+urlList.size());
		}else{
			vp_preview.setCurrentItem(0);
			tv_photoNums.setText("1/"+urlList.size());
		}
		
		operatingAnim=AnimationUtils.loadAnimation(this, R.anim.below_turn_anim);
		LinearInterpolator lin=new LinearInterpolator();  
		operatingAnim.setInterpolator(lin);  
		// Fill-after keeps the arrow in its rotated end position instead of snapping back when the
		// animation stops.
		operatingAnim.setFillAfter(true);
		
		operatingAnim2 = AnimationUtils.loadAnimation(this, R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);  
		operatingAnim2.setFillAfter(true);
		
		inanimation = AnimationUtils.loadAnimation(this, R.anim.timepicker_anim_enter_bottom);
		 
		 exitanimation = AnimationUtils.loadAnimation(this, R.anim.timepicker_anim_exit_bottom);
		 
		 // Both the bar and the arrow start hidden; onClick makes the bar visible only when
		 // opening.
		 rl_priview_bottom.setVisibility(View.GONE);
		 iv_priview_below.setVisibility(View.GONE);
	}
	
	private void addListener(){
		vp_preview.setOnPageChangeListener(this);
		iv_priview_below.setOnClickListener(this);
		inanimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		exitanimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			
			// The bar is hidden only once the slide-out finishes, so it stays on screen while the
			// exit animation plays.
			rl_priview_bottom.setVisibility(View.GONE);
				
			}
		});
	}
	
	/**
	 * 图片加载适配器
	 *
	 */
	 class ShowViewPagerAdapter2 extends PagerAdapter{
		private Activity activity;
		private int mcount;
		private FileBitmapMemoryCache fileBitmapMemoryCache ;
		
		public ShowViewPagerAdapter2(Activity context){
			activity = context;
			fileBitmapMemoryCache = new FileBitmapMemoryCache(context,screenInfo.getWidth(),screenInfo.getHeight());
		}
		@Override
		public int getCount() {
			// The view itself is the page key, so this identity test matches instantiateItem
			// returning the PhotoView.
			return urlList == null ? 0:urlList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each page gets a new PhotoView; destroyItem removes it from the pager when it
			// scrolls out of range.
			PhotoView imageView = new PhotoView(activity);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener(){
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
					overridePendingTransition(R.anim.in_from_alpha,R.anim.out_from_alpha);
				}
			});
			final PhotoItem itme = urlList.get(position);
			// A non-zero state means the photo is a local file read from its path; state 0 means a
			// remote URL resized to the screen, with drawable.pic while loading and drawable.fail
			// on error, tagged with TAG.
			if (itme.getState() != 0) {
				fileBitmapMemoryCache.loadBitmap(itme.getPath(), imageView);
			} else {
				String url = NewImageLoadTool.dealWithUrl(itme.getUrl(), screenInfo.getWidth(),
						screenInfo.getHeight());
				ImageLoadTool.loadImg(PhotosPreviewActivity.this, url, R.drawable.fail,
						R.drawable.pic, TAG, (ImageView) imageView);
			}
			((ViewPager)container).addView(imageView);
			return imageView;
		}
		@Override
		public void notifyDataSetChanged() {
			// Snapshots the page count so that the next getItemPosition calls can force a rebuild.
			mcount = getCount();
			super.notifyDataSetChanged();
		}
		@Override
		public int getItemPosition(Object object) {  
	        // Returns POSITION_NONE for the first mcount calls after a data change, so the pager
	        // drops and re-creates those pages; with 3 items, three calls return NONE and later
	        // calls use the default.
	        if (mcount > 0) {  
	           mcount--;  
	           return POSITION_NONE;  
	        }  
	        return super.getItemPosition(object);  
	    } 
	} 
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Shows the page as 1-based, so position 0 of 4 reads "1/4".
		tv_photoNums.setText(""+(position+1)+"/"+urlList.size());	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_priview_below:
			if(isclick == false){
				isclick = true;
				// The bar is made visible before its enter animation starts, otherwise the
				// animation would run on a hidden view.
				rl_priview_bottom.setVisibility(View.VISIBLE);
				iv_priview_below.startAnimation(operatingAnim);
				rl_priview_bottom.startAnimation(inanimation);
				
			}else{
				isclick = false;
				iv_priview_below.startAnimation(operatingAnim2);
				rl_priview_bottom.startAnimation(exitanimation);
			}
			break;
		}
	}
}
