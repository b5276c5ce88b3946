/*
 * Shows training classes as cards with title, enrolled count, total capacity and cover image.
 * `addData` fills `mData`, and `getView` reuses rows through `ViewHolder` and binds them in
 * `setDataToUi`. There are no click handlers here.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.torritix.callteacherlib.entity.TrainClass;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 驯练班 adapter 功能：查看该班级的名字、已报名人数、总人数和封面。
 */
public class TrainClassFragmentAdapter extends BaseAdapter {
	/**
	 * Passed as the request tag to the image loader.
	 */
	private static final String TAG = TrainClassFragmentAdapter.class
			.getSimpleName();
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private List<TrainClass> mData = null;
	private ScreenInfo screenInfo;

	public TrainClassFragmentAdapter(Activity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mData == null) {
			mData = new ArrayList<TrainClass>();
		}
		screenInfo = new ScreenInfo(mActivity);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public TrainClass getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_train_class_fragment, parent, false);
			holder.classImg = (ImageView) convertView
					.findViewById(R.id.item_train_class_image_manager);
			holder.className = (TextView) convertView
					.findViewById(R.id.item_train_class_name_manager);
			holder.classPepoleNum = (TextView) convertView
					.findViewById(R.id.item_train_class_pepoleNum_manager);
			holder.detail = (TextView) convertView
					.findViewById(R.id.item_train_class_detailmanager);
			holder.allNum = (TextView) convertView
					.findViewById(R.id.item_train_class_allNum_manager);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position, holder);
		return convertView;
	}

	private void setDataToUi(int position, ViewHolder holder) {
		// Every field is set on each bind, because a recycled row still holds values from another
		// class.
		TrainClass trainClass = mData.get(position);
		holder.className.setText(trainClass.getTitle());
		String pepoleNum = null;
		// A null value, an empty string, or the text "null" in any case shows "0". For example,
		// "NULL" gives "0" and "12" gives "12".
		if (trainClass.getStudents_num() != null
				&& !TextUtils.isEmpty(trainClass.getStudents_num())
				&& !"null".equals(trainClass.getStudents_num().toLowerCase())) {
			pepoleNum = trainClass.getStudents_num();
		} else {
			pepoleNum = "0";
		}
		holder.classPepoleNum.setText(pepoleNum);
		// For an overall value of 30, the text reads "/30" followed by the fixed suffix, so it
		// follows the enrolled count in the row.
		holder.allNum.setText("/" + trainClass.getOverall() + "人      已报名");

		/*
		 * 覆盖异步加载图片
		 */
		if (trainClass.getCover() != null && !trainClass.getCover().equals("")) {
			// The scale type is set on both branches because recycled views keep it: `CENTER_CROP`
			// for a loaded cover, `FIT_XY` for the placeholder. Covers are requested at half the
			// screen width and a quarter of its height.
			holder.classImg.setScaleType(ScaleType.CENTER_CROP);
			NewImageLoadTool.imageloadBy_our_image(mActivity,
					trainClass.getCover(), holder.classImg,
					screenInfo.getWidth() / 2, screenInfo.getHeight() / 4, TAG);
		} else {
			holder.classImg.setScaleType(ScaleType.FIT_XY);
			holder.classImg.setImageResource(R.drawable.zaowutupian);
		}
	}

	/**
	 * A null or empty list adds nothing, but the list view is still refreshed.
	 */
	public void addData(List<TrainClass> dataList) {
		if (dataList == null || dataList.isEmpty()) {
		} else {
			mData.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not call `notifyDataSetChanged`, so the list view shows the old rows until something
	 * else notifies it.
	 */
	public void clearData() {
		if (mData == null || mData.isEmpty()) {

		} else {
			mData.clear();
		}
	}

	private class ViewHolder {
		TextView className;
		TextView classPepoleNum;
		TextView detail;
		TextView allNum;
		ImageView classImg;

	}

}
