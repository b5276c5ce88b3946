/*
 * Builds a bottom popup of tags that can be toggled, one per sport type from the application-wide
 * list. A tag starts selected when its name exactly matches a word in the list passed to the
 * constructor. Tags are placed in rows: each label's text width plus padding and margin is
 * measured, and a new row starts when the running width would pass the screen width minus 20dp.
 * Each call to showLablePopupWindow inflates a new view, rebuilds the tags and shows the popup at
 * the bottom of the anchor's window. Tapping a tag flips its state and passes the matching
 * WordLable to the registered listener.
 */
package com.example.teacherapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.callteacherlib.entity.SportType;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseApplication;
import com.torritix.callteacherlib.util.DensityUtil;
import com.example.teacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义标签
 */
public class InterestPopupWindow {
	private View view,showView;
	private Activity activity;

	private LinearLayout ll_interestContent, l_Row;
	private PopupWindow popupWindow;

	private List<SportType> sportTypes;
	/**
	 * hobbyList holds one WordLable per sport type, in the same order. choicedhobbyList is the
	 * caller's list and is only read for matching.
	 */
	private List<WordLable> hobbyList, choicedhobbyList;

	private ScreenInfo screenInfo;

	/**
	 * Layout state shared across addTextView passes. needaddRow means a new row container must be
	 * created, currtentWidth is the pixel width used in the current row, and lastIndex is the
	 * index that last forced a wrap.
	 */
	private boolean needaddRow = true;
	private int rowwidth = 0;
	private int currtentWidth = 0;
	private int lastIndex = -1;

	private OnLableClickListener onLableClickListener;

	public InterestPopupWindow(Activity activity, View view,List<WordLable> choicedhobbyList) {
		this.activity = activity;
		this.view = view;
		this.choicedhobbyList=choicedhobbyList;
	}

	private void initView() {
		 showView = View.inflate(activity, R.layout.view_interest_popupwindow, null);
		 ll_interestContent = (LinearLayout) showView.findViewById(R.id.ll_interestContent);
		initData();
	}

	private void initData() {
		boolean isNull = false;
		screenInfo = new ScreenInfo(activity);
		// Usable row width is the screen width minus 20dp. For example, at density 3 a 1080px
		// screen gives 1080 - 60 = 1020px.
		rowwidth = screenInfo.getWidth() - DensityUtil.dip2px(activity, 20);
		sportTypes = BaseApplication.getInstance().getSportTypes();
		hobbyList = new ArrayList<WordLable>();
		if (choicedhobbyList == null || choicedhobbyList.size() == 0) {
			isNull = true;
		}

		for (int i = 0; i < sportTypes.size(); i++) {
			if (!isNull) {
				boolean ishaschoice = false;
				for (int j = 0; j < choicedhobbyList.size(); j++) {
					// Names are matched exactly. A match marks the tag selected and ends the inner
					// loop.
					if (sportTypes.get(i).getName().equals(choicedhobbyList.get(j).getWord())) {
						hobbyList.add(new WordLable(sportTypes.get(i).getName(), sportTypes.get(i).getType(), true));
						ishaschoice = true;
						break;
					}
					ishaschoice = false;
				}
				// No matching word was found, so the tag starts unselected.
				if (!ishaschoice) {
					hobbyList.add(new WordLable(sportTypes.get(i).getName(), sportTypes.get(i).getType(), false));
				}
			} else {
				hobbyList.add(new WordLable(sportTypes.get(i).getName(), sportTypes.get(i).getType(), false));
			}
		}

		addTextView(ll_interestContent, hobbyList);
	}

	/**
	 * 动态加载标签
	 * 
	 * @param parentView
	 * @param hobby_word
	 */
	private void addTextView(LinearLayout parentView,final List<WordLable> hobby_word) {
		for (int i = 0; i < hobby_word.size(); i++) {
			// WordLable does not override toString, so the emptiness test never skips an entry;
			// only null entries are skipped.
			if (hobby_word.get(i) == null || TextUtils.isEmpty(hobby_word.get(i).toString().trim())) {
				continue;
			} else {
				if (needaddRow) {// 新标签分行
					l_Row = new LinearLayout(activity);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = DensityUtil.dip2px(activity, 15);
					l_Row.setGravity(Gravity.CENTER_VERTICAL);
					l_Row.setLayoutParams(lp);
					l_Row.setOrientation(LinearLayout.HORIZONTAL);
					needaddRow = false;
				}

				// The text is measured at 15sp, and each tag also takes 20dp of padding plus 15dp
				// of margin. For example, at density 3 a 90px label adds 60 + 90 + 45 = 195px.
				float width = getTextWidth(activity, hobby_word.get(i).getWord(), 15);
				currtentWidth += (int) (DensityUtil.dip2px(activity, 20) + width);
				currtentWidth += DensityUtil.dip2px(activity, 15); // 文字周边间距margin

				// When the tag would overflow, the current row is committed without it, and i is
				// stepped back so the same tag is tried again at the start of a new row.
				if (currtentWidth > rowwidth) {
					parentView.addView(l_Row); // 添加行
					currtentWidth = 0;
					needaddRow = true;
					i--;// 分行之后,下次循环重新显示
					// If the same index overflows twice in a row, the tag is wider than an empty
					// row. The method then returns, and that tag and every later one are left
					// unplaced.
					if (lastIndex == i) { // 文字超过每行长度导致死循环
						lastIndex = -1;
						return;
					}
					lastIndex = i;
				} else {// 3、判断之后才添加 标签到相应行
					View v = View.inflate(activity, R.layout.view_text_lable, null);
					final TextView text = (TextView) v.findViewById(R.id.tv_lable);
					text.setText(hobby_word.get(i).getWord());
					// The tag stores the index into hobby_word so the click handler can find its
					// WordLable.
					text.setTag(i);
					if (hobby_word.get(i).isSelectState()) {
						text.setSelected(true);
					} else {
						text.setSelected(false);
					}
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int flag = (int) v.getTag();
							WordLable wordLable = hobby_word.get(flag);
							if (!wordLable.isSelectState()) {
								wordLable.setSelectState(true);
								v.setSelected(true);
							} else {
								wordLable.setSelectState(false);
								v.setSelected(false);
							}

							// 选中的列表转移
							if (onLableClickListener != null) {
								// The lookup is by visible text. addTextView is only called with
								// hobbyList, so this finds the same object that was just toggled.
								for (int j = 0; j < hobbyList.size(); j++) {
									if (hobbyList.get(j).getWord().equals(text.getText().toString())) {
										onLableClickListener.OnLableClick(hobbyList.get(j));
										break;
									}
								}
							}
						}
					});
					l_Row.addView(v);

					// The last tag closes its row because no overflow will add it, and the layout
					// fields are reset for a later pass.
					if (i == hobby_word.size() - 1) {
						parentView.addView(l_Row);// 添加行
						currtentWidth = 0;
						needaddRow = true;
						lastIndex = -1;
					}
				}
			}
		}
	}

	public PopupWindow showLablePopupWindow() {
		initView();
		createSearchPopupWindow();
		// Gravity.BOTTOM with zero offsets places the popup at the bottom of the window holding
		// view, and FILL_PARENT makes it span the full width.
		popupWindow.showAtLocation(view,Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}

	/**
	 * 生成一个搜索popupwindow
	 */
	private void createSearchPopupWindow(){
		popupWindow = new PopupWindow(showView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.habbypopwindow_anim_style);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
	}

	public float getTextWidth(Context context, String str, int size) {
		TextPaint FontPaint = new TextPaint();
		// scaledDensity converts sp to px, so size is in sp. For example, 15sp at scaledDensity 3
		// is measured at 45px.
		float dimensionPixelSize = context.getResources().getDisplayMetrics().scaledDensity;
		FontPaint.setTextSize(size * dimensionPixelSize);

		return FontPaint.measureText(str);
	}

	/*
	 * 1、定义一个数据类
	 */
	public class WordLable {
		String word;
		/**
		 * Holds the sport type's getType value.
		 */
		String hobbyNum;
		boolean selectState;

		public WordLable(String word, String hobbyNum, boolean selectState) {
			this.word = word;
			this.hobbyNum = hobbyNum;
			this.selectState = selectState;
		}

		public String getWord() {
			return word;
		}

		public void setWord(String word) {
			this.word = word;
		}

		public boolean isSelectState() {
			return selectState;
		}

		public void setSelectState(boolean selectState) {
			this.selectState = selectState;
		}

		public String getHobbyNum() {
			return hobbyNum;
		}

		public void setHobbyNum(String hobbyNum) {
			this.hobbyNum = hobbyNum;
		}

	}

	public void setOnLableClickListener(OnLableClickListener onLableClickListener) {
		this.onLableClickListener = onLableClickListener;
	}

	public interface OnLableClickListener {
		public void OnLableClick(WordLable lable);
	}

}
