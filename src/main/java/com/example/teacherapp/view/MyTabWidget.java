/*
 * Builds a horizontal bottom tab bar whose labels and active/inactive icons come from the
 * TabMapTool singleton when the widget is constructed. init inflates one item per label and
 * records its text, icon and root view in three lists indexed by tab position, so index i in each
 * list refers to the same tab. A tap on a tab runs setTabsDisplay to recolour every tab and then
 * notifies the registered OnTabSelectedListener. If no labels are available, the constructor only
 * logs an error and the bar stays empty.
 */
package com.example.teacherapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.callteacherlib.exception.CustomException;
import com.torritix.teacherapp.R;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.TabMapTool;

import java.util.ArrayList;
import java.util.List;

public class MyTabWidget extends LinearLayout {

	private static final String TAG = MyTabWidget.class.getSimpleName();

	/**
	 * Parallel to mCheckedImageList and mViewList: entry i belongs to tab i, and setTabsDisplay
	 * relies on all three lists having the same size.
	 */
	private List<TextView> mCheckedTextList = new ArrayList<TextView>();
	private List<ImageView> mCheckedImageList = new ArrayList<ImageView>();
	private List<View> mViewList = new ArrayList<View>();

	private List<Integer> mMenuImageActiveResource = new ArrayList<Integer>();
	private List<Integer> mMenuImageUnactiveResource = new ArrayList<Integer>();

	private List<String> mLabels;

	private OnTabSelectedListener mTabListener;

	/**
	 * Chains through the two-argument constructor to the three-argument one, with null attributes
	 * and style 0.
	 */
	public MyTabWidget(Context context) {
		this(context, null);
	}

	@SuppressLint("NewApi")
	public MyTabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TabWidget, defStyle, 0);

		// Both icon lists must hold at least as many entries as mLabels, because init reads them
		// with get(i) for every label index.
		mMenuImageActiveResource = TabMapTool.getInstance().getTabsActiveImgRes();
		mMenuImageUnactiveResource = TabMapTool.getInstance().getTabsUnctiveImgRes();
		mLabels = TabMapTool.getInstance().getTabsDesc();

		// The styled attributes are never read, and the TypedArray is recycled in both branches.
		if (mLabels != null && mLabels.size() > 0) {
			a.recycle();
			init(context);
		} else {
			// The exception is thrown and caught at once, so construction does not fail; it prints
			// a stack trace and logs, and the widget is left without children.
			try {
				throw new CustomException("底部菜单的文字数组未添加...");
			} catch (CustomException e) {
				e.printStackTrace();
			} finally {
				DebugLog.userLog(TAG , MyTabWidget.class.getSimpleName() + " 出错");
			}

			a.recycle();
		}
	}

	public MyTabWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(final Context context) {
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.parseColor("#2b2b2b"));

		LayoutInflater mInflater = LayoutInflater.from(context);
		// Weight 1 on every tab splits the bar's spare width evenly, so with three tabs each gets
		// a third.
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.weight = 1.0f;
		params.gravity = Gravity.CENTER;

		int size = mLabels.size();

		for (int i = 0; i < size; i++) {
			final int index = i;
			View view = mInflater.inflate(R.layout.tab_item1, null);
			final ImageView imageview = (ImageView) view
					.findViewById(R.id.tab_item_image);
			imageview.setImageResource(mMenuImageUnactiveResource.get(i));

			final TextView textview = (TextView) view
					.findViewById(R.id.tab_item_text);
			textview.setText(mLabels.get(i));
			
			final ImageView imageview1 = (ImageView)view
					.findViewById(R.id.tab_item_image1);
			imageview1.setImageResource(mMenuImageUnactiveResource.get(i));
			
			addView(view, params);

			// The tags hold the tab position, so setTabsDisplay can match a tab against the
			// requested index.
			imageview.setTag(index);
			textview.setTag(index);
			imageview1.setTag(index);

			mCheckedTextList.add(textview);
			
			textview.setVisibility(View.VISIBLE);
			imageview.setVisibility(View.VISIBLE);
			// The second icon is hidden from the start; its image is set here but later selections
			// do not change it.
			imageview1.setVisibility(View.GONE);
			
			mCheckedImageList.add(imageview);

			mViewList.add(view);

			// mTabListener is read at tap time, so a listener registered after construction still
			// receives taps.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setTabsDisplay(context, index);
					if (mTabListener != null) {
						mTabListener.onTabSelected(index);
					}
				}
			});

			// Tab 0 starts highlighted without invoking the listener.
			if (i == 0) {// default
				textview.setTextColor(getResources().getColor(R.color.blue28ACEF));
				imageview.setImageResource(mMenuImageActiveResource.get(i));
				imageview1.setImageResource(mMenuImageActiveResource.get(i));
			} else {
				textview.setTextColor(getResources().getColor(R.color.gray));
				imageview.setImageResource(mMenuImageUnactiveResource.get(i));
				imageview1.setImageResource(mMenuImageUnactiveResource.get(i));
			}
		}
	}

	/**
	 * Shows the tab whose tags equal index in blue with its active icon, and resets every other
	 * tab to gray with its inactive icon. An index outside 0..size-1 leaves all tabs gray. Calling
	 * this directly changes only the display and does not notify OnTabSelectedListener.
	 */
	public void setTabsDisplay(Context context, int index) {
		int size = mViewList.size();
		for (int i = 0; i < size; i++) {
			TextView tbox = mCheckedTextList.get(i);
			ImageView imageView = mCheckedImageList.get(i);
			if ((((Integer) tbox.getTag()).intValue() == index)
					&& (((Integer) imageView.getTag()).intValue() == index)) {
				DebugLog.userLog(TAG , mLabels.get(i) + " is selected...");
				tbox.setTextColor(context.getResources().getColor(R.color.blue28ACEF));
				imageView.setImageResource(mMenuImageActiveResource.get(i));
			} else {
				tbox.setTextColor(context.getResources().getColor(R.color.gray));
				imageView.setImageResource(mMenuImageUnactiveResource.get(i));
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		int exactWidth = 0;
		int exactHeight = 0;
		// only exact specs contribute to the measured size
		if (widthMode == View.MeasureSpec.EXACTLY) {
			exactWidth = widthSize;
		}
		if (heightMode == View.MeasureSpec.EXACTLY) {
			exactHeight = heightSize;
		}
		// An AT_MOST or UNSPECIFIED spec contributes 0, so the width falls back to what
		// LinearLayout measured from the children.
		int width = Math.max(getMeasuredWidth(), exactWidth);
		// Height is the largest of the background's intrinsic height, the height measured from the
		// children and an exact height spec.
		int bgHeight = getBackground() != null ? getBackground().getIntrinsicHeight() : 0;
		// Example: children measured 120 px high under an EXACTLY 150 px spec give 150; under
		// AT_MOST 150 the height stays 120.
		int height = Math.max(Math.max(bgHeight, getMeasuredHeight()), exactHeight);
		setMeasuredDimension(width, height);
	}
	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.mTabListener = listener;
	}

	/**
	 * Indexes outside the tab range are ignored. With clickable off, taps on that tab no longer
	 * reach its click listener, so neither the highlight nor OnTabSelectedListener fires for it.
	 */
	public void setOnTabSelectable(int index, boolean boo){
		if (mViewList != null && index >= 0 && index < mViewList.size()) {
			mViewList.get(index).setClickable(boo);
		}
	}
}
