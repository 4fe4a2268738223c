/*
 * Request payload that adds a device description string, a condition string, and two flags for
 * device shake and emulator detection on top of BaseRequestBean, each exposed through a plain
 * getter and setter.
 */
package com.zensavia.ui.bean.http;

import com.zensavia.ui.bean.base.BaseRequestBean;

public class SimulatorBean extends BaseRequestBean {

    private String deviceInfo;

    private String conditionInfo;

    /**
     * Both flags stay false until their setters are called.
     */
    private boolean isDeviceShake;

    private boolean isEmulator;


    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getConditionInfo() {
        return conditionInfo;
    }

    public void setConditionInfo(String conditionInfo) {
        this.conditionInfo = conditionInfo;
    }

    public boolean isDeviceShake() {
        return isDeviceShake;
    }

    public void setIsDeviceShake(boolean deviceShake) {
        isDeviceShake = deviceShake;
    }

    public boolean isEmulator() {
        return isEmulator;
    }

    public void setIsEmulator(boolean emulator) {
        isEmulator = emulator;
    }
}
