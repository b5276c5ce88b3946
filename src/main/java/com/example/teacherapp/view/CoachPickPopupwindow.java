/*
 * Shows a drop-down list of coaches under a clicked view and writes the name of the tapped coach
 * into a given TextView. The static getter hands out one shared instance, so currentIndex holds
 * the row last tapped in any popup that instance opened, and getCurrentIndex reads it after a
 * pick. The inner adapter draws each coach name in a single-text row and reuses row views.
 */
package com.example.teacherapp.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.AgencyCoach;

import java.util.List;

public class CoachPickPopupwindow {
	/**
	 * Created on the first call to getCoachShowPopupwindow and then kept, so the index below
	 * carries over from one popup to the next.
	 */
	private static CoachPickPopupwindow coachPickPopupwindow;
	/**
	 * Position of the last tapped row. It stays 0 until a row is tapped, so before any pick it
	 * reads as the first coach.
	 */
	private int currentIndex=0;
	
	public static CoachPickPopupwindow getCoachShowPopupwindow()
	{
		if (coachPickPopupwindow==null) {
			coachPickPopupwindow=new CoachPickPopupwindow();
		}
		return coachPickPopupwindow;
	}
	
	public  PopupWindow showCoachPickPopupwindow(Context context,View clickview,final TextView tv_addr,List<AgencyCoach> coachlist,int ll_width)
	{
		View addr_view = View.inflate(context, R.layout.view_address_listshow, null);
		final ListView lv_addresView = (ListView) addr_view.findViewById(R.id.lv_address);
		lv_addresView.setItemsCanFocus(true);
		lv_addresView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		CoachPickAdapter addressAdapter = new CoachPickAdapter(context);
		addressAdapter.addList(coachlist);
		lv_addresView.setAdapter(addressAdapter);
		
		// The caller sets the width in pixels through ll_width, and the height wraps the list.
		final PopupWindow popupWindow = new PopupWindow(addr_view, ll_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation_dropdown);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Setting a background, even an empty BitmapDrawable, is what lets outside touches and the
		// back key dismiss the popup on older Android releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		lv_addresView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView,int position, long id) {
				AgencyCoach addr = (AgencyCoach) parentView.getItemAtPosition(position);
				// The index is stored before the null check, so it changes even when no TextView
				// was passed in.
				currentIndex=position;
				if (tv_addr != null) {
					// String.valueOf turns a null name into the text "null" instead of throwing.
					tv_addr.setText(new StringBuilder(String.valueOf(addr.getCoachername())).toString());
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.showAsDropDown(clickview, 0, 0);
		return popupWindow;
	}
	
	class CoachPickAdapter extends ListItemAdapter<AgencyCoach>
	{

		public CoachPickAdapter(Context mcontext) {
			super(mcontext);
		}

		@Override
		public View getView(int position, View contentview, ViewGroup parent) {
			TextView tv_item_text=null;
			// A freshly inflated row keeps its TextView as its tag, so recycled rows skip
			// findViewById, and the tag is read back for both new and reused rows.
			if (contentview==null) {
				contentview=View.inflate(mcontext, R.layout.view_just_string_item, null);
				tv_item_text=(TextView) contentview.findViewById(R.id.tv_item_text);
				contentview.setTag(tv_item_text);
			}
			tv_item_text=(TextView) contentview.getTag();
			tv_item_text.setText(new StringBuilder(String.valueOf(getItem(position).getCoachername())).toString());
			return contentview;
		}
		
	}
	/**
	 * The value belongs to the shared instance, not to any one popup.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	
	
}
