/*
 * A full-width popup that asks the user to pick male or female. The constructor stores the
 * listener and builds the content, so the window is ready before any show call. A tap on either
 * option sends a numeric code to the listener and closes the window.
 */
package com.example.teacherapp.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.teacherapp.R;

public class SelectSexWindow extends PopupWindow implements OnClickListener{
	public static final String TAG = SelectSexWindow.class.getSimpleName();
	
	private Context mContext = null;
	private LayoutInflater mInflater;
	
	//UI
	private View mView;
	private TextView maleBtn;
	private TextView femaleBtn;
	
	private OnSexSelectedListener listener;
	
	/**
	 * Context and listener must be set before initPopupWindow runs, because it needs the inflater
	 * made from the context.
	 */
	public SelectSexWindow(Context context, OnSexSelectedListener listener){
		this.mContext = context;
		this.listener = listener;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initPopupWindow();
	}

	private void initPopupWindow() {
		mView = mInflater.inflate(R.layout.window_select_sex, null);
		maleBtn = (TextView) mView.findViewById(R.id.window_select_sex_male);
		femaleBtn = (TextView) mView.findViewById(R.id.window_select_sex_female);
		
		maleBtn.setOnClickListener(this);
		femaleBtn.setOnClickListener(this);
		this.setAnimationStyle(R.style.PopupWindowAnimation_shareWindow); // 设置动画
		// Spans the full width of the parent and wraps its height to the two options.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// The content is set after the size and animation; focus and the background are set
		// afterwards.
		this.setContentView(mView);
		
		this.setFocusable(true); // 获取焦点
		this.setOutsideTouchable(true);// 设置允许在外点击消失
		this.setBackgroundDrawable(new BitmapDrawable()); // 设置popupwindow点击外部可以退出
	}
	
	/**
	 * Male sends 1 and female sends 2. The window closes even when no listener is set; clicks from
	 * any other view id are ignored.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.window_select_sex_male:
			if(listener != null){
				listener.onSexSelected(1);
			}
			this.dismiss();
			break;
		case R.id.window_select_sex_female:
			if(listener != null){
				listener.onSexSelected(2);
			}
			this.dismiss();
			break;
		}
		
	}

	/**
	 * Passes the arguments to PopupWindow unchanged.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}
	
	/**
	 * Receives 1 for male or 2 for female.
	 */
	public interface OnSexSelectedListener{
		public void onSexSelected(int sex);
	}
	

}
