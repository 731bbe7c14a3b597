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
	 * Ad app ID
	 */
	private String appId;
	/**
	 * Device ID
	 */
	private String deviceId;
	/**
	 * Country the device is currently in
	 */
	private String country;
	/**
	 * Language the device is currently using
	 */
	private String language;
	/**
	 * Current network, such as "3G"
	 */
	private String network;
	/**
	 * carrier, such as "A"
	 */
	private String carrier;
	/**
	 * model of this device, such as "HTC1234"
	 */
	private String model;
	/**
	 * OS version
	 */
	private String osVersion;
	/**
	 * Device manufacturer, such as "HTC"
	 */
	private String manufacturer;
	/**
	 * screen size
	 */
	private String screenSize;
	/**
	 * App bundle ID.
	 */
	private String bundleId;
	/**
	 * User agent
	 */
	private String userAgent;
	/**
	 * Location
	 */
	private Location location;
	private boolean active;

	/**
	 * Constructor.
	 */
	private AdRequestParams() {
		// Every string field starts as "" rather than null, so each getter returns a non-null
		// value until a setter stores something else. Location starts as null.
		slotId = "";
		appId = "";
		deviceId = "";
		country = "";
		language = "";
		carrier = "";
		model = "";
		osVersion = "";
		manufacturer = "";
		network = "";
		screenSize = "";
		bundleId = "";
		userAgent = "";
		location = null;
		active = true;
	}

	/**
	 * One instance per process. Every caller reads and writes the same fields, so a value set
	 * anywhere is seen by all later requests.
	 */
	static private volatile AdRequestParams instance = null; 
	/**
	 * Creates the shared instance on first use. The second null check inside the lock keeps two
	 * threads that both saw null from each building an instance.
	 */
	static public AdRequestParams getInstance() {
		if(instance == null) {
			synchronized(AdRequestParams.class) {
				if(instance == null) {
					instance = new AdRequestParams();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Accepts null, in which case getLocation returns null.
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
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppId() {
		return appId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}

	public String getNetwork(){
		return network;
	}
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}

	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	
	public String getCarrier() {
		return carrier;
	}
	
	public void setNetwork(String network){
	    this.network = network;
	}
	
	public String getScreenSize() {
		return screenSize;
	}
	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}
	
	public String getBundleId() {
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}
	public String getUserAgent() {
		return userAgent;
	}
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	public Location getLocation() {
		return location;
	}
	
}
