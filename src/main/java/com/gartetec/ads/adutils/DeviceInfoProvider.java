/*
 * Collects device attributes used as ad targeting values, each returned as a string with "" for
 * data that is unavailable. These include the first non-loopback IPv4 address, the network
 * operator code, ids stored through AdPrefStore, build fields, and fixed platform and SDK strings.
 * getUdid prefers the preferences value and mirrors it onto the SD card, falling back to the card
 * file otherwise. Location comes from one LocationTracker shared by all instances.
 */
package com.gartetec.ads.adutils;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.gartetec.utils.LocationTracker;
import com.gartetec.utils.SdCardFiles;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceInfoProvider {

    /**
     * Walks interfaces and addresses in enumeration order and returns the first non-loopback IPv4
     * address, skipping IPv6. Any exception, including a null interface enumeration reaching
     * Collections.list, yields "".
     */
    public String getLocalIp() {
        try {
            List<NetworkInterface> interfaces = Collections.list(
                    NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String hostAddress = addr.getHostAddress().toUpperCase(Locale.getDefault());
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(hostAddress);
                        if (isIPv4)
                            return hostAddress;
                    }
                }
            }
        } catch (Exception ex) {
            WSLog.w(ex);
        }
        return "";
    }

    /**
     * getNetworkOperator gives the numeric MCC+MNC code, not a display name. A missing telephony
     * service gives "".
     */
    public String getCarrierName(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager == null
                || telephonyManager.getNetworkOperator() == null) {
            return "";
        }
        return telephonyManager.getNetworkOperator();
    }

    public String getDid(AdPrefStore pref) {
        return pref.getString("did");
    }

    public String getSdkVersion() {
        return "1.3.0.0";
    }

    /**
     * Always returns "". TargetInfoBuilder stores this value as the phone number.
     */
    public String getDeviceId(Context context) {
        return "";
    }

    public String getUdid(AdPrefStore pref) {
        // A preferences value wins and is rewritten to the SD card on every call. Otherwise the SD
        // card file is read and passed through decryptParam. Returns "" if neither exists.
        String udid = pref.getString("udid");
        if (udid != null && udid.length() > 0) {
            SdCardFiles.writeSdCardFile(
                    "data", "wsdt",
                    AdCommandRouter.getInstance().encryptParam(udid)
            );
            return udid;
        } else {
            udid = SdCardFiles.readSdCardFile("data", "wsdt");
            if (udid != null && udid.length() > 0) {
                udid = AdCommandRouter.getInstance().decryptParam(udid);
            } else {
                udid = "";
            }
            return udid;
        }

    }

    /**
     * Static, so every instance shares one tracker, built from the first context passed to
     * getLocation.
     */
    private static LocationTracker locationTracker;

    public Location getLocation(Context context) {
        // Later calls reuse the existing tracker and ignore their own context.
        if(locationTracker == null){
            locationTracker = new LocationTracker(context);
        }
        return locationTracker.getLocation();
    }

    /**
     * Fixed value sent as the "os" parameter.
     */
    public String getPlatformId() {
        return "1";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }
}
