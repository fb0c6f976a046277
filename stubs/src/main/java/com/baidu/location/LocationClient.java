// Stand-in for the Baidu location SDK class com.baidu.location.LocationClient (not served by any
// Maven registry). There is no positioning here: start() and requestLocation() deliver one result
// to the registered listeners on the main thread, and that result has no fix (getCity() null)
// unless a test has set the stand-in's city with setStandInCity.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static volatile String standInCity;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        // no system location service is used
    }

    /** For tests: the city the next results report; null means no fix. */
    public static void setStandInCity(String city) {
        standInCity = city;
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (!started) {
            started = true;
            deliver();
        }
    }

    public void stop() {
        started = false;
    }

    /** Asks for a new result; 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        // Every call made after start() posts a result and returns 0 here, while the SDK can also
        // answer 2 when no listener is registered or 6 when requests come too often.
        deliver();
        return 0;
    }

    private void deliver() {
        final BDLocation location = new BDLocation(option.needAddress ? standInCity : null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                List<BDLocationListener> current;
                synchronized (listeners) {
                    current = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener listener : current) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
