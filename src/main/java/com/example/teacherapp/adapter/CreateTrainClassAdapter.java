/*
 * Lists the training classes being created. Each row is numbered with digit images and shows a
 * title, time span, location, and edit and delete buttons. Rows bind from mData, which addData
 * appends to and addItem inserts into at the top, while removeItem and clearData remove entries.
 * The edit and delete buttons do not act on their own: they carry the TrainClass and its position
 * as view tags under R.id.tag_first and R.id.tag_second, and pass the clicked view to the
 * OnItemBtnClickListener set through setOnItemBtnClickListener. Clicks do nothing until a listener
 * is set.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.callteacherlib.entity.TrainClass;
import com.torritix.teacherapp.R;
import com.example.teacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class CreateTrainClassAdapter extends BaseAdapter {
	private static String Tag = CreateTrainClassAdapter.class.getSimpleName();

	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private List<TrainClass> mData = null;

	private OnItemBtnClickListener onItemBtnClickListener;

	
	/**
	 * Digit images in order, so indexImage[d] draws digit d. Indices 0 to 9 cover every decimal
	 * digit the row number can contain.
	 */
	private int[] indexImage = { R.drawable.a0, R.drawable.a1, R.drawable.a2,
			R.drawable.a3, R.drawable.a4, R.drawable.a5, R.drawable.a6,
			R.drawable.a7, R.drawable.a8, R.drawable.a9 };

	private ScreenInfo screenInfo;

	public CreateTrainClassAdapter(Activity activity) {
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
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.item_new_trainclass,
					parent, false);
			holder = new ViewHolder(contentView);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		setDataToUi(position, holder);

		return contentView;
	}

	private void setDataToUi(final int position, final ViewHolder holder) {
		// A recycled row still holds the digit images of its previous position, so they are
		// cleared before the new ones are added.
		holder.ll_newtrainclass_index.removeAllViews();
		TrainClass info = mData.get(position);
		String index = String.valueOf(position + 1);
		// one digit image per character of the 1-based index
		String[] spl_index = index.split("");
		// Position 11, for example, gives index "12", which splits into "1" and "2" and adds a1
		// and then a2. The empty check skips any empty element that split may produce.
		for (int i = 0; i < spl_index.length; i++) {
			if (!TextUtils.isEmpty(spl_index[i])
					&& TextUtils.isDigitsOnly(spl_index[i])) {
				ImageView imageView = new ImageView(mActivity);
				int imageid = indexImage[Integer.parseInt(spl_index[i])];
				imageView.setImageResource(imageid);
				holder.ll_newtrainclass_index.addView(imageView);
			}
		}

		String title = info.getTitle();
		holder.tv_newtrainclass_title.setText(title);

		StringBuffer showtime = new StringBuffer().append("时间：")
				.append(info.getBegintime_str1()).append("-")
				.append(info.getEndtime_str1());
		holder.tv_newtrainclass_time.setText(showtime);

		holder.tv_newtrainclass_address.setText("地点：" + info.getPosition());

		// The listener reads the row's TrainClass and position back from these tags. They are
		// reset on each bind because the button view is reused across positions.
		holder.tv_newtrainclass_edit.setTag(R.id.tag_first, info);
		holder.tv_newtrainclass_edit.setTag(R.id.tag_second, position);
		holder.tv_newtrainclass_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the click is ignored.
				if (onItemBtnClickListener != null) {
					onItemBtnClickListener.OnItemEditBtnClick(v);
				}
			}
		});

		holder.tv_newtrainclass_delete.setTag(R.id.tag_first, info);
		holder.tv_newtrainclass_delete.setTag(R.id.tag_second, position);
		holder.tv_newtrainclass_delete
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemBtnClickListener != null) {
							onItemBtnClickListener.OnItemDeleteBtnClick(v);
						}
					}
				});

	}

	private class ViewHolder {
		LinearLayout ll_newtrainclass_index;
		TextView tv_newtrainclass_title;
		TextView tv_newtrainclass_time;
		TextView tv_newtrainclass_address;
		View tv_newtrainclass_edit;
		View tv_newtrainclass_delete;

		public ViewHolder(View v) {
			ll_newtrainclass_index = (LinearLayout) v
					.findViewById(R.id.ll_newtrainclass_index);
			tv_newtrainclass_title = (TextView) v
					.findViewById(R.id.tv_newtrainclass_title);
			tv_newtrainclass_time = (TextView) v
					.findViewById(R.id.tv_newtrainclass_time);
			tv_newtrainclass_address = (TextView) v
					.findViewById(R.id.tv_newtrainclass_address);
			tv_newtrainclass_edit = v.findViewById(R.id.tv_newtrainclass_edit);
			tv_newtrainclass_delete = v
					.findViewById(R.id.tv_newtrainclass_delete);

		}
	}

	public void addData(List<TrainClass> dataList) {
		if (dataList != null && !dataList.isEmpty()) {
			mData.addAll(dataList);
		}

		notifyDataSetChanged();
	}

	public void addItem(TrainClass item) {
		if (item != null) {
			mData.add(0, item);
			this.notifyDataSetChanged();
		}
	}

	public void removeItem(int position) {
		// A position at or past the end of the list is ignored.
		if (mData != null && mData.size() > position) {
			mData.remove(position);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Does not call notifyDataSetChanged, so the list redraws only after a later change.
	 */
	public void clearData() {
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
		}
	}

	public void setOnItemBtnClickListener(
			OnItemBtnClickListener onItemBtnClickListener) {
		this.onItemBtnClickListener = onItemBtnClickListener;
	}

	/**
	 * Each callback receives the clicked button view, whose tags hold the row's TrainClass and
	 * position.
	 */
	public interface OnItemBtnClickListener {
		public void OnItemEditBtnClick(View view);

		public void OnItemDeleteBtnClick(View view);
	}

}
