/*
 * Builds a two-level picker from one inflated layout: a first list of top-level types, a second
 * list of their sub_item children, and a progress bar that the host shows or hides. setData fills
 * both lists and loads the children of the first entry by default. Tapping a different top-level
 * row either loads its children into the second list or, when it has none, clears the second list
 * and reports the top-level item to the listener. Tapping a child reports that child. The selected
 * positions are kept in fields and passed into the adapters so they can mark rows.
 */
package com.example.teacherapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.SportTypeAdapter;
import com.example.teacherapp.entity.GradeSportTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class GradeSportTypeMenu extends LinearLayout {
	public static final String TAG=GradeSportTypeMenu.class.getSimpleName();
	
	/**
	 * Optional. Every callback site checks it for null, so the menu works with no listener set.
	 */
	private OnItemSelectedListener mOnItemSellectedListener;

	private ProgressBar loadProgressBar;// 刷新
	private ListView sportTypeListView;// 一级菜单
	private ListView subSportTypeListView;// 二级菜单

	private SportTypeAdapter sportTypeAdapter;// 一级菜单adapter
	private SportTypeAdapter subSportTypeAdapter;// 二级菜单adapter

	private int firstMenuSelectedPos = 0;// 第一级菜单第几行被选中 ，从0开始。默认为0
	private int secondMenuSelectedPos = 0;// 第二级菜单第行被选中，从0开始。默认为0
	
	/**
	 * The menu's own copy of the last non-empty list given to setData. It is null until setData is
	 * first called, and setSecondLevelMenu indexes into it by top-level position.
	 */
	private List<GradeSportTypeInfo> mData = null;//总数据

	public GradeSportTypeMenu(Context context) {
		super(context);
		init(context);
	}

	public GradeSportTypeMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GradeSportTypeMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 
	 * @param context
	 */
	private void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.window_grade_sport_type, this, true);
		
		loadProgressBar=(ProgressBar) findViewById(R.id.window_grade_sport_type_progressBar);
		sportTypeListView = (ListView) findViewById(R.id.window_grade_sport_type_firstMenu);
		subSportTypeListView = (ListView) findViewById(R.id.window_grade_sport_type_secondMenu);

		// 一级菜单
		sportTypeAdapter = new SportTypeAdapter(1,context);
		sportTypeListView.setAdapter(sportTypeAdapter);
		sportTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping the row that is already selected does nothing, so the listener
						// is not fired again and the second list is not reloaded.
						if (sportTypeAdapter.getSelectedPosition() != position) {
							firstMenuSelectedPos = position;
							sportTypeAdapter.setSelectedPosition(firstMenuSelectedPos);
							// A type has children only when sub_item is non-null and non-empty.
							// For example, a type whose sub_item is an empty list takes the else
							// branch and is reported itself.
							if ((sportTypeAdapter.getItem(firstMenuSelectedPos).getSub_item())!=null&&!(sportTypeAdapter.getItem(firstMenuSelectedPos).getSub_item()).isEmpty()) {
								// 根据选中的 详细菜单，获取
								setSecondLevelMenu(position);
							}else {
								//一级菜单没有子菜单
								subSportTypeAdapter.clearData();
								// Clearing the data alone does not redraw the list, so a notify is
								// needed for the old children to disappear.
								subSportTypeAdapter.notifyDataSetChanged();
								if (mOnItemSellectedListener!=null) {
									mOnItemSellectedListener.onItemSelected(position, sportTypeAdapter.getItem(position));
								}
							}
						}
				

					}
			});

		// 二级菜单
		subSportTypeAdapter = new SportTypeAdapter(2,context);
		subSportTypeListView.setAdapter(subSportTypeAdapter);
		subSportTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Child taps always report, even when the same row is tapped again, unlike
						// taps in the first list.
						secondMenuSelectedPos = position;
						subSportTypeAdapter.setSelectedPosition(secondMenuSelectedPos);
						if (mOnItemSellectedListener!=null) {
							mOnItemSellectedListener.onItemSelected(position, subSportTypeAdapter.getItem(position));
						}
					}
				});
	}


	/**
	 * 通过Activity设置第一级菜单progressbar的可见性。
	 */
	public void setProgressBarVisiabisity(int visiable) {
		// Takes a View visibility constant such as View.VISIBLE or View.GONE.
		loadProgressBar.setVisibility(visiable);
	}

	/**
	 * 如果一级菜单有子菜单，需要组件加载
	 * 
	 * @param position
	 */
	private void setSecondLevelMenu(int position) {
		// 二级菜单
		if (mData!=null&&position<mData.size()) {
			// mData and the first adapter share the same order, so the tapped position maps to the
			// same entry here. With no data, or a position out of range, the second list is left
			// unchanged.
			List<GradeSportTypeInfo> list = mData.get(position).getSub_item();
			subSportTypeAdapter.clearData();
			subSportTypeAdapter.setData(list);
		}
		
	}

	/**
	 * 设置组件的数据源。
	 * 
	 */
	public void setData(List<GradeSportTypeInfo> list) {
		if (mData==null) {
			mData=new ArrayList<GradeSportTypeInfo>();
		}
		// A null or empty list keeps what mData already holds, so it does not empty the menu; a
		// non-empty list replaces the contents.
		if (list!=null&&!list.isEmpty()) {
			if (!mData.isEmpty()) {
				mData.clear();
			}
			mData.addAll(list);
		}
		
		// The first list is reloaded from mData in either case.
		sportTypeAdapter.clearData();
		sportTypeAdapter.setData(mData);

		// 有二级菜单数据的情况下，默认加载第一个的二级菜单
		if (mData!=null&&!mData.isEmpty()) {
			subSportTypeAdapter.clearData();
			// Loads the children of the first entry; sub_item may be null and is passed to the
			// adapter unchanged.
			subSportTypeAdapter.setData(mData.get(0).getSub_item());
		}
	}

	/**
	 * OnItemSellectedListener<GradeSportTypeInfo>, a interface ,
	 * called by user
	 * 
	 */
	public interface OnItemSelectedListener {
		public void onItemSelected(int position, GradeSportTypeInfo gradeSportTypeInfo);
	}

	/**
	 * 注册事件
	 * @param listener
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		// Replaces any earlier listener; passing null turns callbacks off.
		mOnItemSellectedListener = listener;
	}

}
