/*
 * Obtains the device position from a location client and keeps the last fix in static fields and
 * in encrypted preferences. One shared instance comes from getInstance. Its constructor registers
 * itself as the listener and sets a battery-saving option with a ten-minute scan span and address
 * lookup. start begins periodic updates with no callback, while requestLocation asks for a single
 * fix and remembers a callback; both first reload the cached values. Each received fix overwrites
 * the static fields, writes them back to the cache, and then calls the callback if one is set.
 */
package com.brinevik.mbank.psbc.management.utils.location;

import android.content.Context;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brinevik.utils.EncryptedPrefs;

public class LocationHelper implements BDLocationListener {

	private static Double longitude;
	private static Double latitude;
	private static String address;
	private static String province;
	private static String city;
	private boolean hasLocation = false;
	private static LocationHelper instance;
	private LocationClient client;
	public Vibrator vibrator;
	private LocationClientOption option;
	private LocationCallback callback;

	public interface LocationCallback {
		void onLocation(BDLocation location);
	}

	public LocationHelper(Context context) {
		client = new LocationClient(context);
		client.registerLocationListener(this);
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		initOption();
	}

	/**
	 * Only the first call builds the instance, and it must pass at least one context or
	 * contexts[0] fails; later calls return the same instance and ignore their arguments.
	 */
	public static LocationHelper getInstance(Context... contexts) {
		if (instance == null) {
			instance = new LocationHelper(contexts[0]);
		}
		return instance;
	}

	private void initOption() {
		option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("gcj02");// 设置返回的定位结果坐标系 --国测局坐标
		// 600 * 1000 ms is 600,000 ms, so while started the client reports a fix every ten
		// minutes.
		option.setScanSpan(600 * 1000);// 定位间隔，单位毫秒
		option.setIsNeedAddress(true);// 需要地址信息
		client.setLocOption(option);
	}

	public void start() {
		// Clearing the callback keeps periodic fixes from being delivered to a callback left over
		// from an earlier requestLocation.
		callback = null;
		loadCache();
		client.start();
	}

	public void requestLocation(LocationCallback callback) {
		this.callback = callback;
		loadCache();
		client.requestLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		hasLocation = true;
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		address = location.getAddrStr();
		city = location.getCity();
		province = location.getProvince();
		
		saveCache();
		
		if (callback != null) {
			callback.onLocation(location);
		}
	}

	/**
	 * <p>
	 * Description: <br>
	 * 读取缓存的经纬度地址信息
	 */
	private void loadCache() {
		longitude = Double.valueOf(EncryptedPrefs.getEncryptedString("longitude", "0"));
		latitude = Double.valueOf(EncryptedPrefs.getEncryptedString("latitude", "0"));
		address = EncryptedPrefs.getEncryptedString("address", "");
		province = EncryptedPrefs.getEncryptedString("province", "");
		city = EncryptedPrefs.getEncryptedString("city", "");
		
		// A longitude of zero, from a missing key or a stored "0", is taken to mean there is no
		// cached fix.
		if(longitude == 0){
			hasLocation = false;
		}else {
			hasLocation = true;
		}
	}

	/**
	 * <p>
	 * Description: <br>
	 * 缓存经纬度地址信息
	 */
	private void saveCache() {
		// A failure while writing the cache is swallowed, so onReceiveLocation still reaches the
		// callback.
		try {
			EncryptedPrefs.putEncryptedString("longitude",String.valueOf(longitude));
			EncryptedPrefs.putEncryptedString("latitude",String.valueOf(latitude));
			EncryptedPrefs.putEncryptedString("address", address);
			EncryptedPrefs.putEncryptedString("province", province);
			EncryptedPrefs.putEncryptedString("city", city);
		} catch (Exception e) {
		}
	}

}
