/*
 * Assembles ad targeting parameters. initAsync fills the shared AdRequestParams singleton on a
 * background thread once the advertising id arrives, then calls the listener. The getTargetInfoUrl
 * methods combine that singleton with a fresh did and location into a name=value string,
 * optionally add size or extra pairs, and return it through encryptParam. Builds made before
 * initAsync completes use whatever the singleton holds, and empty fields are left out.
 */
package com.gartetec.ads.adutils;

import android.content.Context;
import android.location.Location;

import com.gartetec.ads.model.AdRequestParams;
import com.gartetec.utils.SdCardFiles;

import java.util.Map;

/**
 * Builds the "name=value&..." query string from AdRequestParams and device data.
 */
public class TargetInfoBuilder {
    //data
    final Context context;
    AdPrefStore prefs;
    /**
     * Process-wide singleton, so every builder reads and overwrites the same values.
     */
    AdRequestParams targetData;
    DeviceInfoProvider deviceInfo;

    //Constructor
    public TargetInfoBuilder(Context context) {
        this.context = context;
        this.targetData = AdRequestParams.getInstance();
        this.deviceInfo = new DeviceInfoProvider();
        this.prefs = new AdPrefStore(context);
    }

    //Private Methods
    private String appendParam(String param, String name, String value) {
        if (value == null || value.equals("")) {
            WSLog.d(name + " is not accessible or getting empty or null value");
        } else if (param.equals("") || param == null) {
            param = name + "=" + value;
        } else {
            param += "&" + name + "=" + value;
        }
        return param;
    }

    private void updateLocation() {
        Location loc = deviceInfo.getLocation(context);
        if (loc != null) {
            // Location accuracy is in meters. Only a fix under 5000 m replaces the stored
            // location; a coarser fix leaves the previous one in place, and no fix clears it.
            if (loc.getAccuracy() < 5000) {
                targetData.setLocation(loc);
            } else {
                WSLog.d("Invalid location accuracy " + loc.getAccuracy());
            }
        }
        else{
            targetData.setLocation(null);
        }
    }

    private String buildBaseParams() {
        String params = "";
        params = appendParam(params, "appid", targetData.getSlotId());
        params = appendParam(params, "uuid", targetData.getAdvertisingId());
        params = appendParam(params, "udid", targetData.getUdid());
        params = appendParam(params, "is_lat", targetData.getLimitAdTracking());
        // Read fresh from preferences on every build, not from targetData.
        params = appendParam(params, "did", deviceInfo.getDid(prefs));
        params = appendParam(params, "osv", targetData.getOsVersion());
        params = appendParam(params, "mod", targetData.getModel());
        params = appendParam(params, "cnc", targetData.getCarrier());
        params = appendParam(params, "ip", targetData.getLocalIp());
        params = appendParam(params, "os", targetData.getPlatformId());
        params = appendParam(params, "ver", targetData.getSdkVersion());
        params = appendParam(params, "density", targetData.getDensity());
        // phone_number is only considered when no did is stored. initAsync fills it from
        // getDeviceId, which returns "", and appendParam drops empty values.
        if (deviceInfo.getDid(prefs).length() == 0) {
            params = appendParam(params, "phone_number", targetData.getPhoneNumber());
        }

        //Location Parameters
        updateLocation();
        if (targetData.getLocation() != null) {
            params = appendParam(params, "lat", String.valueOf(targetData.
                    getLocation().getLatitude()));
            params = appendParam(params, "lon", String.valueOf(targetData.
                    getLocation().getLongitude()));
            params = appendParam(params, "acc", String.valueOf(targetData.
                    getLocation().getAccuracy()));
        }
        else {
            WSLog.d("location is not accessible or getting empty or null value");
        }
        return params;
    }

    //Methods
    public String getTargetInfoUrlWithSize(int realAdWidth, int realAdHeight) {
        String params = buildBaseParams();
        //Additional Parameters
        params = String.format("%s&width=%s&height=%s", params, realAdWidth, realAdHeight);
        WSLog.d("Get Target Info URL Params String: " + params);
        return AdCommandRouter.getInstance().encryptParam(params);
    }

    public String getTargetInfoUrlWithParams(Map inputMap) {
        String params = buildBaseParams();
        //Additional Parameters
        for (Object entryObj : inputMap.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObj;
            params += "&" + entry.getKey() + "=" + entry.getValue();
        }
        WSLog.d("Get Target Info URL Params String: " + params);
        return AdCommandRouter.getInstance().encryptParam(params);
    }

    /**
     * Clears only the did. The udid in preferences and on the SD card is kept.
     */
    public void clearIds() {
        targetData.setDeviceId("");
        prefs.remove("did");
    }

    public void initAsync(final TargetInitListener listener) {
        WSLog.v("Initialize target data async.");
        // Each call starts a new thread. The targetData fields are written, and onReady fires,
        // only inside the advertising id callback.
        new Thread(new Runnable() {
            public void run() {
                AdIdFetcher.getInstance(context, new AdIdListener() {
                    @Override
                    public void onAdIdFetched(String adId, boolean limitAdTracking) {
                        WSLog.d("AIDGettingCompleted");
                        targetData.setAdvertisingId(adId);
                        // Stored as the text "true" or "false" and sent as is_lat.
                        targetData.setLimitAdTracking(limitAdTracking+"");
                        targetData.setDeviceId(deviceInfo.getDid(prefs));
                        // getUdid may rewrite the SD card file as a side effect.
                        targetData.setUdid(deviceInfo.getUdid(prefs));
                        targetData.setOsVersion(deviceInfo.getOsVersion());
                        targetData.setModel(deviceInfo.getModel());
                        targetData.setCarrier(deviceInfo.getCarrierName(context));
                        targetData.setLocalIp(deviceInfo.getLocalIp());
                        targetData.setPlatformId(deviceInfo.getPlatformId());
                        targetData.setSdkVersion(deviceInfo.getSdkVersion());
                        targetData.setDensity(
                                String.valueOf(context.getResources().getDisplayMetrics().density));
                        targetData.setPhoneNumber(deviceInfo.getDeviceId(context));

                        if (listener != null) {
                            listener.onReady();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Stored as the slot id, which buildBaseParams sends as "appid".
     */
    public void setAdId(String adId) {
        this.targetData.setSlotId(adId);
    }

    public String getTargetInfoUrl() {
        String params = buildBaseParams();
        WSLog.d("Get Target Info URL Params String: " + params);
        return AdCommandRouter.getInstance().encryptParam(params);
    }

    /**
     * apply() updates the in-memory preferences at once, so the next build's getDid already sees
     * the new value.
     */
    public void saveDid(String did) {
        targetData.setDeviceId(did);
        prefs.putString("did", did);
    }

    public void saveUdid(String udid) {
        WSLog.d("write wsudid to sdcard");
        targetData.setUdid(udid);
        prefs.putString("udid", udid);
        // Preferences keep the plain value, while the SD card file holds the encryptParam form.
        // getUdid reverses this with decryptParam, so both transforms must stay inverses.
        SdCardFiles.writeSdCardFile("data", "wsdt",
                AdCommandRouter.getInstance().encryptParam(udid));
    }

    //Inner Classes
    public interface TargetInitListener {
        public void onReady();
    }


}
