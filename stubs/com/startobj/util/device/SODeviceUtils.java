package com.startobj.util.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Replacement for the startobj utility library: the device's facts from Android's own APIs, an
 * empty string where a value or the permission for it is missing.
 */
public class SODeviceUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static SODeviceEntity acquireDeviceInfo(final Activity activity) {
        SODeviceEntity entity = new SODeviceEntity();
        final TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        entity.manufacturer = Build.MANUFACTURER;
        entity.model = Build.MODEL;
        entity.serial = safe(() -> Build.getSerial());
        entity.macAddress = "";
        entity.imei1 = safe(() -> telephony.getImei(0));
        entity.imei2 = safe(() -> telephony.getImei(1));
        entity.phone = safe(() -> telephony.getLine1Number());
        entity.network = safe(() -> {
            NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info == null ? null : info.getTypeName();
        });
        entity.osVersion = Build.VERSION.RELEASE;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        entity.screen = metrics.widthPixels + "x" + metrics.heightPixels;
        entity.androidID = safe(() -> Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        entity.kid = UUID.randomUUID().toString();
        entity.packageName = activity.getPackageName();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            entity.versionCode = info.versionCode;
            entity.versionName = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            entity.versionName = "";
        }
        entity.location = safe(() -> {
            Location location = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location == null ? null : location.getLatitude() + "," + location.getLongitude();
        });
        return entity;
    }

    private static String safe(Callable<String> value) {
        try {
            String result = value.call();
            return result == null ? "" : result;
        } catch (Exception e) {
            return "";
        }
    }
}
