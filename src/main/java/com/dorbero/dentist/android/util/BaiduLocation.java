/*
 * Fills a BDLocation from Android's own location services. A worker thread takes the newest
 * last-known fix from the GPS and network providers, reverse-geocodes it to an address, and posts
 * the result to the main thread. A missing permission or no stored fix leaves the coordinates
 * unset.
 */
package com.dorbero.dentist.android.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

import java.util.List;

/**
 * 定位：取设备最近的位置和它的地址，回调在主线程；没有定位结果时经纬度为 0
 */
public class BaiduLocation {

	public interface OnLocation {
		void onResult(BDLocation location);
	}

	public static void location(final Context context, final OnLocation onLocation) {
		// Geocoding may do network I/O, so locate runs off the caller's thread; only onResult is
		// moved to the main looper, so it may touch views.
		new Thread() {
			public void run() {
				final BDLocation result = locate(context);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						onLocation.onResult(result);
					}
				});
			}
		}.start();
	}

	private static BDLocation locate(Context context) {
		BDLocation result = new BDLocation();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			// The fix with the later timestamp wins, e.g. GPS at t=100 and network at t=250 gives
			// the network fix; a provider that returns null is skipped.
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
		} catch (SecurityException e) {
			// Without location permission the lookup throws SecurityException, which counts as no
			// fix.
			last = null;
		}
		if (last == null) {
			return result;
		}
		result.setLatitude(last.getLatitude());
		result.setLongitude(last.getLongitude());
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				result.setAddrStr(address.getAddressLine(0));
				result.setCity(address.getLocality());
				result.setDistrict(address.getSubLocality());
			}
		} catch (Exception e) {
			// no address for this fix: the coordinates stand alone
		}
		return result;
	}
}
