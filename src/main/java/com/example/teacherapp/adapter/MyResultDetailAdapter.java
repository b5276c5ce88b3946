/*
 * Backs a list of SportResult rows. Each row shows the score with the configured unit, the date
 * taken from the row's otime (read as epoch seconds), and one of two dot icons depending on
 * whether otime is already past. Call setUnit before rows are drawn so the unit text is ready when
 * setDataToUi builds each line.
 */
package com.example.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.SportResult;
import com.torritix.callteacherlib.util.TimeTools;

public class MyResultDetailAdapter extends ListItemAdapter<SportResult> {

	public static final String TAG = MyResultDetailAdapter.class
			.getSimpleName();

	private LayoutInflater mInflater;
	private String unit ;

	public MyResultDetailAdapter(Context mcontext) {
		super(mcontext);
		mInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Normalises the unit so that a null value or the literal text "null" shows as nothing. If
	 * this is never called, unit stays null and StringBuffer.append writes the four characters
	 * null after the score.
	 */
	public void setUnit(String munit) {
		if(munit == null || munit.equals("null")){
			munit ="";
		}
		this.unit = munit;
	}

	/**
	 * Empties the shared list and refreshes the view. Nothing happens when the list is null.
	 */
	public void cleanData() {
		if (getmList() != null) {
			getmList().clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Reuses a recycled row through the holder stored in its tag, so findViewById runs only when a
	 * row is first inflated.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		viewhoulder ohoulder;
		if (view == null) {
			view = mInflater.inflate(R.layout.view_table_arrang_item, parent,
					false);
			ohoulder = new viewhoulder(view);
			view.setTag(ohoulder);
		} else {
			ohoulder = (viewhoulder) view.getTag();
		}
		setDataToUi(position,ohoulder);
		return view;
	}

	/**
	 * The field names do not match the ids they hold: tv_date is bound to the ..._time id and
	 * tv_time to the ..._name id. The score goes into tv_time and the date into tv_date.
	 */
	class viewhoulder {
		ImageView image_point;
		TextView tv_date, tv_time, tv_address;

		public viewhoulder(View view) {
			image_point = (ImageView) view.findViewById(R.id.iv_ta_ar_point);
			tv_date = (TextView) view.findViewById(R.id.tv_ta_ar_time);
			tv_time = (TextView) view.findViewById(R.id.tv_ta_ar_name);
			tv_address = (TextView) view.findViewById(R.id.tv_ta_ar_address);
		}

	}

	private void setDataToUi(int position, viewhoulder ohoulder) {
		SportResult gameType = getItem(position);
		// The address field is hidden on every bind, so the shared row layout shows only the
		// score, the date and the dot.
		ohoulder.tv_address.setVisibility(View.GONE);
		String result = new StringBuffer().append("你的成绩为：").append(gameType.getScore()).append(unit).toString();
		ohoulder.tv_time.setText(result);
		ohoulder.tv_date.setText(TimeTools.timeStamp2Date(gameType.getOtime() + "", "yyyy-MM-dd"));
		
		// otime is compared in seconds against currentTimeMillis()/1000. A value equal to now
		// counts as past and gets yuandian01; only a later time gets yuandian02.
		if(gameType.getOtime() <= System.currentTimeMillis()/1000){
			ohoulder.image_point.setImageResource(R.drawable.yuandian01);
		}else{
			ohoulder.image_point.setImageResource(R.drawable.yuandian02);
		}
	}
	/**
	 * Unlike cleanData, this does not call notifyDataSetChanged, so the caller must refresh the
	 * list itself.
	 */
	public void clearData() {
		if(getmList() != null){
			getmList().clear();
		}
	}
}
