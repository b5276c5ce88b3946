/*
 * Stand-in for com.amap.api.services.geocoder.GeocodeSearch of the AMap search SDK, which no
 * registry here serves. It searches a small table of places shipped beside it (places.txt, read
 * from the class path): a name search finds the places whose names contain the text, a reverse
 * search lists the places within the radius, nearest first. Each answer goes to the listener on
 * the main thread with code 1000, AMap's code for success.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {

	/** The AMap coordinate system (GCJ-02), the one the place table uses. */
	public static final String AMAP = "autonavi";

	/** AMap's result code for success. */
	private static final int CODE_SUCCESS = 1000;
	private static final double EARTH_RADIUS_METRES = 6371000;

	private static List<Place> places;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {

		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
		loadPlaces();
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Finds the places whose names contain the query's text, in the query's city when it names
	 * one (by city code or city name).
	 */
	public void getFromLocationNameAsyn(GeocodeQuery query) {
		String city = query.getCity();
		List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		for (Place place : places) {
			if (place.name.contains(query.getLocationName())
					&& (city == null || city.length() == 0
							|| city.equals(place.cityCode) || city.equals(place.city))) {
				found.add(new GeocodeAddress(place.point));
			}
		}
		final GeocodeResult result = new GeocodeResult(found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(result, CODE_SUCCESS);
				}
			}
		});
	}

	/**
	 * Lists the places within the query's radius of its point, nearest first. The area
	 * (province, city, district, township) is that of the nearest place in the table.
	 */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		final LatLonPoint point = query.getPoint();
		List<Place> byDistance = new ArrayList<Place>(places);
		Collections.sort(byDistance, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(distance(point, a.point), distance(point, b.point));
			}
		});
		List<PoiItem> pois = new ArrayList<PoiItem>();
		for (Place place : byDistance) {
			if (distance(point, place.point) > query.getRadius()) {
				break;
			}
			pois.add(new PoiItem(place.id, place.point, place.name, place.street));
		}
		RegeocodeAddress address;
		if (byDistance.isEmpty()) {
			address = new RegeocodeAddress("", "", "", "", "", "", pois);
		} else {
			Place area = byDistance.get(0);
			StringBuilder format = new StringBuilder(area.province);
			if (!area.city.equals(area.province)) {
				format.append(area.city);
			}
			format.append(area.district).append(area.township);
			if (!pois.isEmpty()) {
				format.append(pois.get(0).getSnippet());
			}
			address = new RegeocodeAddress(area.province, area.city, area.cityCode,
					area.district, area.township, format.toString(), pois);
		}
		final RegeocodeResult result = new RegeocodeResult(address);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, CODE_SUCCESS);
				}
			}
		});
	}

	/** Great-circle distance in metres. */
	private static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static synchronized void loadPlaces() {
		if (places != null) {
			return;
		}
		InputStream in = GeocodeSearch.class.getResourceAsStream("places.txt");
		if (in == null) {
			throw new IllegalStateException(
					"places.txt is not on the class path beside GeocodeSearch");
		}
		List<Place> loaded = new ArrayList<Place>();
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				loaded.add(new Place(String.valueOf(loaded.size() + 1), f[0], f[1],
						new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3])),
						f[4], f[5], f[6], f[7], f[8]));
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("places.txt cannot be read", e);
		}
		places = loaded;
	}

	/** One row of the place table. */
	private static class Place {
		final String id;
		final String name;
		final String street;
		final LatLonPoint point;
		final String province;
		final String city;
		final String cityCode;
		final String district;
		final String township;

		Place(String id, String name, String street, LatLonPoint point, String province,
				String city, String cityCode, String district, String township) {
			this.id = id;
			this.name = name;
			this.street = street;
			this.point = point;
			this.province = province;
			this.city = city;
			this.cityCode = cityCode;
			this.district = district;
			this.township = township;
		}
	}
}
