/*
 * Backs a class sign-in list by keeping three lists in step by position: the students, whether
 * each row's check box is ticked, and an integer sign status per student. setData fills all three
 * and starts every student unticked with status 4. Ticking a box, singly or through
 * checkAllStudent, sets status 1, and unticking restores 4. A tap on a row's label stores that row
 * in currentStudentIndex and hands the position to OnSelectSignLabelListener. The caller then
 * writes a status through setCurrentStudentStatus and must call resetCurrentStudentIndex before
 * another label tap is accepted.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.StudentListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练营 签到
 *
 */
public class TrainClassSignAdapter extends BaseAdapter {
    /**
     * Passed to NewImageLoadTool as the tag of each header image load.
     */
    private static final String TAG = TrainClassSignAdapter.class.getSimpleName();
    private LayoutInflater mInflate = null;
    private Activity mActivity = null;
    private List<StudentListInfo> mData = null;
    /**
     * Parallel to mData, holding the tick state per position; it stays null until the first
     * non-empty setData call.
     */
    private List<Boolean> mCheckData = null;
    /**
     * Parallel to mData, holding the sign status per position: the codes listed at
     * getStudentStatus, plus 7 and 8, which setDataToUi labels as other. It stays null until
     * setData fills it.
     */
    private List<Integer> mSignStatus = null;
    /**
     * 当前被初始选择标签的学生索引
     */
    private volatile int currentStudentIndex = -1;
    /**
     * 当前被选择的学生数目
     */
    private volatile int currentCheckedCount = 0;

    /**
     * mInflate and mData are still null here, so both branches always run; the check and status
     * lists are left null for setData to create.
     */
    public TrainClassSignAdapter(Activity activity) {
        mActivity = activity;
        if (mInflate == null) {
            mInflate = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
    }

    /**
     * Must be called once a label selection is handled, because LabelClickListener ignores every
     * label tap while currentStudentIndex is not -1.
     */
    public void resetCurrentStudentIndex() {
        currentStudentIndex = -1;
    }

    public int getCurrentStudentIndex() {
        return currentStudentIndex;
    }

    public int getCurrentCheckedStudentCount() {
        return currentCheckedCount;
    }

    /**
     * Writes only the row recorded by the last accepted label tap and does nothing when none is
     * recorded; the index itself is kept, so the caller clears it with resetCurrentStudentIndex.
     */
    public void setCurrentStudentStatus(int status) {
        if (currentStudentIndex != -1 && currentStudentIndex < mSignStatus.size()) {
            mSignStatus.set(currentStudentIndex, status);
            notifyDataSetChanged();
        }
    }

    /**
     * 当前学生签到的学生状态<br>
     * 1.已点<br>
     * 2.迟到<br>
     * 3.早退<br>
     * 4.旷课<br>
     * 5.事假<br>
     * 6.病假<br>
     * @param position
     * @return
     */
    public int getStudentStatus(int position) {
         // Positions past the end give -1; for example, with 3 students, position 3 returns -1.
         // The position must not be negative.
         return position < mSignStatus.size() ? mSignStatus.get(position) : -1;
    }

    private OnSelectSignLabelListener onSelectSignLabelListener = null;

    public void setOnSelectSignLabelListener(OnSelectSignLabelListener listener) {
        this.onSelectSignLabelListener = listener;
    }
    /**
     * Called on a label tap only while no row is selected; the argument is the row's index in the
     * list.
     */
    public interface OnSelectSignLabelListener {
        /**
         * 选择标签
         * @param position 标签索引
         * @return 返回值目前未使用，选择标签后暂时不显示标签内容
         */
        boolean onSelectSignLabel(int position);
    }

    private OnAllCheckedListener onAllCheckedListener = null;
    public void setOnAllCheckedListener(OnAllCheckedListener listener) {
        this.onAllCheckedListener = listener;
    }
    /**
     * Fired after every single check box tap, ticking or unticking, before the list refreshes;
     * checkAllStudent does not fire it.
     */
    public interface OnAllCheckedListener {
        void onAllChecked();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public StudentListInfo getItem(int position) {
        // Returns null only when the list is empty; any other out-of-range position throws from
        // List.get.
        return (mData != null && !mData.isEmpty()) ? mData.get(position) : null;
    }

    public boolean getIsChecked(int position) {
        // Falls back to false when setData has not run, the list is empty, or the position is past
        // the end.
        return (mCheckData != null && !mCheckData.isEmpty()) && position < mCheckData.size() ? mCheckData.get(position) : false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflate.inflate(R.layout.item_train_class_sign, parent, false);
            holder = new ViewHolder();
            holder.header = (CircleImageView) convertView.findViewById(R.id.item_train_class_sign_header);
            holder.userName = (TextView) convertView.findViewById(R.id.item_train_class_sign_name);
            holder.isCheckedBox = (CheckBox) convertView.findViewById(R.id.item_train_class_sign_checkBox);
            holder.signLabels = (TextView) convertView.findViewById(R.id.item_train_class_sign_labels);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setDataToUi(position, holder);
        return convertView;
    }

    /**
     * Binds one row and relies on setData having filled mCheckData and mSignStatus up to this
     * position.
     */
    private void setDataToUi(int position, ViewHolder holder) {
        StudentListInfo student = mData.get(position);
        String studentHeader = student.getUurl();
        // A missing or empty URL, or the literal text "null" in any case, shows the default
        // picture instead of loading.
        if (studentHeader == null || TextUtils.isEmpty(studentHeader) || ("null").equals(studentHeader.toLowerCase())) {
            holder.header.setImageResource(R.drawable.me_photo_default);
        } else {
            NewImageLoadTool.headerImageload(mActivity, studentHeader, holder.header, TAG);
        }
        holder.userName.setText(student.getUnickname());

        // Each label view keeps its listener in its own tag, so a recycled view reuses the object
        // and only its position moves to the row now shown; otherwise a tap would act on the row
        // the view first showed.
        LabelClickListener labelListener = (LabelClickListener) holder.signLabels.getTag();
        if (labelListener == null) {
            labelListener = new LabelClickListener(position);
            holder.signLabels.setOnClickListener(labelListener);
            holder.signLabels.setTag(labelListener);
        } else {
            labelListener.reset(position);
            holder.signLabels.setOnClickListener(labelListener);
        }
        // Reused the same way as the label listener; because it is a click listener and not a
        // check-change listener, the setChecked call below does not trigger it while binding.
        MyCheckChangeListener checkListener = (MyCheckChangeListener) holder.isCheckedBox.getTag();
        if (checkListener == null) {
            checkListener = new MyCheckChangeListener(position);
            holder.isCheckedBox.setOnClickListener(checkListener);
            holder.isCheckedBox.setTag(checkListener);
        } else {
            checkListener.reset(position);
            holder.isCheckedBox.setOnClickListener(checkListener);
        }
        holder.isCheckedBox.setChecked(mCheckData.get(position));

        // Ticked rows draw the label in blue and set text only for statuses 1, 2, 3 and 7; any
        // other status leaves the text the view last had.
        if (mCheckData.get(position)) {
            holder.signLabels.setBackgroundResource(R.drawable.lanse_lanjiaojuxing);
            holder.signLabels.setTextColor(Color.rgb(16, 182, 232));

            int signStatus = mSignStatus.get(position);
            switch (signStatus) {
                case 1: // 已点
                    holder.signLabels.setText(mActivity.getResources().getString(R.string.train_class_joined_labels_yidao));
                    break;
                case 2: // 迟到
                    holder.signLabels.setText(mActivity.getResources().getString(R.string.train_class_joined_labels_chidao));
                    break;
                case 3: // 早退
                    holder.signLabels.setText(mActivity.getResources().getString(R.string.train_class_joined_labels_zaotui));
                    break;
                case 7: // 其他
                    holder.signLabels.setText(mActivity.getResources().getString(R.string.train_class_joined_labels_qita));
                    break;
            }
        } else {
            // Unticked rows draw the label in red and set text only for statuses 4, 5, 6 and 8, so
            // a fresh row with status 4 shows that label.
            holder.signLabels.setBackgroundResource(R.drawable.yuanjiaojuxing);
            holder.signLabels.setTextColor(Color.rgb(251, 61, 61));

            int signStatus = mSignStatus.get(position);
            switch (signStatus) {
                case 4: // 旷课
                    holder.signLabels.setText(mActivity.getResources().getString(R.string.train_class_unjoined_labels_kuangke));
                    break;
                case 5: // 事假
                    holder.signLabels.setText(mActivity.getResources().getString(R.string.train_class_unjoined_labels_shijia));
                    break;
                case 6: // 病假
                    holder.signLabels.setText(mActivity.getResources().getString(R.string.train_class_unjoined_labels_bingjia));
                    break;
                case 8: // 其他
                    holder.signLabels.setText(mActivity.getResources().getString(R.string.train_class_joined_labels_qita));
                    break;

            }
        }
    }

    /**
     * The count is always reset, but the check and status lists are cleared only when mData had
     * rows, and no refresh is triggered here.
     */
    public void clearData() {
        currentCheckedCount = 0;
        if (mData != null && !mData.isEmpty()) {
            mData.clear();
            if (mCheckData != null) {
                mCheckData.clear();
            }
            if (mSignStatus != null) {
                mSignStatus.clear();
            }
        }
    }

    public void setData(List<StudentListInfo> students) {
        // A null or empty list is ignored, keeping the current rows, counts and selection.
        if (students != null && !students.isEmpty()) {
            currentCheckedCount = 0;
            if (!mData.isEmpty()) {
                mData.clear();
            }
            mData.addAll(students);
            if (mCheckData == null) {
                mCheckData = new ArrayList<>();
            } else {
                mCheckData.clear();
            }
            if (mSignStatus == null) {
                mSignStatus = new ArrayList<>();
            } else {
                mSignStatus.clear();
            }
            int size = students.size();
            // Every student starts unticked with status 4; for example, 3 students give [false,
            // false, false] and [4, 4, 4].
            for (int i = 0; i < size; i++) {
                mCheckData.add(false);
                mSignStatus.add(4);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Overwrites every row's status, so labels chosen earlier become 1 when ticking all and 4 when
     * unticking. The count becomes the row count or 0 even when the lists are empty.
     */
    public void checkAllStudent(boolean isCheckAll) {
        boolean isCheck = false;
        if (isCheckAll) {
            isCheck = true;
            currentCheckedCount = getCount();
        } else {
            currentCheckedCount = 0;
        }
        if (mCheckData != null && !mCheckData.isEmpty()) {
            int size = mCheckData.size();
            for (int i = 0; i < size; i++) {
                mCheckData.set(i, isCheck);
                if (isCheck) {
                    mSignStatus.set(i, 1);
                } else {
                    mSignStatus.set(i, 4);
                }
            }
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        CircleImageView header;
        TextView userName;
        CheckBox isCheckedBox;
        TextView signLabel;
        TextView signLabels;
    }

    /**
     * One instance per label view, repointed by reset as the view is recycled.
     */
    public class LabelClickListener implements View.OnClickListener {
        private int position = -1;

        public LabelClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the first tap counts until resetCurrentStudentIndex is called; with no listener
            // set, a tap neither records an index nor calls back.
            if (onSelectSignLabelListener != null && currentStudentIndex == -1) {
                currentStudentIndex = position;
                onSelectSignLabelListener.onSelectSignLabel(position);
            }
        }

        public void reset(int position) {
            this.position = position;
        }
    }

    public class MyCheckChangeListener implements View.OnClickListener {
        private int position = -1;

        public MyCheckChangeListener(int position) {
            this.position = position;
        }

        public void reset(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View buttonView) {
            // The CheckBox has already toggled itself before its click listener runs, so isChecked
            // is the new state.
            boolean isChecked = ((CheckBox) buttonView).isChecked();
            if (position <= mCheckData.size() - 1) {
                mCheckData.set(position, isChecked);
                if (isChecked) {
                    // The count moves by one per tap, and checkAllStudent sets it to the total or
                    // to 0. A tick replaces any chosen label status with 1, and an untick replaces
                    // it with 4.
                    currentCheckedCount += 1;
                    mSignStatus.set(position, 1);
                } else {
                    currentCheckedCount -= 1;
                    mSignStatus.set(position, 4);
                }
                if (onAllCheckedListener != null) {
                    onAllCheckedListener.onAllChecked();
                }
                // The refresh rebinds the row, so the label text and colour follow the new tick
                // state.
                notifyDataSetChanged();
            }
        }
    }
}
