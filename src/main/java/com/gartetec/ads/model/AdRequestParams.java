/*
 * Holds the values that ad requests carry about the slot, device, network and location, kept in
 * one shared instance per process. getInstance creates that instance lazily, and every caller gets
 * the same object, so a value set in one place is seen by all readers. Fields are read and written
 * through plain accessors with no checks and no locking.
 */
package com.gartetec.ads.model;

import android.location.Location;

/**
 * Params needed by ad requests.
 */
public class AdRequestParams {
	/**
	 * Ad slot ID
	 */
	private String slotId;
	/**
	 * Whether ad tracking is limited, "true" or "false"
	 */
	private String limitAdTracking;
	/**
	 * Device ID
	 */
	private String deviceId;
	/**
	 * Advertising ID
	 */
	private String advertisingId;
	/**
	 * Unique device ID the ad server gave
	 */
	private String udid;
	/**
	 * Platform ID, "1"
	 */
	private String platformId;
	/**
	 * OS version
	 */
	private String osVersion;
	/**
	 * model of this device, such as "HTC1234"
	 */
	private String model;
	/**
	 * Network operator code (MCC+MNC)
	 */
	private String carrier;
	/**
	 * Local IPv4 address
	 */
	private String localIp;
	/**
	 * SDK version
	 */
	private String sdkVersion;
	/**
	 * Screen density
	 */
	private String density;
	/**
	 * Phone number
	 */
	private String phoneNumber;
	/**
	 * Location
	 */
	private Location location;
	private boolean active;

	/**
	 * Constructor.
	 */
	private AdRequestParams() {
		// Every String field starts as an empty string, not null, so a getter called before its
		// setter returns an empty value that callers can safely concatenate or compare.
		slotId = "";
		limitAdTracking = "";
		deviceId = "";
		advertisingId = "";
		udid = "";
		osVersion = "";
		model = "";
		carrier = "";
		localIp = "";
		platformId = "";
		sdkVersion = "";
		density = "";
		phoneNumber = "";
		// Location stays null until setLocation runs, so callers of getLocation must handle null.
		location = null;
		active = true;
	}

	/**
	 * The field is volatile so that a thread which sees a non-null reference also sees the fields
	 * the constructor set; double-checked locking relies on this.
	 */
	static private volatile AdRequestParams instance = null; 
	static public AdRequestParams getInstance() {
		// The unlocked check lets every call after the first return without taking the class lock.
		if(instance == null) {
			synchronized(AdRequestParams.class) {
				// This check is repeated inside the lock so that two threads that both passed the
				// first check still create only one instance.
				if(instance == null) {
					instance = new AdRequestParams();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The reference is stored as given, and passing null clears it.
	 */
	public void setLocation(Location location) {
		this.location = location;
	}
	
	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}
	public String getSlotId() {
		return slotId;
	}
	public void setLimitAdTracking(String limitAdTracking) {
		this.limitAdTracking = limitAdTracking;
	}
	public String getLimitAdTracking() {
		return limitAdTracking;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAdvertisingId() {
		return advertisingId;
	}
	public void setAdvertisingId(String advertisingId) {
		this.advertisingId = advertisingId;
	}
	public String getUdid() {
		return udid;
	}
	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getPlatformId(){
		return platformId;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}

	public String getCarrier() {
		return carrier;
	}
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getLocalIp() {
		return localIp;
	}
	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}
	
	public String getOsVersion() {
		return osVersion;
	}
	
	public void setPlatformId(String platformId){
	    this.platformId = platformId;
	}
	
	public String getSdkVersion() {
		return sdkVersion;
	}
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	
	public String getDensity() {
		return density;
	}

	public void setDensity(String density) {
		this.density = density;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public Location getLocation() {
		return location;
	}
	
}
