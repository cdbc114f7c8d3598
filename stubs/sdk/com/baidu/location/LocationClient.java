/* Stand-in for the Baidu location SDK (a device): reports the position of the settings yy.lat / yy.lng. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** One fix from the settings, delivered on the main thread; none while they are unset. */
	public int requestLocation() {
		String lat = System.getProperty("yy.lat");
		String lng = System.getProperty("yy.lng");
		if (lat == null || lng == null)
			return 1;
		final BDLocation location = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng));
		handler.post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(location);
			}
		});
		return 0;
	}
}
