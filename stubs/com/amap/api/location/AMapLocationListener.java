/*
 * Stand-in for com.amap.api.location.AMapLocationListener of the AMap location SDK, which no
 * registry here serves: where AMapLocationClient reports a fix.
 */
package com.amap.api.location;

public interface AMapLocationListener {

	void onLocationChanged(AMapLocation location);
}
