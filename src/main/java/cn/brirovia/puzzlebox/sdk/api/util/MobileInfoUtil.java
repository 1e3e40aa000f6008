/*
 * Collects device details for the SDK's requests: the language, a cached MobileInfo snapshot and a
 * cached device identifier. The snapshot holds phone ID, OS version, model, language, whole-hour
 * time zone, screen size, carrier and coordinates. getMobileInfo builds it once, filling each
 * field in its own try block so that one failing lookup leaves the others intact, and calls
 * getLocation for the coordinates. getDeviceId keeps its result in a separate static field. It
 * prefers the telephony ID, then the Wi-Fi MAC address. Neither cache is reset here.
 */
package cn.brirovia.puzzlebox.sdk.api.util;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.brirovia.puzzlebox.sdk.api.http.model.MobileInfo;

import java.util.Calendar;

/**
 * 获取手机基本信息的类
 */
public class MobileInfoUtil {
	/**
	 * Snapshot returned by every getMobileInfo call after the first; it is assigned before being
	 * filled, so a partly filled object stays cached if a step throws.
	 */
	private static MobileInfo deviceInfo;
	/**
	 * Cached result of getDeviceId; stays null, and so is retried on the next call, while no
	 * telephony service is found.
	 */
	private static String deviceId = null;
	
	
	/**
	 * 获取语种
	 */
	public static String getLanguageCode(Context context) {
		// Falls back to "en" when the configuration or locale is missing or the language is empty.
		String hl = "en";
		Configuration config = context.getResources().getConfiguration();
		if (config != null && config.locale != null) {
			hl = config.locale.getLanguage();
			if (hl == null || hl.length() == 0) {
				hl = "en";
			}
		}
		return hl;
	}
	
	/**
	 * 获取Application ID
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
		
	/**
	 * 获取手机信息
	 */
	@SuppressWarnings("deprecation")
	public static MobileInfo getMobileInfo(Context context) {
		if (deviceInfo != null) {
			return deviceInfo;
		}
		deviceInfo = new MobileInfo();
		try {
			TelephonyManager phoneManager = (TelephonyManager) (context
					.getSystemService(Context.TELEPHONY_SERVICE));
			if (phoneManager == null) {
				LogUtil.i("Can't find IMEI.");
			}
			else {
				try {
					String deviceSerialNo = phoneManager.getDeviceId();
					deviceInfo.setDeviceSerialNo(deviceSerialNo);
				} catch (SecurityException e) {
					LogUtil.e(e.toString());
				}
			}
			deviceInfo.setOsVersion(Build.VERSION.RELEASE);
			deviceInfo.setDeviceModel(Build.MODEL);		
		
			Configuration config = context.getResources().getConfiguration();
			String hl = null;
			if (config != null && config.locale != null) {
				hl = config.locale.getLanguage();
				if (hl == null || hl.length() == 0) {
					hl = "en";
				}
				deviceInfo.setHl(hl);
			
				// set timezone
				int timeZone = 8;
				Calendar cal = Calendar.getInstance(config.locale);
				if (cal != null) {
					// The raw offset in milliseconds, without daylight saving, becomes whole
					// hours; integer division truncates, so 19800000 ms (5.5 h) gives 5.
					timeZone = cal.getTimeZone().getRawOffset() / (1000 * 60 * 60);
				}			
				deviceInfo.setTimeZone(timeZone);
			}
			
			try {
				DisplayMetrics dp = new DisplayMetrics();
			    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dp);
			    int width = dp.widthPixels;
			    int height = dp.heightPixels;
			    // Height comes first, e.g. a display 1080 pixels wide and 1920 high gives
			    // "1920*1080".
			    String screenSize = String.valueOf(height) + "*" + String.valueOf(width);
			    deviceInfo.setScreenSize(screenSize);
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}
			   
			try {
				// Get the name of the mobile communications carrier
				String carrierName = phoneManager.getNetworkOperatorName();
				deviceInfo.setCarrierName(carrierName);
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}
			
			// Without any location, lat and lng are set to 0.0 rather than left unset.
			Location location = getLocation(context);
			if (location != null) {
				deviceInfo.setLat(location.getLatitude());
				deviceInfo.setLng(location.getLongitude());
			} else {
				deviceInfo.setLat(0.0);
				deviceInfo.setLng(0.0);
			}
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
		return deviceInfo;
	}
	
	
	/**
	 * 获取设备ID
	 */
	public static String getDeviceId(Context context) {
		if (deviceId != null) {
			return deviceId;
		}

		TelephonyManager phoneManager = (TelephonyManager) (context
				.getSystemService(Context.TELEPHONY_SERVICE));
		if (phoneManager == null) {
			LogUtil.i("Can't find IMEI.");
		}
		else {
			try {
				deviceId = phoneManager.getDeviceId();
			} catch (SecurityException e) {
				LogUtil.e(e.toString());
			}
			
			// Falls back to the Wi-Fi MAC address when the telephony ID is null or was refused.
			if (deviceId == null) {
				try {
					WifiManager wifi = (WifiManager) context.
							getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = wifi.getConnectionInfo();
					deviceId = info.getMacAddress();
					
				} catch (SecurityException e) {
					LogUtil.e(e.toString());
				}
			}
			// An empty or still null result becomes a fixed default string, which is then cached.
			if (deviceId == null || deviceId.equals("")) {
				deviceId = "000000000000000";
			}
		}
		return deviceId;
	}
	
	/**
	 * Last known location, from GPS first, then from the network provider.
	 * @return null if no Location
	 */
	private static Location getLocation(Context context) {
		Location location = null;
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			
			// A GPS fix is tried first and only with fine-location permission; coarse permission
			// then allows the network provider.
			if (CheckPermissionOrAppUtil.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
				// Only use GPS 
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					return location;
				}
			} 
			
			if (CheckPermissionOrAppUtil.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				// Only use Network  
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					return location;
				}
			} 
			
			LogUtil.e("Can't get location from GPS or Cell-id, lack ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
		} catch(Exception e) {
			LogUtil.e(e.getMessage());
		}
		
		// Reached when neither provider yields a fix or the lookup throws.
		return null;
	}
}
