/*
 * Stand-in for com.amap.api.services.geocoder.RegeocodeQuery of the AMap search SDK, which no
 * registry here serves: a reverse search around a point.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	private final LatLonPoint point;
	private final float radius;

	/**
	 * @param radius metres around the point in which places are listed
	 * @param latLonType coordinate system of the point, GeocodeSearch.AMAP (that of the place table)
	 */
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
	}

	LatLonPoint getPoint() {
		return point;
	}

	float getRadius() {
		return radius;
	}
}
