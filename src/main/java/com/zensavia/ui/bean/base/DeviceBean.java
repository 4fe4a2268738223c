/*
 * Four device description strings, sent under the device key of each common request. The field
 * names are the JSON keys, so renaming one changes what the server receives.
 */
package com.zensavia.ui.bean.base;

/**
 * 设备信息
 */
public class DeviceBean {
    private String brand;
    private String model;
    private String os_version;
    private String android_id;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }
}
