/*
 * Binds each student-class entry to a recycled row with the user's avatar and nickname, a dial
 * button, the remaining hours and a link to a detail screen. getView reuses the holder kept in the
 * row's tag and fills it from getItem. It stores the phone number and the entry itself as view
 * tags, so the click listeners read the values of whichever row they sit on when clicked.
 */
package com.example.teacherapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.CheckUtil;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.AttendClassDetailActivity;
import com.example.teacherapp.entity.Students_Class;
import com.example.teacherapp.view.ClickTextView;

import java.util.List;

public class StudentsListAdapter extends ListItemAdapter<Students_Class> {

	/**
	 * Handed to every avatar load as its tag.
	 */
	private String TAG;

	public StudentsListAdapter(Context mcontext,String TAG) {
		super(mcontext);
		this.TAG = TAG;
	}
	
	/**
	 * Empties the base adapter's list in place without notifying, so the list view changes only
	 * after a later notifyDataSetChanged.
	 */
	public void clearData() {
		List<Students_Class> getmList = getmList();
		if (getmList != null) {
			getmList.clear();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mcontext, R.layout.view_students_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Students_Class item = getItem(position);
		
		if(item.getUser() != null){
			NewImageLoadTool.headerImageload(mcontext, item.getUser().getUurl(), viewHolder.civ_student_icon, TAG);
			viewHolder.tv_student_name.setText(item.getUser().getUnickname());
			viewHolder.iv_student_telephone.setTag(item.getUser().getUname());
			viewHolder.iv_student_telephone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String phone = (String) v.getTag();
					if (phone != null && !TextUtils.isEmpty(phone) && CheckUtil.isMobileNO(phone)) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + phone));
						mcontext.startActivity(intent);
					}else{
						UtilTool.getInstance().showToast(mcontext, "电话号码不合法", Toast.LENGTH_SHORT);
					}
				}
			});
		}else{
			// A recycled row must not keep the previous student's avatar, name or number. The
			// earlier click listener stays, but with a null tag a click only shows the toast.
			viewHolder.civ_student_icon.setImageDrawable(null);
			viewHolder.tv_student_name.setText("");
			viewHolder.iv_student_telephone.setTag(null);
		}
		
		// The residue is a string, and one that is not a number makes parseDouble throw
		// NumberFormatException. For "12.5" the text is "剩12.5个小时": the residue takes indices 1 to
		// 4, so the call passes 1 and 5.
		if (Double.parseDouble(item.getResidue()) > 0) {
			viewHolder.ctv_student_classnum.setHtmlText("剩"+item.getResidue()+"个小时", 1, new StringBuilder(String.valueOf(item.getResidue())).toString().length()+1);
		}else{
			viewHolder.ctv_student_classnum.setText("已完成");
		}
		
		// The tag is rewritten on every bind, so a recycled row opens the detail screen for its
		// current entry. putExtra compiles only because Students_Class is Serializable or
		// Parcelable.
		viewHolder.tv_student_2detailinfo.setTag(item);
		viewHolder.tv_student_2detailinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Students_Class mstudent = (Students_Class) v.getTag();
				Intent intent = new Intent(mcontext, AttendClassDetailActivity.class);
				intent.putExtra("student", mstudent);
				mcontext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		
		private CircleImageView  civ_student_icon;
		private TextView   tv_student_name;
		private ImageView  iv_student_telephone;
		private ClickTextView ctv_student_classnum;
		private TextView   tv_student_2detailinfo;
		
		public ViewHolder(View v){
			
			civ_student_icon      = (CircleImageView) v.findViewById(R.id.civ_student_icon);
			tv_student_name       = (TextView) v.findViewById(R.id.tv_student_name);
			iv_student_telephone  = (ImageView) v.findViewById(R.id.iv_student_telephone);
			ctv_student_classnum  = (ClickTextView) v.findViewById(R.id.ctv_student_classnum);
			// The point color does not depend on the entry, so it is set once per inflated row.
			ctv_student_classnum.setTextpointcolor(R.color.redEF4461);
			tv_student_2detailinfo= (TextView) v.findViewById(R.id.tv_student_2detailinfo);
			
		}
	}		

}
