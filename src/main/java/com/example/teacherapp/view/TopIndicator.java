package com.example.teacherapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.teacherapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标签栏：放在ViewPager上面，每个标签一个文字（可带图标），选中的标签文字变色并在下面画一条线。
 * A tap on a tab is only reported to the listener; the screen then calls setTabsDisplay with the
 * index it switched to.
 */
public class TopIndicator extends LinearLayout {

	private static final int COLOR_SELECTED = 0xFFFB9209;
	private static final int COLOR_NORMAL = 0xFF666666;

	private final List<ImageView> tabImages = new ArrayList<ImageView>();
	private final List<TextView> tabTexts = new ArrayList<TextView>();
	private final Paint linePaint = new Paint();
	/** Height of the line under the selected tab, in pixels. */
	private final int lineHeight;

	private int currentIndex = 0;
	private OnTopIndicatorListener onTopIndicatorListener;

	public TopIndicator(Context context) {
		this(context, null);
	}

	public TopIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		// dispatchDraw draws the line, so drawing must stay on for this layout.
		setWillNotDraw(false);
		lineHeight = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
		linePaint.setColor(COLOR_SELECTED);
	}

	/**
	 * Builds one tab per label, from top_indicator_item. drawableIds may be null, or give an icon
	 * for each tab at the same index. The first tab starts selected.
	 */
	public void setResource(int[] drawableIds, String[] labels, Context context) {
		removeAllViews();
		tabImages.clear();
		tabTexts.clear();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < labels.length; i++) {
			View item = inflater.inflate(R.layout.top_indicator_item, this, false);
			ImageView tabImage = (ImageView) item.findViewById(R.id.tab_image);
			TextView tabText = (TextView) item.findViewById(R.id.tab_text);
			if (drawableIds != null && i < drawableIds.length) {
				tabImage.setImageResource(drawableIds[i]);
				tabImage.setVisibility(View.VISIBLE);
			} else {
				tabImage.setVisibility(View.GONE);
			}
			tabText.setText(labels[i]);
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTopIndicatorListener != null) {
						onTopIndicatorListener.onIndicatorSelected(index);
					}
				}
			});
			// The tabs share the width equally.
			addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
			tabImages.add(tabImage);
			tabTexts.add(tabText);
		}
		setTabsDisplay(context, 0);
	}

	public void setOnTopIndicatorListener(OnTopIndicatorListener onTopIndicatorListener) {
		this.onTopIndicatorListener = onTopIndicatorListener;
	}

	/**
	 * Shows the tab at index as the selected one.
	 */
	public void setTabsDisplay(Context context, int index) {
		currentIndex = index;
		for (int i = 0; i < tabTexts.size(); i++) {
			boolean selected = i == index;
			tabTexts.get(i).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			tabImages.get(i).setSelected(selected);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (currentIndex >= 0 && currentIndex < getChildCount()) {
			View tab = getChildAt(currentIndex);
			canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
		}
	}

	/**
	 * 标签点击回调
	 */
	public interface OnTopIndicatorListener {
		void onIndicatorSelected(int index);
	}

}
