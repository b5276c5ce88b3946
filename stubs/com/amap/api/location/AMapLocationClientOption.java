/*
 * Stand-in for com.amap.api.location.AMapLocationClientOption of the AMap location SDK, which
 * no registry here serves: how AMapLocationClient locates. The stand-in device stays where it
 * is, so every mode and setting gives the same single fix for each startLocation.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private boolean onceLocation = false;

	public void setLocationMode(AMapLocationMode locationMode) {
		this.locationMode = locationMode;
	}

	/** true: each startLocation gives one fix and then locating stops. */
	public void setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
	}
}
