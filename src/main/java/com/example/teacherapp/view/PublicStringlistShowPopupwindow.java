/*
 * Shows a list of strings in a drop-down PopupWindow under an anchor view and reports the tapped
 * row to an OnListSeletionListener. The ListView and its StringAdapter are built once in the
 * constructor. Each showMPopupwindow call loads new data into the adapter and wraps the same list
 * view in a new PopupWindow. An optional image plays one animation when the popup opens and the
 * other when onDismiss runs, whether the window closes from a row tap or an outside touch.
 */
package com.example.teacherapp.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.teacherapp.R;

import java.util.List;

/**
 * 字符串列表下拉弹窗
 */
public class PublicStringlistShowPopupwindow implements PopupWindow.OnDismissListener {
	private Context mcontext;
	private PopupWindow popupWindow;
	private View addr_view;
	private ListView lv_addresView;
	private StringAdapter addressAdapter;
	private ImageView belowView;
	private OnListSeletionListener onListSeletionListener;
	private Animation operatingAnim, operatingAnim2;
	
	public PublicStringlistShowPopupwindow(Context mcontext) {
		this.mcontext = mcontext;
		
		operatingAnim = AnimationUtils.loadAnimation(mcontext, R.anim.below_turn_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// Fill-after keeps the image in the animation's final state after it ends, until the other
		// animation runs.
		operatingAnim.setFillAfter(true);
		
		operatingAnim2 = AnimationUtils.loadAnimation(mcontext, R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);
		
		initmView(mcontext);
	}

	private void initmView(Context context) {
		addr_view = View
				.inflate(context, R.layout.view_address_listshow, null);
		
		lv_addresView = (ListView) addr_view.findViewById(R.id.lv_address);
		lv_addresView.setItemsCanFocus(true);
		lv_addresView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		addressAdapter = new StringAdapter(context);
		lv_addresView.setAdapter(addressAdapter);

	}
	

	/**
	 * A null datalist shows no popup and starts no animation, though belowView is still replaced.
	 * ll_width sets the popup width in pixels.
	 */
	public void showMPopupwindow(Context context, View view,List<String> datalist,int ll_width,ImageView belowView) {
		this.belowView = belowView;

		if (datalist != null) {
			addressAdapter.setmList(datalist);
			popupWindow = new PopupWindow(addr_view, ll_width,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.PopupWindowAnimation_dropdown);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			// The popupWindow field is read at tap time, so the tap dismisses the window created
			// by the latest call.
			lv_addresView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(onListSeletionListener!=null){
						// The value is taken from the adapter at the tapped position and passed
						// along with that position.
						onListSeletionListener.OnListSeletion(position, (String) parent.getItemAtPosition(position));
					}

					popupWindow.dismiss();
				}
			});
			
			if(belowView!=null){
				belowView.startAnimation(operatingAnim);
			}
			
			popupWindow.showAsDropDown(view, 0, 0); 
			// The dismiss listener is attached after showing, and its onDismiss starts the second
			// animation on belowView.
			popupWindow.setOnDismissListener(this);//添加pop窗口关闭事件
			
		}
	}

	class StringAdapter extends ListItemAdapter<String> {

		public StringAdapter(Context mcontext) {
			super(mcontext);
		}

		@Override
		public View getView(int position, View contentview, ViewGroup parent) {
			// Recycled rows are reused: the TextView is stored as the row's tag on first
			// inflation, so later binds skip findViewById.
			if (contentview == null) {
				contentview = View.inflate(mcontext,
						R.layout.view_just_string_item, null);
				TextView tv_item_text = (TextView) contentview
						.findViewById(R.id.tv_item_text);
				contentview.setTag(tv_item_text);
			}
			TextView tv_item_text = (TextView) contentview.getTag();
			// String concatenation turns a null item into the text null instead of failing.
			tv_item_text.setText(getItem(position) + "");

			return contentview;
		}

	}

	public interface OnListSeletionListener{
		public void OnListSeletion(int position,String value);
	}
	
	public void setOnListSeletionListener(OnListSeletionListener onListSeletionListener) {
		this.onListSeletionListener = onListSeletionListener;
	}
	
	@Override
	public void onDismiss() {
		if(belowView!=null){
			belowView.startAnimation(operatingAnim2);
		}
	}
	
}
