/*
 * Base class for fragments that share an optional title bar and an optional tip bar, both looked
 * up by fixed ids in the fragment's own layout. A subclass turns them on with setIshasTitle or
 * setIshasTipView and fills the title with setMyTitleView before onViewCreated runs, because the
 * views are found and set up only there. Clicks on the back image, the right-hand menu text and
 * the tip button all reach onClick, which sends them to empty hooks for subclasses to override.
 * The tip show and hide methods do nothing unless the tip bar was enabled.
 */
package com.example.teacherapp.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.callteacherlib.base.BaseMFragment;
import com.torritix.teacherapp.R;
import com.example.teacherapp.view.timePicker.ScreenInfo;

/**
 * 	自定义fragment基类 
 *
 */
public   abstract   class BaseFragment extends  BaseMFragment implements View.OnClickListener{
	private boolean ishasTitle=false;//是否有title
	private boolean ishasTipView=false;//是否有tipview
	private String moreMenu ; //右边标题按钮要显示的字符
	/**
	 * Defaults to false, so the back image is hidden unless setMyTitleView passes true.
	 */
	private boolean isNeedBackBtn;//是否需要返回按钮
	
	private ImageView back_and_title_header_backImg;//返回按钮
	private TextView back_and_title_header_titleText;//title
	private TextView back_and_title_moreMenu;//更多按钮
	private LinearLayout ll_back_and_title_contentview;//标题栏根view
	
	private ScreenInfo screenInfo;
		
	private LinearLayout ll_basetip_allcotent;//TIP
	private ImageView iv_basetip  ;
	private TextView  tv_basetip  ;
	private TextView  tv_basebtn;
	/**
	 * The root view saved in onViewCreated. findView needs it, so it is null before that point.
	 */
	private View mView;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mView = view;
		// The flags are read only here. Turning one on after the view exists never looks up its
		// views.
		if(ishasTitle){
			initTitleView();
		}
		
		if(ishasTipView){
			initTipView();
		}
	}
	
	
	public boolean isIshasTitle() {
		return ishasTitle;
	}


	public void setIshasTitle(boolean ishasTitle) {
		this.ishasTitle = ishasTitle;
	}


	public boolean isIshasTipView() {
		return ishasTipView;
	}


	public void setIshasTipView(boolean ishasTipView) {
		this.ishasTipView = ishasTipView;
	}

	private void initTitleView() {
		ll_back_and_title_contentview=(LinearLayout) findView(R.id.ll_back_and_title_contentview);
		back_and_title_header_backImg = (ImageView) findView(R.id.back_and_title_header_backImg);
		back_and_title_header_titleText = (TextView) findView(R.id.back_and_title_header_titleText);
		back_and_title_moreMenu = (TextView) findView(R.id.back_and_title_moreMenu);
		
		if(!ishasTitle){
		}else{
			// The null checks let a layout without a back image or menu text skip those parts
			// silently.
			if(back_and_title_header_backImg!=null&&!isNeedBackBtn){
				back_and_title_header_backImg.setVisibility(View.GONE);//默认隐藏返回按钮
			}else if(back_and_title_header_backImg!=null&&isNeedBackBtn){
				back_and_title_header_backImg.setVisibility(View.VISIBLE);
				back_and_title_header_backImg.setOnClickListener(this);
			}
			
			if(back_and_title_header_titleText!=null&&title!=null){
				back_and_title_header_titleText.setText(title);//设置标题文字
			}
			
			// The menu text is set and made clickable only when moreMenu is not null. Otherwise it
			// keeps whatever the layout gives it.
			if(back_and_title_moreMenu!=null&&moreMenu!=null){
				back_and_title_moreMenu.setText(moreMenu);//设置标题栏右边按钮显示的文字
				back_and_title_moreMenu.setOnClickListener(this);//添加监听器
			}
		}
	}
	
	private void initTipView() {
		ll_basetip_allcotent=(LinearLayout) findView(R.id.ll_basetip_allcotent);
		iv_basetip  =(ImageView) findView(R.id.iv_basetip);
		tv_basetip  = (TextView) findView(R.id.tv_basetip);
		tv_basebtn = (TextView) findView(R.id.tv_basebtn);
		if(!ishasTipView){
		}else{
			// Unlike the title views, this one is used without a null check, so a fragment that
			// enables the tip bar needs tv_basebtn in its layout.
			tv_basebtn.setOnClickListener(this);
		}
	}
	

	/**
	 * Only stores the values. They reach the screen when initTitleView runs in onViewCreated, so
	 * calling this later does not update a bar that is already shown.
	 */
	public void setMyTitleView(boolean isneed_backBtn, String titleText, String moreMenuText){
		this.isNeedBackBtn=isneed_backBtn;
		this.title=titleText;
		this.moreMenu=moreMenuText;
	}
	

	@Override
	public void onClick(View v) {
		// Ids other than the three bar controls fall through and are ignored, so a subclass
		// handling its own clicks must override this method.
		switch (v.getId()) {
		case R.id.back_and_title_header_backImg://返回按钮
			backBtnOnClick();//返回点击响应函数
			break;
		case R.id.back_and_title_moreMenu://右边标题栏按钮
			moreMenuOnClick();//更多点击响应函数
			break;
		case R.id.tv_basebtn:
			bastTipBtnOnclick();//tip上面的点击响应函数
			break;
		}
	}
	
	
	/**
	 * 返回点击响应函数
	 */
	public void backBtnOnClick(){}
	
	/**
	 * 更多点击响应函数
	 */
	public void moreMenuOnClick(){}
	
	/**
	 * 默认tip点击响应事件
	 */
	public void bastTipBtnOnclick(){}
	
	
	/**
	 * 显示提示栏
	 * @param btn_str 按钮要显示的文字
	 * @param tipMsg  提示语
	 */
	public void showBaseTip(String btn_str,String tipMsg){
		// This relies on initTipView having run. The flag only guards against the case where the
		// tip bar was never enabled.
		if(ishasTipView){
			if(ll_basetip_allcotent.getVisibility()==View.GONE){
				ll_basetip_allcotent.setVisibility(View.VISIBLE);
			}
			ll_basetip_allcotent.setVisibility(View.VISIBLE);
			// A null argument hides its view instead of clearing it, so showBaseTip(null, "msg")
			// shows only the message.
			if(btn_str!=null){
				tv_basebtn.setVisibility(View.VISIBLE);
				tv_basebtn.setText(btn_str);
			}else{
				tv_basebtn.setVisibility(View.GONE);
			}
			if(tipMsg!=null){
				tv_basetip.setText(tipMsg);
				tv_basetip.setVisibility(View.VISIBLE);
			}else{
				tv_basetip.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示提示栏
	 * @param btn_str 按钮要显示的文字
	 * @param tipMsg  提示语
	 * @param imageId 提示图片
	 */
	public void showBaseTip(String btn_str,String tipMsg,int imageId){
		if(ishasTipView){
			if(ll_basetip_allcotent.getVisibility()==View.GONE){
				ll_basetip_allcotent.setVisibility(View.VISIBLE);
			}
			if(btn_str!=null){
				tv_basebtn.setVisibility(View.VISIBLE);
				tv_basebtn.setText(btn_str);
			}else{
				tv_basebtn.setVisibility(View.GONE);
			}
			if(tipMsg!=null){
				tv_basetip.setText(tipMsg);
				tv_basetip.setVisibility(View.VISIBLE);
			}else{
				tv_basetip.setVisibility(View.GONE);
			}
			
			// The image is always set. This overload has no null case, so imageId must be a valid
			// drawable.
			iv_basetip.setImageResource(imageId);
		}
	}
	/**
	 * 隐藏提示栏
	 */
	public void hideTipView(){
		if(ishasTipView){
			if(ll_basetip_allcotent.getVisibility()==View.VISIBLE){
				ll_basetip_allcotent.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 查找控件
	 * @param id
	 * @return
	 */
	private View findView(int id){
		return mView.findViewById(id);
	}
	
}
