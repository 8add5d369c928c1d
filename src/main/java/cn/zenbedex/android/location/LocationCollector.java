package cn.zenbedex.android.location;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.zenbedex.android.location.provider.LocationHelper;

/**
 * 位置信息，wifi信息收集工具类
 *
 */
public class LocationCollector {

	private static String collectLocationJson(Context context,
			final LocationManager locationManager, boolean isCollectData,
			int locationProviderStatus) {
		return LocationHelper.getLocationJson(context, locationManager,
				isCollectData, locationProviderStatus);
	}

	private static int getProviderFlags(Context context,
			LocationManager locationManager, boolean isCollectData) {
		return LocationHelper.getProviderStatus(context, locationManager,
				isCollectData);
	}

	private static String getWifiSsid(WifiInfo wifiInfo) {
		return LocationHelper.getSsid(wifiInfo);
	}

	private static String getWifiScanJson(WifiManager wifiManager) {
		return LocationHelper.getWifiScanJson(wifiManager);
	}


	private static void prepare() {
	}

}
