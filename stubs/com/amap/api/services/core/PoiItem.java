/*
 * Stand-in for com.amap.api.services.core.PoiItem of the AMap search SDK, which no registry
 * here serves: a place, with its name (title) and street address (snippet).
 */
package com.amap.api.services.core;

public class PoiItem {

	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;

	public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
