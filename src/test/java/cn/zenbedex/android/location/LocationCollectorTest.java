package cn.zenbedex.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import cn.zenbedex.android.location.permission.PermissionChecker;

@RunWith(RobolectricTestRunner.class)
public class LocationCollectorTest {
	private final Application context = RuntimeEnvironment.getApplication();
	private final LocationManager locationManager = (LocationManager) context
			.getSystemService(Application.LOCATION_SERVICE);
	private final WifiManager wifiManager = (WifiManager) context
			.getSystemService(Application.WIFI_SERVICE);

	@Test
	public void wifiScanJsonKeepsFirstTenInOrder() throws Exception {
		List<ScanResult> results = new ArrayList<ScanResult>();
		StringBuilder expected = new StringBuilder("[");
		for (int i = 0; i < 11; i++) {
			ScanResult result = new ScanResult();
			result.BSSID = "00:00:00:00:00:0" + Integer.toHexString(i);
			result.SSID = "net" + i;
			result.level = -40 - i;
			results.add(result);
			if (i < 10) {
				expected.append(i == 0 ? "" : ",").append("[\"")
						.append(result.BSSID).append("\",\"net").append(i)
						.append("\",").append(result.level).append("]");
			}
		}
		Shadows.shadowOf(wifiManager).setScanResults(results);
		assertEquals(expected.append("]").toString(),
				Example.call("getWifiScanJson", wifiManager));

		Shadows.shadowOf(wifiManager).setScanResults(
				new ArrayList<ScanResult>());
		assertNull(Example.call("getWifiScanJson", wifiManager));
	}

	@Test
	public void wifiSsidIsConnectionsOrEmpty() throws Exception {
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		Shadows.shadowOf(wifiInfo).setSSID("home");
		assertEquals("\"home\"", Example.call("getWifiSsid", wifiInfo));
		assertEquals("", Example.call("getWifiSsid", (Object) null));
	}

	@Test
	public void hasPermissionFollowsGrant() {
		String permission = Manifest.permission.ACCESS_FINE_LOCATION;
		assertFalse(PermissionChecker.hasPermission(context, permission));
		Shadows.shadowOf(context).grantPermissions(permission);
		assertTrue(PermissionChecker.hasPermission(context, permission));
	}

	@Test
	public void providerFlags() throws Exception {
		assertEquals(-1, Example.call("getProviderFlags", context,
				locationManager, false));
		assertEquals(0, Example.call("getProviderFlags", context,
				locationManager, true));
	}

	@Test
	public void locationJsonIsEmptyWithoutCollectingOrAccess() throws Exception {
		assertEquals("", Example.call("collectLocationJson", context,
				locationManager, false, 0));
		assertEquals("", Example.call("collectLocationJson", context,
				locationManager, true, 0));
	}

	@Test
	public void locationUpdatesStopWhenNoFixArrives() throws Exception {
		// 隐藏的权限名和定位方式名在此均为 ""
		Shadows.shadowOf(context).grantPermissions("");
		Shadows.shadowOf(locationManager).setProviderEnabled("", true);
		List<Looper> loopers = new ArrayList<Looper>(
				ShadowLooper.getAllLoopers());
		assertEquals("", Example.call("collectLocationJson", context,
				locationManager, true, 0));
		List<Looper> started = new ArrayList<Looper>(
				ShadowLooper.getAllLoopers());
		started.removeAll(loopers);
		ShadowLooper handlerLooper = Shadows.shadowOf(started.get(0));
		handlerLooper.idle();
		assertFalse(Shadows.shadowOf(locationManager)
				.getLocationUpdateListeners().isEmpty());
		handlerLooper.idleFor(Duration.ofMinutes(10));
		assertTrue(Shadows.shadowOf(locationManager)
				.getLocationUpdateListeners().isEmpty());
	}
}
