package Common.MapLocation;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Locates the phone once at app start (AMap location) and keeps the fix: latitude/longitude,
 * the address found for it (gps_address, sent with login and registration) and its city code
 * (the city that address searches are limited to).
 */
public class MapLocationManager implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

	/** Radius in metres of the reverse search for the fix's address. */
	private static final int ADDRESS_RADIUS = 1000;

	private static MapLocationManager instance;

	public double latitude;
	public double longitude;
	public String gps_address;
	private String cityCode;

	private AMapLocationClient locationClient;
	private GeocodeSearch geocodeSearch;

	public static MapLocationManager getIntance() {
		if (instance == null) {
			instance = new MapLocationManager();
		}
		return instance;
	}

	/**
	 * Starts locating; the fix and its address are filled in when they come.
	 */
	public void initMapLocation(Context context) {
		Context appContext = context.getApplicationContext();
		geocodeSearch = new GeocodeSearch(appContext);
		geocodeSearch.setOnGeocodeSearchListener(this);
		if (locationClient == null) {
			locationClient = new AMapLocationClient(appContext);
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			option.setOnceLocation(true);
			locationClient.setLocationOption(option);
			locationClient.setLocationListener(this);
		}
		locationClient.startLocation();
	}

	/** City code of the last fix, or null before the first one. */
	public String getCurrentCityCode() {
		return cityCode;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location.getErrorCode() != 0) {
			return;
		}
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude),
				ADDRESS_RADIUS, GeocodeSearch.AMAP));
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// 1000: success
		if (rCode == 1000) {
			RegeocodeAddress address = result.getRegeocodeAddress();
			gps_address = address.getFormatAddress();
			cityCode = address.getCityCode();
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
}
