package cn.zenbedex.android.location;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * 示例：嵌入程序的做法，通过反射调用 LocationCollector 并打印结果
 * 运行：mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		ScanResult office = new ScanResult();
		office.BSSID = "00:11:22:33:44:55";
		office.SSID = "office";
		office.level = -48;
		ScanResult cafe = new ScanResult();
		cafe.BSSID = "66:77:88:99:aa:bb";
		cafe.SSID = "cafe";
		cafe.level = -71;
		Shadows.shadowOf(wifiManager).setScanResults(
				Arrays.asList(office, cafe));
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		Shadows.shadowOf(wifiInfo).setSSID("office");
		Shadows.shadowOf(wifiManager).setConnectionInfo(wifiInfo);

		System.out.println("collectLocationJson: "
				+ call("collectLocationJson", context, locationManager, true, 0));
		System.out.println("getProviderFlags: "
				+ call("getProviderFlags", context, locationManager, true));
		System.out.println("getWifiSsid: "
				+ call("getWifiSsid", wifiManager.getConnectionInfo()));
		System.out.println("getWifiScanJson: "
				+ call("getWifiScanJson", wifiManager));
	}

	static Object call(String name, Object... args) throws Exception {
		for (Method method : LocationCollector.class.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
