/*
 * Stand-in for com.amap.api.location.AMapLocationClient of the AMap location SDK, which no
 * registry here serves. The device it reads is a stand-in too: it is at the one position given
 * by the system property "amap.location" as "latitude,longitude" (default 39.908722,116.397499),
 * and each startLocation reports that fix to the listener on the main thread. A property that
 * does not read as two numbers gives a fix with error code 3 (bad location data).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	/** The system property holding the device's position. */
	public static final String POSITION_PROPERTY = "amap.location";
	private static final String DEFAULT_POSITION = "39.908722,116.397499";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onLocationChanged(readDevice());
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stopLocation() {
		handler.removeCallbacks(report);
	}

	public void onDestroy() {
		handler.removeCallbacks(report);
		listener = null;
	}

	private static AMapLocation readDevice() {
		AMapLocation location = new AMapLocation("lbs");
		String[] parts = System.getProperty(POSITION_PROPERTY, DEFAULT_POSITION).split(",");
		try {
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
			location.setTime(System.currentTimeMillis());
		} catch (RuntimeException e) {
			location.setErrorCode(3);
		}
		return location;
	}
}
