/*
 * Lists student evaluations, one row per EvaluateListJsonInfo. addData appends each loaded batch
 * and refreshes. getView inflates or recycles a row with its ViewHolder, and setDataToUi fills the
 * name, comment, avatar, three heart ratings and posting time. Each rating turns a numeric level
 * into one of six heart drawables through its own lookup array.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseApplication;
import com.example.teacherapp.entity.EvaluateListJsonInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 学生评价列表适配器
 *
 */
public class StudentEvaluateAdapter extends BaseAdapter {

    private static final String TAG = StudentEvaluateAdapter.class.getSimpleName();

    private Activity mActivity = null;
    private LayoutInflater mInflater = null;

    /**
     * Accumulates evaluations across loads. Only clearData removes them.
     */
    private List<EvaluateListJsonInfo> mData = null;
    private ImageLoader mImageLoader = null;
    private Calendar mCalendar = null;
    private SimpleDateFormat mDateFormat = null;
    //设置星级
    private int[] ulevelIdSite = {R.drawable.heart_0, R.drawable.heart_1, R.drawable.heart_2, R.drawable.heart_3, R.drawable.heart_4, R.drawable.heart_5};
    /**
     * Each array maps a level from 0 to 5 to heart_0 through heart_5 in order, so a valid index
     * must be within 0 to 5.
     */
    private int[] ulevelIdservice = {R.drawable.heart_0, R.drawable.heart_1, R.drawable.heart_2, R.drawable.heart_3, R.drawable.heart_4, R.drawable.heart_5};
    private int[] ulevelIdteach = {R.drawable.heart_0, R.drawable.heart_1, R.drawable.heart_2, R.drawable.heart_3, R.drawable.heart_4, R.drawable.heart_5};

    public StudentEvaluateAdapter(Activity activity) {
        mActivity = activity;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This calendar uses the device's default time zone.
        mCalendar = Calendar.getInstance();
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        if (null == mData) {
            mData = new ArrayList<EvaluateListJsonInfo>();
        }

        if (null == mImageLoader) {
            mImageLoader = BaseApplication.getInstance().getImageLoader();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the evaluation itself. Unlike the order adapters, this method does not check the
        // position against the list size.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets its views looked up once. A recycled row reuses the ViewHolder stored in
        // its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_student_evaluate, parent, false);
            holder.headImg = (CircleImageView) convertView.findViewById(R.id.headImg_studentEvaluate);
            holder.image_qualityservice = (ImageView) convertView.findViewById(R.id.image_qualityservice_studentEvaluate);
            holder.image_qualityteach = (ImageView) convertView.findViewById(R.id.image_qualityteach_studentEvaluate);
            holder.image_site = (ImageView) convertView.findViewById(R.id.image_site_studentEvaluate);
            holder.tv_evaluatecontent = (TextView) convertView.findViewById(R.id.tv_evaluatecontent_studentEvaluate);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_studentEvaluate);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_studentEvaluate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setDataToUi(position, holder);
        return convertView;
    }

    /**
     * Fills one row from the evaluation at this position, setting text, avatar, three ratings and
     * time.
     */
    private void setDataToUi(int position, ViewHolder holder) {
        EvaluateListJsonInfo data = mData.get(position);

        holder.tv_name.setText(data.getUnickname());
        holder.tv_evaluatecontent.setText(data.getContext());

        // The URL is stored as the avatar's tag before loading starts. A null or empty URL shows
        // the default photo instead.
        if (data.getUurl() != null && !data.getUurl().equals("")) {
            holder.headImg.setTag(data.getUurl());
            NewImageLoadTool.headerImageload(mActivity, data.getUurl(), holder.headImg, TAG);
        } else {
            holder.headImg.setImageResource(R.drawable.me_photo_default);
        }

        // The level is floored to an array index, so 4.7 becomes 4 and picks heart_4. Values below
        // 0 or above 5 leave this image as it was.
        int index = (int) Math.floor(Double.valueOf(data.getSite_level()));
        if (index >= 0 && index < 6) {
            holder.image_site.setImageResource(ulevelIdSite[index]);
        }

        // Same flooring and range check for the service rating.
        int index_service = (int) Math.floor(Double.valueOf(data.getService_level()));
        if (index_service >= 0 && index_service < 6) {
            holder.image_qualityservice.setImageResource(ulevelIdservice[index_service]);
        }

        // The teaching rating uses the general level field with the same 0 to 5 index range.
        int index_teach = (int) Math.floor(Double.valueOf(data.getLevel()));
        if (index_teach >= 0 && index_teach < 6) {
            holder.image_qualityteach.setImageResource(ulevelIdteach[index_teach]);
        }

        // ptime is in seconds and the L suffix keeps the product long. For example, 1700000000
        // becomes 1700000000000 milliseconds before formatting.
        mCalendar.setTimeInMillis(data.getPtime() * 1000L);
        holder.tv_time.setText(mDateFormat.format(mCalendar.getTime()));
    }

    /**
     * 添加数据
     * 列表支持多次加载数据，累加显示
     *
     * @param dataList 评价数据集合
     */
    public void addData(List<EvaluateListJsonInfo> dataList) {
        // Null or empty batches add nothing, but the refresh below still runs.
        if (null != dataList && !dataList.isEmpty()) {
            mData.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * 清理数据
     */
    public void clearData() {
        // Empties the list without calling notifyDataSetChanged. The view reflects the empty list
        // after the next addData, which always notifies, even for an empty batch.
        if (null != mData && !mData.isEmpty()) {
            mData.clear();
        }
    }

    /**
     * Holds one row's views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public CircleImageView headImg = null;
        public ImageView image_site = null;
        public ImageView image_qualityteach = null;
        public ImageView image_qualityservice = null;
        public TextView tv_name = null;
        public TextView tv_time = null;
        public TextView tv_evaluatecontent = null;
    }

}
