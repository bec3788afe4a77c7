// Stand-in for com.amap.api.location.AMapLocationClient of the AMap location SDK (not served by any
// registry), under the obfuscated names the app calls: a() startLocation, b() stopLocation,
// c() onDestroy. There is no positioning here: the device's place is read from system properties
// "amap.latitude" and "amap.longitude" (required), "amap.accuracy", "amap.country", "amap.province",
// "amap.city", "amap.district", "amap.street", "amap.streetNum", "amap.cityCode", "amap.adCode",
// "amap.aoiName", "amap.buildingId", "amap.floor". Without a usable latitude and longitude each report
// carries error code 12 and an empty city. Like the SDK's default continuous mode, a report is made on
// the main thread at start and every 2 s until stopped.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final long INTERVAL = 2000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        public void run() {
            if (!started) {
                return;
            }
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            if (started) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void a() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void b() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void c() {
        b();
        listener = null;
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        try {
            location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude")));
            location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude")));
        } catch (RuntimeException e) {
            location.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位失败: 未设置 amap.latitude / amap.longitude");
            return location;
        }
        try {
            location.setAccuracy(Float.parseFloat(System.getProperty("amap.accuracy", "30")));
        } catch (NumberFormatException e) {
            location.setAccuracy(30f);
        }
        location.setLocationType(1);
        location.setPlace(p("country"), p("province"), p("city"), p("district"), p("street"), p("streetNum"),
                p("cityCode"), p("adCode"), p("aoiName"), p("buildingId"), p("floor"));
        return location;
    }

    private static String p(String key) {
        return System.getProperty("amap." + key, "");
    }
}
