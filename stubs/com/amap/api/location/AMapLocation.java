/*
 * Stand-in for com.amap.api.location.AMapLocation of the AMap location SDK, which no registry
 * here serves: a fix, which is an android.location.Location plus AMap's error code.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private int errorCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	/** 0 for a good fix, else the reason locating failed. */
	public int getErrorCode() {
		return errorCode;
	}

	void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
