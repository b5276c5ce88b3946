/*
 * Stand-in for com.amap.api.services.geocoder.GeocodeQuery of the AMap search SDK, which no
 * registry here serves: a search by name, optionally limited to one city.
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	private final String locationName;
	private final String city;

	/**
	 * @param city city code or city name; null or empty searches every city
	 */
	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getCity() {
		return city;
	}
}
