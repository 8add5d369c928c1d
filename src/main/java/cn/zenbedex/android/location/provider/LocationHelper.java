package cn.zenbedex.android.location.provider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zenbedex.android.location.permission.PermissionChecker;

public class LocationHelper {
	private static GpsListener gpsListener;
	private static ProviderListener providerListener;
	private static HandlerThread handlerThread = null;
	private static Handler handler = null;
	private static final long UPDATES_TIMEOUT_MILLIS = 60 * 1000;

	static {
		decrypt("", 75);
		decrypt("", 126);
	}

	private static final class GpsListener implements LocationListener {
		private final LocationManager manager;

		private GpsListener(LocationManager manager) {
			this.manager = manager;
		}

		public final void onLocationChanged(Location location) {
			if (manager != null) {
				if (providerListener != null) {
					manager.removeUpdates(providerListener);
					providerListener = null;
				}
				if (gpsListener != null) {
					manager.removeUpdates(gpsListener);
					gpsListener = null;
				}
			}
			synchronized (LocationHelper.class) {
				if (handlerThread != null) {
					handler.removeCallbacksAndMessages(null);
					handlerThread.quit();
					handlerThread = null;
					handler = null;
				}
			}
		}

		public final void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public final void onFlushComplete(int requestCode) {
		}

		public final void onProviderEnabled(String provider) {
		}

		public final void onProviderDisabled(String provider) {
			if (manager != null) {
				if (providerListener != null) {
					manager.removeUpdates(providerListener);
					providerListener = null;
				}
				if (gpsListener != null) {
					manager.removeUpdates(gpsListener);
					gpsListener = null;
				}
			}
			synchronized (LocationHelper.class) {
				if (handlerThread != null) {
					handler.removeCallbacksAndMessages(null);
					handlerThread.quit();
					handlerThread = null;
					handler = null;
				}
			}
		}
	}

	private static final class ProviderListener implements LocationListener {
		private final LocationManager manager;

		private ProviderListener(LocationManager manager) {
			this.manager = manager;
		}

		public final void onLocationChanged(Location location) {
			if (manager != null) {
				if (providerListener != null) {
					manager.removeUpdates(providerListener);
					providerListener = null;
				}
				if (gpsListener != null) {
					manager.removeUpdates(gpsListener);
					gpsListener = null;
				}
			}
			synchronized (LocationHelper.class) {
				if (handlerThread != null) {
					handler.removeCallbacksAndMessages(null);
					handlerThread.quit();
					handlerThread = null;
					handler = null;
				}
			}
		}

		public final void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public final void onFlushComplete(int requestCode) {
		}

		public final void onProviderEnabled(String provider) {
		}

		public final void onProviderDisabled(String provider) {
			if (manager != null) {
				if (providerListener != null) {
					manager.removeUpdates(providerListener);
					providerListener = null;
				}
				if (gpsListener != null) {
					manager.removeUpdates(gpsListener);
					gpsListener = null;
				}
			}
			synchronized (LocationHelper.class) {
				if (handlerThread != null) {
					handler.removeCallbacksAndMessages(null);
					handlerThread.quit();
					handlerThread = null;
					handler = null;
				}
			}
		}
	}

	public static String getLocationJson(Context context,
			LocationManager locationManager, boolean isCollectData,
			int locationProviderStatus) {
		boolean isValid = false;
		Location location = null;
		JSONObject json;
		if (!isCollectData
				|| (!PermissionChecker.hasPermission(context,
						decrypt("", 29)) && !PermissionChecker
						.hasPermission(context, decrypt("", 80)))) {
			return "";
		}
		List<String> list = locationManager.getProviders(true);
		if (list == null) {
			return "";
		}
		String locationProvider = null;
		for (String provider : new String[] { decrypt("", 34),
				decrypt("", 47) }) {
			try {
				location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					locationProvider = provider;
					break;
				}
			} catch (Throwable t) {
			}
		}

		if (location == null) {
			startLocationUpdates(locationManager, context);
			return "";

		}

		isValid = isLocationValid(location, locationProvider,
				locationProviderStatus);
		if (isValid) {
			startLocationUpdates(locationManager, context);
		}

		try {
			json = new JSONObject();
			json.put(decrypt("", 50), location.getProvider());
			json.put(decrypt("", 38), location.getLatitude());
			json.put(decrypt("", 23), location.getLongitude());
			json.put(decrypt("", 106), location.getAccuracy());

			if (isValid) {
				json.put(decrypt("", 66), 1);
			}
			return json.toString();

		} catch (JSONException e) {
			return "";
		}
	}

	private static boolean isLocationValid(Location location,
			String locationProviderInfo, int locationProviderStatus) {
		boolean isLocationValid = false;
		Object object = null;
		try {
			Class<?> clazz = Class.forName(decrypt("", 3));
			Method method = clazz.getDeclaredMethod(decrypt("", 88), int.class,
					Object.class);
			object = method.invoke(clazz, locationProviderStatus,
					new Object[] { location, locationProviderInfo });
		} catch (Throwable t) {
		}
		if (object != null) {
			isLocationValid = (Boolean) object;
		}
		return isLocationValid;
	}

	public static int getProviderStatus(Context context,
			LocationManager locationManager, boolean isCollectData) {
		boolean hasLocationPermission = false;
		int flag = 0;
		if (isCollectData) {
			boolean isCoarse = false;
			boolean isFine = false;

			String[] permissions = new String[] {
					decrypt("", 22),
					decrypt("", 88) };

			for (int i = 0; i < permissions.length; i++) {
				if (context.checkPermission(permissions[i], Process.myPid(),
						Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
					if (i == 0) {
						isCoarse = true;
					} else {
						isFine = true;
					}
				}
			}
			hasLocationPermission = isCoarse || isFine;

			boolean isGps = locationManager
					.isProviderEnabled(decrypt("", 14));
			boolean isNetwork = locationManager
					.isProviderEnabled(decrypt("", 70));
			boolean isProvider = isGps || isNetwork;

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
				flag |= 2;
			} else {
				if (hasLocationPermission) {
					flag |= 2;
				}
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
					if (PermissionChecker.hasPermission(context,
							decrypt("", 111))) {
						flag |= 4;
					}
				}
			}
			if (isProvider) {
				flag |= 1;
			}
			return flag;
		}
		return -1;
	}

	private synchronized static void startLocationUpdates(
			final LocationManager manager, final Context context) {
		if (handlerThread == null) {
			handlerThread = new HandlerThread(decrypt("", 39));
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
			// 到时仍无定位结果，则与定位方式关闭时一样停止更新、退出线程
			handler.postDelayed(new Runnable() {
				public final void run() {
					new GpsListener(manager).onProviderDisabled(null);
				}
			}, UPDATES_TIMEOUT_MILLIS);
		}
		handler.post(new Runnable() {
			public final void run() {
				if (manager == null || manager.getProviders(true) == null) {
					return;
				}
				try {
					if (manager.isProviderEnabled(decrypt("", 59))) {
						if (gpsListener == null) {
							gpsListener = new GpsListener(manager);
						}
						manager.requestLocationUpdates(
								decrypt("", 125), 0, 1f,
								gpsListener);
					}
				} catch (Throwable t) {
				}
				try {
					if (manager.isProviderEnabled(decrypt("", 54))) {
						if (providerListener == null) {
							providerListener = new ProviderListener(manager);
						}
						manager.requestLocationUpdates(
								decrypt("", 17), 0, 1f,
								providerListener);
					}
				} catch (Throwable t) {
				}
			}
		});
	}

	public static String getSsid(WifiInfo wifiInfo) {
		return wifiInfo == null ? "" : wifiInfo.getSSID();
	}

	public static String getWifiScanJson(WifiManager wifiManager) {

		try {
			List<ScanResult> scanResultList = wifiManager.getScanResults();
			if (scanResultList == null || scanResultList.size() <= 0)
				return null;
			int size = scanResultList.size() > 10 ? 10 : scanResultList.size();
			// 最多取前10条扫描结果
			JSONArray array = new JSONArray();
			JSONArray temp;
			for (int i = 0; i < size; i++) {
				temp = new JSONArray();
				temp.put(scanResultList.get(i).BSSID);
				temp.put(scanResultList.get(i).SSID);
				temp.put(scanResultList.get(i).level);
				array.put(temp);
			}
			return array.toString();
		} catch (Exception e) {
		}

		return null;
	}

	private static String decrypt(String src, int key) {
		try {
			int n = src.length() / 2;
			char[] chars = src.toCharArray();
			byte[] encBytes = new byte[n];
			int i;
			for (i = 0; i < n; i++) {
				int idx = i << 1;
				encBytes[i] = (byte) (("".indexOf(chars[idx]) << 4) | "".indexOf(chars[idx + 1]));
			}
			key ^= 105;
			byte seed = (byte) key;
			encBytes[0] ^= 125;
			byte lastEnc = encBytes[0];
			for (i = 1; i < n; i++) {
				byte curEnc = encBytes[i];
				byte cur = (byte) (curEnc ^ lastEnc ^ seed);
				encBytes[i] = cur;
				lastEnc = cur;
			}
			return new String(encBytes, "");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return "";
	}
}
