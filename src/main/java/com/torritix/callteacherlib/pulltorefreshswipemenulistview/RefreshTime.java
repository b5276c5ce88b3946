package com.torritix.callteacherlib.pulltorefreshswipemenulistview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the text of the last refresh time in the shared preferences.
 */
public class RefreshTime {

	private static final String PREFERENCES_NAME = "pull_to_refresh_time";
	private static final String KEY_REFRESH_TIME = "refresh_time";

	/**
	 * @return the stored time, or "" before the first refresh
	 */
	public static String getRefreshTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getString(KEY_REFRESH_TIME, "");
	}

	public static void setRefreshTime(Context context, String time) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putString(KEY_REFRESH_TIME, time).commit();
	}
}
