/*
 * Sets star ImageViews from a level string: full stars for the whole part, a half star when the
 * first decimal digit is 5 or more, and empty stars for the rest up to five.
 */
package com.example.teacherapp.tool;

import android.text.TextUtils;
import android.widget.ImageView;

import com.torritix.teacherapp.R;

public class HeartUpdateTool {
	/**
	 * 按等级绘制星星，小数部分大于等于5时显示半颗星
	 */
	public static void ulevelPaint(ImageView[] iv_score,String ulevel){
		if (ulevel == null
				|| TextUtils.isEmpty(ulevel)) {
			for (int i = 0; i < iv_score.length; i++) {
				iv_score[i].setImageResource(R.drawable.kongxing);
			}
			return;
		}

		if (ulevel.contains(".")) {
			int num = 0;
			String[] arr = ulevel.split("\\.");
			if (!TextUtils.isEmpty(arr[0])) {
				if (TextUtils.isDigitsOnly(arr[0])) {
					int i = 0;
					for (i = 0; i < Integer
							.parseInt(arr[0]); i++) {
						num++;
						if (i <= Integer
								.parseInt(arr[0]))
							iv_score[i].setImageResource(R.drawable.start);
					}
				}
			}

			// num < 5 stops a half star after five full stars, so "5.5" shows five full stars.
			if (num < 5 && arr.length >= 2
					&& !TextUtils.isEmpty(arr[1])) {
				if (TextUtils.isDigitsOnly(arr[1])) {
					// Only the first decimal digit is compared, so "3.05" gives no half star.
					if (Integer.parseInt(arr[1].substring(0, 1)) >= 5) {
						iv_score[num].setImageResource(R.drawable.banxing);
					} else {
						iv_score[num].setImageResource(R.drawable.kongxing);
					}
					num++;
				}
			}

			if (num < 5)
				for (int i = num; i < 5; i++) {
					iv_score[i].setImageResource(R.drawable.kongxing);
				}
		} else {
			// A string with no dot that is not all digits, such as "abc", leaves every view
			// unchanged.
			if (TextUtils.isDigitsOnly(ulevel)) {
				int level = Integer.parseInt(ulevel);
				for (int i = 0; i < 5; i++) {
					if (i < level) {
						iv_score[i].setImageResource(R.drawable.start);
					} else {
						iv_score[i].setImageResource(R.drawable.kongxing);
					}

				}
			}
		}

	}
}
