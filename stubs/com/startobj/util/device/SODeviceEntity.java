package com.startobj.util.device;

/**
 * Replacement for the startobj utility library: what SODeviceUtils read off the device.
 */
public class SODeviceEntity {
    String manufacturer;
    String model;
    String serial;
    String macAddress;
    String imei1;
    String imei2;
    String network;
    String osVersion;
    String screen;
    String androidID;
    String phone;
    String kid;
    int versionCode;
    String versionName;
    String packageName;
    String location;

    public String getManufacturer() { return manufacturer; }
    public String getModel() { return model; }
    public String getSerial() { return serial; }
    public String getMacAddress() { return macAddress; }
    public String getImei1() { return imei1; }
    public String getImei2() { return imei2; }
    public String getNetwork() { return network; }
    public String getOSVersion() { return osVersion; }
    public String getScreen() { return screen; }
    public String getAndroidID() { return androidID; }
    public String getPhone() { return phone; }
    public String getKid() { return kid; }
    public int getVersionCode() { return versionCode; }
    public String getVersionName() { return versionName; }
    public String getPackageName() { return packageName; }
    public String getLocation() { return location; }
}
