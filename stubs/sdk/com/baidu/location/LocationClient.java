/*
 * Stand-in for Baidu's location SDK (not served by any registry; the real one reads GPS, cells and
 * Wi-Fi through native code).
 * The device is where the setting valrirel.location says, as "latitude,longitude,city,cityCode"
 * (default "39.915,116.404,北京,131"). After start() the client reports that fix to its listeners
 * on the main thread, again every scan span while that is above zero, until stop(). The city and
 * its code come only when the options ask for the address.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			String[] setting = System.getProperty("valrirel.location", "39.915,116.404,北京,131").split(",");
			BDLocation location = new BDLocation(Double.parseDouble(setting[0]), Double.parseDouble(setting[1]),
					option.needAddress ? setting[2] : null, option.needAddress ? setting[3] : null);
			// Any span above zero repeats here, whereas Baidu's client repeats only for spans of
			// at least 1000 ms.
			if (option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}
}
