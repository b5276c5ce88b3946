/*
 * Stand-in for com.amap.api.services.geocoder.RegeocodeAddress of the AMap search SDK, which no
 * registry here serves: the area a point lies in and the places around it.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {

	private final String province;
	private final String city;
	private final String cityCode;
	private final String district;
	private final String township;
	private final String formatAddress;
	private final List<PoiItem> pois;

	RegeocodeAddress(String province, String city, String cityCode, String district,
			String township, String formatAddress, List<PoiItem> pois) {
		this.province = province;
		this.city = city;
		this.cityCode = cityCode;
		this.district = district;
		this.township = township;
		this.formatAddress = formatAddress;
		this.pois = pois;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getTownship() {
		return township;
	}

	/** The full address: province, city, district, township and the nearest place's street. */
	public String getFormatAddress() {
		return formatAddress;
	}

	/** The places within the query's radius, nearest first. */
	public List<PoiItem> getPois() {
		return pois;
	}
}
