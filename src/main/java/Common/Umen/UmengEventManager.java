package Common.Umen;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports the app's custom events (ids in UmenEvents) to Umeng analytics.
 */
public class UmengEventManager {

	private static UmengEventManager instance;

	public static UmengEventManager getIntance() {
		if (instance == null) {
			instance = new UmengEventManager();
		}
		return instance;
	}

	/**
	 * Counts one occurrence of the event.
	 *
	 * @param eventId one of the UmenEvents ids
	 */
	public static void setAllEventHapped(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
