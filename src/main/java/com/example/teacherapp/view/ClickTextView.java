package com.example.teacherapp.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows part of its text in a highlight colour, for example the count in
 * "12人已报名" or the "设置" of a tip the user can tap.
 */
public class ClickTextView extends TextView {

	/** Orange until setTextpointcolor picks another colour. */
	private int pointColor = 0xFFFB9209;

	public ClickTextView(Context context) {
		super(context);
	}

	public ClickTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows text with the characters from start (inclusive) to end (exclusive) in the highlight
	 * colour.
	 */
	public void setHtmlText(String text, int start, int end) {
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new PointSpan(pointColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(spannable);
	}

	/**
	 * Sets the highlight colour from a colour resource. A highlight already shown takes the new
	 * colour at once, so this may be called before or after setHtmlText.
	 */
	public void setTextpointcolor(int colorResId) {
		pointColor = getResources().getColor(colorResId);
		CharSequence text = getText();
		if (text instanceof Spanned) {
			Spanned spanned = (Spanned) text;
			PointSpan[] spans = spanned.getSpans(0, spanned.length(), PointSpan.class);
			if (spans.length > 0) {
				setHtmlText(spanned.toString(), spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0]));
			}
		}
	}

	/** Marks the highlighted range, so that a new colour finds it again. */
	private static class PointSpan extends ForegroundColorSpan {
		PointSpan(int color) {
			super(color);
		}
	}

}
