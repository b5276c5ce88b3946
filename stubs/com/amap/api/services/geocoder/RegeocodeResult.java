/*
 * Stand-in for com.amap.api.services.geocoder.RegeocodeResult of the AMap search SDK, which no
 * registry here serves: the answer to a reverse search.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeAddress regeocodeAddress;

	RegeocodeResult(RegeocodeAddress regeocodeAddress) {
		this.regeocodeAddress = regeocodeAddress;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return regeocodeAddress;
	}
}
