/*
 * Shows sport types as one level of a two-level menu, with the style chosen by mAdapterType. At
 * the first level, the selected row is highlighted by background and text colour. At the second
 * level, every row shares one background and only the selected row shows its image. setData
 * appends types and selects the first, setSelectedPosition moves the highlight, and clearData
 * empties the list and resets the selection.
 */
package com.example.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.GradeSportTypeInfo;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: SportTypeAdapter 
 * @Description: 运动类型
 */
public class SportTypeAdapter extends BaseAdapter {
	public static final String TAG = SportTypeAdapter.class.getSimpleName();
	
	/**
	 * Values accepted for adapterType. Any value other than FIRST_MENU_VIEW_TYPE gets the
	 * second-level style.
	 */
	public static final int FIRST_MENU_VIEW_TYPE = 1;
	
	public static final int SECOND_MENU_VIEW_TYPE = 2;
	
	/**
	 * 上下文环境
	 */
	private Context  mContext;
	
	/**
	 * 布局填充器
	 */
	private LayoutInflater mInflater;
	
	/**
	 * 运动类型适配器
	 * --------------------------值描述-----------------------------------
     * FIRST_MENU_VIEW_TYPE = 1;
     * SECOND_MENU_VIEW_TYPE = 2;
     * --------------------------值描述-----------------------------------
	 */
	private int mAdapterType = -1;
	
	/**
	 * 列表数据容器
	 */
	private List<GradeSportTypeInfo> mData = null;
	
	/**
	 * 已经被点击的位置
	 */
	private int selectedPosition = -1;
	
	public SportTypeAdapter(int adapterType, Context context){
		this.mAdapterType = adapterType;
		this.mContext = context;
		if (null == mInflater){
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		if (null == mData){
			mData = new ArrayList<GradeSportTypeInfo>();
		}
	}

	@Override
	public int getCount() {
		// mData is created in the constructor and never set to null here, so the null branch is
		// only a guard.
		return ((null == mData)?0:mData.size());
	}

	@Override
	public GradeSportTypeInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is replaced on both branches below, by a new one or by the one from the tag.
		ViewHolder holder = new ViewHolder();
		if (null == convertView){
			convertView = mInflater.inflate(R.layout.item_grade_sport_type, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.item_grade_sport_type_text);
			holder.img = (ImageView) convertView.findViewById(R.id.item_grade_sport_type_img);
			holder.bg = (LinearLayout) convertView.findViewById(R.id.item_grade_sport_type_bg);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		setDataToUi(position, holder);
		return convertView;
	}
	
	private class ViewHolder {
		LinearLayout bg;
		ImageView img;
		TextView textView;
	}
	
	private void setDataToUi(int position, ViewHolder holder){
		// For example, with selectedPosition 2, row 2 gets the sky_gray background and aqua_blue
		// text, and every other row gets white and dark grey.
		if (mAdapterType == FIRST_MENU_VIEW_TYPE){
			holder.img.setVisibility(View.GONE);
			if (selectedPosition != position){
				holder.bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				holder.textView.setTextColor(mContext.getResources().getColor(R.color.textColor_4d4d4d));
			}
			else{
				holder.bg.setBackgroundColor(mContext.getResources().getColor(R.color.sky_gray));
				holder.textView.setTextColor(mContext.getResources().getColor(R.color.aqua_blue));
			}
		}
		else{
			holder.textView.setTextColor(mContext.getResources().getColor(R.color.textColor_4d4d4d));
			holder.bg.setBackgroundColor(mContext.getResources().getColor(R.color.sky_gray));
			
			// At the second level the selection shows only through the image's visibility; the
			// colours are the same on every row.
			if (selectedPosition == position){
				holder.img.setVisibility(View.VISIBLE);
			}
			else{
				holder.img.setVisibility(View.GONE);
			}
		}
		
		// Concatenating with "" turns a null sport name into the text "null" instead of throwing.
		holder.textView.setText(mData.get(position).getSport_name() + "");
	}
	
	/**
	 * @Title: setSelectedPosition 
	 * @Description: 被选中位置,并更新UI 
	 * @param pos 当前选中的位置
	 * @return void
	 */
	public void setSelectedPosition(int pos){
		// Only the upper bound is checked, so a negative pos such as -1 is stored and leaves no
		// row highlighted.
		if (null != mData && pos < mData.size()){
			selectedPosition = pos;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * @Title: setSelectedPositionNoNotify 
	 * @Description: 设置当前所选位置，但是不更新UI 
	 * @param pos 当前选中的位置
	 * @return void
	 */
	public void setSelectedPositionNoNotify(int pos){
		// Same bounds rule as setSelectedPosition, but the caller must trigger the refresh.
		if (null != mData && pos < mData.size()){
			selectedPosition = pos;
		}
	}
	
	public int getSelectedPosition(){
		
		// Returns -1 when the stored index is at or past the list size. A stored negative value is
		// returned as it is.
		return ((null != mData) && (selectedPosition < mData.size()))?selectedPosition:-1;
	}
	
	public void clearData(){
		// The selection is reset only when there was data to clear, and no refresh is triggered
		// here.
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
			selectedPosition = -1;
		}
	}
	
	
	

	/**
	 * Appends to the existing rows rather than replacing them, and moves the selection back to the
	 * first row. A null or empty list leaves the data and the selection unchanged but still
	 * refreshes the view.
	 */
	public void setData(List<GradeSportTypeInfo> mDataList) {
		if (null != mDataList && !mDataList.isEmpty()){
			mData.addAll(mDataList);
			selectedPosition = 0;
		}
		
		notifyDataSetChanged();
	}
	
}
